/*
 * Shows the signed-in user's service orders as a paged, pull-to-refresh list, so one can be opened
 * for details or handed to another person. The first page is fetched on creation, on a swipe, on a
 * tap of the failure view and on an order-change event. Each refresh replaces the adapter's rows,
 * while auto load-more appends further pages to the same list. Both request paths POST to the same
 * endpoint, parse the reply through ParseDataHandler, and then switch StatusSwitchLayout between
 * its loading, content, empty and failure views. OrderAdapter draws each order, and two small
 * horizontal RecyclerView adapters draw its fault images or product images.
 */
package com.jalrevio.DYHRepair.ui.transferorder;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.OrderChangeEvent;
import com.jalrevio.DYHRepair.info.ServiceOrder;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.order.OrderDetailsActivity;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The queue, TAG, mHandler, mContext and mainApplication fields, and the helpers handlerException,
 * showNetErrorInfo and initToolBar, are not declared in this class, so they come from BaseActivity
 * or its ancestors.
 */
public class SelectOrderActivity extends BaseActivity {

    /**
     * Serves as the limit for later pages and as the test for whether more pages may exist: a
     * reply shorter than this ends load-more.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    private OrderAdapter adapter;
    /**
     * Always gives two fixed decimals, for example 3 becomes "3.00". The US symbols keep the
     * separator a '.' on any device locale, which the amount rendering in getView depends on.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Maps the order-status codes sent by the server to the labels shown on each row. The
     * double-brace block fills the map once, when the activity is constructed.
     */
    private ArrayMap<String, String> orderTypeMap = new ArrayMap<String, String>(){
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
     * initView must run before setListener, because the listeners are attached to the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_order);
        initToolBar("选择订单", "", R.color.white);
        initView();
        setListener();

