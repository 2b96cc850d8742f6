/*
 * Shows two order lists in a two-page ViewPager: page 0 holds self orders and page 1 holds other
 * orders. A radio group and the pager keep each other on the same page. A right-hand drawer
 * filters the list on the current page. getOrderFilterRequest loads the filter options for one
 * order source from the server and caches them in mSelfFilter or mOtherFilter; two FilterViews
 * display them. The drawer's StatusSwitchLayout shows a request, content or failure layout while
 * options load. Reset and confirm post a ConfirmFilterOrderListEvent on EventBus, tagged with the
 * source of the current page.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.ConfirmFilterOrderListEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.OrderFilter;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.FilterView;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单列表（自接订单、外联订单）
 */
public class OrderListActivity extends BaseActivity {

    /**
     * The drawer's open and close state drives loading of the filter options; vRightDrawer is the
     * view onBackPressed checks to decide whether to close it.
     */
    private DrawerLayout vDrawerLayout;
    private View vRightDrawer;
    private FilterView vFilterOrderStatus; // 订单状态
    private FilterView vFilterPayType; // 缴费方式
    private RadioButton vSelfOrderRadioButton; // 自接订单
    private RadioButton vOtherOrderRadioButton; // 外联订单
    private RadioGroup vOrderTypeRadioGroup; // 订单切换
    /**
     * Covers the drawer content and switches between the request, content and failure layouts
     * while filter options load.
     */
    private StatusSwitchLayout vDrawerStatusLayout;

    private ViewPager vViewPager;
    /**
     * Order matters: index 0 is the self-order fragment and index 1 the other-order fragment,
     * matching the radio buttons, the search target and the source chosen by the drawer buttons.
     */
    private ArrayList<Fragment> mFragments;

    // 自接订单过滤条件
    private OrderFilter mSelfFilter;
    // 外联订单过滤条件
    private OrderFilter mOtherFilter;

    // 订单来源
    public static final String ORDER_STATE_SELF = "1"; // 1：自接订单 2：外联订单
    /**
     * ORDER_STATE values are sent as the orderSource request parameter and set as orderSrouce on
     * filter events.
     */
    public static final String ORDER_STATE_OTHER = "2";
    // 订单状态
    public static final String ORDER_TYPE_DSH = "1";
    public static final String ORDER_TYPE_DFH = "2";
    public static final String ORDER_TYPE_YHF = "3";
    public static final String ORDER_TYPE_YQX = "4";
    public static final String ORDER_TYPE_JQ = "5";
    public static final String ORDER_TYPE_YBH = "6";
    public static final String ORDER_TYPE_BFQS = "7";
    public static final String ORDER_TYPE_YQS = "8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // The menu text given here gets its drawer-opening click in setListener.
        initToolBar(" ", getString(R.string.filtrate), R.color.white);

        // initView must run before setListener, because the listeners attach to the views it
        // finds; the self-order filter is then requested at once, so it may already be cached when
        // the drawer first opens.
        initView();
        setListener();

