/*
 * Searches one store's products by keyword and lists the results in a paged, auto-loading list.
 * Submitting the search action stores the keyword and calls getProductListRequest, which fetches
 * the first page and creates or refills OtherProductAdapter. Scrolling to the end calls
 * getMoreProductListRequest, which works out the next page from the adapter's row count and
 * appends to it. Both requests decode the response through ParseDataHandler and act on it in
 * onResult. Every first-page result also posts the returned cart count on EventBus. Tapping a row
 * opens product details, and its cart button opens an add-to-cart dialog activity.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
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
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ProductList;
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

/**
 * 搜索—搜索其他群组商品Activity
 */

public class SearchOtherProductActivity extends BaseActivity {

    /**
     * Swaps the visible area between the request, content, no-data and failure states that wrap
     * the list.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private EditText vSearch;
    private XListView vListView;

    /**
     * Stays null until the first successful search; the network error handler uses null or empty
     * to choose between the failure layout and the old results.
     */
    private OtherProductAdapter mSearchAdapter;

    /**
     * Read from the "store_id" intent extra; it is sent with every request and passed on to each
     * activity started from a row.
     */
    private String storeId;
    /**
     * Set only when the search action fires; retry and load-more reuse it, so they always repeat
     * the last submitted keyword.
     */
    private String searchKey;

