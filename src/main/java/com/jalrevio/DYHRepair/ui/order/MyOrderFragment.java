/*
 * Shows one status filter's orders as a paged list with swipe refresh, a retry screen, and pay,
 * cancel and detail actions on each row. The status string arrives through newInstance's arguments
 * and is sent as orderStatus with every list request. getOrderListRequest always fetches page 1
 * and replaces the adapter's rows, while getMoreOrderListRequest derives the next page from the
 * current row count and appends to them. Every request is tagged with TAG, so a refresh triggered
 * by OrderChangeEvent or PaySuccessEvent can first cancel anything still pending. A cancel
 * confirmed in the dialog posts OrderChangeEvent, which sends every registered instance back
 * through the page-1 reload.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.app.Dialog;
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
import com.jalrevio.DYHRepair.event_new.PaySuccessEvent;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.info.MyOrder;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.commit_order.CollectMoneyActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.CancelOrderDialog;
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
 * 功能：我的订单列表Fragment
 */

public class MyOrderFragment extends BaseFragment{

    /**
     * Used both as the limit sent to the server and as the last-page test: a response with fewer
     * rows than this turns load-more off. It also turns a row count into a page number, so
     * changing it affects all three uses.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Read from the arguments in initView and sent unchanged as orderStatus on both page-1 and
     * load-more requests.
     */
    private String status;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private OrderAdapter adapter;

