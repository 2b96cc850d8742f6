/*
 * Shows a paged list of client stores from the server, lets the user narrow it with a type pop-up,
 * a level pop-up and two on/off toggles, and opens a screen picked by the "page_type" extra when a
 * store is tapped. onCreate builds the views and wires the listeners, then sends the
 * filter-condition request and the first-page list request side by side. The filter reply decides
 * which pop-up bars are visible. Any filter change, swipe, retry or add-client event reloads page
 * one and replaces the adapter's rows, while load-more appends the next page. Both list requests
 * read the four filter fields, and every request carries TAG so pending ones can be cancelled as a
 * group.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.AddClientSucceesEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Client;
import com.jalrevio.DYHRepair.model.ClientFilter;
import com.jalrevio.DYHRepair.model.Filter;
import com.jalrevio.DYHRepair.ui.car_sales.CreateOrderActivity;
import com.jalrevio.DYHRepair.ui.product.ProductListActivity;
import com.jalrevio.DYHRepair.ui.visit.VisitTaskActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ClientFilterPopWindow;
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
 * 选择门店
 */

public class SelectClientActivity extends BaseActivity {

    /**
     * 页面类型  1 拜访 2 查看 3 商品 4 开单
     */
    public static final String PAGE_TYPE_VISIT = "1";
    public static final String PAGE_TYPE_LOOK = "2";
    public static final String PAGE_TYPE_SHOP = "3";
    public static final String PAGE_TYPE_CAR_SALE = "4";
    /**
     * Sent as pageNumber. It is also the short-page threshold: a reply with fewer than 10 rows
     * turns load-more off. getMoreClientListRequest divides the row count by it to get the next
     * pageOffset.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Taken from the "page_type" extra in initView. It decides whether the add entry is shown, is
     * passed on to the search screen, and picks the target screen when a row is tapped.
     */
    private String mPageType;
    private XListView vListView;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    private View vAddContact;
    private LinearLayout vSelectClientTypeLayout;
    private LinearLayout vSelectClientGradeLayout;

    private TextView vClientType;
    private ImageView vClientTypeArrow;
    private TextView vClientGrade;
    private ImageView vClientGradeArrow;
    private LinearLayout vSelectAdvancePaymentsLayout;
    private ImageView vAdvancePaymentsArrow;
    private TextView vAdvancePayments;
    private LinearLayout vSelectCreditLayout;
    private ImageView vCreditArrow;
    private TextView vCredit;

    /**
     * Each pop-up is built on its first tap and then reused. Its item list is therefore whatever
     * typeFilter or gradeFilter held at that first tap.
     */
    private ClientFilterPopWindow mSelectClientTypePop;
    private ClientFilterPopWindow mSelectClientGradePop;
    private SelectClientAdapter mSelectClientAdapter;


