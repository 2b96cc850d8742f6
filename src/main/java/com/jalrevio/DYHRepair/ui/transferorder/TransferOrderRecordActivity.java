/*
 * Shows the user's transfer-order history: summary counts for the current month and in total, plus
 * a paged list of records. The first page loads on create, and again on swipe-to-refresh or a tap
 * on the failure view, replacing the list. Reaching the end of the list loads the next page and
 * appends it. Pages hold DEFAULT_PAGE_SIZE items, and a page shorter than that turns load-more
 * off. A StatusSwitchLayout wraps the swipe layout and swaps between loading, content, empty and
 * failure views depending on each response.
 */
package com.jalrevio.DYHRepair.ui.transferorder;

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
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.TransferOrder;
import com.jalrevio.DYHRepair.model.BaseResponseData;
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
 * 转单记录
 */
public class TransferOrderRecordActivity extends BaseActivity {

    /**
     * Sent as limit, and also the threshold below which a returned page is taken as the last one.
     */
    private final static int DEFAULT_PAGE_SIZE = 10;
    private TextView vMonthOrderNum;
    private TextView vTotalOrderNum;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Created by the first successful first-page response and reused afterwards. Null means
     * nothing has loaded yet, which the error paths use to decide whether to show the failure
     * view.
     */
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_record);

        initToolBar("转单记录", "", R.color.white);
        initView();
        setListener();
        getTransferOrderRecordListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The swipe layout is the content view that the status layout shows or hides.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vMonthOrderNum = (TextView) findViewById(R.id.tv_month_order_num);
        vTotalOrderNum = (TextView) findViewById(R.id.tv_total_order_num);
        // Pull-to-refresh is handled by the SwipeRefreshLayout, so the list's own refresh is off
        // and its onRefresh callback below stays empty.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTransferOrderRecordListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading view before retrying the first page.
                vStatusSwitchLayout.showRequestLayout();
                getTransferOrderRecordListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreTransferOrderRecordListRequest();
            }
        });
    }


    /**
     * Loads page 1, updates the summary counts and replaces any list already shown, so it serves
     * as both the first load and the refresh.
     */
    private void getTransferOrderRecordListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/order/tranfer/list";
        Map<String, String> params = new ArrayMap<>();
        // offset is sent as a 1-based page number, not an item index.
        params.put("offset", "1");
        params.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData resp = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(resp.getResultCode())) {
                            resp.setResponseObject(JsonUtil.parseTransferOrderList(json));
                        }
                        return resp;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        // Stops the swipe spinner whatever the result code.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(response.getResultCode())) {
                            TransferOrder transferOrder = (TransferOrder) response.getResponseObject();
                            vMonthOrderNum.setText(transferOrder.getCurrentMonthAmount());
                            vTotalOrderNum.setText(transferOrder.getTotalAmount());
                            List<TransferOrder.Record> list = transferOrder.getTransfers();
                            // The first success creates and attaches the adapter; later refreshes
                            // swap its list in place.
                            if (adapter == null) {
                                adapter = new RecordAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }
                            // A short page means there is nothing more to load. Example: 7 records
                            // hide load-more, while exactly 10 keep it visible.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                            // An empty first page shows the no-data view instead of an empty list.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(response);
                            // A result code other than "1" replaces the screen with the failure
                            // view only when nothing has ever loaded; otherwise the old list stays
                            // visible.
                            if (adapter == null) {
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                parseDataHandler.start();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // A network error also shows the failure view when the loaded list is empty, which
                // the result-code branch does not check.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        sr.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        sr.setParams(Utils.getParams(params));
        sr.setTag(TAG);
        queue.add(sr);
    }

    /**
     * Relies on the adapter created by an earlier first-page load, since the next page number is
     * derived from its count.
     */
    private void getMoreTransferOrderRecordListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/order/tranfer/list";
        Map<String, String> params = new ArrayMap<>();

        // Next page = loaded count / page size + 1. With 10 records loaded it asks for page 2, and
        // with 20 it asks for page 3. A count that is not a multiple of 10 only follows a short
        // page, after which load-more is already off.
        params.put("offset", (adapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData resp = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(resp.getResultCode())) {
                            resp.setResponseObject(JsonUtil.parseTransferOrderList(json));
                        }
                        return resp;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        // Ends the load-more indicator on every parsed result.
                        vListView.stopLoadMore();
                        if ("1".equals(response.getResultCode())) {
                            TransferOrder transferOrder = (TransferOrder) response.getResponseObject();
                            List<TransferOrder.Record> list = transferOrder.getTransfers();
                            if (adapter != null) {
                                // Appends to the adapter's current list instead of replacing it.
                                adapter.addMoreData(list);
                            }
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            handlerException(response);
                        }
                    }
                });
                parseDataHandler.start();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the footer is reset on a network failure; records already shown stay.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        sr.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        sr.setParams(Utils.getParams(params));
        sr.setTag(TAG);
        queue.add(sr);
    }

    /**
     * Each row is one of two kinds, chosen by the record type: "01" is a transfer record, and any
     * other value is a month heading.
     */
    private class RecordAdapter extends BaseAdapter {
        private List<TransferOrder.Record> list;

        private RecordAdapter(List<TransferOrder.Record> list) {

            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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
            TransferOrder.Record record = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_order_record, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The two layouts are exclusive: type "01" shows the record block and hides the month
            // heading, and any other type does the reverse. All texts are still set, so a recycled
            // view shows correct data whichever block it reveals.
            holder.vLayoutMonth.setVisibility(TextUtils.equals("01", record.getType()) ? View.GONE : View.VISIBLE);
            holder.vLayoutRecord.setVisibility(!TextUtils.equals("01", record.getType()) ? View.GONE : View.VISIBLE);
            holder.vMonth.setText(record.getMonth());
            holder.vOrderCode.setText("订单编号：" + record.getOrderCode());
            holder.vDate.setText(record.getTransferTime());
            holder.vReason.setText(record.getTransferReason());

            return convertView;
        }

        /**
         * Replaces the backing list; used by refresh.
         */
        public void notifyDataSetChanged(List<TransferOrder.Record> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Adds to the list object currently held, the one from the last refresh, so that list must
         * accept additions.
         */
        public void addMoreData(List<TransferOrder.Record> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }


        /**
         * Caches the row's child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            private View vLayoutMonth;
            private TextView vMonth;
            private View vLayoutRecord;
            private TextView vOrderCode;
            private TextView vDate;
            private TextView vReason;

            public ViewHolder(View convertView) {
                vLayoutMonth = convertView.findViewById(R.id.layout_month);
                vMonth = (TextView) convertView.findViewById(R.id.tv_month);
                vLayoutRecord = convertView.findViewById(R.id.layout_record);
                vOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
                vDate = (TextView) convertView.findViewById(R.id.tv_date);
                vReason = (TextView) convertView.findViewById(R.id.tv_reason);

            }
        }
    }
}
