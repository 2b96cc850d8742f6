/*
 * Shows a store's account balance and a paged list of balance changes, both fetched by POST from
 * the store account balance endpoint. onCreate binds the views, attaches listeners and requests
 * page one. Swipe refresh and a tap on the failure view also request page one and replace the
 * list; the list's load-more appends the next page, whose number comes from the rows already
 * shown. Pages hold 10 rows, and a shorter page turns load-more off. Tapping a row opens an order
 * or prepay detail screen by its change type, and two other screens receive the store id.
 */
package com.jalrevio.DYHRepair.ui.balance;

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
import com.jalrevio.DYHRepair.model.Account;
import com.jalrevio.DYHRepair.model.Account.Balance;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 余额明细
 */
public class BalanceActivity extends BaseActivity {
    /**
     * 余额增加
     */
    public static final String BALANCE_TYPE_ADD = "+";

    /**
     * Shared by the header total and every row amount so both always show two decimals, e.g. 12.5
     * becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Stays null until the first page-one response with result code "1"; its null state decides
     * whether a response creates or replaces the adapter and whether the failure view is shown.
     */
    private BalanceAdapter mAdapter;

    private TextView vBalance;
    private View vContent;
    private View vRechargeApplyView;                   // 充值申请
    private XListView vListView;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Rows asked for per page; also the divisor that turns the row count into the next page
     * number, and the size under which a page counts as the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Compared against each row's change type; any other value is shown and opened as a recharge
     * record.
     */
    private static final String ORDER = "1";    // 订单
    private static final String PREPAY = "2";

    /**
     * Read from the launching intent; storeId goes into every request and is passed on to the
     * history and apply screens.
     */
    private String storeId;
    private String storeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initToolBar(R.string.balance, R.string.recharge_history, R.color.white);
        // initView must run first because setListener attaches to views it finds, and the first
        // request needs storeId from the intent.
        initView();
        setListener();
        getBalanceListRequest();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        storeName = getIntent().getStringExtra("store_name");

        vContent = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // The status layout switches between vContent and its own request, no-data and failure
        // views.
        vStatusSwitchLayout.setContentView(vContent);

