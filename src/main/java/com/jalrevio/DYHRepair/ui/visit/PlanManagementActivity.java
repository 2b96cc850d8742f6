/*
 * Hosts the plan management screen as two swipeable tabs, each a PlanManagementFragment that lists
 * plans filtered by one status value. Index i of TAB_CONTENT and TAB_STATUS belong together: the
 * fragment for tab i gets the status at that index, and the adapter supplies the matching title.
 * The toolbar menu text opens client selection, and the add-plan area opens the plan creation
 * screen.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.ui.client.SelectClientActivity;

import java.util.ArrayList;

public class PlanManagementActivity extends BaseActivity {

    private TabLayout vTabLayout;
    private ViewPager vViewpager;

    private ArrayList<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_management);
        // initView and setListener both use vMenuText and views from the inflated layout, so they
        // run after the layout and toolbar are set up.
        initToolBar(R.string.plan_management, R.string.temporary_visit, R.color.white);
        initView();
        setListener();
    }

    private static final String[] TAB_CONTENT = {"未生效", "已生效"};
    /**
     * Status values handed to each tab's fragment, parallel to TAB_CONTENT: "0" goes to the first
     * tab and "1" to the second.
     */
    private static final String[] TAB_STATUS = {"0", "1"};

    @Override
    protected void initView() {
        vMenuText.setTextColor(getResources().getColor(R.color.black));

        vViewpager = (ViewPager) findViewById(R.id.viewpager);
        vTabLayout = (TabLayout) findViewById(R.id.tablayout);
        vTabLayout.setupWithViewPager(vViewpager);

        mFragments = new ArrayList<>();
        // Both pages are built up front, so getItem normally finds them already in the list.
        mFragments.add(PlanManagementFragment.newInstance(TAB_STATUS[0]));
        mFragments.add(PlanManagementFragment.newInstance(TAB_STATUS[1]));

        PlanManagementAdapter adapter = new PlanManagementAdapter(getSupportFragmentManager());
        vViewpager.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectClientActivity.class);
                intent.putExtra("page_type", "1");
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_add_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddPlanActivity.class);
                startActivity(intent);
            }
        });
    }

    private class PlanManagementAdapter extends FragmentPagerAdapter {

        PlanManagementAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment. Only a null entry is rebuilt from TAB_STATUS at the
            // same position, and it is stored back so later calls reuse it.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                fragment = PlanManagementFragment.newInstance(TAB_STATUS[position]);
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count comes from the title array, so TAB_CONTENT and TAB_STATUS must keep
            // the same length.
            return TAB_CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_CONTENT[position];
        }
    }
}
