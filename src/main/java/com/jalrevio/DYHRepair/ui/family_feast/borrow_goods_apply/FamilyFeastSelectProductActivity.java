/*
 * Shows a searchable, paged list of products loaded from the server and lets the user add each one
 * to a local borrow list stored in the greenDAO BorrowProduct table, where each tap raises that
 * SKU's quantity by one. onCreate wires the views and listeners, then requests page 1.
 * Pull-to-refresh, the failure view's retry and a keyboard search all reload page 1, while the
 * list's load-more asks for the next page, worked out from how many rows the adapter already
 * holds. After every add and on each onResume, the table is summed again so the commit button
 * shows the total quantity. Commit either opens the borrow apply screen or returns through goBack.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.BorrowProductDao;
import com.jalrevio.DYHRepair.util.DBUtil;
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

public class FamilyFeastSelectProductActivity extends BaseActivity{


    /**
     * Used both as the page size sent to the server and as the end-of-data test: a page with fewer
     * than 10 items turns load-more off.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private PlatformProductAdapter mAdapter;
    private EditText vSearchEdit;
    private TextView vCommitView;
    /**
     * Read from the launching intent. It decides whether the local tables are cleared on entry and
     * where the commit button leads.
     */
    private boolean isFirst;
    /**
     * True when the activity is recreated from saved state, so the clearing in initView is skipped
     * and earlier selections are kept.
     */
    private boolean isRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, which reads it.
        isRestored = savedInstanceState != null;
        setContentView(R.layout.activity_family_feast_select_product);
        initToolBar(R.string.select_product, 0, R.color.white);
        initView();
        setListener();
        getProductListRequest();
    }

    @Override
    protected void initView() {
        isFirst = getIntent().getBooleanExtra("isFirst",false);
        // Clears the stored selections only on a fresh "isFirst" launch, not on recreation.
        if(isFirst && !isRestored){
            clearBorrowGoodsFromDB();
        }
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        View view = findViewById(R.id.layout_content);
        // Hands the content container to the status layout, so the
        // showRequest/Content/NoData/Failure calls below can switch between it and the other state
        // views.
        vStatusSwitchLayout.setContentView(view);
        vListView = (XListView) findViewById(R.id.listView);
        vSearchEdit = (EditText) findViewById(R.id.et_search);
        vCommitView = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductListRequest();
            }
        });

        // The XListView's own onRefresh is left empty because the SwipeRefreshLayout handles
        // refresh; only its load-more footer is used here.
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreProductListRequest();
            }
        });

        // Tapping the failure view shows the loading view again and retries page 1.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

        vSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the default handling still applies to
                // them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftInput(vListView);
                    getProductListRequest();
                    // Dropping the adapter makes the next page-1 response build a new adapter, not
                    // swap the list. It also lets a failed response show the failure view, since
                    // that branch checks for a null adapter.
                    mAdapter=null;
                    vListView.setAdapter(null);
                    vStatusSwitchLayout.showRequestLayout();
                    return true;
                }
                return false;
            }
        });

        vCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first-entry flow, the apply screen opens and this one finishes. Otherwise
                // goBack is used to return.
                if(isFirst) {
                    Intent intent = new Intent(mContext, FamilyFeastBorrowGoodsApplyActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    goBack();
                }
            }
        });
    }

    //添加商品至数据库
    private void addProductToDB(BorrowProduct model){
        BorrowProductDao dao = DBUtil.getDaoSession(mContext).getBorrowProductDao();
        // Looks up the stored row by skuId and expects at most one match, because unique() is
        // used.
        BorrowProduct product  = dao.queryBuilder().where(BorrowProductDao.Properties.SkuId.eq(model.getSkuId())).unique();
        if(product != null){
            //存在则更新
            int sku = NumFormatUtils.stringToInt(product.getSkuNum());
            sku++;
            product.setSkuNum(String.valueOf(sku));
            dao.update(product);
        }else {
            //不存在插入
            model.setSkuNum("1");
            dao.save(model);
        }
        showToast(R.string.add_success);
        //更新按钮状态
        getBorrowProductFromDB();
    }

    /**
     * Binds rows from the list it is given. getItem and getItemId return placeholders, so rows are
     * read only through mList by position.
     */
    private class PlatformProductAdapter extends BaseAdapter {
        private List<BorrowProduct> mList;

        private PlatformProductAdapter(List<BorrowProduct> list) {
            mList = list;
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
            // Captured as final so the add-to-cart listener below adds the product for this exact
            // position.
            final BorrowProduct product = mList.get(position);
            ViewHolder holder;
            // Recycles convertView and its ViewHolder tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_platfrom_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(product.getSkuName());

            // TextUtils.isEmpty covers both null and "", so rows without a promotion type hide the
            // tag.
            if (TextUtils.isEmpty(product.getPromotionType())) {
                holder.vTag.setVisibility(View.GONE);
            } else {
                holder.vTag.setVisibility(View.VISIBLE);
                holder.vTag.setText(product.getPromotionType());
            }
            // Locale.US fixes the decimal separator as '.', which the span indexes below rely on.
            // A price of "12.5" becomes "￥12.50".
            String strPrice = "￥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumFormatUtils.stringToDouble(product.getProductPrice()));
            SpannableString spanPrice = new SpannableString(strPrice);
            // Three spans split the price string. For "￥12.50", index 0–1 is the currency sign
            // (style1), 1–3 is "12" (style2), and 3–6 is ".50" (style1), so the integer part is
            // styled differently.
            spanPrice.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanPrice.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, strPrice.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanPrice.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), strPrice.indexOf("."), strPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vPrice.setText(spanPrice, TextView.BufferType.SPANNABLE);
            // The image URL is OSSConfig.IMAGE_URL_PRE followed by the SKU's image path. The
            // default product image shows while loading and on failure.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);

            //点击加入购物车
            holder.vAddCart.setOnClickListener(new View.OnClickListener() {
                // The listener is set on every bind, so a recycled row adds its current product
                // and not the one it showed before.
                @Override
                public void onClick(View v) {
                    addProductToDB(product);
                }
            });

            return convertView;
        }

        /**
         * Replaces the list reference used for a page-1 reload, then redraws.
         */
        private void notifySetDataChanged(List<BorrowProduct> list) {
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the list object the adapter already holds, so the list passed in earlier
         * grows in place.
         */
        private void addMoreData(List<BorrowProduct> list) {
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

            public ViewHolder(View view) {
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vAddCart = view.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vTag = (TextView) view.findViewById(R.id.tag);
                vPrice = (TextView) view.findViewById(R.id.price);
                vIsStick = view.findViewById(R.id.product_is_stick);
            }
        }
    }

    //根据数据库中的商品总数更新确认按钮
    private void getBorrowProductFromDB(){
        // Sums skuNum over every stored row. Rows with "2" and "3" give 5, and the button reads
        // the ok label with "(5)" and is enabled. A total of 0, including an empty table, disables
        // it.
        List<BorrowProduct> productList = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
        int count = 0;
        if(productList!= null && productList.size()>0){
            for(BorrowProduct product : productList){
                count = count+NumFormatUtils.stringToInt(product.getSkuNum());
            }
        }
        if(count>0){
            vCommitView.setEnabled(true);
            vCommitView.setText(getString(R.string.ok_label2)+"("+count+")");
        } else {
            vCommitView.setEnabled(false);
            vCommitView.setText(getString(R.string.ok_label2));
        }
    }

    //清空申请列表中的数据
    private void clearBorrowGoodsFromDB(){
        // Clears the gift and client tables together with the products, so a new application
        // starts with nothing stored.
        DBUtil.getDaoSession(mContext).getBorrowProductDao().deleteAll();
        DBUtil.getDaoSession(mContext).getFeastOrderGiftDao().deleteAll();
        DBUtil.getDaoSession(mContext).getFeastClientDao().deleteAll();
    }

    private void getProductListRequest() {
        // Requests page 1. pageOffset counts from 1, and skuName is the trimmed search text, which
        // is empty when the user has not searched.
        final String url = HttpHelper.HTTP_URL + "/inter/product/getProductListForFamilyBorrow";
        Map<String, String> params = new ArrayMap<>();
        params.put("skuName", vSearchEdit.getText().toString().trim());
        params.put("pageOffset", "1");
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response",response);
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String reponse) {
                        BaseResponseData responseData = JsonUtil.toObject(reponse, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseCarSalesProductList(reponse));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The product list is only parsed when resultCode is "1". Any other code
                        // leads to handlerException in the else branch.
                        if ("1".equals(responseData.getResultCode())) {
                            List<BorrowProduct> list = (List<BorrowProduct>) responseData.getResponseObject();
                            // The first successful load creates and attaches the adapter. Later
                            // loads reuse it and swap in the new list.
                            if (mAdapter == null) {
                                mAdapter = new PlatformProductAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifySetDataChanged(list);
                            }

                            // A short page means there is no more data. A page of exactly 10 keeps
                            // load-more on, even if the next page comes back empty.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(responseData);
                            // The failure view is shown only when nothing has been displayed yet.
                            // A list already on screen stays visible after a later failure.
                            if (mAdapter == null) {
                                vStatusSwitchLayout.showFailureLayout();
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
                // On a network error the failure view replaces the list only when there is no
                // adapter or it holds no rows.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Each request carries the cookie-based header and is tagged with TAG.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void getMoreProductListRequest() {
        final String url = HttpHelper.HTTP_URL + "/inter/product/getProductListForFamilyBorrow";
        Map<String, String> params = new ArrayMap<>();
        params.put("skuName", vSearchEdit.getText().toString().trim());
        // The next page number comes from the rows already loaded: 20 rows gives 20/10+1 = page 3.
        // This needs mAdapter to be non-null, which holds once a page-1 response has created it.
        params.put("pageOffset", String.valueOf(mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1));
        params.put("pageNumber", String.valueOf(DEFAULT_PAGE_SIZE));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String reponse) {
                        BaseResponseData responseData = JsonUtil.toObject(reponse, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseCarSalesProductList(reponse));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Ends the footer's loading state for every parsed result, whether it
                        // succeeded or not.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {
                            List<BorrowProduct> list = (List<BorrowProduct>) responseData.getResponseObject();
                            if (mAdapter != null) {
                                mAdapter.addMoreData(list);
                            }

                            // Uses the same short-page rule as page 1 to decide whether more pages
                            // may exist.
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
                // A network failure ends the loading state and shows the error message, leaving
                // the rows already loaded in place.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the stored quantities on every resume, including the first start after
        // onCreate, so changes made on other screens appear on the commit button.
        getBorrowProductFromDB();
    }
}
