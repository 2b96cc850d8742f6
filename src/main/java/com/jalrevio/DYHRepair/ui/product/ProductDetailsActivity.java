/*
 * Shows one product's detail screen: it reads the product id from the launching intent, posts a
 * detail request, and on success fills a square banner, the name, a styled price and the collect
 * state, then builds a three-tab pager of intro, parameters and comments. Each of the four network
 * calls has the same shape: a Volley StringRequest carrying the cookie header and form params,
 * whose response string goes to a ParseDataHandler with mHandler; its callback parses in
 * executeParseData and updates views in onResult. The collect field holds the last
 * server-confirmed collect state, and updateCollectToView redraws from it. The cart badge
 * refreshes on every onResume and on each UpdateCartNumEvent, while app-bar scrolling fades the
 * toolbar and status-bar placeholder.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event_new.BackTopEvent;
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.info.ProductDetail;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.cart.CartActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ScreenUtil;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.BannerView;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailsActivity extends BaseActivity {
    /**
     * Tab titles, whose length is the pager's page count; index order must match the switch in
     * ProductDetailsAdapter.getItem and the order values are added to the list in setDataToView.
     */
    private static final String[] TAB_CONTENT = {"商品介绍", "属性参数", "商品评论"};

    /**
     * Sent as "productId" by the detail, collect and cancel requests, and passed as the comment
     * tab's argument; taken from the "product_id" extra, falling back to "dealer_product_id".
     */
    private String productId;

    private AppBarLayout vAppBarLayout;
    private Toolbar vRequestToolBar;
    private View vRequesyLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    private View vStatusBarView;

    private TextView vCollect;
    private TextView vCartNumText;
    private ImageView vCollectImage;
    private View vBackTop;

    /**
     * Null until the detail request succeeds, which the add-to-cart click relies on to ignore taps
     * before loading.
     */
    private ProductDetail detail;
    /**
     * "1" means collected; any other value, including null before the detail loads, shows the
     * uncollected state and makes a tap send the collect request.
     */
    private String collect;

    private BannerView vBannerView;
    private TextView vProductName;
    private TextView vProductPrice;

    private ViewPager vViewpager;
    private TabLayout vTabLayout;
    /**
     * Fragment cache indexed by tab position, filled lazily by the adapter; its size of 3 matches
     * TAB_CONTENT.
     */
    private Fragment[] mFragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag lets the layout draw beneath the status bar; the
        // status_bar_view placeholders sized in initView fill that space.
        super.onCreate(savedInstanceState);
        //状态栏透明
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_product_details);
        initToolBar("商品详情", "", R.color.white);
        // initView must run before setListener because the listeners attach to views looked up
        // there; the detail request goes last, once those views exist.
        initView();
        setListener();
        getProductInfoRequest();
    }

    @Override
    protected void initView() {
        productId = getIntent().getStringExtra("product_id");
        // The sku lists open the details with the dealer's product id.
        if (productId == null) {
            productId = getIntent().getStringExtra("dealer_product_id");
        }
        //设置状态栏占位高度
        int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        // The placeholder takes the status bar's height so the content below starts under the
        // translucent bar.
        vStatusBarView = findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams params = vStatusBarView.getLayoutParams();
        params.height = statusBarHeight;
        vStatusBarView.setLayoutParams(params);
        params = findViewById(R.id.status_bar_view2).getLayoutParams();
        params.height = statusBarHeight;

        vRequesyLayout = findViewById(R.id.layout_request);
        vStatusSwitchLayout = ((StatusSwitchLayout) findViewById(R.id.status_layout));
        View mContentView = findViewById(R.id.layout_content);
        // The switch layout toggles between request, content and failure states; it needs the
        // content view registered before showContentLayout is called in setDataToView.
        vStatusSwitchLayout.setContentView(mContentView);

        vAppBarLayout = findViewById(R.id.layout_app_bar);
        vViewpager = ((ViewPager) findViewById(R.id.viewpager));
        vTabLayout = findViewById(R.id.tablayout);
        // Tab titles appear only once setDataToView sets the adapter, since they come from its
        // getPageTitle.
        vTabLayout.setupWithViewPager(vViewpager);

        vRequestToolBar = findViewById(R.id.toolbar_request);
        vRequestToolBar.setTitle(R.string.product_details);
        //设置菜单
        setSupportActionBar(vRequestToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);

        vBannerView = findViewById(R.id.bannerview);
        // Height equals width, so the banner is square: with a width of 1080 it is 1080 by 1080.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 1.0f));
        vBannerView.setLayoutParams(params2);

        vProductName = findViewById(R.id.tv_product_name);
        vProductPrice = findViewById(R.id.tv_product_price);

        vCartNumText = findViewById(R.id.tv_cart_num);
        vCollectImage = findViewById(R.id.iv_collect);
        vCollect = findViewById(R.id.tv_collect);

        vBackTop = findViewById(R.id.iv_back_top);
    }

    @Override
    protected void setListener() {
        vAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // The offset i is zero when the app bar is fully expanded and grows negative as it
                // collapses, so v runs from 0 to 1: with a range of 600 and i = -300, v is 0.5.
                float v = Math.abs(i) * 1.0f / totalScrollRange;
                vToolbar.setBackgroundColor(Utils.colorTransparenToWhite(v));
                vToolbar.setTitleTextColor(Utils.colorTransparenToBlack(v));
                // Below halfway the placeholder fades in twice as fast, so v = 0.25 gives alpha
                // 0.5; from v = 0.5 on, alpha equals v.
                vStatusBarView.setAlpha(v < 0.5f ? v * 2 : v);
            }
        });

        findViewById(R.id.layout_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCollect();
            }
        });

        findViewById(R.id.layout_skip_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CartActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.tv_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the id reported in the loaded detail, not the productId read
                // from the intent.
                if (detail != null) {
                    Intent intent = new Intent(mContext, AddProductToCartDialogActivity.class);
                    intent.putExtra("product_id", detail.getProductId());
                    startActivityNoAnim(intent);
                }
            }
        });

        // Tapping the failure view retries: it shows the request state again and re-sends the
        // detail request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductInfoRequest();
            }
        });
        vBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcast on the default EventBus with isClick set; the same event type, with
                // isShow, drives this button's visibility in onBackTopEvent.
                BackTopEvent backTopEvent = new BackTopEvent();
                backTopEvent.isClick = true;
                EventBus.getDefault().post(backTopEvent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume keeps the badge current after returning from CartActivity or
        // the add-to-cart dialog.
        getCartNumRequest();
    }

    /**
     * Picks the request from the current state; the state itself flips only after the server
     * answers with result code "1".
     */
    private void switchCollect() {
        if (TextUtils.equals(collect, "1")) {
            cancelCollectProductRequest();
        } else {
            collectProductRequest();
        }
    }

    private void updateCollectToView() {
        if (TextUtils.equals("1", collect)) {
            vCollectImage.setImageResource(R.mipmap.icon_sc_check);
            vCollect.setText("已收藏");
            vCollect.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            vCollectImage.setImageResource(R.mipmap.icon_sc_uncheck);
            vCollect.setText("收藏");
            vCollect.setTextColor(getResources().getColor(R.color.font_color_666));
        }
    }

    /**
     * The parameter shadows the field and is stored first so the add-to-cart click can use it.
     * Also hides the request layout, shows the content state and makes vToolbar the action bar,
     * the toolbar the offset listener fades.
     */
    private void setDataToView(ProductDetail detail) {
        this.detail = detail;
        vRequesyLayout.setVisibility(View.GONE);
        vStatusSwitchLayout.showContentLayout();

        setSupportActionBar(vToolbar);
        vBannerView.setImagesUrl(detail.getProductImages());
        vProductName.setText(detail.getProductName());
        collect = detail.getIsCollected();
        updateCollectToView();


        // Two decimals with US symbols keep the separator a '.', which the span indices below look
        // for. Example: "12.5" becomes "￥12.50", styled as [0,1) "￥" style1, [1,3) "12" style2,
        // [3,6) ".50" style1.
        String productPrice = "￥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(NumFormatUtils.stringToDouble(detail.getProductPrice()));
        SpannableString spannableString = new SpannableString(productPrice);
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, productPrice.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), productPrice.indexOf("."), productPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vProductPrice.setText(spannableString, TextView.BufferType.SPANNABLE);

        // Order must match the adapter's positions: intro feeds the web fragment at 0, properties
        // the params fragment at 1, and productId the comment fragment at 2.
        ArrayList<Object> list = new ArrayList<>();
        list.add(detail.getProductIntro());
        list.add(detail.getProperties());
        list.add(productId);

        // A new adapter is built on each successful load; the fragments it returns come from the
        // activity-level mFragments cache.
        ProductDetailsAdapter productDetailsAdapter = new ProductDetailsAdapter(getSupportFragmentManager(), list);
        vViewpager.setAdapter(productDetailsAdapter);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBackTopEvent(BackTopEvent backTopEvent) {
        // isShow on the event decides whether the back-to-top button is shown.
        vBackTop.setVisibility(backTopEvent.isShow ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void setCartNum(UpdateCartNumEvent updateCartNumEvent) {
        // Delegates to the String overload, which applies the badge rules.
        setCartNum(updateCartNumEvent.cartNum);
    }

    private void setCartNum(String num) {
        // A positive count shows the badge, and above 99 its text becomes the cart_num_large
        // string; otherwise the badge turns INVISIBLE, which keeps its layout space.
        if (NumFormatUtils.stringToInt(num) > 0) {
            vCartNumText.setVisibility(View.VISIBLE);
            vCartNumText.setText(num);
            if (NumFormatUtils.stringToInt(num) > 99) {
                vCartNumText.setText(getResources().getString(R.string.cart_num_large));
            }
        } else {
            vCartNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取商品信息
     */
    private void getProductInfoRequest() {
        // Loads the product detail; success fills the screen, and any failure switches to the
        // failure layout, whose click retries.
        String url = HttpHelper.HTTP_URL + "/app/product/detail";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("productId", productId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(s, BaseResponseData.class);
                        // Only result code "1" gets a parsed ProductDetail payload; other codes
                        // leave the response object unset and reach handlerException in onResult.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseProductDetails(s));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            ProductDetail detail = (ProductDetail) data.getResponseObject();
                            setDataToView(detail);
                        } else {
                            handlerException(data);
                            // Showing the failure layout after handlerException lets the user
                            // retry by tapping it.
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error also ends in the failure layout so the retry click works.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(arrayMap));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 获取购物车数量
     */
    private void getCartNumRequest() {
        // Fetches the cart count; the param map is empty, so only what Utils.getParams adds is
        // sent.
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/count";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(s, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseProductCartNum(s));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            String cartRes = (String) data.getResponseObject();
                            // The same badge rules as setCartNum: shown when positive,
                            // cart_num_large above 99, otherwise INVISIBLE.
                            if (NumFormatUtils.stringToInt(cartRes) > 0) {
                                vCartNumText.setVisibility(View.VISIBLE);
                                vCartNumText.setText(cartRes);
                                if (NumFormatUtils.stringToInt(cartRes) > 99) {
                                    vCartNumText.setText(getResources().getString(R.string.cart_num_large));
                                }
                            } else {
                                vCartNumText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // On a non-"1" result code the badge is left as it was.
                            handlerException(data);
                        }
                    }
                });
                handler.start();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(arrayMap));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 收藏商品
     */
    private void collectProductRequest() {
        // The progress dialog is dismissed in both onResult and the error listener, so it closes
        // on every outcome.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/product/collect";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("productId", productId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(s, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        if ("1".equals(data.getResultCode())) {
                            // The local state becomes "1" only after the server confirms; on
                            // failure it and the view stay unchanged.
                            collect = "1";
                            updateCollectToView();
                        } else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(arrayMap));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 取消收藏商品
     */
    private void cancelCollectProductRequest() {
        // Mirrors collectProductRequest but posts to cancelCollection and sets the state to "0" on
        // success.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/product/cancelCollection";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("productId", productId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(s, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        if ("1".equals(data.getResultCode())) {
                            // Set only on result code "1"; on failure the view keeps showing
                            // collected.
                            collect = "0";
                            updateCollectToView();
                        } else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(arrayMap));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Builds each tab's fragment from the list passed by setDataToView, whose order must match
     * positions 0 to 2.
     */
    private class ProductDetailsAdapter extends FragmentPagerAdapter {
        private List<Object> list;

        ProductDetailsAdapter(FragmentManager fm, List<Object> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // The cache lives on the activity, so each position gets one fragment instance that
            // later calls reuse instead of rebuilding.
            Fragment fragment = ProductDetailsActivity.this.mFragments[position];
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = ProductWebViewFragment.newInstance(list.get(position));
                        break;
                    case 1:
                        fragment = ProductParamsFragment.newInstance(list.get(position));
                        break;
                    case 2:
                        fragment = ProductCommentFragment.newInstance(list.get(position));
                        break;
                }
                // Stores the new fragment so later calls for this position return the same
                // instance.
                ProductDetailsActivity.this.mFragments[position] = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from TAB_CONTENT, so it must stay in step with mFragments' size
            // and the switch cases.
            return ProductDetailsActivity.TAB_CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ProductDetailsActivity.TAB_CONTENT[position];
        }
    }
}
