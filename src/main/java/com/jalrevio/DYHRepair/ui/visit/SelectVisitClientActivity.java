/*
 * Lets the user tick stores (visit clients) from a paged server list and writes the ticked ones to
 * the local database. The list can be filtered by client type and street area, both chosen in a
 * right-hand drawer. Stores passed in the intent extra "visitClients" seed selectClientMap, which
 * is keyed by store id and holds the selection. The adapter reads that map for each row's
 * checkbox, and row taps change it. The drawer's confirm and reset buttons reload page one with
 * new streetCode and storeTypes values, and reaching the list end appends further pages. The
 * confirm bar deletes unticked intent stores, saves every ticked store and leaves.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ClientFilter;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitClientDao;
import com.jalrevio.DYHRepair.ui.address.SelectAreaActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.FilterView;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;

import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVisitClientActivity extends BaseActivity {

    private DrawerLayout vDrawerLayout;
    private FilterView vClientTypeFilter;
    private View vSelectAddress;
    private TextView vArea;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private SelectVisitClientAdapter mAdapter;
    private View vRightDrawer;
    private View vConfirmLayout;
    private TextView vConfirmText;

    /**
     * Area picked on SelectAreaActivity and delivered through selectAreaFinish. It reaches a
     * request only when the drawer's confirm button copies its street code into streetCode.
     */
    private SelectArea selectArea;
    /**
     * Street filter put into every list request, whether page one or a later page.
     */
    private String streetCode;
    /**
     * Client types sent with every list request. They are refilled only on confirm and emptied on
     * reset, so ticking types in the drawer does nothing until confirm.
     */
    private List<String> storeTypes = new ArrayList<>();
    /**
     * Rows asked for per page. A response with fewer rows than this is treated as the last page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Current selection keyed by store id, so a store can be ticked at most once. Its size drives
     * the confirm label, and its values are what gets saved.
     */
    private ArrayMap<String, VisitClient> selectClientMap = new ArrayMap<>();
    /**
     * Stores handed in by the caller. They are kept so that confirm can delete any the user has
     * since unticked.
     */
    private List<VisitClient> visitClients;
    /**
     * Status layout for the drawer only, so filter loading and failure states never cover the
     * client list.
     */
    private StatusSwitchLayout vDrawerStatusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_visit_client);
        initToolBar(R.string.client_select, R.string.filtrate, R.color.white);
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up.
        initView();

        setListener();
        // Filter options and page one are requested independently, and each response updates its
        // own status layout.
        getClientFilterRequest();
        getClientListRequest();
    }

    @Override
    protected void initView() {
        // May be null when the caller passes no list, which the check below allows for.
        visitClients = getIntent().getParcelableArrayListExtra("visitClients");
        if (visitClients != null && visitClients.size() > 0) {
            for (int i = 0; i < visitClients.size(); i++) {
                VisitClient visitClient = visitClients.get(i);
                // If two entries share a store id, the later one replaces the earlier in the map.
                selectClientMap.put(visitClient.getStoreId(), visitClient);
            }
        }

        vMenuText.setTextColor(getResources().getColor(R.color.black));
        View vDrawerContent = findViewById(R.id.drawer_layout_content);
        vDrawerStatusLayout = (StatusSwitchLayout) findViewById(R.id.drawer_status_layout);
        // Wrapping the drawer content lets the filter request swap it for loading or failure
        // views.
        vDrawerStatusLayout.setContentView(vDrawerContent);

        vDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        vRightDrawer = findViewById(R.id.right_drawer);
        vClientTypeFilter = (FilterView) findViewById(R.id.filter_client_type);
        vSelectAddress = findViewById(R.id.layout_select_area);
        vArea = (TextView) findViewById(R.id.tv_area);


        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // The list's status layout swaps the swipe container for loading, empty or failure views.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) findViewById(R.id.listView);
        // Refresh comes from the SwipeRefreshLayout instead. Load more is switched on or off after
        // each page arrives.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vConfirmLayout = findViewById(R.id.layout_confirm);
        vConfirmText = (TextView) findViewById(R.id.tv_confirm_text);

        // Shows the count of preselected stores from the start.
        setConfirmText();

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_client_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_client_list);
    }


    @Override
    protected void setListener() {

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vDrawerLayout.openDrawer(Gravity.END, true);
            }
        });


        vSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                // The picked area comes back as a SelectAreaEvent handled by selectAreaFinish, not
                // as an activity result.
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vDrawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // streetCode ends up null, so the next list request sends no street filter. The
                // selected area object is cleared too, so a later confirm without choosing a new
                // area keeps the street filter off.
                streetCode = "";
                streetCode = null;
                selectArea = null;
                vArea.setText("");
                storeTypes.clear();
                vClientTypeFilter.resetSelected();

                // Shows loading over the list while page one is fetched again with no filters.
                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();

                vDrawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a newly picked area the previous streetCode is kept, so confirm alone
                // never clears the street filter.
                if (selectArea != null) {
                    // streetCode takes the street code of the selected area.
                    streetCode = selectArea.getStreet_code();
                }
                storeTypes.clear();
                storeTypes.addAll(vClientTypeFilter.getSelectList());

                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();

                vDrawerLayout.closeDrawers();
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page one with the current filters. The old rows stay until the response
                // replaces them.
                getClientListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();
            }
        });
        // Tapping the drawer's failure view retries the filter request, which shows loading again
        // first.
        vDrawerStatusLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getClientFilterRequest();
            }
        });
        // Setting any click listener makes the loading view clickable, so taps on it are consumed
        // instead of reaching the drawer views underneath.
        vDrawerStatusLayout.getRequestLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Pull refresh is switched off for this list, so its onRefresh has no work. Reaching the
        // end calls onLoadMore.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreClientListRequest();
            }
        });

        vConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VisitClientDao visitClientDao = DBUtil.getDaoSession(mContext).getVisitClientDao();

                //如果参数visitClients里面的容户不在选择的门店中，则删除此容户数据
                if (visitClients != null && visitClients.size() > 0) {
                    // Deleting runs before saving, so a store that stays ticked is deleted only if
                    // its id is missing from the map, which cannot happen for a ticked store.
                    for (VisitClient visitClient : visitClients) {
                        String storeId = visitClient.getStoreId();
                        if (!selectClientMap.containsKey(storeId)) {

                            visitClientDao.delete(visitClient);
                        }
                    }
                }

                //存入新选择的门店信息
                for (VisitClient visitClient : selectClientMap.values()
                        ) {
                    // Every ticked store is saved, including ones that came unchanged from the
                    // intent.
                    visitClientDao.save(visitClient);
                }

                // Leaves only after the database calls above have returned.
                goBack();
            }
        });
    }

    /**
     * The label is ok_label followed by the count in brackets. For example, three ticked stores
     * give ok_label + "(3)", and with none ticked the count is left off.
     */
    private void setConfirmText() {
        if (selectClientMap.size() > 0) {
            vConfirmText.setText(getString(R.string.ok_label) + "(" + selectClientMap.size() + ")");
        } else {
            vConfirmText.setText(getString(R.string.ok_label));
        }
    }

    /**
     * Runs on the thread that posts the event, as ThreadMode.POSTING means. It stores the area and
     * shows province, city, district and street joined with no separator. The list is not reloaded
     * here, and a null area clears selectArea but leaves the shown text as it was.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void selectAreaFinish(SelectAreaEvent event) {
        selectArea = event.selectArea;
        if (selectArea != null) {
            vArea.setText(selectArea.getProvince()
                    + selectArea.getCity()
                    + selectArea.getDistrict()
                    + selectArea.getStreet());
        }
    }

    /**
     * Loads the client type choices for the drawer filter. The drawer shows loading first, then
     * either the filled filter or the failure view, whose tap calls this method again.
     */
    private void getClientFilterRequest() {
        vDrawerStatusLayout.showRequestLayout();
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerFilterCondition";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonData) {
                                BaseResponseData responseData = JsonUtil.toObject(jsonData, BaseResponseData.class);
                                // Only a result code of "1" gets the filter parsed. Other codes
                                // return the bare response so onResult can report it.
                                if ("1".equals(responseData.getResultCode())) {
                                    ClientFilter clientFilter = JsonUtil.parseClientFilterCondition(jsonData);
                                    responseData.setResponseObject(clientFilter);
                                }

                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                if ("1".equals(result.getResultCode())) {
                                    ClientFilter clientFilter = (ClientFilter) result.getResponseObject();

                                    vDrawerStatusLayout.showContentLayout();
                                    // Fills the type filter under a fixed title with the array
                                    // from the server.
                                    vClientTypeFilter.setDataToView("客户类型", clientFilter.getClientTypeArray());

                                } else {
                                    handlerException(result);
                                    vDrawerStatusLayout.showFailureLayout();
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                vDrawerStatusLayout.showFailureLayout();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 初始化我的容户列表
     */
    private void getClientListRequest() {
        // Always asks for page one. The response replaces the adapter's rows, which is why
        // confirm, reset, swipe refresh and retry all call this method.
        String url = HttpHelper.HTTP_URL + "/inter/visitPlan/getVisitPlanStoreList";

        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("pageOffset", "1");
        paramsMap.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        paramsMap.put("streetCode", streetCode);

        paramsMap.put("storeTypes", storeTypes);

        // The whole parameter map becomes one JSON string, sent as the single form field
        // requestData.
        String requestJsonData = JsonUtil.map2json(paramsMap);

        Map<String, String> params = new ArrayMap<>();
        params.put("requestData", requestJsonData);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonData) {
                                BaseResponseData responseData = JsonUtil.toObject(jsonData, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    List<VisitClient> clientList = JsonUtil.parseVisitClientList(jsonData);
                                    responseData.setResponseObject(clientList);
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                vSwipeRefreshLayout.setRefreshing(false);
                                if ("1".equals(result.getResultCode())) {
                                    List<VisitClient> clientList = (List<VisitClient>) result.getResponseObject();
                                    // The first successful load creates the adapter. Later
                                    // page-one loads hand it the new list in place of the old one.
                                    if (SelectVisitClientActivity.this.mAdapter == null) {
                                        SelectVisitClientActivity.this.mAdapter = new SelectVisitClientAdapter(clientList);
                                        vListView.setAdapter(mAdapter);
                                    } else {
                                        SelectVisitClientActivity.this.mAdapter.notifySetDataListChanged(clientList);
                                    }

                                    // For example, 7 rows mark the last page and switch load more
                                    // off. Exactly 10 rows keep it on, and a following page with
                                    // fewer rows switches it off.
                                    if (clientList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }

                                    // An empty first page shows the no-client view set up in
                                    // initView.
                                    if (clientList.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(result);
                                    // When rows are already listed, a server-side failure shows
                                    // them again with the error message. The failure layout appears
                                    // only when there are no rows.
                                    if (SelectVisitClientActivity.this.mAdapter == null || SelectVisitClientActivity.this.mAdapter.getCount() == 0) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    } else {
                                        vStatusSwitchLayout.showContentLayout();
                                    }
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // A network failure over an empty or never-loaded list switches to the failure
                // layout, and tapping it retries. Otherwise the current rows are shown again.
                if (SelectVisitClientActivity.this.mAdapter == null || SelectVisitClientActivity.this.mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 加载更多我的容户列表
     */
    private void getMoreClientListRequest() {
        // Fetches the next page with the same filters and appends it to the adapter's rows.
        String url = HttpHelper.HTTP_URL + "/inter/visitPlan/getVisitPlanStoreList";

        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        // The page number comes from the rows already shown: 10 rows give page 2 and 20 rows give
        // page 3. This relies on every earlier page being full, because load more is switched off
        // after a short page.
        paramsMap.put("pageOffset", (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        paramsMap.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        paramsMap.put("streetCode", streetCode);

        paramsMap.put("storeTypes", storeTypes);

        String requestJsonData = JsonUtil.map2json(paramsMap);

        Map<String, String> params = new ArrayMap<>();
        params.put("requestData", requestJsonData);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonData) {
                                BaseResponseData responseData = JsonUtil.toObject(jsonData, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    List<VisitClient> clientList = JsonUtil.parseVisitClientList(jsonData);
                                    responseData.setResponseObject(clientList);
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                // The footer leaves its loading state whatever the result is.
                                vListView.stopLoadMore();
                                if ("1".equals(result.getResultCode())) {
                                    List<VisitClient> clientList = (List<VisitClient>) result.getResponseObject();
                                    if (SelectVisitClientActivity.this.mAdapter != null) {
                                        // Appends to the list the adapter already holds, so rows
                                        // from earlier pages stay.
                                        SelectVisitClientActivity.this.mAdapter.addMoreData(clientList);
                                    }
                                    if (clientList.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    // A failed page leaves the rows and the load-more switch
                                    // unchanged. Because the row count has not changed, the next
                                    // load-more request asks for the same page.
                                    handlerException(result);
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. A second back then leaves the screen.
        if (vDrawerLayout.isDrawerOpen(vRightDrawer)) {
            vDrawerLayout.closeDrawers();
            return;
        }

        goBack();
    }


    /**
     * Shows the stores from the last page-one response plus any pages appended since. Each row's
     * tick state is looked up in selectClientMap rather than stored in the list.
     */
    private class SelectVisitClientAdapter extends BaseAdapter {
        private List<VisitClient> list;

        private SelectVisitClientAdapter(List<VisitClient> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Returns 0 before any list is set, which the status handlers use to tell an empty
            // screen from one with rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final VisitClient client = list.get(i);
            ViewHolder viewHolder;
            // Inflates a row only when there is no recycled view, and caches its child views in a
            // ViewHolder tag.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_visit_client, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.vClientName.setText(client.getStoreName());
            viewHolder.vClientAddress.setText(client.getStoreAddr());
            viewHolder.vContact.setText(getString(R.string.contacts, client.getBossName(), client.getMobile()));

            // Set on every bind from selectClientMap, because a recycled row still shows the
            // previous store's checkbox state.
            viewHolder.vCheckBox.setChecked(selectClientMap.containsKey(client.getStoreId()));

            // A tap anywhere on the row toggles the store in selectClientMap. The redraw that
            // follows updates every visible checkbox, and setConfirmText updates the count.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectClientMap.containsKey(client.getStoreId())) {
                        selectClientMap.remove(client.getStoreId());
                    } else {
                        selectClientMap.put(client.getStoreId(), client);
                    }
                    setConfirmText();
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        class ViewHolder {
            private TextView vClientName;
            private TextView vClientAddress;
            private TextView vContact;
            private CheckBox vCheckBox;

            public ViewHolder(View rootView) {
                vClientName = (TextView) rootView.findViewById(R.id.tv_client_name);
                vClientAddress = (TextView) rootView.findViewById(R.id.tv_client_address);
                vContact = (TextView) rootView.findViewById(R.id.tv_contact);
                vCheckBox = (CheckBox) rootView.findViewById(R.id.check_box);
            }
        }

        /**
         * Adds to the list object received earlier, so that list is changed in place.
         */
        public void addMoreData(List<VisitClient> list) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

        /**
         * Swaps in a new list for page-one loads, dropping every appended page.
         */
        private void notifySetDataListChanged(List<VisitClient> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

}
