/*
 * Applies the same settings from every constructor: JavaScript and DOM storage on, pages laid out
 * at their viewport width and zoomed out to fit, and UTF-8 as the default text encoding.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView with JavaScript and DOM storage on, scaled to the screen width.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        // Delegates to the two-argument constructor, so init runs exactly once on this path too.
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The wide viewport honours a page's viewport tag, and overview mode then zooms out so the
        // page's width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