        vRechargeApplyView = findViewById(R.id.recharge_apply_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // The outer SwipeRefreshLayout does refreshing, so the list's own pull refresh is off and
        // its onRefresh listener below does nothing.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vBalance = (TextView) findViewById(R.id.tv_balance);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_balance);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_balance);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBalanceListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the request state before retrying so the failure view does not stay
                // up while the request runs.
                vStatusSwitchLayout.showRequestLayout();
                getBalanceListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreBalanceListRequest();
            }
        });

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeHistoryActivity.class);
                intent.putExtra("store_id", storeId);
                startActivity(intent);
            }
        });

        vRechargeApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeApplyActivity.class);
                intent.putExtra("store_id", storeId);
                intent.putExtra("store_name", storeName);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取余额明细
     */
    private void getBalanceListRequest() {
        // Always asks for page 1 (offsets start at 1), so a refresh discards any pages appended by
        // load-more.
        String url = HttpHelper.HTTP_URL + "/inter/storeAccount/getStoreAccountBalance.do";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("storeId", storeId);
        map.put("pageOffset", "1");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is stopped before parsing, whatever the outcome.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData baseData = JsonUtil.toObject(data, BaseResponseData.class);
                        // Only result code "1" is parsed into an Account; for other codes the
                        // response object is not set, so onResult must check the same code before
                        // casting it.
                        if ("1".equals(baseData.getResultCode())) {
                            Account out = JsonUtil.parseBalanceList(data);
                            baseData.setResponseObject(out);
                        }
                        return baseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            Account out = (Account) data.getResponseObject();
                            List<Balance> list = out.getAccountArray();

                            // The total comes from the account balance string and is formatted
                            // with the shared two-decimal pattern.
                            String total = format.format(NumFormatUtils.stringToDouble(out.getAccountBlance()));
                            vBalance.setText(total);
                            // The first success creates and attaches the adapter; later refreshes
                            // hand it the new list, dropping rows appended by load-more.
                            if (mAdapter == null) {
                                mAdapter = new BalanceAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged(list);
                            }

                            //是否可加载更多
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // An empty page one shows the no-data view even when rows were shown
                            // before.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }

                        } else {
                            // When a code other than "1" comes back and rows already exist, they
                            // stay visible; the failure view only replaces an empty screen.
                            handlerException(data);
                            if (mAdapter == null) {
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
                // Unlike the result-code branch, an adapter that exists but holds zero rows also
                // gets the failure view here.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        // Headers carry the application's cookie, and the request is tagged with the activity's
        // TAG before it joins the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 加载更多
     */
    private void getMoreBalanceListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/storeAccount/getStoreAccountBalance.do";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("storeId", storeId);
        // Relies on mAdapter having been created by a successful page one. Example: 10 rows shown
        // gives 10 / 10 + 1 = page 2; 20 rows gives page 3.
        map.put("pageOffset", (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData baseData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(baseData.getResultCode())) {
                            Account out = JsonUtil.parseBalanceList(data);
                            baseData.setResponseObject(out);
                        }
                        return baseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // The load-more footer is stopped first so it resets on both success and
                        // error codes.
                        vListView.stopLoadMore();

                        if ("1".equals(data.getResultCode())) {
                            Account out = (Account) data.getResponseObject();
                            List<Balance> list = out.getAccountArray();
                            // Rows are appended only when the adapter exists; the page-size check
                            // below still runs either way.
                            if (mAdapter != null) {
                                mAdapter.addMoreData(list);
                            }

                            //是否可加载更多
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure during load-more keeps the rows already shown and only reports
                // the error.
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
     * Row data is read straight from the held list by position; the list reference is swapped on
     * refresh and extended on load-more.
     */
    private class BalanceAdapter extends BaseAdapter {
        private List<Balance> list;

        private BalanceAdapter(List<Balance> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so an adapter built from a missing list shows
            // nothing instead of throwing.
            return (list == null) ? 0 : list.size();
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
            final Balance balance = list.get(position);
            ViewHolder viewHolder;
            // Recycled row views reuse the holder stored in their tag, so findViewById runs only
            // once for each inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_balance, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 赋值
            viewHolder.vBalanceType.setText(balance.getTradeType());
            viewHolder.vOperateTime.setText(balance.getOperateTime());
            viewHolder.vOrderCode.setText(balance.getOrderCode());
            // Rows whose operation type is "+" are tinted main_color; every other type is tinted
            // red.
            if (TextUtils.equals(BALANCE_TYPE_ADD, balance.getOperationType())) {
                viewHolder.vMoney.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                viewHolder.vMoney.setTextColor(getResources().getColor(R.color.red));
            }
            // The sign comes from the data, not the format: type "+" with value "12.5" displays
            // "+12.50".
            final String money = format.format(NumFormatUtils.stringToDouble(balance.getIncrDecrVal()));
            viewHolder.vMoney.setText(balance.getOperationType() + money);

            // The label beside the code reads as an order code for ORDER rows and as a recharge
            // number for all others.
            if (TextUtils.equals(ORDER, balance.getChangeType())) {
                viewHolder.vCodeText.setText(R.string.order_code);
            } else {
                viewHolder.vCodeText.setText(R.string.recharge_number);
            }

            // The listener is set again on every bind because a recycled view would otherwise keep
            // the previous row's balance and money.
            viewHolder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(ORDER, balance.getChangeType())) {
                        // Order rows pass the trade type, the pay bill number as order_id, the
                        // formatted amount and its sign.
                        Intent intent = new Intent(mContext, BalanceOrderDetailsActivity.class);
                        intent.putExtra("balance_type", balance.getTradeType());
                        intent.putExtra("order_id", balance.getPayBillNo());
                        intent.putExtra("money", money);
                        intent.putExtra("money_type", balance.getOperationType());
                        startActivity(intent);
                    } else {
                        // Every non-ORDER row opens the prepay details screen, keyed only by its
                        // account log id.
                        Intent intent = new Intent(mContext, PrepayDetailsActivity.class);
                        intent.putExtra("account_log_id", balance.getAccountLogId());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * 通知数据源已更改
         *
         * @param list 新的数据源
         */
        public void notifyDataSetChanged(List<Balance> list) {
            // Replaces the reference instead of copying, so the adapter then shares the list that
            // the response parsed.
            this.list = list;
            this.notifyDataSetChanged();
        }

        /**
         * 加载更多
         *
         * @param newList 更多数据列表
         */
        public void addMoreData(List<Balance> newList) {
            // Appends into the current list object in place, so that list must be non-null and
            // allow addAll.
            this.list.addAll(newList);
            this.notifyDataSetChanged();
        }

        class ViewHolder {
            private View vContent;
            private TextView vBalanceType;
            private TextView vOperateTime;
            private TextView vOrderCode;
            private TextView vMoney;
            private TextView vCodeText;

            public ViewHolder(View root) {
                // Looked up within the inflated row; R.id.layout_content here is the row's own
                // tappable container, not the activity's content view.
                vContent = root.findViewById(R.id.layout_content);
                vBalanceType = (TextView) root.findViewById(R.id.tv_balance_type);
                vOperateTime = (TextView) root.findViewById(R.id.tv_operate_time);
                vOrderCode = (TextView) root.findViewById(R.id.tv_order_code);
                vMoney = (TextView) root.findViewById(R.id.tv_money);
                vCodeText = (TextView) root.findViewById(R.id.code);
            }
        }
    }
}
