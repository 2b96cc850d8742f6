/*
 * Shows a paged, pull-to-refresh list of products fetched by POST from the common product list
 * endpoint, with isSelfSupport fixed at "0" and filtered by category and brand ids. onCreateView
 * inflates the view once and loads page one. Swipe refresh and the failure layout's retry reload
 * page one, while the list's load-more appends the next page to the same adapter. Both requests
 * parse the JSON through a ParseDataHandler callback, and only a result code of "1" fills the
 * list. EventBus filter events replace the category and brand ids and reload from page one, and a
 * successful first-page load posts the cart count out as an event.
 */
package com.jalrevio.DYHRepair.ui.normal_product;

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
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.ConfirmFilterProductEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherProductFragment extends BaseFragment {

    /**
     * Page size sent as pageNumber. A page shorter than this is treated as the last one, and the
     * load-more page number is derived by dividing the row count by it.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private OtherProductAdapter adapter;

    /**
     * Filter ids sent with every request. Both start empty and change only in refreshProductList.
     */
    private String categoryId = "";
    private String brandId = "";

    private StatusSwitchLayout vStatusSwitchLayout;
    /**
     * Read from the fragment arguments in initView and passed on to every request and to the
     * details screen.
     */
    private String source;

    public OtherProductFragment() {
        // Required empty public constructor
    }

    /**
     * Puts source in the arguments bundle, which Android restores when it recreates the fragment
     * through the empty constructor.
     */
    public static OtherProductFragment newInstance(String source) {
        OtherProductFragment fragment = new OtherProductFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept on the fragment, so views, listeners and the first request are
        // set up only once. Later calls reuse the view and issue no request.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_other_product, container, false);
            initView();
            setListener();
            getProductListRequest();
        }
        // A reused view may still be attached to its previous container, and a View can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // onCreateView can run several times for one instance, and EventBus throws on a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        source = getArguments().getString("source");
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vListView = (XListView) mContentView.findViewById(R.id.listView);
        // The status layout switches between the loading, content, no-data and failure states,
        // with the swipe layout as its content.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull-to-refresh is handled by the outer SwipeRefreshLayout. The list's own pull refresh
        // stays off and only its load-more footer is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
    }

    @Override
    protected void setListener() {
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
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the failure screen shows the loading state first, then reloads
                // page one.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });
    }

    /**
     * Loads page one and replaces the whole list. Used for the first load, swipe refresh, retry
     * and filter changes.
     */
    private void getProductListRequest() {
        String token = "/inter/product/getCommonProductList";
        String url = HttpHelper.HTTP_URL + token;
        Map<String, String> params = new ArrayMap<>();
        params.put("isSelfSupport", "0");
        // 产品类目的分类id
        params.put("categoryId", categoryId);
        // 品牌筛选的品牌id
        params.put("brandId", brandId);

        // Always 1 here. pageOffset is a 1-based page index, continued by
        // getMoreProductListRequest.
        params.put("pageOffset", "" + 1);
        params.put("pageNumber", "" + DEFAULT_PAGE_SIZE);
        params.put("source", source);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The refresh spinner stops as soon as any response arrives, before parsing.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        // Products are parsed only for result code "1". Other codes keep the bare
                        // response, so onResult takes its error branch.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseProductList2(json));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        if ("1".equals(result.getResultCode())) {
                            ProductList productList = (ProductList) result.getResponseObject();
                            // 发事件给首页更新购物车数量
                            UpdateCartNumEvent event = new UpdateCartNumEvent();
                            // The cart count comes from the product-list response itself and is
                            // posted to any UpdateCartNumEvent subscribers.
                            event.cartNum = productList.getCartNumber();
                            EventBus.getDefault().post(event);
                            // 列表数据填充
                            List<ProductList.Product> dataList = productList.getProducts();
                            // The adapter is created on the first success. After that it is handed
                            // the new list, which replaces earlier pages rather than appending to
                            // them.
                            if (adapter == null) {
                                adapter = new OtherProductAdapter(dataList);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(dataList);
                            }
                            // 设置分页
                            if (dataList.size() < DEFAULT_PAGE_SIZE) {
                                // A page shorter than DEFAULT_PAGE_SIZE is taken as the last page
                                // and turns load-more off. A full page of exactly 10 keeps
                                // load-more on, even if the next page turns out empty.
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                            if (dataList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(result);
                            // The failure screen appears only when nothing is listed yet.
                            // Otherwise the earlier rows stay visible.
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
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors follow the same rule: stop the spinner, report the error, and
                // keep any rows already shown.
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }

            }
        });
        // Each request carries the app cookie in its headers and the tag TAG, which
        // refreshProductList uses to cancel pending requests.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Fetches the next page and appends it to the list. Triggered by the list's load-more.
     */
    private void getMoreProductListRequest() {
        String token = "/inter/product/getCommonProductList";
        String url = HttpHelper.HTTP_URL + token;
        Map<String, String> params = new ArrayMap<>();
        params.put("isSelfSupport", "0");
        // 产品类目的分类id
        params.put("categoryId", categoryId);
        // 品牌筛选的品牌id
        params.put("brandId", brandId);

        // The next page number comes from the rows already held. With 20 rows, 20 / 10 + 1 = 3,
        // the page after the two already loaded.
        params.put("pageOffset", "" + (adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        params.put("pageNumber", "" + DEFAULT_PAGE_SIZE);
        params.put("source", source);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseProductList2(json));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        // The footer is reset before the result code is checked, so it stops on
                        // success and on error alike.
                        vListView.stopLoadMore();
                        if ("1".equals(result.getResultCode())) {
                            ProductList productList = (ProductList) result.getResponseObject();
                            // 列表数据填充
                            List<ProductList.Product> dataList = productList.getProducts();
                            if (adapter != null) {
                                // Appends into the list object the adapter already holds.
                                adapter.addMoreData(dataList);
                            }
                            if (dataList.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On network failure the rows already loaded are kept and only the footer stops.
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
     * Binds products into recycled item views. It holds the list from the latest page-one
     * response, which addMoreData extends in place.
     */
    private class OtherProductAdapter extends BaseAdapter {
        private List<ProductList.Product> mList;

        private OtherProductAdapter(List<ProductList.Product> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which the failure-layout checks rely on.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item lookup is offered. Each row's click handler captures its own product
            // instead.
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
            View view;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_product, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.vProductName.setText(product.getSkuName());
            holder.vDealerName.setText(product.getDealerName());
            // 佣金信息
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String commission = df.format(NumFormatUtils.stringToDouble(product.getCommission()));
            // Commission is shown with the sell unit name through a formatted string resource.
            holder.vCommission.setText(getString(R.string.product_item_commission, commission, product.getSellUnitName()));

            // 设定标签
            if (TextUtils.isEmpty(product.getPromotionType())) {
                // Rows are recycled, so the tag is hidden explicitly when there is no promotion
                // type, instead of keeping the previous row's state.
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }

            // 设置价格
            String price = df.format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            // The price is styled in three spans. For 12.5 the text is "￥12.50": the symbol at 0–1
            // and ".50" at 3–6 use style1, and the integer part "12" at 1–3 uses style2.
            String defalut_price = "￥" + price;
            SpannableString ss = new SpannableString(defalut_price);
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, defalut_price.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), defalut_price.indexOf("."), defalut_price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.vPrice.setText(ss, TextView.BufferType.SPANNABLE);

            // The image URL is the OSS prefix plus the product's image path. The default product
            // image shows while loading and on failure.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default).into(holder.vProductImage);

            // The add-to-cart icon in this item layout is always hidden in this list.
            holder.vAddCart.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    // The details screen opens the product as a common product, with the same
                    // source this fragment was created with.
                    intent.putExtra("dealer_product_id", product.getDealerProductId());
                    intent.putExtra("is_common_product", true);
                    intent.putExtra("source", source);
                    startActivity(intent);
                }
            });
            return view;
        }

        private void notifySetDataChanged(List<ProductList.Product> list) {
            // Replaces the list reference, so the adapter now holds the list from the latest
            // page-one response.
            mList = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<ProductList.Product> list) {
            // Appends to the held list in place and redraws the rows.
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Holds a row's child views, looked up once per inflated row.
         */
        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vDealerName;
            private TextView vCommission;
            private TextView vPrice;
            private View vIsStick;
            private TextView vTag;
            private View vAddCart;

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

    /**
     * Runs on the posting thread and touches views, so the event must be posted from the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshProductList(ConfirmFilterProductEvent event) {
        // Only filter events with isSelfSupport "0" apply here, matching the value this fragment
        // sends.
        if (TextUtils.equals("0", event.isSelfSupport)) {
            brandId = event.brandId;
            categoryId = event.categoryId;

            // Pending requests tagged TAG are cancelled first, so a page loaded with the old
            // filter cannot arrive after the new one.
            queue.cancelAll(TAG);
            vStatusSwitchLayout.showRequestLayout();
            getProductListRequest();
        }
    }

    @Override
    public void onDestroy() {
        // Registration belongs to this instance rather than its view, so it is removed only when
        // the fragment itself is destroyed. Filter events still arrive while only the view is torn
        // down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
