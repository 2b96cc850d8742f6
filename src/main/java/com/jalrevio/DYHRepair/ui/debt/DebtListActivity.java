/*
 * Shows one store's outstanding debt: a header with the store name, the owed amount and the
 * address, above a paged list of order rows fetched by POST from the credit store-list endpoint.
 * onCreate finds the views, attaches listeners and requests the first page. Sort-header taps,
 * swipe refresh and taps on the failure layout all rerun the first-page request, while the list's
 * load-more calls the next-page request. Both requests send the shared pageState as orderBy, along
 * with storeId, and parse the reply through ParseDataHandler's executeParseData and onResult
 * callbacks. The single adapter's rows are replaced by a first-page result and appended to by a
 * load-more result.
 */
package com.jalrevio.DYHRepair.ui.debt;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.DebtListInfo;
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

/**
 * @desc 欠款单据明细列表
 */
public class DebtListActivity extends BaseActivity {
    /**
     * Rows per page; sent as pageNumber, used to detect the last page, and used to derive the next
     * page number from the row count.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    // 0:默认情况，1：金额顺序，2：金额倒叙，3：时间顺序，4：时间倒叙
    private int pageState = 0;
    /**
     * These sort codes are sent verbatim as orderBy; the initial value 0 means no header has been
     * tapped yet.
     */
    private final static int STATE_MONEY_NOMAL = 1;
    private final static int STATE_MONEY_DESC = 2;
    private final static int STATE_DATE_NOMAL = 3;
    private final static int STATE_DATE_DESC = 4;
    /**
     * Read from the "store_id" intent extra in initView and sent with every request; it stays null
     * if the extra is absent.
     */
    private String storeId;
    /**
     * Created on the first successful first-page result; while it is null nothing has loaded,
     * which decides whether a failure replaces the screen.
     */
    private DebtListAdapter mDebtListAdapter;

