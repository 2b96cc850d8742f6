/*
 * Shows a product's detail body inside a WebView that loads a bundled HTML page, which pulls the
 * body text through a JavaScript bridge named "product". While the scroll view moves, the fragment
 * posts a BackTopEvent whose isShow flag says whether the content has left the top. It also
 * listens for BackTopEvent and, when isClick is set, scrolls back to the top. It registers on
 * EventBus in onCreateView and unregisters in onDestroy.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.net.http.SslError;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.event_new.BackTopEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * class:
 * 商品详情的web界面显示
 */

public class ProductWebViewFragment extends BaseFragment {
    private WebView vWebView;
    private String body;
    private NestedScrollView vScrollView;
    /**
     * One event object is reused for every scroll post, and only its isShow flag is changed here.
     */
    private BackTopEvent event = new BackTopEvent();

    /**
     * The argument is cast to String, so a body of any other type throws ClassCastException, while
     * a null body passes and reaches the page as null.
     */
    public static ProductWebViewFragment newInstance(Object body){
        ProductWebViewFragment productWebViewFragment = new ProductWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("body", (String) body);
        productWebViewFragment.setArguments(bundle);
        return productWebViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        // The inflated view is kept when the view is recreated, so the views and listeners are set
        // up only once.
        if(mContentView == null){
            mContentView = inflater.inflate(R.layout.fragment_web ,container , false);
            initView();
            setListener();
        }
        // A reused view may still be attached to its previous container, and detaching it avoids
        // the exception thrown when a view is added to a second parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if(parent != null){
            parent.removeView(mContentView);
        }
        // This is guarded because onCreateView can run several times and EventBus rejects
        // registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        body = getArguments().getString("body");
        vWebView = (WebView) mContentView.findViewById(R.id.webView);
        vScrollView = (NestedScrollView) mContentView.findViewById(R.id.scrollView);
        WebSettings settings = vWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        // The bridge is added before the asset page loads so that the page's script can call
        // product.getBody().
        vWebView.addJavascriptInterface(new MyJavaScriptInterface(), "product");
        vWebView.loadUrl("file:///android_asset/product_detail_webview.html");
        vWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of letting it proceed.
                handler.cancel();
            }
        });
    }



    @Override
    protected void setListener() {
        vScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e("@@","scrollY: " + scrollY);
                // A scrollY of 0 means the content is at its top, so isShow is false, and any
                // other offset sets it true. An event is posted on every scroll change, not only
                // when the state flips.
                if(scrollY == 0){
                    event.isShow = false;
                    EventBus.getDefault().post(event);
                }else{
                    event.isShow = true;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * POSTING runs this on the poster's thread. The fragment also receives the events it posts
     * itself, but they act here only when isClick is true.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBackTopEvent(BackTopEvent event){
        if(event.isClick){
            vScrollView.fullScroll(View.FOCUS_UP);
            // Nested scrolling is turned off while jumping to the top and turned back on 500 ms
            // later through mHandler.
            vScrollView.setNestedScrollingEnabled(false);  //禁止嵌套滑动
            vScrollView.smoothScrollTo(0 ,-1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vScrollView.setNestedScrollingEnabled(true);    //重新设置为滚动
                }
            },500);

        }
    }

    @Override
    public void onDestroy() {
        // Calls the page's playPause function through mHandler, before the fragment unregisters
        // from EventBus.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                vWebView.loadUrl("javascript:playPause()");
            }
        });
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private class MyJavaScriptInterface {

        /**
         * Page script calls this on a WebView thread, and it returns the body read from the
         * arguments in initView.
         */
        @JavascriptInterface
        public String getBody() {
            return body;
        }

    }

}
