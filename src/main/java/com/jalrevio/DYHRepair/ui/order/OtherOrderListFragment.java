/*
 * Shows a paged list of orders for order source "2", fetched from the order query endpoint and
 * filtered by an order status that arrives through EventBus. A first-page request fills or
 * replaces the adapter's list and chooses which status view to show: content, no data or failure.
 * A load-more request works out the next page from the row count and appends that page to the same
 * list. Both requests send the same parameters apart from the page offset, parse the reply through
 * ParseDataHandler, and treat result code "1" as success. The content view, the adapter and
 * orderStatus persist when the view is re-created, and EventBus registration lasts from the first
 * onCreateView until onDestroy.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.CancelOrderEvent;
import com.jalrevio.DYHRepair.event.ConfirmFilterOrderListEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Order;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherOrderListFragment extends BaseFragment {
    private XListView vListView;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    /**
     * Created on the first successful first-page reply and reused afterwards. It is null until
     * then, which is why several checks test it before reading its count.
     */
    private OtherOrderListAdapter adapter;
    /**
     * Sent as the orderStatus parameter on every request. It stays null until a
     * ConfirmFilterOrderListEvent for source "2" sets it.
     */
    private String orderStatus;
    /**
     * Serves both as the pageNumber sent with each request and as the full-page threshold: a reply
     * with fewer rows than this is taken as the last page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Renders money with exactly two decimals, so a value parsed as 12.5 shows as 12.50 and 3
     * shows as 3.00.
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    /**
     * Builds the fragment with no arguments; all its state comes from requests and events after
     * creation.
     */
    public static OtherOrderListFragment newInstance() {
        OtherOrderListFragment fragment = new OtherOrderListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mContentView, so inflation, view setup, listener wiring and
        // the first page request happen only on the first call. Later calls reuse the same view
        // with its list and adapter intact.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_other_order, container, false);
            initView();
            setListener();
            getOrderListRequest();
        }
        // A reused view can still be attached to an earlier container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // greenrobot EventBus throws when the same subscriber registers twice, and this method can
        // run more than once per fragment, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        // The status layout takes the swipe container as its content, so switching between the
        // content, request, failure and no-data views swaps the whole swipe area.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) mContentView.findViewById(R.id.listView);
        // Pull-to-refresh is left to the SwipeRefreshLayout, so the list's own refresh gesture is
        // off and its onRefresh callback below does nothing. Only automatic load-more is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_order_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_order_list);

    }

    @Override
    protected void setListener() {
        // A swipe reloads from page one, replacing the list rather than appending to it.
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

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }

    /**
     * Fetches page one with the current orderStatus and replaces whatever the adapter holds. It
     * serves the first load, swipe refresh, failure retry, filter changes and order-state changes.
     */
    private void getOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";

        Map<String,String> params = new ArrayMap<>();
        // The value "2" matches the source that refreshOrderList accepts.
        params.put("orderSrouce", "2");
        params.put("orderStatus",orderStatus);
        params.put("pageOffset", "1");                  //从1开始
        params.put("pageNumber", "" + DEFAULT_PAGE_SIZE);               // 每页10条

        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The spinner stops as soon as any reply arrives and before parsing, so it
                        // ends on success and on server errors alike.
                        vSwipeRefreshLayout.setRefreshing(false);
                        ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonString) {
                                BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                                // Only a result code of "1" gets the order list parsed. Otherwise
                                // no list is attached, and onResult passes the response to
                                // handlerException.
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseOrderList(jsonString));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                if ("1".equals(responseData.getResultCode())) {
                                    List<Order> orderList = (List<Order>) responseData.getResponseObject();
                                    // The first success creates and attaches the adapter. Later
                                    // successes swap in the new list, so earlier pages are dropped
                                    // rather than kept.
                                    if (adapter == null) {
                                        adapter = new OtherOrderListAdapter(orderList);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(orderList);
                                    }

                                    // Load-more stays on only after a full page. A reply of 7 rows
                                    // turns it off, while exactly 10 keeps it on; a later page
                                    // with fewer than 10 rows, including an empty one, then turns
                                    // it off.
                                    if (orderList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    //如果有数据则不显示被遮挡的图
                                    if (orderList.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(responseData);
                                    // When rows are on screen, a server-side error shows the last
                                    // shown rows again rather than covering them with the
                                    // failure view.
                                    if (adapter == null || adapter.getCount() == 0) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    } else {
                                        vStatusSwitchLayout.showContentLayout();
                                    }
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the spinner stops and the error is reported. Rows already
                // shown stay visible, and the failure view appears only when there is nothing to
                // show.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);

        queue.add(request);
    }

    /**
     * Fetches the page after the rows already shown and appends it. It reads adapter.getCount(),
     * so it relies on the adapter that a successful first-page request creates; load-more is
     * switched on only in those success paths.
     */
    private void getMoreOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";

        Map<String, String> params = new ArrayMap<>();
        params.put("orderSrouce", "2");
        params.put("orderStatus",orderStatus);
        // The next page number comes from the row count: 20 rows give 20 / 10 + 1 = 3. Load-more
        // stays on only after full pages, so the count is a multiple of 10 whenever this runs.
        params.put("pageOffset", "" + (adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        params.put("pageNumber", "" + DEFAULT_PAGE_SIZE);               // 每页10条

        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonString) {
                                BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseOrderList(jsonString));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                // The loading footer is ended first, so it stops on success and on
                                // server errors alike.
                                vListView.stopLoadMore();
                                if ("1".equals(responseData.getResultCode())) {
                                    List<Order> orderList = (List<Order>) responseData.getResponseObject();
                                    if (adapter != null) {
                                        // Appends into the adapter's current list object, which is
                                        // the last first-page result plus any pages already
                                        // appended.
                                        adapter.addMoreData(orderList);
                                    }
                                    if (orderList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    // A failed page leaves the shown rows and the load-more
                                    // setting unchanged; only the error handling runs.
                                    handlerException(responseData);
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here only ends the footer and reports the error, leaving the
                // list and the status view as they were.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);

        queue.add(request);
    }


    /**
     * POSTING runs this on the thread that posted the event, so the view calls inside assume the
     * event is posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshOrderList(ConfirmFilterOrderListEvent event) {
        if (TextUtils.equals("2", event.orderSrouce)) {
            orderStatus = event.orderStatus;
            // Pending requests with this fragment's tag are cancelled, so a reply for the old
            // filter, including an in-flight load-more, cannot land over the filtered list.
            queue.cancelAll(TAG);
            vStatusSwitchLayout.showRequestLayout();
            getOrderListRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOrderStateChange(CancelOrderEvent event){
        // Only cancellations where isDealer is false cause a reload. The spinner is switched on by
        // code because no swipe started it, and the reply handlers switch it off.
        if(!event.isDealer){
            vSwipeRefreshLayout.setRefreshing(true);
            getOrderListRequest();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here, rather than when the view goes, keeps events arriving while the kept
        // view waits to be reattached.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Binds each order to a row; its list reference is replaced on refresh and extended on
     * load-more.
     */
    private class OtherOrderListAdapter extends BaseAdapter {
        private List<Order> list;

        public OtherOrderListAdapter(List<Order> list) {
            this.list = list;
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
        public int getCount() {
            // A null list counts as empty, so the fragment's count checks still work before any
            // data is set.
            return list == null ? 0 : list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Order order = list.get(position);
            ViewHolder holder = null;
            // A new row inflates the layout and stores a ViewHolder in its tag. A recycled row
            // takes the holder back from the tag instead of looking its views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_order_list, parent, false);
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
            // Amounts arrive as strings. Each is converted to a double and formatted to two
            // decimals before being placed in the lable_money2 string.
            holder.vAmountPayable.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()))));
            holder.vAmountCommission.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(order.getCommissionMoney()))));

            // Status codes "1" to "8" map to 0 to 7 for the badge colour below. Any other code
            // leaves -1, and no background is set on this pass.
            int state = -1;
            switch (order.getOrderStatus()) {
                case "1":
                    state = 0;
                    break;
                case "2":
                    state = 1;
                    break;
                case "3":
                    state = 2;
                    break;
                case "4":
                    state = 3;
                    break;
                case "5":
                    state = 4;
                    break;
                case "6":
                    state = 5;
                    break;
                case "7":
                    state = 6;
                    break;
                case "8":
                    state = 7;
                    break;
            }
            // Badge colour by status: yellow, red, then green
            switch (state) {
                case 0:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case 1:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case 2:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case 3:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case 4:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case 5:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case 6:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
                case 7:
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
            }

            // The listener is set on every bind, so a recycled row opens the order it now shows.
            // The detail screen receives the order's id and order_type "1".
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
         * Replaces the backing list with a new page-one result and redraws the rows.
         */
        public void notifyDataSetChanged(List<Order> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends a further page to the current list in place and redraws, so it needs a list to
         * already be set.
         */
        public void addMoreData(List<Order> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's text views once per inflated row, so recycled rows skip findViewById.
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
