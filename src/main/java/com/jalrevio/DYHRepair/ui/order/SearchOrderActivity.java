/*
 * Searches service orders by a typed key and shows the matches in a paged list, with a status
 * layout that switches between loading, empty, failure and content states. Pressing the keyboard's
 * search action stores the key and calls getOrderListRequest for page 1. That reply creates or
 * replaces the OrderAdapter's list. Reaching the end of the list calls getMoreOrderListRequest,
 * which works out the next page from the rows already shown and appends it. Both requests parse
 * through ParseDataHandler and treat result code "1" as success. Each row shows status, payment
 * amounts and a nested horizontal image strip, and leads to detail, repair or transfer screens or
 * to homeNoticeRequest.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.ServiceOrder;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.repair.RepairActivity;
import com.jalrevio.DYHRepair.ui.transferorder.TransferOrderActivity;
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
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索
 */
public class SearchOrderActivity extends BaseActivity {

    /**
     * Formats amounts with exactly two decimals and US symbols, so the decimal separator is always
     * a dot, which getView relies on when it splits the text at that dot. For example, 1234.5
     * becomes "1234.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Maps an order status code to the label shown on each row, filled by an instance initialiser
     * in an anonymous subclass. A code missing from the map yields null, and the status text is
     * then left empty.
     */
    private ArrayMap<String, String> orderTypeMap = new ArrayMap<String, String>() {{
        put("02", "待服务");
        put("03", "服务中");
        put("04", "待发货");
        put("05", "已发货");
        put("06", "已取消");
        put("07", "已完成");
    }};

    /**
     * Maps a pay status code to its row label in the same way; getView also tests code "03" on its
     * own to decide whether the partial-payment block appears.
     */
    private ArrayMap<String, String> payTypeMap = new ArrayMap<String, String>() {{
        put("01", "未支付");
        put("02", "已支付");
        put("03", "部分付款");
        put("04", "付款确认中");
    }};

