/*
 * Shows a paged list of car-purchase orders fetched by POST from the server, twenty rows per
 * request. onCreate sets up the views and listeners, then loads the first page. Swipe-to-refresh
 * and taps on the failure or no-data screens reload page one, while the list's load-more gesture
 * appends the next page. Both loaders hand the raw response to a ParseDataHandler whose callback
 * builds a BaseResponseData in executeParseData and updates the views in onResult, with result
 * code "1" meaning success. The inner adapter holds the rows both loaders share, and its count
 * sets the next page offset and decides whether an error hides the list.
 */
package com.jalrevio.DYHRepair.ui.car_sales;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.CarSalesOrder;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

/**
 * 购车订单列表
 */

public class CarSalesOrderListActivity extends BaseActivity {
    /**
     * Sent as pageNumber, this is also the threshold for further pages: a page shorter than this
     * is treated as the last one. It is also the divisor for the next page offset.
     */
    private static final int PAGE_NUMBER = 20;

    /**
     * Set in onCreate and used only by the adapter to inflate row views, so it must be assigned
     * before any rows are bound.
     */
    private LayoutInflater mInflater;

    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;
    private SwipeRefreshLayout vSwipeRefreshLayout;

    /**
     * Stays null until the first successful first-page load. The error paths treat null the same
     * as an empty list.
     */
    private OrderListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_car_sales_order_list);

        // Toolbar titled with the car sales order string, with white as its colour resource.
        initToolBar(R.string.car_sales_order, 0, R.color.white);

        initView();

        setListener();

        getOrderListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // XListView's own pull-to-refresh is switched off, and refreshing goes through the
        // SwipeRefreshLayout listener instead. The list keeps only its load-more footer.
        vListView.setPullRefreshEnable(false);

        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // The status layout switches between this content, which is the swipe layout wrapping the
        // list, and its request, failure and no-data views.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
    }


    @Override
    protected void setListener() {

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Appends the next page. This relies on mAdapter already existing, because the
                // offset is computed from its count.
                getMoreOrderListRequest();
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading view before retrying, so the failure screen is not left up
                // while the request runs; the no-data handler below does the same.
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
        vStatusSwitchLayout.getNoDataLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });
    }


    /**
     * 获取购车订单列表(第一页)
     */
    private void getOrderListRequest() {
        // Always asks for page 1 (the offset is 1-based), so every refresh replaces the whole list
        // rather than adding to it.
        String uri = HttpHelper.HTTP_URL + "/inter/carOrder/getCarOrderList";
        Map<String, String> params = new ArrayMap<>();
        params.put("pageOffset", "1");
        params.put("pageNumber", String.valueOf(PAGE_NUMBER));

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The list is parsed only when the result code is "1". On any other code,
                        // responseObject is left unset, so onResult reads it only in the success
                        // branch.
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String resultJson) {
                                BaseResponseData data = JsonUtil.toObject(resultJson, BaseResponseData.class);
                                if ("1".equals(data.getResultCode())) {
                                    data.setResponseObject(JsonUtil.parseCarSalesOrderList(resultJson));
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                // Stops the swipe spinner whatever the outcome, including for the
                                // initial load and retries.
                                vSwipeRefreshLayout.setRefreshing(false);
                                if ("1".equals(result.getResultCode())) {
                                    List<CarSalesOrder> list = (List<CarSalesOrder>) result.getResponseObject();
                                    // The first success creates the adapter and attaches it to the
                                    // list. Later refreshes swap the new list into the same
                                    // adapter through its list-taking overload.
                                    if (mAdapter == null) {
                                        mAdapter = new OrderListAdapter(list);
                                        vListView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged(list);
                                    }
                                    // An empty first page shows the no-data screen, which retries
                                    // when tapped.
                                    if (list.size() == 0) {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    } else {
                                        vStatusSwitchLayout.showContentLayout();
                                    }

                                    // For example, 20 rows back keeps load-more on, while 13 rows
                                    // means this was the last page and turns it off.
                                    if (list.size() < PAGE_NUMBER) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    handlerException(result);
                                    // The failure layout covers the list only when no rows are
                                    // listed; otherwise an error shows the rows again and only
                                    // reports it.
                                    if (mAdapter == null || mAdapter.getCount() == 0) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    } else {
                                        vStatusSwitchLayout.showContentLayout();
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
                // A network error follows the same rule as a server error: the failure screen
                // appears only when no rows are listed.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });

        // Every request carries headers built from the application cookie. It is tagged with TAG,
        // which Volley uses to cancel requests as a group.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 获取购车订单列表(更多数据)
     */
    private void getMoreOrderListRequest() {
        String uri = HttpHelper.HTTP_URL + "/inter/carOrder/getCarOrderList";
        Map<String, String> params = new ArrayMap<>();
        // The next 1-based page comes from how many rows are loaded: 20 rows gives 20/20+1 = 2,
        // and 40 rows gives 3.
        params.put("pageOffset", String.valueOf(mAdapter.getCount() / PAGE_NUMBER + 1));
        params.put("pageNumber", String.valueOf(PAGE_NUMBER));

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String resultJson) {
                                BaseResponseData data = JsonUtil.toObject(resultJson, BaseResponseData.class);
                                if ("1".equals(data.getResultCode())) {
                                    data.setResponseObject(JsonUtil.parseCarSalesOrderList(resultJson));
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                // Ends the footer's loading state before either outcome is
                                // handled, so the next load-more can start.
                                vListView.stopLoadMore();
                                if ("1".equals(result.getResultCode())) {
                                    List<CarSalesOrder> list = (List<CarSalesOrder>) result.getResponseObject();
                                    // Appends with addAll on the adapter's current list, so that
                                    // list must be mutable.
                                    mAdapter.addMoreData(list);

                                    if (list.size() < PAGE_NUMBER) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    // On a server error the loaded rows and the load-more setting
                                    // are left as they were.
                                    handlerException(result);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure during load-more leaves the rows and the status layout
                // unchanged, and only reports the error.
                showNetErrorInfo();
                vListView.stopLoadMore();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }


    /**
     * Holds the rows for both loaders. The first-page loader replaces the list reference, and the
     * load-more loader appends to it.
     */
    private class OrderListAdapter extends BaseAdapter {
        private List<CarSalesOrder> list;

        private OrderListAdapter(List<CarSalesOrder> list) {
            this.list = list;
        }

        public void notifyDataSetChanged(List<CarSalesOrder> list) {
            // Keeps the given list itself rather than copying it, so later appends go into that
            // same list.
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<CarSalesOrder> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is what the failure checks rely on.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; getView reads the list directly instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View view;
            // Looks up the order before inflating or reusing a view, because both branches bind it
            // below.
            final CarSalesOrder order = list.get(i);
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_car_sales_order, viewGroup, false);
                holder.vStoreName = (TextView) view.findViewById(R.id.store_name);
                holder.vOrderMoney = (TextView) view.findViewById(R.id.order_money);
                holder.vOrderTime = (TextView) view.findViewById(R.id.order_time);
                // The holder is stored as the view's tag, so recycled views skip the findViewById
                // lookups.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.vStoreName.setText(order.getStoreName());
            holder.vOrderMoney.setText(order.getRealPayMoney());
            holder.vOrderTime.setText(order.getOrderTime());

            // The listener is set again on every bind, so a recycled row opens the order now shown
            // at this position rather than its previous one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    // Every row on this screen passes the fixed order type "1" together with its
                    // order id.
                    intent.putExtra("order_type", "1");
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Caches the three text views of one row layout.
         */
        class ViewHolder {
            TextView vStoreName;
            TextView vOrderMoney;
            TextView vOrderTime;
        }
    }

}
