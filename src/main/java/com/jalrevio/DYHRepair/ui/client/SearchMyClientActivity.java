/*
 * Searches the salesman's own stores by name, lists the matches one page at a time, and opens an
 * edit or place-order screen for a tapped store according to the page_type extra. The source extra
 * is read at startup and forwarded unchanged to whichever screen is opened. A keyboard search
 * action saves the keyword and posts a first-page request. Scrolling to the end posts another
 * request whose page number comes from the adapter's row count. ParseDataHandler turns each
 * response into a BaseResponseData in executeParseData and hands it to onResult, which updates the
 * adapter, the load-more switch and the StatusSwitchLayout state.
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

/**
 * 搜索我的客户界面
 */
public class SearchMyClientActivity extends BaseActivity {


    private EditText vSearch;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;

    /**
     * Page size sent to the server. A returned page shorter than this is treated as the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * From the page_type extra. "1" opens the client editor and "2" opens the shared product
     * screen for placing an order.
     */
    private String mPageType;
    /**
     * From the source extra. It is not used here except to be passed on to the screen opened by a
     * row tap.
     */
    private String source;
    /**
     * Keyword of the last search action. Retries and load-more requests reuse it, not the live
     * text box.
     */
    private String searchKey;
    /**
     * Null until the first successful search. The error handling uses null to mean no results have
     * ever been shown.
     */
    private SelectClientAdapter mSelectClientAdapter;


    /**
     * initView has to come before setListener, because the listeners are attached to views found
     * in initView.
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
        // Both extras are read before any row can be tapped, since row clicks read source and
        // mPageType.
        source = getIntent().getStringExtra("source");
        mPageType = getIntent().getStringExtra("page_type");

        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);

        //配置上拉
        vListView.setPullRefreshEnable(false);
        // Pull-to-refresh is disabled, so onRefresh is left empty. Scrolling to the bottom calls
        // onLoadMore on its own.
        vListView.setAutoLoadMoreEnable(true);

        // The switch layout wraps the list, so it can show request, no-data or failure views in
        // its place. It starts on the empty list.
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);
        // Focus and the soft keyboard are requested 100 ms later through mHandler, after onCreate
        // has finished, instead of inline.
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
                goBack();
            }
        });

        vSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action on the keyboard runs a query. Other actions return false
                // and are handled by the editor as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is stored first, because both request methods read searchKey,
                    // not the text field.
                    searchKey = v.getText().toString();
                    // Shows the request state until the response handlers pick content, no-data or
                    // failure.
                    vStatusSwitchLayout.showRequestLayout();
                    getClientListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });

        // The failure view acts as a retry button for the first page with the same stored keyword.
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

        // Unlike the general client search, this endpoint filters on storeName, and the keyword is
        // sent under that key below.
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getStoreList";
        ArrayMap<String, String> map = new ArrayMap<>();
        // A new search always starts from page 1, and its results replace whatever is shown.
        map.put("pageOffset", "1");
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));//默认10条
        map.put("storeName", searchKey);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<>(mHandler, response);
                        parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                // Only a result code of "1" gets its client list parsed. Any other
                                // code reaches onResult with no list set and goes to the error
                                // branch.
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseClientList(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                if ("1".equals(result.getResultCode())) {
                                    List<Client> dataList = (List<Client>) result.getResponseObject();
                                    // The adapter is built and attached on the first success.
                                    // Later searches only swap its list.
                                    if (mSelectClientAdapter == null) {
                                        mSelectClientAdapter = new SelectClientAdapter(dataList);
                                        vListView.setAdapter(mSelectClientAdapter);
                                    } else {
                                        mSelectClientAdapter.notifySetDataListChanged(dataList);
                                    }
                                    // Fewer than 10 rows (including 0) means the last page was
                                    // reached, so load-more is disabled. Exactly 10 keeps it
                                    // enabled.
                                    if (dataList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    // A successful but empty search shows the no-data image and
                                    // hint set in initView.
                                    if (dataList.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(result);
                                    // After a server-side failure, the failure view appears only
                                    // if nothing was ever loaded. Otherwise the earlier results
                                    // remain visible.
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
                // On a network error, the failure view is shown when there is no adapter or it has
                // 0 rows, and the current list is kept otherwise.
                if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        // Each request carries the stored cookie in its headers, takes the map as its form
        // parameters, and is tagged with TAG so Volley can cancel it by tag.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 获取更多客户列表
     */
    private void getMoreClientListRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/salesman/getStoreList";
        ArrayMap<String, String> map = new ArrayMap<>();
        // Page number = rows shown / 10 + 1, with integer division. For example, 10 rows ask for
        // page 2, 30 rows ask for page 4, and 35 rows would also ask for page 4.
        map.put("pageOffset", String.valueOf(mSelectClientAdapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));//默认10条
        // Sends the stored keyword, so text typed without pressing search does not affect paging.
        map.put("storeName", searchKey);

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
                                // Ends the footer's loading state for every parsed result, success
                                // or not. The error listener below does the same.
                                vListView.stopLoadMore();
                                if ("1".equals(result.getResultCode())) {
                                    List<Client> resultList = (List<Client>) result.getResponseObject();
                                    if (mSelectClientAdapter != null) {
                                        // Appending increases the row count, and so the next
                                        // computed page number, by the size of the new page.
                                        mSelectClientAdapter.addMoreData(resultList);
                                    }
                                    // Same last-page test as the first request: fewer than 10 new
                                    // rows turns load-more off.
                                    if (resultList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }

                                } else {
                                    // A rejected page adds nothing, so the next load-more asks for
                                    // the same page number again.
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
     * Shows Client rows and routes a tapped row to the edit or order screen. It keeps a reference
     * to the first page's list, which addMoreData then extends.
     */
    private class SelectClientAdapter extends BaseAdapter {

        private List<Client> list;

        private SelectClientAdapter(List<Client> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty, which the network-error check depends on.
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
            // A new row is inflated only when no recycled view is offered. Recycled ones bring
            // their ViewHolder back from the tag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_client, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.vClientName.setText(item.getStoreName());
            viewHolder.vClientAddress.setText(item.getStoreAddress());
            // The listener is rebound on each getView call, so a recycled row opens the store it
            // now displays.
            viewHolder.vItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both cases forward source and the tapped store's id as store_id, each adding
                    // its own flag extra. Any other page type matches no case and the tap does
                    // nothing.
                    switch (mPageType) {
                        case "1"://编辑客户
                            Intent intent = new Intent(mContext, EditMyClientActivity.class);
                            intent.putExtra("source", source);
                            intent.putExtra("is_my_client", "1");
                            intent.putExtra("store_id", item.getId());
                            startActivity(intent);
                            break;
                        case "2"://客户下单
                            Intent intent2 = new Intent(mContext, SharedProductActivity.class);
                            intent2.putExtra("source", source);
                            intent2.putExtra("is_place_order", "11");
                            intent2.putExtra("store_id", item.getId());
                            startActivity(intent2);
                            break;
                    }
                }
            });
            return view;
        }

        private void notifySetDataListChanged(List<Client> data) {
            // A new first page replaces the list reference outright, dropping earlier results.
            this.list = data;
            notifyDataSetChanged();
        }

        private void addMoreData(List<Client> data) {
            // Extends the current list object in place with the next page's clients.
            this.list.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Caches the row container and the name and address views, looked up once per inflated
         * row.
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
