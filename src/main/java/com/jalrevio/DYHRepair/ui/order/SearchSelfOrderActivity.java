/*
 * Shows a search screen where the user types a key and presses the keyboard's search action to
 * query the order endpoint, then lists the matching orders in a paged list that loads more rows
 * automatically. getOrderListRequest fetches page one and replaces whatever the adapter held.
 * getMoreOrderListRequest asks for the next page, computed from the adapter's row count, and
 * appends it. Both pass the raw response to a ParseDataHandler, whose callback first builds a
 * BaseResponseData and then updates the views in onResult. The shared searchKey field is set only
 * by the search action, so retry and load-more always reuse the last submitted key.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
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
import com.jalrevio.DYHRepair.model.Order;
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
import java.util.Map;

/**
 * 搜索订单页面
 */
public class SearchSelfOrderActivity extends BaseActivity {

    /**
     * Sent as pageNumber in both requests and also compared with the returned row count: a page
     * shorter than this is taken as the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private EditText vSearch;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;
    private SelfOrderListAdapter adapter;
    /**
     * Written only when the keyboard search action fires; the retry tap and load-more both send
     * whatever value it holds then, or null before any search.
     */
    private String searchKey;
    /**
     * Formats the payable amount with exactly two decimals, so a parsed amount of 12.5 is shown as
     * 12.50 and 3 as 3.00.
     */
    private DecimalFormat format = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: initView must find the views before setListener attaches
        // listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        operateStatusBar(R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is switched off, which is why the onRefresh callback below does nothing;
        // only the automatic load-more path fetches further pages.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        // Registering the list as the status layout's content lets the show*Layout calls switch
        // between the list, loading, no-data and failure views; the empty list is shown until the
        // first search.
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);

        // Focus and the soft keyboard are requested 100 ms later through mHandler, after onCreate
        // has returned, instead of during view setup.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(vSearch, 0);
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
                // Only the IME search action is consumed; returning false for any other action
                // leaves it to the default editor handling. An empty field still starts a search
                // with an empty key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = v.getText().toString();
                    // The loading view is shown before the request is queued; the response or
                    // error callback later replaces it with content, no-data or failure.
                    vStatusSwitchLayout.showRequestLayout();
                    getOrderListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                } else
                    return false;
            }
        });

        // Tapping the failure view repeats the first-page request with the unchanged searchKey, so
        // a failed search can be retried without retyping.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreOrderListRequest();
            }
        });


    }

    /** 获取订单列表 */
    private void getOrderListRequest() {
        // First-page request: pageOffset is fixed at "1", so a new search or a retry always starts
        // from the top of the results.
        String reqUrl = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderSrouce", "1");
        map.put("pageOffset", "1");
        map.put("searchKey", searchKey);
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));
        StringRequest request = new StringRequest(Request.Method.POST, reqUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response);
                        // The handler receives mHandler and the raw body; executeParseData turns
                        // the body into an object and onResult applies it to the views.
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                // The order list is parsed from the same raw text only when
                                // resultCode is "1"; for any other code the envelope is returned
                                // without a list, and onResult branches on the same code.
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseOrderList(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                if ("1".equals(responseData.getResultCode())) {
                                    List<Order> list = (List<Order>) responseData.getResponseObject();
                                    // The first successful search creates and attaches the
                                    // adapter; later ones swap in the new list through the
                                    // overloaded notifyDataSetChanged, so rows from the previous
                                    // search are discarded rather than merged.
                                    if (adapter == null) {
                                        adapter = new SelfOrderListAdapter(list);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(list);
                                    }
                                    // With a page size of 10, a reply of 10 rows keeps load-more
                                    // enabled, while 7 rows (or 0) disables it because no further
                                    // page is expected.
                                    if (list.size() < DEFAULT_PAGE_SIZE)
                                        vListView.setPullLoadEnable(false, 0);
                                    else
                                        vListView.setPullLoadEnable(true, 0);
                                    // An empty but successful result shows the no-data view with
                                    // the search image and hint configured in initView.
                                    if (list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else
                                        vStatusSwitchLayout.showNoDataLayout();
                                } else {
                                    handlerException(responseData);
                                    // When a server error code arrives and no rows are held, the
                                    // failure layout is offered so the user can tap to retry. If a
                                    // list already exists, it is shown again.
                                    if (adapter == null || adapter.getCount() == 0)
                                        vStatusSwitchLayout.showFailureLayout();
                                    else
                                        vStatusSwitchLayout.showContentLayout();
                                }
                            }
                        });
                        handler.start();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure uses the same rule as a server error code: the failure view
                // appears only when no rows are held, otherwise the existing list stays on screen.
                showNetErrorInfo();
                if (adapter == null || adapter.getCount() == 0)
                    vStatusSwitchLayout.showFailureLayout();
                else
                    vStatusSwitchLayout.showContentLayout();
            }
        });

        // Both requests carry headers built from the application's stored cookie, form parameters
        // made from the map, and the activity's TAG before being added to the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Reads adapter.getCount() directly, so it depends on a first-page request having already
     * created the adapter.
     */
    private void getMoreOrderListRequest() {
        String reqUrl = HttpHelper.HTTP_URL + "/inter/order/getOrderQuery";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderSrouce", "1");
        map.put("searchKey", searchKey);
        // The next 1-based page number is derived from the rows already held: 20 rows gives 20 /
        // 10 + 1 = 3; 25 rows also gives 2 + 1 = 3 because of integer division.
        map.put("pageOffset", String.valueOf(adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));
        StringRequest request = new StringRequest(Request.Method.POST, reqUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseOrderList(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                // The load-more footer is stopped before the result code is
                                // checked, so it ends for success and server errors alike; the
                                // error listener below does the same for network failures.
                                vListView.stopLoadMore();
                                if ("1".equals(responseData.getResultCode())) {
                                    List<Order> list = (List<Order>) responseData.getResponseObject();
                                    // New rows are appended to the list the adapter already holds,
                                    // keeping earlier pages in place.
                                    if (adapter != null)
                                        adapter.addMoreData(list);
                                    if (list.size() < DEFAULT_PAGE_SIZE)
                                        vListView.setPullLoadEnable(false, 0);
                                    else
                                        vListView.setPullLoadEnable(true, 0);
                                } else {
                                    // A failed load-more leaves the status view unchanged, so the
                                    // rows already shown stay visible.
                                    handlerException(responseData);
                                }
                            }
                        });
                        handler.start();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
     * Holds the list reference it was given: notifyDataSetChanged(List) replaces that reference,
     * while addMoreData adds rows to the same list object.
     */
    private class SelfOrderListAdapter extends BaseAdapter {

        private List<Order> list;

        private SelfOrderListAdapter(List<Order> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the failure-versus-content checks in both
            // request callbacks rely on.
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
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // ViewHolder is stored as the view tag so later calls skip the findViewById lookups.
            final Order order = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_order_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.vClientName.setText(order.getStoreName());
            viewHolder.vOrderState.setText(order.getOrderStatusName());
            viewHolder.vOrderTime.setText(order.getOrderTime());
            // The payable amount is converted to a double by NumFormatUtils, formatted with two
            // decimals and inserted into the lable_money2 string.
            viewHolder.vAmountPayable.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()))));
            // Status codes 1 to 3 get the yellow background, 4 to 6 red and 7 to 8 green; any
            // other code sets no background at all.
            switch (order.getOrderStatus()) {
                case "1":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case "2":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case "3":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_yellow));
                    break;
                case "4":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case "5":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case "6":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    break;
                case "7":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
                case "8":
                    viewHolder.vOrderState.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_green));
                    break;
            }

            // Default row tap opens the details screen with only order_id; both discount branches
            // below replace this listener with one that also passes apply_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getId());
                    startActivity(intent);
                }
            });

            // Three cases: no applyId with status 8 and verifyStatus 1 shows a green
            // apply-discount button; no applyId otherwise hides the discount area; a present
            // applyId shows a gray discount-record button.
            if (TextUtils.isEmpty(order.getApplyId())) {
                if (TextUtils.equals("8", order.getOrderStatus()) && TextUtils.equals("1", order.getVerifyStatus())) {
                    viewHolder.vDiscountLayout.setVisibility(View.VISIBLE);
                    viewHolder.vDiscount.setText(getString(R.string.apply_discount));
                    viewHolder.vDiscount.setTextColor(getResources().getColor(R.color.main_color));
                    viewHolder.vDiscount.setBackgroundResource(R.drawable.selector_shape_green);
                    viewHolder.vDiscount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                            intent.putExtra("order_id", order.getId());
                            intent.putExtra("apply_id", order.getApplyId());
                            // The extra "status" = "1" is added only when the discount button is
                            // tapped; tapping the rest of the row opens the same screen without
                            // it.
                            intent.putExtra("status", "1");
                            startActivity(intent);
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                            intent.putExtra("order_id", order.getId());
                            intent.putExtra("apply_id", order.getApplyId());
                            startActivity(intent);
                        }
                    });
                } else {
                    viewHolder.vDiscountLayout.setVisibility(View.GONE);

                }
            } else {
                viewHolder.vDiscountLayout.setVisibility(View.VISIBLE);
                viewHolder.vDiscount.setText(getString(R.string.discount_record));
                viewHolder.vDiscount.setTextColor(getResources().getColor(R.color.font_color_666));
                viewHolder.vDiscount.setBackgroundResource(R.drawable.selector_shape_gray);
                if (TextUtils.equals("1", order.getApplyStatus())) {
                    // In the applyId branch, vWorkReading is shown when applyStatus equals "1" and
                    // made INVISIBLE otherwise, so it still takes up its space in the row.
                    viewHolder.vWorkReading.setVisibility(View.VISIBLE);
                } else
                    viewHolder.vWorkReading.setVisibility(View.INVISIBLE);
                viewHolder.vDiscount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                        intent.putExtra("order_id", order.getId());
                        intent.putExtra("apply_id", order.getApplyId());
                        intent.putExtra("status", "1");
                        startActivity(intent);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
                        intent.putExtra("order_id", order.getId());
                        intent.putExtra("apply_id", order.getApplyId());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Replaces the held list rather than copying it, then redraws; used for the first page of
         * a new search or a retry.
         */
        public void notifyDataSetChanged(List<Order> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends in place and redraws; it calls addAll on the held list, so it expects that list
         * to be non-null and modifiable.
         */
        public void addMoreData(List<Order> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the seven child views of one row layout so getView can fill a recycled row
         * without searching its view tree again.
         */
        class ViewHolder {
            private TextView vClientName;
            private TextView vOrderState;
            private TextView vOrderTime;
            private TextView vAmountPayable;
            private View vDiscountLayout;
            private TextView vDiscount;
            private TextView vWorkReading;

            public ViewHolder(View view) {
                vClientName = (TextView) view.findViewById(R.id.tv_client_name);
                vOrderState = (TextView) view.findViewById(R.id.tv_order_state);
                vOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
                vAmountPayable = (TextView) view.findViewById(R.id.tv_amount_payable);
                vDiscountLayout = view.findViewById(R.id.layout_discount);
                vDiscount = (TextView) view.findViewById(R.id.tv_discount);
                vWorkReading = (TextView) view.findViewById(R.id.tv_work_reading);
            }
        }
    }
}