    /**
     * Sent as pageNumber in every search request and also used as the last-page test: a page with
     * fewer items than this ends loading.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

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
        storeId = getIntent().getStringExtra("store_id");
        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is off, which matches the empty onRefresh below; only loading further
        // pages at the list end is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);
        // The focus and keyboard request is posted 100 ms later on mHandler, so it runs after
        // onCreate has finished building the layout instead of during it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                vSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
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
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = v.getText().toString();
                    vStatusSwitchLayout.showRequestLayout();
                    getProductListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });
        // Tapping the failure layout retries the first page with the current searchKey.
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
     * Always asks for page 1 with DEFAULT_PAGE_SIZE items, so its result replaces whatever the
     * adapter showed before.
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", searchKey);
        map.put("storeId", storeId);
        map.put("pageOffset", "1");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        StringRequest mRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // executeParseData decodes the common envelope and, only for result code
                        // "1", parses the product list into the response object; onResult then
                        // acts on the decoded result.
                        ParseDataHandler<BaseResponseData> handler =
                                new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseProductList2(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    ProductList responseData = (ProductList) data.getResponseObject();
                                    UpdateCartNumEvent cartNumEvent = new UpdateCartNumEvent();
                                    // The search response carries the cart count, and it is
                                    // broadcast so that any screen showing the cart number can
                                    // update.
                                    cartNumEvent.cartNum = responseData.getCartNumber();
                                    EventBus.getDefault().post(cartNumEvent);
                                    List<ProductList.Product> products = responseData.getProducts();
                                    // The first successful search creates and attaches the
                                    // adapter; later searches hand it the new list instead of
                                    // building another adapter.
                                    if (mSearchAdapter == null) {
                                        mSearchAdapter = new OtherProductAdapter(products);
                                        vListView.setAdapter(mSearchAdapter);
                                    } else {
                                        mSearchAdapter.notifySetDataChanged(products);
                                    }

                                    // For example, 7 results (fewer than 10) turn loading off;
                                    // exactly 10 keep it on, and if no further page exists, the
                                    // next load returns an empty page and then turns it off.
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    // An empty result shows the no-data layout, whose image and
                                    // hint text were set in initView.
                                    if (products.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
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
                showNetErrorInfo();
                // If nothing has been shown yet, the tappable failure layout appears; otherwise
                // the earlier results stay visible.
                if (mSearchAdapter == null || mSearchAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        // The header is built from the application cookie, and the request is tagged with TAG
        // before it joins the shared queue.
        mRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        mRequest.setParams(Utils.getParams(map));
        mRequest.setTag(TAG);
        queue.add(mRequest);
    }

    /**
     * Dereferences mSearchAdapter when building the page number, so it relies on a first page
     * having already created the adapter.
     */
    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", searchKey);
        map.put("storeId", storeId);
        // The next page number comes from the rows already shown: 20 rows give 20/10+1 = 3.
        // Integer division would give 3 for 25 rows as well, but a short page has already turned
        // loading off by then.
        map.put("pageOffset", (mSearchAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        StringRequest mRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        ParseDataHandler<BaseResponseData> handler =
                                new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseProductList2(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // The loading footer is stopped first, so it ends for both success
                                // and error result codes.
                                vListView.stopLoadMore();
                                if ("1".equals(data.getResultCode())) {
                                    ProductList responseData = (ProductList) data.getResponseObject();
                                    List<ProductList.Product> products = responseData.getProducts();
                                    if (mSearchAdapter != null) {
                                        // The new items are appended in place to the list the
                                        // adapter already holds, which is the list object from the
                                        // first-page response.
                                        mSearchAdapter.addMoreData(products);
                                    }
                                    // This is the same last-page rule as in the first request.
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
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
                // On a network error only the footer is reset; rows already loaded stay in the
                // list.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        mRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        mRequest.setParams(Utils.getParams(map));
        mRequest.setTag(TAG);
        queue.add(mRequest);
    }

    /**
     * Adds one unit of the given sku from the given dealer to this store's cart. A progress dialog
     * covers the request until a response or error arrives.
     */
    private void addProductToCartRequest(String dealerId, String skuId) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/add";
        Map<String, String> map = new ArrayMap<>();
        map.put("storeId", storeId);
        map.put("dealerId", dealerId);
        map.put("skuId", skuId);
        map.put("productNum", 1 + "");
        StringRequest mRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("response", response);
                        // The dialog is dismissed before parsing, so it closes whatever result
                        // code comes back.
                        dimissProgressDialog();
                        ParseDataHandler<BaseResponseData> handler =
                                new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String data) {
                                BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    // For this endpoint the payload is parsed as the cart count,
                                    // which onResult reads back as a String.
                                    responseData.setResponseObject(JsonUtil.parseCartNum(data));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    showToast(R.string.add_product_to_cart_succees);
                                    String cartNum = (String) data.getResponseObject();
                                    UpdateCartNumEvent cartNumEvent = new UpdateCartNumEvent();
                                    cartNumEvent.cartNum = cartNum;
                                    EventBus.getDefault().post(cartNumEvent);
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
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        mRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        mRequest.setParams(Utils.getParams(map));
        mRequest.setTag(TAG);
        queue.add(mRequest);
    }

    /**
     * Holds the caller's list reference directly. getItem returns null and every id is 0, so rows
     * are read by position from mList.
     */
    private class OtherProductAdapter extends BaseAdapter {

        private List<ProductList.Product> mList;

        private OtherProductAdapter(List<ProductList.Product> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which keeps getCount usable in the error handler's
            // empty check.
            return mList == null ? 0 : mList.size();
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

            final ProductList.Product product = mList.get(i);
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is given; the ViewHolder kept in
            // the view tag saves repeated findViewById calls.
            if (view == null) {
                LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
                view = mInflater.inflate(R.layout.item_social_product, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.vProductName.setText(product.getSkuName());
            viewHolder.vDealerName.setText(product.getDealerName());

            // The commission is formatted to two decimals with the default locale and inserted
            // into a format string together with the sell unit name.
            String commission = new DecimalFormat("0.00").format(NumFormatUtils.stringToDouble(product.getCommission()));
            viewHolder.vCommission.setText(getString(R.string.product_item_commission,
                    commission, product.getSellUnitName()));
            // An empty or null promotion type hides the tag, so a recycled row does not keep
            // another product's label.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                viewHolder.vTag.setVisibility(View.GONE);
            } else {
                viewHolder.vTag.setVisibility(View.VISIBLE);
                viewHolder.vTag.setText(product.getPromotionType());
            }

            // The amount is formatted with US symbols, so the decimal separator is always "." and
            // indexOf(".") below finds it. The "0.00" pattern has no grouping, so 1234.5 becomes
            // "1234.50" after the one-character prefix.
            String price = "\uffe5" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(
                    NumFormatUtils.stringToDouble(product.getProductPrice()));
            // For 12.5 the text is prefix plus "12.50", 6 characters: style1 covers [0,1), the
            // prefix; style2 covers [1,3), "12"; and style1 covers [3,6), ".50".
            SpannableString spannableString = new SpannableString(price);
            spannableString.setSpan(new TextAppearanceSpan(mContext,
                            R.style.product_detail_money_text_style1),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableString.setSpan(new TextAppearanceSpan(mContext,
                            R.style.product_detail_money_text_style2),
                    1, price.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableString.setSpan(new TextAppearanceSpan(mContext,
                            R.style.product_detail_money_text_style1),
                    price.indexOf(".")
                    , price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            viewHolder.vPrice.setText(spannableString, TextView.BufferType.SPANNABLE);

            // The image URL is OSSConfig.IMAGE_URL_PRE plus the sku image path. The default
            // product image is shown while loading and on failure, and the source image is kept in
            // the disk cache.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(viewHolder.vProductImage);

            // Listeners are set again on every call because recycled rows must capture the current
            // product. The cart button opens a dialog activity with the store, dealer and sku ids
            // instead of adding to the cart directly.
            viewHolder.vAddCart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_id", product.getDealerId());
                    intent.putExtra("sku_id", product.getSkuId());
                    startActivityNoAnim(intent);
                }
            });
            // A tap anywhere else on the row opens product details for this store and the
            // product's dealer product id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_product_id",
                            product.getDealerProductId());
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Swaps in a new list reference, so later appends go to this list rather than the old one.
         */
        private void notifySetDataChanged(List<ProductList.Product> list) {
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * Appends in place with addAll, so mList must be non-null and must accept additions.
         */
        private void addMoreData(List<ProductList.Product> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }


        class ViewHolder {

            private ImageView vProductImage;
            private View vAddCart;
            private TextView vProductName;
            private TextView vTag;
            private TextView vPrice;
            private View vIsStick;
            private TextView vDealerName;
            private TextView vCommission;

            public ViewHolder(View v) {
                vProductImage = (ImageView) v.findViewById(R.id.product_image);
                vAddCart = v.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) v.findViewById(R.id.product_name);
                vTag = (TextView) v.findViewById(R.id.tag);
                vPrice = (TextView) v.findViewById(R.id.price);
                vIsStick = v.findViewById(R.id.product_is_stick);
                vDealerName = (TextView) v.findViewById(R.id.dealer_name);
                vCommission = (TextView) v.findViewById(R.id.commission);
            }
        }

    }
}
