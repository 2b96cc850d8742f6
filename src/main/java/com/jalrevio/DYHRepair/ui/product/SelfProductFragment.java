/*
 * Shows a store's products in a paged list. The first page is fetched by POST to the product
 * search endpoint on first view creation, on swipe refresh, when the failure layout is tapped, and
 * when a ConfirmFilterProductEvent replaces the category, brand and isShare filters. Later pages
 * are appended on load-more, and each request's page offset comes from the adapter's current
 * count. Each response goes through a ParseDataHandler: executeParseData turns the JSON into a
 * BaseResponseData, and onResult updates the list, the StatusSwitchLayout state and the cart
 * count. The cart count is published as an UpdateCartNumEvent. All requests share TAG, so a filter
 * change can cancel whatever is still in flight.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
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
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.ConfirmFilterProductEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfProductFragment extends BaseFragment {
    /**
     * Page size is sent as pageNumber. It also decides whether more pages may exist and sets the
     * divisor for the next page offset.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private String storeId;
    /**
     * Filter fields keep their defaults until refreshProductList replaces them. Each request reads
     * them at the moment it is built.
     */
    private String categoryId="";//分类ID
    private String brandId="";//品牌ID
    private String isShare="0";

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Stays null until the first successful first-page response creates it. Later first-page
     * responses swap its list instead of creating a new one.
     */
    private PlatformProductAdapter adapter;


    /**
     * Puts the store id in the arguments under "store_id", and initView reads it back. Arguments
     * are kept by the framework when the fragment is recreated, which a constructor field would
     * not be.
     */
    public static SelfProductFragment newInstance(String storeId) {
        SelfProductFragment fragment = new SelfProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_id", storeId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The content view is cached, so inflation, setup and the first request run once per
        // fragment instance. Later calls reuse the same view tree and its loaded list.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_platform_product,
                    container, false);
            initView();
            setListener();
            getProductListRequest();
        }
        // A reused view may still be attached to its old container. Detaching it first avoids the
        // IllegalStateException the framework throws when it adds a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // onCreateView can run more than once for the same instance, and EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mContentView;

    }

    @Override
    protected void initView() {
        // Requires arguments set through newInstance; without them getArguments() returns null and
        // this line throws.
        storeId = getArguments().getString("store_id");
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vListView = (XListView) mContentView.findViewById(R.id.listView);

        // The swipe layout is the content that the status layout swaps against its request,
        // failure and no-data views.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);//下拉刷新
        // Refreshing comes from the SwipeRefreshLayout, so the list's own pull refresh is off and
        // its onRefresh callback below does nothing.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
    }

    @Override
    protected void setListener() {
        // A swipe reloads page 1, and a successful result replaces the adapter's list rather than
        // appending to it.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        // Retrying from the failure screen shows the request layout first, then asks for page 1
        // again.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });
    }
    //添加商品到购物车
    private void addProductToCartRequest(String dealerId, String skuId) {
        // The dialog stays up until either the response listener or the error listener dismisses
        // it.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/add";
        Map<String, String> map = new ArrayMap<>();

        // Adds exactly one unit of the given dealer's SKU to this store's cart.
        map.put("storeId", storeId);
        map.put("dealerId", dealerId);
        map.put("skuId", skuId);
        map.put("productNum", "1");

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        dimissProgressDialog();
                        // executeParseData builds the BaseResponseData from the JSON, and onResult
                        // acts on what it returns. Both are attached to this handler before
                        // start() is called.
                        ParseDataHandler dataHandler = new ParseDataHandler<>(mHandler, response);
                        dataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData response = JsonUtil.toObject(json, BaseResponseData.class);
                                // A result code of "1" means success. Only then is the cart count
                                // parsed from the same JSON and stored as the response object,
                                // which onResult later casts to String.
                                if ("1".equals(response.getResultCode())) {
                                    response.setResponseObject(JsonUtil.parseCartNum(json));//返回购物车数量
                                }
                                return response;
                            }
                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {//成功
                                    showToast(R.string.add_product_to_cart_succees);
                                    String cartNum = (String) data.getResponseObject();
                                    UpdateCartNumEvent event = new UpdateCartNumEvent();
                                    event.cartNum = cartNum;
                                    // Any subscriber to UpdateCartNumEvent gets the count the
                                    // server returned after the add.
                                    EventBus.getDefault().post(event);
                                } else {//失败
                                    handlerException(data);
                                }
                            }
                        });
                        dataHandler.start();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        // Every request sends the application cookie in its headers. The TAG lets
        // queue.cancelAll(TAG) in refreshProductList drop it.
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    //第一页
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> map = new ArrayMap<>();
        map.put("categoryId", categoryId);
        map.put("brandId", brandId);
        map.put("storeId", storeId);
        map.put("isShare", isShare);
        // pageOffset is a 1-based page number. The first page always sends "1", and load-more
        // derives its value from the adapter count.
        map.put("pageOffset", "1");
        map.put("pageNumber", "" + DEFAULT_PAGE_SIZE);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The swipe spinner is stopped as soon as any response arrives, before
                        // parsing starts.
                        vSwipeRefreshLayout.setRefreshing(false);
                        ParseDataHandler dataHandler = new ParseDataHandler<>(mHandler, response);
                        dataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData response = JsonUtil.toObject(json, BaseResponseData.class);
                                if ("1".equals(response.getResultCode())) {
                                    response.setResponseObject(JsonUtil.parseProductList2(json));
                                }
                                return response;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    // A successful first page also carries the cart number, which
                                    // is posted so cart counters stay in step with each reload.
                                    ProductList productList = (ProductList) data.getResponseObject();
                                    UpdateCartNumEvent event = new UpdateCartNumEvent();
                                    event.cartNum = productList.getCartNumber();
                                    EventBus.getDefault().post(event);

                                    List<ProductList.Product> products = productList.getProducts();
                                    // On the first success the adapter is created and attached.
                                    // Afterwards the list reference is replaced, so a refresh or
                                    // filter change shows only the new page 1.
                                    if (adapter == null) {
                                        adapter = new PlatformProductAdapter(products);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifySetDataChanged(products);
                                    }
                                    // A short page means the end was reached: 7 items against a
                                    // page size of 10 turns load-more off. Exactly 10 leaves it
                                    // on, and the next request then decides.
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    // An empty first page shows the no-data view, with the image
                                    // and button text set in initView.
                                    if (products.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(data);
                                    // On a failure result code, the failure screen is shown only
                                    // if there is nothing to show. Otherwise the existing list
                                    // is shown.
                                    if (adapter == null || adapter.getCount() == 0)
                                        vStatusSwitchLayout.showFailureLayout();
                                    else
                                        vStatusSwitchLayout.showContentLayout();
                                }

                            }
                        });
                        dataHandler.start();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // A network error hides the list only when there is nothing to show. The
                // result-code branch above applies the same rule.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    //后几页
    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> map = new ArrayMap<>();
        map.put("categoryId", categoryId);//分类ID
        map.put("brandId", brandId);//品牌ID
        map.put("storeId", storeId);//当前店铺ID
        map.put("isShare", isShare);
        // Next page number is count / size + 1 using integer division. For example, 20 loaded rows
        // give 20 / 10 + 1 = 3. adapter must already exist here, which requires an earlier
        // successful first page.
        map.put("pageOffset", "" + (adapter.getCount() / DEFAULT_PAGE_SIZE + 1));//偏移量
        map.put("pageNumber", "" + DEFAULT_PAGE_SIZE);//每页显示条数

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the first-page request, this listener resets no refresh state
                        // itself; the load-more footer is stopped in onResult instead.
                        ParseDataHandler dataHandler = new ParseDataHandler<>(mHandler, response);
                        dataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData response = JsonUtil.toObject(json, BaseResponseData.class);
                                if ("1".equals(response.getResultCode())) {
                                    response.setResponseObject(JsonUtil.parseProductList2(json));
                                }
                                return response;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // The footer is stopped before checking the result code, so it
                                // resets on both success and server-reported failure.
                                vListView.stopLoadMore();
                                if ("1".equals(data.getResultCode())) {
                                    ProductList productList = (ProductList) data.getResponseObject();
                                    List<ProductList.Product> products = productList.getProducts();
                                    // Appends to the adapter's current list in place, so rows
                                    // already shown keep their positions.
                                    if (adapter != null) {
                                        adapter.addMoreData(products);
                                    }
                                    // Same short-page rule as the first page: fewer than 10 new
                                    // items turns load-more off.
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
                        dataHandler.start();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * POSTING delivers the event on the thread that posted it. The view calls below therefore
     * assume the event is posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshProductList(ConfirmFilterProductEvent event) {
        isShare = event.isShare;
        brandId = event.brandId;
        categoryId = event.categoryId;
        // Cancelling everything tagged TAG drops pending first-page, load-more and add-to-cart
        // requests. A response built with the old filters then cannot overwrite the new results.
        queue.cancelAll(TAG);
        vStatusSwitchLayout.showRequestLayout();
        getProductListRequest();
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view is destroyed matches registration, which
        // persists with the cached view across onCreateView calls.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Holds the list reference it is given rather than a copy. addMoreData therefore grows the
     * list object that came from the first-page response.
     */
    private class PlatformProductAdapter extends BaseAdapter {
        private List<ProductList.Product> mList;
        private PlatformProductAdapter(List<ProductList.Product> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list is reported as zero rows, which the failure checks above rely on when
            // deciding whether anything is on screen.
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
            // Rows are recycled: a new row is inflated and gets a ViewHolder only when convertView
            // is null; otherwise the holder stored in its tag is reused.
            final ProductList.Product product = mList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_platfrom_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(product.getSkuName());
            // The tag is hidden when the promotion type is empty or null. Every branch sets the
            // visibility, so a recycled row never keeps a previous product's tag.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }

            //￥102.34
            String priceStr = "￥" + (new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumFormatUtils.stringToDouble(product.getProductPrice())));
            // The price is formatted with US symbols so the decimal separator is always '.', which
            // indexOf(".") depends on. For "102.3" the text is "￥102.30": style1 covers 0–1 (the
            // sign), style2 covers 1–4 ("102"), and style1 covers 4–7 (".30").
            SpannableString spanString = new SpannableString(priceStr);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1,
                    priceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), priceStr.indexOf("."), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vPrice.setText(spanString, TextView.BufferType.SPANNABLE);

            // The image URL is OSSConfig.IMAGE_URL_PRE followed by the SKU image path. The same
            // default image is shown while loading and on failure.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);

            // Both click listeners are set again on every bind, so a recycled row always acts on
            // the product now shown in it.
            holder.vAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a dialog activity to choose the purchase quantity, passing the store,
                    // dealer and SKU ids. Starting it through startActivityNoAnim requires
                    // mContext to be a BaseActivity.
                    Intent intent = new Intent(mContext,AddProductToCartDialogActivity.class);//设置采购数量
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_id", product.getDealerId());
                    intent.putExtra("sku_id", product.getSkuId());
                    ((BaseActivity) mContext).startActivityNoAnim(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens product details for this store, identified by the
                    // dealer product id rather than the SKU id.
                    Intent intent = new Intent(mContext,ProductDetailsActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_product_id", product.getDealerProductId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views, looked up once when the row is inflated and then reused on
         * every rebind.
         */
        class ViewHolder {
            private ImageView vProductImage;
            private View vAddCart;
            private TextView vProductName;
            private TextView vTag;
            private TextView vPrice;
            private View vIsStick;

            public ViewHolder(View itemView) {
                vProductImage = (ImageView) itemView.findViewById(R.id.product_image);
                vAddCart = itemView.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) itemView.findViewById(R.id.product_name);
                vTag = (TextView) itemView.findViewById(R.id.tag);
                vPrice = (TextView) itemView.findViewById(R.id.price);
                vIsStick = itemView.findViewById(R.id.product_is_stick);
            }
        }

        /**
         * Used by first-page reloads: the list reference is swapped, not merged, before the list
         * view is told to redraw.
         */
        private void notifySetDataChanged(List<ProductList.Product> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        private void addMoreData(List<ProductList.Product> list) {
            // Requires mList to be non-null. A null first-page list would make this throw.
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
