/*
 * Hosts a web page in a LinkFragment under a title bar. The url, title and an integral-count flag
 * come from the launching intent, and the url and flag are handed to the fragment. Back presses,
 * from either the title button or the hardware key, first step back through the web view's history
 * and close the screen only when there is none. The fragment reports share data through
 * onShareStateChanged, which fills the share fields and reveals the share button.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class LinkActivity extends BaseFragmentActivity implements LinkFragment.ChangeViewListener, LinkFragment.LinkViewChangeListener {

    private TextView backButton;
    private TextView titleText;
    private ImageView shareButton;
    private RelativeLayout titleLayout;

    private FragmentManager fragmentManager;
    private LinkFragment linkFragment;
    private TextView closeText;
    private String url;
    private String title;
    /**
     * Read from the intent extra isCountIntegarl, defaulting to true when absent, and passed to
     * the fragment unchanged.
     */
    private boolean countIntegral;

    /**
     * Filled only by onShareStateChanged. showShareDialog sends them as they are, except that an
     * image StringUtils treats as empty is sent as an empty string.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImage;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Going back hides the share button, so it stays hidden until onShareStateChanged
                // shows it again.
                if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                    shareButton.setVisibility(View.INVISIBLE);
                    linkFragment.getWebView().goBack(); // 后退
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.iv_indicatorleft:
                showShareDialog();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            countIntegral = getIntent().getBooleanExtra("isCountIntegarl", true);
        }
        fragmentManager = getSupportFragmentManager();

    }

    @Override
    protected void initView() {

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        shareButton = (ImageView) findView(R.id.iv_indicatorleft);
        // The share button stays hidden and has no click listener until onShareStateChanged
        // receives visible share data.
        shareButton.setVisibility(View.INVISIBLE);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);
        titleText.setText(title);
        findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);

        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
    }

    @Override
    protected void afterViewInit() {

        // loadFragment must run first, because it creates linkFragment, which both listener
        // registrations need.
        loadFragment();
        linkFragment.setChangeViewListener(this);
        linkFragment.setChangeViewByLink(this);
    }

    // 当webView可以进行后退时,显示关闭按钮
    @Override
    public void changeView() {
        // The title width shrinks from 12 to 8 ems while the close button is shown, which leaves
        // room for it in the bar.
        if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
            titleText.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            titleText.setEms(12);
        }
    }

    private void loadFragment() {
        linkFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isCountIntegarl", countIntegral);
        linkFragment.setArguments(bundle);
        // replace puts this fragment into the content container in place of any fragment already
        // there.
        fragmentManager.beginTransaction().replace(R.id.content_fragment, linkFragment).commit();
    }

    public void showShareDialog() {
        ShareSDKUtils.showShare(this, false, null, shareContent, shareUrl, StringUtils.isEmpty(shareImage) ? "" : shareImage, shareTitle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The hardware back key is consumed while the web view has history, matching the title
        // back button. Otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
            shareButton.setVisibility(View.INVISIBLE);
            linkFragment.getWebView().goBack(); // 后退
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the fragment to reload its web view when the activity is destroyed, and only when
        // that web view exists.
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
    }

    @Override
    public void onShareStateChanged(boolean isVisible, ShareEntity entity) {

        // The click listener is registered here rather than in initView, so the button responds
        // only once share data exists. A hidden state keeps the last share fields.
        if (isVisible) {

            shareImage = entity.getImage();
            shareContent = entity.getContent();
            shareTitle = entity.getTitle();
            shareUrl = entity.getUrl();
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.INVISIBLE);

        }


    }


}
