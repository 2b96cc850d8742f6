/*
 * Product search screen: typing a query and pressing the keyboard's search action sends a page-one
 * POST to the common-product list endpoint, and scrolling to the end fetches the next page of the
 * same query. Each response is parsed through a ParseDataHandler, and its result drives both the
 * list adapter and the StatusSwitchLayout, which switches between the loading, content, no-data
 * and failure views. The first successful search creates the adapter, later searches replace its
 * rows, and load-more pages are appended to them. The searchKey and the adapter's current row
 * count are the state shared between the two requests.
 */
package com.jalrevio.DYHRepair.ui.normal_product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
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
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ProductList;
import com.jalrevio.DYHRepair.ui.product.ProductDetailsActivity;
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

import org.greenrobot.eventbus.EventBus;

public class SearchSelfProductActivity extends BaseActivity {

    /**
     * Rows asked for per page. A response shorter than this is treated as the last page, and the
     * load-more page number is derived from it.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private EditText vSearch;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;
    /**
     * Text of the last submitted search. Both the first-page and load-more requests read it, so
     * extra pages continue the submitted query even if the edit box has been changed since.
     */
    private String searchKey;
    /**
     * Null until the first successful search; the request callbacks check for null before they
     * count its rows or add to it.
     */
    private PlatformProductAdapter mSearchAdapter;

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
        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // Only load-more paging is used; pull-to-refresh is off and its callback is empty.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        // The list is registered as the switch layout's content view, so showContentLayout()
        // reveals it and the other states hide it.
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);

        // Focus and the soft keyboard are requested after a 100 ms delay on mHandler, so this runs
        // only after initView has returned rather than during the layout setup.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vSearch.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(vSearch,
                        0);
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
                // Only the IME search action starts a query. Returning true consumes it, and any
                // other action returns false so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = v.getText().toString();
                    // The loading view is shown before the request is queued and stays until a
                    // response or error switches the layout.
                    vStatusSwitchLayout.showRequestLayout();
                    getProductListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });

        // Tapping the failure view retries page one with the stored searchKey, not the text
        // currently in the box.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreProductListRequest();
            }
        });
    }

    /**
     * Requests page one of the search. Page offsets start at 1 here, and pageNumber carries the
     * page size rather than a page index.
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        Map<String, String> params = new ArrayMap<>();
        params.put("skuName", searchKey);
        params.put("pageOffset", "1");
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData result = JsonUtil.toObject(response, BaseResponseData.class);

                                // A result code of "1" is the success case; only then is the
                                // product list parsed from the same raw response and attached to
                                // the result.
                                if ("1".equals(result.getResultCode())) {
                                    result.setResponseObject(JsonUtil.parseProductList2(response));
                                }

                                return result;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                if ("1".equals(result.getResultCode())) {
                                    ProductList productList = (ProductList) result.getResponseObject();

                                    // Each successful search also posts the cart count carried in
                                    // the response on the default EventBus, for whatever
                                    // subscribes to UpdateCartNumEvent.
                                    UpdateCartNumEvent event = new UpdateCartNumEvent();
                                    event.cartNum = productList.getCartNumber();
                                    EventBus.getDefault().post(event);

                                    List<ProductList.Product> products = productList.getProducts();

                                    // The adapter is made once and then reused. A new search swaps
                                    // in the new list, so its rows replace the previous query's
                                    // rows instead of being appended.
                                    if (mSearchAdapter == null) {
                                        mSearchAdapter = new PlatformProductAdapter(products);
                                        vListView.setAdapter(mSearchAdapter);
                                    } else {
                                        mSearchAdapter.notifySetDataChanged(products);
                                    }

                                    // A short page means no more rows: for example, 7 results turn
                                    // load-more off, while exactly 10 leave it on, so the next
                                    // page is tried.
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }

                                    // An empty product list shows the no-data layout with the
                                    // search-specific image and hint set in initView.
                                    if (products.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(result);
                                    // The failure page is shown only when no rows are listed. On a
                                    // later failed search the previous results are shown again and
                                    // the user sees the error message.
                                    if (mSearchAdapter == null || mSearchAdapter.getCount() == 0) {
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
                // A transport failure shows the base activity's network error message before the
                // layout is chosen.
                showNetErrorInfo();
                // As in the result-error path, an empty existing list also falls back to the
                // failure layout, so the user has a retry target.
                if (mSearchAdapter == null || mSearchAdapter.getCount() == 0) {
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
     * Fetches the page after the rows already shown. It reads mSearchAdapter.getCount(), so it
     * runs only as a load-more callback after a search has created the adapter.
     */
    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        Map<String, String> params = new ArrayMap<>();
        params.put("skuName", searchKey);
        int count = mSearchAdapter.getCount();

        // Integer division gives the next page: 10 rows give 10/10+1 = 2, and 20 rows give page 3.
        // While load-more stays enabled, each page has returned a full 10 rows.
        int pageNum = (int) (count / DEFAULT_PAGE_SIZE + 1);
        params.put("pageOffset", pageNum + "");
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData result = JsonUtil.toObject(response, BaseResponseData.class);

                                if ("1".equals(result.getResultCode())) {
                                    result.setResponseObject(JsonUtil.parseProductList2(response));
                                }

                                return result;
                            }

                            @Override
                            public void onResult(BaseResponseData result) {
                                // The loading footer is stopped first, on both the success and
                                // error paths, so the list can trigger load-more again.
                                vListView.stopLoadMore();
                                if ("1".equals(result.getResultCode())) {
                                    ProductList data = (ProductList) result.getResponseObject();

                                    List<ProductList.Product> products = data.getProducts();
                                    if (mSearchAdapter != null) {
                                        // New rows are added to the end of the existing list; the
                                        // page-size check below then decides whether another
                                        // load-more is allowed.
                                        mSearchAdapter.addMoreData(products);
                                    }
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    // A failed page leaves the rows already shown in place; only
                                    // the error is reported.
                                    handlerException(result);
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
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * List adapter for search results. It keeps a reference to the list it is given, not a copy,
     * and both update methods work on that reference.
     */
    private class PlatformProductAdapter extends BaseAdapter {
        private List<ProductList.Product> mList;

        private PlatformProductAdapter(List<ProductList.Product> products) {

            this.mList = products;
        }

        @Override
        public int getCount() {

            // A null list counts as empty, so the count checks in the request callbacks are safe
            // before any data arrives.
            return mList == null ? 0 : mList.size();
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
            // Rows are read straight from mList by position, so mList must be non-null whenever
            // the list view asks for a row.
            final ProductList.Product product = mList.get(position);
            ViewHolder holder = null;
            // Standard view recycling: a new row view is inflated and tagged with its holder only
            // when no recycled view is given; otherwise the holder is taken back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_platfrom_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(product.getSkuName());

            // Rows without a promotion type hide the tag view. It must be reset to VISIBLE in the
            // other branch because recycled rows keep their last visibility.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }

            // Locale.US makes the decimal separator a period, which the span indexes below rely
            // on. For example, "12.5" is parsed to 12.5, formatted as "12.50" and then prefixed to
            // "￥12.50".
            String priceStr = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            priceStr = "￥" + priceStr;
            SpannableString styledText = new SpannableString(priceStr);
            // Three spans split the price: style1 on the currency sign (0 to 1), style2 on the
            // whole part "12" (1 to the period) and style1 again on ".50" (the period to the end).
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, priceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), priceStr.indexOf("."), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vPrice.setText(styledText, TextView.BufferType.SPANNABLE);

            // The image URL is the configured prefix plus the product's image path. The default
            // product image is shown while loading and also on failure.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);

            // A new click listener is set on each bind so a recycled row opens the product it now
            // shows. Product details are opened with the dealer product id and marked as a common
            // product.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("dealer_product_id", product.getDealerProductId());
                    intent.putExtra("is_common_product", true);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views so they are looked up once per inflated row rather than on
         * every bind.
         */
        class ViewHolder {
            private ImageView vProductImage;
            private View vAddCart;
            private TextView vProductName;
            private TextView vTag;
            private TextView vPrice;
            private View vIsStick;

            public ViewHolder(View convertView) {
                vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                vAddCart = convertView.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vTag = (TextView) convertView.findViewById(R.id.tag);
                vPrice = (TextView) convertView.findViewById(R.id.price);
                vIsStick = convertView.findViewById(R.id.product_is_stick);
            }
        }

        /**
         * Replaces the whole list with a new search's results and redraws the rows.
         */
        private void notifySetDataChanged(List<ProductList.Product> products) {

            this.mList = products;
            notifyDataSetChanged();
        }

        private void addMoreData(List<ProductList.Product> products) {

            // Appends into the list object held by the adapter, which is the list from the first
            // search response or the one given by the last notifySetDataChanged call.
            mList.addAll(products);
            notifyDataSetChanged();
        }
    }

}
