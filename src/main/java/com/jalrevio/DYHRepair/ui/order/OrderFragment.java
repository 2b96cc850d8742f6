/*
 * Shows one tab of service orders, filtered by a status code passed in through the fragment
 * arguments, and renders each order as a card. onCreateView inflates the layout once, keeps it in
 * mContentView and fires the first-page request; later calls reuse the cached view. The first-page
 * request replaces the adapter's list and the load-more request appends to it. Both keep load-more
 * on only while a page comes back full. An OrderChangeEvent from EventBus cancels pending requests
 * tagged TAG and reloads page one. Card buttons copy the address, open transfer or repair screens,
 * or call the notice endpoint and then dial the customer.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.OrderChangeEvent;
import com.jalrevio.DYHRepair.info.ServiceOrder;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.repair.RepairActivity;
import com.jalrevio.DYHRepair.ui.transferorder.TransferOrderActivity;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 订单列表页
 */

public class OrderFragment extends BaseFragment {

    /**
     * Sent as the limit of every list request. It is also the threshold for paging: a page with
     * fewer rows than this means the server has no more to give.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private OrderAdapter adapter;

    /**
     * Filled from the "status" argument in initView, which runs before any request is built. It is
     * sent unchanged as orderStatus on both first-page and load-more requests.
     */
    private String status;//02-待服务，03-服务中，04-待发货 05，已发货 06-已取消 07-已完成
    /**
     * US symbols force '.' as the decimal separator. getView splits each formatted amount at
     * indexOf("."), and that would return -1 with a locale that writes ','. Example: 12.5 formats
     * to "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Stores the status under the "status" key that initView reads. Keeping it in the arguments
     * bundle lets it survive the framework re-creating the fragment.
     */
    public static Fragment newInstance(String orderStatus) {
        OrderFragment fragmentOrder = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", orderStatus);
        fragmentOrder.setArguments(bundle);
        return fragmentOrder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContentView is kept across calls, so view setup, listeners and the first request run
        // only while it is still null. A view re-created from the back stack keeps its rows and
        // sends no new request.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initView();
            setListener();
            getOrderListRequest();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // onCreateView can run several times for one instance, and EventBus rejects registering
        // the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        // Must be read first, because every request built later copies this field into its
        // parameters.
        status = getArguments().getString("status");
        vStatusSwitchLayout = mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = mContentView.findViewById(R.id.swipe);
        // Hands the swipe layout to the status layout as its content, so showContentLayout,
        // showNoDataLayout, showFailureLayout and showRequestLayout switch between it and the
        // status screens.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = mContentView.findViewById(R.id.listView);
        // The list's own pull refresh is turned off because the SwipeRefreshLayout drives reloads.
        // Load-more stays on and reaches getMoreOrderListRequest through the listener set in
        // setListener.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_order_list);
        vStatusSwitchLayout.getNoDataBtn().setText("暂无相关订单");
    }

