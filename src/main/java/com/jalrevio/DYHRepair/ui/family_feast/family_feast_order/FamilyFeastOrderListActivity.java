/*
 * Shows feast orders in three swipeable tabs, each a FamilyFeastListFragment created with a status
 * code. TAB_CONTENT and TAB_STATUS are parallel arrays: tab i is titled TAB_CONTENT[i] and lists
 * orders with TAB_STATUS[i]. The pager adapter serves fragments from mFragments, and TabLayout is
 * bound to the pager for its titles.
 */
package com.jalrevio.DYHRepair.ui.family_feast.family_feast_order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

import java.util.ArrayList;

public class FamilyFeastOrderListActivity extends BaseActivity {

    private static final String[] TAB_CONTENT = new String[]{"全部", "未核销", "已核销"};
    /**
     * Tabs map to codes "0", "1" and "3"; code "2" (ORDER_TYPE_PART) has no tab of its own.
     */
    private static final String[] TAB_STATUS = new String[]{"0", "1", "3"};
    public static final String ORDER_TYPE_ALL = "0";
    public static final String ORDER_TYPE_FAIL = "1";
    public static final String ORDER_TYPE_PART = "2";
    public static final String ORDER_TYPE_PASS = "3";
    private TabLayout vTabLayout;
    private ViewPager vViewpager;
    private ArrayList<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_feast_order_list);
        initToolBar(R.string.family_feast_order, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vViewpager = findViewById(R.id.viewpager);
        vTabLayout = findViewById(R.id.tablayout);
        // Tab titles come from the pager adapter's getPageTitle.
        vTabLayout.setupWithViewPager(vViewpager);
        mFragments = new ArrayList<>();
        // All three fragments are built up front, one per status, in the same order as the tab
        // titles.
        mFragments.add(FamilyFeastListFragment.newInstance(TAB_STATUS[0]));
        mFragments.add(FamilyFeastListFragment.newInstance(TAB_STATUS[1]));
        mFragments.add(FamilyFeastListFragment.newInstance(TAB_STATUS[2]));
        FamilyFeastOrderAdapter mAdapter = new FamilyFeastOrderAdapter(getSupportFragmentManager());
        vViewpager.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {

    }

    private class FamilyFeastOrderAdapter extends FragmentPagerAdapter {

        FamilyFeastOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Because initView fills every slot, the null branch only rebuilds a fragment if a
            // slot was cleared; it then stores the new one so later calls return the same
            // instance.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                fragment = FamilyFeastListFragment.newInstance(TAB_STATUS[position]);
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count comes from TAB_CONTENT, so mFragments and TAB_STATUS must have at
            // least as many entries or getItem goes out of range.
            return TAB_CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_CONTENT[position];
        }
    }
}
