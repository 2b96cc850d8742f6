/*
 * Shows the user's wallet: a summary (balance and money totals) fetched from the server on every
 * resume, followed by a paged list of wallet flow records filtered by All, Income or Withdrawal.
 * The list carries two headers, the summary and a tab strip, and a second tab strip outside the
 * list appears once the in-list strip scrolls to the top, so both strips must always show the same
 * filter. Tab taps are caught on each tab's view, mirror the selection to the other strip, set the
 * shared status filter and reload page one. The flow requests send walletId, which only
 * setDataToView sets, so the summary request has to succeed before the list loads. Load-more
 * requests the next page, derived from how many rows the adapter already holds.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.info.WalletFlow;
import com.jalrevio.DYHRepair.info.WalletInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包
 */

public class WalletActivity extends BaseActivity {

    /**
     * Copy of the tab strip kept outside the list; the scroll listener shows it when the in-list
     * strip has scrolled up to the top and hides it otherwise.
     */
    private View vStickyLayout;// 置顶布局
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private View vHeaderView;// 头部布局
    /**
     * Second list header; it holds vTabLayout, the tab strip that scrolls with the list.
     */
    private View vHeaderView2;// 头部布局
    /**
     * Added as a list header only while the current filter returns no records, and removed
     * whenever records exist.
     */
    private View vHeaderView3;// 空数据的头部布局
    private TabLayout vTabLayout;
    /**
     * Mirrors vTabLayout: same three tabs in the same order, kept in step by the click listeners.
     */
    private TabLayout vStickyTablayout;
    private TextView vAccountBalance;// 账户余额
    private TextView vTotalMoney;
    private TextView vGetingMoney;
    private TextView vGetedMoney;
    /**
     * tab1 to tab3 belong to vTabLayout and tab4 to tab6 to vStickyTablayout; the pairs (1,4),
     * (2,5) and (3,6) stand for the same filter.
     */
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;
    private TabLayout.Tab tab5;
    private TabLayout.Tab tab6;
    /**
     * Index order matches the status values set by the tab listeners: 0 is "", 1 is "1", 2 is "2".
     */
    private static final String[] TAB_CONTENT = {"全部", "收入", "提现"};
    /**
     * Used as the request limit, to decide whether another page may exist, and to derive the next
     * page number.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;// 默认每页请求条目数

    private WalletAdapter adapter;
    /**
     * Sent as flowType in both flow requests; reset to "" each time new summary data arrives.
     */
    private String status;// 空为全部 1收入 2提现
    private String walletId;
    /**
     * Kept as the server's string so it can be passed unchanged to the withdrawal screen.
     */
    private String balance;
    /**
     * Zero means not measured yet; the scroll listener reads the summary header's height lazily,
     * once layout has given it a size.
     */
    private int mHeaderHeight = 0;// 头部高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initToolBar("我的钱包", "", R.color.main_color);
        
