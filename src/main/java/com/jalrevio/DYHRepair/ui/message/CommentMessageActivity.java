/*
 * Shows the signed-in user's comment messages as a paged list and keeps each row's read dot in
 * step with the detail screen. The first page is requested in onCreate, and again on
 * swipe-to-refresh or a tap on the failure layout; that reply replaces the list. Auto load-more on
 * the XListView appends the next page. Both requests send the reply through ParseDataHandler,
 * parsing in executeParseData and updating the UI in onResult. The StatusSwitchLayout switches
 * between loading, content, no-data and failure states. Tapping a row opens NoticeDetailActivity,
 * and its MessageReadEvent comes back through onMessageRead to mark that row read.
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
import com.jalrevio.DYHRepair.event.MessageReadEvent;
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
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类功能说明  个人中心-->我的消息-->评价消息
 */
public class CommentMessageActivity extends BaseActivity {

    private static final String UN_READ     = "1";
    private static final String TOP_FLAG    = "1";
    /**
     * Read flag the server uses in a message's isRead; a row shows its unread dot for any other
     * value, null included.
     */
    private static final String IS_READ     = "2";
    /**
     * Page size sent as pageNumber; a reply shorter than this is taken as the last page.
     */
    private static final int    DEFAULT_PAGE_SIZE = 10;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView          vListView;