        // Starts the first-page load right away. The status layout's initial state is whatever the
        // layout defines until the reply arrives.
        getOrderListRequest();
    }

    /**
     * Places the swipe container inside the status layout, so the switcher can swap the whole list
     * area for its empty, failure or loading views.
     */
    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) findViewById(R.id.listView);
        // The XListView's own pull refresh is off because SwipeRefreshLayout handles pull-down.
        // Only its load-more footer is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_order_list);
        // Replaces the empty-state button text with a "no related orders" message.
        vStatusSwitchLayout.getNoDataBtn().setText("暂无相关订单");
    }

    @Override
    protected void setListener() {
        // A swipe always reloads the first page, which replaces rows gathered by earlier load-more
        // calls.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderListRequest();
            }
        });

        // onRefresh stays empty because pull refresh on this list was turned off in initView.
        // onLoadMore drives paging.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreOrderListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view before retrying, so the failure view does not stay on
                // screen while the request runs.
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }

    /**
     * 订单变化后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshList(OrderChangeEvent event) {
        // A full loading view is shown only when there is nothing to keep on screen. Otherwise the
        // swipe spinner marks the reload over the existing rows.
        if (adapter == null || adapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        // Cancels every in-flight request tagged with TAG, including a pending load-more, so an
        // older reply cannot be delivered after the fresh first page.
        queue.cancelAll(TAG);
        getOrderListRequest();
    }

    /**
     * 获取第一页服务订单列表
     */
    private void getOrderListRequest() {
        // Uses the same endpoint and status filter as getMoreOrderListRequest. Only the offset
        // differs between the two.
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/list";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("orderStatus", "01");
        // The offset is a page number starting at 1, not a row index. The limit here matches
        // DEFAULT_PAGE_SIZE.
        params.put("offset", "1");
        params.put("limit", "10");
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The handler gets the raw text and the activity's mHandler. executeParseData
                // builds the result object, and onResult then applies it to the views once start()
                // has been called.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData data = JsonUtil.toObject(s, BaseResponseData.class);
                        // The order list is parsed only on result code "1". onResult reads the
                        // response object only in that same case.
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseServiceOrderList(s));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Clears the swipe spinner on every outcome, whether the request was
                        // triggered by a swipe or by an event.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(data.getResultCode())) {
                            List<ServiceOrder> list = (List<ServiceOrder>) data.getResponseObject();
                            // The first successful load creates and attaches the adapter. Later
                            // loads hand it a new list in place of its current one, so the rows go
                            // back to page one.
                            if (null == adapter) {
                                adapter = new OrderAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }

                            // A short page means the server has no more rows. For example, 7 rows
                            // disable load-more and hide the footer, while exactly 10 rows keep it
                            // enabled.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }

                            // An empty first page shows the no-data view rather than an empty
                            // list.
                            if (list.size() > 0) {//显示正常的布局
                                vStatusSwitchLayout.showContentLayout();
                            } else {//显示没有数据的布局
                                vStatusSwitchLayout.showNoDataLayout();
                            }

                        } else {
                            handlerException(data);
                            // The failure layout replaces the screen only when no rows are listed.
                            // Once rows exist, a server error leaves them in place after
                            // handlerException reports it.
                            if (null == adapter || adapter.getCount() == 0) {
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
                // A network error hides the list only when there is nothing to keep, as in the
                // result-code branch above.
                if (null == adapter || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        req.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        req.setParams(Utils.getParams(params));
        req.setTag(TAG);
        queue.add(req);
    }

    /**
     * 获取更多的服务订单列表
     */
    private void getMoreOrderListRequest() {
        // Requires that the adapter already exist. Load-more is enabled only after a first page of
        // at least DEFAULT_PAGE_SIZE rows has created it.
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/list";
        Map<String, String> params = new ArrayMap<>();
        params.put("orderStatus", "01");
        // Derives the next page number from the rows already loaded. For example, 10 rows give
        // page 10/10+1 = 2, and 20 rows give page 3.
        params.put("offset", (adapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing follows the same steps as the first-page request. Only onResult differs.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData data = JsonUtil.toObject(s, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseServiceOrderList(s));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Ends the footer's loading state on every reply, so a further load-more
                        // can start.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            List<ServiceOrder> list = (List<ServiceOrder>) data.getResponseObject();
                            // New rows are appended to the adapter's current list, and the footer
                            // is then enabled or disabled by the same short-page rule as the first
                            // page.
                            if (null != adapter) {
                                adapter.addMoreData(list);
                            }

                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            // A failed page leaves the loaded rows and the footer state as they
                            // were, and only reports the error.
                            handlerException(data);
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
        req.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        req.setParams(Utils.getParams(params));
        req.setTag(TAG);
        queue.add(req);
    }

    /**
     * Backs the XListView with the current list of ServiceOrder objects. getView rebinds every
     * field of each row.
     */
    private class OrderAdapter extends BaseAdapter {

        private List<ServiceOrder> list;

        private OrderAdapter(List<ServiceOrder> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports zero rows when no list has been set, which the activity's "nothing to keep"
            // checks rely on.
            return null == list ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through convertView, so every branch below sets visibility, text and
         * listeners explicitly. Otherwise a reused row would keep the previous order's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The order is captured as final so the click listeners below open this row's order,
            // not whichever order the view showed before.
            final ServiceOrder order = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_order, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vOrderCode.setText(order.getOrderCode());
            // A status code that is absent from orderTypeMap returns null from get.
            holder.vOrderState.setText(orderTypeMap.get(order.getOrderStatus()));
            // Status "07" gets a green badge, and every other status gets a yellow one.
            if (TextUtils.equals("07", order.getOrderStatus())) {
                holder.vOrderState.setBackgroundResource(R.drawable.round_rect_green);
            } else {
                holder.vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
            }

            holder.vContactName.setText(order.getCustomerName());
            holder.vContactPhone.setText(order.getCustomerMobile());
            holder.vClientAddress.setText(order.getServiceAddress());

            // Without a brand image the whole brand area is hidden. Otherwise Glide loads the
            // image from OSSConfig.IMAGE_URL_PRE plus the stored path, and shows the default
            // product image while loading or on error.
            if (TextUtils.isEmpty(order.getBrandImage())) {
                holder.vLayoutBrand.setVisibility(View.GONE);
            } else {
                holder.vLayoutBrand.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + order.getBrandImage())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image_product_default)
                        .placeholder(R.mipmap.image_product_default)
                        .into(holder.vBrandImage);
            }
            //加载产品列表
            if (TextUtils.equals("01", order.getOrderType())) {
                // Order type "01" lists fault images, and the count text uses their number. Other
                // types list products, and the count uses getTotalProductNum. Each branch hides
                // the strip when its list is empty.
                if (order.getTroubleImages().size() > 0) {
                    holder.vLayoutMultiProduct.setVisibility(View.VISIBLE);
                    TroubleAdapter adapter = new TroubleAdapter(order.getTroubleImages());
                    holder.vRecyclerView.setAdapter(adapter);
                    holder.vProductNum.setText(getString(R.string.image_total_num, order.getTroubleImages().size() + ""));
                } else {
                    holder.vLayoutMultiProduct.setVisibility(View.GONE);
                }
            } else {
                if (order.getProducts().size() > 0) {
                    holder.vLayoutMultiProduct.setVisibility(View.VISIBLE);
                    // A new RecyclerView adapter is built on each bind and set on the holder's
                    // strip, replacing the one left by a recycled row.
                    ProductAdapter adapter = new ProductAdapter(order.getProducts());
                    holder.vRecyclerView.setAdapter(adapter);
                    holder.vProductNum.setText(getString(R.string.product_total_num, order.getTotalProductNum()));
                } else {
                    holder.vLayoutMultiProduct.setVisibility(View.GONE);
                }
            }
            //加载故障描述
            if (TextUtils.isEmpty(order.getTroubleIntro())) {
                // The fault-description block appears only when there is text, so rows without one
                // take no space for it.
                holder.vLayoutTroubleIntro.setVisibility(View.GONE);
            } else {
                holder.vLayoutTroubleIntro.setVisibility(View.VISIBLE);
                holder.vTroubleIntro.setText(order.getTroubleIntro());
            }

            //付款状态
            if (TextUtils.equals("02", order.getPayStatus())) {
                // Only pay status "02" counts as paid. Every other value, including null, shows
                // unpaid.
                holder.vPayState.setText("已付款");
            } else {
                holder.vPayState.setText("未付款");
            }
            //服务费或者应付
            if (TextUtils.equals("01", order.getOrderType())) {
                // The same order-type test as the image strip picks the amount label: a service
                // fee for type "01", an amount due otherwise.
                holder.vRealPay.setText("服务费：");
            } else {
                holder.vRealPay.setText("应付：");
            }
            // The format uses US symbols, so DecimalFormat("0.00") always yields a '.', and
            // indexOf is safe there. The integer part is wrapped in <big> while the fraction stays
            // normal size. For example, 12.5 becomes "12.50", which renders as ￥<big>12</big>.50.
            String str = format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()));
            holder.vRealPayMoney.setText(Html.fromHtml("￥<big>" + str.substring(0, str.indexOf(".")) + "</big>" + str.substring(str.indexOf("."))));
            // The paid and still-owed amounts use the same big-integer, normal-fraction rendering
            // as the actual amount above.
            String alreadyMoney = format.format(NumFormatUtils.stringToDouble(order.getPayedMoney()));
            holder.vPartPayAlreadyMoney.setText(Html.fromHtml("￥<big>" + alreadyMoney.substring(0, alreadyMoney.indexOf(".")) + "</big>" + alreadyMoney.substring(alreadyMoney.indexOf("."))));
            String shouldMoney = format.format(NumFormatUtils.stringToDouble(order.getNotpayMoney()));
            holder.vPartPayStillNeedMoney.setText(Html.fromHtml("￥<big>" + shouldMoney.substring(0, shouldMoney.indexOf(".")) + "</big>" + shouldMoney.substring(shouldMoney.indexOf("."))));

            // Sends this order's id to TransferOrderActivity under "order_id". The listener is
            // reset on each bind because the view is recycled.
            holder.vTransferOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TransferOrderActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });

            // Tapping anywhere else on the row opens the order details with the order id and the
            // service address.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    intent.putExtra("address", order.getServiceAddress());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Swaps in the given list reference without copying it, then redraws. Later addMoreData
         * calls append to this same list.
         */
        public void notifyDataSetChanged(List<ServiceOrder> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the list the adapter already holds, so that list must be non-null and must
         * accept additions.
         */
        public void addMoreData(List<ServiceOrder> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views, so findViewById runs once per inflated row rather than on
         * every bind.
         */
        class ViewHolder {
            private TextView vOrderCode;//订单编号
            private TextView vOrderState;//订单状态
            private TextView vContactName;//联系人
            private TextView vContactPhone;//联系人电话
            private TextView vClientAddress;//客户地址

            private View vLayoutGoto;
            private ImageView vBrandImage;
            private View vLayoutBrand;
            private View vLayoutMultiProduct;
            private RecyclerView vRecyclerView;
            private TextView vProductNum;
            private View vLayoutTroubleIntro;
            private TextView vTroubleIntro;//故障描述

            private TextView vPayState;//是否已付款
            private TextView vRealPay;//服务费或应付标签
            private TextView vRealPayMoney;//实际支付金额
            private View vLayoutPartPay;
            private TextView vPartPayAlreadyMoney;//已支付金额
            private TextView vPartPayStillNeedMoney;//仍需支付金额

            private View vLayoutHandle;
            private TextView vTransferOther;//转接给他人

            public ViewHolder(View view) {
                this.vOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
                this.vOrderState = (TextView) view.findViewById(R.id.tv_order_state);
                this.vContactName = (TextView) view.findViewById(R.id.tv_contact_name);
                this.vContactPhone = (TextView) view.findViewById(R.id.tv_contact_phone);
                this.vClientAddress = (TextView) view.findViewById(R.id.tv_client_address);
                this.vLayoutGoto = view.findViewById(R.id.layout_goto);
                this.vBrandImage = (ImageView) view.findViewById(R.id.iv_brand_image);
                this.vLayoutBrand = view.findViewById(R.id.layout_brand);
                this.vLayoutMultiProduct = view.findViewById(R.id.layout_multi_product);
                this.vRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                // Each new holder gets a horizontal layout manager once. Binds only swap the
                // adapter.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                this.vRecyclerView.setLayoutManager(linearLayoutManager);
                this.vProductNum = (TextView) view.findViewById(R.id.tv_product_num);
                this.vLayoutTroubleIntro = view.findViewById(R.id.layout_trouble_intro);
                this.vTroubleIntro = (TextView) view.findViewById(R.id.tv_trouble_intro);
                this.vPayState = (TextView) view.findViewById(R.id.tv_pay_state);
                this.vRealPay = (TextView) view.findViewById(R.id.tv_real_pay);
                this.vRealPayMoney = (TextView) view.findViewById(R.id.tv_real_pay_money);
                this.vLayoutPartPay = view.findViewById(R.id.layout_part_pay);
                this.vPartPayAlreadyMoney = (TextView) view.findViewById(R.id.tv_part_pay_already_money);
                this.vPartPayStillNeedMoney = (TextView) view.findViewById(R.id.tv_part_pay_still_need_money);

                this.vLayoutHandle = view.findViewById(R.id.layout_handle);
                this.vTransferOther = (TextView) view.findViewById(R.id.tv_transfer_other);
            }
        }
    }

    /**
     * Shows a horizontal strip of fault images, where each list entry is an image path appended to
     * OSSConfig.IMAGE_URL_PRE.
     */
    private class TroubleAdapter extends RecyclerView.Adapter<TroubleAdapter.MyViewHolder> {

        private List<String> list;

        public TroubleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Images load through the application object and fall back to img_default while
            // loading or on failure.
            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + list.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);
        }

        @Override
        public int getItemCount() {
            // A null image list shows an empty strip instead of failing.
            return list != null ? list.size() : 0;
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
     * Same strip as TroubleAdapter and the same item layout, but each entry is a product whose
     * image path is read from the entity.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

        private List<ServiceOrder.ProductsEntity> products;

        public ProductAdapter(List<ServiceOrder.ProductsEntity> products) {
            this.products = products;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The product at this position supplies the image path. The URL prefix and fallbacks
            // match the fault-image strip.
            ServiceOrder.ProductsEntity product = products.get(position);
            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);
        }

        @Override
        public int getItemCount() {
            // A null product list yields an empty strip.
            return products != null ? products.size() : 0;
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
