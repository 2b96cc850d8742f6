/*
 * Lets the user pick a coupon that can be used for the given cart items. The "cartItemIds" extra
 * is POSTed to /app/coupon/usable, and the reply is parsed through ParseDataHandler into a list of
 * coupons for CouponAdapter. StatusSwitchLayout switches between the loading, content, no-data and
 * failure views. Pull-to-refresh and a tap on the failure view both send the same request again.
 * Tapping a coupon posts a SelectCouponEvent carrying it on the default EventBus and then calls
 * goBack, so the opening screen learns of the choice through the event rather than through an
 * activity result.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.SelectCouponEvent;
import com.jalrevio.DYHRepair.info.Coupon;
import com.jalrevio.DYHRepair.info.MyCoupon;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择优惠券
 */

public class SelectCouponActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private ListView vListView;

    private CouponAdapter adapter;

    private String cartItemIds;

    /**
     * US symbols make the decimal separator always '.', which getView depends on when it splits
     * the amount at indexOf("."). The "0.00" pattern always gives two decimals, so 5 becomes
     * "5.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        initToolBar("选择优惠券", "", R.color.white);
        initView();
        setListener();

        getUsableCouponList();
    }

    @Override
    protected void initView() {
        cartItemIds = getIntent().getStringExtra("cartItemIds");

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Gives the swipe layout to the status layout as its content view, which the show*Layout
        // calls then toggle against the no-data and failure views.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_coupon_list);
        vStatusSwitchLayout.getNoDataBtn().setText("你还没有可用优惠券");
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUsableCouponList();
            }
        });

        // 刷新失败后,重新刷新
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the request view before retrying, so the failure view does not stay
                // on screen while the request is in flight.
                vStatusSwitchLayout.showRequestLayout();
                getUsableCouponList();
            }
        });
    }

    private void getUsableCouponList() {
        String url = HttpHelper.HTTP_URL + "/app/coupon/usable";
        Map<String, String> map = new ArrayMap<>();
        // The cart item ids are the only request parameter, so the server decides which coupons
        // are usable for them.
        map.put("cartItemIds",cartItemIds);

        // method 1 is POST
        StringRequest queryParamStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("response", s);
                        // ParseDataHandler gets mHandler and the raw reply. executeParseData
                        // builds the response object, onResult receives what it returns, and
                        // start() sets this in motion.
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String text) {
                                BaseResponseData responseData = JsonUtil.toObject(text, BaseResponseData.class);
                                // Result code "1" marks success, and only then is the coupon list
                                // parsed into the response object. onResult casts to MyCoupon
                                // under the same check.
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseMyCouponList(text));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData info) {
                                // Stops the pull-to-refresh spinner on every outcome, success or
                                // not.
                                vSwipeRefreshLayout.setRefreshing(false);
                                if ("1".equals(info.getResultCode())) {

                                    List<Coupon> list = ((MyCoupon) info.getResponseObject()).getCoupons();
                                    // The first successful reply creates and attaches the adapter.
                                    // Later replies swap in the new list through the adapter's
                                    // overloaded notifyDataSetChanged.
                                    if (adapter == null) {
                                        adapter = new CouponAdapter(list);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(list);
                                    }

                                    // An empty list shows the no-data view with its coupon image
                                    // and "no usable coupons" text, instead of an empty list.
                                    if (list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(info);
                                    // The failure view appears only if nothing has ever loaded.
                                    // After an earlier success, the old rows stay visible and only
                                    // handlerException reacts.
                                    if (adapter == null) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    }
                                }
                            }
                        });
                        handler.start();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // On a network error the failure view also appears when the adapter exists but
                // holds no rows, unlike the result-code branch, which checks only for a missing
                // adapter.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Headers carry the application's cookie, parameters come from the map, and the TAG tag
        // lets this activity's requests be matched in the queue.
        queryParamStringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        queryParamStringRequest.setParams(Utils.getParams(map));
        queryParamStringRequest.setTag(TAG);
        queue.add(queryParamStringRequest);
    }

    private class CouponAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by notifyDataSetChanged(List), while addMoreData appends to it in
         * place.
         */
        private List<Coupon> list;

        private CouponAdapter(List<Coupon> coupons) {
            list = coupons;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final Coupon coupon = list.get(i);
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coupon, viewGroup, false);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // Worked example: a couponMoney of "12.5" formats to "12.50", and the next statement
            // renders "￥<big>12</big>.50", so only the integer part is enlarged.
            String moneyStr = format.format(NumFormatUtils.stringToDouble(coupon.getCouponMoney()));
            mHolder.vCouponMoney.setText(Html.fromHtml("￥<big>" + moneyStr.substring(0, moneyStr.indexOf(".")) +
                    "</big>" + moneyStr.substring(moneyStr.indexOf("."))));

            mHolder.vSatisfied.setText(coupon.getUseCondition());

            mHolder.vCouponName.setText(coupon.getCouponName());

            mHolder.vCouponCondition.setText(coupon.getUseLimitIntro());
            mHolder.vCouponDate.setText("有效期至" + coupon.getExpiredDate());

            // Both the use button and the status icon are hidden, because in this list the whole
            // row acts as the selection control.
            mHolder.vToUse.setVisibility(View.GONE);
            mHolder.vCouponStat.setVisibility(View.GONE);

            // The listener is reset on every bind, so a recycled row always captures the coupon it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectCouponEvent event = new SelectCouponEvent();
                    event.coupon = coupon;
                    // The event is posted before goBack, so a subscriber receives the chosen
                    // coupon as this screen closes.
                    EventBus.getDefault().post(event);
                    //返回时携带数据
                    goBack();
                }
            });
            return convertView;
        }

        /**
         * Overload that swaps in a new list and then calls the base notifyDataSetChanged, so the
         * list redraws with the new data.
         */
        public void notifyDataSetChanged(List<Coupon> coupons) {
            list = coupons;
            notifyDataSetChanged();
        }

        public void addMoreData(List<Coupon> coupons) {
            list.addAll(coupons);
            notifyDataSetChanged();
        }

        /**
         * Holds the row's views, looked up once when the row is inflated and reused on every later
         * bind.
         */
        class ViewHolder {
            private TextView vCouponMoney;
            private TextView vSatisfied;
            private TextView vCouponName;
            private TextView vCouponCondition;
            private TextView vCouponDate;
            private TextView vToUse;
            private ImageView vCouponStat;

            public ViewHolder(View view) {
                vCouponMoney = (TextView) view.findViewById(R.id.tv_coupon_money);
                vSatisfied = (TextView) view.findViewById(R.id.tv_satisfied);
                vCouponName = (TextView) view.findViewById(R.id.tv_coupon_name);
                vCouponCondition = (TextView) view.findViewById(R.id.tv_coupon_condition);
                vCouponDate = (TextView) view.findViewById(R.id.tv_coupon_date);
                vToUse = (TextView) view.findViewById(R.id.tv_to_use);
                vCouponStat = (ImageView) view.findViewById(R.id.iv_coupon_stat);
            }
        }
    }
}
