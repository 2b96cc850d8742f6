/*
 * WebView that forwards each scroll position change to an optional ScrollInterface listener once
 * the platform has handled it.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FoundWebView extends WebView {

    /**
     * Holds at most one listener; setting another replaces it.
     */
    ScrollInterface web;

    public interface ScrollInterface {
        /**
         * Receives the new and previous horizontal and vertical scroll positions, in the order
         * onScrollChanged supplies them.
         */
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    public FoundWebView(Context context) {
        super(context);
    }

    public FoundWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // web is null until setOnCustomScroolChangeListener is called, so any scroll before then
        // is not reported.
        if (web != null) {
            web.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface t) {
        this.web = t;
    }

}