    /**
     * Both lists are filled by setFilterToView from the filter reply and stay null until that
     * reply arrives.
     */
    private List<Filter> typeFilter;
    private List<Filter> gradeFilter;
    /**
     * These hold the filter id of the last item picked in each pop-up. They stay null until a pick
     * is made and are sent as they are in both list requests.
     */
    private String clientType;
    private String clientLevel;
    /**
     * The toggle bars flip these flags, and they are sent as "1" or "0" in both list requests.
     */
    private boolean isCredit;
    private boolean isAdvancesReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        initToolBar(R.string.select_client, 0, R.color.white);
        initView();
        setListener();
        // The two requests are independent, so the list can appear before or after the filter bars
        // are settled.
        getClientFilterRequest();
        getClientListRequest();
    }

    @Override
    protected void initView() {
        mPageType = getIntent().getStringExtra("page_type");

        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);

        // The status layout switches between loading, content, no-data and failure states, with
        // the swipe layout as the content.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vAddContact = findViewById(R.id.layout_add_contact);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-down refresh is left to the SwipeRefreshLayout, which is why the XListView's own
        // refresh callback is empty. Load-more fires by itself when the list reaches its end.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        // The add-client entry is only offered in the "2" (look) mode.
        vAddContact.setVisibility(PAGE_TYPE_LOOK.equals(mPageType) ? View.VISIBLE : View.GONE);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_client_list);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_client_list);

        vSelectClientTypeLayout = (LinearLayout) findViewById(R.id.layout_select_client_type);
        vClientType = (TextView) findViewById(R.id.tv_client_type);
        vClientTypeArrow = (ImageView) findViewById(R.id.iv_client_type_arrow);

        vSelectClientGradeLayout = (LinearLayout) findViewById(R.id.layout_select_client_grade);
        vClientGrade = (TextView) findViewById(R.id.tv_client_grade);
        vClientGradeArrow = (ImageView) findViewById(R.id.iv_client_grade_arrow);

        vSelectAdvancePaymentsLayout = (LinearLayout) findViewById(R.id.layout_select_advance_payments);
        vAdvancePaymentsArrow = (ImageView) findViewById(R.id.iv_advance_payments_arrow);
        vAdvancePayments = (TextView) findViewById(R.id.tv_advance_payments);

        vSelectCreditLayout = (LinearLayout) findViewById(R.id.layout_select_credit);
        vCreditArrow = (ImageView) findViewById(R.id.iv_credit_arrow);
        vCredit = (TextView) findViewById(R.id.tv_credit);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_search_client).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SearchClientActivity.class);
                // The search screen receives the same page_type this screen was opened with.
                intent.putExtra("page_type",mPageType);
                startActivity(intent);
            }
        });

        vSelectClientTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectClientTypePop();
            }
        });

        vSelectClientGradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectClientGradePop();
            }
        });

        vSelectAdvancePaymentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the flag and restyles the bar. It then shows the loading state
                // and reloads from page one with the new flag, dropping the rows already loaded.
                isAdvancesReceived = !isAdvancesReceived;
                vAdvancePayments.setTextColor(getResources().getColor(isAdvancesReceived ? R.color.main_color : R.color.font_color_666));
                vAdvancePaymentsArrow.setImageResource(isAdvancesReceived ? R.mipmap.ic_check : R.mipmap.ic_uncheck);

                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();

            }
        });

        vSelectCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This works the same way as the advance-payment toggle, but for the credit flag.
                isCredit = !isCredit;
                vCredit.setTextColor(getResources().getColor(isCredit ? R.color.main_color : R.color.font_color_666));
                vCreditArrow.setImageResource(isCredit ? R.mipmap.ic_check : R.mipmap.ic_uncheck);

                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();

            }
        });

        vAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddClientActivity.class);
                startActivity(intent);
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This reloads page one with the current filters. The list request's listeners
                // clear the spinner on any reply or network error.
                getClientListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the failure view retries the first page and shows the loading state
                // meanwhile.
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
                // The next page is derived from how many rows the adapter already holds.
                getMoreClientListRequest();
            }
        });
    }

    /**
     * A bar stays hidden when its list is null or empty, so there is no way to open a pop-up that
     * has nothing to choose. Nothing here changes the chosen ids, so an earlier pick keeps being
     * sent.
     */
    private void setFilterToView(ClientFilter clientFilter) {

        typeFilter = clientFilter.getClientTypeArray();
        gradeFilter = clientFilter.getClientLevelArray();

        if (typeFilter == null || typeFilter.size() <= 0) {
            vSelectClientTypeLayout.setVisibility(View.GONE);
        } else {
            vSelectClientTypeLayout.setVisibility(View.VISIBLE);
        }

        if (gradeFilter == null || gradeFilter.size() <= 0) {
            vSelectClientGradeLayout.setVisibility(View.GONE);
        } else {
            vSelectClientGradeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showSelectClientTypePop() {
        // Once the pop-up exists, it is shown again below the filter row and the bar is
        // highlighted (green text, up arrow). The dismiss listener set at creation undoes this.
        if (mSelectClientTypePop != null) {
            mSelectClientTypePop.showAsDropDown(findViewById(R.id.layout_filter));
            vClientType.setTextColor(getResources().getColor(R.color.main_color));
            vClientTypeArrow.setImageResource(R.mipmap.ic_up_check_green);
            return;
        }

        // On its first tap the pop-up is built with the current typeFilter. Picking an item stores
        // its id and reloads page one.
        mSelectClientTypePop = new ClientFilterPopWindow(mContext, new ClientFilterPopWindow.OnItemClickListener() {
            @Override
            public void onClick(Filter filter) {
                // Dismissing first fires the dismiss listener, which resets the bar's look before
                // the reload starts.
                mSelectClientTypePop.dismiss();
                clientType = filter.getFilterId();

                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();
            }
        }, typeFilter);

        // This runs on every dismissal, whether from a pick or from touching outside, and restores
        // the grey text and down arrow.
        mSelectClientTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vClientType.setTextColor(getResources().getColor(R.color.font_color_666));
                vClientTypeArrow.setImageResource(R.mipmap.ic_down_uncheck_black);
            }
        });

        mSelectClientTypePop.showAsDropDown(findViewById(R.id.layout_filter));
        vClientType.setTextColor(getResources().getColor(R.color.main_color));
        vClientTypeArrow.setImageResource(R.mipmap.ic_up_check_green);
    }

    private void showSelectClientGradePop() {
        if (mSelectClientGradePop != null) {
            mSelectClientGradePop.showAsDropDown(findViewById(R.id.layout_filter));
            vClientGrade.setTextColor(getResources().getColor(R.color.main_color));
            vClientGradeArrow.setImageResource(R.mipmap.ic_up_check_green);
            return;
        }

        // This mirrors the type pop-up, but stores the picked id in clientLevel and is built from
        // gradeFilter.
        mSelectClientGradePop = new ClientFilterPopWindow(mContext, new ClientFilterPopWindow.OnItemClickListener() {
            @Override
            public void onClick(Filter filter) {
                mSelectClientGradePop.dismiss();
                clientLevel = filter.getFilterId();
                vStatusSwitchLayout.showRequestLayout();
                getClientListRequest();
            }
        }, gradeFilter);

        mSelectClientGradePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vClientGrade.setTextColor(getResources().getColor(R.color.font_color_666));
                vClientGradeArrow.setImageResource(R.mipmap.ic_down_uncheck_black);
            }
        });

        mSelectClientGradePop.showAsDropDown(findViewById(R.id.layout_filter));
        vClientGrade.setTextColor(getResources().getColor(R.color.main_color));
        vClientGradeArrow.setImageResource(R.mipmap.ic_up_check_green);
    }


    /**
     * POSTING mode runs this on the thread that posted the event. If no rows are on screen, the
     * full loading view is shown. Otherwise the swipe spinner is used so the old rows stay
     * visible.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAddClientSuccees(AddClientSucceesEvent event) {

        if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }

        // Cancelling by TAG drops every pending request from this screen, including the filter
        // request and any load-more. This stops a stale page from arriving after the reload.
        queue.cancelAll(TAG);
        getClientListRequest();
    }

    /**
     * The request sends no parameters. On a network error only the error notice is shown, and the
     * filter bars keep their layout visibility.
     */
    private void getClientFilterRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerFilterCondition";
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing is split in two. executeParseData turns the raw text into a
                // BaseResponseData, onResult receives that object and updates the views, and
                // start() runs them.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);

                        // The payload is parsed only when resultCode is "1". In any other case the
                        // response object is left unset and onResult passes it to
                        // handlerException.
                        if ("1".equals(responseData.getResultCode()))
                            responseData.setResponseObject(JsonUtil.parseClientFilterCondition(response));
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {

                            ClientFilter filter = (ClientFilter) responseData.getResponseObject();
                            setFilterToView(filter);
                        } else {

                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * The request always asks for pageOffset "1", so a successful reply replaces the adapter's
     * rows instead of adding to them.
     */
    private void getClientListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerStoreList";

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pageOffset", "1");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        params.put("clientType", clientType);
        params.put("clientLevel", clientLevel);
        params.put("isCredit", isCredit ? "1" : "0");
        params.put("isAdvancesReceived", isAdvancesReceived ? "1" : "0");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The swipe spinner is cleared as soon as any server reply arrives, before
                // parsing.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);

                        if ("1".equals(responseData.getResultCode()))
                            responseData.setResponseObject(JsonUtil.parseClientList(response));
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            List<Client> list = (List<Client>) responseData.getResponseObject();
                            // The first successful reply creates the adapter and attaches it.
                            // Later replies swap in the new list.
                            if (mSelectClientAdapter == null) {
                                mSelectClientAdapter = new SelectClientAdapter(list);
                                vListView.setAdapter(mSelectClientAdapter);
                            } else {
                                mSelectClientAdapter.notifySetDataListChanged(list);
                            }

                            // A short page means there is nothing more to load. A full page of
                            // exactly 10 keeps load-more on, and if the following page then comes
                            // back empty, load-more is switched off there.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // An empty first page shows the no-data view with its client-list
                            // image.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }

                        } else {
                            // On a server-side failure, the failure view is shown only if no page
                            // was ever loaded. Otherwise the existing rows, or the no-data view if
                            // none, stay on screen.
                            handlerException(responseData);
                            if (mSelectClientAdapter == null) {
                                vStatusSwitchLayout.showFailureLayout();
                            } else if (mSelectClientAdapter.getCount() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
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
                // On a network error the failure view replaces the screen only when no rows are
                // shown. Otherwise the old rows remain.
                if (mSelectClientAdapter == null || mSelectClientAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        // The filter map is turned into request parameters by Utils.getParams.
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void getMoreClientListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerStoreList";

        ArrayMap<String, String> params = new ArrayMap<>();
        // The page index counts from 1. For example, with 20 rows loaded, 20 / 10 + 1 = 3 asks for
        // the third page. With 10 rows it asks for page 2.
        params.put("pageOffset", (mSelectClientAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        params.put("clientType", clientType);
        params.put("clientLevel", clientLevel);
        params.put("isCredit", isCredit ? "1" : "0");
        params.put("isAdvancesReceived", isAdvancesReceived ? "1" : "0");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);

                        if ("1".equals(responseData.getResultCode()))
                            responseData.setResponseObject(JsonUtil.parseClientList(response));
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The load-more footer is stopped before the result is checked, so it
                        // resets on success and on server failure alike.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {
                            List<Client> list = (List<Client>) responseData.getResponseObject();
                            // Rows are added to the adapter's existing list object in place, after
                            // the rows already shown.
                            if (mSelectClientAdapter != null) {
                                mSelectClientAdapter.addMoreData(list);
                            }
                            // This is the same short-page rule as the first-page request, applied
                            // to the page just appended.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                        } else {
                            // On failure the rows and the load-more state are left as they were.
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only resets the footer and shows the error notice, and the
                // loaded rows are kept.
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
     * The adapter keeps a reference to the list from the reply. getItem and getItemId return
     * placeholders because row taps are handled by a listener set on each row view.
     */
    private class SelectClientAdapter extends BaseAdapter {
        private List<Client> list;

        private SelectClientAdapter(List<Client> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the empty checks in this screen rely on.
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
            final Client client = list.get(position);
            ViewHolder viewHolder;
            // New row views are inflated only when none is available for reuse. A reused view
            // brings back its cached ViewHolder through the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_client, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vClientName.setText(client.getStoreName());
            viewHolder.vClientAddress.setText(client.getStoreAddress());

            // The listener is set again on every bind, so a reused view opens the client at its
            // current position instead of the one it showed before.
            viewHolder.vItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The target screen is chosen by the page type, and each branch passes the
                    // client id as "store_id". A page-type value matching none of the four
                    // constants leaves the tap without an action.
                    switch (mPageType){
                        case PAGE_TYPE_VISIT:
                            Intent visitIntent = new Intent(mContext, VisitTaskActivity.class);
                            visitIntent.putExtra("store_id",client.getId());
                            startActivity(visitIntent);
                            break;
                        case PAGE_TYPE_LOOK:
                            Intent intent = new Intent(mContext, ClientDetailsActivity2.class);
                            intent.putExtra("store_id",client.getId());
                            startActivity(intent);
                            break;
                        case PAGE_TYPE_SHOP:
                            Intent shopIntent = new Intent(mContext, ProductListActivity.class);
                            shopIntent.putExtra("store_id",client.getId());
                            startActivity(shopIntent);
                            break;
                        case PAGE_TYPE_CAR_SALE:
                            Intent orderIntent = new Intent(mContext, CreateOrderActivity.class);
                            orderIntent.putExtra("store_id",client.getId());
                            startActivity(orderIntent);
                            break;
                    }

                }
            });

            return convertView;
        }

        /**
         * This swaps in the new reference instead of copying it, then redraws.
         */
        private void notifySetDataListChanged(List<Client> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * The new rows are appended into the list object held since the first page arrived, then
         * the list is redrawn.
         */
        private void addMoreData(List<Client> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * The holder caches the row's three view lookups so that reused views skip findViewById.
         */
        class ViewHolder {
            private View vItemView;
            private TextView vClientName;
            private TextView vClientAddress;

            public ViewHolder(View view) {
                vItemView = view.findViewById(R.id.layout_item);
                vClientName = (TextView) view.findViewById(R.id.tv_client_name);
                vClientAddress = (TextView) view.findViewById(R.id.tv_client_address);
            }
        }
    }
}
