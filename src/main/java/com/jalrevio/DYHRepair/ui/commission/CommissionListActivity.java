/*
 * Hosts the two commission lists, unsettled and settled, in a two-page ViewPager, with a
 * RadioGroup acting as its tabs. initView builds both fragments and the adapter, and opens the
 * settled page when the "status" extra equals STATUS_ALREADY_SETTLEMENT. setListener then keeps
 * the pager and the radio buttons in step in both directions, with page 0 paired to
 * rb_no_settlement and page 1 to rb_already_settlement.
 */
package com.jalrevio.DYHRepair.ui.commission;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

import java.util.ArrayList;

/**
 * 佣金订单列表
 */

public class CommissionListActivity extends BaseActivity {

    private RadioGroup vCommissionTypeRadioGroup;
    private RadioButton vNoSettlementRadioButton;
    private RadioButton vAlreadySettlementRadioButton;
    private ViewPager vViewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Value of the "status" intent extra; only STATUS_ALREADY_SETTLEMENT changes the opening page,
     * and any other value, or none, leaves page 0.
     */
    private String mStatus;

    public final static String STATUS_NO_SETTLEMENT = "1";
    public final static String STATUS_ALREADY_SETTLEMENT = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_list);
        initToolBar(" ","",R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        mStatus = getIntent().getStringExtra("status");
        vViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive, which covers both pages here, so swiping never
        // tears down a page's fragment view and its loaded list.
        vViewPager.setOffscreenPageLimit(2);
        mFragments = new ArrayList<>();
        // The order of this list sets the page index: 0 for unsettled and 1 for settled.
        mFragments.add(NoSettlementFragment.newInstance());
        mFragments.add(AlreadySettlementFragment.newInstance());

        vCommissionTypeRadioGroup = (RadioGroup) findViewById(R.id.rg_commission_type);
        vNoSettlementRadioButton = (RadioButton) findViewById(R.id.rb_no_settlement);
        vAlreadySettlementRadioButton = (RadioButton) findViewById(R.id.rb_already_settlement);

        CommissionListAdapter adapter = new CommissionListAdapter(getSupportFragmentManager());
        vViewPager.setAdapter(adapter);

        // This runs before setListener, so checking the button triggers no listener, and the pager
        // is moved here directly.
        if (TextUtils.equals(mStatus,STATUS_ALREADY_SETTLEMENT)){
            vAlreadySettlementRadioButton.setChecked(true);
            vViewPager.setCurrentItem(1, true);
        }
    }

    @Override
    protected void setListener() {
        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching radio button. That check fires onCheckedChanged,
                // which asks for the page already shown, so the two listeners do not loop.
                switch (position){
                    case 0:
                        vNoSettlementRadioButton.setChecked(true);
                        break;
                    case 1:
                        vAlreadySettlementRadioButton.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });

        vCommissionTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a radio button moves the pager with a smooth scroll.
                switch (checkedId){
                    case R.id.rb_no_settlement:
                        vViewPager.setCurrentItem(0,true);
                        break;
                    case R.id.rb_already_settlement:
                        vViewPager.setCurrentItem(1, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private class CommissionListAdapter extends FragmentPagerAdapter {

        private CommissionListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments come from mFragments, built in initView. The null branch rebuilds a
            // missing entry by position and stores it back. FragmentPagerAdapter calls getItem
            // only for pages the FragmentManager does not already hold.
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = NoSettlementFragment.newInstance();
                        break;
                    case 1:
                        fragment = AlreadySettlementFragment.newInstance();
                        break;
                    default:
                        break;
                }
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two to match mFragments and the two radio buttons.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are supplied; pages are chosen through the radio group.
            return "";
        }
    }
}
