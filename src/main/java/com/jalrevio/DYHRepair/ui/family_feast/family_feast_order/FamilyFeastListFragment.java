/*
 * Shows a paged list of feast orders for one verification status, fetched by POST from the server.
 * newInstance stores the status; onCreateView builds the view once, wires the listeners and
 * requests page one. Swipe refresh and a tap on the failure layout both reload page one and
 * replace the adapter's rows, while the list's load-more callback requests the next page and
 * appends it. Each response goes through ParseDataHandler, and the parsed result decides which
 * status layout shows and whether load-more stays enabled. Tapping a row opens the details screen
 * for that order's id.
 */
package com.jalrevio.DYHRepair.ui.family_feast.family_feast_order;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.FeastOrder;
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

public class FamilyFeastListFragment extends BaseFragment {

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    private FeastOrderAdapter mAdapter;

    /**
     * Verification status this page filters by; initView reads it from the arguments, and every
     * request sends it as verifyStatus.
     */
    private String status;

    /**
     * Rows asked for per page; a page that returns fewer rows than this turns load-more off.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * The status goes under the "status" key, which initView reads back through getArguments, so
     * instances should be created here.
     */
    public static Fragment newInstance(String status) {
        Fragment fragment = new FamilyFeastListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContentView survives view recreation, so the layout is built and the first request sent
        // only once; coming back to the fragment reuses the old view and rows without reloading.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_family_feast_order, container, false);
            initView();
            setListener();
            getFeastOrderListRequest();
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        status = getArguments().getString("status");
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        // The status layout switches between this swipe layout as content and its own request,
        // no-data and failure layouts.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) mContentView.findViewById(R.id.listView);
        // The list's own pull-to-refresh is off because the SwipeRefreshLayout handles refresh;
        // paging comes only from auto load-more.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFeastOrderListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreFeastOrderListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request layout is shown before the retry so the failure layout is not left
                // up while loading.
                vStatusSwitchLayout.showRequestLayout();
                getFeastOrderListRequest();
            }
        });
    }

    /**
     * 获取家宴订餐列表
     */
    private void getFeastOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/dealerOrde/getFeastOrderList";

        Map<String, String> map = new ArrayMap<>();
        map.put("verifyStatus", status);
        // The first load always asks for page 1; pageOffset is a 1-based page number, not a row
        // offset.
        map.put("pageOffset", 1 + "");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                // The spinner stops as soon as any response arrives, before parsing and whatever
                // the result code.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        // A result code of "1" means success, and only then is the order list
                        // parsed into responseObject; on other codes it stays as deserialized.
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseFeastOrderList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            List<FeastOrder> list = (List<FeastOrder>) data.getResponseObject();
                            // The first success creates and attaches the adapter; later refreshes
                            // replace its list, so rows appended by load-more are dropped.
                            if (mAdapter == null) {
                                mAdapter = new FeastOrderAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged(list);
                            }

                            //设置是否能加载更多
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // A successful but empty page shows the no-data layout instead of an
                            // empty list.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(data);
                            // On a server error the failure layout appears only if nothing was
                            // ever shown; an existing list stays visible after a failed refresh.
                            if (mAdapter == null) {
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // A network error also shows the failure layout when the adapter exists but holds
                // no rows.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // The same header, cookie and TAG setup is used for both requests.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 获取更多家宴订餐列表
     */
    private void getMoreFeastOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/dealerOrde/getFeastOrderList";

        Map<String, String> map = new ArrayMap<>();
        map.put("verifyStatus", status);
        // The next page number comes from the rows already held, using integer division: 20 rows
        // gives 20/10+1 = 3. This reads mAdapter, so it relies on a first load having succeeded.
        map.put("pageOffset", (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseFeastOrderList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // The load-more footer is reset first, on success or server error alike.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            List<FeastOrder> list = (List<FeastOrder>) data.getResponseObject();
                            if (mAdapter != null) {
                                // New rows are appended to the current list rather than replacing
                                // it.
                                mAdapter.addMoreData(list);
                            }

                            //设置是否能加载更多
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();
            }
        }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure on load-more keeps the rows already shown and only resets the
                // footer.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Holds the list object from the last full load; addMoreData adds to that same object.
     */
    private class FeastOrderAdapter extends BaseAdapter {

        private List<FeastOrder> list;

        private FeastOrderAdapter(List<FeastOrder> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the error handler's empty check relies on.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from the list in getView, so getItem and getItemId are not
            // used to find an order.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FeastOrder order = list.get(position);
            ViewHolder holder;
            // New row views are inflated with a ViewHolder in their tag; recycled views reuse the
            // holder so findViewById runs once per view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_feast_order, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vName.setText(order.getCustomerName());
            holder.vDate.setText(getString(R.string.family_feast_date) + order.getFeastTime());
            holder.vAddress.setText(order.getCustomerAddress());

            holder.vOrderState.setText(order.getVerifyStatusName());
            // "1" gets the yellow badge and "0", "2" or "3" the green one; any other code leaves
            // whatever background the inflated or recycled view already has.
            switch (order.getVerifyStatus()) {
                case "1":
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case "0":
                case "2":
                case "3":
                    holder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
            }

            // The listener is set again on every bind so the captured order matches the row now
            // shown in a recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FamilyFeastOrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Replaces the held list reference with the fresh page-one list, then redraws.
         */
        public void notifyDataSetChanged(List<FeastOrder> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<FeastOrder> list) {
            // Adds in place to the held list, so the list object from the first response grows
            // with each page.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the four text views of one row layout.
         */
        class ViewHolder {

            private TextView vName;
            private TextView vDate;
            private TextView vAddress;
            private TextView vOrderState;

            public ViewHolder(View view) {
                vName = (TextView) view.findViewById(R.id.tv_name);
                vDate = (TextView) view.findViewById(R.id.tv_date);
                vAddress = (TextView) view.findViewById(R.id.tv_address);
                vOrderState = (TextView) view.findViewById(R.id.tv_order_state);
            }
        }
    }
}