        // 请求订单过滤条件
        getOrderFilterRequest(ORDER_STATE_SELF);
    }

    @Override
    protected void initView() {
        // 初始化StatusSwitchLayout，后面调用vDrawerStatusLayout.showRequestLayout()或showContentLayout()或showFailureLayout()切换状态布局
        View contentView = findViewById(R.id.drawer_layout_content);
        vDrawerStatusLayout = (StatusSwitchLayout) findViewById(R.id.drawer_status_layout);
        vDrawerStatusLayout.setContentView(contentView);

        vDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        vRightDrawer = findViewById(R.id.right_drawer);
        vFilterOrderStatus = (FilterView) findViewById(R.id.filter_order_status);
        vFilterPayType = (FilterView) findViewById(R.id.filter_pay_type);
        vViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        vViewPager.setOffscreenPageLimit(2);
        // Both fragments are built up front in pager order, and the adapter returns these same
        // instances.
        mFragments = new ArrayList<>();
        mFragments.add(SelfOrderFragment.newInstance());
        mFragments.add(OtherOrderListFragment.newInstance());
        vOrderTypeRadioGroup = (RadioGroup) findViewById(R.id.rg_order_type);
        vSelfOrderRadioButton = (RadioButton) findViewById(R.id.rb_order_self);
        vOtherOrderRadioButton = (RadioButton) findViewById(R.id.rb_order_other);
        // The adapter is set only after mFragments is filled, since getItem reads from it.
        vViewPager.setAdapter(new OrderListAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void setListener() {
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDrawerLayout.openDrawer(Gravity.END, true);
            }
        });

        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes; checking a button also fires the
                // radio group listener below, which asks for the page that is already shown.
                switch (position) {
                    case 0:
                        vSelfOrderRadioButton.setChecked(true);
                        break;
                    case 1:
                        vOtherOrderRadioButton.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        vOrderTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_order_other:
                        vViewPager.setCurrentItem(1, true);
                        break;
                    case R.id.rb_order_self:
                        vViewPager.setCurrentItem(0, true);
                        break;
                    default:
                        break;
                }
            }
        });

        findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 opens the self-order search; any other page opens the other-order search.
                if (vViewPager.getCurrentItem() == 0) {
                    Intent intent = new Intent(mContext, SearchSelfOrderActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SearchOrderActivity.class);
                    startActivity(intent);
                }
            }
        });

        vDrawerStatusLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry takes its source from the page shown now, not from the request that
                // failed.
                if (vViewPager.getCurrentItem() == 0) {
                    getOrderFilterRequest(ORDER_STATE_SELF);
                } else {
                    getOrderFilterRequest(ORDER_STATE_OTHER);
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDrawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.layout_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selections in both FilterViews before posting.
                vFilterOrderStatus.resetSelected();
                vFilterPayType.resetSelected();

                // Post an event without filter conditions for the current order list.
                ConfirmFilterOrderListEvent event = new ConfirmFilterOrderListEvent();
                // This event carries only the source, with no order status or pay type, so
                // subscribers receive an empty filter for the current list.
                if (vViewPager.getCurrentItem() == 0) {
                    event.orderSrouce = ORDER_STATE_SELF;
                } else {
                    event.orderSrouce = ORDER_STATE_OTHER;
                }
                EventBus.getDefault().post(event);

                vDrawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.layout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmFilterOrderListEvent event = new ConfirmFilterOrderListEvent();
                if (vViewPager.getCurrentItem() == 0) {
                    event.orderSrouce = ORDER_STATE_SELF;
                } else {
                    event.orderSrouce = ORDER_STATE_OTHER;
                }
                // The ids selected in the two FilterViews travel with the source of the current
                // page.
                event.orderStatus = vFilterOrderStatus.getSelectId();
                event.payType = vFilterPayType.getSelectId();
                EventBus.getDefault().post(event);

                vDrawerLayout.closeDrawers();
            }
        });

        // Consume clicks on the request layout so they don't reach the views beneath it.
        vDrawerStatusLayout.getRequestLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        vDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // When a closed drawer starts sliding, the request layout covers the options still
                // shown for the previous source until onDrawerOpened refills them.
                if (!vDrawerLayout.isDrawerOpen(drawerView)) {
                    vDrawerStatusLayout.showRequestLayout();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The checked radio button follows the current page, so the options loaded match
                // the list being filtered.
                if (vSelfOrderRadioButton.isChecked()) {
                    onSelfOrderListSelect();
                } else {
                    onOtherOrderListSelect();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 选择自接订单列表
     */
    public void onSelfOrderListSelect() {
        // Requests only when nothing is cached; otherwise it fills the views from the cached
        // filter and shows the content with no network call.
        if (mSelfFilter == null) {
            getOrderFilterRequest(ORDER_STATE_SELF);
        } else {
            vFilterOrderStatus.setDataToView(getString(R.string.order_status), mSelfFilter.getOrderStatusArray());
            vFilterPayType.setDataToView(getString(R.string.pay_type), mSelfFilter.getPayTypeArray());
            vDrawerStatusLayout.showContentLayout();
        }
    }

    /**
     * 选择外联订单列表
     */
    public void onOtherOrderListSelect() {
        // Same as onSelfOrderListSelect, using mOtherFilter and source "2".
        if (mOtherFilter == null) {
            getOrderFilterRequest(ORDER_STATE_OTHER);
        } else {
            vFilterOrderStatus.setDataToView(getString(R.string.order_status), mOtherFilter.getOrderStatusArray());
            vFilterPayType.setDataToView(getString(R.string.pay_type), mOtherFilter.getPayTypeArray());
            vDrawerStatusLayout.showContentLayout();
        }
    }

    /**
     * Serves pages from mFragments by position instead of creating new fragments on each call.
     */
    private class OrderListAdapter extends FragmentPagerAdapter {

        public OrderListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // When the slot holds a fragment, that instance is returned. A null slot gets a new
            // fragment for positions 0 and 1, stored back so later calls reuse it.
            Fragment fragment = mFragments.get(position);

            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = SelfOrderFragment.newInstance();
                        break;
                    case 1:
                        fragment = OtherOrderListFragment.newInstance();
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
            // Fixed at two, matching the size of mFragments and the two radio buttons.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the radio group names the pages.
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the screen only when the drawer is
        // closed.
        if (vDrawerLayout.isDrawerOpen(vRightDrawer)) {
            vDrawerLayout.closeDrawers();
        } else {
            goBack();
        }
    }

    /**
     * 订单过滤条件请求
     *
     * @param orderSource 订单来源（1：自接订单 2：外联订单）
     */
    private void getOrderFilterRequest(final String orderSource) {
        // The request layout stays up until onResult or the error listener replaces it with the
        // content or failure layout.
        vDrawerStatusLayout.showRequestLayout();

        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderCondition";
        ArrayMap<String, String> params = new ArrayMap<>();
        // The server returns the options for the source given here, "1" for self orders and "2"
        // for other orders.
        params.put("orderSource", orderSource);

        StringRequest stringRequest = new StringRequest(com.google.volleylib.Request.Method.POST, url,
                new com.google.volleylib.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // ParseDataHandler receives the raw response and mHandler;
                        // executeParseData builds the result and onResult updates the views from
                        // it.
                        ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);

                                // A result code of "1" means success. The parsed filter is cached
                                // in the field for its source here, because onResult reads that
                                // field, not the local variable.
                                if ("1".equals(responseData.getResultCode())) {
                                    OrderFilter filter = JsonUtil.parseOrderFilterCondition(data);

                                    if (TextUtils.equals(ORDER_STATE_SELF, orderSource)) {
                                        mSelfFilter = filter;
                                    } else {
                                        mOtherFilter = filter;
                                    }

                                    // Attaches the filter to the response as well, so onResult can
                                    // read it through getResponseObject.
                                    responseData.setResponseObject(filter);
                                }

                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                if ("1".equals(responseData.getResultCode())) {
                                    OrderFilter filter = (OrderFilter) responseData.getResponseObject();

                                    // Shows the content, then fills both FilterViews from the
                                    // cache that matches the source requested.
                                    vDrawerStatusLayout.showContentLayout();

                                    if (TextUtils.equals(ORDER_STATE_SELF, orderSource)) {
                                        vFilterOrderStatus.setDataToView(getString(R.string.order_status), mSelfFilter.getOrderStatusArray());
                                        vFilterPayType.setDataToView(getString(R.string.pay_type), mSelfFilter.getPayTypeArray());
                                    } else {
                                        vFilterOrderStatus.setDataToView(getString(R.string.order_status), mOtherFilter.getOrderStatusArray());
                                        vFilterPayType.setDataToView(getString(R.string.pay_type), mOtherFilter.getPayTypeArray());
                                    }
                                } else {
                                    // For any other result code, handlerException handles the
                                    // response and the failure layout appears; tapping it retries.
                                    handlerException(responseData);
                                    vDrawerStatusLayout.showFailureLayout();
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show the network error message and the failure layout, just as
                // failed result codes do.
                showNetErrorInfo();
                vDrawerStatusLayout.showFailureLayout();
            }
        });

        // Headers come from the context and the application's cookie, and the parameters come from
        // Utils.getParams.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        // The request is tagged with TAG before it joins the queue, so it can be matched by that
        // tag later.
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

}
