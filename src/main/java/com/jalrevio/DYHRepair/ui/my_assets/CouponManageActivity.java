/*
 * Shows the user's coupons as three swipeable tabs. Each tab is a CouponFragment created with the
 * status string at the same index of TAB_STATUS as its label in TAB_CONTENT. initView creates the
 * fragments at once but attaches the PageAdapter to the ViewPager only after a 50 ms delay on
 * mHandler. When a ShowCouponNumEvent arrives, showCouponNum rewrites the tab labels to add each
 * count above zero.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.event_new.ShowCouponNumEvent;
import com.jalrevio.DYHRepair.info.MyCoupon;
import com.jalrevio.DYHRepair.util.NumFormatUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName CouponManageActivity
 * @Description 优惠券管理界面
 */
public class CouponManageActivity extends BaseActivity{
    private ViewPager vViewpager;
    private TabLayout vTabLayout;

    private ArrayList<Fragment> mFragments;

    /**
     * Tab labels. Index i pairs with TAB_STATUS[i] and with the fragment at index i of mFragments,
     * and the array's length sets the page count.
     */
    private static final String[] TAB_CONTENT = {"未使用", "已使用", "已过期"};

    private static final String[] TAB_STATUS = {"0", "1", "2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_manage);

        initToolBar("优惠券", "", R.color.white);

        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vViewpager = (ViewPager) findViewById(R.id.viewpager);
        vTabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Linking the tabs before any adapter exists leaves the TabLayout with no tabs; they are
        // built from getPageTitle once the delayed adapter is set.
        vTabLayout.setupWithViewPager(vViewpager);

        mFragments = new ArrayList<>();
        mFragments.add(CouponFragment.newInstance(TAB_STATUS[0]));
        mFragments.add(CouponFragment.newInstance(TAB_STATUS[1]));
        mFragments.add(CouponFragment.newInstance(TAB_STATUS[2]));

        //延迟适配器的加载
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageAdapter mAdapter = new PageAdapter(getSupportFragmentManager());
                vViewpager.setAdapter(mAdapter);
                //保留其余两页，切换tab时不重新创建
                vViewpager.setOffscreenPageLimit(2);
            }
        }, 50);
    }

    @Override
    protected void setListener() {

    }

    /**
     * The tabs can be null if the event arrives before the delayed adapter has created them, so
     * each one is checked. POSTING runs this method on whichever thread posted the event. For
     * example, a notUseCount of "3" makes the first tab read 未使用(3), and a count that parses to
     * zero or less restores the bare label.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void showCouponNum(ShowCouponNumEvent event) {
        MyCoupon myCoupon = event.getMyCoupon();

        TabLayout.Tab tab = vTabLayout.getTabAt(0);
        TabLayout.Tab tab2 = vTabLayout.getTabAt(1);
        TabLayout.Tab tab3 = vTabLayout.getTabAt(2);

        if (tab != null) {
            if (NumFormatUtils.stringToInt(myCoupon.getNotUseCount()) > 0)
                tab.setText(TAB_CONTENT[0] + "(" + myCoupon.getNotUseCount() + ")");
            else
                tab.setText(TAB_CONTENT[0]);
        }
        if (tab2 != null) {
            if (NumFormatUtils.stringToInt(myCoupon.getUsedCount()) > 0)
                tab2.setText(TAB_CONTENT[1] + "(" + myCoupon.getUsedCount() + ")");
            else
                tab2.setText(TAB_CONTENT[1]);
        }
        if (tab3 != null) {
            if (NumFormatUtils.stringToInt(myCoupon.getExpiredCount()) > 0)
                tab3.setText(TAB_CONTENT[2] + "(" + myCoupon.getExpiredCount() + ")");
            else
                tab3.setText(TAB_CONTENT[2]);
        }
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_CONTENT[position];
        }

        @Override
        public int getCount() {
            return TAB_CONTENT.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initView. If that slot is null, it is refilled with a
            // fresh CouponFragment for the matching status, so the list stays in step with the
            // pages.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                fragment = CouponFragment.newInstance(TAB_STATUS[position]);
                mFragments.set(position, fragment);
            }

            return fragment;
        }
    }
}
