/*
 * Shows the user's favorited products as a two-column paged list, with swipe-to-refresh, automatic
 * load-more and batch removal from favorites. onCreate builds the views, wires the listeners and
 * requests the first page. Each response is parsed by a ParseDataHandler: executeParseData turns
 * the JSON into a BaseResponseData, and onResult applies it to the adapter and the status layout.
 * The list assigned to mData on a first-page load is the same object the adapter holds, so
 * load-more pages appended through the adapter also land in mData. Edit mode, toggled by the
 * toolbar menu text, shows per-item checkboxes whose selections gather in mDeleteCartProducts;
 * cancelling favorites sends those ids and then reloads the first page.
 */
package com.jalrevio.DYHRepair.ui.favorite;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.info.Product;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.product.AddProductToCartDialogActivity;
import com.jalrevio.DYHRepair.ui.product.ProductDetailsActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:我的收藏产品
 *
 */
public class FavoriteProductActivity extends BaseActivity {

    /**
     * Drives the first-page reload; the XListView below has its own pull-to-refresh turned off, so
     * this is the only refresh gesture.
     */
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Assigned only in the first-page parse step, and the same list instance is then handed to the
     * adapter; verifyAllSelect and select-all read it, so it covers every page loaded so far.
     */
    private List<Product> mData;
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Created on the first successful first-page load and reused afterwards; it stays null until
     * then, which the failure paths check for.
     */
    private ProductAdapter adapter;
    /**
     * Bottom bar holding select-all and cancel-favorite controls, visible only while isEditStatus
     * is true.
     */
    private View vDeleteOperateView;
    private CheckBox vDeleteAllCheckBox;

    /**
     * Page size for both requests; a page shorter than this is taken to mean no more pages exist.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private boolean isEditStatus;//是否是编辑状态

    /**
     * Products ticked for removal from favorites; membership is tested with contains, so
     * duplicates are avoided by removing before re-adding in the checkbox handlers. It is emptied
     * whenever edit mode is entered or left and after a successful cancel.
     */
    private List<Product> mDeleteCartProducts = new ArrayList<>();

