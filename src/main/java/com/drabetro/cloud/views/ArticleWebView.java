/*
 * Shows article HTML in a WebView that is always made visible and has zoom turned off. HTML
 * strings are loaded as UTF-8 with about:blank as the history URL, and setCollected switches the
 * page's collected state by running a JavaScript function inside it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.webview.BaseWebView;

public class ArticleWebView extends BaseWebView {
    public ArticleWebView(Context context) {
        this(context, null);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(VISIBLE);
        getSettings().setSupportZoom(false);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(VISIBLE);
        getSettings().setSupportZoom(false);
    }

    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", "about:blank");
    }

    public void loadHtmlWithBaseUrl(String baseUrl, String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", "about:blank");
    }

    public void setCollected(boolean isCollected) {
        if (isCollected) {
            // The javascript: URL runs inside the loaded page, so this only has an effect when
            // that page defines collected() and uncollect().
            loadUrl("javascript:collected()");
        } else {
            loadUrl("javascript:uncollect()");
        }
    }

    public void clearCacheAndHistory() {
        clearCache(true);
        clearHistory();
    }
}
