/*
 * Searches the salesman's stores by a typed keyword, shows matching clients one page at a time,
 * and opens a screen for a tapped client chosen by the page_type extra. Pressing search on the
 * keyboard saves the keyword and posts a first-page request. Scrolling to the end posts a
 * follow-up request whose page number comes from the adapter's row count. Both requests pass the
 * raw response to ParseDataHandler, which runs executeParseData to build a BaseResponseData and
 * then calls onResult to update the adapter and the StatusSwitchLayout state. The keyword, adapter
 * and list view are shared by both requests, so load-more always queries the last submitted
 * keyword.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Client;
import com.jalrevio.DYHRepair.ui.car_sales.CreateOrderActivity;
import com.jalrevio.DYHRepair.ui.product.ProductListActivity;
import com.jalrevio.DYHRepair.ui.visit.VisitTaskActivity;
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
 * 搜索客户界面
 */
public class SearchClientActivity extends BaseActivity {


    private EditText vSearch;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;

    /**
     * Rows asked for per page. It is also the threshold below which a returned page is taken to be
     * the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Taken from the page_type intent extra. "1" to "4" each pick a different target screen in the
     * adapter's row click handler.
     */
    private String mPageType;
    /**
     * Keyword of the most recent search action. The retry click and every load-more request reuse
     * it unchanged.
     */
    private String searchKey;
    /**
     * Stays null until the first successful search creates it. The error branches check this to
     * tell "nothing shown yet" from "earlier results on screen".
     */
    private SelectClientAdapter mSelectClientAdapter;


