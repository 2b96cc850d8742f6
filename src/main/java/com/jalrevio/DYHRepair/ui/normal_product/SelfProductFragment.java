/*
 * Shows a paged list of self-supported products, using a cached content view and a status layout
 * that switches between the loading, content, no-data and failure states. On first creation the
 * fragment builds its views, sets the listeners and requests page 1. Swipe-refresh, the
 * failure-layout retry and a matching ConfirmFilterProductEvent each reload page 1 and replace the
 * list. The list's auto load-more fetches the next page and appends it. Both request paths send
 * the shared filter fields and source, parse the reply through ParseDataHandler and update the
 * adapter in onResult; EventBus registration in onCreateView is undone in onDestroy.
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
import android.text.style.CharacterStyle;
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

public class SelfProductFragment extends BaseFragment {

    /**
     * Used as the pageNumber sent to the server, as the threshold for deciding whether another
     * page may exist, and as the divisor when computing the next pageOffset.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    private PlatformProductAdapter adapter;

    /**
     * Read from the arguments in initView, sent with every list request, and forwarded to the
     * product details screen.
     */
    private String source;

    /**
     * The filter fields start empty, or "0" for isShare, so the first request is unfiltered;
     * refreshProductList overwrites all three before reloading.
     */
    private String categoryId = "";
    private String brandId = "";
    private String isShare = "0";

    /**
     * initView reads "source" through getArguments(), so the fragment is expected to be created
     * through this factory so that the arguments bundle exists.
     */
    public static SelfProductFragment newInstance(String source) {
        SelfProductFragment f = new SelfProductFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The content view is kept across view recreation, so only the first call inflates it,
        // wires the listeners and fires the first page request; later calls reuse the existing
        // list and state.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_self_product, container, false);
            initView();
            setListener();
            getProductListRequest();
        }

        // A reused view may still be attached to the previous container, and Android throws if a
        // view that already has a parent is added to another one.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }


        // onCreateView can run more than once for the same fragment, and EventBus rejects a second
        // registration of the same subscriber, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mContentView;
    }

    @Override
    protected void initView() {
        source = getArguments().getString("source");
        //状态切换布局
        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vListView = (XListView) mContentView.findViewById(R.id.listView);
        // The status layout toggles the swipe layout as its content, so the list and its refresh
        // gesture are hidden while a loading, empty or failure state is shown.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        //设置listview不可下拉刷新
        vListView.setPullRefreshEnable(false);
        // Load-more is driven by the list footer, while refreshing is owned by the
        // SwipeRefreshLayout whose listener reloads page 1.
        vListView.setAutoLoadMoreEnable(true);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1, and the result replaces the
                // adapter's list rather than adding to it.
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

        //状态切换页面重试监听
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state first, so a retry does not leave the failure layout
                // visible while the request is in flight.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });
    }

    /**
     * 获取平台商品
     */
    private void getProductListRequest() {
        // Loads page 1 (pageOffset starts at 1) with the current filters; the response either
        // creates the adapter or replaces its data, then decides whether load-more stays enabled.
        String url = HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        Map<String, String> mParams = new ArrayMap<>();
        mParams.put("isSelfSupport", "1");
        mParams.put("categoryId", categoryId);
        mParams.put("brandId", brandId);
        mParams.put("isShare", isShare);
        mParams.put("pageOffset", "1");
        mParams.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        mParams.put("source", source);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The refresh spinner is stopped on any HTTP response, including ones whose result
                // code reports a failure.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> parseDataHandler = new
                        ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String reponse) {
                        // Only a result code of "1" gets the product list parsed into
                        // responseObject, so onResult must check the same code before casting it
                        // to ProductList.
                        BaseResponseData data = JsonUtil.toObject(reponse, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseProductList2(reponse));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        if ("1".equals(result.getResultCode())) {
                            ProductList mProductList = (ProductList) result.getResponseObject();
                            //更新购物车数量
                            UpdateCartNumEvent event = new UpdateCartNumEvent();
                            event.cartNum = mProductList.getCartNumber();
                            EventBus.getDefault().post(event);

                            List<ProductList.Product> data = mProductList.getProducts();
                            // The adapter is built once; later first-page responses swap its list
                            // reference, which discards every page appended before.
                            if (adapter == null) {
                                adapter = new PlatformProductAdapter(data);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(data);
                            }

                            //listview是否可加载更多
                            if (data.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // An empty first page switches to the no-data layout instead of
                            // showing an empty list.
                            if (data.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(result);
                            // With no items on screen the failure layout, and its retry click, is
                            // shown; otherwise the earlier list stays visible after the error
                            // message.
                            if (adapter == null || adapter.getCount() == 0)
                                vStatusSwitchLayout.showFailureLayout();
                            else
                                vStatusSwitchLayout.showContentLayout();
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // Network failures follow the same rule as failed result codes: the failure layout
                // appears only when nothing is displayed yet.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        mStringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        mStringRequest.setParams(Utils.getParams(mParams));
        // Tagging with TAG lets refreshProductList cancel every pending list request in one call.
        mStringRequest.setTag(TAG);
        queue.add(mStringRequest);
    }

    /**
     * 获取更多
     */
    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getCommonProductList";
        Map<String, String> mParams = new ArrayMap<>();
        mParams.put("isSelfSupport", "1");
        mParams.put("categoryId", categoryId);
        mParams.put("brandId", brandId);
        mParams.put("isShare", isShare);
        // The next page number is derived from the rows already loaded. For example 20 rows gives
        // 20 / 10 + 1 = 3. This expects the adapter created by the first-page response and full
        // pages so far, because load-more is disabled after any short page.
        mParams.put("pageOffset", adapter.getCount() / DEFAULT_PAGE_SIZE + 1 + "");
        mParams.put("pageNumber", DEFAULT_PAGE_SIZE + "");
        mParams.put("source", source);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parseDataHandler = new
                        ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String reponse) {
                        BaseResponseData data = JsonUtil.toObject(reponse, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseProductList2(reponse));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        // The footer's loading state is reset before the result is inspected, so
                        // it ends on both success and failure.
                        vListView.stopLoadMore();
                        if ("1".equals(result.getResultCode())) {
                            ProductList mProductList = (ProductList) result.getResponseObject();
                            List<ProductList.Product> data = mProductList.getProducts();
                            if (adapter != null) {
                                // Appends to the adapter's current list; the new page size alone
                                // decides whether further loading stays enabled.
                                adapter.addMoreData(data);
                            }

                            //listview是否可加载更多
                            if (data.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            // A failed result code here only reports the error; rows already shown
                            // are kept.
                            handlerException(result);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the footer is reset and the message shown, so the user
                // can trigger load-more again.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        mStringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        mStringRequest.setParams(Utils.getParams(mParams));
        mStringRequest.setTag(TAG);
        queue.add(mStringRequest);
    }

    /**
     * ThreadMode.POSTING runs this on the poster's thread, and it touches views, so the event is
     * expected on the main thread. Events whose isSelfSupport is not "1" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshProductList(ConfirmFilterProductEvent event) {
        if (TextUtils.equals("1", event.isSelfSupport)) {
            //刷新列表
            isShare = event.isShare;
            brandId = event.brandId;
            categoryId = event.categoryId;
            // Pending page-1 or load-more requests carry the old filters, so they are cancelled
            // before reloading to keep their replies from overwriting the new list.
            queue.cancelAll(TAG);
            vStatusSwitchLayout.showRequestLayout();
            getProductListRequest();
        }
    }

    /**
     * 商品列表适配器
     */
    private class PlatformProductAdapter extends BaseAdapter {
        /**
         * Holds the list object returned by the first-page response; addMoreData appends into that
         * same object, and notifySetDataChanged replaces the reference.
         */
        private List<ProductList.Product> mList;

        private PlatformProductAdapter(List<ProductList.Product> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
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
            // Rows are bound directly from mList by position, so a null mList would fail here even
            // though getCount reports 0 for it.
            final ProductList.Product product = mList.get(position);
            ViewHolder holder;
            // Inflates and caches a ViewHolder only when there is no recycled row; recycled rows
            // reuse the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_platfrom_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            //商品名称
            holder.vProductName.setText(product.getSkuName());

            // Both visibility states are set on every bind because recycled rows may still show a
            // tag from a previous product.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }

            //价格
            String price = "￥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            // Locale.US guarantees a '.' separator for indexOf. For a price of "12.5" the text is
            // "￥12.50" with '.' at index 3: the symbol (0 to 1) and ".50" (3 to 6) use style1,
            // while "12" (1 to 3) uses style2.
            SpannableString spannable = new SpannableString(price);
            // 设置字体
            CharacterStyle span1 = new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1);
            spannable.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharacterStyle span2 = new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2);
            spannable.setSpan(span2, 1,
                    price.indexOf("."),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharacterStyle span3 = new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1);
            spannable.setSpan(span3, price.indexOf("."), price.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //商品价格
            holder.vPrice.setText(spannable, TextView.BufferType.SPANNABLE);

            // The image path from the product is appended to the OSS prefix; the same default
            // image serves as placeholder and as error fallback.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage()).centerCrop().diskCacheStrategy
                    (DiskCacheStrategy.SOURCE).placeholder(R.mipmap.image_product_default).error(R.mipmap.image_product_default).into(holder.vProductImage);

            // The add-to-cart control from the shared item layout is hidden for every row in this
            // list.
            holder.vAddCart.setVisibility(View.GONE);

            // The listener is reset on every bind so that it captures this row's product rather
            // than the one a recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("dealer_product_id", product.getDealerProductId());
                    // Marks the details screen as opened from this common product list and passes
                    // the same source that the list requests used.
                    intent.putExtra("is_common_product", true);
                    intent.putExtra("source", source);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's view lookups so that findViewById runs once per inflated row instead of
         * on every bind.
         */
        class ViewHolder {
            private View vIsStick;
            private TextView vTag;
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vPrice;
            private View vAddCart;

            public ViewHolder(View view) {
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vAddCart = view.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vTag = (TextView) view.findViewById(R.id.tag);
                vPrice = (TextView) view.findViewById(R.id.price);
                vIsStick = view.findViewById(R.id.product_is_stick);
            }
        }

        /**
         * Replaces the backing list reference and refreshes the list view; pages appended before
         * are dropped.
         */
        private void notifySetDataChanged(List<ProductList.Product> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        private void addMoreData(List<ProductList.Product> moreData) {
            // Mutates the current list in place, so this requires mList to be non-null and a
            // modifiable list.
            this.mList.addAll(moreData);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view is destroyed matches the cached view, which
        // keeps receiving filter events until the fragment itself is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
