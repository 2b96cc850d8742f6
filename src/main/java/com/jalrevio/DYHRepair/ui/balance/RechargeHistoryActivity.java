/*
 * Shows a store's recharge requests as a list grouped under sticky store-name headers, fetched
 * page by page from the rechargeApply list endpoint. onCreate wires the views and listeners, then
 * fires the first-page request. Swipe-to-refresh and a click on the failure layout both re-run
 * that first-page request, while the list's load-more callback fetches the next page. Both
 * requests parse the reply through a ParseDataHandler, then update the shared adapter, the
 * pull-load setting and the status layout. The adapter is created on the first successful load,
 * replaced on refresh and appended to on load-more, and each row opens PrepayDetailsActivity for
 * its recharge id.
 */
package com.jalrevio.DYHRepair.ui.balance;

import android.content.Intent;
import android.graphics.Color;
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
import com.jalrevio.DYHRepair.model.RechargeHistory;
import com.jalrevio.DYHRepair.util.JsonUtil;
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

import java.util.List;
import java.util.Map;

public class RechargeHistoryActivity extends BaseActivity {

    private StickyListHeadersListView vListView;
    /**
     * Switches between the request, content, no-data and failure views that the callbacks below
     * choose from.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;

    private LayoutInflater mInflater;
    /**
     * Null until the first successful page load. Whether it is null decides if a failed load shows
     * the failure layout, and its row count gives the offset of the next page.
     */
    private RechargeHistoryListAdapter mAdapter;
    /**
     * Read from the store_id intent extra and sent as storeId on every request; it is null if the
     * extra is absent.
     */
    private String storeId;