    /**
     * US symbols force '.' as the decimal separator whatever the device locale, and the splitting
     * of prices in getView searches for that '.'. The pattern always gives two decimals, so 12.5
     * becomes 12.50.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Stores the status under the "status" key that initView reads back. initView calls
     * getArguments without a null check, so the fragment must be created through this method.
     */
    public static Fragment newInstance(String orderStatus){
        MyOrderFragment fragment=new MyOrderFragment();
        Bundle bundle=new Bundle();
        bundle.putString("status",orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mContentView and reused when the fragment's view is
        // recreated. Inflation, listener setup and the first page load therefore happen once per
        // fragment instance.
        if(mContentView == null){
            mContentView = inflater.inflate(R.layout.fragment_my_order_list,container,false);
            initView();
            setListener();
            getOrderListRequest();
        }
        // A reused view may still be attached to the container from the previous pass, and a view
        // can have only one parent, so it is detached first.
        ViewGroup vp = (ViewGroup)mContentView.getParent();
        if(vp != null)
            vp.removeView(mContentView);
        // This runs on every view creation, but unregistering happens only in onDestroy. EventBus
        // throws if the same subscriber registers twice, so the check is needed.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        status=getArguments().getString("status");
        vStatusSwitchLayout=mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout=mContentView.findViewById(R.id.swipe);
        // The status layout switches between the loading, no-data and failure screens and this
        // swipe layout as its content.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView=mContentView.findViewById(R.id.listView);
        // Pull-down refresh comes from the SwipeRefreshLayout, so the list's own refresh is off,
        // and the list itself only drives load-more.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_order_list);
        vStatusSwitchLayout.getNoDataBtn().setText("暂无相关订单");
    }

    @Override
    protected void setListener() {
        // A swipe restarts from page 1. The spinner is stopped in both the result path and the
        // error path of that request.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreOrderListRequest();
            }
        });
        // Tapping the failure screen shows the loading layout and retries page 1.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }

    /**
     * Reloads page 1 after an order changes. With no rows the full loading layout is shown;
     * otherwise the rows stay visible under the swipe spinner. Pending requests with this tag are
     * cancelled first, so a load-more still in flight cannot append stale rows after the reset.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshList(OrderChangeEvent event){
        if (adapter == null || adapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        queue.cancelAll(TAG);
        getOrderListRequest();
    }

    /**
     * Runs the same reload as for OrderChangeEvent after a payment succeeds, so the pay labels and
     * the pay click are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshList(PaySuccessEvent event){
        if (adapter == null || adapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        queue.cancelAll(TAG);
        getOrderListRequest();
    }

    private CancelOrderDialog mCancelOrderDialog;
    private void showCancelOrderDialog(final String orderId){
        if(mCancelOrderDialog == null){
            mCancelOrderDialog = new CancelOrderDialog(mContext, R.style.dialog);
        }
        // The listener is replaced on every show, so onConfirm captures the order id of the row
        // just tapped and not one from an earlier tap.
        mCancelOrderDialog.setOnDialogClickListener(new CancelOrderDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                // An empty reason keeps the dialog open and shows a toast. Only a non-empty reason
                // dismisses it and sends the cancel request.
                if(TextUtils.isEmpty(content)){
                    showToast("请输入取消原因！");
                }else{
                    dialog.dismiss();
                    cancelOrderRequest(orderId,content);
                }
            }
        });
        mCancelOrderDialog.show();
    }

    /**
     * 获取订单列表
     */
    private void getOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/order/list";
        Map<String,String> params=new ArrayMap<>();
        params.put("orderStatus",status);
        // offset is a 1-based page number, not a row offset. This request always asks for the
        // first page, which is why its result replaces the existing rows.
        params.put("offset","1");
        params.put("limit",String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.d("response",json);
                // ParseDataHandler runs executeParseData and then passes its return value to
                // onResult; handler.start begins that sequence.
                ParseDataHandler<BaseResponseData> handler=new ParseDataHandler<>(mHandler,json);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json,BaseResponseData.class);
                        // Only a response whose resultCode is "1" gets the order list attached,
                        // and onResult reads the list only in that case.
                        if("1".equals(data.getResultCode())){
                            data.setResponseObject(JsonUtil.parseMyOrderList(json));
                        }

                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        vSwipeRefreshLayout.setRefreshing(false);
                        if("1".equals(result.getResultCode())){
                            List<MyOrder> list = (List<MyOrder>)result.getResponseObject();
                            // The first success creates and attaches the adapter; later successes
                            // swap in the new list.
                            if(adapter == null){
                                adapter = new OrderAdapter(list);
                                vListView.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged(list);
                            }

                            // For example, 7 rows marks the last page, so load-more is disabled
                            // and its footer hidden. Exactly 10 rows keeps it on, and if no more
                            // orders exist, the next load-more returns 0 rows and turns it off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }

                            // An empty page-1 result shows the no-data layout with the image and
                            // text set in initView.
                            if(list.size() > 0){
                                vStatusSwitchLayout.showContentLayout();
                            }else{
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        }else{
                            handlerException(result);
                            // With no rows listed the failure layout is used. Otherwise the old
                            // rows stay visible.
                            if(adapter == null || adapter.getCount() == 0){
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
                // After a network error the existing rows, if any, stay on screen. The failure
                // layout appears only when there is nothing to show.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if(adapter == null || adapter.getCount() == 0){
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // The headers are built from the stored cookie. The TAG set below is what the event
        // handlers cancel by.
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 获取更多订单列表
     */
    private void getMoreOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/order/list";
        Map<String,String> params=new ArrayMap<>();
        params.put("orderStatus",status);

        // Integer division of the rows held gives the next page: 20 rows gives 20/10+1 = 3, after
        // pages 1 and 2. A short page such as 15 rows would give page 2 again, but any short page
        // has already disabled load-more.
        int page = adapter.getCount() / DEFAULT_PAGE_SIZE + 1;
        //页码
        params.put("offset",page+"");
        params.put("limit",String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ParseDataHandler<BaseResponseData> handler=new ParseDataHandler<>(mHandler,json);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json,BaseResponseData.class);
                        if("1".equals(data.getResultCode())){
                            data.setResponseObject(JsonUtil.parseMyOrderList(json));
                        }

                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        // The load-more footer is reset before the result is checked, so it is
                        // stopped on both success and failure.
                        vListView.stopLoadMore();
                        if("1".equals(result.getResultCode())){
                            List<MyOrder> list = (List<MyOrder>)result.getResponseObject();
                            if(adapter != null) {
                                // Appends in place rather than replacing, so rows from earlier
                                // pages are kept.
                                adapter.addMoreData(list);
                            }
                            // Applies the same last-page rule as page 1.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        }else{
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more leaves the rows and the load-more setting untouched; only the
                // footer is reset.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 取消订单请求
     * @param orderId
     */
    private void cancelOrderRequest(String orderId,String cancelReason) {
        // The progress dialog is dismissed in both the result path and the error path.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/service/order/cancel";
        Map<String,String> params=new ArrayMap<>();
        params.put("orderId",orderId);
        params.put("cancelReason",cancelReason);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                ParseDataHandler<BaseResponseData> handler=new ParseDataHandler<>(mHandler,json);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json,BaseResponseData.class);
                        if("1".equals(data.getResultCode())){

                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        if("1".equals(result.getResultCode())){
                            showToast("订单已取消");
                            // Every registered instance of this fragment, this one included,
                            // reloads its first page, so the cancelled order shows its new status.
                            EventBus.getDefault().post(new OrderChangeEvent());
                            // clear runs only after a successful cancel, not after a server-side
                            // failure or a network error.
                            if (mCancelOrderDialog != null) {
                                mCancelOrderDialog.clear();
                            }
                        }else{
                            handlerException(result);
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
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view is destroyed matches the cached view. The
        // fragment keeps receiving events while its view is detached and reattached.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Labels for order status codes. A code missing from this map yields null, so the status badge
     * shows no text.
     */
    private ArrayMap<String,String> orderTypeMap = new ArrayMap<String,String>(){
        {
            put("04","待发货");
            put("05","已发货");
            put("06","已取消");
            put("07","已完成");
        }
    };

    /**
     * Labels for pay status codes, used for the pay state text. An unknown code gives an empty
     * label in the same way.
     */
    private ArrayMap<String,String> payTypeMap = new ArrayMap<String,String>(){
        {
            put("01","待付款");
            put("02","已付款");
            put("03","部分付款");
            put("04","付款确认中");
        }
    };

    /**
     * Holds one order row's views. It is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    class ViewHolder{

        private TextView vOrderCode;
        private TextView vOrderState;
        private RecyclerView vRecyclerView;
        private TextView vProductNum;
        private TextView vPayState;
        private TextView vOrderPayTime;
        private TextView vProductNum2;
        private TextView vRealPayMoney;
        private TextView vFreight;
        private View vLayoutCancelOrder;

        public ViewHolder(View view) {
            vOrderCode = view.findViewById(R.id.tv_order_code);
            vOrderState = view.findViewById(R.id.tv_order_state);
            vRecyclerView = view.findViewById(R.id.recycler_view);
            // Each row's product strip is a horizontal RecyclerView. Its layout manager is set
            // once, when the row is first inflated.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vRecyclerView.setLayoutManager(layoutManager);
            vProductNum = view.findViewById(R.id.tv_product_num);
            vPayState = view.findViewById(R.id.tv_pay_state);
            vOrderPayTime = view.findViewById(R.id.tv_order_pay_time);
            vProductNum2 = view.findViewById(R.id.tv_product_num2);
            vRealPayMoney = view.findViewById(R.id.tv_real_pay_money);
            vFreight = view.findViewById(R.id.tv_freight);
            vLayoutCancelOrder = view.findViewById(R.id.layout_cancel_order);
        }
    }

    /**
     * Shows the product images of one order. getView builds a new one every time a row is bound.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder>{

        private List<MyOrder.Product> products;
        public ProductAdapter(List<MyOrder.Product> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            // A null product list counts as empty instead of failing.
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            MyOrder.Product product = products.get(position);
            // Each image URL is the product image appended to OSSConfig.IMAGE_URL_PRE. Glide is
            // bound to the application context, so loads follow the application's lifecycle and
            // not this fragment's. The default image covers both loading and failure.
            Glide.with(mainApplication)
                    .load( OSSConfig.IMAGE_URL_PRE + product.getProductImage())
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item,parent,false);
            return new MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder{

            private ImageView vProductImg;

            public MyViewHolder(View itemView) {
                super(itemView);
                vProductImg =  itemView.findViewById(R.id.img_product);
            }
        }
    }

    /**
     * Backs the order list. Its list is the one from the page-1 response; a refresh replaces it
     * and load-more extends it in place.
     */
    private class OrderAdapter extends BaseAdapter {

        private List<MyOrder> list;

        private OrderAdapter(List<MyOrder> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Text, listeners and visibility below are set again on each bind, because a recycled
            // row may still carry another order's state.
            final MyOrder order = list.get(i);
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_order, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vOrderCode.setText(order.getOrderCode());
            holder.vOrderState.setText(orderTypeMap.get(order.getOrderStatus()));
            // The badge is red for "06", yellow for "04" and green for every other code.
            if (TextUtils.equals("06",order.getOrderStatus())) {//已取消订单
                holder.vOrderState.setBackgroundResource(R.drawable.round_rect_red);
            } else if (TextUtils.equals("04",order.getOrderStatus())) {//待发货订单
                holder.vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
            } else {
                holder.vOrderState.setBackgroundResource(R.drawable.round_rect_green);
            }
            List<MyOrder.Product>  products = order.getProducts();
            ProductAdapter adapter = new ProductAdapter(products);
            holder.vRecyclerView.setAdapter(adapter);
            holder.vProductNum.setText(getString(R.string.product_total_num,order.getTotalProductNum()));

            holder.vPayState.setText(payTypeMap.get(order.getPayStatus()));
            // Because && binds tighter than ||, this reads as (not cancelled and pay status "01")
            // or pay status "03". A "03" order gets the pay click whatever its order status.
            if (!TextUtils.equals("06",order.getOrderStatus()) && TextUtils.equals("01", order.getPayStatus())
                    || TextUtils.equals("03", order.getPayStatus())) {//未支付 或者 部分支付
                holder.vPayState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the collection screen with a CommitOrder holding only the order's
                        // id and code, the unpaid amount as total, and type "0".
                        Intent intent = new Intent(mContext, CollectMoneyActivity.class);
                        CommitOrder mCommitOrder = new CommitOrder();
                        mCommitOrder.setOrderId(order.getOrderId());
                        mCommitOrder.setOrderCode(order.getOrderCode());
                        intent.putExtra("order",mCommitOrder);
                        intent.putExtra("total",order.getNotpayMoney());
                        intent.putExtra("type","0");
                        startActivity(intent);
                    }
                });
            } else {
                // Cleared so that a recycled row from a payable order does not keep its pay click.
                holder.vPayState.setOnClickListener(null);
            }

            holder.vOrderPayTime.setText("下单时间：" + order.getOrderTime());
            holder.vProductNum2.setText(order.getTotalProductNum());
            String realPayMoney = format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()));
            // Wraps the integer part in <big>: 1234.5 is formatted as "1234.50" and shown as
            // ￥<big>1234</big>.50.
            holder.vRealPayMoney.setText(Html.fromHtml("￥<big>" + realPayMoney.substring(0, realPayMoney.indexOf("."))+"</big>" +realPayMoney.substring(realPayMoney.indexOf("."))));
            String freightMoney = format.format(NumFormatUtils.stringToDouble(order.getDeliveryFeeMoney()));
            // Freight uses the same split as the paid amount.
            holder.vFreight.setText(Html.fromHtml("￥<big>" + freightMoney.substring(0, freightMoney.indexOf("."))+"</big>" +freightMoney.substring(freightMoney.indexOf("."))));

            // The cancel button shows only for an order that is not cancelled and has pay status
            // "01". A partly paid order cannot be cancelled here.
            if (TextUtils.equals("06",order.getOrderStatus())) {
                holder.vLayoutCancelOrder.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("01", order.getPayStatus())) {//未支付
                    holder.vLayoutCancelOrder.setVisibility(View.VISIBLE);
                } else {
                    holder.vLayoutCancelOrder.setVisibility(View.GONE);
                }
            }

            // Set on every bind, even while hidden, so the click always carries this row's order
            // id.
            holder.vLayoutCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCancelOrderDialog(order.getOrderId());
                }
            });

            // Tapping the row opens the order details screen with the order's id and code.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,MyOrderDetailsActivity.class);
                    intent.putExtra("order_id",order.getOrderId());
                    intent.putExtra("order_code",order.getOrderCode());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Replaces the whole list for a page-1 reload and redraws.
         */
        public void notifyDataSetChanged(List<MyOrder> newList){
            this.list = newList;
            notifyDataSetChanged();
        }

        /**
         * Requires the current list to be non-null and to support addAll, because it is modified
         * in place.
         */
        public void addMoreData(List<MyOrder> moreList){
            this.list.addAll(moreList);
            notifyDataSetChanged();
        }
    }

}
