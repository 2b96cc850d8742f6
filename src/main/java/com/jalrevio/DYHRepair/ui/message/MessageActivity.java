/*
 * Shows the message categories fetched from the server, each with an unread badge, icon and hint,
 * and opens the matching screen when a row is tapped. onResume posts the category request. A
 * ParseDataHandler turns the JSON reply into a BaseResponseData, and onResult then fills or
 * refreshes the adapter and picks which StatusSwitchLayout view to show. The adapter is created on
 * the first successful reply and reused afterwards. Both the result path and the network-error
 * path read its row count to decide whether to show the failure view, and tapping that view
 * re-shows the request view and repeats the request.
 */
package com.jalrevio.DYHRepair.ui.message;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.MessageInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;

public class MessageActivity extends BaseActivity {

    /**
     * Wraps the list view so the screen can switch between the request, content, no-data and
     * failure views.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    /**
     * Null until the first successful reply; later replies swap its list instead of building a new
     * adapter.
     */
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initToolBar("消息", "", R.color.white);
        // initView must run before setListener, which reads the failure layout from the
        // StatusSwitchLayout found here.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // Hands the list view to the status layout so that its show methods toggle the list
        // against the other status views.
        vStatusSwitchLayout.setContentView(vListView);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout()
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vStatusSwitchLayout.showRequestLayout();
                    getMessageRequest();
                }
            });
    }

    /**
     * The request is sent here rather than in onCreate, so it runs on first display and again
     * whenever the user comes back, for example from MessageOrderActivity or MessageListActivity,
     * which keeps the badge counts current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessageRequest();
    }

    /**
     * Posts the category request with an empty parameter map. The cookie header, the params and
     * the tag are attached before queue.add hands the request off.
     */
    public void getMessageRequest() {
        String url = HttpHelper.HTTP_URL + "/app/message/type";
        ArrayMap<String, String> params = new ArrayMap<>();
        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("response", response);
                    // The handler gets the raw reply and the activity's mHandler. executeParseData
                    // builds the BaseResponseData, and onResult applies it to the views.
                    ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                    handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                        @Override
                        public BaseResponseData executeParseData(String json) {
                            BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                            // Only a result code of "1" gets the parsed category list attached, so
                            // onResult casts the response object only on that same branch.
                            if ("1".equals(baseResponseData.getResultCode())) {
                                baseResponseData.setResponseObject(JsonUtil.parseMessageInfoList(json));
                            }
                            return baseResponseData;
                        }

                        @Override
                        public void onResult(BaseResponseData baseResponseData) {
                            if ("1".equals(baseResponseData.getResultCode())) {
                                List<MessageInfo> list = (List<MessageInfo>) baseResponseData.getResponseObject();
                                // The first success creates and attaches the adapter; any later
                                // success passes the new list to the existing adapter.
                                if (null == mAdapter) {
                                    mAdapter = new MessageAdapter(list);
                                    vListView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged(list);
                                }
                                // A reply of zero categories shows the no-data view instead of an
                                // empty list.
                                if (list.size() > 0) {
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    vStatusSwitchLayout.showNoDataLayout();
                                }
                            } else {
                                handlerException(baseResponseData);
                                // A server-side failure swaps in the failure view only when no rows
                                // are listed; otherwise the old rows stay visible.
                                if (null == mAdapter || mAdapter.getCount() == 0) {
                                    vStatusSwitchLayout.showFailureLayout();
                                }
                            }
                        }
                    });
                    // The callback is set before start so the handler has both steps when parsing
                    // begins.
                    handler.start();
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
                // As in the result-code path, a network error also shows the failure view when
                // the adapter exists but holds zero rows.
                if (null == mAdapter || mAdapter.getCount() == 0) {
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
     * Binds each category row by position from the list given at creation or by the last
     * notifyDataSetChanged(list) call.
     */
    private class MessageAdapter extends BaseAdapter {

        private List<MessageInfo> list;

        private MessageAdapter(List<MessageInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the failure checks in getMessageRequest rely
            // on.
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
            final MessageInfo info = list.get(position);
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; a recycled view carries its
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_type, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The badge shows only for a count above zero and is otherwise set INVISIBLE, which
            // keeps its space in the row. For example "5" shows 5, while "150" is above 99, so its
            // text is replaced with the cart_num_large string resource.
            if (NumFormatUtils.stringToInt(info.getMsgTypeNum()) > 0) {
                holder.vMessageNum.setVisibility(View.VISIBLE);
                holder.vMessageNum.setText(info.getMsgTypeNum());
                if (NumFormatUtils.stringToInt(info.getMsgTypeNum()) > 99) {
                    holder.vMessageNum.setText(getResources().getString(R.string.cart_num_large));
                }
            } else {
                holder.vMessageNum.setVisibility(View.INVISIBLE);
            }
            holder.vMessageTitle.setText(info.getMsgTypeTitle());
            holder.vMessageIntro.setText(info.getMsgTypeIntro());
            // Type "1" opens MessageOrderActivity with no extras. Types "2" and "3" open
            // MessageListActivity with the type id, which that screen reads to choose its title.
            // Each hint shows only while the intro text is empty.
            if (TextUtils.equals("1", info.getMsgTypeId())) {
                holder.vMessageImage.setImageResource(R.mipmap.ic_message_order_type);
                holder.vMessageIntro.setHint("暂无最新订单通知");
                holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MessageOrderActivity.class);
                        startActivity(intent);
                    }
                });
            }
            if (TextUtils.equals("2", info.getMsgTypeId())) {
                holder.vMessageImage.setImageResource(R.mipmap.ic_message_safe);
                holder.vMessageIntro.setHint("暂无最新安全提醒");
                holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MessageListActivity.class);
                        intent.putExtra("type_id", info.getMsgTypeId());
                        startActivity(intent);
                    }
                });
            }
            if (TextUtils.equals("3", info.getMsgTypeId())) {
                holder.vMessageImage.setImageResource(R.mipmap.ic_message_inform);
                holder.vMessageIntro.setHint("暂无最新通知公告");
                holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MessageListActivity.class);
                        intent.putExtra("type_id", info.getMsgTypeId());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Replaces the backing list and redraws; getMessageRequest calls this for every successful
         * reply after the first.
         */
        public void notifyDataSetChanged(List<MessageInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Caches a row's child views so that getView does not look them up again for recycled
         * rows.
         */
        class ViewHolder {

            private View vContentLayout;
            private TextView vMessageIntro;
            private TextView vMessageTitle;
            private TextView vMessageNum;
            private TextView vMessageTime;
            private ImageView vMessageImage;

            public ViewHolder(View view) {
                vContentLayout = view.findViewById(R.id.layout_content);
                vMessageIntro = (TextView) view.findViewById(R.id.tv_message_intro);
                vMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
                vMessageNum = (TextView) view.findViewById(R.id.tv_message_num);
                vMessageTime = (TextView) view.findViewById(R.id.tv_message_time);
                vMessageImage = (ImageView) view.findViewById(R.id.iv_message_image);
            }
        }
    }

}
