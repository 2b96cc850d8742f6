/*
 * Shows one category of messages as a paged list, with swipe-to-refresh and automatic loading of
 * further pages, and opens each message's document in a web view. The category id comes from the
 * "type_id" extra and sets both the toolbar title and the title passed to the detail screen.
 * getMessageListRequest fetches the first page and replaces the adapter's rows.
 * getMoreMessageListRequest works out the next page from the adapter's current row count and
 * appends what it gets. Both parse the reply through ParseDataHandler and turn the load-more
 * footer on only when a full page of ten arrives.
 */
package com.jalrevio.DYHRepair.ui.message;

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
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.Message;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.web.WebViewActivity;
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

public class MessageListActivity extends BaseActivity {

    /**
     * Sent as "limit"; a reply shorter than this is treated as the last page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Null until the first successful first-page reply; its row count drives the next page number.
     */
    private MessageAdapter adapter;
    /**
     * Null for any type id other than "2" or "3", in which case the detail screen receives a null
     * title extra.
     */
    private String detailsTitle;
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initToolBar(" ", "", R.color.white);
        initView();
        setListener();
        // Unlike MessageActivity, the list is requested once on creation; later reloads come from
        // swipe refresh or from the failure view.
        getMessageListRequest();
    }

    @Override
    protected void initView() {
        // Must be read before any request is sent, since both requests pass it as "typeId".
        typeId = getIntent().getStringExtra("type_id");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The status layout toggles the swipe container, so the list and its refresh gesture are
        // shown and hidden together.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull refresh on the XListView is off because the SwipeRefreshLayout does the refreshing,
        // which is why the XListView onRefresh listener below is left empty.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        if (TextUtils.equals("2", typeId)) {
            vToolbar.setTitle("安全提醒");
            detailsTitle = "提醒详情";
        }
        if (TextUtils.equals("3", typeId)) {
            vToolbar.setTitle("通知公告");
            detailsTitle = "公告详情";
        }
    }

    @Override
    protected void setListener() {
        // A swipe restarts from the first page and replaces the rows currently shown.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            // Each load-more event from the list footer asks for the next page.
            @Override
            public void onLoadMore() {
                getMoreMessageListRequest();
            }
        });
        vStatusSwitchLayout.getFailureLayout()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vStatusSwitchLayout.showRequestLayout();
                    getMessageListRequest();
                }
            });
    }

    /**
     * Always asks for page "1", so once the reply replaces the adapter's list, any pages appended
     * before are dropped from view.
     */
    public void getMessageListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/list";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("typeId", typeId);
        params.put("offset", "1");
        params.put("limit", DEFAULT_PAGE_SIZE + "");

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("response", response);
                    // Stops the swipe spinner as soon as any reply arrives, before parsing; the
                    // error listener does the same.
                    vSwipeRefreshLayout.setRefreshing(false);
                    ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                    handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                        @Override
                        public BaseResponseData executeParseData(String json) {
                            BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                            if ("1".equals(baseResponseData.getResultCode())) {
                                baseResponseData.setResponseObject(JsonUtil.parseMessageList(json));
                            }
                            return baseResponseData;
                        }

                        @Override
                        public void onResult(BaseResponseData baseResponseData) {
                            if ("1".equals(baseResponseData.getResultCode())) {
                                List<Message> list = (List<Message>) baseResponseData.getResponseObject();
                                if (null == adapter) {
                                    adapter = new MessageAdapter(list);
                                    vListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged(list);
                                }
                                // A short page hides the footer and stops further loads. For
                                // example 7 rows is below 10, so no next page is requested, while
                                // exactly 10 rows keeps the footer on.
                                if (list.size() < DEFAULT_PAGE_SIZE) {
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
                                // Here the failure view appears only while no adapter exists; an
                                // existing adapter with zero rows does not switch to it, unlike
                                // the network-error path below.
                                if (null == adapter) {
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
                if (null == adapter || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    public void getMoreMessageListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/list";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("typeId", typeId);
        // The offset is a 1-based page number derived from the rows already shown: with 20 rows,
        // 20 / 10 + 1 = 3, so the third page is requested. Integer division drops any partial page
        // from the count.
        params.put("offset", (adapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                    handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                        @Override
                        public BaseResponseData executeParseData(String json) {
                            BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                            if ("1".equals(baseResponseData.getResultCode())) {
                                baseResponseData.setResponseObject(JsonUtil.parseMessageList(json));
                            }
                            return baseResponseData;
                        }

                        @Override
                        public void onResult(BaseResponseData baseResponseData) {
                            // The footer's loading state ends on every parsed reply, before the
                            // result code is checked; the error listener ends it too.
                            vListView.stopLoadMore();
                            if ("1".equals(baseResponseData.getResultCode())) {
                                List<Message> list = (List<Message>) baseResponseData.getResponseObject();
                                // Rows are appended only when an adapter exists. A reply with any
                                // other result code leaves the shown rows unchanged and only
                                // reports the error.
                                if (null != adapter) {
                                    adapter.addMoreData(list);
                                }
                                if (list.size() < DEFAULT_PAGE_SIZE) {
                                    vListView.setPullLoadEnable(false, View.GONE);
                                } else {
                                    vListView.setPullLoadEnable(true, View.VISIBLE);
                                }
                            } else {
                                handlerException(baseResponseData);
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
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Holds the single list that the first-page request replaces and the next-page request
     * extends.
     */
    private class MessageAdapter extends BaseAdapter {

        private List<Message> list;

        private MessageAdapter(List<Message> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vTitle.setText(message.getMsgTitle());
            holder.vCreateTime.setText(message.getCreateTime());
            // A new listener is set on every bind, so a recycled row always opens the message now
            // bound to it. The URL joins the base address with the message's document id, and the
            // title is the one chosen in initView.
            holder.vLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", detailsTitle);
                    intent.putExtra("url", HttpHelper.HTTP_URL + "/document/message?id=" + message.getMessageDocId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Replaces the list outright; the first-page request calls this once the adapter exists.
         */
        public void notifyDataSetChanged(List<Message> list) {

            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {

            private View vLayoutContent;
            private TextView vTitle;
            private TextView vCreateTime;

            public ViewHolder(View view) {
                vLayoutContent = view.findViewById(R.id.layout_content);
                vTitle = (TextView) view.findViewById(R.id.tv_title);
                vCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            }
        }

        /**
         * Appends to the list held since creation or since the last replacement, so that list
         * object must accept addAll. The new page shows after the existing rows.
         */
        private void addMoreData(List<Message> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }
    }
}