    /**
     * Cached result of verifyAllSelect; the select-all handler reads it to decide whether a click
     * selects everything or clears everything.
     */
    private boolean isDeleteAllSelect;//是否全选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_product);
        initToolBar("收藏夹", "编辑", R.color.white);
        initView();
        setListener();
        // The first request runs while the status layout is in its initial state; the response
        // later switches it to content, no-data or failure.
        getProductListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        View vContentView = findViewById(R.id.content_layout);
        vStatusSwitchLayout.setContentView(vContentView);
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh on the list itself is disabled because the surrounding
        // SwipeRefreshLayout handles refresh; only auto load-more stays on.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vDeleteOperateView = findViewById(R.id.delete_layout);
        vDeleteAllCheckBox = (CheckBox) findViewById(R.id.check_box_select_all);
        // The edit menu stays hidden until a first-page load returns at least one product, which
        // also guarantees the adapter exists before the menu handler calls it.
        vMenuText.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductListRequest();
            }
        });

        // Tapping the failure view retries: it switches back to the loading layout first, so the
        // user sees progress while the first page is re-requested.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            // Intentionally empty because pull-to-refresh is disabled on this list in initView.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreProductListRequest();
            }
        });

        // Toggles edit mode; both branches clear the selection, so entering or leaving edit mode
        // always starts with nothing ticked, and the adapter refresh shows or hides each row's
        // checkbox area.
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditStatus) {
                    vDeleteOperateView.setVisibility(View.GONE);
                    vMenuText.setText(R.string.edit);
                    isEditStatus = false;
                    mDeleteCartProducts.clear();
                } else {
                    vDeleteOperateView.setVisibility(View.VISIBLE);
                    vMenuText.setText(R.string.finish);
                    isEditStatus = true;
                    mDeleteCartProducts.clear();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Select-all acts as a toggle: the selection is cleared, then refilled with every loaded
        // product only if not everything was already selected. verifyAllSelect afterwards
        // recomputes the flag and the checkbox; with 4 loaded products and 4 selected, a click
        // empties the selection and unticks the box.
        findViewById(R.id.all_select_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteCartProducts.clear();
                if (!isDeleteAllSelect){
                    mDeleteCartProducts.addAll(mData);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                verifyAllSelect();
            }
        });

        // Removal is only sent when at least one product is selected; otherwise a toast asks for a
        // selection and no request is made.
        findViewById(R.id.tv_cancel_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteCartProducts.size()>0){
                    cancelProductCollectRequest();
                }else{
                    showToast(R.string.select_one_product_at_least);
                }
            }
        });
    }

    /**
     * Sets isDeleteAllSelect to true only if every product in mData is in the selection, stopping
     * at the first missing one. An empty mData therefore counts as all selected. The select-all
     * checkbox is only synced while in edit mode, since it is hidden otherwise.
     */
    private void verifyAllSelect(){
        isDeleteAllSelect = true;
        for (int i = 0; i < mData.size(); i++) {
            Product cartProductDetail = mData.get(i);
            if (!mDeleteCartProducts.contains(cartProductDetail)){
                isDeleteAllSelect = false;
                break;
            }
        }
        if (isEditStatus){
            if (isDeleteAllSelect){
                vDeleteAllCheckBox.setChecked(true);
            }else{
                vDeleteAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Presents the product list as rows of two: row p shows products 2p and 2p+1, so getCount
     * returns rows rather than products, which getMoreProductListRequest relies on when deriving
     * the next page.
     */
    private class ProductAdapter extends BaseAdapter {

        private List<Product> list;

        /**
         * Square layout params, half of Variable.WIDTH on each side, applied to both images so the
         * two cells of a row split the width evenly.
         */
        private ViewGroup.LayoutParams lp;

        @Override
        public int getCount() {
            if(list == null){
                return 0;
            }
            // Number of rows, rounding up for an odd count: 5 products give 2 + 1 = 3 rows, the
            // last with one product.
            return (list.size()/2)+(list.size()%2);
        }

        private ProductAdapter(List<Product> list){
            this.list = list;
            int width = Variable.WIDTH/2;
            lp = new RelativeLayout.LayoutParams(width,width);
        }

        @Override
        public Object getItem(int i) {
            // Rows are built directly from list in getView, so item lookup and ids are not used.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first cell of a row always has a product because getCount rounds up; only the
            // second cell can be empty.
            final Product product1 = this.list.get(position*2);
            final Product product2;
            // For 5 products, row 2 uses index 4, and index 5 is not below the size 5, so the
            // second cell gets null.
            if ((position * 2 + 1) < this.list.size()) {
                product2 = this.list.get(position * 2 + 1);
            } else {
                product2 = null;
            }
            ViewHolder viewHolder;
            // Standard view-holder recycling: a recycled row keeps its holder in the tag, so every
            // field and listener below must be reset for the current products rather than assumed
            // fresh.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_collect, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Checkbox area is GONE outside edit mode, so toggling isEditStatus plus
            // notifyDataSetChanged shows or hides it on every row.
            viewHolder.vLayoutCheck1.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
            viewHolder.vProductName1.setText(product1.getProductName());
            viewHolder.vMoney1.setText(product1.getProductPrice());
            viewHolder.vImage1.setLayoutParams(lp);
            Glide
                    .with(mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product1.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.image_product_default)
                    .placeholder(R.mipmap.image_product_default)
                    .into(viewHolder.vImage1);
            // Checked state is recomputed from the selection list on every bind, so a recycled row
            // never keeps another product's tick.
            viewHolder.vCheckBox1.setChecked(mDeleteCartProducts.contains(product1));
            viewHolder.vCheckBox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this product in the selection, then re-syncs the select-all state
                    // and redraws so the checkbox reflects the list.
                    if (mDeleteCartProducts.contains(product1)) {
                        mDeleteCartProducts.remove(product1);
                    } else {
                        mDeleteCartProducts.add(product1);
                    }
                    verifyAllSelect();
                    notifyDataSetChanged();
                }
            });

            viewHolder.vItemView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("product_id", product1.getProductId());
                    startActivity(intent);
                }
            });
            // Opens the add-to-cart screen for this product without a transition animation.
            viewHolder.vCartView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("product_id", product1.getProductId());
                    startActivityNoAnim(intent);
                }
            });

            // INVISIBLE rather than GONE keeps the empty second cell occupying space, so a lone
            // last product stays at half width. A recycled row that had two products is hidden
            // here, and the else branch makes it visible again when reused for a full row.
            if (product2 == null) {
                if (viewHolder.vItemView2.getVisibility() == View.VISIBLE) {
                    viewHolder.vItemView2.setVisibility(View.INVISIBLE);
                }
            } else {
                if (viewHolder.vItemView2.getVisibility() == View.INVISIBLE) {
                    viewHolder.vItemView2.setVisibility(View.VISIBLE);
                }
                viewHolder.vLayoutCheck2.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
                viewHolder.vProductName2.setText(product2.getProductName());
                viewHolder.vMoney2.setText(product2.getProductPrice());
                viewHolder.vImage2.setLayoutParams(lp);
                Glide
                        .with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + product2.getProductImage())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image_product_default)
                        .placeholder(R.mipmap.image_product_default)
                        .into(viewHolder.vImage2);
                // Same per-bind checked-state reset as the first cell, using product2's membership
                // in the selection.
                viewHolder.vCheckBox2.setChecked(mDeleteCartProducts.contains(product2));

                viewHolder.vCheckBox2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteCartProducts.contains(product2)) {
                            mDeleteCartProducts.remove(product2);
                        } else {
                            mDeleteCartProducts.add(product2);
                        }
                        verifyAllSelect();
                        notifyDataSetChanged();
                    }
                });

                viewHolder.vItemView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                        intent.putExtra("product_id", product2.getProductId());
                        startActivity(intent);
                    }
                });
                viewHolder.vCartView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                        intent.putExtra("product_id", product2.getProductId());
                        startActivityNoAnim(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Replaces the backing list with a new first page; the passed list is the one also stored
         * in mData, so both stay the same object.
         */
        public void notifyDataSetChanged(List<Product> data){
            this.list = data;
            notifyDataSetChanged();
        }

        /**
         * Appends into the current backing list in place; because that list is mData after a
         * first-page load, newly loaded products immediately count for select-all and
         * verifyAllSelect.
         */
        public void addMoreData(List<Product> data){
            this.list.addAll(data);
            notifyDataSetChanged();
        }


        /**
         * Holds both cells' views for one row, suffix 1 for the left product and 2 for the right,
         * looked up once when the row is inflated.
         */
        class ViewHolder {
            private View vItemView1;
            private ImageView vImage1;
            private TextView vProductName1;
            private TextView vMoney1;
            private View vCartView1;

            private View vLayoutCheck1;
            private CheckBox vCheckBox1;

            private View vItemView2;
            private ImageView vImage2;
            private TextView vProductName2;
            private TextView vMoney2;
            private View vCartView2;

            private View vLayoutCheck2;
            private CheckBox vCheckBox2;

            ViewHolder(View convertView) {
                vItemView1 = convertView.findViewById(R.id.layout_item1);
                vImage1 = (ImageView) convertView.findViewById(R.id.iv_image1);
                vProductName1 = (TextView) convertView.findViewById(R.id.tv_product_name1);
                vMoney1 = (TextView) convertView.findViewById(R.id.tv_money1);
                vCartView1 = convertView.findViewById(R.id.iv_cart1);
                vLayoutCheck1 = convertView.findViewById(R.id.layout_check1);
                vCheckBox1 = (CheckBox) convertView.findViewById(R.id.check_box1);

                vItemView2 =  convertView.findViewById(R.id.layout_item2);
                vImage2 = (ImageView) convertView.findViewById(R.id.iv_image2);
                vProductName2 = (TextView)convertView.findViewById(R.id.tv_product_name2);
                vMoney2 = (TextView)convertView.findViewById(R.id.tv_money2);
                vCartView2 = convertView.findViewById(R.id.iv_cart2);
                vLayoutCheck2 = convertView.findViewById(R.id.layout_check2);
                vCheckBox2 = (CheckBox) convertView.findViewById(R.id.check_box2);
            }
        }
    }


    /**
     * 取消收藏产品请求
     */
    private void cancelProductCollectRequest() {
        // The progress dialog is dismissed in both the result callback and the network error
        // callback.
        showProgressDialog(R.string.wait_moment);
        String requestUrl = HttpHelper.HTTP_URL + "/app/product/batchCancelCollection";
        Map<String, String> params = new ArrayMap<>();
        StringBuilder builder = new StringBuilder();
        // Joins the selected ids with commas and no trailing separator: ids 3, 7 and 9 become
        // "3,7,9".
        for (int i = 0; i < mDeleteCartProducts.size(); i++) {
            builder.append(mDeleteCartProducts.get(i).getProductId());
            if (i != mDeleteCartProducts.size()-1){
                builder.append(",");
            }
        }
        params.put("productIds", builder.toString());
        StringRequest request = new StringRequest(
                Request.Method.POST,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler handler = new ParseDataHandler(mHandler,response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData data = JsonUtil.toObject(result, BaseResponseData.class);
                                String code = data.getResultCode();
                                // Empty success branch: nothing is parsed beyond the result code,
                                // so the returned object carries only the code and message.
                                if ("1".equals(code)){
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                dimissProgressDialog();
                                String code = data.getResultCode();
                                // On success edit mode is left, the selection is emptied, and the
                                // first page is reloaded behind the loading layout so removed
                                // products disappear and paging restarts.
                                if ("1".equals(code)) {
                                    vDeleteOperateView.setVisibility(View.GONE);
                                    vMenuText.setText(R.string.edit);
                                    isEditStatus = false;
                                    mDeleteCartProducts.clear();
                                    vStatusSwitchLayout.showRequestLayout();
                                    getProductListRequest();
                                } else {
                                    // Any code other than "1" is passed to handlerException, and
                                    // edit mode and the selection stay as they were so the user
                                    // can retry.
                                    handlerException(data);
                                }
                            }
                        });
                        handler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });
        // Every request carries the session cookie in its headers and is tagged with TAG, so all
        // of this screen's requests share one tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }


    /**
     * 获取产品列表请求
     */
    private void getProductListRequest() {

        String requestUrl = HttpHelper.HTTP_URL + "/app/product/collection/my";
        Map<String, String> params = new ArrayMap<>();
        // Always asks for page 1 with DEFAULT_PAGE_SIZE items, so refresh, retry and post-cancel
        // reloads all replace the list from the start.
        params.put("offset", "1");
        params.put("limit", "" + DEFAULT_PAGE_SIZE);
        StringRequest request = new StringRequest(Request.Method.POST,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response);

                        ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData data = JsonUtil.toObject(result, BaseResponseData.class);
                                String code = data.getResultCode();
                                if ("1".equals(code)) {
                                    // Stores the parsed list in mData during parsing and passes
                                    // the same instance on as the response object, so the adapter
                                    // and mData end up sharing it.
                                    mData = JsonUtil.parseProductList(result);
                                    data.setResponseObject(mData);
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // The swipe spinner is stopped on every result, success or not,
                                // and again in the error listener.
                                vSwipeRefreshLayout.setRefreshing(false);
                                String code = data.getResultCode();
                                if ("1".equals(code)) {
                                    List<Product> products = (List<Product>) data.getResponseObject();
                                    // First success creates and attaches the adapter; later
                                    // reloads swap the adapter's list instead of creating a new
                                    // adapter.
                                    if (adapter == null) {
                                        adapter = new ProductAdapter(products);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(products);
                                    }
                                    // Load-more is enabled only when a full page arrived: 10
                                    // products keep it on, 7 turn it off and hide the footer.
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, View.GONE);
                                    } else {
                                        vListView.setPullLoadEnable(true, View.VISIBLE);
                                    }
                                    // An empty first page shows the no-data layout and hides the
                                    // edit menu, so edit mode cannot be entered with nothing to
                                    // select.
                                    if(products.size() > 0){
                                        vMenuText.setVisibility(View.VISIBLE);
                                        vStatusSwitchLayout.showContentLayout();
                                    }else{
                                        vStatusSwitchLayout.showNoDataLayout();
                                        vMenuText.setVisibility(View.GONE);
                                    }
                                } else {
                                    handlerException(data);
                                    // A failed reload only shows the failure layout when no rows
                                    // are displayed yet; otherwise the previous content stays on
                                    // screen.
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
                // Same rule as a server-side failure: keep existing rows visible and only fall
                // back to the failure layout when nothing has been shown.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                } else {
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 加载更多产品列表请求
     */
    private void getMoreProductListRequest() {

        String requestUrl = HttpHelper.HTTP_URL + "/app/product/collection/my";
        Map<String, String> params = new ArrayMap<>();
        // Offset is a 1-based page number derived from rows times two: 10 loaded products give 5
        // rows, so 5 * 2 / 10 + 1 = 2; 20 products give page 3. Because an odd count rounds up, 15
        // products give 8 rows and 16 / 10 + 1 = 2.
        int page = adapter.getCount() * 2 / DEFAULT_PAGE_SIZE + 1;
        params.put("offset", page + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(Request.Method.POST,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData data = JsonUtil.toObject(result, BaseResponseData.class);
                                String code = data.getResultCode();
                                if ("1".equals(code)) {
                                    // Unlike the first-page request, parsed products go only into
                                    // the response object; they reach mData through
                                    // adapter.addMoreData appending into the shared list.
                                    List<Product> products = JsonUtil.parseProductList(result);
                                    data.setResponseObject(products);
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // The load-more footer is reset before anything else so it stops
                                // spinning whether the result succeeded or failed.
                                vListView.stopLoadMore();
                                String code = data.getResultCode();
                                if ("1".equals(code)) {
                                    List<Product> products = (List<Product>) data.getResponseObject();
                                    if (adapter != null)
                                        adapter.addMoreData(products);
                                    // Same full-page rule as the first page: fewer than
                                    // DEFAULT_PAGE_SIZE products disables further load-more and
                                    // hides the footer.
                                    if (products.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, View.GONE);
                                    } else {
                                        vListView.setPullLoadEnable(true, View.VISIBLE);
                                    }
                                } else {
                                    // A failed load-more only reports the error; rows already
                                    // shown and the load-more state stay unchanged.
                                    handlerException(data);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure stops the footer and shows the network error, leaving the
                // current list and page count intact for the next attempt.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

}
