/*
 * Runs a product search screen: the user types a keyword and presses the keyboard's search action,
 * which posts a paged request to one of two endpoints chosen by the place-order flag. The first
 * page replaces the list and posts a cart-count event, and scrolling to the bottom fetches the
 * next page, whose number comes from the rows already shown, and appends it. A StatusSwitchLayout
 * moves between loading, content, no-data and failure states. When no rows are shown, a failed
 * first page shows a tappable failure view; otherwise earlier results stay up. Each row shows
 * price, commission and image, opens the detail screen and, in place-order mode, an add-to-cart
 * dialog.
 */
package com.jalrevio.DYHRepair.ui.normal_product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.jalrevio.DYHRepair.ui.product.AddProductToCartDialogActivity;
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

public class SearchOtherProductActivity extends BaseActivity {

    /**
     * Sent as the page size and also used to decide whether another page can exist: a page with
     * fewer rows than this is treated as the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private EditText vSearch;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;

    private OtherProductAdapter mSearchAdapter;

    /**
     * Set only when the search action fires, then reused by the retry tap and by load-more, so
     * both query the same keyword even if the text box has since been edited.
     */
    private String searchKey;
    /**
     * Read from the intent and forwarded unchanged in every request and in the extras of both
     * child screens.
     */
    private String source;
    private String storeId;
    /**
     * True only when the "is_place_order" extra equals "11"; it picks the request endpoint and
     * decides whether rows show the add-to-cart button.
     */
    private boolean isPlaceOrder;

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
        source = getIntent().getStringExtra("source");
        isPlaceOrder = TextUtils.equals("11", getIntent().getStringExtra("is_place_order"));
        storeId = getIntent().getStringExtra("store_id");
        vSearch = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is off, which is why onRefresh below is empty; paging is driven only by
        // auto load-more.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);
        // Posted on mHandler with a 100 ms delay rather than run inline, so focusing the box and
        // requesting the soft keyboard happen after onCreate has returned.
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
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = v.getText().toString();
                    // The loading state is shown before the request is queued, and the keyboard is
                    // hidden afterwards so results aren't covered by it.
                    vStatusSwitchLayout.showRequestLayout();
                    getProductListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });

        // Tapping the failure view retries the first page with the last searched keyword.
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
     * Loads page 1 for searchKey and rebuilds the list from it; pageOffset is always "1" here,
     * unlike the load-more request.
     */
    private void getProductListRequest() {
        String searchProductUrl;
        // Both endpoints take the same parameters and their responses go through the same parser
        // below.
        if (isPlaceOrder) {
            searchProductUrl = HttpHelper.HTTP_URL + "/app/product/search";
        } else {
            searchProductUrl = HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", searchKey);
        map.put("pageOffset", "1");
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));
        map.put("source", source);
        map.put("storeId", storeId);
        StringRequest request = new StringRequest(Request.Method.POST, searchProductUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The callback must be set before start(); executeParseData turns the raw
                        // JSON into a BaseResponseData and onResult applies that object to the
                        // views.
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonData) {
                                BaseResponseData baseData = JsonUtil.toObject(jsonData, BaseResponseData.class);
                                // The product list is parsed only when the result code is "1";
                                // otherwise the object carries just the result fields, and
                                // onResult checks the same code before casting.
                                if ("1".equals(baseData.getResultCode())) {
                                    baseData.setResponseObject(JsonUtil.parseProductList2(jsonData));
                                }
                                return baseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    ProductList productList = (ProductList) data.getResponseObject();
                                    //更新购物车数量
                                    UpdateCartNumEvent event = new UpdateCartNumEvent();
                                    // Every successful first-page search pushes the cart count
                                    // from the response to EventBus subscribers.
                                    event.cartNum = productList.getCartNumber();
                                    EventBus.getDefault().post(event);

                                    List<ProductList.Product> list = productList.getProducts();
                                    // The adapter is created on the first successful search; later
                                    // searches swap in the new list instead of appending, so
                                    // results from an older keyword are dropped.
                                    if (mSearchAdapter == null) {
                                        mSearchAdapter = new OtherProductAdapter(list);
                                        vListView.setAdapter(mSearchAdapter);
                                    } else {
                                        mSearchAdapter.notifySetDataChanged(list);
                                    }

                                    // Example: 7 results disable load-more; exactly 10 keep it on,
                                    // and the next page may then come back empty.
                                    if (list.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    // An empty result shows the no-data layout, whose button text
                                    // was set to the search hint in initView.
                                    if (list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    // If nothing is on screen yet, the failure layout with its
                                    // retry tap is shown; if earlier results exist they stay
                                    // visible and only the error is reported.
                                    handlerException(data);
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
                // Network errors follow the same rule as a failed result code: failure layout only
                // when the list is empty.
                showNetErrorInfo();
                if (mSearchAdapter == null || mSearchAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        // Headers carry the application's cookie, and the request is tagged with TAG before
        // joining the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Fetches the page after the rows already shown and appends it; it is reached only from
     * onLoadMore, after a first page has succeeded.
     */
    private void getMoreProductListRequest() {
        String searchProductUrl;
        if (isPlaceOrder) {
            searchProductUrl = HttpHelper.HTTP_URL + "/app/product/search";
        } else {
            searchProductUrl = HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", searchKey);
        // Integer division gives the next page number: 20 rows give 20 / 10 + 1 = 3. A partial
        // last page would round down, but load-more is switched off once a page comes back short.
        map.put("pageOffset", mSearchAdapter.getCount() / DEFAULT_PAGE_SIZE + 1 + "");
        map.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));
        map.put("source", source);
        map.put("storeId", storeId);
        StringRequest request = new StringRequest(Request.Method.POST, searchProductUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonData) {
                                BaseResponseData baseData = JsonUtil.toObject(jsonData, BaseResponseData.class);
                                if ("1".equals(baseData.getResultCode())) {
                                    baseData.setResponseObject(JsonUtil.parseProductList2(jsonData));
                                }
                                return baseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // The load-more footer is stopped first, on success and on error
                                // alike, so it never stays in its loading state.
                                vListView.stopLoadMore();
                                if ("1".equals(data.getResultCode())) {
                                    ProductList productList = (ProductList) data.getResponseObject();
                                    List<ProductList.Product> list = productList.getProducts();
                                    if (mSearchAdapter != null) {
                                        mSearchAdapter.addMoreData(list);
                                    }

                                    // Same last-page rule as the first request: a short page turns
                                    // load-more off for the current keyword.
                                    if (list.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    // On a failed result code the list and the load-more setting
                                    // are left as they were, so scrolling again retries the same
                                    // page.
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
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Backs the result list; it holds the list object taken from the response and grows it in
     * place when more pages arrive.
     */
    private class OtherProductAdapter extends BaseAdapter {

        private List<ProductList.Product> mList;

        private OtherProductAdapter(List<ProductList.Product> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the callers use to decide whether the failure
            // layout should replace the content.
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
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // takes its holder back from the tag.
            final ProductList.Product product = mList.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(product.getSkuName());
            holder.vDealerName.setText(product.getDealerName());
            // The pattern with US symbols always gives two decimals and a dot separator, so a
            // commission of "3.5" prints as "3.50".
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化设置
            String com = decimalFormat.format(NumFormatUtils.stringToDouble(product.getCommission()));
            // The commission string resource is filled with the formatted amount and the product's
            // sell unit name.
            holder.vCommission.setText(getString(R.string.product_item_commission, com, product.getSellUnitName()));
            // TextUtils.isEmpty treats null and "" alike, so the promotion tag is hidden in both
            // cases.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }
            // Example: a price of "12.5" gives "￥12.50"; the dot is at index 3, so the spans cover
            // [0,1) for the sign, [1,3) for "12" and [3,6) for ".50".
            String str = "￥" + decimalFormat.format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            SpannableString spannableString = new SpannableString(str);
            // The currency sign, one character at index 0, gets the same style as the decimal
            // part.
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The middle span covers the digits between "￥" and the decimal point. This relies on
            // DecimalFormat "0.00" always printing a ".", so indexOf never returns -1. The
            // formatter uses US symbols, so the device locale does not change the separator.
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, str.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // From the dot to the end, so the point and both decimals share the sign's style.
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), str.indexOf("."), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
            // The image URL is the OSS prefix plus the product's image path; the same default
            // drawable serves as placeholder and error image, and the disk cache keeps the source
            // data.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);
            // Visibility is set on every bind because a recycled row may have been bound under the
            // same flag state but still needs an explicit value.
            holder.vAddCart.setVisibility(isPlaceOrder ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind so that it captures the product of the row's
            // current position, not the one it was first created for.
            holder.vAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets store, dealer, sku and source so it can add this row's item
                    // to the cart; it starts without a transition animation.
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_id", product.getDealerId());
                    intent.putExtra("sku_id", product.getSkuId());
                    intent.putExtra("source", source);
                    ((BaseActivity) mContext).startActivityNoAnim(intent);
                }
            });
            // A row tap opens the detail screen for this dealer product, always flagged as a
            // common product.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("dealer_product_id", product.getDealerProductId());
                    intent.putExtra("is_common_product", true);
                    intent.putExtra("source", source);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference rather than copying, so later appends go into the list from
         * the latest first-page response.
         */
        private void notifySetDataChanged(List<ProductList.Product> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the current list object in place and redraws; rows already shown keep their
         * positions.
         */
        private void addMoreData(List<ProductList.Product> moreList) {
            this.mList.addAll(moreList);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child lookups so findViewById runs once per inflated view rather than
         * on every bind.
         */
        class ViewHolder {
            private ImageView vProductImage;
            private View vAddCart;
            private TextView vProductName;
            private TextView vTag;
            private TextView vPrice;
            private View vIsStick;
            private TextView vDealerName;
            private TextView vCommission;

            public ViewHolder(View view) {
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vAddCart = view.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vTag = (TextView) view.findViewById(R.id.tag);
                vPrice = (TextView) view.findViewById(R.id.price);
                vIsStick = view.findViewById(R.id.product_is_stick);
                vDealerName = (TextView) view.findViewById(R.id.dealer_name);
                vCommission = (TextView) view.findViewById(R.id.commission);
            }
        }
    }
}