    /**
     * initView must run before setListener, because the listeners are attached to views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        operateStatusBar(R.color.white);
        initView();

        setListener();
    }

    @Override
    protected void initView() {
        mPageType = getIntent().getStringExtra("page_type");

        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);

        //配置上拉
        vListView.setPullRefreshEnable(false);
        // Pull-to-refresh is off, which is why onRefresh below is empty. Reaching the bottom of
        // the list triggers onLoadMore automatically.
        vListView.setAutoLoadMoreEnable(true);

        // The list becomes the switch layout's content, so it can be swapped for the request,
        // no-data and failure views. Starting on content shows an empty list until the first
        // search.
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);
        // Posted 100 ms later instead of run inline, so focus and the soft keyboard are requested
        // after onCreate has returned and the window is being set up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(vSearch, 0);
            }
        }, 100);


    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the screen without sending any request.
                goBack();
            }
        });

        vSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false for other
                // actions leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Saved in the field before the request is built, because getClientListRequest
                    // and later load-more calls read searchKey rather than the text box.
                    searchKey = v.getText().toString();
                    // Enters the request state first, so onResult or the error listener can
                    // replace it with content, no-data or failure.
                    vStatusSwitchLayout.showRequestLayout();
                    getClientListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });

        // Tapping the failure view retries the first-page query with the same saved keyword.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * 获取客户列表
     */
    private void getClientListRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerStoreList";
        ArrayMap<String, String> map = new ArrayMap<>();
        // Always page 1, because a new search replaces the list. Pages count from 1, which matches
        // the load-more offset formula.
        map.put("pageOffset", "1");
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));//默认10条
        map.put("searchKey", searchKey);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<>(mHandler, response);
                        parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                // The client list is parsed only when the result code is "1".
                                // Otherwise the response object stays unset, and onResult takes
                                // its error branch without reading it.
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseClientList(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                if ("1".equals(result.getResultCode())) {
                                    List<Client> dataList = (List<Client>) result.getResponseObject();
                                    // The first success creates and attaches the adapter. Later
                                    // searches swap its list, so the same adapter instance
                                    // survives between searches.
                                    if (mSelectClientAdapter == null) {
                                        mSelectClientAdapter = new SelectClientAdapter(dataList);
                                        vListView.setAdapter(mSelectClientAdapter);
                                    } else {
                                        mSelectClientAdapter.notifySetDataListChanged(dataList);
                                    }
                                    // A short page (for example 3 rows, or 0) means there are no
                                    // more results, so load-more is turned off. A full page of 10
                                    // leaves it on, even if the next page turns out empty.
                                    if (dataList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    // An empty result list shows the no-data view with the search
                                    // hint text set in initView.
                                    if (dataList.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(result);
                                    // On a server-side failure, the failure view with its retry
                                    // tap appears only if no search has succeeded before.
                                    // Otherwise the previous results stay visible.
                                    if (mSelectClientAdapter == null) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    } else {
                                        vStatusSwitchLayout.showContentLayout();
                                    }
                                }
                            }
                        });
                        parseData.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
                // A network error shows the failure view when there is nothing to display: no
                // adapter yet, or an adapter holding 0 rows.
                if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        // Each request carries the stored session cookie in its headers. The form parameters come
        // from the map built above.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        // Tagging with TAG lets queued requests from this screen be cancelled together through
        // Volley's tag-based cancel.
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 获取更多客户列表
     */
    private void getMoreClientListRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerStoreList";
        ArrayMap<String, String> map = new ArrayMap<>();
        // Next page = rows shown / 10 + 1, using integer division. For example, 10 rows give page
        // 2 and 20 rows give page 3. A count of 25 would also give 3, because the division
        // truncates.
        map.put("pageOffset", String.valueOf(mSelectClientAdapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));//默认10条
        // Uses the saved keyword, not the current text box, so edits made without pressing search
        // do not change which result set is paged.
        map.put("searchKey", searchKey);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<>(mHandler, response);
                        parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseClientList(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                // Called first on every parsed result, so the list footer leaves
                                // its loading state whether the page is accepted or rejected. The
                                // error listener does the same.
                                vListView.stopLoadMore();
                                if ("1".equals(result.getResultCode())) {
                                    List<Client> resultList = (List<Client>) result.getResponseObject();
                                    if (mSelectClientAdapter != null) {
                                        // New rows are appended after the existing ones, so the
                                        // row count, and therefore the next page number, grows by
                                        // the size of this page.
                                        mSelectClientAdapter.addMoreData(resultList);
                                    }
                                    // Same last-page rule as the first request: fewer than 10 new
                                    // rows turns load-more off.
                                    if (resultList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }

                                } else {
                                    // A rejected page leaves the rows already shown untouched, and
                                    // load-more stays as it was, so scrolling can try again.
                                    handlerException(result);
                                }
                            }
                        });
                        parseData.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    /**
     * Backs the list with Client rows and opens a target screen for a tapped row. It holds a
     * direct reference to the list from the first page, which load-more then appends to.
     */
    private class SelectClientAdapter extends BaseAdapter {

        private List<Client> list;

        private SelectClientAdapter(List<Client> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as 0 rows, which is what the network-error check on getCount
            // relies on.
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
        public View getView(int position, View view, ViewGroup parent) {

            final Client item = list.get(position);
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so the child views are
            // looked up only when a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_client, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.vClientName.setText(item.getStoreName());
            viewHolder.vClientAddress.setText(item.getStoreAddress());
            // The click listener is set again on every bind, so a recycled row always opens the
            // client it currently shows, not the one it was first built for.
            viewHolder.vItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each page type passes the tapped client's id as store_id to a different
                    // screen. Values outside "1" to "4" match no case and the tap does nothing.
                    switch (mPageType) {
                        case "1"://回访
                            Intent intent = new Intent(mContext, VisitTaskActivity.class);
                            intent.putExtra("store_id", item.getId());
                            startActivity(intent);
                            break;
                        case "2":
                            Intent intent2 = new Intent(mContext, ClientDetailsActivity2.class);
                            intent2.putExtra("store_id", item.getId());
                            startActivity(intent2);
                            break;
                        case "3":
                            Intent intent3 = new Intent(mContext, ProductListActivity.class);
                            intent3.putExtra("store_id", item.getId());
                            startActivity(intent3);
                            break;
                        case "4":
                            Intent intent4 = new Intent(mContext, CreateOrderActivity.class);
                            intent4.putExtra("store_id", item.getId());
                            startActivity(intent4);
                            break;
                    }
                }
            });
            return view;
        }

        private void notifySetDataListChanged(List<Client> data) {
            // A new search replaces the whole list reference instead of merging, so the old
            // results disappear.
            this.list = data;
            notifyDataSetChanged();
        }

        private void addMoreData(List<Client> data) {
            // Adds the page in place to the current list object, which is the list parsed from the
            // latest first-page response.
            this.list.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Holds the three row views found once per inflated row, so getView can fill them without
         * repeated findViewById calls.
         */
        class ViewHolder {
            private View vItemView;
            private TextView vClientName;
            private TextView vClientAddress;

            public ViewHolder(View convertView) {
                vItemView = convertView.findViewById(R.id.layout_item);
                vClientName = (TextView) convertView.findViewById(R.id.tv_client_name);
                vClientAddress = (TextView) convertView.findViewById(R.id.tv_client_address);
            }
        }
    }
}
