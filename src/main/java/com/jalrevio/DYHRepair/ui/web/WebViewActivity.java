/*
 * Titles the toolbar from the "title" extra and loads the "url" extra into a WebView with
 * JavaScript turned on.
 */
package com.jalrevio.DYHRepair.ui.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initToolBar(getIntent().getStringExtra("title"), "", R.color.white);
        WebView vWebView = findViewById(R.id.webView);
        vWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links the page follows load inside this WebView instead of
        // being handed to another app.
        vWebView.setWebViewClient(new WebViewClient());
        vWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
