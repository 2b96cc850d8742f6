/*
 * Shows the settled commission orders in a paged, pull-to-refresh list grouped under sticky
 * headers, with the total settled amount in the list's top header view. onCreateView inflates the
 * layout once and then runs initView, setListener and the first load in that order, because the
 * listeners and the load use the views that initView looks up. getSettledCommissionList fetches
 * page 1 and replaces the list, while getMoreSettledCommissionList fetches the page after
 * pageOffset and appends it. Both advance pageOffset only on success. StatusSwitchLayout swaps
 * between the request, content, no-data and failure layouts, and the failure layout is shown only
 * while no adapter exists yet.
 */
package com.jalrevio.DYHRepair.ui.commission;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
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
import com.jalrevio.DYHRepair.model.CommissionOrder;
import com.jalrevio.DYHRepair.model.SettledCommission;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersAdapter;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 已结算佣金
 */

public class AlreadySettlementFragment extends BaseFragment{
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StickyListHeadersListView vListView;
    private TextView vSettledMoney;
    /**
     * Last page fetched successfully: 0 until the first load succeeds, set to 1 by each successful
     * refresh, and raised by one on each successful load-more, so a failed load-more asks for the
     * same page again.
     */
    private int pageOffset = 0;
    /**
     * Page size sent as pageNumber; load-more stays enabled only while a response reports at least
     * this many groups, so 3 groups leave it on and 2 groups turn it off.
     */
    private static final int PAGE_NUMBER = 3;
    private AlreadySettlementAdapter mAdapter;
    /**
     * Groups the integer part by thousands and always keeps two decimals, so 1234.5 prints as
     * 1,234.50 and 0 prints as 0.00.
     */
    private DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");

    /**
     * Sets an empty arguments bundle; nothing is read from it in this class.
     */
    public static Fragment newInstance() {
        Fragment fragment = new AlreadySettlementFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is kept in mContentView when the fragment's view is recreated, so inflating,
        // wiring and the first load happen only once; later calls return the same view with its
        // list and data intact.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_already_settlement, container, false);
            initView();
            setListener();
            getSettledCommissionList();
        }

