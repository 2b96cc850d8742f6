/*
 * Lets the user search products and add them to a gift selection that arrives in the intent and is
 * returned to the caller. The activity's list field holds the selected gifts, while
 * GiftChoiceAdapter holds its own list of search results. A keyboard search sends
 * getGiftProductRequest for page 1, and auto load-more sends getMoreGiftProductRequest for the
 * next page, worked out from how many results the adapter already holds. Tapping a row's add view
 * puts that product into the selection and refreshes the count badge. The selection can be edited
 * in GiftListActivity; goBack and the is_finish path both return the current selection and
 * position as RESULT_OK.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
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
import com.jalrevio.DYHRepair.model.CemotionProduct;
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
 * 赠品选择
 */
public class GiftChoiceActivity extends BaseActivity {
    /**
     * Lets onActivityResult recognise the result coming back from GiftListActivity.
     */
    private static final int GIFT_LIST_REQUEST_CODE = 17;
    /**
     * Sent as pageNumber and also used as the page-full test: a page shorter than this turns
     * load-more off.
     */
    private static final int PAGE_NUMBER = 20;

    private XListView vListView;
    private TextView vProductNumText;
    private EditText vSearchEdit;
    private StatusSwitchLayout vStatusSwitchLayout;
    /**
     * Not used here except to be echoed back in the result; it is -1 when the caller sent none.
     */
    private int position;
    private String storeId;
    /**
     * The selected gifts, kept apart from the search results held by the adapter.
     */
    private List<CemotionProduct> list;
    private GiftChoiceAdapter mAdapter;
    /**
     * Stored by the first-page request and reused by load-more, so later pages query the same term
     * even if the search box text has since changed.
     */
    private String keyWord;
    /**
     * Picks both the endpoint in initView and the JSON parser in each response.
     */
    private boolean isCarSales;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_choice);
        initToolBar(R.string.gift_choice, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        position = getIntent().getIntExtra("position", -1);
        storeId = getIntent().getStringExtra("storeId");
        list = getIntent().getParcelableArrayListExtra("list");
        // A page_type of "1" selects the car-borrow product list and parseCartSalesGiftProList;
        // any other value, or none, selects the gift list and parseCermotionProList.
        if (TextUtils.equals("1", getIntent().getStringExtra("page_type"))) { //商品在租车销售获取类目
            isCarSales = true;
            url = HttpHelper.HTTP_URL + "/inter/product/getProductListForCarBorrow";

        } else {
            isCarSales = false;
            url = HttpHelper.HTTP_URL + "/inter/product/getGiveProductList";

        }

        // Guarantees a non-null list so addProductToGift, refreshProductSumNum and the
        // GiftListActivity extra can use it directly.
        if (list == null) list = new ArrayList<>();

        vProductNumText = (TextView) findViewById(R.id.product_amount);
        vSearchEdit = (EditText) findViewById(R.id.et_search);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (XListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vListView);
        // Pull-to-refresh is off, matching the empty onRefresh, while scrolling to the end
        // triggers onLoadMore.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_search);

        // No request is sent on opening, so the content area stays empty until the user searches.
        vStatusSwitchLayout.showContentLayout();
        // Shows the count of gifts that were already selected when the screen opened.
        refreshProductSumNum();//设置选择数量
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_skip_gift_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到已选赠品列表
                Intent intent = new Intent(mContext, GiftListActivity.class);
                // The cast holds because list is always an ArrayList, either from
                // getParcelableArrayListExtra or from the fallback in initView.
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
                startActivityForResult(intent, GIFT_LIST_REQUEST_CODE);
            }
        });

        // Retrying re-sends page 1 using the current search box text.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGiftProductRequest();
                vStatusSwitchLayout.showRequestLayout();//显示操作中
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreGiftProductRequest();
            }
        });
        vSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftInput(vListView);
                    // Clearing the adapter makes the response build a new GiftChoiceAdapter, so a
                    // new search replaces the old results instead of updating them, and a failed
                    // search then shows the failure layout.
                    getGiftProductRequest();
                    mAdapter = null;
                    vListView.setAdapter(mAdapter);//置空
                    vStatusSwitchLayout.showRequestLayout();//显示操作中
                    return true;
                }
                return false;
            }
        });

        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (SCROLL_STATE_TOUCH_SCROLL == i) {//屏蔽下滑动隐藏键盘
                    Utils.hideSoftInput(vListView);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * 第一次赠品请求
     */
    private void getGiftProductRequest() {
        // Trimmed, so a term with surrounding spaces queries the same as one without.
        keyWord = vSearchEdit.getText().toString().trim();
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", keyWord);
        map.put("storeId", storeId);
        // A search or retry always starts again from the first page.
        map.put("pageOffset", "1");
        map.put("pageNumber", PAGE_NUMBER + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("response",url+"---"+result);

                ParseDataHandler handler = new ParseDataHandler(mHandler, result);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(isCarSales ? JsonUtil.parseCartSalesGiftProList(result) : JsonUtil.parseCermotionProList(result));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {//获取成功
                            List<CemotionProduct> list = (List<CemotionProduct>) responseData.getResponseObject();
                            // With no adapter, which is the case after a search has cleared it, a
                            // new one is created; otherwise the adapter's whole list is replaced.
                            if (mAdapter == null) {
                                mAdapter = new GiftChoiceAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged(list);
                            }

                            if (list != null && list.size() > 0) {//成功并且有数据
                                vStatusSwitchLayout.showContentLayout();
                                // A full page of 20 items leaves load-more on; a page of 7 means
                                // no further pages, so it is turned off.
                                if (list.size() < PAGE_NUMBER) {
                                    vListView.setPullLoadEnable(false, 0);
                                } else {
                                    vListView.setPullLoadEnable(true, 0);
                                }
                            } else {//成功并且无数据
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {//获取失败
                            handlerException(responseData);

                            // If earlier results are on screen they stay visible and only the
                            // error is reported; the failure layout appears only when nothing is
                            // shown.
                            if (mAdapter == null) {//没有数据时
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                if (mAdapter == null) {//没有数据时
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 加载更多
     */
    private void getMoreGiftProductRequest() {
        Map<String, String> map = new ArrayMap<>();
        // Reuses the term from the last first-page request rather than re-reading the search box.
        map.put("skuName", keyWord);
        map.put("storeId", storeId);
        // Reads mAdapter, so it depends on a first page having created the adapter; with 40
        // results already loaded, 40 / 20 + 1 asks for page 3.
        map.put("pageOffset", String.valueOf(mAdapter.getCount() / PAGE_NUMBER + 1));//取总条数除以每页数量 即可得出查询条件的页数
        map.put("pageNumber", PAGE_NUMBER + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ParseDataHandler handler = new ParseDataHandler(mHandler, result);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        System.out.println("r:" + result);
                        BaseResponseData responseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(isCarSales ? JsonUtil.parseCartSalesGiftProList(result) : JsonUtil.parseCermotionProList(result));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The load-more indicator is stopped before handling success or failure,
                        // so it never stays spinning.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {//获取成功

                            List<CemotionProduct> list = (List<CemotionProduct>) responseData.getResponseObject();
                            //加到当前列表
                            if (mAdapter != null) {
                                // The new page is appended to the search results, not to the
                                // selected gifts.
                                mAdapter.addMoreData(list);
                            }
                            // Same page-full rule as the first page: 20 items keeps load-more on,
                            // fewer turns it off.
                            if (list.size() < PAGE_NUMBER) {//数量不够一页则不可继续加载
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {//获取失败
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private void addProductToGift(CemotionProduct productModel) {
        // Membership is tested with the model's equals, but the matching entry is then found by
        // skuId; its amount is parsed as an integer and raised by one, e.g. "2" becomes "3".
        if (list.contains(productModel)) {//列表存在此商品
            for (CemotionProduct cemotionProduct : list) {
                if (cemotionProduct.getSkuId().equals(productModel.getSkuId())) {
                    cemotionProduct.setSkuAmount((Integer.parseInt(cemotionProduct.getSkuAmount()) + 1) + "");//num++
                    break;
                }
            }
        } else {//列表没有此商品
            // A new entry starts at "1", and the tapped row's own object is added to the selection
            // rather than a new one.
            productModel.setSkuAmount("1");//设置赠品数量为1
            list.add(productModel);
        }
        //提示
        showToast(R.string.add_success);
        refreshProductSumNum();
    }

    /**
     * Sums the parsed skuAmount of every selected gift, e.g. amounts "2" and "1" show 3; an empty
     * selection or a zero total hides the badge.
     */
    private void refreshProductSumNum() {
        int productNum = 0;
        for (CemotionProduct productModel : list) {
            productNum += Integer.parseInt(productModel.getSkuAmount());
        }
        if (productNum > 0) {//数量>0时显示
            vProductNumText.setVisibility(View.VISIBLE);
            vProductNumText.setText(productNum + "");
        } else {
            vProductNumText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so the selection is left unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GIFT_LIST_REQUEST_CODE:
                    // The edited selection from GiftListActivity replaces the one held here.
                    list = data.getParcelableArrayListExtra("list");
                    //用于判断是哪里finish的
                    boolean isFinish = data.getBooleanExtra("is_finish", false);
                    // When the list screen closed with is_finish set, this screen also returns the
                    // updated selection to its caller straight away; otherwise it stays open and
                    // only updates the badge.
                    if (isFinish) {
                        Intent intent = getIntent();
                        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) this.list);
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        goBack();
                    } else {
                        refreshProductSumNum();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void goBack() {
        //返回
        Intent intent = getIntent();
        // Every exit, including going back, returns RESULT_OK with the current selection, so the
        // caller always gets any gifts added here.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) this.list);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.goBack();
    }


    /**
     * 赠品选择列表适配器
     */
    private class GiftChoiceAdapter extends BaseAdapter {
        /**
         * The search results shown in the list, separate from the activity's selected gifts.
         */
        private List<CemotionProduct> list;

        private GiftChoiceAdapter(List<CemotionProduct> list) {
            this.list = list;
        }

        /**
         * Used for a first page: the whole result list is swapped and the rows are redrawn.
         */
        private void notifyDataSetChanged(List<CemotionProduct> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Used for load-more: the new page is appended to the existing results.
         */
        private void addMoreData(List<CemotionProduct> productModels) {
            list.addAll(productModels);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final CemotionProduct itemModel = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_choice, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(itemModel.getSkuName());

            // The price is split at its first dot so that only the integer part is enlarged.
            // "12.50" shows ￥, a big 12, then ".50". A price without a dot is enlarged whole.
            String newPrice = itemModel.getSkuNewPrice();
            int dot = newPrice.indexOf(".");
            if (dot < 0) dot = newPrice.length();
            holder.vNewPrice.setText(Html.fromHtml("￥<big>" + newPrice.substring(0, dot) + "</big>" + newPrice.substring(dot)));
            // Shown with a strike-through, which the ViewHolder sets once per inflated row.
            holder.vOldPrice.setText("￥" + itemModel.getSkuOldPrice());


            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + itemModel.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImage);
            // The listener is set again on every bind, so a recycled row adds the product it now
            // shows rather than the one it showed before.
            holder.vAddProductView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addProductToGift(itemModel);
                    System.out.println("OK");
                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // getView reads the adapter's list directly, so the null item and zero id are not used
            // in this file.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            private ImageView vProductImage;//商品图片
            private TextView vProductName;//商品名称
            private TextView vNewPrice;//商品价格
            private TextView vOldPrice;//商品原价
            private View vAddProductView;//加号


            public ViewHolder(View view) {
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vNewPrice = (TextView) view.findViewById(R.id.price_tv);
                vOldPrice = (TextView) view.findViewById(R.id.old_price_tv);
                vAddProductView = view.findViewById(R.id.add_reduce_view);
                // Sets the strike-through and anti-alias flags together, replacing any other paint
                // flags on the old-price text.
                vOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加删除线
            }
        }
    }
}
