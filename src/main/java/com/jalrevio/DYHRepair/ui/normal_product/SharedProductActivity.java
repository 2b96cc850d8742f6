/*
 * Lists products in pages of ten, with a right-hand drawer that filters them by category, brand
 * and, in the place-order flow, a share toggle. Intent extras read in initView fix the source, the
 * store id and whether this is the place-order flow. That flag picks the list endpoint, shows the
 * cart shortcut, the share toggle and each row's add-to-cart button, and is passed on to the cart
 * and search screens. getProductListRequest loads page one and replaces the adapter's rows, while
 * getMoreProductListRequest appends later pages worked out from the rows already held; both send
 * the filter fields that the drawer's confirm and reset buttons set. Two StatusSwitchLayouts
 * switch the list and the drawer between loading, content, no-data and failure views, and the cart
 * badge follows UpdateCartNumEvent, which the first-page load posts, and CommitOrderSuccessEvent.
 */
package com.jalrevio.DYHRepair.ui.normal_product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ProductFilter;
import com.jalrevio.DYHRepair.model.ProductList;
import com.jalrevio.DYHRepair.ui.cart.CartActivity;
import com.jalrevio.DYHRepair.ui.product.AddProductToCartDialogActivity;
import com.jalrevio.DYHRepair.ui.product.ProductDetailsActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.FilterView;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.jalrevio.DYHRepair.widget.togglebutton.ToggleButton;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses mContext, mHandler, queue, TAG, mainApplication, vMenuText, handlerException,
 * showNetErrorInfo and goBack, none of which are declared here, so they come from BaseActivity.
 */
public class SharedProductActivity extends BaseActivity {
    private DrawerLayout vDrawerLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    private StatusSwitchLayout vDrawerStatusLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private FilterView vFilterClassify;
    private FilterView vFilterBrand;
    private ToggleButton vIsShareToggleButton;
    private View vRightDrawer;
    private OtherProductAdapter adapter;
    private TextView vCartNumText;
    private View vIsShareLayout;
    private View vSkipCartLayout;

    /**
     * Sent as pageNumber, used as the divisor for the next page offset, and the size below which a
     * returned page is taken as the last one.
     */
    private int DEFAULT_PAGE_SIZE = 10;
    /**
     * These three filter values go out with every list request; they are null until the drawer is
     * confirmed or reset, and empty strings after a reset.
     */
    private String categoryId;
    private String brandId;
    private String isShare;

    /**
     * Sent as isShare when the drawer is confirmed with the share toggle on or off.
     */
    public static final String SHARE = "1";
    public static final String SHARE_NOT = "0";
    public static final String TYPE_PLACE_ORDER = "11"; // 从下单流程中进来
    private boolean isPlaceOrder; // 是否是下单流程中

