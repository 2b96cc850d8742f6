package com.jalrevio.DYHRepair.ui.message;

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
import com.jalrevio.DYHRepair.info.Message;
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

/**
 * Shows the first page of order messages and appends further pages on demand. Once the adapter
 * exists it is kept and reused, so later refreshes swap its list rather than creating a new one.
 */
public class MessageOrderActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private MessageOrderAdapter adapter;

    /**
     * Rows per request. A page shorter than this is taken as the last page and hides the load-more
     * footer.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_order);
        initToolBar("订单消息列表", "", R.color.white);

        initView();
        setListener();
        getMessageOrderListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The status layout toggles between the request, failure, no-data and content states
        // around the swipe container, so the list shows only once a load succeeds.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        // Pull-down refresh is left to the SwipeRefreshLayout, so the list's own refresh is off
        // and its onRefresh callback stays empty.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageOrderListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMessageOrderListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getMessageOrderListRequest();
            }
        });
    }

    /**
     * Always loads page one, both on start and on swipe refresh. A successful reply replaces the
     * whole list, so rows added by earlier load-more calls are dropped.
     */
    public void getMessageOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/list";

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("typeId", "1");
        // The first-page request always sends offset 1. The load-more request computes later
        // offsets from the row count.
        params.put("offset", "1");
        params.put("limit", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The spinner stops as soon as any reply arrives, before parsing, so it ends even
                // when the result code reports a failure.
                vSwipeRefreshLayout.setRefreshing(false);

                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                        // The message list is parsed only for result code "1". Other codes carry
                        // no list, and onResult must not read one for them.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Message> list = JsonUtil.parseMessageList(response);
                            baseResponseData.setResponseObject(list);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Message> list = (List<Message>) baseResponseData.getResponseObject();

                            if (adapter == null) {
                                adapter = new MessageOrderAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }

                            // A short page, including an empty one, ends paging. A full page
                            // leaves the footer visible, so a list whose length is an exact
                            // multiple of the page size needs one more empty fetch to hide it.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                //隐藏加载更多按钮
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }

                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(baseResponseData);
                            // A server-side error hides rows only when nothing has loaded yet.
                            // Otherwise the earlier rows stay on screen.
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
                // A network error also shows the failure view when a previous load returned zero
                // rows, because the adapter exists but is empty.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Runs only from the list's load-more callback. That footer is enabled only after a full first
     * page, so the adapter is expected to be non-null here.
     */
    public void getMoreMessageOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/list";

        ArrayMap<String, String> params = new ArrayMap();
        params.put("typeId", "1");
        // Page number is computed as rows held divided by page size, plus one. For example, 20
        // rows gives page 3. Integer division means a partial last page, such as 25 rows, would
        // ask for page 3 again.
        params.put("offset", String.valueOf((adapter.getCount() / DEFAULT_PAGE_SIZE) + 1));
        params.put("limit", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Message> list = JsonUtil.parseMessageList(response);
                            baseResponseData.setResponseObject(list);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // Load-more is stopped before the result code is checked, so the footer
                        // resets on both success and failure.
                        vListView.stopLoadMore();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Message> list = (List<Message>) baseResponseData.getResponseObject();
                            // New rows go into the adapter's current list in place through addAll,
                            // so that list must be mutable.
                            if (adapter != null) {
                                adapter.addMoreData(list);
                            }

                            // The same end-of-data rule as the first page: fewer than
                            // DEFAULT_PAGE_SIZE rows means no further pages.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                //隐藏加载更多按钮
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            handlerException(baseResponseData);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
     * Holds the list it was given by reference. Rows are read by index in getView, and getCount
     * treats a null list as empty.
     */
    private class MessageOrderAdapter extends BaseAdapter {
        private List<Message> list;

        private MessageOrderAdapter(List<Message> list) {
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            final Message message = list.get(position);
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_order, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.vOrderCode.setText(message.getBillCode());
            holder.vDate.setText(message.getBillTime());
            holder.vContent.setText(message.getMsgTitle());

            // The click listener is set again on every bind because converted views are reused for
            // other rows.
            holder.vLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }

        /**
         * Replaces the backing list, which is used for a fresh first page, and redraws the rows.
         */
        public void notifyDataSetChanged(List<Message> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<Message> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private View vLayoutContent;
            private TextView vOrderCode;
            private TextView vContent;
            private TextView vDate;

            public ViewHolder(View view) {
                vLayoutContent = view.findViewById(R.id.layout_content);
                vOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
                vDate = (TextView) view.findViewById(R.id.tv_date);
                vContent = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }
}
