/*
 * Shows a paged list of stores that can be added as clients and binds a chosen store to the
 * current salesman. onCreate builds the views, wires listeners and requests the first page. Swipe
 * refresh, tapping the failure layout and a successful add all reload page one. Load-more in the
 * list asks for the next page using the adapter's current row count. All requests go on the shared
 * queue with the same header, cookie and TAG. Each response goes through a ParseDataHandler:
 * executeParseData turns the text into a BaseResponseData, and onResult updates the views.
 */
package com.jalrevio.DYHRepair.ui.client;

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
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only mNewClientAdapter carries state between requests; it stays null until the first successful
 * page arrives.
 */
public class FindNewClientActivity extends BaseActivity {
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Used both as the requested page size and to decide whether more pages may exist.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private NewClientAdapter mNewClientAdapter;

    /**
     * Sent as mobileArr in every page request, so refresh and load-more use the same filter.
     */
    private ArrayList<String> mobileList;

    /**
     * The order matters here: initView must set the views and mobileList before setListener and
     * the first request use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_new_client);
        initToolBar(R.string.find_client, 0, R.color.white);
        initView();
        setListener();
        getClientListRequest();
    }

    @Override
    protected void initView() {
        // A missing extra becomes an empty list, so the request body always has a mobileArr value
        // and is never null.
        mobileList = getIntent().getStringArrayListExtra("mobileList");
        if (mobileList == null) {
            mobileList = new ArrayList<>();
        }
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The status layout switches between the request, content, no-data and failure views; here
        // the swipe layout is set as its content.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull-to-refresh belongs to the SwipeRefreshLayout, so the list's own pull refresh is off
        // and only its load-more is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_client_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_new_client);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClientListRequest();
            }
        });
        // Tapping the failure view shows the request layout first, then retries page one.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            // Left empty because pull refresh on the list is disabled in initView.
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
     * Loads page one and replaces whatever the adapter holds, so it serves the first load, swipe
     * refresh, retry and the reload after an add.
     */
    private void getClientListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreListByArea";

