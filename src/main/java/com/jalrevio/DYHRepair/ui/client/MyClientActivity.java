/*
 * Shows a paged list of client stores fetched by POST from getStoreList, and sends a row tap to an
 * edit screen or to the product-sharing screen, depending on the "page_type" extra. onCreate reads
 * the extras, sets up the views and listeners, then asks for page one. Swipe refresh, a tap on the
 * failure view and an add-client event all ask for page one again, and that response replaces the
 * adapter's list. Auto load-more asks for the next page and appends it. Both requests go on the
 * shared queue tagged with TAG. Their responses pass through ParseDataHandler, with
 * executeParseData building the result and onResult updating the views.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.AddClientSucceesEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Client;
import com.jalrevio.DYHRepair.ui.normal_product.SharedProductActivity;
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
 * description: 我的客户
 */
@SuppressWarnings("all")
public class MyClientActivity extends BaseActivity {

    /**
     * Compared with the "page_type" extra. The value "1" shows the add-contact row and the top
     * menu, titles the screen as the user's own clients, and opens EditMyClientActivity on a row
     * tap.
     */
    public static final String PAGE_TYPE_LOOK = "1";//跳转客户页面
    /**
     * With this value, or any value other than "1", the add and menu controls are hidden and the
     * "select client" title is used. A row tap opens SharedProductActivity only for exactly "2".
     */
    public static final String PAGE_TYPE_SHOP = "2";//跳转商品共享页面

    /**
     * Sent as pageNumber with every request, and also used as the test for whether another page
     * may exist.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Passed on unchanged to the search, add, edit and shared-product screens, but not to
     * FindNewClientActivity.
     */
    private String source;
    private String mPageType;