    @Override
    protected void setListener() {
        // A swipe always reloads page one and replaces the whole list rather than adding to it.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            // Left empty since pull refresh on the list was disabled in initView.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreOrderListRequest();
            }
        });
        // Tapping the failure screen shows the loading screen and retries page one. This is the
        // only way out of the failure layout besides a swipe or an OrderChangeEvent.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }

    //*******************************eventbus*******************************

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshList(OrderChangeEvent event) {
        // ThreadMode.POSTING runs this on the thread that posted the event, so the view calls here
        // need the event posted from the main thread. With no rows the full loading screen is
        // shown; with rows, the rows stay and only the swipe spinner starts.
        if (adapter == null || adapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        // Drops every in-flight request tagged TAG, including a pending load-more. Without this,
        // an older page could land after the fresh first page and be appended to it.
        queue.cancelAll(TAG);
        getOrderListRequest();
    }

    //*******************************request*******************************
    private void getOrderListRequest() {
        // Always asks for offset "1". Offset here is a page number, not a row index, as the
        // load-more computation shows.
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/list";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderStatus", status);
        map.put("offset", "1");
        map.put("limit", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response",response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                // The parse callback is set before handler.start() is called. executeParseData
                // turns the raw text into a BaseResponseData, and onResult applies that result to
                // the views.
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        // The order list is parsed out of the same raw data only when the result
                        // code is "1". Any other code leaves the response object as toObject built
                        // it, and onResult never reads it.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseServiceOrderList(data));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The spinner is stopped before branching, so it stops on both success and
                        // business errors.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(responseData.getResultCode())) {
                            final List<ServiceOrder> list = (List<ServiceOrder>) responseData.getResponseObject();
                            // The first success creates and attaches the adapter. Later successes
                            // swap the list inside the same adapter, so a reload replaces rows
                            // instead of adding to them.
                            if (adapter == null) {
                                adapter = new OrderAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }
                            // Example: 10 rows come back, which equals DEFAULT_PAGE_SIZE, so
                            // load-more is enabled with its footer visible. 7 rows disable it and
                            // hide the footer, since no later page can exist.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                            // An empty first page shows the no-data image and text that initView
                            // set up.
                            if (list.size()>0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(responseData);
                            // A business error keeps the existing rows on screen. The failure
                            // layout is shown only when no rows are listed.
                            if (adapter == null || adapter.getCount() == 0) {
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
                // A network failure follows the same rule as a business error: existing rows stay,
                // and the failure screen shows only when nothing is listed.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Tagging with TAG lets onRefreshList cancel this request. The header carries the session
        // cookie taken from mainApplication.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private void getMoreOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/list";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderStatus", status);
        // Page number derived from the rows already listed, using integer division. Example: 20
        // rows gives 20 / 10 + 1 = 3. adapter is dereferenced here, so this must run only after a
        // first-page response has created it.
        map.put("offset", (adapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        map.put("limit", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseServiceOrderList(data));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Resets the load-more footer first, so it stops in every outcome.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {
                            List<ServiceOrder> list = (List<ServiceOrder>) responseData.getResponseObject();
                            if (adapter != null) {
                                // Appends to the list the adapter already holds. Nothing is
                                // removed, so the same rows sent twice would show twice.
                                adapter.addMoreData(list);
                            }
                            // Same full-page rule as the first page: a short page turns load-more
                            // off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            // On a business error the rows already loaded stay and load-more keeps
                            // its previous state.
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves rows and load-more as they were, so reaching the bottom
                // again retries the same page.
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
     * 提醒客户上门接口
     */
    private void homeNoticeRequest(final String orderId, final String phone) {
        // The progress dialog opened here is closed on every path. A network error or a business
        // error closes it at once; a success closes it after the 2000 ms delay, just before
        // dialing.
        showProgressDialog(R.string.wait_moment);

        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/notice";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderId", orderId);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        boolean success = "1".equals(responseData.getResultCode());
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // On success the toast shows while the dialog stays up for 2000 ms. Then
                        // the dialog closes and the phone passed in by the card, the customer's
                        // mobile number, is dialed.
                        if ("1".equals(responseData.getResultCode())) {
                            showToast("已成功提醒客户!");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dimissProgressDialog();
                                    Utils.dialPhone(phone,mContext);
                                }
                            }, 2000);
                        } else {
                            dimissProgressDialog();
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so events no longer reach a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //*******************************adapter*******************************

    private ArrayMap<String, String> orderTypeMap = new ArrayMap<String, String>() {
        {
            put("02", "待服务");
            put("03", "服务中");
            put("04", "待发货");
            put("05", "已发货");
            put("06", "已取消");
            put("07", "已完成");
        }
    };

    /**
     * Maps the pay status code to its label. Code "03" also opens the partial-payment block in
     * getView.
     */
    private ArrayMap<String, String> payTypeMap = new ArrayMap<String, String>() {
        {
            put("01", "待付款");
            put("02", "已付款");
            put("03", "部分付款");
            put("04", "付款确认中");
        }
    };

    /**
     * Holds the very list object it is given, with no copy. notifyDataSetChanged(list) swaps that
     * reference, and addMoreData appends into it.
     */
    private class OrderAdapter extends BaseAdapter {

        private List<ServiceOrder> list;

        private OrderAdapter(List<ServiceOrder> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so onResult can treat the adapter as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound straight from list in getView, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Views are recycled through the ViewHolder tag, so every field and visibility is set on
         * each call, in both branches. Otherwise a reused row would keep the previous order's
         * text, images or hidden sections.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ServiceOrder order = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.vOrderCode.setText(order.getOrderCode());
            viewHolder.vOrderState.setText(orderTypeMap.get(order.getOrderStatus()));
            // Status "07" gets the green badge; every other status, including unknown ones, gets
            // yellow.
            if (TextUtils.equals("07",order.getOrderStatus())){
                //已完成--颜色绿色
                viewHolder.vOrderState.setBackgroundResource(R.drawable.round_rect_green);
            } else {
                viewHolder.vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
            }
            viewHolder.vContactName.setText(order.getCustomerName());
            viewHolder.vContactPhone.setText(order.getCustomerMobile());
            viewHolder.vClientAddress.setText(order.getServiceAddress());
            // Listeners are reset on each bind so they capture the order now shown in this row,
            // not the one a recycled view held before.
            viewHolder.vLayoutGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(order.getServiceAddress());
                    showToast("服务地址已复制到剪贴板");
                }
            });
            if (TextUtils.isEmpty(order.getBrandImage())) {//品牌
                viewHolder.vLayoutBrand.setVisibility(View.GONE);
            } else {
                viewHolder.vLayoutBrand.setVisibility(View.VISIBLE);
                // The stored brand image path is prefixed with OSSConfig.IMAGE_URL_PRE to build
                // the full URL. The default product image covers both loading and failure.
                Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + order.getBrandImage()).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image_product_default).placeholder(R.mipmap.image_product_default).into(viewHolder.vBrandImage);
            }
            // Order type "01" shows the trouble images, with a count taken from the image list
            // size. Other types show product images, with a count taken from getTotalProductNum
            // rather than the number of images. Each bind gives the row's strip a new adapter.
            // Both lists are used with size() and no null check.
            if (TextUtils.equals("01", order.getOrderType())) {//现场故障&检测图片
                if (order.getTroubleImages().size() > 0) {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.VISIBLE);
                    viewHolder.vRecyclerView.setAdapter(new TroubleAdapter(order.getTroubleImages()));
                    viewHolder.vProductNum.setText(getString(R.string.image_total_num, order.getTroubleImages().size() + ""));
                } else {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.GONE);
                }
            } else {//非现场故障&产品图片
                if (order.getProducts().size() > 0) {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.VISIBLE);
                    viewHolder.vRecyclerView.setAdapter(new ProductAdapter(order.getProducts()));
                    viewHolder.vProductNum.setText(getString(R.string.product_total_num, order.getTotalProductNum()));
                } else {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.GONE);
                }
            }

            // The trouble description block is hidden when the text is null or empty.
            if (TextUtils.isEmpty(order.getTroubleIntro())) {//问题介绍
                viewHolder.vLayoutTroubleIntro.setVisibility(View.GONE);
            } else {
                viewHolder.vLayoutTroubleIntro.setVisibility(View.VISIBLE);
                viewHolder.vTroubleIntro.setText(order.getTroubleIntro());
            }

            viewHolder.vPayState.setText(payTypeMap.get(order.getPayStatus()));
            if (TextUtils.equals("01", order.getOrderType())) {
                // Type "01" labels the amount as a service fee; every other type labels it as the
                // amount payable.
                viewHolder.vRealPay.setText("服务费：");
            } else {
                viewHolder.vRealPay.setText("应付：");
            }
            // Each amount is converted with stringToDouble, formatted to two decimals, and only
            // its integer part is wrapped in big tags. Example: "128.5" becomes "128.50", rendered
            // as ￥<big>128</big>.50.
            String aimoney = format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()));
            viewHolder.vRealPayMoney.setText(Html.fromHtml("￥" + "<big>" + aimoney.substring(0, aimoney.indexOf(".")) + "</big>"
                    + aimoney.substring(aimoney.indexOf("."))));
            // Only pay status "03" shows the paid and still-owed amounts, formatted the same way
            // as the total.
            if (TextUtils.equals("03", order.getPayStatus())) {//部分付款才显示这里
                viewHolder.vLayoutPartPay.setVisibility(View.VISIBLE);
                String amoney = format.format(NumFormatUtils.stringToDouble(order.getPayedMoney()));
                viewHolder.vPartPayAlreadyMoney.setText(Html.fromHtml("￥" + "<big>" + amoney.substring(0, amoney.indexOf(".")) + "</big>"
                        + amoney.substring(amoney.indexOf("."))));
                String bmoney = format.format(NumFormatUtils.stringToDouble(order.getNotpayMoney()));
                viewHolder.vPartPayStillNeedMoney.setText(Html.fromHtml("￥" + "<big>" + bmoney.substring(0, bmoney.indexOf(".")) + "</big>"
                        + bmoney.substring(bmoney.indexOf("."))));
            } else {
                viewHolder.vLayoutPartPay.setVisibility(View.GONE);
            }
            // Handle result "02" shows the action bar. Status "03" hides transfer and labels the
            // button to continue service. Other statuses show transfer and label the button by
            // order type: "4" starts maintenance, anything else starts repair. Every other handle
            // result hides the bar.
            if (TextUtils.equals("02", order.getHandleResult())) {
                if (TextUtils.equals("03", order.getOrderStatus())) {//服务中，不能转单
                    viewHolder.vLayoutHandle.setVisibility(View.VISIBLE);
                    viewHolder.vTransferOther.setVisibility(View.GONE);
                    viewHolder.vRepair.setText("继续服务");
                } else {
                    viewHolder.vLayoutHandle.setVisibility(View.VISIBLE);
                    viewHolder.vTransferOther.setVisibility(View.VISIBLE);
                    viewHolder.vRepair.setText(TextUtils.equals("4", order.getOrderType()) ? "开始维保" : "开始维修");
                }
            } else {
                viewHolder.vLayoutHandle.setVisibility(View.GONE);
            }
            // Set on every bind even when the button is hidden; a hidden view gets no clicks.
            viewHolder.vTransferOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//转派给其他师傅
                    Intent intent = new Intent(mContext, TransferOrderActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });
            // RepairActivity receives the same order_id extra as the transfer screen.
            viewHolder.vRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//开始维修
                    Intent intent = new Intent(mContext, RepairActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });
            viewHolder.vHomeNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//提醒客户上门
                    // Sends the order id to the notice endpoint and passes the customer mobile on
                    // for dialing after success.
                    homeNoticeRequest(order.getOrderId(),order.getCustomerMobile());
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转到详情页面
                    // Order type "4" opens OrderDetailsActivity2 and every other type opens
                    // OrderDetailsActivity. Both receive the same order_id and address extras.
                    if (TextUtils.equals("4", order.getOrderType())) {//维保
                        Intent intent = new Intent(mContext, OrderDetailsActivity2.class);
                        intent.putExtra("order_id", order.getOrderId());
                        intent.putExtra("address", order.getServiceAddress());
                        startActivity(intent);
                    } else {//维修
                        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("order_id", order.getOrderId());
                        intent.putExtra("address", order.getServiceAddress());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference and then calls the base notify, so the list view re-reads
         * getCount and rebinds the rows.
         */
        public void notifyDataSetChanged(List<ServiceOrder> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }

        /**
         * Appends into the current list, so that list must be non-null and mutable. The list
         * produced by parseServiceOrderList on the first page is the one that grows.
         */
        public void addMoreData(List<ServiceOrder> list) {
            this.list.addAll(list);
            super.notifyDataSetChanged();
        }

        /**
         * Built once per inflated row so getView avoids a findViewById on every bind. It reads the
         * adapter's mContext and sets up each row's image strip.
         */
        class ViewHolder {
            private TextView vOrderCode;//订单编号
            private TextView vOrderState;//订单状态
            private TextView vContactName;//联系人姓名
            private TextView vContactPhone;//联系人电话
            private TextView vClientAddress;//客户地址
            private View vLayoutGoto;
            private ImageView vBrandImage;//品牌图片
            private View vLayoutBrand;
            private View vLayoutMultiProduct;//产品多图布局
            private RecyclerView vRecyclerView;//产品多图列表
            private TextView vProductNum;//产品图片数
            private View vLayoutTroubleIntro;//问题介绍布局
            private TextView vTroubleIntro;//问题介绍
            private TextView vPayState;//付款情况
            private TextView vRealPay;//应付&服务费
            private TextView vRealPayMoney;//应付金额
            private View vLayoutPartPay;//部分付款布局
            private TextView vPartPayAlreadyMoney;//已支付金额
            private TextView vPartPayStillNeedMoney;//仍需支付金额
            private View vLayoutHandle;
            private TextView vTransferOther;
            private TextView vHomeNotice;
            private TextView vRepair;

            public ViewHolder(View view) {
                vOrderCode = view.findViewById(R.id.tv_order_code);
                vOrderState = view.findViewById(R.id.tv_order_state);
                vContactName = view.findViewById(R.id.tv_contact_name);
                vContactPhone = view.findViewById(R.id.tv_contact_phone);
                vClientAddress = view.findViewById(R.id.tv_client_address);
                vLayoutGoto = view.findViewById(R.id.layout_goto);
                vBrandImage = view.findViewById(R.id.iv_brand_image);
                vLayoutBrand = view.findViewById(R.id.layout_brand);
                vLayoutMultiProduct = view.findViewById(R.id.layout_multi_product);
                vRecyclerView = view.findViewById(R.id.recycler_view);
                // Each row's strip gets its own horizontal layout manager once, when the row is
                // created. Binds only swap the strip's adapter.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                vRecyclerView.setLayoutManager(layoutManager);
                vProductNum = view.findViewById(R.id.tv_product_num);
                vLayoutTroubleIntro = view.findViewById(R.id.layout_trouble_intro);
                vTroubleIntro = view.findViewById(R.id.tv_trouble_intro);
                vPayState = view.findViewById(R.id.tv_pay_state);
                vRealPay = view.findViewById(R.id.tv_real_pay);
                vRealPayMoney = view.findViewById(R.id.tv_real_pay_money);
                vLayoutPartPay = view.findViewById(R.id.layout_part_pay);
                vPartPayAlreadyMoney = view.findViewById(R.id.tv_part_pay_already_money);
                vPartPayStillNeedMoney = view.findViewById(R.id.tv_part_pay_still_need_money);
                vLayoutHandle = view.findViewById(R.id.layout_handle);
                vTransferOther = view.findViewById(R.id.tv_transfer_other);
                vHomeNotice = view.findViewById(R.id.tv_home_notice);
                vRepair = view.findViewById(R.id.tv_repair);
            }
        }
    }

    /**
     * Fills the horizontal strip with product images for orders whose type is not "01". A null
     * product list shows no items.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

        private List<ServiceOrder.ProductsEntity> products;

        public ProductAdapter(List<ServiceOrder.ProductsEntity> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ServiceOrder.ProductsEntity productsEntity = products.get(position);
            // Loads through the application context, so requests follow the application's
            // lifecycle rather than this fragment's. The relative image path is prefixed the same
            // way as the brand image.
            Glide.with(mainApplication).load(OSSConfig.IMAGE_URL_PRE + productsEntity.getProductImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default).placeholder(R.drawable.img_default).into(holder.vProductImg);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView vProductImg;

            public MyViewHolder(View itemView) {
                super(itemView);
                vProductImg = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }
    }

    /**
     * Same strip as ProductAdapter, except each entry is already an image path string, used for
     * orders of type "01".
     */
    private class TroubleAdapter extends RecyclerView.Adapter<TroubleAdapter.MyViewHolder> {

        private List<String> list;

        public TroubleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            String url = list.get(position);
            // Each path is prefixed with OSSConfig.IMAGE_URL_PRE. The default image covers loading
            // and failed loads.
            Glide.with(mainApplication).load(OSSConfig.IMAGE_URL_PRE + url).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default).placeholder(R.drawable.img_default).into(holder.vProductImg);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView vProductImg;

            public MyViewHolder(View itemView) {
                super(itemView);
                vProductImg = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }
    }

}
