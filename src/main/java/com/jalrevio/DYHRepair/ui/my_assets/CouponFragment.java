/*
 * Shows a paged list of the user's coupons for a single status passed in through the fragment
 * arguments. The first page is fetched when the view is first created, on swipe-to-refresh and on
 * a tap of the failure layout; it replaces the adapter's data and posts a ShowCouponNumEvent.
 * Load-more asks for the next page number, derived from how many items the adapter holds, and
 * appends the result. Both requests hit the same endpoint, parse into a MyCoupon, and compare the
 * returned size with DEFAULT_PAGE_SIZE to switch load-more on or off. StatusSwitchLayout swaps
 * between the request, content, empty and failure views.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.ShowCouponNumEvent;
import com.jalrevio.DYHRepair.info.Coupon;
import com.jalrevio.DYHRepair.info.MyCoupon;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.product.ProductListActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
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
 * @描述 我的优惠券
 */
public class CouponFragment extends BaseFragment {

    /**
     * Used as the "limit" parameter, as the divisor for the next page number, and as the threshold
     * that detects the last page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Read from the arguments in initView and sent as couponStatus. It also decides each row's
     * button or stamp in getView.
     */
    private String status;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;

    /**
     * Locale.US fixes the separator to '.', which getView relies on when it splits the amount with
     * indexOf("."). Example: 5 formats as "5.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private CouponAdapter adapter;

    /**
     * The status is stored in the arguments bundle rather than a field, so the framework restores
     * it when it recreates the fragment.
     */
    public static Fragment newInstance(String status){
        Fragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //视图只创建一次，之后复用缓存的视图
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.fragment_coupon_list, container, false);
            initView();
            setListener();
            // Runs only when the view is first built; a reused cached view does not refetch.
            getCouponListRequest();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从
        // parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        // Assumes the fragment was created through newInstance, so getArguments() is non-null.
        status = getArguments().getString("status");
        vStatusSwitchLayout = (StatusSwitchLayout)mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = (XListView) mContentView.findViewById(R.id.listView);
        //不需要下拉刷新，只需要自动加载更多
        vListView.setPullRefreshEnable(false);
        // The SwipeRefreshLayout handles refresh, so the list only loads more on its own.
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_coupon_list);
        vStatusSwitchLayout.getNoDataBtn().setText("你还没有可用优惠券");
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCouponListRequest();
            }
        });
        // Left empty because pull refresh on the list is disabled above.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreCouponListRequest();
            }
        });
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the request layout before retrying, so the failure view is not
                        // left on screen during the reload.
                        vStatusSwitchLayout.showRequestLayout();
                        getCouponListRequest();
                    }
                });
    }

    /**
     * 获取优惠券列表
     */
    private void getCouponListRequest(){

        String url = HttpHelper.HTTP_URL + "/app/coupon/my";
        Map<String, String> map = new ArrayMap<>();
        map.put("couponStatus", status);  // 0：可用 1：已用 2：已过期、失效
        // Always page 1, so this request resets the list instead of extending it.
        map.put("offset","1");
        map.put("limit",DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData responseData = JsonUtil.toObject(json, BaseResponseData.class);
                                // The coupon list is parsed only for result code "1"; otherwise
                                // the response object is left unset and onResult takes the error
                                // branch.
                                if("1".equals(responseData.getResultCode())){
                                    responseData.setResponseObject(JsonUtil.parseMyCouponList(json));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                vSwipeRefreshLayout.setRefreshing(false);
                                if ("1".equals(responseData.getResultCode())) {
                                    MyCoupon myCoupon = (MyCoupon) responseData.getResponseObject();
                                    // Sends the whole MyCoupon to any subscriber on the default
                                    // EventBus, not just this list.
                                    EventBus.getDefault().post(new ShowCouponNumEvent(myCoupon));
                                    List<Coupon> list = myCoupon.getCoupons();
                                    // The first success creates the adapter. Later refreshes hand
                                    // it the new list reference, which replaces all rows.
                                    if(adapter ==null){
                                        adapter = new CouponAdapter(list);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(list);
                                    }
                                    // A short page means no more data. Example: 7 items hides
                                    // load-more; exactly 10 keeps it on, and the next load-more
                                    // then returns fewer items and turns it off.
                                    if(list.size() < DEFAULT_PAGE_SIZE){
                                        vListView.setPullLoadEnable(false, View.GONE);
                                    } else {
                                        vListView.setPullLoadEnable(true, View.VISIBLE);
                                    }
                                    if (list.size()>0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(responseData);
                                    // When a list is already shown, it is kept after a server
                                    // error; the failure layout appears only if nothing has loaded
                                    // yet.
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
            public void onErrorResponse(VolleyError error) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // Unlike the server-error branch, this also shows the failure layout when the
                // adapter exists but holds no rows.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 获取更多优惠券列表
     */
    private void getMoreCouponListRequest(){
        String url = HttpHelper.HTTP_URL + "/app/coupon/my";
        Map<String, String> map = new ArrayMap<>();
        map.put("couponStatus", status);  // 0：可用 1：已用 2：已过期、失效
        // "offset" carries a 1-based page number. Integer division gives the next page: 10 items
        // gives 10/10+1 = 2, and 20 gives 3. This holds while every earlier page was full, which
        // the load-more switch below ensures.
        int pageIndex = adapter.getCount()/DEFAULT_PAGE_SIZE + 1;
        map.put("offset",pageIndex + "");
        map.put("limit",DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData responseData = JsonUtil.toObject(json, BaseResponseData.class);
                                if("1".equals(responseData.getResultCode())){
                                    responseData.setResponseObject(JsonUtil.parseMyCouponList(json));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                // The load-more indicator is stopped before the result is checked,
                                // so it ends on success and on failure alike.
                                vListView.stopLoadMore();
                                if ("1".equals(responseData.getResultCode())) {
                                    MyCoupon myCoupon = (MyCoupon) responseData.getResponseObject();
                                    List<Coupon> list = myCoupon.getCoupons();
                                    // Appends rather than replaces, so the earlier pages stay in
                                    // place.
                                    if(adapter !=null){
                                        adapter.addMoreData(list);
                                    }
                                    if(list.size() < DEFAULT_PAGE_SIZE){
                                        vListView.setPullLoadEnable(false, View.GONE);
                                    } else {
                                        vListView.setPullLoadEnable(true, View.VISIBLE);
                                    }
                                } else {
                                    handlerException(responseData);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }


    /**
     * Holds the list it is given by reference, not a copy. addMoreData appends into that same
     * list.
     */
    private class CouponAdapter extends BaseAdapter {

        private List<Coupon>list;

        private CouponAdapter(List<Coupon> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows instead of failing.
            return list==null?0:list.size();
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView and the ViewHolder stored in its tag, so each
            // view's lookups happen once.
            Coupon coupon = list.get(position);
            ViewHolder viewHolder;
            if(convertView==null){
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_coupon, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Splits the formatted amount at the dot so the integer part is drawn larger. Example:
            // "12.5" becomes "12.50", bigTemp is "12", and the text is ￥<big>12</big>.50.
            String couponMoney = format.format(NumFormatUtils.stringToDouble(coupon.getCouponMoney()));
            String bigTemp = couponMoney.substring(0,couponMoney.indexOf("."));
            viewHolder.vCouponMoney.setText(Html.fromHtml("￥<big>"+bigTemp+"</big>"+couponMoney.substring(couponMoney.indexOf("."))));
            viewHolder.vSatisfied.setText(coupon.getUseCondition());
            viewHolder.vCouponName.setText(coupon.getCouponName());
            viewHolder.vCouponCondition.setText(coupon.getUseLimitIntro());
            viewHolder.vCouponDate.setText("有效期至"+coupon.getExpiredDate());
            // Status "0" shows the use button. "1" shows the used stamp, and any other status
            // shows the expired stamp.
            if(TextUtils.equals("0",status)){
                viewHolder.vToUse.setVisibility(View.VISIBLE);
                viewHolder.vCouponStat.setVisibility(View.GONE);
            } else {
                viewHolder.vToUse.setVisibility(View.GONE);
                viewHolder.vCouponStat.setVisibility(View.VISIBLE);
                if(TextUtils.equals("1",status)){
                    viewHolder.vCouponStat.setBackgroundResource(R.mipmap.ic_coupon_used);
                } else {
                    viewHolder.vCouponStat.setBackgroundResource(R.mipmap.ic_coupon_expired);
                }
            }
            // The listener is set again on every bind, so a recycled row keeps a working button.
            // It opens the product list.
            viewHolder.vToUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ProductListActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Swaps in the new list reference and redraws.
         */
        public void notifyDataSetChanged(List<Coupon> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<Coupon>list) {
            // Adds the new page to the list currently held, which is the list object from the
            // first page's response.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views so getView does not call findViewById on each bind.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
