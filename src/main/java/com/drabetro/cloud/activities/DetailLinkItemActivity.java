/*
 * Shows a link-type news item inside a WebView-hosting LinkFragment, with a title bar, share
 * button and a loading or failure panel. The member id is read from the stored account JSON, and
 * the NewItem comes from the "entity" intent extra. Items with content id "0" or starting with
 * "#", or with appid 8, 12 or 13, are shown straight from a detail entity built locally from the
 * item. Other items fetch their detail through ApiManager by appid; onSuccess and onFailure then
 * call showDetail or the failure state. The back key and the top back button step back through
 * WebView history before finishing, and onDestroy cancels all three request handles.
 */
package com.drabetro.cloud.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * Link类型的新闻详情
 *
 */
public class DetailLinkItemActivity extends BaseFragmentActivity implements AccountCallbacks.NewsCallback, LinkFragment.ChangeViewListener {
    private ApiManager dataManager;
    /**
     * Only the handle matching the item's appid is set by loadContent; all three are kept so
     * onDestroy can cancel whichever is pending.
     */
    private com.loopj.android.http.RequestHandle videoRequest, detailRequest, interactRequest;
    private NewItem newItem = null;
    private String title;
    private LinkFragment linkFragment;
    /**
     * Set true when a request starts or succeeds and false after a failure, so a tap on the
     * content panel retries only after a failure.
     */
    private boolean contentLoaded;
    private RelativeLayout titleLayout, contentLayout;
    //顶部布局的view
    private TextView rightBackView, titleView, closeView;
    private ImageView loadImage, shareView;
    private ProgressBar loadProgress;
    private TextView loadText;
    //当前登录用户的memberid
    private String memberId;
    private boolean collected;
    private boolean canComment;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            // Any exception while reading or parsing the stored account is caught and leaves
            // memberId null, and the vote request is then sent with a null member id.
            String userInfo = XmlUtils.getInstance(this).getKeyStringValue("account_info", "");
            AccountEntity entity = FastJsonTools.createJsonBean(userInfo, AccountEntity.class);
            if (!(entity == null || StringUtils.isEmpty(entity.getMemberid()))) {
                memberId = entity.getMemberid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityUtils.initShareSDKData(this);
        dataManager = ApiManager.getInstance();
        newItem = (NewItem) getIntent().getSerializableExtra("entity");
        title = newItem != null ? newItem.getTitle() : null;
        canComment = ActivityUtils.isCanComment(this);
        // Finishing is only requested here; initData keeps running, and afterViewInit returns
        // early when the item is null.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }
        // Falls back to an empty string so titleView is never given null.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        if (newItem != null && !StringUtils.isEmpty(newItem.getTitle())) {
            title = newItem.getTitle();
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        rightBackView = findView(R.id.tx_indicatorright);
        closeView = findView(R.id.close_text);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        rightBackView.setOnClickListener(this);
        titleView = findView(R.id.tx_indicatorcentra);
        titleView.setText(title);
        BgTool.setTextBgIcon(this, rightBackView, R.string.txicon_top_back_48);
        shareView = findView(R.id.iv_indicatorleft);
        shareView.setImageResource(R.drawable.ic_share);
        shareView.setOnClickListener(this);
        contentLayout = findView(R.id.news_content_BigImageView);
        contentLayout.setOnClickListener(this);
        contentLayout.setOnTouchListener(this);
        loadImage = findView(R.id.add_load_image);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null) {
            return;
        }
        // These items need no detail request: for example, content id "#news" with appid 1 takes
        // this branch, and its share URL is the same as its page URL.
        if (newItem.getContentid().equals("0") || newItem.getAppid() == 8 || newItem.getAppid() == 12 || newItem.getAppid() == 13 || newItem.getContentid().startsWith("#")) {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.setUrl(newItem.getUrl());
            entity.setTitle(newItem.getTitle());
            entity.setShare_url(newItem.getUrl());
            entity.setShare_image(newItem.getThumb());
            entity.setSummary(newItem.getSummary());
            showDetail(entity);
        } else {
            loadContent();
        }
    }

    private void loadContent() {
        // Runs again on every retry, and its result is stored in collected.
        collected = ReadedRecords.markContentRead(this, newItem.getContentid());
        contentLoaded = true;
        // Passing R.drawable.loading makes showLoadState show the spinner instead of an image.
        showLoadState(R.drawable.loading, R.string.loading);
        // Appid 3 loads live detail, 10 loads vote detail with memberId, and 11 loads video detail
        // without a site id; any other appid (for example 5) finishes the activity.
        switch (newItem.getAppid()) {
            case 3:
                detailRequest = dataManager.getLiveDetail(this, newItem.getContentid(), newItem.getSiteid(), this);
                break;
            case 8:
                break;
            case 10:
                interactRequest = dataManager.getVoteDetail(this, newItem.getContentid(), newItem.getSiteid(), memberId, this);
                break;
            case 11:
                videoRequest = dataManager.getVideoDetail(this, newItem.getContentid(), this);
                break;
            default:
                finishActi(this, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back first walks the WebView history; only when there is nothing to go back to does the
        // base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                linkFragment.getWebView().goBack();
                consumed = true;
            }
        }
        if (consumed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // Works the same way as the back key: it steps back a web page while history
                // exists and closes the activity otherwise.
                if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                    linkFragment.getWebView().goBack();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.iv_indicatorleft:
                if (linkFragment != null)
                    linkFragment.share();
                break;
            case R.id.news_content_BigImageView:
                // Retries only after a failed load, and never for locally built items with content
                // id "0" or appid 8.
                if (!contentLoaded && !newItem.getContentid().equals("0") && newItem.getAppid() != 8) {
                    //如果activity加载失败，尝试重新加载
                    loadContent();
                }
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's WebView is reloaded only when both the fragment and its WebView exist;
        // the pending requests are cancelled after that.
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
        cancleApiRequest(this, detailRequest);
        cancleApiRequest(this, videoRequest);
        cancleApiRequest(this, interactRequest);
    }

    //WebView监听的返回事件
    @Override
    public void changeView() {
        // While the WebView has history, the close button appears so the user can leave in one
        // tap, and the title narrows from 12 to 8 ems to make room for it.
        if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
            closeView.setVisibility(View.VISIBLE);
            titleView.setEms(8);
        } else {
            closeView.setVisibility(View.GONE);
            titleView.setEms(12);
        }
    }

    @Override
    public void onFailure(String errorSr) {
        // Showing the panel with the failure image makes it a tap target, and onClick then calls
        // loadContent again.
        contentLoaded = false;
        contentLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    @Override
    public void onSuccess(NewsDetailEntity entity) {
        contentLoaded = true;
        // The list item's thumbnail is copied onto the fetched entity before it is displayed.
        entity.setThumb(newItem.getThumb());
        showDetail(entity);
    }

    //加载对应detail
    private void showDetail(NewsDetailEntity newdata) {
        // A null entity leaves the panel showing the no-data state, and no fragment is created.
        if (newdata != null) {
            contentLayout.setVisibility(View.GONE);
            linkFragment = new LinkFragment();
            linkFragment.setChangeViewByLink(this);
            Bundle bundle = new Bundle();
            // Only live items (appid 3) get the isLinkContent flag in the fragment arguments.
            if (newItem.getAppid() == 3)
                bundle.putBoolean("isLinkContent", true);
            bundle.putString("url", newdata.getUrl());
            bundle.putSerializable("entity", newdata);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            linkFragment.setArguments(bundle);
            // replace swaps out any LinkFragment already in link_frame, so a later successful
            // retry does not stack fragments.
            getSupportFragmentManager().beginTransaction().replace(R.id.link_frame, linkFragment).commit();
            if (newItem.getPoster_id() != 0)
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        } else {
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }
    }

    private void showLoadState(int imageContentId, int textContentId) {
        loadText.setText(textContentId);
        // Only the loading drawable switches to the progress bar; any other drawable id is shown
        // as a static image.
        if (imageContentId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(imageContentId);
        }
    }
}