    /**
     * Locale.US fixes the decimal separator to a dot, which the price spans in getView search for;
     * "0.00" always gives two decimals, so 3.5 becomes "3.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Read from the intent and forwarded unchanged to every request and to the cart, search,
     * add-to-cart and detail screens.
     */
    private String source;
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_product_list);

        initToolBar(R.string.product, R.string.filtrate, R.color.white);
        // initView must run before the rest: it reads the intent, including the flag that picks
        // the list endpoint, and binds the views that the listeners and callbacks use.
        initView();
        setListener();
        // The filter request and the first list request are queued together; each reports into its
        // own status layout, so either can fail alone.
        getProductFilter();
        getProductListRequest();
    }


    @Override
    protected void initView() {
        source = getIntent().getStringExtra("source");
        // Only the exact extra value "11" turns on place-order mode; a missing extra or any other
        // value leaves it off.
        isPlaceOrder = TextUtils.equals(TYPE_PLACE_ORDER, getIntent().getStringExtra("is_place_order"));
        storeId = getIntent().getStringExtra("store_id");
        vSkipCartLayout = findViewById(R.id.layout_skip_cart);
        vCartNumText = (TextView) findViewById(R.id.tv_cart_num);
        // The cart shortcut is shown only in the place-order flow.
        vSkipCartLayout.setVisibility(isPlaceOrder ? View.VISIBLE : View.GONE);

        View dataLayout = findViewById(R.id.drawer_layout_content);
        vDrawerStatusLayout = (StatusSwitchLayout) findViewById(R.id.drawer_status_layout);
        // The drawer's status layout switches between this content view and its own loading and
        // failure views.
        vDrawerStatusLayout.setContentView(dataLayout);
        vDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        vRightDrawer = findViewById(R.id.right_drawer);
        vFilterClassify = (FilterView) findViewById(R.id.filter_classify);
        vFilterBrand = (FilterView) findViewById(R.id.filter_brand);
        vIsShareToggleButton = (ToggleButton) findViewById(R.id.tb_is_share);
        vIsShareLayout = findViewById(R.id.layout_is_share);
        // The share toggle is shown only in the place-order flow.
        vIsShareLayout.setVisibility(isPlaceOrder ? View.VISIBLE : View.GONE);

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The list's status layout switches the whole swipe container, so loading, no-data and
        // failure views replace the list and its refresh gesture.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull-to-refresh is handled by the surrounding SwipeRefreshLayout, so the list's own
        // header refresh is off and only its load-more footer is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
    }

    @Override
    protected void setListener() {
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter drawer from the end edge, with animation.
                vDrawerLayout.openDrawer(GravityCompat.END, true);
            }
        });

        vSkipCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CartActivity.class);
                intent.putExtra("store_id", storeId);
                // The flag is passed on as "11" or an empty string, so the cart screen can test it
                // the same way initView does here.
                intent.putExtra("is_place_order", isPlaceOrder ? TYPE_PLACE_ORDER : "");
                intent.putExtra("source", source);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDrawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.layout_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawer selections and the filter fields together so the next request
                // and the drawer agree.
                vFilterBrand.resetSelected();
                vFilterClassify.resetSelected();
                brandId = "";
                categoryId = "";
                isShare = "";
                vDrawerLayout.closeDrawers();
                // Shows the loading view and asks for page one again; on success the rows are
                // replaced, not appended.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

        findViewById(R.id.layout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandId = vFilterBrand.getSelectId();
                categoryId = vFilterClassify.getSelectId();
                // The toggle is read even when its layout is hidden outside the place-order flow,
                // so confirming always sends "1" or "0", while reset sends an empty string.
                isShare = vIsShareToggleButton.getButtonState() ? SHARE : SHARE_NOT;
                vDrawerLayout.closeDrawers();
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

        vDrawerStatusLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed filter load: loading view first, then the same request
                // again.
                vDrawerStatusLayout.showRequestLayout();
                getProductFilter();
            }
        });

        // An empty listener still makes the loading view clickable, so taps on it are consumed
        // instead of reaching the filter views beneath it.
        vDrawerStatusLayout.getRequestLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchOtherProductActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("store_id", storeId);
                intent.putExtra("is_place_order", isPlaceOrder ? TYPE_PLACE_ORDER : "");
                startActivity(intent);
            }
        });

        // A swipe reloads page one; both the response and error callbacks stop the spinner.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            // Left empty because the list's own pull refresh is switched off; the swipe layout
            // does the refreshing.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Triggered by the list's load-more footer while loading more is enabled.
                getMoreProductListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed list load, starting again from page one.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

    }

    /**
     * Shows the badge for a positive count, e.g. "5" shows 5, while "120" shows the cart_num_large
     * text in place of the number; a count that stringToInt gives as zero or less hides the badge
     * with INVISIBLE, which keeps its space.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCartNum(UpdateCartNumEvent event) {
        if (NumFormatUtils.stringToInt(event.cartNum) > 0) {
            vCartNumText.setVisibility(View.VISIBLE);
            vCartNumText.setText(event.cartNum);
            if (NumFormatUtils.stringToInt(event.cartNum) > 99) {
                vCartNumText.setText(getResources().getString(R.string.cart_num_large));
            }
        } else {
            vCartNumText.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitOrderSuccess(CommitOrderSuccessEvent event) {
        // The new count is derived from the badge's current text: with "5" shown and 2 products
        // committed the badge becomes 3, and at zero or below it is hidden.
        final int newCartNumInt = NumFormatUtils.stringToInt(vCartNumText.getText().toString()) - event.commitProductCount;
        if (newCartNumInt > 0) {
            vCartNumText.setVisibility(View.VISIBLE);
            vCartNumText.setText("" + newCartNumInt);
            if (newCartNumInt > 99) {
                vCartNumText.setText(getResources().getString(R.string.cart_num_large));
            }
        } else {
            vCartNumText.setVisibility(View.INVISIBLE);
        }
    }

    private void getProductFilter() {
        // Result code "1" means success: executeParseData attaches a ProductFilter to the
        // response, and onResult fills the classify and brand views and then shows the drawer
        // content.
        String url = HttpHelper.HTTP_URL + "/inter/product/getProductFilterCondition";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String dataJSON) {
                        BaseResponseData data = JsonUtil.toObject(dataJSON, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            ProductFilter productFilter = JsonUtil.parseProductFilterCondition(dataJSON);
                            data.setResponseObject(productFilter);
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData eventData) {
                        if ("1".equals(eventData.getResultCode())) {
                            ProductFilter productFilter = (ProductFilter) eventData.getResponseObject();
                            vDrawerStatusLayout.showContentLayout();
                            vFilterClassify.setDataToView(getString(R.string.classify), productFilter.getCategoryArray());
                            vFilterBrand.setDataToView(getString(R.string.brand), productFilter.getBrandArray());
                        } else {
                            // Any other result code is passed to handlerException and leaves the
                            // drawer on its failure view, whose tap retries this request.
                            handlerException(eventData);
                            vDrawerStatusLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
                vDrawerStatusLayout.showFailureLayout();
            }
        });
        // The request carries the session cookie header, and the activity TAG lets the queue
        // cancel this screen's requests together.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void getProductListRequest() {
        // In the place-order flow the list comes from the search endpoint; otherwise from the
        // common product list.
        String url = isPlaceOrder ? HttpHelper.HTTP_URL + "/app/product/search" : HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        Map<String, String> param = new ArrayMap<>();
        param.put("categoryId", categoryId);
        param.put("brandId", brandId);
        param.put("isShare", isShare);
        // Always page one; getMoreProductListRequest works out the later pages from the rows
        // already held.
        param.put("pageOffset", "1");
        param.put("pageNumber", "" + DEFAULT_PAGE_SIZE);
        param.put("source", source);
        param.put("storeId", storeId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The spinner stops as soon as any response arrives, before it is parsed, so it
                // also stops on a server-side failure.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String dataJSON) {
                        BaseResponseData data = JsonUtil.toObject(dataJSON, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            ProductList productList = JsonUtil.parseProductList2(dataJSON);
                            data.setResponseObject(productList);
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData eventData) {
                        if ("1".equals(eventData.getResultCode())) {
                            final ProductList productList = (ProductList) eventData.getResponseObject();
                            UpdateCartNumEvent updateCartNumEvent = new UpdateCartNumEvent();
                            updateCartNumEvent.cartNum = productList.getCartNumber();
                            // Posts the cart count carried in the list response; setCartNum, a
                            // main-thread subscriber, is what turns such events into the badge.
                            EventBus.getDefault().post(updateCartNumEvent);
                            final List<ProductList.Product> list = productList.getProducts();
                            // The adapter is created on the first successful load and set on the
                            // list once; later first-page loads only swap its list.
                            if (adapter == null) {
                                adapter = new OtherProductAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(list);
                            }
                            // A short page ends paging: 7 rows turn load-more off, while exactly
                            // 10 leave it on, and a following empty page then turns it off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                            // An empty first page shows the no-data view with the no_product text
                            // set in initView.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(eventData);
                            // A server-side failure shows the failure layout only when no rows are
                            // listed; otherwise the existing list is shown again.
                            if (adapter == null || adapter.getCount() == 0) {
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
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // A network error only swaps to the failure layout when nothing is listed;
                // otherwise the rows are shown again.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(param));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);

    }

    /**
     * Reads adapter.getCount() straight away, so an adapter from a successful first page must
     * exist before load-more can start this request.
     */
    private void getMoreProductListRequest() {
        // Every page comes from the list that gave the first page.
        String url = isPlaceOrder ? HttpHelper.HTTP_URL + "/app/product/search" : HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        Map<String, String> param = new ArrayMap<>();
        param.put("categoryId", categoryId);
        param.put("brandId", brandId);
        param.put("isShare", isShare);
        // Integer division gives the next page: 20 rows give 20 / 10 + 1 = 3, and 25 rows give 3
        // as well.
        param.put("pageOffset", "" + (adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        param.put("pageNumber", "" + DEFAULT_PAGE_SIZE);
        param.put("source", source);
        param.put("storeId", storeId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String dataJSON) {
                        BaseResponseData data = JsonUtil.toObject(dataJSON, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            ProductList productList = JsonUtil.parseProductList2(dataJSON);
                            data.setResponseObject(productList);
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData eventData) {
                        // The footer is reset before the result is checked, so it stops on success
                        // and on server failure alike.
                        vListView.stopLoadMore();
                        if ("1".equals(eventData.getResultCode())) {
                            ProductList productList = (ProductList) eventData.getResponseObject();
                            final List<ProductList.Product> list = productList.getProducts();
                            if (adapter != null) {
                                // New rows are appended to the existing ones rather than replacing
                                // them.
                                adapter.addMoreData(list);
                            }
                            // Same end-of-data rule as the first page: fewer than 10 rows turns
                            // load-more off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            // On a server-side failure the rows and the load-more state stay as
                            // they were; only the exception is handled.
                            handlerException(eventData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the footer stops and the message is shown, but the list view
                // is not switched to the failure layout.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(param));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Draws one row per product held in mList; row and button clicks capture the product from
     * mList directly rather than through getItem or getItemId.
     */
    private class OtherProductAdapter extends BaseAdapter {

        private List<ProductList.Product> mList;

        private OtherProductAdapter(List<ProductList.Product> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the list-load error paths use to choose
            // between the failure view and the content view.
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
            final ProductList.Product product = mList.get(position);
            ViewHolder holder;
            // Inflates a row only when none is offered for reuse, and keeps its views in a
            // ViewHolder on the row's tag so a reused row skips findViewById.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_social_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(product.getSkuName());
            holder.vDealerName.setText(product.getDealerName());
            // The commission is parsed to a double and shown with two decimals beside the sell
            // unit, e.g. "3.5" is shown as 3.50.
            String convert = format.format(NumFormatUtils.stringToDouble(product.getCommission()));
            holder.vCommission.setText(getString(R.string.product_item_commission, convert, product.getSellUnitName()));
            // Visibility is set on both branches because a reused row may still carry another
            // product's tag.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }
            // For a price of 12.5 the text is "￥12.50": the sign (0 to 1) and ".50" (3 to 7) take
            // style1 and the whole part "12" (1 to 3) takes style2.
            String money = "￥" + format.format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            Spannable WordtoSpan = new SpannableString(money);
            WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, money.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), money.indexOf("."), money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vPrice.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
            // Loads the product image from the image URL prefix plus the SKU image path, cropped
            // to fill, with the default product image shown while loading and on error.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);
            // The add-to-cart button appears only in the place-order flow.
            holder.vAddCart.setVisibility(isPlaceOrder ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind so that a reused row opens the product now
            // shown, not the one it was first made for.
            holder.vAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add-to-cart screen without the usual transition, passing the
                    // store, dealer and SKU ids and the source.
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_id", product.getDealerId());
                    intent.putExtra("sku_id", product.getSkuId());
                    intent.putExtra("source", source);
                    ((BaseActivity) mContext).startActivityNoAnim(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product's detail screen marked as a common product.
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
         * Takes the given list object as the new backing list and redraws; rows loaded before are
         * dropped.
         */
        private void notifySetDataChanged(List<ProductList.Product> tempList) {
            this.mList = tempList;
            notifyDataSetChanged();
        }

        /**
         * Appends into the same list object that the last first-page load handed in, so that list
         * has to accept addAll.
         */
        private void addMoreData(List<ProductList.Product> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views, looked up once when the row is inflated.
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

            public ViewHolder(View parent) {
                vProductImage = (ImageView) parent.findViewById(R.id.product_image);
                vAddCart = parent.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) parent.findViewById(R.id.product_name);
                vTag = (TextView) parent.findViewById(R.id.tag);
                vPrice = (TextView) parent.findViewById(R.id.price);
                vIsStick = parent.findViewById(R.id.product_is_stick);
                vDealerName = (TextView) parent.findViewById(R.id.dealer_name);
                vCommission = (TextView) parent.findViewById(R.id.commission);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter drawer first when it is open, and only leaves the screen when it
        // is closed.
        if (vDrawerLayout.isDrawerOpen(vRightDrawer)) {
            vDrawerLayout.closeDrawers();
        } else {
            goBack();
        }
    }

}
