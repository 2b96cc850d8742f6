/*
 * Shows a paged list of order approval messages, marks unread ones with a dot, and opens the
 * matching order details screen when a row is tapped. The first page is requested on create, on
 * swipe refresh, on failure-view retry and on SelfOrderStateChangeEvent, and it replaces the
 * adapter's whole list. XListView's automatic load-more requests the next page, and those rows are
 * appended. The page size decides whether load-more stays enabled. MessageReadEvent marks rows
 * with a matching id as read without sending a request.
 */
package com.jalrevio.DYHRepair.ui.workread;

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
import com.jalrevio.DYHRepair.event.SelfOrderStateChangeEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.OrderApprove;
import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order.BorrowGoodsOrderDetailsActivity;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkReadActivity extends BaseActivity {
    /**
     * Rows per page; used both as the requested page size and as the threshold for whether another
     * page may exist.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * getSaleType values that choose which details screen a tapped row opens.
     */
    private static final String PAGE_TYPE_NORMAL_ORDER = "0";
    private static final String PAGE_TYPE_FEAST_BORROW_GOODS_ORDER = "1";

    /**
     * Compared against getLead and getIsRead respectively.
     */
    private static final String IS_LEADER = "1";
    private static final String UN_READ = "1";
    private static final String IS_READ = "2";

    /**
     * approveType values, each mapped to its own label and background in getView.
     */
    public static final String APPROVE_TYPE_BEYOND = "1";
    public static final String APPROVE_TYPE_EMOTION = "2";
    public static final String APPROVE_TYPE_ALL = "3";
    public static final String APPROVE_TYPE_DISCOUNT = "4";

    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Null until the first successful first-page load.
     */
    private OrderApproveAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_read);
        initToolBar(R.string.work_read, 0, R.color.white);
        initView();
        setListener();
        getOrderApproveListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // The swipe layout, not the bare list, is the content view, so state switches hide or show
        // the list together with its refresh wrapper.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = (XListView) findViewById(R.id.listView);
        // XListView's own pull-to-refresh is off because SwipeRefreshLayout handles refresh;
        // load-more fires automatically.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_work_read);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_work_read);
    }

    @Override
    protected void setListener() {
        // A swipe reloads page 1; the spinner is stopped in both the success and the error path.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderApproveListRequest();
            }
        });
        /**
         * 加载失败后点击
         */
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderApproveListRequest();
            }
        });

        // onRefresh stays empty because pull refresh is disabled in initView.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreOrderApproveListRequest();
            }
        });
    }
    
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageRead(MessageReadEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged(event.id);
        }
    }

    /**
     * 通知刷新订单状态
     *
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOrderStateChange(SelfOrderStateChangeEvent event) {
        // When rows are already shown, the swipe spinner signals the reload; otherwise the full
        // loading layout is shown.
        if (mAdapter != null && mAdapter.getCount() != 0) {
            vSwipeRefreshLayout.setRefreshing(true);
        } else {
            vStatusSwitchLayout.showRequestLayout();
        }
        // Cancels every pending request tagged TAG, including a load-more, before reloading, so
        // the reload starts from page 1 without earlier requests still pending.
        queue.cancelAll(TAG);
        getOrderApproveListRequest();
    }

    /**
     * Always fetches page 1 and replaces the list, discarding any pages appended by load-more.
     */
    private void getOrderApproveListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/message/getOrderApproveList.do";
        ArrayMap<String, String> map = new ArrayMap<>();
        // pageOffset is a page number counted from 1, matching the formula in
        // getMoreOrderApproveListRequest.
        map.put("pageOffset", "1");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("response", response);
                // The spinner stops when the response arrives, before parsing.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseOrderApproveList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            final List<OrderApprove> list = (List<OrderApprove>) data.getResponseObject();
                            if (mAdapter == null) {
                                mAdapter = new OrderApproveAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged(list);
                            }
                            // A short page means no more data: 7 rows disables load-more, while
                            // exactly 10 keeps it on, and the next page, if empty, turns it off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(data);
                            // On error, already listed rows stay visible; the failure layout
                            // appears only when no rows are listed.
                            if (mAdapter == null || mAdapter.getCount() == 0) {
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // Same rule for network errors as for a non-success result code: the failure
                // layout appears only when no rows are listed.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Requests the next page and appends it; it reads mAdapter.getCount(), so it expects a first
     * page to have been loaded.
     */
    private void getMoreOrderApproveListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/message/getOrderApproveList.do";
        ArrayMap map = new ArrayMap<>();
        // Derives the next page from the rows already shown: 10 rows gives 10/10+1 = 2, and 20
        // rows gives 3.
        map.put("pageOffset", "" + (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseOrderApproveList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // The load-more footer is reset first, whether the result is a success or
                        // a failure.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            final List<OrderApprove> list = (List<OrderApprove>) data.getResponseObject();
                            if (mAdapter != null) {
                                mAdapter.addMoreData(list);
                            }
                            // Same short-page rule as the first page: fewer than 10 rows turns
                            // load-more off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            // A failed page leaves the listed rows and the layout state unchanged.
                            handlerException(data);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only resets the footer and reports the error; the rows stay as
                // they are.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Binds OrderApprove rows; the list is replaced by first-page loads and grown by addMoreData.
     */
    private class OrderApproveAdapter extends BaseAdapter {
        private List<OrderApprove> list;

        private OrderApproveAdapter(List<OrderApprove> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OrderApprove approve = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_read, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The dot is hidden only when isRead equals IS_READ; any other value, including null,
            // shows it.
            holder.vPointIsRead.setVisibility(TextUtils.equals(IS_READ, approve.getIsRead()) ? View.INVISIBLE : View.VISIBLE);
            // Sets the type label and background; EMOTION and DISCOUNT share the yellow
            // background.
            switch (approve.getApproveType()) {
                case APPROVE_TYPE_BEYOND:
                    holder.vTypeText.setText(R.string.approve_type_beyond);
                    holder.vTypeText.setBackgroundResource(R.drawable.round_red);
                    break;
                case APPROVE_TYPE_EMOTION:
                    holder.vTypeText.setText(R.string.approve_type_emotion);
                    holder.vTypeText.setBackgroundResource(R.drawable.round_yellow);
                    break;
                case APPROVE_TYPE_ALL:
                    holder.vTypeText.setText(R.string.approve_type_all);
                    holder.vTypeText.setBackgroundResource(R.drawable.round_orange);
                    break;
                case APPROVE_TYPE_DISCOUNT:
                    holder.vTypeText.setText(R.string.approve_type_discount);
                    holder.vTypeText.setBackgroundResource(R.drawable.round_yellow);
                    break;
            }

            holder.vName.setText(approve.getSalesmanName());
            holder.vOrderTime.setText(approve.getTime());

            // The operation message is shown only for rows where getLead is not IS_LEADER.
            if (!TextUtils.equals(IS_LEADER, approve.getLead())) {
                holder.vStateText.setVisibility(View.VISIBLE);
                holder.vStateText.setText(approve.getOperateMsg());
            } else {
                holder.vStateText.setVisibility(View.GONE);
            }

            holder.vOrderMessage.setText(approve.getApproveMsg());

            holder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null sale type becomes an empty string, which matches no case, so tapping
                    // that row opens nothing.
                    String type = approve.getSaleType() == null ? "" : approve.getSaleType();
                    switch (type) {
                        case PAGE_TYPE_NORMAL_ORDER: {
                            Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                            intent.putExtra("is_leader", approve.getLead());
                            intent.putExtra("order_id", approve.getId());
                            // "4" is passed as order_type as-is; SalesOrderDetailsActivity interprets
                            // it.
                            intent.putExtra("order_type", "4");
                            intent.putExtra("approve_type", approve.getApproveType());
                            startActivity(intent);
                            break;
                        }
                        case PAGE_TYPE_FEAST_BORROW_GOODS_ORDER: {
                            Intent intent = new Intent(mContext, BorrowGoodsOrderDetailsActivity.class);
                            intent.putExtra("is_leader", approve.getLead());
                            intent.putExtra("order_id", approve.getId());
                            // page_type "2" is passed as-is to the borrow-goods details screen.
                            intent.putExtra("page_type", "2");
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the whole list, for example when page 1 is reloaded.
         */
        public void notifyDataSetChanged(List<OrderApprove> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends to the current list object in place and redraws.
         */
        public void addMoreData(List<OrderApprove> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Every row with an equal id is set to IS_READ; the redraw runs even when no row matches
         * or the list is null.
         */
        public void notifyDataSetChanged(String id) {
            if (list != null) {
                for (OrderApprove approve : list) {
                    if (TextUtils.equals(approve.getId(), id)) {
                        approve.setIsRead(IS_READ);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views, so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            private View vContent;
            private View vPointIsRead;
            private TextView vTypeText;
            private TextView vStateText;
            private TextView vOrderMessage;
            private TextView vName;
            private TextView vOrderTime;

            public ViewHolder(View itemView) {
                vContent = itemView.findViewById(R.id.layout_content);
                vPointIsRead = itemView.findViewById(R.id.point_is_read);
                vTypeText = (TextView) itemView.findViewById(R.id.tv_type);
                vStateText = (TextView) itemView.findViewById(R.id.tv_state);
                vOrderMessage = (TextView) itemView.findViewById(R.id.tv_order_message);
                vName = (TextView) itemView.findViewById(R.id.tv_name);
                vOrderTime = (TextView) itemView.findViewById(R.id.tv_order_time);
            }
        }
    }
}
