/*
 * A WebView page whose content comes from the "url" argument or from an entity's url or inline
 * HTML. initData resolves the url, initView wires the JS bridge and the clients, and afterViewInit
 * loads the page. While pages load, the WebViewClient reports share state to the listener, hiding
 * it on start and offering a ShareEntity on finish. Reading points are requested once. share() and
 * the share state use the same shareEntity rule: the entity first, else the current http page.
 */
package com.drabetro.cloud.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.bridge.JsBridge;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.webview.BaseWebView;
import com.drabetro.fszx.R;

/**
 * A web page: arguments url, or entity (a NewsDetailEntity whose content is shown when
 * isLinkContent is set), siteid, appid and isCountIntegarl (reading earns points). Its links stay
 * in it; cloudjs:// commands go to the JS bridge.
 */
public class LinkFragment extends BaseFragment {

    /** Hears when the page's history changes (e.g. to show a close button). */
    public interface ChangeViewListener {
        void changeView();
    }

    /** Hears whether the page shown can be shared, and what. */
    public interface LinkViewChangeListener {
        void onShareStateChanged(boolean isVisible, ShareEntity entity);
    }

    private BaseWebView webView;
    private ProgressBar progressBar;
    private JsBridge jsBridge;
    private LinkViewChangeListener linkViewChangeListener;
    private String url;
    private NewsDetailEntity entity;
    private boolean countIntegral;
    /**
     * Keeps the points call to one per fragment instance, although onPageFinished fires for every
     * page and redirect.
     */
    private boolean integralCounted;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An empty Bundle stands in for missing arguments, so the reads below just return null or
        // false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        url = args.getString("url");
        entity = (NewsDetailEntity) args.getSerializable("entity");
        countIntegral = args.getBoolean("isCountIntegarl", false);
        // The entity's url is used only when no "url" argument was given.
        if (StringUtils.isEmpty(url) && entity != null) {
            url = entity.getUrl();
        }
    }

    @Override
    protected void initView(View view) {
        webView = findView(view, R.id.link_webview);
        progressBar = findView(view, R.id.link_progress);
        // The bridge gets "" rather than null when no url was resolved.
        jsBridge = new JsBridge(getActivity(), webView, url == null ? "" : url);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and reappears when the next page starts reporting progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // With isLinkContent and non-empty content, the HTML is loaded with url as its base, so
        // relative links resolve against it. Otherwise the url is loaded, and with neither the
        // view stays blank.
        if (args.getBoolean("isLinkContent") && entity != null && !StringUtils.isEmpty(entity.getContent())) {
            webView.loadDataWithBaseURL(url, entity.getContent(), "text/html", "UTF-8", null);
        } else if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Despite its name, this takes the LinkViewChangeListener that receives share state.
     */
    public void setChangeViewListener(LinkViewChangeListener listener) {
        linkViewChangeListener = listener;
    }

    /** Leaves the page, so that its sound and video stop. */
    public void reloadWebView() {
        if (webView != null) {
            // Replacing the page with about:blank unloads the current one.
            webView.loadUrl("about:blank");
        }
    }

    /** Shares the content given in entity, else the page shown. */
    public void share() {
        ShareEntity share = shareEntity();
        if (share != null) {
            // Empty content is replaced by a single space, so some non-empty text is always
            // passed.
            ShareSDKUtils.showShare(getActivity(), false, null, StringUtils.isEmpty(share.getContent()) ? " " : share.getContent(),
                    share.getUrl(), share.getImage(), share.getTitle());
        }
    }

    private ShareEntity shareEntity() {
        // When an entity is set, it wins for every page navigated to. Its share_url falls back to
        // the resolved url.
        if (entity != null) {
            return new ShareEntity(entity.getTitle(), entity.getSummary(),
                    StringUtils.isEmpty(entity.getShare_url()) ? url : entity.getShare_url(), entity.getShare_image());
        }
        // Only urls starting with "http" (which includes https) qualify; about:blank or data pages
        // give null, so nothing is shared or offered.
        if (webView == null || StringUtils.isEmpty(webView.getUrl()) || !webView.getUrl().startsWith("http")) {
            return null;
        }
        // The page title serves as both title and content, and no image is given.
        return new ShareEntity(webView.getTitle(), webView.getTitle(), webView.getUrl(), null);
    }

    private class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge commands are consumed first; every other url is loaded in this same WebView
            // and true is returned, so nothing opens outside it.
            if (jsBridge.handleUrl(url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sharing is withdrawn while a new page loads, until onPageFinished offers it again.
            if (linkViewChangeListener != null) {
                linkViewChangeListener.onShareStateChanged(false, null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (changeViewByLink != null) {
                changeViewByLink.changeView();
            }
            ShareEntity share = shareEntity();
            if (linkViewChangeListener != null && share != null) {
                linkViewChangeListener.onShareStateChanged(true, share);
            }
            // Checked on every finished page, but integralCounted is set before the call, so
            // points are requested at most once; a detached fragment skips it.
            if (countIntegral && !integralCounted && getActivity() != null) {
                integralCounted = true;
                ActivityUtils.getIntegarl(getActivity(), "SYS_READ");
            }
        }
    }
}
