/*
 * Shows one store's products as a paged list, loaded from a product search endpoint and filtered
 * by a category ID and a brand ID that arrive through a filter event. onCreateView builds the view
 * once and fires the first-page request. Swipe refresh, a tap on the failure layout and a filter
 * event each reload page one, which replaces the adapter's list, while the list's auto load-more
 * appends the next page. Each successful first-page response also posts the cart count as an
 * UpdateCartNumEvent. The status layout switches between loading, content, empty and failure
 * states depending on the result and on whether rows are already shown.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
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

public class OtherProductFragment extends BaseFragment {
    /**
     * Serves as the pageNumber sent with every search and as the page-end test: a response shorter
     * than this turns load-more off. It is also the divisor used to work out the next page index
     * from the rows already loaded.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Both filters start empty and are sent with every search. refreshProductList replaces them
     * with the values from a ConfirmFilterProductEvent.
     */
    private String categoryId = "";
    private String brandId = "";
    /**
     * Read from the fragment arguments in initView. It is sent with every request and passed to
     * both activities started from a row.
     */
    private String storeId;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    private OtherProductAdapter adapter;

    /**
     * The store ID is stored under "store_id", the key initView reads back through getArguments(),
     * so the fragment must be built through this method.
     */
    public static OtherProductFragment newInstance(String storeId) {
        OtherProductFragment fragment = new OtherProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_id", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation, view setup and the first request run only while mContentView is null. When
        // the view is asked for again, the same view and its loaded rows are reused and no new
        // request is sent.
        if (mContentView == null) {

            mContentView = inflater.inflate(R.layout.fragment_social_product, container, false);
            initView();
            setListener();
            getProductListRequest();
        }

        // A reused view may still be attached to its previous container, and a view can have only
        // one parent. It is detached here before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // The check stops a repeated onCreateView from registering twice, which EventBus rejects
        // with an exception. Unregistering happens in onDestroy, so the subscription lasts for the
        // fragment's whole life.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mContentView;
    }

    @Override
    protected void initView() {
        storeId = getArguments().getString("store_id");
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vListView = (XListView) mContentView.findViewById(R.id.listView);

        // The swipe layout is the content that the status layout shows and hides. The list's own
        // pull-to-refresh is turned off because refresh comes from the swipe gesture, and
        // load-more fires automatically at the end of the list.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
    }

    @Override
    protected void setListener() {
        // A swipe always reloads page one, so the list restarts from the first page rather than
        // keeping appended pages.
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductListRequest();
            }
        });
        // Only load-more is acted on here; refresh comes from the swipe layout.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreProductListRequest();
            }
        });
        // A tap on the failure view shows the loading state first, then retries page one.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });
    }

    /**
     * Adapter that holds the product list by reference. notifySetDataChanged swaps in a new list
     * for page one, and addMoreData appends later pages to the current list.
     */
    private class OtherProductAdapter extends BaseAdapter {
        private List<ProductList.Product> mList;

        private OtherProductAdapter(List<ProductList.Product> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            // Standard view-holder reuse: a row is inflated and its views looked up only when no
            // recycled view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(product.getSkuName());
            holder.vDealerName.setText(product.getDealerName());

            // Locale.US fixes '.' as the decimal separator, which the price spans below find with
            // indexOf("."). With the "0.00" pattern, a commission of "3" becomes "3.00" and 12.345
            // becomes "12.35" (DecimalFormat rounds half-even).
            DecimalFormat df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String commission = df2.format(NumFormatUtils.stringToDouble(product.getCommission()));
            holder.vCommission.setText(getString(R.string.product_item_commission, commission, product.getSellUnitName()));


            // The promotion tag shows only when the product has a promotion type. It is set both
            // ways because a recycled row may still be showing the previous product's tag.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }

            // currency sign, integer part and decimal part are styled separately
            String money = "￥" + df2.format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            // Worked example: price "12.5" gives money "￥12.50". Index 0 (the sign) gets style1,
            // indices 1 to 3 ("12") get style2, and 3 to 6 (".50") get style1. The formatter
            // always produces a '.', so indexOf never returns -1 here.
            SpannableString spannableString = new SpannableString(money);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, money.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), money.indexOf("."), money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vPrice.setText(spannableString, TextView.BufferType.SPANNABLE);

            // The image URL is the OSS prefix plus the product's SKU image path. The same default
            // image is used while loading and on failure, so a recycled row never keeps the
            // previous product's picture.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default).into(holder.vProductImage);

            // Both click listeners are set again on every bind because rows are recycled. Each
            // closure captures the product for this position. The add-cart button opens the cart
            // dialog activity with the store, dealer and SKU IDs, and casts mContext to
            // BaseActivity to start it without animation, so the host must be a BaseActivity.
            holder.vAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_id", product.getDealerId());
                    intent.putExtra("sku_id", product.getSkuId());
                    ((BaseActivity) mContext).startActivityNoAnim(intent);
                }
            });

            // A tap on the row opens the detail screen, keyed by the dealer product ID rather than
            // the SKU ID.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("store_id", storeId);
                    intent.putExtra("dealer_product_id", product.getDealerProductId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference, so earlier appended pages are dropped when page one
         * reloads.
         */
        private void notifySetDataChanged(List<ProductList.Product> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        /**
         * Appends in place to the list held since the last replace.
         */
        private void addMoreData(List<ProductList.Product> mList) {
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }

        /**
         * Caches the views of one inflated row so getView skips repeated lookups.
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

            public ViewHolder(View itemView) {
                this.vProductImage = (ImageView) itemView.findViewById(R.id.product_image);
                this.vAddCart = itemView.findViewById(R.id.iv_add_cart);
                this.vProductName = (TextView) itemView.findViewById(R.id.product_name);
                this.vTag = (TextView) itemView.findViewById(R.id.tag);
                this.vPrice = (TextView) itemView.findViewById(R.id.price);
                this.vIsStick = itemView.findViewById(R.id.product_is_stick);
                this.vDealerName = (TextView) itemView.findViewById(R.id.dealer_name);
                this.vCommission = (TextView) itemView.findViewById(R.id.commission);
            }
        }
    }

    private void addProductToCartRequest(String dealerId, String skuId) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/add";
        Map<String, String> params = new ArrayMap<>();
        params.put("storeId", storeId);
        params.put("dealerId", dealerId);
        params.put("skuId", skuId);
        params.put("productNum", "1");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                dimissProgressDialog();
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseCartNum(jsonStr));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            showToast(R.string.add_product_to_cart_succees);
                            String num = (String) responseData.getResponseObject();
                            UpdateCartNumEvent event = new UpdateCartNumEvent();
                            event.cartNum = num;
                            EventBus.getDefault().post(event);
                        } else {
                            handlerException(responseData);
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
     * Requests page one (pageOffset "1") with the current filters. ParseDataHandler runs
     * executeParseData to turn the JSON into a BaseResponseData, then passes the result to
     * onResult, which updates the views.
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> params = new ArrayMap<>();
        params.put("categoryId", categoryId);
        params.put("brandId", brandId);
        params.put("storeId", storeId);
        params.put("pageOffset", "1");
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The swipe spinner is stopped as soon as any response arrives, before parsing, so
                // it also stops when the server reports an error.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        // The product list is parsed only for result code "1". For any other code
                        // the response object stays unset, and onResult takes the error branch
                        // without reading it.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseProductList2(jsonStr));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            ProductList productList = (ProductList) responseData.getResponseObject();

                            // The search response also carries the cart count, which is broadcast
                            // so other subscribers can update their cart badge.
                            UpdateCartNumEvent event = new UpdateCartNumEvent();
                            event.cartNum = productList.getCartNumber();
                            EventBus.getDefault().post(event);

                            List<ProductList.Product> list = productList.getProducts();
                            // The adapter is created and attached on the first success only. Later
                            // reloads swap the list into the same adapter.
                            if (adapter == null) {
                                adapter = new OtherProductAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(list);
                            }

                            // Example: 7 products turns load-more off. Exactly 10 turns it on even
                            // if no further page exists; the next load then returns fewer than 10
                            // and turns it off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // An empty first page shows the no-data layout instead of an empty
                            // list.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(responseData);
                            // When rows are already shown, a failed reload keeps them visible. The
                            // failure layout appears only when nothing has loaded yet.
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
                // A network error follows the same rule as a server error: keep existing rows, or
                // show the failure layout when there are none.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (adapter == null || adapter.getCount() == 0) {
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
     * Requests the page after the rows already loaded. For example, 20 rows gives pageOffset 20 /
     * 10 + 1 = 3. Because each non-final page holds exactly 10 rows, the loaded count stays a
     * multiple of the page size while load-more is enabled.
     */
    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> params = new ArrayMap<>();
        params.put("categoryId", categoryId);
        params.put("brandId", brandId);
        params.put("storeId", storeId);
        // next page number derived from the items already loaded
        params.put("pageOffset", String.valueOf(adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseProductList2(jsonStr));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The load-more footer is reset before the result code is checked, so it
                        // stops on both success and server error.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {
                            ProductList productList = (ProductList) responseData.getResponseObject();
                            List<ProductList.Product> list = productList.getProducts();

                            // Rows are appended, not replaced, so the list grows page by page
                            // until a short page arrives.
                            if (adapter != null) {
                                adapter.addMoreData(list);
                            }

                            // The same page-end test as page one: a page shorter than 10 turns
                            // further loading off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the footer is reset and load-more stays enabled, so the next
                // load-more retries the same page index.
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
     * Runs on the thread that posts the event and updates views directly. Pending requests tagged
     * with TAG, including any load-more, are cancelled first, so a response built on the old
     * filters cannot land after the reload. The loading state is then shown and page one is
     * fetched with the new filters.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshProductList(ConfirmFilterProductEvent event) {
        brandId = event.brandId;
        categoryId = event.categoryId;
        queue.cancelAll(TAG);
        vStatusSwitchLayout.showRequestLayout();
        getProductListRequest();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the event bus drops its reference to this
        // fragment once the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