    /**
     * Sent as the request limit, and also used to spot the last page: any reply with fewer rows
     * than this turns load-more off.
     */
    private final static int DEFAULT_PAGE_SIZE = 10;
    private EditText vSearch;
    private XListView vListView;
    /**
     * Last submitted search text. It is kept so that the retry tap and every load-more request
     * reuse the same key, not whatever the field holds now.
     */
    private String searchKey;
    private StatusSwitchLayout vStatusSwitchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        operateStatusBar(R.color.white);
        // The layout must be set before initView looks views up, and initView must run before
        // setListener, because the listeners attach to the views initView stores.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // Only load-more paging is used here; pull to refresh is off and its callback below does
        // nothing.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        // The switch layout wraps the list and starts on the content state even though no adapter
        // is set yet; the no-data state uses the search-specific image and hint.
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);
        // Focuses the search field and opens the keyboard 100 ms after setup, posted through
        // mHandler, rather than at once during creation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vSearch.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(vSearch, 0);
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
        //搜索
        vSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, and returning true consumes
                // it; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = v.getText().toString();
                    // Shows the request state before sending, then hides the keyboard; the result
                    // handlers later switch to content, no-data or failure.
                    vStatusSwitchLayout.showRequestLayout();
                    getOrderListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });
        // Tapping the failure page repeats the first-page search with the stored searchKey.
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
                // Called by the list's auto load-more, which getOrderListRequest and
                // getMoreOrderListRequest enable only after a reply that filled a whole page.
                getMoreOrderListRequest();
            }
        });
    }

    /**
     * Created by the first successful search and reused afterwards. Load-more and the error
     * handlers use it to tell whether results are already on screen.
     */
    private OrderAdapter adapter;

    /**
     * Always asks for page 1 and replaces whatever the list showed, so each new search starts
     * over.
     */
    private void getOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/list";

        Map<String, String> params = new ArrayMap<>();
        params.put("searchKey", searchKey);
        // The offset is a page number starting at 1, as the calculation in getMoreOrderListRequest
        // shows, not a row index.
        params.put("offset", 1 + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");

        // 1 = POST
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        // Only a reply with result code "1" has its order list parsed and stored
                        // as the response object. onResult repeats the same check before casting
                        // that object back to a list.
                        BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            List<ServiceOrder> list = JsonUtil.parseServiceOrderList(json);
                            data.setResponseObject(list);
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            List<ServiceOrder> list = (List<ServiceOrder>) data.getResponseObject();
                            // The first success creates and attaches the adapter. Later searches
                            // hand it the new list, which replaces the old rows instead of adding
                            // to them.
                            if (adapter == null) {
                                adapter = new OrderAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }
                            // A short page means there are no more results. With a page size of
                            // 10, a reply of 7 rows disables and hides the load-more footer, while
                            // exactly 10 rows keeps it on.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                            // Zero matches switch to the no-data state, which shows the search
                            // hint set in initView.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            //失败
                            handlerException(data);
                            // A business-level failure shows the failure page only if no adapter
                            // exists yet, meaning no search has succeeded before. Otherwise the
                            // earlier results are shown again.
                            if (adapter == null) {
                                vStatusSwitchLayout.showFailureLayout();
                            } else {
                                vStatusSwitchLayout.showContentLayout();
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the network error first, then picks the page to show.
                showNetErrorInfo();
                // A network error shows the failure page when nothing is listed, which includes an
                // adapter left empty by an earlier search. Otherwise the rows already shown stay
                // visible.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });

        // Each request carries the header built from the stored cookie and the params passed
        // through Utils.getParams, and is tagged with TAG before it is queued.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Fetches the next page for the same searchKey and appends it. It reads adapter.getCount()
     * directly, so the first search must already have created the adapter.
     */
    private void getMoreOrderListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/list";

        Map<String, String> params = new ArrayMap<>();
        params.put("searchKey", searchKey);
        // The next page is 1 plus the rows shown divided by the page size, using integer division.
        // For example, 10 rows give page 2 and 20 rows give page 3. Load-more stays on only after
        // a page of at least 10 rows.
        params.put("offset", (1 + adapter.getCount() / DEFAULT_PAGE_SIZE) + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");

        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            List<ServiceOrder> list = JsonUtil.parseServiceOrderList(json);
                            data.setResponseObject(list);
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Ends the footer's loading state before anything else, in every outcome;
                        // the error listener below does the same.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            List<ServiceOrder> dataList = (List<ServiceOrder>) data.getResponseObject();
                            if (adapter != null) {
                                // Appends to the list the adapter already holds and redraws. A
                                // failed reply leaves the shown rows as they are and only reports
                                // the error.
                                adapter.addMoreData(dataList);
                            }
                            // Applies the same short-page rule as the first search, so a last page
                            // of fewer than 10 rows turns load-more off.
                            if (dataList.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            //失败
                            handlerException(data);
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
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Asks the server to send a home-visit notice for orderId. On success it shows a toast, waits
     * 2000 ms, then closes the progress dialog and dials phone; any failure closes the dialog at
     * once and reports the error.
     */
    private void homeNoticeRequest(final String orderId, final String phone) {

        // The dialog stays up for the whole request, and on success through the two-second delay
        // as well; every exit path dismisses it.
        showProgressDialog(R.string.wait_moment);

        String httpUrl = HttpHelper.HTTP_URL + "/app/matn/service/order/notice";

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                                // Nothing beyond the result code is read from this reply, so the
                                // parsed base response is returned as it is.
                                if ("1".equals(data.getResultCode())) {

                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    showToast("已成功提醒客户!");
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dimissProgressDialog();
                                            Utils.dialPhone(phone, mContext);
                                        }
                                    }, 2000);
                                } else {
                                    dimissProgressDialog();
                                    //失败
                                    handlerException(data);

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
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Supplies the result rows. It holds the list from the first successful search, which later
     * searches replace and load-more appends to.
     */
    private class OrderAdapter extends BaseAdapter {
        private List<ServiceOrder> list;

        private OrderAdapter(List<ServiceOrder> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads rows straight from list by position, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row when one is passed in, finding its views through the ViewHolder
         * stored as the tag. Because rows are recycled, every text, visibility and click listener
         * is set again on each call, so nothing from the row's earlier order remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final ServiceOrder order = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order,
                        parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vOrderCode.setText(order.getOrderCode());
            viewHolder.vOrderState.setText(orderTypeMap.get(order.getOrderStatus()));
            // Only status "07" gets the green background; any other status, including codes
            // missing from orderTypeMap, gets yellow.
            if (TextUtils.equals("07", order.getOrderStatus())) {
                viewHolder.vOrderState.setBackgroundResource(R.drawable.round_rect_green);
            } else {
                viewHolder.vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
            }
            viewHolder.vContactName.setText(order.getCustomerName());
            viewHolder.vContactPhone.setText(order.getCustomerMobile());
            viewHolder.vClientAddress.setText(order.getServiceAddress());
            // Tapping the address area copies this row's service address to the clipboard; the
            // listener captures the order bound in this call.
            viewHolder.vLayoutGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(order.getServiceAddress());
                    showToast("服务地址已复制到剪贴板");
                }
            });

            // A null or empty brand image hides the brand block. Otherwise the image loads from
            // OSSConfig.IMAGE_URL_PRE plus the stored path, showing the default product image
            // while loading and on error.
            if (TextUtils.isEmpty(order.getBrandImage())) {
                viewHolder.vLayoutBrand.setVisibility(View.GONE);
            } else {
                viewHolder.vLayoutBrand.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + order.getBrandImage())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image_product_default)
                        .placeholder(R.mipmap.image_product_default)
                        .into(viewHolder.vBrandImage);
            }
            // Order type "01" shows trouble photos and counts them by list size; any other type
            // shows product images with the order's total product number. In both cases an empty
            // list hides the strip, and each bind sets a fresh adapter on the row's horizontal
            // RecyclerView.
            if (TextUtils.equals("01", order.getOrderType())) {
                if (order.getTroubleImages().size() > 0) {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.VISIBLE);
                    TroubleAdapter adapter = new TroubleAdapter(order.getTroubleImages());
                    viewHolder.vRecyclerView.setAdapter(adapter);
                    viewHolder.vProductNum.setText(getString(R.string.image_total_num, order.getTroubleImages().size() + ""));
                } else {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.GONE);
                }
            } else {
                if (order.getProducts().size() > 0) {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.VISIBLE);
                    ProductAdapter adapter = new ProductAdapter(order.getProducts());
                    viewHolder.vRecyclerView.setAdapter(adapter);
                    viewHolder.vProductNum.setText(getString(R.string.product_total_num, order.getTotalProductNum()));
                } else {
                    viewHolder.vLayoutMultiProduct.setVisibility(View.GONE);
                }
            }

            // A null or empty trouble description hides its block.
            if (TextUtils.isEmpty(order.getTroubleIntro())) {
                viewHolder.vLayoutTroubleIntro.setVisibility(View.GONE);
            } else {
                viewHolder.vLayoutTroubleIntro.setVisibility(View.VISIBLE);
                viewHolder.vTroubleIntro.setText(order.getTroubleIntro());
            }
            // Shows the pay-status label from payTypeMap; an unknown code leaves it empty.
            viewHolder.vPayState.setText(payTypeMap.get(order.getPayStatus()));
            // Uses the same type "01" test as the image strip to choose which caption goes in
            // front of the amount.
            if (TextUtils.equals("01", order.getOrderType())) {
                viewHolder.vRealPay.setText("服务费：");
            } else {
                viewHolder.vRealPay.setText("应付：");
            }
            // Formats the amount to two decimals and wraps only the part before the dot in a big
            // tag. For example, a stored "88.5" becomes "88.50" and shows as ￥, then a big "88",
            // then ".50".
            String realPayText = format.format(NumFormatUtils.stringToDouble(order.getRealPayMoney()));
            viewHolder.vRealPayMoney.setText(Html.fromHtml("￥<big>" + realPayText.substring(0, realPayText.indexOf(".")) +
                    "</big>" + realPayText.substring(realPayText.indexOf("."))));
            // Pay status "03" also shows the paid and still-unpaid amounts, formatted the same
            // way; every other status hides that block.
            if (TextUtils.equals("03", order.getPayStatus())) {
                viewHolder.vLayoutPartPay.setVisibility(View.VISIBLE);
                String payedText = format.format(NumFormatUtils.stringToDouble(order.getPayedMoney()));
                viewHolder.vPartPayAlreadyMoney.setText(Html.fromHtml("￥<big>" + payedText.substring(0, payedText.indexOf(".")) +
                        "</big>" + payedText.substring(payedText.indexOf("."))));
                String notPayText = format.format(NumFormatUtils.stringToDouble(order.getNotpayMoney()));
                viewHolder.vPartPayStillNeedMoney.setText(Html.fromHtml("￥<big>" + notPayText.substring(0, notPayText.indexOf(".")) +
                        "</big>" + notPayText.substring(notPayText.indexOf("."))));
            } else {
                viewHolder.vLayoutPartPay.setVisibility(View.GONE);
            }

            // The action buttons appear only when handleResult is "02". Status "03" hides the
            // transfer button and gives the repair button one caption; other statuses show
            // transfer and use the other caption.
            if (TextUtils.equals("02", order.getHandleResult())) {

                if (TextUtils.equals("03", order.getOrderStatus())) {
                    viewHolder.vLayoutHandle.setVisibility(View.VISIBLE);
                    viewHolder.vTransferOther.setVisibility(View.GONE);
                    viewHolder.vRepair.setText("继续服务");
                } else {
                    viewHolder.vLayoutHandle.setVisibility(View.VISIBLE);
                    viewHolder.vTransferOther.setVisibility(View.VISIBLE);
                    viewHolder.vRepair.setText("开始维修");
                }
            } else {
                viewHolder.vLayoutHandle.setVisibility(View.GONE);
            }
            //转派他人
            viewHolder.vTransferOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transfer screen receives only the order id, under "order_id".
                    Intent intent = new Intent(mContext, TransferOrderActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });
            //开始维修
            viewHolder.vRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The repair screen also receives only the order id, under the same "order_id"
                    // key.
                    Intent intent = new Intent(mContext, RepairActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });
            //提醒上门
            viewHolder.vHomeNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the home notice for this row's order and passes the customer mobile,
                    // which is dialed after a successful reply.
                    homeNoticeRequest(order.getOrderId(), order.getCustomerMobile());
                }
            });
            // Tapping anywhere on the row opens a details screen. Order type "4" goes to
            // OrderDetailsActivity2 and any other type to OrderDetailsActivity; both get the order
            // id, latitude and longitude.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("4", order.getOrderType())) {
                        Intent intent = new Intent(mContext, OrderDetailsActivity2.class);
                        intent.putExtra("order_id", order.getOrderId());
                        intent.putExtra("latitude", order.getLatitude());
                        intent.putExtra("longitude", order.getLongitude());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                        intent.putExtra("order_id", order.getOrderId());
                        intent.putExtra("latitude", order.getLatitude());
                        intent.putExtra("longitude", order.getLongitude());
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds a row's views, looked up once when the row is inflated.
         */
        class ViewHolder {
            private TextView vOrderCode;
            private TextView vOrderState;
            private TextView vContactName;
            private TextView vContactPhone;
            private TextView vClientAddress;
            private View vLayoutGoto;
            private ImageView vBrandImage;
            private View vLayoutBrand;
            private View vLayoutMultiProduct;
            private RecyclerView vRecyclerView;
            private TextView vProductNum;
            private View vLayoutTroubleIntro;
            private TextView vTroubleIntro;
            private TextView vPayState;
            private TextView vRealPay;
            private TextView vRealPayMoney;
            private View vLayoutPartPay;
            private TextView vPartPayAlreadyMoney;
            private TextView vPartPayStillNeedMoney;

            private View vLayoutHandle;
            private TextView vTransferOther;
            private TextView vHomeNotice;
            private TextView vRepair;

            public ViewHolder(View convertView) {
                vOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
                vOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
                vContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
                vContactPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
                vClientAddress = (TextView) convertView.findViewById(R.id.tv_client_address);
                vLayoutGoto = convertView.findViewById(R.id.layout_goto);
                vBrandImage = (ImageView) convertView.findViewById(R.id.iv_brand_image);
                vLayoutBrand = convertView.findViewById(R.id.layout_brand);
                vLayoutMultiProduct = convertView.findViewById(R.id.layout_multi_product);
                vRecyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
                // Each nested image strip gets its horizontal layout manager only once, here;
                // getView just swaps in a new adapter on each bind.
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                vRecyclerView.setLayoutManager(manager);
                vProductNum = (TextView) convertView.findViewById(R.id.tv_product_num);
                vLayoutTroubleIntro = convertView.findViewById(R.id.layout_trouble_intro);
                vTroubleIntro = (TextView) convertView.findViewById(R.id.tv_trouble_intro);
                vPayState = (TextView) convertView.findViewById(R.id.tv_pay_state);
                vRealPay = (TextView) convertView.findViewById(R.id.tv_real_pay);
                vRealPayMoney = (TextView) convertView.findViewById(R.id.tv_real_pay_money);
                vLayoutPartPay = convertView.findViewById(R.id.layout_part_pay);
                vPartPayAlreadyMoney = (TextView) convertView.findViewById(R.id.tv_part_pay_already_money);
                vPartPayStillNeedMoney = (TextView) convertView.findViewById(R.id.tv_part_pay_still_need_money);

                vLayoutHandle = convertView.findViewById(R.id.layout_handle);
                vTransferOther = (TextView) convertView.findViewById(R.id.tv_transfer_other);
                vHomeNotice = (TextView) convertView.findViewById(R.id.tv_home_notice);
                vRepair = (TextView) convertView.findViewById(R.id.tv_repair);
            }
        }

        /**
         * Replaces the held list reference with a new search's list, then redraws.
         */
        public void notifyDataSetChanged(List<ServiceOrder> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Adds a loaded page to the list held now, so that list object must accept additions; the
         * view redraws afterwards.
         */
        public void addMoreData(List<ServiceOrder> moreList) {
            this.list.addAll(moreList);
            notifyDataSetChanged();
        }
    }

    /**
     * Fills an order's product strip with one image per product, loaded from
     * OSSConfig.IMAGE_URL_PRE plus that product's image path.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

        private List<ServiceOrder.ProductsEntity> products;

        public ProductAdapter(List<ServiceOrder.ProductsEntity> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            // A null product list counts as empty.
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ServiceOrder.ProductsEntity entity = products.get(position);
            // Glide is given mainApplication here, while the brand image in getView uses mContext;
            // the default drawable shows while loading and on error.
            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + entity.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item,
                    parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vProductImg;

            public MyViewHolder(View itemView) {
                super(itemView);
                vProductImg = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }
    }

    /**
     * Works like ProductAdapter, but its list holds the trouble image paths themselves, each
     * joined to the same prefix and shown in the same product_image_item layout.
     */
    private class TroubleAdapter extends RecyclerView.Adapter<TroubleAdapter.MyViewHolder> {

        private List<String> list;

        public TroubleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Loads the path at this position with the same Glide settings used for product
            // images.
            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + list.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item,
                    parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vProductImg;

            public MyViewHolder(View itemView) {
                super(itemView);
                vProductImg = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }
    }
}