        ArrayMap<String, Object> requestData = new ArrayMap<>();
        // Page offsets start at 1; getMoreClientListRequest derives later offsets from the row
        // count.
        requestData.put("pageOffset", "1");
        requestData.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        requestData.put("mobileArr", mobileList);
        String requestDataJson = JsonUtil.map2json(requestData);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("requestData", requestDataJson);

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonText) {
                // Stops the swipe spinner on any server reply, before the reply is parsed.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, jsonText);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonText) {
                        BaseResponseData response = JsonUtil.toObject(jsonText, BaseResponseData.class);
                        // Client rows are parsed only when the result code is "1"; otherwise the
                        // response object is left as it came from toObject.
                        if ("1".equals(response.getResultCode())) {
                            List<Client> list = JsonUtil.parseClientList(jsonText);
                            response.setResponseObject(list);
                        }
                        return response;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        if ("1".equals(response.getResultCode())) {
                            List<Client> list = (List<Client>) response.getResponseObject();
                            // The first success creates the adapter and attaches it to the list;
                            // later reloads swap in the new list.
                            if (mNewClientAdapter == null) {
                                mNewClientAdapter = new NewClientAdapter(list);
                                vListView.setAdapter(mNewClientAdapter);
                            } else {
                                mNewClientAdapter.notifySetDataListChanged(list);
                            }

                            // A short page means nothing is left to load. For example, 7 rows turn
                            // load-more off, while exactly 10 rows keep it on, even if the next
                            // page comes back empty.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // An empty first page shows the no-data view with its text set in
                            // initView.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }

                        } else {
                            // On a server-side failure the failure view is shown only before any
                            // list has loaded, so rows that are already shown stay visible.
                            handlerException(response);
                            if (mNewClientAdapter == null) {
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
                // On a network error the failure view also replaces an adapter that exists but has
                // no rows.
                if (mNewClientAdapter == null || mNewClientAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // The header is rebuilt from the application's cookie for each request; the TAG lets
        // queued requests be found by tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(params);
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Relies on mNewClientAdapter being non-null. The first-page success path sets it before it
     * enables load-more.
     */
    private void getMoreClientListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreListByArea";

        ArrayMap<String, Object> requestData = new ArrayMap<>();
        // Integer division turns the row count into the next page number. For example, 20 rows
        // give 20 / 10 + 1 = 3.
        requestData.put("pageOffset", (mNewClientAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        requestData.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        requestData.put("mobileArr", mobileList);
        String requestDataJson = JsonUtil.map2json(requestData);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("requestData", requestDataJson);

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonText) {
                // Unlike the first-page request, this response does not touch the swipe spinner,
                // because load-more has its own footer state.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, jsonText);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonText) {
                        BaseResponseData response = JsonUtil.toObject(jsonText, BaseResponseData.class);
                        if ("1".equals(response.getResultCode())) {
                            List<Client> list = JsonUtil.parseClientList(jsonText);
                            response.setResponseObject(list);
                        }
                        return response;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        // Ends the load-more state whatever the result code is, so the list can
                        // trigger another load.
                        vListView.stopLoadMore();
                        if ("1".equals(response.getResultCode())) {
                            List<Client> list = (List<Client>) response.getResponseObject();
                            // New rows are appended to the existing list instead of replacing it.
                            if (mNewClientAdapter != null) {
                                mNewClientAdapter.addMoreData(list);
                            }

                            // The same short-page rule as for page one: a page with fewer than 10
                            // rows stops further load-more.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                        } else {
                            // On failure the rows already loaded stay as they are, and only the
                            // error handling runs.
                            handlerException(response);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The footer state is reset so that a later scroll can retry; the status layout is
                // left unchanged.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(params);
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Called from a row's add button with that store's id. A progress dialog stays up until the
     * reply or error arrives.
     */
    private void addClientRequest(String clientId) {
        showProgressDialog(R.string.wait_moment);

        String url = HttpHelper.HTTP_URL + "/inter/salesman/salesmanBindCustomer";

        ArrayMap<String, String> params = new ArrayMap<>();
        // The params go through Utils.getParams before sending, whereas the list requests send
        // their requestData map as it is.
        params.put("storeId", clientId);

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonText) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, jsonText);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonText) {
                        BaseResponseData response = JsonUtil.toObject(jsonText, BaseResponseData.class);
                        return response;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        // Closes the dialog on every server reply, success or not.
                        dimissProgressDialog();
                        if ("1".equals(response.getResultCode())) {
                            showToast(R.string.add_success);
                            // Shows the spinner by hand, because this reload is not started by a
                            // swipe, and onResponse of getClientListRequest turns it off again.
                            vSwipeRefreshLayout.setRefreshing(true);
                            getClientListRequest();
                            //添加成功发送事件，通知客户列表刷新
                            EventBus.getDefault().post(new AddClientSucceesEvent());
                        } else {
                            handlerException(response);
                        }
                    }

                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        // The header and tag match the list requests, so all three requests share one setup.
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Holds the rows for the list. notifySetDataListChanged replaces the list for page one, and
     * addMoreData appends to it for later pages.
     */
    private class NewClientAdapter extends BaseAdapter {
        /**
         * May be null only if the constructor got null; getCount treats that case as zero rows.
         */
        private List<Client> list;

        class ViewHolder {
            private TextView vClientName;
            private TextView vClientAddress;
            private View vAddClient;

            public ViewHolder(View root) {
                vClientName = (TextView) root.findViewById(R.id.tv_client_name);
                vClientAddress = (TextView) root.findViewById(R.id.tv_client_address);
                vAddClient = root.findViewById(R.id.layout_add_client);
            }
        }

        /**
         * Keeps the given list reference rather than a copy, so appends in addMoreData change that
         * same list.
         */
        private NewClientAdapter(List<Client> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // This count also drives the next page offset in getMoreClientListRequest.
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

        /**
         * Reuses recycled row views and keeps their child views in a ViewHolder stored as the
         * view's tag, so findViewById runs only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Client client = list.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_new_client, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vClientName.setText(client.getStoreName());
            holder.vClientAddress.setText(client.getStoreAddress());
            // The listener is set again on every bind because a recycled row may now show a
            // different client. Each click must therefore capture the client for this position.
            holder.vAddClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClientRequest(client.getId());
                }
            });
            return convertView;
        }

        /**
         * Replaces the whole list reference and redraws, which is what a page-one reload needs.
         */
        private void notifySetDataListChanged(List<Client> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends the new rows onto the current list and redraws. It expects that list to be
         * non-null.
         */
        public void addMoreData(List<Client> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
