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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows system messages page by page, using the same refresh, load-more and status flow as the
 * order message screen, but with different request parameter names.
 */
public class SystemMessageActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private NoticeListAdapter mNoticeListAdapter;

    /**
     * Read-state and top-flag values as strings, in the same form as the message fields they are
     * compared with.
     */
    private static final String IS_READ = "2";
    private static final String UN_READ = "1";
    private static final String TOP_FLAG = "1";
    /**
     * Rows per request. A shorter page is treated as the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initToolBar(R.string.system_message, 0, R.color.white);

        initView();
        setListener();
        getMessageListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        // Refresh comes from the surrounding SwipeRefreshLayout, so the XListView's own
        // pull-to-refresh is disabled and its onRefresh callback is empty.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        // Replaces the default empty-state image with a message-specific one.
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_message_list);
    }

    @Override
    protected void setListener() {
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

            @Override
            public void onLoadMore() {
                getMoreMessageListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getMessageListRequest();
            }
        });
    }

    /**
     * Called on the posting thread, so notifying the adapter is only valid when the event is
     * posted from the main thread. It does nothing until the first page has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageRead(MessageReadEvent event){
        if(mNoticeListAdapter != null){
            mNoticeListAdapter.notifyDataSetChanged(event.id);
        }
    }

    /**
     * Fetches page one with messageType "2". A successful reply replaces the whole list,
     * discarding any pages appended earlier.
     */
    public void getMessageListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/list";

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("messageType", "2");
        params.put("pageOffset", "1");
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Stops the refresh spinner before parsing, so it ends regardless of the result
                // code.
                vSwipeRefreshLayout.setRefreshing(false);

                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                        // The list is attached only for result code "1". onResult checks the same
                        // code before casting the response object.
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

                            if (mNoticeListAdapter == null) {
                                mNoticeListAdapter = new NoticeListAdapter(list);
                                vListView.setAdapter(mNoticeListAdapter);
                            } else {
                                mNoticeListAdapter.notifyDataSetChanged(list);
                            }

                            // A page shorter than the page size, including an empty page, hides
                            // load-more. A full page keeps the footer available.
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
                            // Shows the failure view only if no page has been shown yet, so
                            // existing rows stay visible after a later error.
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
                // A network error also shows the failure view when the adapter exists but holds
                // zero rows.
                if (mNoticeListAdapter == null || mNoticeListAdapter.getCount() == 0) {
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
     * Triggered only by load-more, which is enabled after a full first page, so the adapter is
     * expected to exist.
     */
    public void getMoreMessageListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/list";

        ArrayMap<String, String> params = new ArrayMap();
        params.put("messageType", "2");
        // Next page is rows held divided by page size, plus one. For example, 10 rows requests
        // page 2. With 15 rows, integer division also gives page 2, which would request that page
        // again.
        params.put("pageOffset", String.valueOf((mNoticeListAdapter.getCount() / DEFAULT_PAGE_SIZE) + 1));
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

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
                        // The footer is reset before the result is examined, so a failing page
                        // does not leave it stuck loading.
                        vListView.stopLoadMore();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<Message> list = (List<Message>) baseResponseData.getResponseObject();
                            // Appends to the adapter's current list in place, which requires that
                            // list to be mutable.
                            if (mNoticeListAdapter != null) {
                                mNoticeListAdapter.addMoreData(list);
                            }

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
     * Backs the list with the list it is given, without copying it. getCount handles a null list,
     * but getView indexes the list directly.
     */
    private class NoticeListAdapter extends BaseAdapter {
        private List<Message> list;

        private NoticeListAdapter(List<Message> list) {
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
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.vNoticeTitle.setText(message.getMsgTitle());
            holder.vMessageContent.setText(message.getMsgContent());
            holder.vSendTime.setText(message.getCreateTime());
            holder.vPointIsRead.setVisibility(TextUtils.equals(IS_READ, message.getIsRead()) ? View.INVISIBLE : View.VISIBLE);
            holder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    intent.putExtra("message_id", message.getMsgId());
                    intent.putExtra("message_title", message.getMsgTitle());
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Swaps in a new first page and redraws the rows.
         */
        public void notifyDataSetChanged(List<Message> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Marks the row with this message id as read and redraws the rows.
         */
        public void notifyDataSetChanged(String id) {
            for (Message message : list) {
                if (TextUtils.equals(message.getMsgId(), id)) {
                    message.setIsRead(IS_READ);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Appends a further page to the existing list and refreshes the view.
         */
        private void addMoreData(List<Message> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private View vContent;//内容区域
            private TextView vNoticeTitle;//消息标题
            private TextView vMessageContent;//消息内容
            private TextView vSendTime;//发送时间
            private View vPointIsRead;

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
