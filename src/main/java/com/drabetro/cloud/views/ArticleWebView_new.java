/*
 * A WebView for a detail page's HTML that remembers the base URL and markup it last loaded.
 * refreshContent can show them again after the view has navigated away, and release stops loading
 * and drops them before the view is destroyed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.webview.BaseWebView;

/**
 * The web view of a detail page's HTML: keeps the content it shows, so it can show it again.
 */
public class ArticleWebView_new extends BaseWebView {

    /**
     * Both are null until loadContent runs and again after release; refreshContent does nothing
     * while html is null.
     */
    private String baseUrl;
    private String html;

    public ArticleWebView_new(Context context) {
        this(context, null);
    }

    public ArticleWebView_new(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setSupportZoom(false);
    }

    /** Shows html, with its relative links resolved against baseUrl. */
    public void loadContent(String baseUrl, String html) {
        this.baseUrl = baseUrl;
        this.html = html;
        // The fields are stored first, so a refresh repeats exactly this call. A null baseUrl is
        // kept too, as loadHtml passes it.
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", "about:blank");
    }

    public void loadHtmlWithBase(String baseUrl, String html) {
        loadContent(baseUrl, html);
    }

    public void loadHtml(String html) {
        loadContent(null, html);
    }

    /** Shows the last content again (e.g. after a page of a link was opened in it). */
    public void refreshContent() {
        if (html != null) {
            loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", "about:blank");
        }
    }

    /** Stops loading and forgets the content, before the view is destroyed. */
    public void release() {
        stopLoading();
        html = null;
        baseUrl = null;
        removeAllViews();
    }
}
