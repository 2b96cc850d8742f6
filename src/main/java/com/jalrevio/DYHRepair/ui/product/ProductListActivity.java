/*
 * Shows a paged two-column grid of spare-part products, filtered by brand and by category, plus a
 * badge with the shopping cart count. onCreate wires the views, then starts the first-page product
 * query and the cart count query. A swipe refresh, a tap on the failure layout, or a filter
 * confirm or reset re-runs the first-page query, while the list's auto load-more appends later
 * pages. The filter ids mCategoryId and mBrandId are shared by both product queries. Each reply is
 * parsed in a ParseDataHandler callback, where result code "1" means success.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.info.Product;
import com.jalrevio.DYHRepair.info.ProductBrand;
import com.jalrevio.DYHRepair.info.ProductType;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.cart.CartActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.SelectProductBrandPopWindow;
import com.jalrevio.DYHRepair.widget.SelectProductTypePopwindow;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListActivity extends BaseActivity {


    /**
     * Sent as "limit" with each product query; a reply with fewer items than this is taken as the
     * last page and turns load-more off.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private TextView vCartNumText;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Created on the first successful product reply and reused after that; it is null until then,
     * which the error paths check before reading its row count.
     */
    private ProductAdapter adapter;

    private View vBrandLayout;
    private TextView vBrand;
    private TextView vBrandIcon;
    /**
     * Built on the first tap of the brand row once the brand list has loaded, then kept and
     * toggled on later taps.
     */
    private SelectProductBrandPopWindow mBrandPop;

    private View vTypeLayout;
    private TextView vType;
    private TextView vTypeIcon;
    private SelectProductTypePopwindow mTypePop;

    /**
     * Sent as categoryIds and brandIds; an empty string means no filter, which is what each
     * popup's reset restores.
     */
    private String mCategoryId = "";
    private String mBrandId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initToolBar("配件商城", "", R.color.white);
        initView();
        setListener();

        // The two queries are independent; the grid and the badge each update from their own
        // reply.
        getProductListRequest();
        getCartNumRequest();
    }

    @Override
    protected void initView() {
        vCartNumText = (TextView) findViewById(R.id.tv_cart_num);

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // Registers the swipe layout as the content that the status layout hides or shows when it
        // switches between request, content, no-data and failure states.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull-to-refresh is handled by the SwipeRefreshLayout, so the list's own pull refresh is
        // off and its onRefresh below stays empty; only auto load-more is kept.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        //品牌，类型
        vBrandLayout = findViewById(R.id.layout_brand);
        vBrand = (TextView) findViewById(R.id.tv_brand);
        vBrandIcon = (TextView) findViewById(R.id.tv_brand_icon);
        vTypeLayout = findViewById(R.id.layout_type);
        vType = (TextView) findViewById(R.id.tv_type);
        vTypeIcon = (TextView) findViewById(R.id.tv_type_icon);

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

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the request state first so the failure screen is covered while the
                // retry runs.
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
                // Called by the list when it reaches the end while load-more is enabled; each
                // product reply decides whether load-more stays enabled.
                getMoreProductListRequest();
            }
        });

        vBrandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one filter popup is open at a time, so opening the brand popup first closes
                // the type popup.
                if (mTypePop != null && mTypePop.isShowing()) {
                    mTypePop.dismiss();
                }

                // Once the popup is built, a tap toggles it and highlights the row, and the
                // popup's dismiss listener undoes the highlight. Before that, the tap fetches the
                // brand list, and that fetch builds and shows the popup.
                if (mBrandPop != null) {
                    if (mBrandPop.isShowing()) {
                        mBrandPop.dismiss();
                    } else {
                        vBrand.setTextColor(getResources().getColor(R.color.main_color));
                        vBrandIcon.setTextColor(getResources().getColor(R.color.main_color));
                        vBrandIcon.setText("▲");
                        mBrandPop.showAsDropDown(vBrandLayout);
                    }
                } else {
                    // mBrandPop stays null if this fetch fails, so the next tap tries again.
                    getProductBrandListRequest();
                }
            }
        });

        vTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the brand handler with the roles swapped: closes the brand popup, then
                // toggles the type popup or fetches the categories that build it.
                if (mBrandPop != null && mBrandPop.isShowing()) {
                    mBrandPop.dismiss();
                }

                if (mTypePop != null) {
                    if (mTypePop.isShowing()) {
                        mTypePop.dismiss();
                    } else {
                        vType.setTextColor(getResources().getColor(R.color.main_color));
                        vTypeIcon.setTextColor(getResources().getColor(R.color.main_color));
                        vTypeIcon.setText("▲");
                        mTypePop.showAsDropDown(vBrandLayout);
                    }
                } else {
                    getProductTypeRequest();
                }
            }
        });

        // Opens CartActivity; the badge is refreshed later through the UpdateCartNumEvent
        // subscriber below.
        findViewById(R.id.layout_skip_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CartActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchProductActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, and re-reads the count from the server
     * instead of adjusting it locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCartNum(UpdateCartNumEvent event) {
        getCartNumRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitOrderSuccess(CommitOrderSuccessEvent event) {
        // Adjusts the badge locally: the number it shows minus the products just ordered. For
        // example a badge of "5" after committing 3 products gives 2, and committing 5 gives 0,
        // which hides the badge.
        int currectNum = NumFormatUtils.stringToInt(vCartNumText.getText().toString()) - event.commitProductCount;
        if (currectNum > 0) {
            vCartNumText.setVisibility(View.VISIBLE);
            vCartNumText.setText(currectNum + "");
            // Above 99 the number is replaced by the cart_num_large string.
            if (currectNum > 99) {
                vCartNumText.setText(getResources().getString(R.string.cart_num_large));
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            vCartNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示品牌弹窗
     */
    private void showBrandPopWindow(List<ProductBrand> list) {
        // The listener ties the popup to the query: a confirm stores the chosen brand id, a reset
        // clears it, and either one reloads from the first page.
        mBrandPop = new SelectProductBrandPopWindow(mContext, new SelectProductBrandPopWindow.OnPopClickListener() {
            @Override
            public void onConfirm(String brandId) {
                mBrandId = brandId;
                // Shows the request state so the old grid is covered while the filtered page
                // loads.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }

            @Override
            public void onReset() {
                mBrandId = "";
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }

            // Blocks taps on the brand row while the popup animates; onAnimationEnd is also what
            // re-enables the row after getProductBrandListRequest disabled it for the fetch.
            @Override
            public void onAnimationStart() {
                vBrandLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd() {
                vBrandLayout.setEnabled(true);
            }
        });
        // Restores the normal colour and the down arrow each time the popup closes, whatever
        // closed it.
        mBrandPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vBrand.setTextColor(getResources().getColor(R.color.font_color_333));
                vBrandIcon.setTextColor(getResources().getColor(R.color.font_color_333));
                vBrandIcon.setText("▼");
            }
        });

        mBrandPop.setDataToView(list);
        // Style 0 turns off PopupWindow's own show and hide animation.
        mBrandPop.setAnimationStyle(0);
        // The popup is shown as soon as it is created, so the row is highlighted here just as the
        // tap handler does for later openings.
        vBrand.setTextColor(getResources().getColor(R.color.main_color));
        vBrandIcon.setTextColor(getResources().getColor(R.color.main_color));
        vBrandIcon.setText("▲");

        mBrandPop.showAsDropDown(vBrandLayout);
    }

    /**
     * 显示类型弹窗
     */
    private void showTypePopWindow(List<ProductType> list) {
        // Same wiring as the brand popup, but confirm and reset set or clear the category filter
        // in mCategoryId.
        mTypePop = new SelectProductTypePopwindow(mContext, new SelectProductTypePopwindow.OnPopClickListener() {
            @Override
            public void onConfirm(String categoryId) {
                mCategoryId = categoryId;
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }

            @Override
            public void onReset() {
                mCategoryId = "";
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }

            @Override
            public void onAnimationStart() {
                // Disables and then re-enables the type row around the popup animation, which also
                // ends the disabled state set by getProductTypeRequest.
                vTypeLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd() {
                vTypeLayout.setEnabled(true);
            }
        });
        mTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vType.setTextColor(getResources().getColor(R.color.font_color_333));
                vTypeIcon.setTextColor(getResources().getColor(R.color.font_color_333));
                vTypeIcon.setText("▼");
            }
        });

        mTypePop.setDataToView(list);
        mTypePop.setAnimationStyle(0);
        vType.setTextColor(getResources().getColor(R.color.main_color));
        vTypeIcon.setTextColor(getResources().getColor(R.color.main_color));
        vTypeIcon.setText("▲");

        mTypePop.showAsDropDown(vBrandLayout);
    }

    /**
     * Loads page 1 with the current filters and replaces the grid's data. It runs at start, on
     * swipe refresh, on retry and after any filter change.
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> params = new ArrayMap<>();
        params.put("categoryIds", mCategoryId);
        params.put("brandIds", mBrandId);
        // "offset" carries a page number starting at 1, not an item index;
        // getMoreProductListRequest computes later pages.
        params.put("offset", "1");
        params.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest request = null;
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonString) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                        // The product list is parsed only for result code "1"; for any other code
                        // the response object stays unset, and onResult takes the error branch
                        // without reading it.
                        if ("1".equals(responseData.getResultCode())) {
                            List<Product> list = JsonUtil.parseProductList(jsonString);
                            responseData.setResponseObject(list);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Stops the swipe spinner on every reply, success or not, because a swipe
                        // may have started this query.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(responseData.getResultCode())) {
                            List<Product> list = (List<Product>) responseData.getResponseObject();
                            // The first reply creates and attaches the adapter; later replies swap
                            // its list so the list view keeps the same adapter.
                            if (adapter == null) {
                                adapter = new ProductAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(list);
                            }

                            // A short page means there is no more data. For example, 7 products
                            // hide the load-more footer, while exactly 10 keep it, even if the
                            // next page then comes back empty.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }

                            // An empty first page shows the no-data layout with the no_product
                            // text set in initView.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(responseData);
                            // If rows are already shown, a failed reload keeps them visible and
                            // only reports the error; the failure screen appears only when there
                            // is nothing to show.
                            if (adapter == null || adapter.getCount() == 0)
                                vStatusSwitchLayout.showFailureLayout();
                            else
                                vStatusSwitchLayout.showContentLayout();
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

                // A transport failure follows the same rule as a failed result code: shown rows
                // stay, otherwise the failure screen appears and retries when tapped.
                if (adapter == null || adapter.getCount() == 0)
                    vStatusSwitchLayout.showFailureLayout();
                else
                    vStatusSwitchLayout.showContentLayout();
            }
        });
        // Every request in this class sends the same headers, built from the application's stored
        // cookie, and carries the same tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/product/search";
        Map<String, String> params = new ArrayMap<>();
        params.put("categoryIds", mCategoryId);
        params.put("brandIds", mBrandId);
        // Derives the next page number from the rows shown. Each row holds two products, so rows
        // times two approximates the loaded count. For example, 10 products fill 5 rows, giving
        // 5*2/10+1 = 2, and 20 products fill 10 rows, giving 3. With an odd count the row count
        // rounds up: 15 products make 8 rows, giving 16/10+1 = 2.
        params.put("offset", ((adapter.getCount() * 2 / DEFAULT_PAGE_SIZE) + 1) + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest request = null;
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonString) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            List<Product> list = JsonUtil.parseProductList(jsonString);
                            responseData.setResponseObject(list);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Ends the load-more state on every reply so the list can ask again.
                        vListView.stopLoadMore();
                        if ("1".equals(responseData.getResultCode())) {
                            List<Product> list = (List<Product>) responseData.getResponseObject();
                            if (adapter != null) {
                                // Appends to the adapter's current list instead of replacing it;
                                // the short-page rule then decides whether more can be loaded.
                                adapter.addMoreData(list);
                            }

                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            // On failure the loaded rows stay, the footer state is left unchanged,
                            // and only the error is reported.
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    private void getProductBrandListRequest() {
        // Shows a progress dialog and disables the brand row so that repeated taps cannot start a
        // second fetch while this one runs.
        showProgressDialog(R.string.wait_moment);
        vBrandLayout.setEnabled(false);
        String url = HttpHelper.HTTP_URL + "/app/product/brand";
        // The brand query sends an empty parameter map; only the common headers go with it.
        ArrayMap<String, String> params = new ArrayMap<>();
        StringRequest request = null;
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonString) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            List<ProductBrand> list = JsonUtil.parseProductBrand(jsonString);
                            responseData.setResponseObject(list);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())) {
                            List<ProductBrand> list = (List<ProductBrand>) responseData.getResponseObject();
                            // On success the popup is built, shown and cached; the row stays
                            // disabled here until the popup's animation callbacks enable it.
                            showBrandPopWindow(list);
                        } else {
                            handlerException(responseData);
                            // Only the failure paths re-enable the row directly, so that the next
                            // tap can retry.
                            vBrandLayout.setEnabled(true);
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
                vBrandLayout.setEnabled(true);
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Same flow as getProductBrandListRequest, but it loads product categories and builds the type
     * popup on success.
     */
    private void getProductTypeRequest() {
        showProgressDialog(R.string.wait_moment);
        vTypeLayout.setEnabled(false);
        String url = HttpHelper.HTTP_URL + "/app/product/category";
        ArrayMap<String, String> params = new ArrayMap<>();
        StringRequest request = null;
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonString) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            List<ProductType> list = JsonUtil.parseProductType(jsonString);
                            responseData.setResponseObject(list);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())) {
                            List<ProductType> list = (List<ProductType>) responseData.getResponseObject();
                            showTypePopWindow(list);
                        } else {
                            handlerException(responseData);
                            vTypeLayout.setEnabled(true);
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
                vTypeLayout.setEnabled(true);
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Fetches the cart item count for the badge. It sends no filters and does not touch the status
     * layout, so a failure only shows the network error message.
     */
    private void getCartNumRequest() {
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/count";
        ArrayMap<String, String> params = new ArrayMap<>();
        StringRequest request = null;
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonString) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            String cartNum = JsonUtil.parseProductCartNum(jsonString);
                            responseData.setResponseObject(cartNum);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            String cartNum = (String) responseData.getResponseObject();

                            // The count arrives as a string: 0 hides the badge, 1 to 99 show the
                            // number, and 150, for example, shows the cart_num_large text instead.
                            if (NumFormatUtils.stringToInt(cartNum) > 0) {
                                vCartNumText.setVisibility(View.VISIBLE);
                                vCartNumText.setText(cartNum);
                                if (NumFormatUtils.stringToInt(cartNum) > 99) {
                                    vCartNumText.setText(getResources().getString(R.string.cart_num_large));
                                }
                            } else {
                                vCartNumText.setVisibility(View.INVISIBLE);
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
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }


    /**
     * Puts two products side by side in each list row: the item at 2*position on the left and the
     * one at 2*position+1 on the right.
     */
    private class ProductAdapter extends BaseAdapter {

        private List<Product> list;
        /**
         * A single square LayoutParams, Variable.WIDTH / 2 on each side, shared by every image
         * view.
         */
        private ViewGroup.LayoutParams lp;

        private ProductAdapter(List<Product> list) {
            this.list = list;
            int wighth = Variable.WIDTH / 2;
            lp = new RelativeLayout.LayoutParams(wighth, wighth);
        }

        @Override
        public int getCount() {
            if (list == null)
                return 0;
            // The row count is the product count halved and rounded up; for example, 5 products
            // give 2 + 1 = 3 rows, and the last row holds one product.
            return list.size() / 2 + list.size() % 2;
        }

        /**
         * Returns null here and 0 from getItemId; getView reads products straight from list by
         * position.
         */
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
            // The left product always exists because position is below getCount; the right one
            // exists only when the list has an item at 2*position+1.
            final Product product1 = list.get(position * 2);
            final Product product2;
            if (position * 2 + 1 < list.size()) {
                product2 = list.get(position * 2 + 1);
            } else {
                product2 = null;
            }

            View view;
            ViewHolder viewHolder;
            // A new row gets a ViewHolder stored as its tag; a recycled row reads the holder back
            // instead of looking up its views again.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.vProductName1.setText(product1.getProductName());
            viewHolder.vMoney1.setText(product1.getProductPrice());

            viewHolder.vImage1.setLayoutParams(lp);
            // Loads from OSSConfig.IMAGE_URL_PRE joined with the product's image path, showing the
            // default product image while loading and on error.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product1.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.image_product_default)
                    .placeholder(R.mipmap.image_product_default)
                    .into(viewHolder.vImage1);

            // Listeners are set on every bind so a recycled row never keeps the previous product's
            // id. The card opens the details screen, and the cart icon opens the add-to-cart
            // screen without animation.
            viewHolder.vItemView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("product_id", product1.getProductId());
                    startActivity(intent);
                }
            });
            viewHolder.vCartView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("product_id", product1.getProductId());
                    startActivityNoAnim(intent);
                }
            });

            // A row with no right product hides that card with INVISIBLE, which keeps its space in
            // the row. The visibility checks are needed because a recycled row may come from
            // either case.
            if (product2 == null) {
                if (viewHolder.vItemView2.getVisibility() == View.VISIBLE) {
                    viewHolder.vItemView2.setVisibility(View.INVISIBLE);
                }
            } else {
                if (viewHolder.vItemView2.getVisibility() == View.INVISIBLE) {
                    viewHolder.vItemView2.setVisibility(View.VISIBLE);
                }
                viewHolder.vProductName2.setText(product2.getProductName());
                viewHolder.vMoney2.setText(product2.getProductPrice());

                viewHolder.vImage2.setLayoutParams(lp);
                Glide.with((Context) mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + product2.getProductImage())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image_product_default)
                        .placeholder(R.mipmap.image_product_default)
                        .into(viewHolder.vImage2);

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

            return view;
        }

        /**
         * Replaces the backing list after a first-page reload and redraws.
         */
        public void notifySetDataChanged(List<Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends a later page to the existing list in place and redraws.
         */
        public void addMoreData(List<Product> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Holds the views of both cards in a row: suffix 1 for the left product, 2 for the right.
         */
        class ViewHolder {
            private View vItemView1;
            private ImageView vImage1;
            private TextView vProductName1;
            private TextView vMoney1;
            private View vCartView1;


            private View vItemView2;
            private ImageView vImage2;
            private TextView vProductName2;
            private TextView vMoney2;
            private View vCartView2;

            ViewHolder(View view) {
                vItemView1 = view.findViewById(R.id.layout_item1);
                vImage1 = (ImageView) view.findViewById(R.id.iv_image1);
                vProductName1 = (TextView) view.findViewById(R.id.tv_product_name1);
                vMoney1 = (TextView) view.findViewById(R.id.tv_money1);
                vCartView1 = view.findViewById(R.id.iv_cart1);


                vItemView2 = view.findViewById(R.id.layout_item2);
                vImage2 = (ImageView) view.findViewById(R.id.iv_image2);
                vProductName2 = (TextView) view.findViewById(R.id.tv_product_name2);
                vMoney2 = (TextView) view.findViewById(R.id.tv_money2);
                vCartView2 = view.findViewById(R.id.iv_cart2);
            }
        }
    }
}
