/*
 * Lets the user search a server-side product list page by page and add items to a locally stored
 * gift table. onCreate builds the views, wires the listeners and fires the first-page request.
 * Swipe refresh, a tap on the failure layout and the keyboard search action all restart from page
 * one, while the list's auto load-more asks for the next page. Both requests post the trimmed
 * search text, parse the reply through ParseDataHandler and feed the shared mAdapter, whose row
 * count also decides which page to ask for next. Tapping a row's add icon writes that product into
 * the FeastOrderGift table, raising its count if it is already there.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

import android.content.Context;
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
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.model.FeastOrderGiftDao;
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

public class GiftChoiceActivity extends BaseActivity {

    private EditText vSearchEdit;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    /**
     * Null until the first page arrives. A null value tells getProductListRequest to build a new
     * adapter, and tells the failure paths that nothing is on screen yet.
     */
    private PlatformProductAdapter mAdapter;
    /**
     * Rows asked per page. A reply shorter than this is taken as the last page, and the load-more
     * page number is derived from it.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feast_gift_choice);
        initToolBar(R.string.select_gift, 0, R.color.white);
        initView();
        setListener();
        // Only the first page is requested here; further pages come from the list's load-more
        // callback.
        getProductListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        vListView = (XListView) findViewById(R.id.listView);
        // Refresh is done by the surrounding SwipeRefreshLayout, so the list's own pull refresh is
        // off and only its bottom auto load-more is used.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        vSearchEdit = (EditText) findViewById(R.id.et_search);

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
                // Shows the loading state before retrying the first page.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });
        vSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and keeps its default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    Utils.hideSoftInput(vListView);
                    getProductListRequest();
                    // Dropping the adapter and detaching it from the list makes the first-page
                    // reply build a fresh adapter for the new results. The request layout covers
                    // the old list while the search runs.
                    mAdapter = null;
                    vListView.setAdapter(null);
                    vStatusSwitchLayout.showRequestLayout();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Keeps one row per SkuId. If a row already exists, its text count is parsed, raised by one
     * and updated, so a stored "2" becomes "3". Otherwise the passed gift is saved with count "1".
     */
    private void addProductToDB(FeastOrderGift gift) {
        FeastOrderGiftDao feastOrderGiftDao = DBUtil.getDaoSession(mContext).getFeastOrderGiftDao();
        FeastOrderGift signalGift = feastOrderGiftDao.queryBuilder().where(FeastOrderGiftDao.Properties.SkuId.eq(gift.getSkuId())).unique();
        if (signalGift != null) {
            int skuNum = NumFormatUtils.stringToInt(signalGift.getSkuNum());
            skuNum += 1;
            signalGift.setSkuNum(String.valueOf(skuNum));
            feastOrderGiftDao.update(signalGift);
        } else {
            gift.setSkuNum("1");
            feastOrderGiftDao.save(gift);
        }
        // Shown after either branch, whether a row was inserted or updated.
        showToast(R.string.add_success);
    }

    /**
     * 礼品列表请求（第一页）
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getProductListForFamilyBorrow";
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", vSearchEdit.getText().toString().trim());
        // Always page 1, with pageNumber carrying the page size, so this asks for the first 10
        // matches of the search text, an empty text included.
        map.put("pageOffset", "1");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Stops the swipe spinner before parsing, whatever the result code turns out to
                // be.
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler<BaseResponseData> mParseHandler = new ParseDataHandler<>(mHandler, response);
                mParseHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        String resultCode = responseData.getResultCode();
                        if ("1".equals(resultCode)) {
                            List<FeastOrderGift> products = JsonUtil.parseFeastGiftList(data);
                            responseData.setResponseObject(products);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            List<FeastOrderGift> products = (List<FeastOrderGift>) responseData.getResponseObject();
                            // The first successful reply creates the adapter and attaches it;
                            // later refreshes replace its list in place.
                            if (mAdapter == null) {
                                mAdapter = new PlatformProductAdapter(products);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifySetDataChanged(products);
                            }

                            // A short page means there is nothing more. With 7 rows, load-more is
                            // turned off. With exactly 10 it stays on, and the next scroll to the
                            // bottom asks for page 2.
                            if (products.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            // An empty first page shows the no-data layout instead of an empty
                            // list.
                            if (products.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // On a code other than "1" the server error is reported. The failure
                            // layout replaces the screen only when no list has been shown yet, so
                            // a failed refresh keeps the old rows visible.
                            handlerException(responseData);
                            if (mAdapter == null) {
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                mParseHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // A network error shows the failure layout only if no rows are displayed, covering
                // both the never-loaded case and the empty-adapter case.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        // The session cookie goes into the header and the map becomes the POST params. Tagging
        // with TAG groups this request with the activity's other requests on the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 礼品列表加载更多
     */
    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getProductListForFamilyBorrow";
        Map<String, String> map = new ArrayMap<>();
        map.put("skuName", vSearchEdit.getText().toString().trim());
        // The next page number comes from the rows already shown: with 20 rows loaded, 20 / 10 + 1
        // = 3. This reads mAdapter, so it expects a first-page reply to have set it.
        map.put("pageOffset", (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        map.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> mParseHandler = new ParseDataHandler<>(mHandler, response);
                mParseHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        String resultCode = responseData.getResultCode();
                        if ("1".equals(resultCode)) {
                            List<FeastOrderGift> products = JsonUtil.parseFeastGiftList(data);
                            responseData.setResponseObject(products);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The footer's loading state is stopped first, on success and on a server
                        // error alike.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {
                            List<FeastOrderGift> products = (List<FeastOrderGift>) responseData.getResponseObject();
                            if (mAdapter != null) {
                                // New rows are appended into the same list the adapter holds, so
                                // getCount, and with it the next page number, grow with them.
                                mAdapter.addMoreData(products);
                            }

                            // Same last-page rule as page one: fewer than 10 new rows turns
                            // load-more off.
                            if (products.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }
                        } else {
                            handlerException(responseData);
                        }
                    }
                });
                mParseHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the load-more footer is reset; rows already shown are kept.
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
     * Holds the list object handed in by a reply. A refresh swaps that reference, while load-more
     * appends into it.
     */
    private class PlatformProductAdapter extends BaseAdapter {
        private List<FeastOrderGift> mList;

        private PlatformProductAdapter(List<FeastOrderGift> list) {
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
            // The captured product is bound again on every call, so a recycled row always adds the
            // product now at its position.
            final FeastOrderGift mProduct = mList.get(position);
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_platfrom_product, parent, false);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.vProductName.setText(mProduct.getSkuName());

            if (TextUtils.isEmpty(mProduct.getPromotionType())) {
                mHolder.vTag.setVisibility(View.GONE);
            } else {
                mHolder.vTag.setVisibility(View.VISIBLE);
                mHolder.vTag.setText(mProduct.getPromotionType());
            }

            // The "0.00" pattern with US symbols always yields a '.' decimal point and no
            // grouping, so indexOf(".") below always finds it. A price of "12.5" becomes "￥12.50",
            // with the dot at index 3.
            String money = "￥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumFormatUtils.stringToDouble(mProduct.getProductPrice()));
            SpannableString spannableString = new SpannableString(money);
            // Three spans split that text. Style1 covers [0,1), the currency sign, and [3,6), the
            // dot and cents; style2 covers [1,3), the integer digits.
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, money.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), money.indexOf("."), money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.vPrice.setText(spannableString, TextView.BufferType.SPANNABLE);

            // The image path is appended to the OSS prefix, and the same default picture serves as
            // both placeholder and error image.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + mProduct.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(mHolder.vProductImage);


            // The click listener is reset on each bind so it targets this row's product, not the
            // one the recycled view held before.
            mHolder.vAddCart.setImageResource(R.mipmap.ic_giveaway_add_big);
            mHolder.vAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addProductToDB(mProduct);
                }
            });
            return convertView;
        }

        private void notifySetDataChanged(List<FeastOrderGift> list) {
            mList = list;
            notifyDataSetChanged();
        }

        private void addMoreData(List<FeastOrderGift> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView vProductImage, vAddCart;
            private TextView vProductName, vTag, vPrice;
            private View vIsStick;

            public ViewHolder(View convertView) {
                vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                vAddCart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vTag = (TextView) convertView.findViewById(R.id.tag);
                vPrice = (TextView) convertView.findViewById(R.id.price);
                vIsStick = convertView.findViewById(R.id.product_is_stick);
            }
        }
    }
}