        // A reused view may still be attached to the container of the earlier view, and Android
        // refuses to add a view that already has a parent, so the view is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vListView = (StickyListHeadersListView) mContentView.findViewById(R.id.listView);
        // The swipe layout is registered as the content view so the status layout can swap it with
        // its request, no-data and failure layouts.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_data_already_settlement);
        // The total sits in the list's top header view, not in the sticky group headers, which
        // reuse the same id in their own layout.
        vSettledMoney = (TextView) vListView.getHeaderView().findViewById(R.id.tv_settled_money);

    }

    @Override
    protected void setListener() {
        // Pull-to-refresh restarts from page 1 through the same full load.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSettledCommissionList();
            }
        });

        // Only load-more is handled here; the XListView's own refresh callback is left empty
        // because the swipe layout drives refreshing.
        vListView.getXListView().setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                getMoreSettledCommissionList();
            }

            @Override
            public void onRefresh() {

            }
        });

        // Tapping the failure layout retries the full load and shows the request layout while it
        // runs.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSettledCommissionList();
                vStatusSwitchLayout.showRequestLayout();
            }
        });
    }

    /**
     * 获取已结算佣金
     */
    private void getSettledCommissionList(){
        // Always asks for page 1, so a refresh drops any pages that load-more appended.
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getSettledCommissionList";
        Map<String, String> map = new ArrayMap<>();
        map.put("pageOffset","1");
        map.put("pageNumber",String.valueOf(PAGE_NUMBER));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response",response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                // executeParseData builds the BaseResponseData that onResult receives; the
                // settled-commission payload is parsed only when resultCode is "1", so for any
                // other code no response object is set here.
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            responseData.setResponseObject(JsonUtil.parseSettledCommission(response));
                        }

                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // The refresh spinner is stopped on every parsed result, success or not.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(data.getResultCode())){
                            SettledCommission settledCommission = (SettledCommission) data.getResponseObject();

                            // The first success creates and attaches the adapter; later refreshes
                            // swap its list in place, so the list view keeps the same adapter.
                            if (mAdapter == null) {
                                mAdapter = new AlreadySettlementAdapter(settledCommission.getList());
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged(settledCommission.getList());
                            }

                            // The total string is converted to a number and formatted, so for
                            // example 1234.5 shows as 1,234.50.
                            vSettledMoney.setText(format.format(NumFormatUtils.stringToDouble(settledCommission.getSettledCommission())));

                            // Page 1 is now the latest page, so the next load-more requests page
                            // 2.
                            pageOffset = 1;
                            // Load-more is decided by the reported group count, not by the number
                            // of rows returned.
                            if (settledCommission.getGroupCount() >= PAGE_NUMBER){
                                vListView.getXListView().setPullLoadEnable(true,0);
                            }else {
                                vListView.getXListView().setPullLoadEnable(false,0);
                            }

                            // An empty first page shows the no-data layout with the text that
                            // initView set.
                            if (settledCommission.getList().size() == 0) {
                                vStatusSwitchLayout.showNoDataLayout();
                            }else {
                                vStatusSwitchLayout.showContentLayout();
                            }
                        }else {
                            handlerException(data);

                            // When data is already shown, a failed refresh keeps the old list
                            // instead of switching to the failure layout.
                            if (mAdapter == null) {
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

                if (mAdapter == null) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        // The request is tagged with TAG so the queue can cancel it together with this fragment's
        // other requests.
        request.setTag(TAG);
        queue.add(request);

    }

    /**
     * 获取更多已结算佣金
     */
    private void getMoreSettledCommissionList(){
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getSettledCommissionList";
        Map<String, String> map = new ArrayMap<>();
        // Asks for the page after the last one loaded, for example page 2 after a refresh and page
        // 3 after one successful load-more.
        map.put("pageOffset",String.valueOf(  pageOffset + 1));
        map.put("pageNumber",String.valueOf(PAGE_NUMBER));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response",response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            responseData.setResponseObject(JsonUtil.parseSettledCommission(response));
                        }

                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // The load-more footer is stopped before the result code is checked, so it
                        // also stops on failure.
                        vListView.getXListView().stopLoadMore();

                        if ("1".equals(data.getResultCode())){
                            SettledCommission settledCommission = (SettledCommission) data.getResponseObject();

                            // Relies on the adapter made by a successful first load; the new rows
                            // are appended to the list the adapter already holds.
                            mAdapter.addMoreData(settledCommission.getList());

                            // The offset is advanced only here, after success, so a failed request
                            // leaves pageOffset unchanged and the same page is requested next
                            // time.
                            pageOffset = pageOffset + 1;
                            if (settledCommission.getGroupCount() >= PAGE_NUMBER){
                                vListView.getXListView().setPullLoadEnable(true,0);
                            }else {
                                vListView.getXListView().setPullLoadEnable(false,0);
                            }
                        }else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the full load, a network error here leaves the status layout as it is, so
                // rows already loaded stay visible.
                showNetErrorInfo();

                vListView.getXListView().stopLoadMore();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);

    }

    /**
     * Backs the sticky list: each row is one settled order, and getHeaderId groups the rows under
     * headers.
     */
    private class AlreadySettlementAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private List<CommissionOrder> list;

        public AlreadySettlementAdapter(List<CommissionOrder> list){
            this.list = list;
        }

        /**
         * Replaces the held list reference, as a refresh does, and then redraws.
         */
        public void notifyDataSetChanged(List<CommissionOrder> list){
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the list already held, which is the list taken from an earlier response, so
         * that list object itself grows.
         */
        public void addMoreData(List<CommissionOrder> list){
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        /**
         * getView and getHeaderView read rows from list by position, not through getItem.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CommissionOrder order = list.get(position);
            ViewHolder holder;
            // A new row view is inflated and its holder stored as the tag; a recycled row view
            // reuses the holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_already_settlement, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vOrderCode.setText(order.getOrderCode());
            holder.vOrderTime.setText(order.getOrderTime());
            // The commission string is parsed to a number and formatted with the fragment's
            // format, so 88 shows as ￥88.00.
            holder.vOrderMoney.setText("￥" + format.format(NumFormatUtils.stringToDouble(order.getSalesmanCommission())));

            // The listener is set on every bind because a recycled row view would otherwise open
            // the order of the row it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                    // The order code is passed as order_id, and order_type is fixed to "1".
                    intent.putExtra("order_id",order.getOrderCode());
                    intent.putExtra("order_type","1");
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A header is drawn from the row at the given position, so it shows that row's closing
            // time and closing money.
            final CommissionOrder order = list.get(position);
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_already_settlement_header, parent, false);
                holder = new HeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            holder.vSettledTime.setText(order.getClosingTime());
            holder.vSettledMoney.setText("￥" + format.format(NumFormatUtils.stringToDouble(order.getClosingMoney())));

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Adjacent rows with the same header id fall under one sticky header.
            return list.get(position).getHeaderId();
        }

        class ViewHolder {
            TextView vOrderCode;// 订单号
            TextView vOrderMoney;   // 订单金额
            TextView vOrderTime;// 订单时间

            ViewHolder(View view) {
                vOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
                vOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
                vOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
            }
        }

        class HeaderViewHolder {
            TextView vSettledTime;// 结算时间
            TextView vSettledMoney;   // 本次结算金额

            HeaderViewHolder(View view) {
                vSettledTime = (TextView) view.findViewById(R.id.tv_settled_time);
                vSettledMoney = (TextView) view.findViewById(R.id.tv_settled_money);
            }
        }
    }
}