    /**
     * Switches between request, content, no-data and failure views; its content view is vContent,
     * set in initView.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private View vContent;
    private XListView vListView;

    // 基本信息
    private TextView vClientName;
    private TextView vDebtMoney;
    private TextView vClientAddress;
    // 明细列表
    private View vLayoutMoney;
    private View vLayoutDate;
    private TextView vMoneyText;
    private TextView vDateText;
    /**
     * Each arrow exists as a checked and an unchecked view, and changePageState makes exactly one
     * view of each pair visible.
     */
    private View vMoneyUpCheck;
    private View vMoneyUpUnCheck;
    private View vMoneyDownCheck;
    private View vMoneyDownUnCheck;
    private View vDateUpCheck;
    private View vDateUpUnCheck;
    private View vDateDownCheck;
    private View vDateDownUnCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener because the listeners are attached to fields that
        // initView assigns.
        setContentView(R.layout.activity_debt_list);
        initToolBar(R.string.debt_list, 0, R.color.white);
        initView();
        setListener();
        // 添加网络请求
        getDebtListRequest();
    }

    @Override
    protected void initView() {
        // storeId is fixed for the life of the activity; nothing else reassigns it.
        storeId = getIntent().getStringExtra("store_id");
        vContent = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vContent);
        // 数据列表
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh on the list is off because swipe refresh is handled by
        // vSwipeRefreshLayout; the list's own onRefresh below is left empty.
        vListView.setPullRefreshEnable(false);
        // Whether load-more is actually offered is switched after every response through
        // setPullLoadEnable.
        vListView.setAutoLoadMoreEnable(true);
        // 基本账期信息
        vClientName = (TextView) findViewById(R.id.tv_client_name);
        vDebtMoney = (TextView) findViewById(R.id.tv_debt_money);
        vClientAddress = (TextView) findViewById(R.id.tv_client_address);
        // 金额和账期明细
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
    }

    @Override
    protected void setListener() {
        // Money header cycle: ascending (1) goes to descending (2), 2 goes back to 1, and any
        // other state (0, 3 or 4) starts at 1; for example, taps from state 0 give 1, then 2, then
        // 1.
        vLayoutMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageState == STATE_MONEY_NOMAL) {
                    changePageState(STATE_MONEY_DESC);
                } else if (pageState == STATE_MONEY_DESC) {
                    changePageState(STATE_MONEY_NOMAL);
                } else {
                    changePageState(STATE_MONEY_NOMAL);
                }
            }
        });
        // Date header cycle mirrors the money one: 3 and 4 swap, and any other state (0, 1 or 2)
        // starts at 3.
        vLayoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageState == STATE_DATE_NOMAL) {
                    changePageState(STATE_DATE_DESC);
                } else if (pageState == STATE_DATE_DESC) {
                    changePageState(STATE_DATE_NOMAL);
                } else {
                    changePageState(STATE_DATE_NOMAL);
                }
            }
        });

        // Only onLoadMore does work, since pull refresh is disabled in initView.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreDebtListRequest();
            }
        });

        // Retry from the failure screen shows the loading view first, then reloads page 1 with the
        // current sort.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getDebtListRequest();
            }
        });

        // A swipe reloads page 1 and keeps the current pageState, so the chosen sort survives a
        // refresh.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDebtListRequest();
            }
        });
    }

    /**
     * Records the new sort, restyles both headers, then reloads page 1. Both headers stay disabled
     * until getDebtListRequest's success or error callback re-enables them, so another sort tap
     * cannot start a second request before the first returns.
     */
    private void changePageState(int state) {
        pageState = state;
        // In every case the active header text turns red and the other turns font_color_333; the
        // active column shows one checked arrow (up for ascending, down for descending) and the
        // inactive column shows both arrows unchecked. Only 1 to 4 are passed here, so every call
        // matches a case.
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
        }
        // Disabling the headers blocks clicks until a response arrives; the spinner is started by
        // hand because this reload was not started by a swipe.
        vLayoutMoney.setEnabled(false);
        vLayoutDate.setEnabled(false);
        vSwipeRefreshLayout.setRefreshing(true);
        getDebtListRequest();
    }

    /**
     * Always asks for page 1 and, on success, replaces the adapter's rows and the header fields;
     * this serves the initial load, sorting, swipe refresh and retry.
     */
    private void getDebtListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/credit/getCreditStoreList";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pageOffset", "1");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        params.put("orderBy", pageState + "");
        params.put("storeId", storeId);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The spinner and headers are restored before parsing, so the screen becomes
                // usable again whatever the result code turns out to be.
                vSwipeRefreshLayout.setRefreshing(false);
                vLayoutMoney.setEnabled(true);
                vLayoutDate.setEnabled(true);
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        // A result code of "1" is success; only then is the response object set to
                        // the DebtListInfo from parseDebtList, which is why onResult checks the
                        // same code before casting.
                        BaseResponseData response = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(response.getResultCode())) {
                            response.setResponseObject(JsonUtil.parseDebtList(data));
                        }
                        return response;
                    }

                    @Override
                    public void onResult(BaseResponseData info) {
                        if ("1".equals(info.getResultCode())) {
                            // 正常的业务逻辑直接执行
                            DebtListInfo debtListInfo = (DebtListInfo) info.getResponseObject();
                            // The header fields are refreshed on every first-page success,
                            // including after a sort change.
                            vClientName.setText(debtListInfo.getStoreName());
                            vDebtMoney.setText(getString(R.string.lable_money2, debtListInfo.getCreditMoney()));
                            vClientAddress.setText(debtListInfo.getStoreAddress());

                            List<DebtListInfo.Store> datas = debtListInfo.getStoreList();
                            // The first success creates and attaches the adapter; later successes
                            // swap its list, so the list view keeps a single adapter.
                            if (mDebtListAdapter == null) {
                                mDebtListAdapter = new DebtListAdapter(datas);
                                vListView.setAdapter(mDebtListAdapter);
                            } else {
                                mDebtListAdapter.notifyDataSetChanged(datas);
                            }
                            // A page shorter than the page size is the last one: 7 rows turns
                            // load-more off. Exactly 10 rows turns it on, and if nothing follows,
                            // the next load-more returns fewer rows and turns it off there.
                            if (datas.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // 如果是空数据的话需要请无数据界面
                            if (datas.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                //没有数据给出提示
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // 异常数据处理
                            handlerException(info);
                            // A failed result code replaces the screen with the failure layout
                            // only when nothing has ever loaded; an existing list stays visible
                            // after handlerException.
                            if (mDebtListAdapter == null) {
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
                vLayoutMoney.setEnabled(true);
                vLayoutDate.setEnabled(true);
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // On a network error the failure layout also appears when the adapter exists but
                // holds zero rows, not only when it is null.
                if (mDebtListAdapter == null || mDebtListAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Both request methods build the same cookie header and parameter encoding and tag the
        // request with TAG before queueing it.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 获取更多的数据
     */
    private void getMoreDebtListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/credit/getCreditStoreList";
        ArrayMap<String, String> params = new ArrayMap<>();
        // The next page is derived from the rows already held, with 1-based pages: 10 rows give 10
        // / 10 + 1 = 2, and 20 rows give page 3. mDebtListAdapter is dereferenced here, so it must
        // already exist.
        int page = (mDebtListAdapter.getCount() / DEFAULT_PAGE_SIZE) + 1;
        params.put("pageOffset", page + "");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        params.put("orderBy", pageState + "");
        params.put("storeId", storeId);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Unlike the first-page request, this touches neither the swipe spinner nor the
                // headers; only the load-more footer is reset.
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData response = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(response.getResultCode())) {
                            response.setResponseObject(JsonUtil.parseDebtList(data));
                        }
                        return response;
                    }

                    @Override
                    public void onResult(BaseResponseData info) {
                        // The footer is stopped before checking the result code, so it resets on
                        // success and on a failed code alike.
                        vListView.stopLoadMore();
                        if ("1".equals(info.getResultCode())) {
                            // 正常的业务逻辑直接执行
                            DebtListInfo debtListInfo = (DebtListInfo) info.getResponseObject();
                            // 账期列表
                            List<DebtListInfo.Store> list = debtListInfo.getStoreList();
                            if (mDebtListAdapter != null) {
                                // New rows are appended to the current list rather than replacing
                                // it, keeping earlier pages on screen.
                                mDebtListAdapter.addMoreData(list);
                            }
                            // The same short-page rule as for page 1 decides whether a further
                            // load-more is offered after this page.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            // 异常数据处理
                            handlerException(info);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure while loading more leaves the current rows and status view as
                // they are; it only reports the error and resets the footer.
                showNetErrorInfo();
                vListView.stopLoadMore();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Backs the list with DebtListInfo.Store rows. getItem returns null and getItemId returns 0,
     * so rows are reached only by position through the list field.
     */
    private class DebtListAdapter extends BaseAdapter {
        private List<DebtListInfo.Store> list;

        private DebtListAdapter(List<DebtListInfo.Store> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the network-error check relies on.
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
            // A view is inflated only when none is recycled; its ViewHolder is stored as the tag
            // so later binds reuse the looked-up children.
            final DebtListInfo.Store item = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_debt_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vOrderTime.setText(item.getOrderTime());
            holder.vOrderCode.setText(item.getOrderId());
            holder.vOrderMoney.setText(item.getCreditMoney());

            // A new listener is set on every bind, capturing this row's item, so a recycled view
            // opens the order it currently shows and not an earlier one.
            holder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                    intent.putExtra("order_id", item.getId());
                    // The order id and the order_type extra "2" are passed to
                    // SalesOrderDetailsActivity for every row in this list.
                    intent.putExtra("order_type", "2");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the four child views of one row, looked up once per inflated view.
         */
        class ViewHolder {
            private View vContent;
            private TextView vOrderTime;
            private TextView vOrderCode;
            private TextView vOrderMoney;

            public ViewHolder(View view) {
                vContent = view.findViewById(R.id.layout_content);
                vOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
                vOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
                vOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
            }
        }

        /**
         * Stores the given list itself, not a copy, so a later addMoreData appends into the list
         * object that came from the first-page response.
         */
        private void notifyDataSetChanged(List<DebtListInfo.Store> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * The current list must be non-null here, because addAll is called on it directly, unlike
         * getCount, which tolerates null.
         */
        private void addMoreData(List<DebtListInfo.Store> datas) {
            this.list.addAll(datas);
            notifyDataSetChanged();
        }
    }
}