    private View vAddContact;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    /**
     * Stays null until the first successful page-one response creates it. Later page-one responses
     * only swap its list.
     */
    private SelectClientAdapter mSelectClientAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client);

        initToolBar(" ", getString(R.string.find_client), R.color.white);

        initView();

        setListener();

        getClientListRequest();
    }

    @Override
    protected void initView() {

        // Both extras may be absent. A null page type hides the add controls, and a row tap then
        // does nothing.
        source = getIntent().getStringExtra("source");
        mPageType = getIntent().getStringExtra("page_type");

        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // The status layout switches between loading, content, no-data and failure views around
        // the swipe layout.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vAddContact = findViewById(R.id.layout_add_contact);
        vAddContact.setVisibility(PAGE_TYPE_LOOK.equals(mPageType) ? View.VISIBLE : View.GONE);

        vToolbar.setTitle(PAGE_TYPE_LOOK.equals(mPageType) ? R.string.my_client : R.string.select_client);
        vMenuText.setVisibility(PAGE_TYPE_LOOK.equals(mPageType) ? View.VISIBLE : View.GONE);

        vListView = (XListView) findViewById(R.id.listView);
        // The list's own pull-to-refresh is turned off because the surrounding SwipeRefreshLayout
        // does refreshing. The XListView onRefresh below is empty for the same reason.
        vListView.setPullRefreshEnable(false);
        // Scrolling to the end triggers onLoadMore, but only while setPullLoadEnable has last been
        // set to true by a response.
        vListView.setAutoLoadMoreEnable(true);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_client_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_client_list);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.layout_search_client).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, SearchMyClientActivity.class);
                // Both extras are forwarded as received, so the search screen gets the same page
                // type and source, null included.
                intent.putExtra("page_type", mPageType);
                intent.putExtra("source", source);
                startActivity(intent);
            }
        });

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FindNewClientActivity.class);
                startActivity(intent);
            }
        });

        vAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, AddMyClientActivity.class);
                intent.putExtra("source", source);
                // The add screen is opened with is_my_client "1", the same flag the edit screen
                // gets from a row tap in look mode.
                intent.putExtra("is_my_client", "1");
                startActivity(intent);
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClientListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading view before the retry so the failure view does not stay
                // up while the request runs.
                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreClientListRequest();
            }
        });
    }

    /**
     * Runs on whichever thread posts the event. With no rows shown it shows the full loading view;
     * otherwise it keeps the rows and shows the swipe spinner.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAddClientSuccees(AddClientSucceesEvent event) {

        if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }

        // Cancels every request on the queue tagged TAG, including a pending load-more, before
        // page one is asked for again.
        queue.cancelAll(TAG);
        getClientListRequest();
    }

    /**
     * Always asks for page one with pageOffset "1", so a success replaces whatever rows were shown
     * rather than adding to them.
     */
    private void getClientListRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/salesman/getStoreList";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("pageOffset", "1");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The spinner is stopped first, before parsing, so it ends whatever the outcome.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> parseDataParseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData mBaseResponseData = JsonUtil.toObject(response, BaseResponseData.class);

                        // Only a result code of "1" counts as success. Only then is the client
                        // list parsed and stored as the response object; otherwise the object is
                        // returned without a list.
                        if ("1".equals(mBaseResponseData.getResultCode())) {
                            List<Client> list = JsonUtil.parseClientList(response);
                            mBaseResponseData.setResponseObject(list);
                        }

                        return mBaseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData mBaseResponseData) {
                        if ("1".equals(mBaseResponseData.getResultCode())) {

                            List<Client> list = (List<Client>) mBaseResponseData.getResponseObject();
                            // The first success creates the adapter and attaches it. Later ones
                            // swap in the new list and keep the same adapter.
                            if (mSelectClientAdapter == null) {
                                mSelectClientAdapter = new SelectClientAdapter(list);
                                vListView.setAdapter(mSelectClientAdapter);
                            } else {
                                mSelectClientAdapter.notifySetDataListChanged(list);
                            }

                            // A short page means no further page. For example, 7 rows turn
                            // load-more off. Exactly 10 rows keep it on, and if the next page
                            // comes back empty, that response turns it off.
                            if (list.size() < DEFAULT_PAGE_SIZE)
                                vListView.setPullLoadEnable(false, 0);
                            else
                                vListView.setPullLoadEnable(true, 0);

                            // An empty successful page shows the no-data view, even if rows were
                            // shown before.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(mBaseResponseData);
                            // On a server error the failure view is shown only if no rows are
                            // shown. An earlier non-empty list stays visible.
                            if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0)
                                vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                parseDataParseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // As in the server-error branch, a network error with an adapter holding zero
                // rows also shows the failure view.
                if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0)
                    vStatusSwitchLayout.showFailureLayout();
            }
        });
        // The header carries the application's cookie. The TAG lets cancelAll in
        // onAddClientSuccees drop this request.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private void getMoreClientListRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/salesman/getStoreList";

        ArrayMap<String, String> map = new ArrayMap();
        // The next page number comes from the row count: 10 rows give 10/10+1 = 2, and 20 rows
        // give 3. It reads mSelectClientAdapter directly, so it depends on a page-one success
        // having created the adapter.
        map.put("pageOffset", ((mSelectClientAdapter.getCount() / DEFAULT_PAGE_SIZE) + 1) + "");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> mParseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        mParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData mBaseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(mBaseResponseData.getResultCode())) {
                                    List<Client> list = JsonUtil.parseClientList(response);
                                    mBaseResponseData.setResponseObject(list);
                                }
                                return mBaseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData mBaseResponseData) {
                                // The load-more footer is stopped for every parsed result, success
                                // or not.
                                vListView.stopLoadMore();

                                if ("1".equals(mBaseResponseData.getResultCode())) {
                                    List<Client> list = (List<Client>) mBaseResponseData.getResponseObject();

                                    if (mSelectClientAdapter != null) {
                                        // Appends to the adapter's current list; the rows already
                                        // shown are not replaced.
                                        mSelectClientAdapter.addMoreData(list);
                                    }
                                    if (list.size() < DEFAULT_PAGE_SIZE)
                                        vListView.setPullLoadEnable(false, 0);
                                    else
                                        vListView.setPullLoadEnable(true, 0);
                                } else {
                                    // A server error on a later page leaves the rows already
                                    // loaded in place and never shows the failure view.
                                    handlerException(mBaseResponseData);
                                }
                            }
                        });
                        mParseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network error only stops the footer and shows the error message. Load-more
                // stays enabled, so the same page can be requested again.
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
     * Holds a reference to the list it is given, not a copy. Page one swaps that reference, and
     * addMoreData appends to whatever list is current.
     */
    private class SelectClientAdapter extends BaseAdapter {

        private List<Client> list;

        private SelectClientAdapter(List<Client> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing looks rows up through getItem or getItemId. getView instead captures each
            // row's Client in its click listener.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The Client is captured as final so the click listener below acts on the row that was
            // bound, not on a position read later.
            final Client client = list.get(position);
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_client, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.vClientName.setText(client.getStoreName());
            vh.vClientAddress.setText(client.getStoreAddress());

            // The listener is set again on every bind, so a recycled view always points at the
            // client it now shows.
            vh.vItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching on a null String would throw a NullPointerException, so a missing
                    // page type ends the tap here.
                    if (mPageType == null)
                        return;
                    switch (mPageType) {
                        case PAGE_TYPE_LOOK:
                            Intent intent = new Intent(mContext, EditMyClientActivity.class);
                            intent.putExtra("source", source);
                            intent.putExtra("is_my_client", "1");
                            intent.putExtra("store_id", client.getId());
                            startActivity(intent);
                            break;
                        case PAGE_TYPE_SHOP:
                            Intent sharedIntent = new Intent(mContext, SharedProductActivity.class);
                            sharedIntent.putExtra("source", source);
                            // The shared-product screen is given is_place_order "11" together with
                            // the chosen store id.
                            sharedIntent.putExtra("is_place_order", "11");
                            sharedIntent.putExtra("store_id", client.getId());
                            startActivity(sharedIntent);
                            break;
                    }
                }
            });

            return convertView;
        }

        private void notifySetDataListChanged(List<Client> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<Client> list) {
            // Adds to the list object that came from the page-one response, which therefore grows
            // in place.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's views in the convertView tag so a recycled row skips findViewById.
         */
        class ViewHolder {

            private View vItemView;
            private TextView vClientName, vClientAddress;

            public ViewHolder(View convertView) {

                vItemView = convertView.findViewById(R.id.layout_item);
                vClientName = (TextView) convertView.findViewById(R.id.tv_client_name);
                vClientAddress = (TextView) convertView.findViewById(R.id.tv_client_address);
            }
        }
    }
}
