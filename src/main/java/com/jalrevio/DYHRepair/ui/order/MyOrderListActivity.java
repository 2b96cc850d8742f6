/*
 * Shows a user's orders in five swipeable tabs, one MyOrderFragment per order-status code, and can
 * open on a tab chosen by the intent. initView reads the "type" extra and builds one fragment for
 * each entry of TAB_STATUS. It then posts a task on mHandler with a 50 ms delay; that task
 * attaches PageAdapter, links the tab strip to the pager and jumps to the requested tab.
 * PageAdapter serves fragments from the shared mFragments list and takes its titles and page count
 * from TAB_CONTENT.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

import java.util.ArrayList;

public class MyOrderListActivity extends BaseActivity {

    /**
     * Tab titles. Index i here pairs with TAB_STATUS[i] and mFragments[i], so all three must keep
     * the same length and order, because getCount uses this array's length.
     */
    private static final String[] TAB_CONTENT = new String[]{"全部", "待发货",
            "已发货", "已完成", "已取消"};
    private static final String[] TAB_STATUS = new String[]{"00", "04", "05", "07", "06"};

    private ViewPager vViewpager;
    private TabLayout vTabLayout;

    private ArrayList<Fragment> mFragments;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        initToolBar("订单", "", R.color.white);
        initView();
        setListener();
    }


    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        vViewpager = (ViewPager) findViewById(R.id.viewpager);
        vTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mFragments = new ArrayList<>();
        mFragments.add(MyOrderFragment.newInstance(TAB_STATUS[0]));
        mFragments.add(MyOrderFragment.newInstance(TAB_STATUS[1]));
        mFragments.add(MyOrderFragment.newInstance(TAB_STATUS[2]));
        mFragments.add(MyOrderFragment.newInstance(TAB_STATUS[3]));
        mFragments.add(MyOrderFragment.newInstance(TAB_STATUS[4]));

        /*
         * 延时加载界面
         */
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageAdapter mAdapter = new PageAdapter(
                        getSupportFragmentManager());

                vViewpager.setAdapter(mAdapter);
                vTabLayout.setupWithViewPager(vViewpager);
                // With five pages, a limit of 4 keeps every other tab's page attached, so
                // switching tabs does not rebuild them.
                vViewpager.setOffscreenPageLimit(4);
                // Only three type values move the pager: "dfh" opens tab 1, "ywc" tab 3 and "yqx"
                // tab 4. Any other value, or a missing extra, leaves it on tab 0.
                if (TextUtils.equals("dfh", type)) {
                    vViewpager.setCurrentItem(1);
                }
                if (TextUtils.equals("ywc", type)) {
                    vViewpager.setCurrentItem(3);
                }
                if (TextUtils.equals("yqx", type)) {
                    vViewpager.setCurrentItem(4);
                }
            }
        }, 50);
    }


    @Override
    protected void setListener() {

    }


    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initView for this position. A null slot is filled with
            // a new fragment for the matching TAB_STATUS code and stored back, so later calls
            // reuse it.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                fragment = MyOrderFragment.newInstance(TAB_STATUS[position]);
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_CONTENT[position];
        }
    }
}
