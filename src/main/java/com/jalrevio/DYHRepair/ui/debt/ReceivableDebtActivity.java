/*
 * Shows a paged list of clients who owe money, with a total owed and sorting by money or by date.
 * onCreate finds the views, attaches listeners and requests the first page. A tap on a sort header
 * goes through changePageState, which updates the arrow views, locks both headers and reloads page
 * 1 with pageState sent as "orderBy"; either response path unlocks them. Scrolling to the bottom
 * requests the next page, whose number comes from the adapter's row count. Each response string
 * goes to a ParseDataHandler with mHandler: executeParseData builds the result and onResult
 * updates the views.
 */
package com.jalrevio.DYHRepair.ui.debt;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ReceivableDebtInfo;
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

public class ReceivableDebtActivity extends BaseActivity {

    /**
     * Used both as the requested page size and as the test for more data: a response with fewer
     * rows than this turns load-more off.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    // Sort orders sent to the server as "orderBy"
    private static final int STATE_MONEY_NOMAL = 1;
    private static final int STATE_MONEY_DESC = 2;
    private static final int STATE_DATE_NOMAL = 3;
    private static final int STATE_DATE_DESC = 4;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private View vContent;
    private TextView vTotalMoney;
    private View vLayoutMoney;
    private View vLayoutDate;
    private TextView vMoneyText;
    private TextView vDateText;
    private View vMoneyUpCheck;
    private View vMoneyUpUnCheck;
    private View vMoneyDownCheck;
    private View vMoneyDownUnCheck;
    private View vDateUpCheck;
    private View vDateUpUnCheck;
    private View vDateDownCheck;
    private View vDateDownUnCheck;

    /**
     * Starts at 0, which is none of the four orders, so the first request sends orderBy "0" and
     * neither column is highlighted until a header is tapped.
     */
    private int pageState = 0;
    /**
     * Stays null until the first successful first-page response creates it; the failure checks
     * treat null the same as an empty list.
     */
    private ReceivableDebtAdapter mReceivableDebtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivable_debt);
        initToolBar(R.string.receivable_debt, 0, R.color.white);
        initView();
        setListener();
        getReceivableDebtListRequest();
    }

    @Override
    protected void initView() {
        vContent = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh inside the list is turned off here; refresh comes from the
        // SwipeRefreshLayout listener, and the XListView only loads further pages on its own.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        // Gives the status layout the content view it shows or hides while it switches between the
        // request, failure and no-data states.
        vStatusSwitchLayout.setContentView(vContent);
        vTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        vLayoutMoney = findViewById(R.id.layout_money);
        vLayoutDate = findViewById(R.id.layout_date);
        vMoneyText = (TextView) findViewById(R.id.tv_money);
        vDateText = (TextView) findViewById(R.id.tv_date);
        vMoneyUpCheck = findViewById(R.id.iv_money_up_check);
        vMoneyUpUnCheck = findViewById(R.id.iv_money_up_uncheck);
        vMoneyDownCheck = findViewById(R.id.iv_money_down_check);
        vMoneyDownUnCheck = findViewById(R.id.iv_money_down_uncheck);
        vDateUpCheck = findViewById(R.id.iv_date_up_check);
        vDateUpUnCheck = findViewById(R.id.iv_date_up_uncheck);
        vDateDownCheck = findViewById(R.id.iv_date_down_check);
        vDateDownUnCheck = findViewById(R.id.iv_date_down_uncheck);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_receivable_debt);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_debt);
    }

    @Override
    protected void setListener() {
        vLayoutMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between ascending and descending. From 0 or a date order it starts
                // ascending: pageState 3, tap gives 1, tap again gives 2, and another tap gives 1.
                if (pageState == STATE_MONEY_NOMAL) {
                    changePageState(STATE_MONEY_DESC);
                } else if (pageState == STATE_MONEY_DESC) {
                    changePageState(STATE_MONEY_NOMAL);
                } else {
                    changePageState(STATE_MONEY_NOMAL);
                }
            }
        });
        vLayoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the date column: 0 or a money order goes to 3, then taps
                // alternate between 4 and 3.
                if (pageState == STATE_DATE_NOMAL) {
                    changePageState(STATE_DATE_DESC);
                } else if (pageState == STATE_DATE_DESC) {
                    changePageState(STATE_DATE_NOMAL);
                } else {
                    changePageState(STATE_DATE_NOMAL);
                }
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            // Left empty; the list's own pull refresh is disabled in initView.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreReceivableDebtListRequest();
            }
        });
        // A tap on the failure layout shows the loading state and retries page 1 with the current
        // sort order.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getReceivableDebtListRequest();
            }
        });
        // A swipe reloads page 1 with the current sort order, and the result replaces the rows in
        // the list.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceivableDebtListRequest();
            }
        });
    }

    /**
     * Stores the new order, colors the chosen column's label red and the other dark, and shows the
     * checked arrow for the chosen direction. The other column shows both unchecked arrows. It
     * then locks both headers and starts the spinner before requesting page 1, so a second sort
     * tap can't start another request until a response or error unlocks them.
     */
    private void changePageState(int pageState) {
        this.pageState = pageState;
        switch (pageState) {
            case STATE_MONEY_NOMAL:
                vMoneyText.setTextColor(getResources().getColor(R.color.red));
                vDateText.setTextColor(getResources().getColor(R.color.font_color_333));
                vMoneyUpCheck.setVisibility(View.VISIBLE);
                vMoneyUpUnCheck.setVisibility(View.GONE);
                vMoneyDownCheck.setVisibility(View.GONE);
                vMoneyDownUnCheck.setVisibility(View.VISIBLE);
                vDateUpCheck.setVisibility(View.GONE);
                vDateUpUnCheck.setVisibility(View.VISIBLE);
                vDateDownCheck.setVisibility(View.GONE);
                vDateDownUnCheck.setVisibility(View.VISIBLE);
                break;
            case STATE_MONEY_DESC:
                vMoneyText.setTextColor(getResources().getColor(R.color.red));
                vDateText.setTextColor(getResources().getColor(R.color.font_color_333));
                vMoneyUpCheck.setVisibility(View.GONE);
                vMoneyUpUnCheck.setVisibility(View.VISIBLE);
                vMoneyDownCheck.setVisibility(View.VISIBLE);
                vMoneyDownUnCheck.setVisibility(View.GONE);
                vDateUpCheck.setVisibility(View.GONE);
                vDateUpUnCheck.setVisibility(View.VISIBLE);
                vDateDownCheck.setVisibility(View.GONE);
                vDateDownUnCheck.setVisibility(View.VISIBLE);
                break;
            case STATE_DATE_NOMAL:
                vMoneyText.setTextColor(getResources().getColor(R.color.font_color_333));
                vDateText.setTextColor(getResources().getColor(R.color.red));
                vMoneyUpCheck.setVisibility(View.GONE);
                vMoneyUpUnCheck.setVisibility(View.VISIBLE);
                vMoneyDownCheck.setVisibility(View.GONE);
                vMoneyDownUnCheck.setVisibility(View.VISIBLE);
                vDateUpCheck.setVisibility(View.VISIBLE);
                vDateUpUnCheck.setVisibility(View.GONE);
                vDateDownCheck.setVisibility(View.GONE);
                vDateDownUnCheck.setVisibility(View.VISIBLE);
                break;
            case STATE_DATE_DESC:
                vMoneyText.setTextColor(getResources().getColor(R.color.font_color_333));
                vDateText.setTextColor(getResources().getColor(R.color.red));
                vMoneyUpCheck.setVisibility(View.GONE);
                vMoneyUpUnCheck.setVisibility(View.VISIBLE);
                vMoneyDownCheck.setVisibility(View.GONE);
                vMoneyDownUnCheck.setVisibility(View.VISIBLE);
                vDateUpCheck.setVisibility(View.GONE);
                vDateUpUnCheck.setVisibility(View.VISIBLE);
                vDateDownCheck.setVisibility(View.VISIBLE);
                vDateDownUnCheck.setVisibility(View.GONE);
                break;
            // An unknown value changes no indicator views, but the code below still stores it,
            // locks the headers and sends it as orderBy.
            default:
                break;
        }
        vLayoutMoney.setEnabled(false);
        vLayoutDate.setEnabled(false);
        vSwipeRefreshLayout.setRefreshing(true);
        getReceivableDebtListRequest();
    }

    /**
     * Always asks for page 1 with DEFAULT_PAGE_SIZE rows in the current order, and replaces
     * whatever list the adapter holds. Used at startup, on sort changes, on swipe and on retry.
     */
    private void getReceivableDebtListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/credit/getCreditList";
        Map<String, String> params = new ArrayMap<>();
        params.put("pageOffset", "1");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        params.put("orderBy", pageState + "");
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Unlocked before parsing, so the headers come back even when the result code
                // reports a failure.
                vSwipeRefreshLayout.setRefreshing(false);
                vLayoutMoney.setEnabled(true);
                vLayoutDate.setEnabled(true);
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        // The client list is parsed only when the result code is "1". Otherwise
                        // the response object is never set, and onResult takes the error branch
                        // without reading it.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseReceivableDebtList(response));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            ReceivableDebtInfo receivableDebtInfo = (ReceivableDebtInfo) data.getResponseObject();
                            List<ReceivableDebtInfo.Client> clients = receivableDebtInfo.getStoreList();
                            vTotalMoney.setText(receivableDebtInfo.getTotalCreditMoney());
                            // The first success creates and attaches the adapter. Later calls swap
                            // in the new list, so a re-sort shows only the fresh first page.
                            if (mReceivableDebtAdapter == null) {
                                mReceivableDebtAdapter = new ReceivableDebtAdapter(clients);
                                vListView.setAdapter(mReceivableDebtAdapter);
                            } else {
                                mReceivableDebtAdapter.notifySetDataListChanged(clients);
                            }
                            // A short page means nothing follows: 7 rows turn load-more off, and
                            // exactly 10 turn it on. A later load that returns fewer than 10 then
                            // turns it off.
                            if (clients.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                            // An empty first page shows the no-data layout set up in initView,
                            // with its image and text.
                            if (clients.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(data);
                            // On a failure result, rows already shown stay visible; the failure
                            // layout appears only when there is nothing to show.
                            if (mReceivableDebtAdapter == null || mReceivableDebtAdapter.getCount() == 0) {
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure mirrors the failure-result path: unlock the headers, stop the
                // spinner, and fall back to the failure layout only if the list is empty.
                vLayoutMoney.setEnabled(true);
                vLayoutDate.setEnabled(true);
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (mReceivableDebtAdapter == null || mReceivableDebtAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Headers carry the cookie held by mainApplication. The TAG tag lets the queue cancel
        // these requests as a group by tag.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Fetches the next page in the current sort order and appends it. It does not touch the
     * spinner or the header lock that the first-page request uses.
     */
    private void getMoreReceivableDebtListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/credit/getCreditList";
        Map<String, String> params = new ArrayMap<>();
        // Next page number comes from the rows already shown. With 20 rows, 20 / 10 + 1 gives page
        // 3. This holds because load-more stays on only after full pages, so the count is a
        // multiple of the page size.
        params.put("pageOffset", (mReceivableDebtAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        params.put("orderBy", pageState + "");
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseReceivableDebtList(response));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Stopped before the result code is checked, so the footer resets on both
                        // success and failure results.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            ReceivableDebtInfo receivableDebtInfo = (ReceivableDebtInfo) data.getResponseObject();
                            List<ReceivableDebtInfo.Client> clients = receivableDebtInfo.getStoreList();
                            // Appends to the adapter's current list. The page-size check below
                            // then decides whether another load may follow.
                            if (mReceivableDebtAdapter != null) {
                                mReceivableDebtAdapter.addMoreData(clients);
                            }
                            if (clients.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            handlerException(data);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only resets the footer and shows a message; rows already loaded
                // stay.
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
     * Keeps a reference to the list it was given rather than a copy. First-page responses replace
     * that reference, and load-more responses add into it in place.
     */
    private class ReceivableDebtAdapter extends BaseAdapter {

        private List<ReceivableDebtInfo.Client> list;

        private ReceivableDebtAdapter(List<ReceivableDebtInfo.Client> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, so a null list shows no rows and the failure checks treat
            // it as empty.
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
            final ReceivableDebtInfo.Client client = list.get(i);
            ViewHolder holder;
            // Inflates a row only when no recycled view is passed in; recycled rows reuse the
            // ViewHolder stored in their tag, which saves the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_receivable_debt, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows whose order type is "2" show the order code and order time instead of a store.
            // They hide the address and arrow icons and disable the row, so the click listener set
            // below does not fire for them.
            if (TextUtils.equals("2", client.getOrderType())) {
                holder.vAddressImage.setVisibility(View.GONE);
                holder.vArrowImage.setVisibility(View.GONE);
                holder.vContent.setEnabled(false);
                holder.vClientName.setText(getString(R.string.order_code) + client.getOrderCode());
                holder.vClientAddress.setText(client.getOrderTime());
            } else {
                // Every view change from the other branch is reset here, because a recycled view
                // may last have shown an order-type "2" row.
                holder.vAddressImage.setVisibility(View.VISIBLE);
                holder.vArrowImage.setVisibility(View.VISIBLE);
                holder.vContent.setEnabled(true);
                holder.vClientName.setText(client.getStoreName());
                holder.vClientAddress.setText(client.getStoreAddress());
            }
            // The amount owed is formatted through the lable_money2 string resource.
            holder.vClientMoney.setText(getString(R.string.lable_money2, client.getCreditMoney()));
            // A new listener is set on each bind so it captures this row's client. It opens
            // DebtListActivity with the client's store id under "store_id".
            holder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DebtListActivity.class);
                    intent.putExtra("store_id", client.getStoreId());
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Swaps in the new list and redraws it; the previous rows are dropped, not merged.
         */
        private void notifySetDataListChanged(List<ReceivableDebtInfo.Client> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<ReceivableDebtInfo.Client> list) {
            // Adds the new page to the list object the adapter holds, which is the list from the
            // last first-page response plus any pages added since.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Holds the row's child views, looked up once when the row is inflated, and stored in the
         * row's tag.
         */
        class ViewHolder {
            private View vContent;
            private TextView vClientAddress;
            private TextView vClientMoney;
            private TextView vClientName;
            private View vAddressImage;
            private View vArrowImage;

            public ViewHolder(View view) {
                vContent = view.findViewById(R.id.layout_content);
                vClientAddress = (TextView) view.findViewById(R.id.tv_client_address);
                vClientMoney = (TextView) view.findViewById(R.id.tv_client_money);
                vClientName = (TextView) view.findViewById(R.id.tv_client_name);
                vAddressImage = view.findViewById(R.id.iv_address);
                vArrowImage = view.findViewById(R.id.iv_arrow_right);
            }
        }
    }
}