        // initView has to run first, since setListener reads the tabs and views it creates.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vStickyLayout = (View) findViewById(R.id.sticky_layout);
        vStickyTablayout = (TabLayout) vStickyLayout.findViewById(R.id.tablayout);
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_wallet, null, false);
        vHeaderView2 = LayoutInflater.from(mContext).inflate(R.layout.header_wallet_sticky, null, false);
        vHeaderView3 = LayoutInflater.from(mContext).inflate(R.layout.header_wallet_no_data, null, false);
        // 设置头部无数据布局高度
        View layoutContent = vHeaderView3.findViewById(R.id.layout_content);
        ViewGroup.LayoutParams layoutParams = layoutContent.getLayoutParams();
        // Gives the empty-state content half of Variable.HEIGHT, for example 960 when it is 1920.
        layoutParams.height = (int) (Variable.HEIGHT * 0.5f);

        // The summary header takes list position 0 and the tab strip header position 1, which the
        // scroll listener's position records rely on.
        vListView.addHeaderView(vHeaderView);
        vListView.addHeaderView(vHeaderView2);

        // 头部视图
        vAccountBalance = (TextView) vHeaderView.findViewById(R.id.tv_account_balance);
        vTotalMoney = (TextView) vHeaderView.findViewById(R.id.tv_total_money);
        vGetingMoney = (TextView) vHeaderView.findViewById(R.id.tv_geting_money);
        vGetedMoney = (TextView) vHeaderView.findViewById(R.id.tv_geted_money);
        vTabLayout = (TabLayout) vHeaderView2.findViewById(R.id.tablayout);
        tab1 = vTabLayout.newTab().setText(TAB_CONTENT[0]);
        tab2 = vTabLayout.newTab().setText(TAB_CONTENT[1]);
        tab3 = vTabLayout.newTab().setText(TAB_CONTENT[2]);
        tab4 = vStickyTablayout.newTab().setText(TAB_CONTENT[0]);
        tab5 = vStickyTablayout.newTab().setText(TAB_CONTENT[1]);
        tab6 = vStickyTablayout.newTab().setText(TAB_CONTENT[2]);
        vTabLayout.addTab(tab1);
        vTabLayout.addTab(tab2);
        vTabLayout.addTab(tab3);
        // Programmatic select() does not reach the click listeners set in setListener, so these
        // defaults start no request.
        tab1.select();//默认选中
        vStickyTablayout.addTab(tab4);
        vStickyTablayout.addTab(tab5);
        vStickyTablayout.addTab(tab6);
        tab4.select();//默认选中

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the summary each time the screen becomes visible, for example on return from the
        // withdrawal screen; setDataToView then resets the filter and reloads page one.
        getWalletInfoRequest();
    }

    @Override
    protected void setListener() {

        // Reads each tab's private "mView" field by reflection to get its view and set a click
        // listener on it. An exception stops the block, so tabs after the failing one get no
        // listener; it is only printed.
        try {
            Field field1 = tab1.getClass().getDeclaredField("mView");
            field1.setAccessible(true);
            View slidingTabStrip1 = (View) field1.get(tab1);
            slidingTabStrip1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects the matching tab on the sticky strip first, so both strips show the
                    // same filter before the reload.
                    tab4.select();
                    status = "";
                    getWalletFlowListRequest();
                }
            });

            Field field2 = tab2.getClass().getDeclaredField("mView");
            field2.setAccessible(true);
            View slidingTabStrip2 = (View) field2.get(tab2);
            slidingTabStrip2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab5.select();
                    status = "1";
                    getWalletFlowListRequest();
                }
            });

            Field field3 = tab3.getClass().getDeclaredField("mView");
            field3.setAccessible(true);
            View slidingTabStrip3 = (View) field3.get(tab3);
            slidingTabStrip3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab6.select();
                    status = "2";
                    getWalletFlowListRequest();
                }
            });

            Field field4 = tab4.getClass().getDeclaredField("mView");
            field4.setAccessible(true);
            View slidingTabStrip4 = (View) field4.get(tab4);
            slidingTabStrip4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab1.select();
                    status = "";
                    getWalletFlowListRequest();
                }
            });

            Field field5 = tab5.getClass().getDeclaredField("mView");
            field5.setAccessible(true);
            View slidingTabStrip5 = (View) field5.get(tab5);
            slidingTabStrip5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab2.select();
                    status = "1";
                    getWalletFlowListRequest();
                }
            });

            Field field6 = tab6.getClass().getDeclaredField("mView");
            field6.setAccessible(true);
            View slidingTabStrip6 = (View) field6.get(tab6);
            slidingTabStrip6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab3.select();
                    status = "2";
                    getWalletFlowListRequest();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the failure layout shows the loading state and retries the summary, which leads
        // on to the list request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getWalletInfoRequest();
            }
        });

        // 下拉刷新
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWalletInfoRequest();
            }
        });

        // 上拉加载更多
        vListView.setXListViewListener(new XListView.IXListViewListener() {

            // Left empty because pull refresh on the list is turned off in initView;
            // SwipeRefreshLayout handles refreshing.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Fired by XListView's auto load-more once the footer is enabled by a full page
                // result.
                getMoreWalletFlowListRequest();
            }
        });

        // Estimates how far the list has scrolled by recording the height and top of each position
        // seen as the first visible child, then toggles the sticky strip against the summary
        // header's height.
        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mCurrentfirstVisibleItem = 0;
            private SparseArray recordSp = new SparseArray(0);

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first callback only measures the header and returns; while the header is
                // still unlaid out its height reads 0, so measuring repeats on later callbacks.
                if (mHeaderHeight == 0) {
                    mHeaderHeight = vHeaderView.getHeight();
                    return;
                }

                mCurrentfirstVisibleItem = firstVisibleItem;

                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    // Records are keyed by adapter position including headers, so position 0 is
                    // the summary header and position 1 the tab strip.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    // Example: header 300 px, position 0 recorded at height 300, first visible
                    // position 1 with top -20; h = 300 - (-20) = 320 >= 300, so the sticky strip
                    // shows.
                    int h = getScrollY();//滚动距离
                    if (h >= mHeaderHeight) {
                        vStickyLayout.setVisibility(View.VISIBLE);
                    } else {
                        vStickyLayout.setVisibility(View.GONE);
                    }

                    Log.d("WalletActivity", h + "---" + mHeaderHeight);
                }

            }

            //根据列表项的头部为0,判断当前滚动距离
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // Height and top of one list position, captured when it was last the first visible
            // child.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });

        // Opens the withdrawal-method screen and passes the last loaded balance as the "balance"
        // extra; balance is null until the summary has loaded.
        vHeaderView.findViewById(R.id.layout_getting_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 传递余额
                Intent intent = new Intent(mContext, SelectGettingMoneyWayActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
            }
        });

        // The entry is hidden straight after its listener is attached, so the listener only acts
        // if something makes it visible again.
        vHeaderView.findViewById(R.id.layout_getting_money).setVisibility(View.GONE);

    }

    /**
     * Stores walletId and balance for later requests and the withdrawal screen, fills the summary
     * texts, then resets both strips to All and loads page one.
     */
    private void setDataToView(WalletInfo walletInfo) {
        walletId = walletInfo.getWalletId();
        balance = walletInfo.getAccountBalance();
        vAccountBalance.setText(balance);
        vTotalMoney.setText(walletInfo.getTotalMoney());
        vGetingMoney.setText(walletInfo.getGetingMoney());
        vGetedMoney.setText(walletInfo.getGetedMoney());
        // Reset together with selecting tab1 and tab4, so the filter sent matches the tabs shown.
        status = "";
        tab1.select();
        tab4.select();
        getWalletFlowListRequest();
    }

    private void getWalletInfoRequest() {

        // The summary request sends no parameters of its own; the map only passes through
        // Utils.getParams.
        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/my";
        Map<String, String> pramMap = new ArrayMap<String, String>();

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                // ParseDataHandler is given the raw response; executeParseData turns it into a
                // BaseResponseData, and onResult then acts on that object.
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData obj = JsonUtil.toObject(s, BaseResponseData.class);
                        // Result code "1" means success; only then is the WalletInfo parsed and
                        // attached, so onResult casts the response object only in that branch.
                        if ("1".equals(obj.getResultCode())) {
                            obj.setResponseObject(JsonUtil.parseWalletInfo(s));
                        }
                        return obj;
                    }

                    @Override
                    public void onResult(BaseResponseData obj) {
                        // Stops the swipe spinner whatever the outcome, since a pull-to-refresh
                        // may have started this request.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(obj.getResultCode())) {
                            WalletInfo walletInfo = (WalletInfo) obj.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            setDataToView(walletInfo);
                        } else {
                            // Any result code other than "1" goes to the shared exception handler,
                            // and the screen switches to the failure layout so a tap can retry.
                            handlerException(obj);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure ends the same way as a server error: spinner stopped, message
                // shown, failure layout.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });

        // Sends the headers built with the stored cookie and tags the request with TAG, which
        // Volley can use to cancel every request carrying that tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(pramMap));
        request.setTag(TAG);
        queue.add(request);

    }

    /**
     * 请求 获取钱包明细列表
     */
    private void getWalletFlowListRequest() {

        // The dialog is closed in both the result and the error path.
        showProgressDialog(R.string.wait_moment);

        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/flow";
        Map<String, String> pramsMap = new ArrayMap<String, String>();
        pramsMap.put("flowType", status);
        pramsMap.put("walletId", walletId);
        // offset holds a page number starting at 1, not an item offset; the load-more request
        // counts pages the same way.
        pramsMap.put("offset", "1");
        pramsMap.put("limit", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData obj = JsonUtil.toObject(s, BaseResponseData.class);
                        if ("1".equals(obj.getResultCode())) {
                            obj.setResponseObject(JsonUtil.parseWalletFlowList(s));
                        }
                        return obj;
                    }

                    @Override
                    public void onResult(BaseResponseData obj) {
                        dimissProgressDialog();
                        if ("1".equals(obj.getResultCode())) {
                            List<WalletFlow> list = (List<WalletFlow>) obj.getResponseObject();
                            // The first successful result creates the adapter and attaches it;
                            // later first-page results replace the adapter's list, for example on
                            // a tab switch.
                            if (adapter == null) {
                                adapter = new WalletAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }

                            // A short page means no more pages: with 13 records load-more is
                            // turned off and the footer hidden; with exactly 20 it stays on.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }

                            // Removing before adding keeps at most one copy of the empty-state
                            // header however many empty results arrive in a row.
                            if (list.size() == 0) {
                                vListView.removeHeaderView(vHeaderView3);
                                vListView.addHeaderView(vHeaderView3);
                            } else {
                                vListView.removeHeaderView(vHeaderView3);
                            }

                        } else {
                            handlerException(obj);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(pramsMap));
        request.setTag(TAG);
        queue.add(request);

    }

    /**
     * 请求 获取钱包明细列表--更多
     */
    private void getMoreWalletFlowListRequest() {

        // Same endpoint and filters as the first-page request; only the page number differs, and
        // no progress dialog is shown because the list footer shows loading.
        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/flow";
        Map<String, String> pramsMap = new ArrayMap<String, String>();
        pramsMap.put("flowType", status);
        pramsMap.put("walletId", walletId);
        // Derives the next page from the data rows already held, headers not counted: 40 rows
        // gives 40 / 20 + 1 = 3. The adapter is created by the first-page result.
        pramsMap.put("offset", (adapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        pramsMap.put("limit", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData obj = JsonUtil.toObject(s, BaseResponseData.class);
                        if ("1".equals(obj.getResultCode())) {
                            obj.setResponseObject(JsonUtil.parseWalletFlowList(s));
                        }
                        return obj;
                    }

                    @Override
                    public void onResult(BaseResponseData obj) {
                        // Resets the load-more footer before either branch, so it stops on success
                        // and on a server error alike.
                        vListView.stopLoadMore();
                        if ("1".equals(obj.getResultCode())) {
                            List<WalletFlow> list = (List<WalletFlow>) obj.getResponseObject();
                            if (adapter != null) {
                                // Appends to the current list; the footer state below then decides
                                // whether a further page may be requested.
                                adapter.addMoreData(list);
                            }

                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            handlerException(obj);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(pramsMap));
        request.setTag(TAG);
        queue.add(request);

    }

    /**
     * Backs the list with WalletFlow records. getItem returns null and getItemId returns 0, so
     * rows are built only from getView's direct list access.
     */
    private class WalletAdapter extends BaseAdapter {

        private List<WalletFlow> list;

        private WalletAdapter(List<WalletFlow> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reports zero rows while the list is null.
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
            WalletFlow walletFlow = list.get(i);
            ViewHolder holder = null;
            // Reuses recycled row views through the ViewHolder stored in their tag, so
            // findViewById runs only when a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Record type "01" shows the title row and hides the flow row, and any other type does
            // the reverse. Both branches set all four views, because a recycled row keeps the
            // visibility its last record left it.
            if (TextUtils.equals("01", walletFlow.getRecordType())) {

                holder.vLayoutTitle.setVisibility(View.VISIBLE);
                holder.vLineTitle.setVisibility(View.VISIBLE);
                holder.vLayoutFlow.setVisibility(View.GONE);
                holder.vLineFlow.setVisibility(View.GONE);

            } else {
                holder.vLayoutTitle.setVisibility(View.GONE);
                holder.vLineTitle.setVisibility(View.GONE);
                holder.vLayoutFlow.setVisibility(View.VISIBLE);
                holder.vLineFlow.setVisibility(View.VISIBLE);
            }

            // Always cleared, so a recycled row never shows an old date; the income and withdrawal
            // totals come from the same record.
            holder.vTitleDate.setText("");
            holder.vIncomeMoney.setText("收入￥" + walletFlow.getInMoney());
            holder.vWithdrawMoney.setText("提现￥" + walletFlow.getOutMoney());

            // Pay type "1" is shown as order income with the order number, main colour and a plus
            // sign. Any other value is shown as a withdrawal, in light yellow with a minus sign.
            if (TextUtils.equals("1", walletFlow.getPayType())) {
                holder.vFlowImage.setImageResource(R.mipmap.ic_order_service);
                holder.vFlowTitle.setText("订单服务");
                holder.vFlowType.setText("[订单号：" + walletFlow.getFlowBillNo() + "]");
                holder.vFlowMoney.setTextColor(getResources().getColor(R.color.main_color));
                holder.vFlowMoney.setText("+" + walletFlow.getFlowMoney());
            } else {
                holder.vFlowImage.setImageResource(R.mipmap.ic_funds);
                holder.vFlowTitle.setText("资金提现");
                holder.vFlowType.setText("[提现]");
                holder.vFlowMoney.setTextColor(getResources().getColor(R.color.yellow_light));
                holder.vFlowMoney.setText("-" + walletFlow.getFlowMoney());
            }

            holder.vFlowDate.setText(walletFlow.getFlowTime());

            return view;
        }

        /**
         * Swaps in the list the new result returned, without copying it, and redraws.
         */
        public void notifyDataSetChanged(List<WalletFlow> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<WalletFlow> moreData) {
            // Appends to the list object received from the first-page result, so that list has to
            // support addAll.
            this.list.addAll(moreData);
            notifyDataSetChanged();
        }

        /**
         * Caches the lookups for one row view; it is created once per inflated row and kept in the
         * view's tag.
         */
        class ViewHolder {

            private TextView vTitleDate;
            private TextView vIncomeMoney;
            private TextView vWithdrawMoney;
            private View vLayoutTitle;
            private View vLineTitle;
            private ImageView vFlowImage;
            private TextView vFlowTitle;
            private TextView vFlowMoney;
            private TextView vFlowType;
            private TextView vFlowDate;
            private View vLayoutFlow;
            private View vLineFlow;

            ViewHolder(View view) {
                vLayoutTitle = view.findViewById(R.id.layout_title);
                vTitleDate = (TextView) view.findViewById(R.id.tv_title_date);
                vIncomeMoney = (TextView) view.findViewById(R.id.tv_income_money);
                vWithdrawMoney = (TextView) view.findViewById(R.id.tv_withdraw_money);
                vLineTitle = (View) view.findViewById(R.id.line_title);
                vLayoutFlow = view.findViewById(R.id.layout_flow);
                vFlowImage = (ImageView) view.findViewById(R.id.iv_flow_image);
                vFlowTitle = (TextView) view.findViewById(R.id.tv_flow_title);
                vFlowMoney = (TextView) view.findViewById(R.id.tv_flow_money);
                vFlowType = (TextView) view.findViewById(R.id.tv_flow_type);
                vFlowDate = (TextView) view.findViewById(R.id.tv_flow_date);
                vLineFlow = (View) view.findViewById(R.id.line_flow);
            }
        }
    }
}
