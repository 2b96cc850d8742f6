/*
 * Shows a paged list of orders. The first page comes from a POST to the order query endpoint, and
 * later pages are appended when the list reaches its end. The filter fields orderStatus and
 * payType are set by ConfirmFilterOrderListEvent and go into every request, and a CancelOrderEvent
 * with isDealer set reloads the first page. After each response, a StatusSwitchLayout switches
 * among the loading, content, no-data and failure screens. The inner adapter owns the row list
 * that both requests update, and tapping a row or its discount button opens
 * SalesOrderDetailsActivity with the order's id.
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

public class SelfOrderFragment extends BaseFragment {
    public static final String APPLY_SPZ = "1";
    public static final String APPLY_SPWC = "2";
    public static final String APPLY_BH = "3";
    public static final String VERIFY_WHX = "1";
    public static final String VERIFY_BFHX = "2";
    public static final String VERIFY_YHX = "3";
    /**
     * Rows per page, sent as pageNumber; any page that returns fewer rows than this turns off
     * loading more.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Two fixed decimals for the amount payable: for example 12.5 becomes "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Filter values sent with every request; both stay null until the first
     * ConfirmFilterOrderListEvent whose orderSrouce is "1" arrives.
     */
    private String orderStatus;
    private String payType;
    /**
     * Created by the first successful first-page load and reused after that;
     * getMoreOrderListRequest derives its page number from this adapter's row count.
     */
    private SelfOrderListAdapter adapter;

    public static SelfOrderFragment newInstance() {
        return new SelfOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When mContentView already exists from an earlier call, the inflate, listener setup and
        // first request are skipped, so the list is fetched only once here.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_self_order, container, false);
            initView();
            setListener();
            getOrderListRequest();
        }
        // A reused view may still be attached to its old container, and Android allows a view only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // EventBus throws if the same subscriber registers twice, and this method can run again on
        // the same instance, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = mContentView.findViewById(R.id.swipe);
        // The status layout swaps the swipe container in and out against its loading, empty and
        // failure screens.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = mContentView.findViewById(R.id.listView);
        // Pull-to-refresh comes from the SwipeRefreshLayout, so the list's own header refresh is
        // off, while reaching the bottom still triggers onLoadMore.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_order_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_order_list);
    }

    @Override
    protected void setListener() {
        // A swipe reloads from page one, replacing every row shown.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderListRequest();
            }
        });
        // Only load-more is handled; the list's refresh callback is empty because its pull refresh
        // is disabled.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }
            
            @Override
            public void onLoadMore() {
                getMoreOrderListRequest();
            }
        });
        // Tapping the failure screen shows the loading screen and retries the first page.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }

    /**
     * Fetches page one for the current filters and replaces whatever rows the adapter holds;
     * called on first show, swipe, failure retry and both events.
     */
    private void getOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";
        Map<String, String> map = new ArrayMap<>();
        // orderSrouce is always "1" here, the same value refreshOrderList checks before accepting
        // a filter event.
        map.put("orderSrouce", "1");
        map.put("orderStatus", orderStatus);
        map.put("payType", payType);
        map.put("pageOffset", "1");
        map.put("pageNumber", DEFAULT_PAGE_SIZE+"");
        // The request body is built from the map through Utils.getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The spinner is cleared on every response or error, including refreshes started
                // by onOrderStateChange.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Order> list = JsonUtil.parseOrderList(result);
                            baseResponseData.setResponseObject(list);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            List<Order> list = (List<Order>)data.getResponseObject();
                            // The first success creates the adapter; later ones swap in the new
                            // list, dropping any pages loaded before.
                            if (adapter == null) {
                                adapter = new SelfOrderListAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }
                            // A short page means no more data: for example, 7 rows turns load-more
                            // off, while exactly 10 keeps it on, and the next load-more may then
                            // return 0 rows and turn it off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(data);
                            // The failure screen only replaces the list when no rows are shown.
                            // Otherwise the old rows are shown again and only the error handling
                            // runs.
                            if (adapter == null || adapter.getCount() == 0) {
                                vStatusSwitchLayout.showFailureLayout();
                            } else {
                                vStatusSwitchLayout.showContentLayout();
                            }
                        }
                    }
                });
                // Parsing and the result callback run through ParseDataHandler with the fragment's
                // mHandler; onResult is where the views are updated.
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // As with a server-side failure, a network error also shows the failure screen
                // when an adapter exists but holds no rows.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        // Each request carries the session cookie in its headers, and the TAG lets
        // refreshOrderList cancel requests that are still pending.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()) );
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Fetches the next page under the same filters and appends it to the rows already shown; it
     * reads the adapter's row count to choose the page.
     */
    private void getMoreOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";
        Map map = new ArrayMap<>();
        map.put("orderSrouce", "1");
        map.put("orderStatus", orderStatus);
        map.put("payType", payType);
        // pageOffset is 1-based, as the first request sends "1": with 20 rows loaded, 20/10+1
        // gives page 3.
        map.put("pageOffset", adapter.getCount()/DEFAULT_PAGE_SIZE+1+"");
        map.put("pageNumber", DEFAULT_PAGE_SIZE+"");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String content) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(content, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Order> list = JsonUtil.parseOrderList(content);
                            baseResponseData.setResponseObject(list);
                        }
                        return baseResponseData;
                    }
                    @Override
                    public void onResult(BaseResponseData result) {
                        // The footer's loading state ends before the result code is checked, so it
                        // stops on success and on server errors alike.
                        vListView.stopLoadMore();
                        if ("1".equals(result.getResultCode())) {
                            List<Order> list = (List<Order>)result.getResponseObject();
                            if (adapter != null) {
                                // Rows are appended in place to the adapter's current list.
                                adapter.addMoreData(list);
                            }
                            // Same end-of-data rule as the first page: fewer than 10 new rows
                            // disables further loading.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false,0);
                            } else {
                                vListView.setPullLoadEnable(true,0);
                            }
                        } else {
                            // On a server error the loaded rows and the current screen are left as
                            // they are.
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only stops the footer and shows a message; the rows stay.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()) );
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Handles filter changes: only events for orderSrouce "1" apply, and the chosen values are
     * stored so that swipe refresh and load-more reuse them. It runs on the posting thread, so the
     * view calls here need the event to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshOrderList(ConfirmFilterOrderListEvent event) {
        if (TextUtils.equals("1", event.orderSrouce)) {
            orderStatus = event.orderStatus;
            payType = event.payType;
            // Pending requests tagged TAG are cancelled, then the loading screen is shown and the
            // first page is fetched with the new values.
            queue.cancelAll(TAG);
            vStatusSwitchLayout.showRequestLayout();
            getOrderListRequest();
        }
    }

    /**
     * Reloads page one when a CancelOrderEvent has isDealer set. The swipe spinner is turned on by
     * hand because no swipe started this refresh, and the request's listeners clear it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOrderStateChange(CancelOrderEvent event) {
        if (event.isDealer) {
            vSwipeRefreshLayout.setRefreshing(true);
            getOrderListRequest();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so that EventBus stops delivering events to a fragment being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Holds the rows of the list: a first-page load replaces the list reference, and load-more
     * grows it in place.
     */
    private class SelfOrderListAdapter extends BaseAdapter {

        private List<Order> list;

        private SelfOrderListAdapter(List<Order> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which the failure-screen checks in both request
            // listeners read as no rows shown.
            return list == null ? 0 : list.size();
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
            ViewHolder holder;
            final Order order = list.get(position);
            // Rows are recycled: a new row inflates the layout and keeps its ViewHolder in the
            // tag, while a recycled one reads it back. Listeners and the discount layout's
            // visibility are set again on every call, because a recycled row still carries them
            // from its previous order.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_order_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vClientName.setText(order.getStoreName());
            holder.vOrderState.setText(order.getOrderStatusName());
            holder.vOrderTime.setText(order.getOrderTime());
            // The raw amount is parsed to a double, formatted to two decimals and placed into the
            // lable_money2 string, so "12.5" shows as "12.50" inside it.
            holder.vAmountPayable.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()))));
            // Status codes "1" to "3" get a yellow badge, "4" to "6" red, and "7" or "8" green.
            switch (order.getOrderStatus()) {
                case "1":
                case "2":
                case "3":
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case "4":
                case "5":
                case "6":
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case "7":
                case "8":
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
            }
            // The default tap opens the order details with order_type "1"; the discount branches
            // below may replace this listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getId());
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                }
            });

            // Orders without an applyId can show an "apply discount" action only when their status
            // is "8" and their verifyStatus is "1". Orders with an applyId always show the
            // discount-record action. That row opens the discount (extra "apply_id") instead of the
            // order details, replacing the click listener set just above.
            if (TextUtils.isEmpty(order.getApplyId())) {
                if (TextUtils.equals("8", order.getOrderStatus()) && TextUtils.equals("1", order.getVerifyStatus())) {
                    holder.vDiscountLayout.setVisibility(View.VISIBLE);
                    // The green "apply discount" button opens the details with status "1" in
                    // addition to the order and apply ids.
                    holder.vDiscount.setText(getString(R.string.apply_discount));
                    holder.vDiscount.setTextColor(getResources().getColor(R.color.main_color));
                    holder.vDiscount.setBackgroundResource(R.drawable.selector_shape_green);
                    holder.vDiscount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                            intent.putExtra("order_id", order.getId());
                            intent.putExtra("apply_id", order.getApplyId());
                            intent.putExtra("status", "1");
                            startActivity(intent);
                        }
                    });
                    // This listener replaces the default one set above, so these rows open
                    // the discount.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                            intent.putExtra("order_id", order.getId());
                            intent.putExtra("apply_id", order.getApplyId());
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.vDiscountLayout.setVisibility(View.GONE);
                }
            } else {
                // Orders with an applyId show a gray discount-record button. vWorkReading is
                // visible only when applyStatus is "1"; otherwise it is INVISIBLE rather than
                // GONE, so it keeps its space in the row.
                holder.vDiscountLayout.setVisibility(View.VISIBLE);
                holder.vDiscount.setText(getString(R.string.discount_record));
                holder.vDiscount.setTextColor(getResources().getColor(R.color.font_color_666));
                holder.vDiscount.setBackgroundResource(R.drawable.selector_shape_gray);
                if (TextUtils.equals("1", order.getApplyStatus())) {
                    holder.vWorkReading.setVisibility(View.VISIBLE);
                } else {
                    holder.vWorkReading.setVisibility(View.INVISIBLE);
                }
                // The discount-record button adds status "1" to the extras, while the row tap
                // below sends only the two ids.
                holder.vDiscount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                        intent.putExtra("order_id", order.getId());
                        intent.putExtra("apply_id", order.getApplyId());
                        intent.putExtra("status", "1");
                        startActivity(intent);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                        intent.putExtra("order_id", order.getId());
                        intent.putExtra("apply_id", order.getApplyId());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Replaces the row list with the given one and redraws; used by the first-page load.
         */
        public void notifyDataSetChanged(List<Order> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends to the current list in place and redraws, so the list held must accept addAll.
         */
        public void addMoreData(List<Order> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches each row's child views once per inflated row, so getView skips repeated
         * findViewById lookups.
         */
        class ViewHolder {
            private TextView vClientName,
                    vOrderState,
                    vOrderTime,
                    vAmountPayable,
                    vDiscount,
                    vWorkReading;
            private View vDiscountLayout;

            public ViewHolder(View rootView) {
                vClientName = rootView.findViewById(R.id.tv_client_name);
                vOrderState = rootView.findViewById(R.id.tv_order_state);
                vOrderTime = rootView.findViewById(R.id.tv_order_time);
                vAmountPayable = rootView.findViewById(R.id.tv_amount_payable);
                vDiscountLayout = rootView.findViewById(R.id.layout_discount);
                vDiscount = rootView.findViewById(R.id.tv_discount);
                vWorkReading = rootView.findViewById(R.id.tv_work_reading);
            }
        }
    }
}