    /**
     * Null until the first page loads successfully; later first-page loads swap its list instead
     * of replacing the adapter.
     */
    private NoticeListAdapter mNoticeListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        initToolBar(R.string.comment_message, 0, R.color.white);
        initView();
        setListener();
        // Loads page 1 straight away; the StatusSwitchLayout stays in its request state until
        // onResult or onErrorResponse switches it.
        getMessageListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);

          /*设置内容view*/
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        // Pull-to-refresh on the list itself is off because the surrounding SwipeRefreshLayout
        // does refreshing; only the load-more footer is used here.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        //为空时给出提醒图片
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_message_list);
    }

    @Override
    protected void setListener() {
        //下拉刷新
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to page 1 and replaces whatever pages were loaded, so
                // scrolled-in pages are dropped.
                getMessageListRequest();
            }
        });
        //上拉加载
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMessageListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before retrying, so the failure view does not stay up
                // while the request runs.
                vStatusSwitchLayout.showRequestLayout();
                getMessageListRequest();
            }
        });
    }

    /**
     * POSTING runs this on whatever thread posted the event, with no switch to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageRead(MessageReadEvent event) {
        // If the first page has not loaded yet there are no rows to mark, so the event is dropped.
        if (mNoticeListAdapter != null) {
            // Passes only the message id. The adapter marks that row read and redraws the list.
            mNoticeListAdapter.notifyDataSetChanged(event.id);
        }
    }


    public void getMessageListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/message/listVistContentMsg";
        Map<String, String> params = new ArrayMap<String, String>();
        // Pages are numbered from 1 here, and a refresh always asks for the first one.
        params.put("pageOffset", "1");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);

                // Stops the swipe spinner before parsing, so it stops even if the reply later
                // turns out to be an error code.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        // The message list is parsed only when resultCode is "1"; otherwise
                        // responseObject is left as JsonUtil.toObject produced it.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseMessageList(json));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            List<Message> noticeList = (List<Message>) data.getResponseObject();
                            // First success: the adapter is created and attached; later successes
                            // keep the same adapter and hand it the new list.
                            if (mNoticeListAdapter == null) {
                                mNoticeListAdapter = new NoticeListAdapter(noticeList);
                                vListView.setAdapter(mNoticeListAdapter);
                            } else {
                                mNoticeListAdapter.notifyDataSetChanged(noticeList);
                            }
                            // A full page of 10 keeps load-more on; for example 7 rows means there
                            // is nothing more to fetch, so the footer is turned off.
                            if (noticeList.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false,0);
                            } else {
                                vListView.setPullLoadEnable(true,0);
                            }

                            if (noticeList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {

                            handlerException(data);
                            // A server error code shows the failure screen only before anything
                            // has loaded; an existing list stays visible after the error message.
                            if (mNoticeListAdapter == null) {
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
                // On a network failure the failure screen replaces the list only when nothing is
                // shown; otherwise the user keeps the rows already loaded.
                if (mNoticeListAdapter == null || mNoticeListAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        // Each request carries the app's cookie in its headers and is tagged with TAG so it can be
        // cancelled by that tag.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    public void getMoreMessageListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/message/listVistContentMsg";
        Map<String, String> params = new ArrayMap<String, String>();
        // Next page number from the rows already held: 20 rows gives 20/10 + 1 = 3. Integer
        // division means a partial page would be asked for again, but a partial page turns
        // load-more off first. This needs mNoticeListAdapter to exist, as it is only reached
        // through load-more after the first page.
        params.put("pageOffset", (mNoticeListAdapter.getCount() / DEFAULT_PAGE_SIZE) + 1 + "");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseMessageList(json));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Ends the load-more footer animation first, whatever the outcome, so the
                        // footer never stays stuck loading.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            List<Message> noticeList = (List<Message>) data.getResponseObject();
                            if (mNoticeListAdapter != null) {
                                // Appends to the adapter's current list in place rather than
                                // replacing it.
                                mNoticeListAdapter.addMoreData(noticeList);
                            }
                            // Same last-page rule as the first page: fewer than 10 new rows turns
                            // load-more off.
                            if (noticeList.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false,0);
                            } else {
                                vListView.setPullLoadEnable(true,0);
                            }
                        } else {
                            // Unlike the first page, a failed load-more never switches to the
                            // failure layout; the loaded rows stay.
                            handlerException(data);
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

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Holds the Message list and builds rows from it by position; getItem and getItemId are not
     * used for lookup.
     */
    private class NoticeListAdapter extends BaseAdapter {

        private List<Message> list;

        private NoticeListAdapter(List<Message> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which the first-page error handler relies on through
            // getCount.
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
            final Message data = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row is inflated once and its holder is kept in the view tag for reuse.
            viewHolder.vNoticeTitle.setText(data.getMsgTitle());
            viewHolder.vMessageContent.setText(data.getMsgContent());
            viewHolder.vSendTime.setText(data.getCreateTime());
            // INVISIBLE rather than GONE, so the row keeps its layout whether or not the dot
            // shows.
            viewHolder.vPointIsRead.setVisibility(TextUtils.equals(IS_READ, data.getIsRead()) ? View.INVISIBLE : View.VISIBLE);
            viewHolder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    // NoticeDetailActivity reads these two extras back by the same keys to load
                    // the message and set its title.
                    intent.putExtra("message_id", data.getMsgId());
                    intent.putExtra("message_title", data.getMsgTitle());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Compares ids with TextUtils.equals so null ids do not throw; every row with a matching
         * id is marked, then the list is redrawn once.
         */
        public void notifyDataSetChanged(String id) {
            for (Message message : list) {
                if (TextUtils.equals(message.getMsgId(), id)) {
                    message.setIsRead(IS_READ);
                }
            }
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged(List<Message> list) {
            // Takes the caller's list as its own; later addMoreData calls add to that same list.
            this.list = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<Message> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            private View     vContent;
            private View     vPointIsRead;
            private TextView vNoticeTitle;
            private TextView vSendTime;
            private TextView vMessageContent;

            public ViewHolder(View view) {
                vContent = view.findViewById(R.id.layout_content);
                vPointIsRead = view.findViewById(R.id.point_is_read);
                vNoticeTitle = (TextView) view.findViewById(R.id.notice_title);
                vSendTime = (TextView) view.findViewById(R.id.tv_send_time);
                vMessageContent = (TextView) view.findViewById(R.id.tv_message_content);
            }
        }

    }


}