    /**
     * Rows per page. A reply with exactly this many rows is taken to mean more may exist, so
     * load-more stays enabled.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the adapter inflates every row and header with it.
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_recharge_history);

        initToolBar(R.string.recharge_history, 0, R.color.white);
        initView();
        setListener();

        // Runs after initView and setListener, since the request reads storeId and its callbacks
        // use the views found there.
        getRechargeHistoryRequest();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (StickyListHeadersListView) findViewById(R.id.listView);

        // Registers the swipe layout as the status layout's content, so the content, no-data and
        // failure switches act on the whole refreshable list.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRechargeHistoryRequest();
            }
        });

        // Only load-more is handled here. Pull-down refresh goes through the SwipeRefreshLayout,
        // so this list's own onRefresh does nothing.
        vListView.getXListView().setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreRechargeHistoryRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the request layout before retrying, so the failure view is replaced
                // while page 1 reloads.
                vStatusSwitchLayout.showRequestLayout();
                getRechargeHistoryRequest();
            }
        });
    }

    /**
     * Loads page 1 and replaces any rows shown; used for the first load, swipe refresh and retry.
     * pageOffset is 1-based and pageNumber is the page size.
     */
    private void getRechargeHistoryRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/rechargeApply/getRechargeApplyList";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("storeId", storeId);
        params.put("pageOffset", "1");
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // executeParseData turns the raw JSON into a BaseResponseData and attaches the
                // parsed row list only when resultCode is "1"; onResult receives that object.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<RechargeHistory> list = JsonUtil.parseRechargeHistoryList(response);
                            baseResponseData.setResponseObject(list);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {
                        // The swipe spinner is stopped on every outcome, success or not.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(object.getResultCode())) {
                            List<RechargeHistory> list = (List<RechargeHistory>) object.getResponseObject();
                            // The first success creates and binds the adapter. Later refreshes
                            // hand the new list to the same adapter, dropping rows added by
                            // earlier load-more calls.
                            if (mAdapter == null) {
                                mAdapter = new RechargeHistoryListAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifySetDataChanged(list);
                            }
                            // Load-more is offered only when a full page came back: 20 rows
                            // enables it, while 7 or 0 rows hides it.
                            if (list.size() != DEFAULT_PAGE_SIZE) {
                                vListView.getXListView().setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.getXListView().setPullLoadEnable(true, View.VISIBLE);
                            }

                            if (list.size() == 0) {
                                vStatusSwitchLayout.showNoDataLayout();
                            } else {
                                vStatusSwitchLayout.showContentLayout();
                            }
                        } else {
                            // On a code other than "1", the failure layout replaces the screen
                            // only when nothing has loaded yet; otherwise the old rows stay
                            // visible.
                            handlerException(object);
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
                // A network error follows the same rule: the spinner stops, and the failure layout
                // shows only if no adapter exists yet.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (mAdapter == null) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Each request carries headers built with the application's cookie and has its params
        // passed through Utils.getParams. The TAG tag groups it with this activity's other
        // requests in the queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Loads the page after the rows already shown and appends it. It reads mAdapter.getCount(), so
     * it relies on the adapter made by an earlier successful first-page load.
     */
    private void getMoreRechargeHistoryRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/rechargeApply/getRechargeApplyList";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("storeId", storeId);
        // Next 1-based page: with 40 rows shown, 40 / 20 + 1 gives page 3. Load-more is enabled
        // only after a full page, so the count is then a multiple of 20 and the integer division
        // is exact.
        params.put("pageOffset", "" + (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<RechargeHistory> list = JsonUtil.parseRechargeHistoryList(response);
                            baseResponseData.setResponseObject(list);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {
                        // The load-more footer is stopped before the result code is checked, so it
                        // ends on success and failure alike.
                        vListView.getXListView().stopLoadMore();
                        if ("1".equals(object.getResultCode())) {
                            List<RechargeHistory> list = (List<RechargeHistory>) object.getResponseObject();
                            // Appends into the adapter's current list. A page that is not full
                            // turns load-more off below, which ends paging until the next refresh.
                            mAdapter.addMoreData(list);
                            if (list.size() != DEFAULT_PAGE_SIZE) {
                                vListView.getXListView().setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.getXListView().setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            // On failure nothing is appended and load-more keeps its previous
                            // setting.
                            handlerException(object);
                        }
                    }
                });
                handler.start();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only reports and stops the footer, leaving the rows and the
                // load-more setting unchanged.
                showNetErrorInfo();
                vListView.getXListView().stopLoadMore();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Backs the sticky list: each row is one RechargeHistory, and rows sharing a getPosition()
     * value are grouped under one header that shows a store name. It holds the list object given
     * to it and appends into that list on load-more.
     */
    private class RechargeHistoryListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private List<RechargeHistory> list;

        public RechargeHistoryListAdapter(List<RechargeHistory> list) {
            this.list = list;
        }

        /**
         * Swaps in a whole new list, as on refresh, and redraws.
         */
        public void notifySetDataChanged(List<RechargeHistory> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Adds to the held list in place, so the held list must exist and accept addAll.
         */
        public void addMoreData(List<RechargeHistory> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Rows are read straight from the list in getView, so this returns null and the position
         * serves as the id.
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
            final ViewHolder holder;
            // A recycled row view already carries its ViewHolder in its tag, so view lookups run
            // only for newly inflated rows.
            final RechargeHistory history = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_recharge_history, parent, false);
                holder.vRechargeStatus = (TextView) convertView.findViewById(R.id.recharge_status);
                holder.vRechargeMoney = (TextView) convertView.findViewById(R.id.recharge_money);
                holder.vRechargeNumber = (TextView) convertView.findViewById(R.id.recharge_number);
                holder.vRechargeTime = (TextView) convertView.findViewById(R.id.recharge_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vRechargeStatus.setText(history.getStatus());
            // The amount is shown with a leading plus sign, so 50 becomes +50.
            holder.vRechargeMoney.setText("+" + history.getRechargeMoney());
            holder.vRechargeNumber.setText(history.getRechargeCode());
            holder.vRechargeTime.setText(history.getRechargeTime());

            // Status code "1" colours the amount amber and "2" uses the app's main colour; other
            // codes set no colour here.
            switch (history.getStatusCode()) {
                case "1":
                    holder.vRechargeMoney.setTextColor(Color.parseColor("#FFB700"));
                    break;
                case "2":
                    holder.vRechargeMoney.setTextColor(getResources().getColor(R.color.main_color));
                    break;
            }

            // A new listener is attached on each bind, so a recycled view opens the detail screen
            // for its current row's recharge id, passed as account_log_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PrepayDetailsActivity.class);
                    intent.putExtra("account_log_id", history.getRechargeId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final HeaderViewHolder holder;
            // The header text is the store name of the row at the position the list asks about.
            final RechargeHistory header = list.get(position);
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.item_recharge_history_sticky_header, parent, false);
                holder.vStoreName = (TextView) convertView.findViewById(R.id.store_name);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            holder.vStoreName.setText(header.getStoreName());
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Grouping key: rows returning the same getPosition() value share one sticky header.
            return list.get(position).getPosition();
        }

        class ViewHolder {
            private TextView vRechargeMoney;
            private TextView vRechargeNumber;
            private TextView vRechargeStatus;
            private TextView vRechargeTime;
        }

        class HeaderViewHolder {
            private TextView vStoreName;
        }
    }
}
