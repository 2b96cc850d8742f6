/*
 * Shows the order list under five tabs, one OrderFragment per status code. initView creates the
 * fragments in TAB_STATUS order, then posts the adapter and tab setup 50 ms later. At that point
 * the "type" intent extra can preselect a tab. The search area opens SearchOrderActivity.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

import java.util.ArrayList;

public class OrderManageActivity extends BaseActivity {

    /**
     * These two arrays are index-aligned: tab i is titled TAB_CONTENT[i] and filters on
     * TAB_STATUS[i]. They must keep the same length, because getCount uses TAB_CONTENT.length
     * while getItem indexes TAB_STATUS.
     */
    private static final String[] TAB_CONTENT = {"全部", "待服务", "服务中", "已完成", "已取消"};
    private static final String[] TAB_STATUS = {"00", "01", "02", "03", "05"};

    private String type;
    private TabLayout vTabLayout;
    private ViewPager vViewpager;
    private ArrayList<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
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
        mFragments.add(OrderFragment.newInstance(TAB_STATUS[0]));
        mFragments.add(OrderFragment.newInstance(TAB_STATUS[1]));
        mFragments.add(OrderFragment.newInstance(TAB_STATUS[2]));
        mFragments.add(OrderFragment.newInstance(TAB_STATUS[3]));
        mFragments.add(OrderFragment.newInstance(TAB_STATUS[4]));

        // The adapter, tab binding and initial selection run 50 ms later on the activity's
        // handler, after onCreate has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager());
                vViewpager.setAdapter(pageAdapter);
                vTabLayout.setupWithViewPager(vViewpager);
                // With five pages and a limit of 4, every other page is always within range of the
                // current one, so all five fragments are kept once they have loaded.
                vViewpager.setOffscreenPageLimit(4);//加载周围数量个page，默认为1

                // "dfw" opens tab 1 (待服务) and "fwz" opens tab 2 (服务中). A missing or any other type
                // leaves the pager on tab 0 (全部).
                if (TextUtils.equals("dfw", type)) {
                    vViewpager.setCurrentItem(1);
                }
                if (TextUtils.equals("fwz", type)) {
                    vViewpager.setCurrentItem(2);
                }
            }
        }, 50);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the position. A null slot is rebuilt from
            // TAB_STATUS and stored back, so later calls reuse it.
            Fragment f = mFragments.get(position);
            if (f == null) {
                f = OrderFragment.newInstance(TAB_STATUS[position]);
                mFragments.set(position, f);
            }
            return f;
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
