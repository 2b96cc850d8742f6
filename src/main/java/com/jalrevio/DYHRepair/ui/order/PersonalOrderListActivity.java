/*
 * Shows a paged list of sales orders, with a right-hand drawer for filtering them. On creation it
 * sends two independent POST requests: one loads the filter choices into two FilterViews in the
 * drawer, and one loads the first page of orders for the current filter and the "source" extra.
 * Each response goes through a ParseDataHandler. executeParseData turns the raw string into a
 * BaseResponseData, and onResult updates the views. The orderStatus and payType fields are shared
 * state: the reset and confirm buttons write them, and both list requests read them, so loading
 * more pages keeps the filter last applied. Two StatusSwitchLayouts switch the drawer and the list
 * between request, content, no-data and failure views.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Order;
import com.jalrevio.DYHRepair.model.OrderFilter;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.FilterView;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;

import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class PersonalOrderListActivity extends BaseActivity {

    /**
     * Sent as pageNumber in both list requests. It is also the test for the last page: a page with
     * fewer rows turns off load-more. The offset of the next page is the number of bound rows
     * divided by it.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private DrawerLayout vDrawerLayout;
    private View vRightDrawer;
    private StatusSwitchLayout vDrawerStatusLayout;
    private FilterView vFilterOrderStatus;
    private FilterView vFilterPayType;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private OtherOrderListAdapter adapter;
    /**
     * orderStatus and payType start null. Only the reset handler (which sets empty strings) and
     * the confirm handler (which sets the FilterViews' selected ids) change them. Each list
     * request reads them when it is built.
     */
    private String orderStatus;
    private String payType;
    /**
     * Gives every amount exactly two decimals, so a parsed 12.5 is shown as "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Read from the launching intent. It is forwarded unchanged to every list request and to
     * SearchOrderActivity.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_order_list);
        initToolBar(R.string.sale_order, R.string.filtrate, R.color.white);
        initView();
        setListener();
        // Neither request waits for the other. The list loads with whatever filter values are set
        // at this point, and the drawer fills in separately.
        getOrderFilterRequest();
        getOrderListRequest();
    }

    @Override
    protected void initView() {
        // Read before any request is built, because getOrderListRequest puts it into the request
        // parameters. It is null if the extra was not supplied.
        source = getIntent().getStringExtra("source");
        View vContent = findViewById(R.id.drawer_layout_content);
        vDrawerStatusLayout = (StatusSwitchLayout) findViewById(R.id.drawer_status_layout);
        // Wraps the drawer content, so the loading and failure states of the filter request can
        // replace it.
        vDrawerStatusLayout.setContentView(vContent);
        vDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        vRightDrawer = findViewById(R.id.right_drawer);
        vFilterOrderStatus = (FilterView) findViewById(R.id.filter_order_status);
        vFilterPayType = (FilterView) findViewById(R.id.filter_pay_type);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The list's switcher wraps the SwipeRefreshLayout, so loading, empty and failure views
        // cover both the list and its refresh gesture.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Refreshing is left to the SwipeRefreshLayout, which is why the XListView's own onRefresh
        // callback is empty. Auto load-more makes reaching the end of the list call onLoadMore.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_order_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_order_list);
    }

    @Override
    protected void setListener() {
        // vMenuText is the toolbar text that initToolBar labels with the filter string. Tapping it
        // slides the filter drawer in from the end edge, with animation.
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDrawerLayout.openDrawer(Gravity.END, true);
            }
        });

        // Retries the filter request after it fails. The request shows the drawer's loading view
        // again before it is sent.
        vDrawerStatusLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderFilterRequest();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDrawerLayout.closeDrawers();
            }
        });

        // Clears both selections and sends empty filter values. The drawer closes, and the first
        // page reloads under the loading view.
        findViewById(R.id.layout_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vFilterOrderStatus.resetSelected();
                vFilterPayType.resetSelected();
                orderStatus = "";
                payType = "";
                vDrawerLayout.closeDrawers();
                // Shows the loading view now. The success and failure paths of getOrderListRequest
                // then replace it with content, no-data or failure.
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });

        // Applies the ids currently selected in the drawer. These then feed both the first-page
        // request and later load-more requests.
        findViewById(R.id.layout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStatus = vFilterOrderStatus.getSelectId();
                payType = vFilterPayType.getSelectId();
                vDrawerLayout.closeDrawers();
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });

        // Swallows clicks while the filter conditions are loading
        vDrawerStatusLayout.getRequestLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens order search with the same source extra, so the search covers the same kind of
        // orders as this list.
        findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchOrderActivity.class);
                intent.putExtra("source", source);
                startActivity(intent);
            }
        });

        // A swipe reloads page one and replaces the adapter's list. Both response paths stop the
        // spinner.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderListRequest();
            }
        });

        // Only onLoadMore does anything, because pull-to-refresh on the XListView is turned off in
        // initView.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreOrderListRequest();
            }
        });

        // Retries the first page after a failure, with the loading view showing first.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }

    /**
     * 获取筛选条件
     */
    private void getOrderFilterRequest() {
        // Shows the drawer's loading view before sending. Its click listener swallows taps until
        // the filter response switches the drawer to content or failure.
        vDrawerStatusLayout.showRequestLayout();
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderCondition";
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("orderSource", "2");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The handler receives mHandler and the raw text. start() runs
                        // executeParseData, and its result is then passed to onResult.
                        ParseDataHandler<BaseResponseData> parseDataHandler =
                                new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(
                                new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                                    @Override
                                    public BaseResponseData executeParseData(String response) {
                                        BaseResponseData responseData =
                                                JsonUtil.toObject(response, BaseResponseData.class);
                                        // The filter conditions are parsed into the response
                                        // object only when the result code is "1". Otherwise
                                        // onResult takes the handlerException branch and never
                                        // reads the object.
                                        if ("1".equals(responseData.getResultCode())) {
                                            responseData.setResponseObject(
                                                    JsonUtil.parseOrderFilterCondition(response));
                                        }
                                        return responseData;
                                    }

                                    @Override
                                    public void onResult(BaseResponseData responseData) {
                                        if ("1".equals(responseData.getResultCode())) {
                                            OrderFilter orderFilter =
                                                    (OrderFilter) responseData.getResponseObject();
                                            // Shows the drawer content, then fills the status and
                                            // pay-type FilterViews, each with its own title
                                            // string.
                                            vDrawerStatusLayout.showContentLayout();
                                            vFilterOrderStatus.setDataToView(getString(R.string.order_status),
                                                    orderFilter.getOrderStatusArray());
                                            vFilterPayType.setDataToView(getString(R.string.pay_type),
                                                    orderFilter.getPayTypeArray());
                                        } else {
                                            // A server-side failure is reported through
                                            // handlerException. The drawer then shows its failure
                                            // view, and tapping that view retries.
                                            handlerException(responseData);
                                            vDrawerStatusLayout.showFailureLayout();
                                        }
                                    }
                                });
                        parseDataHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows the shared error message plus the drawer failure
                        // view, which can be tapped to retry.
                        showNetErrorInfo();
                        vDrawerStatusLayout.showFailureLayout();
                    }
                });
        // All three requests are built the same way: headers carrying the application's cookie,
        // the parameter map converted by Utils.getParams, and the activity's TAG.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private void getOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("orderStatus", orderStatus);
        map.put("payType", payType);
        // Always asks for the first page. Offsets look 1-based: after ten rows,
        // getMoreOrderListRequest asks for 10 / 10 + 1 = 2.
        map.put("pageOffset", "1");
        map.put("pageNumber", "" + DEFAULT_PAGE_SIZE);
        map.put("source", source);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The refresh spinner stops as soon as any response arrives, before
                        // parsing.
                        vSwipeRefreshLayout.setRefreshing(false);
                        ParseDataHandler<BaseResponseData> parseDataHandler =
                                new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(
                                new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                                    @Override
                                    public BaseResponseData executeParseData(String response) {
                                        BaseResponseData responseData =
                                                JsonUtil.toObject(response, BaseResponseData.class);
                                        if ("1".equals(responseData.getResultCode())) {
                                            List<Order> orderList = JsonUtil.parseOrderList(response);
                                            responseData.setResponseObject(orderList);
                                        }
                                        return responseData;
                                    }

                                    @Override
                                    public void onResult(BaseResponseData responseData) {
                                        if ("1".equals(responseData.getResultCode())) {
                                            List<Order> orderList =
                                                    (List<Order>) responseData.getResponseObject();
                                            // The first successful response creates and binds the
                                            // adapter. Later responses, from a refresh or a filter
                                            // change, swap in the new list through the adapter's
                                            // one-argument notifyDataSetChanged.
                                            if (adapter == null) {
                                                adapter = new OtherOrderListAdapter(orderList);
                                                vListView.setAdapter(adapter);
                                            } else {
                                                adapter.notifyDataSetChanged(orderList);
                                            }
                                            // Seven rows is below the page size, so load-more
                                            // turns off. Exactly ten rows keeps it on; if the next
                                            // page then comes back empty, getMoreOrderListRequest
                                            // turns it off.
                                            if (orderList.size() < DEFAULT_PAGE_SIZE) {
                                                vListView.setPullLoadEnable(false, 0);
                                            } else {
                                                vListView.setPullLoadEnable(true, 0);
                                            }
                                            // An empty first page shows the no-data view, with the
                                            // order-list image and the button text set in
                                            // initView.
                                            if (orderList.size() > 0) {
                                                vStatusSwitchLayout.showContentLayout();
                                            } else {
                                                vStatusSwitchLayout.showNoDataLayout();
                                            }
                                        } else {
                                            handlerException(responseData);
                                            // On a server-side failure the failure layout is shown
                                            // only before any list was ever bound; an existing list
                                            // is shown again, or the no-data layout if it is empty.
                                            if (adapter == null) {
                                                vStatusSwitchLayout.showFailureLayout();
                                            } else if (adapter.getCount() > 0) {
                                                vStatusSwitchLayout.showContentLayout();
                                            } else {
                                                vStatusSwitchLayout.showNoDataLayout();
                                            }
                                        }
                                    }
                                });
                        parseDataHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        vSwipeRefreshLayout.setRefreshing(false);
                        showNetErrorInfo();
                        // After a network error the failure view is shown when no rows are bound,
                        // whether there is no adapter or an empty one. Otherwise the rows already
                        // shown stay visible. A server failure behaves differently: it shows
                        // no-data for an empty adapter.
                        if (adapter == null || adapter.getCount() == 0) {
                            vStatusSwitchLayout.showFailureLayout();
                        } else {
                            vStatusSwitchLayout.showContentLayout();
                        }
                    }
                });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private void getMoreOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("orderStatus", orderStatus);
        map.put("payType", payType);
        // The page is derived from the rows already bound: 10 rows gives page 2, and 20 rows gives
        // page 3. This reads adapter.getCount(), so it expects a first page to have been bound
        // already.
        map.put("pageOffset", "" + (adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        map.put("pageNumber", "" + DEFAULT_PAGE_SIZE);
        map.put("source", source);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseDataHandler =
                                new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(
                                new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                                    @Override
                                    public BaseResponseData executeParseData(String response) {
                                        BaseResponseData responseData =
                                                JsonUtil.toObject(response, BaseResponseData.class);
                                        if ("1".equals(responseData.getResultCode())) {
                                            List<Order> orderList = JsonUtil.parseOrderList(response);
                                            responseData.setResponseObject(orderList);
                                        }
                                        return responseData;
                                    }

                                    @Override
                                    public void onResult(BaseResponseData responseData) {
                                        // Resets the load-more footer first, so it stops on
                                        // success and on server failure alike.
                                        vListView.stopLoadMore();
                                        if ("1".equals(responseData.getResultCode())) {
                                            List<Order> orderList =
                                                    (List<Order>) responseData.getResponseObject();
                                            // Appends the new rows to the list the adapter already
                                            // holds. With no adapter the rows are dropped, but the
                                            // load-more state below is still updated.
                                            if (adapter != null) {
                                                adapter.addMoreData(orderList);
                                            }
                                            // A short page turns load-more off. A full page leaves
                                            // it on for the next offset.
                                            if (orderList.size() < DEFAULT_PAGE_SIZE) {
                                                vListView.setPullLoadEnable(false, 0);
                                            } else {
                                                vListView.setPullLoadEnable(true, 0);
                                            }
                                        } else {
                                            // A server-side failure only reports the error. The
                                            // rows already bound and the load-more state stay as
                                            // they were.
                                            handlerException(responseData);
                                        }
                                    }
                                });
                        parseDataHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stops the footer and shows the network error message. The list and its
                        // load-more setting are left unchanged.
                        vListView.stopLoadMore();
                        showNetErrorInfo();
                    }
                });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first. Only a second press, with the drawer closed,
        // leaves through goBack.
        if (vDrawerLayout.isDrawerOpen(vRightDrawer)) {
            vDrawerLayout.closeDrawers();
        } else {
            goBack();
        }
    }

    /**
     * Binds order rows. It holds the list object it was given, not a copy, so addMoreData grows
     * the same list that came from the last first-page response.
     */
    private class OtherOrderListAdapter extends BaseAdapter {
        private List<Order> list;

        public OtherOrderListAdapter(List<Order> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports zero rows for a null list, so the list-state checks in the response handlers
            // work with an adapter that has no data.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null and getItemId always returns 0. getView reads rows
            // straight from the list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Order order = list.get(position);
            ViewHolder holder;
            // A new row view is inflated only when none is recycled. Its ViewHolder is stored in
            // the tag, so a reused view skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_other_order_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vClientName.setText(order.getStoreName());
            holder.vOrderState.setText(order.getOrderStatusName());
            holder.vClientAddress.setText(order.getDeliverAddress());
            holder.vOrderNumber.setText(order.getOrderId());
            holder.vOrderTime.setText(order.getOrderTime());
            // Both money fields arrive as strings. Each is converted by
            // NumFormatUtils.stringToDouble, formatted to two decimals and placed into
            // lable_money2; a value of "12.5" becomes "12.50".
            holder.vAmountPayable.setText(getString(R.string.lable_money2,
                    format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()))));
            holder.vAmountCommission.setText(getString(R.string.lable_money2,
                    format.format(NumFormatUtils.stringToDouble(order.getCommissionMoney()))));
            int orderStatusId;
            // Maps the status strings "1" through "8" to indexes 0 through 7. Any other string
            // maps to -1.
            switch (order.getOrderStatus()) {
                case "1":
                    orderStatusId = 0;
                    break;
                case "2":
                    orderStatusId = 1;
                    break;
                case "3":
                    orderStatusId = 2;
                    break;
                case "4":
                    orderStatusId = 3;
                    break;
                case "5":
                    orderStatusId = 4;
                    break;
                case "6":
                    orderStatusId = 5;
                    break;
                case "7":
                    orderStatusId = 6;
                    break;
                case "8":
                    orderStatusId = 7;
                    break;
                default:
                    orderStatusId = -1;
                    break;
            }
            // Indexes 6–7 get a green badge, 3–5 a red one and 0–2 a yellow one. For -1 no
            // background is set, so a recycled view keeps the badge from its previous row.
            switch (orderStatusId) {
                case 7:
                case 6:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
                case 5:
                case 4:
                case 3:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case 2:
                case 1:
                case 0:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                default:
                    break;
            }
            // A new listener is attached on every bind, capturing this position's order. It opens
            // the details screen with the order's id and order_type "1".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getId());
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference with a new list, unlike addMoreData, then calls the base
         * notifyDataSetChanged to redraw.
         */
        public void notifyDataSetChanged(List<Order> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends to the list held by the adapter, in place, and redraws. The first page
         * determines which list object this is.
         */
        public void addMoreData(List<Order> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the seven TextViews of one row layout so getView can fill them without searching
         * the view tree.
         */
        class ViewHolder {
            private TextView vClientName;
            private TextView vOrderState;
            private TextView vClientAddress;
            private TextView vOrderNumber;
            private TextView vOrderTime;
            private TextView vAmountPayable;
            private TextView vAmountCommission;

            public ViewHolder(View convertView) {
                vClientName = (TextView) convertView.findViewById(R.id.tv_client_name);
                vOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
                vClientAddress = (TextView) convertView.findViewById(R.id.tv_client_address);
                vOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                vOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                vAmountPayable = (TextView) convertView.findViewById(R.id.tv_amount_payable);
                vAmountCommission = (TextView) convertView.findViewById(R.id.tv_amount_commission);
            }
        }
    }
}
