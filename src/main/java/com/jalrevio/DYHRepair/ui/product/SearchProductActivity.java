/*
 * Searches products by a typed key and shows the results two per row in a paged list. Pressing the
 * keyboard's search action stores the key and requests the first page. Reaching the end of the
 * list requests the next page, computed from the rows already shown, and tapping the failure view
 * retries the first page. Both requests post form parameters with a cookie header, parse the reply
 * through ParseDataHandler and treat result code "1" as success. A page shorter than
 * DEFAULT_PAGE_SIZE turns load-more off, and the status layout switches between the request,
 * content, no-data and failure views.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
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
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

public class SearchProductActivity extends BaseActivity{
    /**
     * Number of products per page, and also the size below which a page is taken to be the last
     * one.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private EditText vSearch;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;
    private ProductAdapter adapter;
    /**
     * Last submitted search text, reused by retries and by load-more so that every page belongs to
     * the same query.
     */
    private String searchKey;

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
        //设置是否下拉刷新可用
        vListView.setPullRefreshEnable(false);
        // Only load-more paging is used, which is why onRefresh in setListener is left empty.
        vListView.setAutoLoadMoreEnable(true);
        //初始化状态布局显示
        vStatusSwitchLayout.setContentView(vListView);
        // The screen starts on the content view, and the request view appears only once a search
        // is submitted.
        vStatusSwitchLayout.showContentLayout();
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_search_hint);

        //延迟请求焦点，操作键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focuses the search field and opens the keyboard 100 ms after setup, so the user
                // does not have to tap the field.
                vSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(vSearch, 0);
            }
        },100);
    }

    @Override
    protected void setListener() {
        //退出
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        //搜索
        vSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed here, and other actions return false so their
                // default handling runs. An empty key is still sent as a search.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchKey = v.getText().toString();
                    vStatusSwitchLayout.showRequestLayout();
                    getProductListRequest();
                    Utils.hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });

        // Retries the first page with the stored searchKey.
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

    /** 网络请求 */
    private void getProductListRequest(){
        // Requests the first page. The offset "1" here is a page number, as the load-more offset
        // formula shows, not an item index.
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String,String> param = new ArrayMap<>();
        param.put("searchKey",searchKey);
        param.put("offset" , "1");
        param.put("limit" , "" + DEFAULT_PAGE_SIZE);
        StringRequest searchOrderRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response",response);
                // executeParseData turns the raw string into BaseResponseData and attaches the
                // product list only on code "1", and onResult then updates the views. The handler
                // is started only after the callback has been set.
                ParseDataHandler dataHandler = new ParseDataHandler<BaseResponseData>(mHandler,response);
                dataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response,BaseResponseData.class);
                        if("1".equals(data.getResultCode())){
                            data.setResponseObject(JsonUtil.parseProductList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if("1".equals(data.getResultCode())){
                            List<Product> list = (List<Product>) data.getResponseObject();
                            // The adapter is built on the first successful search, and later
                            // searches replace its list, so a new query resets the grid instead of
                            // appending to it.
                            if(adapter == null){
                                adapter = new ProductAdapter(list);
                                vListView.setAdapter(adapter);
                            }else{
                                adapter.notifySetDataChanged(list);
                            }
                            // A short page, for example 7 products, means there are no more pages,
                            // so load-more is disabled and its footer hidden. A full page of 10
                            // keeps load-more on.
                            if(list.size() < DEFAULT_PAGE_SIZE){
                                vListView.setPullLoadEnable(false , View.GONE);
                            }else {
                                vListView.setPullLoadEnable(true ,View.VISIBLE);
                            }

                            // An empty result shows the no-data view, which carries the search
                            // hint.
                            if(list.size() > 0){
                                vStatusSwitchLayout.showContentLayout();
                            }else{
                                vStatusSwitchLayout.showNoDataLayout();
                            }

                        } else {
                            handlerException(data);
                            // On a failed result code, the failure view appears only when nothing
                            // is on screen. Otherwise the earlier results stay visible.
                            if(adapter == null || adapter.getCount() == 0){
                                vStatusSwitchLayout.showFailureLayout();
                            }else{
                                vStatusSwitchLayout.showContentLayout();
                            }
                        }
                    }
                });
                dataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
                // Uses the same fallback as a failed result code: existing rows stay if there are
                // any, and the failure view shows if there are none.
                if(adapter == null || adapter.getCount() == 0){
                    vStatusSwitchLayout.showFailureLayout();
                }else{
                    vStatusSwitchLayout.showContentLayout();
                }
            }
        });
        // The header carries the application's cookie, and the TAG groups this activity's requests
        // in the queue.
        searchOrderRequest.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        searchOrderRequest.setParams(Utils.getParams(param));
        searchOrderRequest.setTag(TAG);
        queue.add(searchOrderRequest);
    }

    /**
     * This needs adapter to exist, because the offset is computed from its row count, and the
     * adapter is created only by a successful first search.
     */
    private void getMoreProductListRequest(){
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String,String> param = new ArrayMap<>();
        param.put("searchKey",searchKey);
        // The row count times two gives the product count, which is divided by the page size to
        // get the next page number. For example, 20 products make 10 rows, and 10*2/10+1 = 3.
        param.put("offset" , "" + (adapter.getCount() * 2  / DEFAULT_PAGE_SIZE + 1));
        param.put("limit" , "" + DEFAULT_PAGE_SIZE);
        StringRequest searchOrderRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler dataHandler = new ParseDataHandler<BaseResponseData>(mHandler,response);
                dataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response,BaseResponseData.class);
                        if("1".equals(data.getResultCode())){
                            data.setResponseObject(JsonUtil.parseProductList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // The load-more footer is stopped first on both success and failure, so
                        // that it can trigger again.
                        vListView.stopLoadMore();
                        if("1".equals(data.getResultCode())){
                            List<Product> list = (List<Product>) data.getResponseObject();
                            if(adapter != null){
                                // Appends the new page to the current list instead of replacing
                                // it.
                                adapter.addMoreData(list);
                            }
                            if(list.size() < DEFAULT_PAGE_SIZE){
                                vListView.setPullLoadEnable(false , View.GONE);
                            }else {
                                vListView.setPullLoadEnable(true ,View.VISIBLE);
                            }
                        } else {
                            // A failed page leaves the current rows and the load-more state
                            // unchanged.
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
        searchOrderRequest.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        searchOrderRequest.setParams(Utils.getParams(param));
        searchOrderRequest.setTag(TAG);
        queue.add(searchOrderRequest);
    }

    /**
     * Packs products into rows of two, so row p holds items 2p and 2p+1.
     */
    private class ProductAdapter extends BaseAdapter{
        private List<Product> list;
        private ViewGroup.LayoutParams layoutParams;

        private ProductAdapter(List<Product> list) {
            this.list = list;
            // Each image is a square whose side is half of Variable.WIDTH, and one params object
            // is shared by every cell.
            int width = Variable.WIDTH / 2;
            layoutParams = new RelativeLayout.LayoutParams(width,width);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The left cell always exists because getCount rounds up. The right cell is null only
            // in the last row of an odd-length list.
            Product productLeft = list.get(position * 2);
            final Product productRight;
            if(position * 2 + 1 < list.size()){
                productRight = list.get(position * 2 + 1);
            }else {
                productRight = null;
            }
            ViewHolder viewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product,parent,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vProductName1.setText(productLeft.getProductName());
            viewHolder.vMoney1.setText(productLeft.getProductPrice());
            viewHolder.vImage1.setLayoutParams(layoutParams);
            // The image URL is OSSConfig.IMAGE_URL_PRE joined to the product's image path, and the
            // default image shows while loading and on error.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + productLeft.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.image_product_default)
                    .placeholder(R.mipmap.image_product_default)
                    .into(viewHolder.vImage1);
            // Copied to a final local so that the anonymous listeners can capture it.
            final Product finalProductLeft = productLeft;
            // Listeners are attached again on every bind, so a recycled row always opens the
            // product it currently shows.
            viewHolder.vItemView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ProductDetailsActivity.class);
                    intent.putExtra("product_id" , finalProductLeft.getProductId());
                    startActivityNoAnim(intent);
                }
            });
            viewHolder.vCartView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,AddProductToCartDialogActivity.class);
                    intent.putExtra("product_id" , finalProductLeft.getProductId());
                    startActivityNoAnim(intent);
                }
            });
            // A recycled row may come from either case, so visibility is set both ways. INVISIBLE
            // rather than GONE keeps the space of the empty cell.
            if(productRight == null){
                if(viewHolder.vItemView2.getVisibility() == View.VISIBLE){
                    viewHolder.vItemView2.setVisibility(View.INVISIBLE);
                }
            }else{
                if(viewHolder.vItemView2.getVisibility() == View.INVISIBLE){
                    viewHolder.vItemView2.setVisibility(View.VISIBLE);
                }
                viewHolder.vProductName2.setText(productRight.getProductName());
                viewHolder.vMoney2.setText(productRight.getProductPrice());
                viewHolder.vImage2.setLayoutParams(layoutParams);
                Glide.with((Context) mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + productRight.getProductImage())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image_product_default)
                        .placeholder(R.mipmap.image_product_default)
                        .into(viewHolder.vImage2);
                viewHolder.vItemView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,ProductDetailsActivity.class);
                        intent.putExtra("product_id" , productRight.getProductId());
                        startActivityNoAnim(intent);
                    }
                });
                viewHolder.vCartView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,AddProductToCartDialogActivity.class);
                        intent.putExtra("product_id" , productRight.getProductId());
                        startActivityNoAnim(intent);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Row count is n/2 rounded up: 5 products give 5/2 + 5%2 = 2 + 1 = 3 rows, and a null
            // list gives 0.
            return list == null ? 0 : list.size() / 2 + list.size() % 2;
        }

        @Override
        public Object getItem(int position) {
            // Each row holds two products, so no single item or id is returned for a position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the whole list for a new search and redraws the rows.
         */
        public void notifySetDataChanged(List<Product> list){
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<Product> list){
            this.list.addAll(list);
            notifyDataSetChanged();
        }

         /**
          * Caches the view lookups for both cells of a row, so recycled rows skip findViewById.
          */
         class ViewHolder {
            private View vItemView1 , vItemView2;
            private ImageView vImage1 , vImage2;
            private TextView vProductName1 , vMoney1 , vProductName2 , vMoney2;
            private View vCartView1 , vCartView2;
             ViewHolder(View itemView) {
                 vItemView1 = itemView.findViewById(R.id.layout_item1);
                 vImage1 = (ImageView) itemView.findViewById(R.id.iv_image1);
                 vProductName1 = (TextView) itemView.findViewById(R.id.tv_product_name1);
                 vMoney1 = (TextView) itemView.findViewById(R.id.tv_money1);
                 vCartView1 = itemView.findViewById(R.id.iv_cart1);
                 vItemView2 = itemView.findViewById(R.id.layout_item2);
                 vImage2 = (ImageView) itemView.findViewById(R.id.iv_image2);
                 vProductName2 = (TextView) itemView.findViewById(R.id.tv_product_name2);
                 vMoney2 = (TextView) itemView.findViewById(R.id.tv_money2);
                 vCartView2 = itemView.findViewById(R.id.iv_cart2);
            }
        }
    }
}
