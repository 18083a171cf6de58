/*
 * Shows one item of a news list in full, as article HTML in a WebView or as a video, with paging
 * to neighbouring items, comments, collecting, praise, sharing and read-aloud. afterViewInit calls
 * loadNewsItem, whose ApiManager request answers through onSuccess or onFailure. onSuccess builds
 * the article or video view, then chains loadRecommendAd, loadRecommendList and reorderViews to
 * append extras beneath it. Per-item state (currentItem, detailEntity, topicId, isCollected,
 * isPraised) is reset by prepareLoading before each load. The page talks back through URL schemes
 * caught in ArticleWebViewClient and receives its state through JavaScript calls made in
 * injectScript.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabetro.cloud.adapters.PopArticleAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.FileUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.bridge.JsBridge;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBNetStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.NewsDetailActionListener;
import com.drabetro.cloud.listener.PageChangeEvent;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.utils.SpeechHelper;
import com.drabetro.cloud.utils.UrlPatterns;
import com.drabetro.cloud.views.ArticleWebView_new;
import com.drabetro.cloud.views.NewsDetailBottomBar;
import com.drabetro.cloud.views.NewsDetailMorePopup;
import com.drabetro.cloud.views.NewsDetailTopBar2;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.views.SharePopupWindow;
import com.drabetro.cloud.views.VideoPendantView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation tells lint that calls at the HONEYCOMB level are allowed in this class without
 * version checks. The activity is also the listener for the more-menu rows (onItemClick), for
 * detail loads (onSuccess/onFailure) and for the share popup's actions (onCollect, onCopyLink and
 * the rest).
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailNewsItemActivity extends BaseActivity implements AdapterView.OnItemClickListener, AccountCallbacks.NewsCallback, NewsDetailActionListener {
    /**
     * Preference store that injectScript reads for the saved text size, key "textSize" with
     * default 2.
     */
    private XmlUtils xmlUtils;
    private CyanSdk cyanSdk;
    /**
     * The three request handles are kept so that onDestroy can cancel whatever is still pending;
     * each load overwrites the handle of its kind.
     */
    private com.loopj.android.http.RequestHandle articleRequest;
    private com.loopj.android.http.RequestHandle videoRequest;
    private JsBridge jsBridge;
    /**
     * Read from the "modeID" extra, -1 when absent; it is passed to the top bar, and in
     * afterViewInit the value 1 makes maxHeight the full display height.
     */
    private int modeId;
    /**
     * Holds the return value of ReadedRecords.markContentRead for the current item, set in
     * loadCollectState.
     */
    private boolean collectedInDb;
    private com.loopj.android.http.RequestHandle detailRequest;
    /**
     * Row built from the detail ad's item in loadRecommendAd; it stays null when no ad came back,
     * and reorderViews and the full-screen callbacks skip it then.
     */
    private View recommendAdView;
    private SplashStartEntity.Display.Layout.Model layoutModel;
    private NewsAdapter recommendAdapter;
    private SpeechHelper speechHelper;
    /**
     * Last non-empty recommendation reply; recommendItemClickListener indexes into its list with
     * the tapped row's position.
     */
    private RecommendNewsItemEntity recommendEntity;
    private View recommendLayout;
    private View dividerView;
    /**
     * Inline player added under an article only when the detail carries a video url; its
     * full-screen callbacks hide and later restore the rest of the page.
     */
    private VideoPendantView videoPendant;
    private View topLayout;
    private View bottomLayout;
    /**
     * Scroll offset saved on entering the pendant's full screen and scrolled back to on exit.
     */
    private int savedScrollY;
    /**
     * Created in initData only when navKey is 3; toggleCollect uses it behind the same navKey
     * test.
     */
    private SharePopupWindow actionPopup;
    private boolean canComment;
    /**
     * Pending file-chooser callbacks: the array form is set by onShowFileChooser, and
     * onActivityResult answers whichever is pending and then clears both.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set in afterViewInit to the display height, or three quarters of it when modeId is not 1.
     */
    private float maxHeight;
    private ListView recommendListView;
    private DatabaseProvider<CollectData> collectDb;
    /**
     * Layout variant taken from the splash config, 2 when any level is missing, and forced to 3 by
     * the "-10086" error value; it decides which bars, popups and comment-count refreshes apply.
     */
    private int navKey = 2;
    /**
     * Mirrors whether a CollectData row exists for the current item; loadCollectState sets it and
     * toggleCollect flips it.
     */
    private boolean isCollected = false;
    /**
     * Cleared by prepareLoading for each item, so praise() acts at most once per loaded item.
     */
    private boolean isPraised = false;
    //============adapter=============
    private PopArticleAdapter operationAdapter;
    //=========popwindowAtricleOperation=============
    private NewsDetailMorePopup bottomMenu;
    /**
     * Loading and retry overlay over the content; prepareLoading and onFailure show it, and
     * scrollTopRunnable hides it once content is placed.
     */
    private RelativeLayout bigImageLayout;
    private LinearLayout contentLayout;
    /**
     * Article view, rebuilt on every article load and destroyed by destroyWebView; null for video
     * items.
     */
    private ArticleWebView_new webView;
    /**
     * Video player wrapper, set only for app id 4; many calls check it for null because article
     * items have none.
     */
    private NewsDetailVideoView videoView;
    private RelativeLayout videoContainer;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private ScrollView scrollView;
    //=============data===============
    private ApiManager newsApi;
    /**
     * Index of currentItem in newsItemEntity.getLists(); showNextNews and showPreviousNews keep it
     * within 0 to size-1.
     */
    private int position;
    /**
     * The item being shown; page links for videos or audio can replace it with a new NewItem
     * without changing position.
     */
    private NewItem currentItem;
    private SplashStartEntity splashEntity;
    /**
     * Last successful detail reply; share, praise, copy link, speakArticle and the popup all do
     * nothing useful until it is set.
     */
    private NewsDetailEntity detailEntity;
    /**
     * True from prepareLoading until onSuccess or onFailure; paging and retry taps are ignored
     * meanwhile.
     */
    private boolean isLoading;
    /**
     * These are compile-time constants, so they can serve as case labels in onItemClick; they
     * match the index_position values of the more-menu entries.
     */
    final private int zeroIndex = 0;
    final private int oneIndex = 1;
    final private int twoIndex = 2;
    final private int threeIndex = 3;
    final private int fourIndex = 4;
    final private int fiveIndex = 5;
    //=============bottom bar=============
    private NewsDetailTopBar2 bottomBar = null;
    private NewsDetailBottomBar toolBar = null;
    /**
     * The list passed in the intent together with the start position; null makes initData close
     * the screen.
     */
    private NewsItemEntity newsItemEntity;
    /**
     * Prevents overlapping topic requests in loadComments; every reply path clears it.
     */
    private boolean isCommentLoading = false;
    /**
     * 0 means no comment topic is known for the current item; loadComments fills it and
     * prepareLoading resets it.
     */
    private long topicId = 0;
    /**
     * While true, back and the video zoom buttons do not change orientation, and back only
     * unlocks.
     */
    private boolean isScreenLocked = false;
    /**
     * Links followed inside an article, used by handleBack to step back before closing; onSuccess
     * clears it for each new detail.
     */
    private List<String> urlHistory = new ArrayList<String>();
    private int listKey = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityUtils.initShareSDKData(this);
        // The intent must carry extras; the "entity" extra holds the whole list with the index of
        // the item to open first.
        Bundle bundle = this.getIntent().getExtras();
        newsItemEntity = (NewsItemEntity) bundle.getSerializable("entity");
        modeId = bundle.getInt("modeID", -1);
        canComment = ActivityUtils.isCanComment(this);
        if (newsItemEntity != null) {
            this.position = newsItemEntity.getPosition();
            // The stored position picks the first item to show and must be a valid index into the
            // list.
            currentItem = newsItemEntity.getLists().get(position);
        } else {
            // Without a list there is nothing to show, so the screen closes; the rest of this
            // method still runs with newsItemEntity null.
            this.finishActi(this, 1);
        }

        splashEntity = AppData.getInstance().getSplashStartEntity(this);
        // Each ternary level falls back to 2, so a splash config missing display, layout or nav
        // yields layout variant 2.
        navKey = splashEntity == null ? 2 : splashEntity.getDisplay() == null ? 2
                : splashEntity.getDisplay().getLayout() == null ? 2
                : splashEntity.getDisplay().getLayout().getNav() == null ? 2 : splashEntity.getDisplay().getLayout().getNav().getKey();
        // The "-10086" error value forces variant 3, which also makes initView hide the bottom bar
        // and the comment count.
        if (newsItemEntity != null && newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
            navKey = 3;
        }
        // The share popup only exists in variant 3; other variants use bottomMenu.
        if (navKey == 3) {
            actionPopup = new SharePopupWindow(this, 1);
        }
        // Collect rows live in the "collects" table; loadCollectState queries it and toggleCollect
        // saves or deletes rows there.
        collectDb = new DatabaseProvider<CollectData>(this);
        newsApi = ApiManager.getInstance();
        operationAdapter = new PopArticleAdapter(this, null, true);
        // The more menu lists its entries through operationAdapter and reports taps to
        // onItemClick.
        this.bottomMenu = new NewsDetailMorePopup(this, this, operationAdapter);
        xmlUtils = XmlUtils.getInstance(this);
        cyanSdk = CyanSdk.getInstance(this); //cyansdk
        /// recommend news
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(activity);
        layoutModel = splashStartEntity == null ? null : splashStartEntity.getDisplay() == null ? null
                : splashStartEntity.getDisplay().getLayout() == null ? null
                : splashStartEntity.getDisplay().getLayout().getModel();

        listKey = listKey != 0 ? listKey : (splashStartEntity == null || splashStartEntity.getDisplay() == null || splashStartEntity.getDisplay().getLayout() == null || splashStartEntity.getDisplay().getLayout().getList() == null) ? 2 : splashStartEntity.getDisplay().getLayout().getList().getKey();
        ///语音助手
        speechHelper = new SpeechHelper(this);
    }

    @Override
    protected void initView() {
        topLayout = this.findView(R.id.newsdetail_top_layout);
        bottomLayout = this.findViewById(R.id.newsdetail_bottom_layout);
        // bottomBar wraps a NewsDetailTopBar2 and toolBar a NewsDetailBottomBar; both receive
        // navKey so they can pick their layout.
        bottomBar = new NewsDetailTopBar2(this, this, navKey, modeId);
        toolBar = new NewsDetailBottomBar(this, this, navKey, detailEntity);
        videoContainer = (RelativeLayout) this.findView(R.id.video_content);
        contentLayout = (LinearLayout) this.findView(R.id.newsdetail_content);
        bigImageLayout = (RelativeLayout) this.findView(R.id.news_content_BigImageView);
        // The overlay doubles as a retry button; onClick reloads the current item from it.
        bigImageLayout.setOnClickListener(this);
        bigImageLayout.setOnTouchListener(this);
        loadImage = (ImageView) this.findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) this.findView(R.id.add_load_progress);
        loadText = (TextView) this.findView(R.id.add_load_text);
        scrollView = (ScrollView) this.findView(R.id.scroll);
        // Under the "-10086" error value the bottom bar and the comment count are hidden.
        if (newsItemEntity != null && newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
            toolBar.setBottomVisibility(View.GONE);
            this.findView(R.id.newsdetail_top_commentnum).setVisibility(View.GONE);
        }
        // The adapter starts empty; loadRecommendList fills it with setItems.
        recommendAdapter = new NewsAdapter(this, new ArrayList());
    }

    /**
     * Loads the comment topic of the current item; opens the reply page when isComment is set.
     *
     * @param isComment
     */
    public void loadComments(final boolean isComment) {
        // Only one topic request may be in flight; a second call just shows the loading toast.
        if (isCommentLoading) {
            this.showToast(R.string.loading_news_comment);
        } else {
            // hasValidContent shows its own toast when there is no usable content id.
            if (hasValidContent()) {
                isCommentLoading = true;
                // The id is captured so that the reply can be checked against whichever item is
                // current when it arrives.
                String content_id = currentItem.getContentid() + "";
                String object_id = "";
                String properties = "";
                String spcUrl = null;
                int load_type = 0;
                int origin_id = 0;
                String category_id = null;
                String att = "";
                // Only the content id identifies the topic; the other arguments are passed empty,
                // null or zero.
                cyanSdk.loadTopic(content_id, object_id, properties, spcUrl, load_type, origin_id, category_id, att, 0, 0,
                        new CyanRequestListener<TopicLoadResp>() {
                            @Override
                            public void onRequestSucceeded(TopicLoadResp data) {
                                handleTopicLoaded(data);
                            }

                            public void handleTopicLoaded(TopicLoadResp data) {
                                // If the reader paged to another item while the request was out,
                                // the reply belongs to the old item and is dropped.
                                if (!content_id.equals(currentItem.getContentid() + "")) {
                                    isCommentLoading = false;
                                    return;
                                }
                                // Only the first topic id per item is kept; it then drives the
                                // comment count request and openReply.
                                if (topicId == 0) {
                                    topicId = data.topic_id;
                                    loadCommentCount();
                                }
                                isCommentLoading = false;
                                // isComment is true when the write-comment button was tapped
                                // before the topic id was known, so the reply screen opens as soon
                                // as it is.
                                if (isComment) {
                                    openReply();
                                }
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                LogUtils.error("GovernmentHallAdapter:getExView:", e.error_msg + "    " + e.error_code);
                                isCommentLoading = false;
                            }

                        });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The player is sent 'r' only while shouldRefreshOnResume is true; opening the reply
            // screen clears it and onActivityResult sets it again.
            if (shouldRefreshOnResume) {
                notifyVideoState('r');
            }
            // For variants 1 and 3 the comment count is refreshed whenever the screen comes back,
            // but only once the topic id is known.
            if (navKey == 1) {
                if (newsItemEntity != null) {
                    if (topicId != 0) {
                        loadCommentCount();
                    }
                }
            }
            if (navKey == 3) {
                if (newsItemEntity != null) {
                    if (topicId != 0) {
                        loadCommentCount();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is always consumed here. The order is: leave the pendant's full screen, else unlock a
     * locked screen, else leave landscape, else handleBack.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPendant != null && videoPendant.isFullScreen()) {
                videoPendant.exitFullScreen();
            } else {
                if (!isScreenLocked) { ///屏幕没有锁定的情况下

                    // In landscape, back first forces portrait and restores the bars;
                    // restoreOrientationDelayed gives rotation back to the sensor after a second.
                    if (isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        exitFullScreen();
                        restoreOrientationDelayed();
                    } else {
                        handleBack(1);
                    }
                } else { ///屏幕锁定情况下
                    // While locked, back only unlocks and re-enables sensor rotation; the activity
                    // stays open.
                    isScreenLocked = false;
                    findView(R.id.ib_lock_button).setBackgroundResource(
                            R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    ToastUtils.show(getApplication(), "已解锁");
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks back through links opened inside an article before closing. Example: article, then
     * link A, then link B gives urlHistory [A, B]; back pops B and goes back to A, the next back
     * pops A and reloads the article HTML, and a later back with empty history finishes. animal is
     * passed on to finishActi.
     */
    private void handleBack(int animal) {
        int appid = currentItem.getAppid();
        if (appid == 1) {
            // handleBack continues only when closePanelIfOpen returns true; on false the back
            // press ends here.
            if (!toolBar.closePanelIfOpen()) return;
            if (webView != null && webView.canGoBack()) {
                if (urlHistory.size() > 1) {
                    urlHistory.remove(urlHistory.size() - 1);
                    webView.goBack();
                } else if (urlHistory.size() == 0) {
                    finishWithResult(animal);
                } else {
                    urlHistory.remove(urlHistory.size() - 1);
                    // The article itself was loaded from data rather than a url, so it is rebuilt
                    // from detailEntity instead of using goBack.
                    webView.loadDataWithBaseURL(detailEntity.getResource_url(), detailEntity.getContent(), "text/html", "UTF-8", "about:blank");
                }
            } else {
                // Non-article items, and articles with no web history, tell the player 'd' and
                // finish with RESULT_OK.
                if (toolBar.closePanelIfOpen()) {
                    notifyVideoState('d');
                    finishWithResult(animal);
                }
            }
        } else {
            if (toolBar.closePanelIfOpen()) {
                notifyVideoState('d');
                finishWithResult(animal);
            }
        }
    }

    private void finishWithResult(int animal) {
        // RESULT_OK with an empty intent is returned to the caller for every close made through
        // handleBack.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        this.finishActi(this, animal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three back buttons share the same path as the hardware back key, apart from its
            // orientation and lock steps.
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
            case R.id.newsdetail_bottom_more_back:
                handleBack(1);
                break;
            case R.id.newsdetail_bottom_more_next:
                showNextNews();
                break;
            case R.id.newsdetail_bottom_more_last:
                showPreviousNews();
                break;
            case R.id.newsdetail_bottom_more:
                bottomMenu.show();
                break;
            case R.id.newsdetail_bottom_light_back:
                // Panel 0 is used by both panel back buttons; 1 and 2 are the brightness and
                // font-size panels, as onAdjustBrightness and onAdjustFontSize show.
                toolBar.switchPanel(0);
                break;
            // The video back and zoom buttons flip between portrait and landscape unless the
            // screen is locked. The change reaches onConfigurationChanged, which enters or leaves
            // full screen, and the sensor takes over again a second later.
            case R.id.iv_videoback:
            case R.id.viewzoom:
            case R.id.iv_fail_videoback:
            case R.id.ad_video_back:
            case R.id.ad_video_zoom:
                if (!isScreenLocked) {
                    if (isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    restoreOrientationDelayed();
                }
                break;
            // Tapping the overlay or its image retries the current position; taps are ignored
            // while a load is running.
            case R.id.news_content_BigImageView:
                if (newsItemEntity != null && isLoading == false) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
                break;
            case R.id.add_load_image:
                if (newsItemEntity != null && isLoading == false) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
                break;
            // Commenting needs a topic id; without one, loadComments(true) fetches it and opens
            // the reply screen when it arrives.
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.threemode_ll:
                if (canComment) {
                    shouldRefreshOnResume = false;
                    if (topicId == 0) {
                        loadComments(true);
                    } else {
                        openReply();
                    }
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            case R.id.newsdetail_top_commentnum:
            case R.id.three_mode_iv:
                openComments();
                break;
            case R.id.threemode_comments_click:
                openComments();
                break;
            case R.id.threemode_comments:
                openComments();
                break;
            case R.id.newsdetail_bottom_operation_collect:
                toggleCollect();
                break;
            case R.id.newsdetail_bottom_operation_share:
                share();
                break;
            // Locking pins the current orientation: API 18 and up can request
            // SCREEN_ORIENTATION_LOCKED, while older levels get a concrete value from
            // computeOrientation.
            case R.id.ib_lock_button:
                if (!isScreenLocked) {

                    ToastUtils.show(getApplication(), "已锁屏");
                    isScreenLocked = true;
                    videoView.setBackgroundResource(
                            R.drawable.ic_locked);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(computeOrientation());
                    }
                } else {
                    ToastUtils.show(getApplication(), "已解锁");
                    isScreenLocked = false;
                    videoView.setBackgroundResource(
                            R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                break;
            // The button is marked selected even when praise() skips because the item was already
            // praised.
            case R.id.newsdetail_bottom_operation_zan:
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                praise();
                break;
            // Closing here finishes without setting a result, unlike the back paths.
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            case R.id.newsdetail_bottom_textsize_back:
                toolBar.switchPanel(0);
                break;
            // The share popup is refilled with the current detail and collect state each time it
            // opens; nothing opens before a detail has loaded.
            case R.id.three_newsdetail_top_more:
                if (detailEntity != null) {
                    actionPopup.setDetail(detailEntity, isCollected);
                    actionPopup.setListener(this);
                    actionPopup.initView();
                    actionPopup.showAtLocation((View) findViewById(R.id.newdetail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

    /**
     * Advances position and loads that item, posting PageChangeEvent so subscribers can follow.
     * With 5 items, position 4 is the last index, so the test 4 < 4 fails and the no-more toast
     * shows.
     */
    private void showNextNews() {
        if (newsItemEntity != null && !isLoading) {
            if (position < newsItemEntity.getLists().size() - 1) {
                position++;
                de.greenrobot.event.EventBus.getDefault().post(new PageChangeEvent(position));
                currentItem = newsItemEntity.getLists().get(position);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Mirrors showNextNews backwards; at position 0 only the no-more toast shows.
     */
    private void showPreviousNews() {
        if (this.newsItemEntity != null && isLoading == false) {
            if (this.position != 0) {
                this.position--;
                de.greenrobot.event.EventBus.getDefault().post(new PageChangeEvent(this.position));
                this.currentItem = newsItemEntity.getLists().get(this.position);
                this.loadNewsItem(this.currentItem, false);
            } else {
                this.showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * 根据屏幕方向计算requestedOrientation
     */
    @TargetApi(9)
    private int computeOrientation() {
        // Starts at 0, the value of SCREEN_ORIENTATION_LANDSCAPE, so rotations without a case fall
        // back to landscape.
        int orientation = 0;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int rot = getRotation();
        // defaultWide first says whether the display is wide right now; flipping it at 90 or 270
        // degrees turns it into whether the natural orientation is wide. Example: a phone at
        // ROTATION_90 reports 1920x1080, wide, which flips to false; the second switch has no case
        // for 90, so landscape is returned.
        boolean defaultWide = display.getWidth() > display.getHeight();
        if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {
            defaultWide = !defaultWide;
        }

        // Natural-landscape devices: rotation 0 keeps the initial landscape, 90 maps to portrait,
        // 180 to reverse landscape and 270 to reverse portrait.
        if (defaultWide) {
            switch (rot) {
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    if (Build.VERSION.SDK_INT >= 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Natural-portrait devices: 0 is portrait, 180 is reverse portrait and 270 is reverse
            // landscape, with API levels below 8 falling back to the plain constants.
            switch (rot) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    if (Build.VERSION.SDK_INT < 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT < 8) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                    break;
                default:
                    break;
            }
        }

        return orientation;
    }

    private int getRotation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = 0;
        // On API 8 and up, Display.getRotation is called through reflection, and below that
        // getOrientation is used; any failure leaves 0, which equals ROTATION_0.
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                Class cls = display.getClass();
                Method method = cls.getDeclaredMethod("getRotation");
                rotation = (Integer) method.invoke(display);
            } catch (Exception e) {
            }
        } else {
            rotation = display.getOrientation();
        }
        return rotation;
    }

    private void restoreOrientationDelayed() {
        // A forced orientation would otherwise stay pinned; after one second the sensor decides
        // again, so the user can rotate by hand.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    private void showLoadState(int imgId, int textId) {
        // The loading drawable stands for the spinner: passing it shows the progress bar, while
        // any other drawable is shown as the image with the spinner hidden.
        if (imgId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(imgId);
        }
        loadText.setText(textId);
    }

    private void openReply() {
        Intent intent = new Intent(this, ReplyCommentActivity.class);
        // Passes the known topic id; the result comes back under REQUESTCOMMENT.
        intent.putExtra("topic_id", topicId);
        startActivityForResult(intent, REQUESTCOMMENT);
    }

    /**
     * Request code shared by the reply and comment-list screens; a RESULT_OK under it refreshes
     * the comment count.
     */
    private final int REQUESTCOMMENT = 0x1F4;

    public void openComments() {
        if (canComment) {
            if (!hasValidContent()) return;
            // Double-tap guard: boolDoubleClick is cleared here and set again 500 ms later, so a
            // second tap in that window returns early.
            if (!boolDoubleClick) return;
            boolDoubleClick = false;
            String content_id = currentItem.getContentid() + "";
            Intent intent = new Intent(this, CommentFloorListActivity.class);
            intent.putExtra("topicSourceId", content_id);
            // The video is given play state 1 before the comment list opens.
            if (videoView != null) {
                videoView.setVideoPlayState(1);
            }
            startActivityForResult(intent, REQUESTCOMMENT);
            AnimationUtil.setAcitiityAnimation(this, 0);
            doubleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolDoubleClick = true;
                    doubleHandler.removeCallbacks(this);
                }
            }, 500);
        } else {
            showToast(getString(R.string.notcomment));
        }
    }

    /**
     * Asks for the count by content id and topic id. The top bar always shows it and the bottom
     * bar only in variant 3; failures are ignored and the old count stays.
     */
    public void loadCommentCount() {
        if (hasValidContent()) {
            String content_id = currentItem.getContentid() + "";
            cyanSdk.getCommentCount(content_id, "", topicId, new CyanRequestListener<TopicCountResp>() {
                @Override
                public void onRequestSucceeded(TopicCountResp data) {
                    handleTopicCount(data);
                }

                public void handleTopicCount(TopicCountResp data) {
                    bottomBar.setCommentCount(data.count);
                    if (navKey == 3) {
                        toolBar.setCommentCount(data.count);
                    }


                }

                @Override
                public void onRequestFailed(CyanException e) {
                }
            });
        }
    }


    @Override
    protected void afterViewInit() {
        // Registers onNetStateListener by name for EBNetStateEntity events; onDestroy unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this, "onNetStateListener", EBNetStateEntity.class);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // With a display height of 1920 pixels, mode 1 gives 1920 and any other mode gives 1440.
        if (modeId == 1) {
            maxHeight = (float) height;
        } else {
            maxHeight = (float) (height * 0.75);
        }
        if (newsItemEntity != null) {
            // First load; variants 1 and 3 also fetch the comment topic so the count can show.
            loadNewsItem(currentItem, false); ///load data
            if (navKey == 1 || navKey == 3) {
                loadComments(false);
            }
        }
    }

    /**
     * Dispatches on the item's app id: 1 (article), 4 (video) and -1 (generic detail) each start
     * an ApiManager request answered by onSuccess or onFailure. isAblum true skips the
     * collect-state query, as for items opened from video or audio links in a page.
     */
    private void loadNewsItem(NewItem item, boolean isAblum) {
        if (item != null) {
            prepareLoading(isAblum);
            int appId = item.getAppid();
            switch (appId) {
                case 1:
                    articleRequest = newsApi.loadArticle(this, item.getContentid(), item.getSiteid(), this);
                    break;
                case 4:
                    videoRequest = newsApi.loadVideo(this, item.getContentid(), item.getSiteid(), this);
                    break;
                case -1: {
                    detailRequest = newsApi.loadNewsDetail(this, item.getContentid(), item.getSiteid(), item, this);
                    break;
                }
                // Any other app id is handed to another detail screen with the same list and
                // current position, and this screen closes.
                default:
                    if (newsItemEntity != null) {
                        Bundle bundle = new Bundle();
                        newsItemEntity.setPosition(position);
                        bundle.putSerializable("entity", newsItemEntity);
                        ActivityUtils.startNewsDetailActivity(this, appId, new Intent(), bundle, item, true);
                        this.finishActi(this, 1);
                    }
                    break;
            }
        }
    }

    /**
     * Runs before every request: reads the collect state, clears praise and topic id, tears down
     * the previous web or video view and shows the loading overlay. Because topicId becomes 0, the
     * next comment action fetches a fresh topic.
     */
    private void prepareLoading(boolean isAblum) {
        loadCollectState(isAblum);//collect state
        isPraised = false;
        topicId = 0;
        releaseViews();
        isLoading = true;
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
    }

    private boolean isLandscape = false;

    /**
     * 加载收藏状态
     *
     * @param isAblum 是否为相册或者视频 如果isAblum为true则不查询sqlite
     */
    private void loadCollectState(boolean isAblum) {
        if (!isAblum) {
            // markContentRead records the item as read; its return value is kept in collectedInDb.
            collectedInDb = ReadedRecords.markContentRead(this, currentItem.getContentid());
            String where = null;
            String[] selectionArgs = null;
            // Items without a site id match on content id alone; otherwise both must match.
            // Example: content 42 on site "s1" queries with the arguments ["42", "s1"].
            if (StringUtils.isEmpty(currentItem.getSiteid())) {
                where = " where contentid = ?";
                selectionArgs = new String[]{currentItem.getContentid() + ""};
            } else {
                where = " where contentid = ? and siteid = ?";
                selectionArgs = new String[]{currentItem.getContentid() + "", currentItem.getSiteid()};
            }
            // The result sets the bottom bar and the more-menu collect entry, and injectScript
            // later passes it to the page.
            isCollected = DatabaseManager.getInstance(this).exists(collectDb, CollectData.class, "collects",
                    where, selectionArgs); //match collect
            toolBar.setCollected(isCollected);//set collect state
            operationAdapter.updateCollectItem(isCollected);
        }
    }

    @Override
    public void onFailure(String errorSr) {
        // Ends the load and turns the overlay into a retry prompt; tapping it calls loadNewsItem
        // again.
        isLoading = false;
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    @Override
    public void onSuccess(final NewsDetailEntity entity) {
        isLoading = false;
        if (entity != null) {
            // A new detail starts a fresh link history for handleBack.
            urlHistory.clear();
            this.detailEntity = entity;
            // A stat url, when present, is reported once per successful load.
            if (!StringUtils.isEmpty(this.detailEntity.getStat_url())) {
                this.newsApi.recordStat(activity, null, this.detailEntity.getStat_url());
            }
            // The view built depends on currentItem's app id, not on the entity.
            int appId = currentItem.getAppid();
            switch (appId) {
                case 1://load html
                    this.scrollView.setVisibility(View.VISIBLE);
                    // Each load makes a new ArticleWebView_new; prepareLoading has already
                    // destroyed the previous one.
                    webView = new ArticleWebView_new(this);
                    webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    webView.setWebViewClient(new ArticleWebViewClient());
                    webView.setWebChromeClient(new ArticleChromeClient());
                    webView.setOnTouchListener(this);
                    // The activity itself is exposed to page scripts under the name MediaClient.
                    webView.addJavascriptInterface(this, "MediaClient");
                    webView.loadContent(entity.getResource_url(), detailEntity.getContent());
                    // Index 0 keeps the article first; reorderViews appends the pendant, the ad
                    // row and the recommendations after it.
                    contentLayout.addView(webView, 0);
                    toolBar.setWebView(appId, webView);
                    jsBridge = new JsBridge(this, webView);
                    if (!StringUtils.isEmpty(entity.getVideourl())) { //the article carries a video
                        videoPendant = new VideoPendantView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int DIMEN_20PX = getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
                        lp.setMargins(DIMEN_20PX, DIMEN_20PX, DIMEN_20PX, DIMEN_20PX);
                        videoPendant.setLayoutParams(lp);
                        videoPendant.setLandViewCallback(new VideoPendantView.LandViewCallback() {
                            @Override
                            public void onEnterFullScreen() {
                                // Entering full screen saves the scroll offset, hides everything
                                // except the pendant and drops its margins.
                                savedScrollY = scrollView.getScrollY();
                                topLayout.setVisibility(View.GONE);
                                webView.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                if (recommendAdView != null) {
                                    recommendAdView.setVisibility(View.GONE);
                                }
                                if (recommendLayout != null) {
                                    recommendLayout.setVisibility(View.GONE);
                                }
                                if (dividerView != null) {
                                    dividerView.setVisibility(View.GONE);
                                }
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPendant
                                        .getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 0);
                            }

                            @Override
                            public void onExitFullScreen() {
                                topLayout.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                if (recommendAdView != null) {
                                    recommendAdView.setVisibility(View.VISIBLE);
                                }
                                if (recommendLayout != null) {
                                    recommendLayout.setVisibility(View.VISIBLE);
                                }
                                if (dividerView != null) {
                                    dividerView.setVisibility(View.VISIBLE);
                                }
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPendant
                                        .getLayoutParams();
                                int DIMEN_20PX = getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
                                layoutParams.setMargins(DIMEN_20PX, DIMEN_20PX, DIMEN_20PX, DIMEN_20PX);
                                // The scroll is posted so it runs after the views made visible
                                // again have been laid out.
                                videoPendant.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollTo(0, savedScrollY);
                                    }
                                });
                            }
                        });
                        videoPendant.setVideoInfo(entity.getVideotitle(), entity.getVideourl(), entity.getVideothumb());
                    }
                    // Starts the ad-then-recommend chain, which always ends in reorderViews.
                    loadRecommendAd();
                    break;
                case 4: //load video
                    // Any audio service is told to release before the video view takes over.
                    de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                    videoView = new NewsDetailVideoView(this, new ArticleWebViewClient());

                    videoView.setnavType(this.navKey);
                    videoView.getVideoDescribe().setOnTouchListener(this);

                    videoContainer.addView(videoView.getParentView(), 0);
                    toolBar.setWebView(appId, videoView.getVideoDescribe());
                    videoView.showVideo(entity, DetailNewsItemActivity.this, this);
                    jsBridge = new JsBridge(this, videoView.getVideoDescribe());
                    // Uploaded videos fetch a video ad first; showVideoAd calls reorderViews again
                    // when the ad answer arrives.
                    if ("upload".equals(entity.getType())) { //uploaded video: load the video ad
                        showVideoAd(entity, this);
                        reorderViews();
                    } else {
                        reorderViews();
                        if (videoView.getVideoDescribe() != null)
                            jsBridge = new JsBridge(this, videoView.getVideoDescribe());
                    }
                    break;
            }
            // getIntegarl with "SYS_READ", and getPoster when the item has a poster id, run after
            // every successful load.
            ActivityUtils.getIntegarl(this.activity, "SYS_READ");
            if (currentItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, currentItem.getPoster_id(), false);
            }
        } else {
            // A null entity shows the no-data prompt; isLoading is already cleared, so tapping the
            // overlay retries.
            showLoadState(R.drawable.comment_nodata,
                    R.string.load_fail_null);
        }
    }

    /**
     * Fetches one ad item for this content and builds it as a row using listKey and layoutModel.
     * loadRecommendList runs next on both success and failure.
     */
    private void loadRecommendAd() {
        ApiManager.getInstance().loadDetailAd(this.activity, currentItem.getContentid(), currentItem.getAppid(),
                new AccountCallbacks.DetailAdCallback() {
                    @Override
                    public void onFailure(String errorSr) {
                        loadRecommendList();
                    }

                    @Override
                    public void onSuccess(DetailAdEntity entity) {
                        if (entity != null) {
                            final NewItem newItem = entity.getList();
                            if (newItem != null) {
                                final View view = new View(activity);
                                recommendAdView = NewsItemUtils.getNewsItemView(activity, LayoutInflater.from(activity), newItem,
                                        listKey, layoutModel, view, null);
                                recommendAdView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openRecommendItem(activity, newItem);
                                    }
                                });
                                recommendAdView.setBackgroundColor(Color.WHITE);
                            }
                        }
                        loadRecommendList();
                    }
                });
    }

    /**
     * Wraps the single item in a one-item list at position 0 so that the detail screen can open
     * it; the screen is chosen by the item's app id, and this one stays open.
     */
    private void openRecommendItem(Context context, NewItem newItem) {
        if (AppUtil.isNetworkAvailable(this)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> newItemList = new ArrayList<NewItem>();
            newItemList.add(newItem);
            newsItemEntity.setPosition(0);
            newsItemEntity.setLists(newItemList);
            NewItem item = newItemList.get(0);
            int modeID = item.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            ActivityUtils.startNewsDetailActivity(this, modeID, new Intent(), bundle, item, true);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    /**
     * Only a non-empty list builds the recommend block and its divider; every outcome ends in
     * reorderViews.
     */
    private void loadRecommendList() {
        newsApi.loadRecommend(this, currentItem.getContentid(), currentItem.getAppid(),
                new AccountCallbacks.RecommendNewsItemCallback() {
                    @Override
                    public void onFailure(String errorSr) {
                        reorderViews();
                    }

                    @Override
                    public void onSuccess(RecommendNewsItemEntity entity) {
                        if (entity != null && entity.getList() != null && entity.getList().size() != 0) {
                            recommendEntity = entity;
                            recommendLayout = LayoutInflater.from(activity).inflate(R.layout.recommendnews_layout, null);
                            recommendListView = (ListView) recommendLayout.findViewById(R.id.listview_recommendnews);
                            recommendLayout.findViewById(R.id.line_theme).setBackgroundColor(ActivityUtils.getThemeColor(activity));
                            recommendAdapter.setItems(activity, entity.getList());
                            recommendListView.setAdapter(recommendAdapter);
                            recommendListView.setBackgroundColor(Color.WHITE);
                            // An empty BitmapDrawable as selector draws nothing, so rows show no
                            // press highlight.
                            recommendListView.setSelector(new BitmapDrawable());
                            recommendListView.setOnItemClickListener(recommendItemClickListener);
                            dividerView = new View(activity);
                            dividerView.setBackgroundColor(activity.getResources().getColor(R.color.color_dddddd));
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) activity.getResources().getDimension(R.dimen.DIMEN_13PX));
                            dividerView.setLayoutParams(layoutParams);
                            adjustListHeight();
                        }
                        reorderViews();
                    }
                });
    }

    /**
     * Unlike openRecommendItem, this always opens mode 1 and finishes the current screen.
     */
    private AdapterView.OnItemClickListener recommendItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppUtil.isNetworkAvailable(activity)) {
                NewItem item = recommendEntity.getList().get(position);
                NewsItemEntity newsItemEntity = new NewsItemEntity();
                List<NewItem> newItemList = new ArrayList<NewItem>();
                newItemList.add(item);
                newsItemEntity.setPosition(0);
                newsItemEntity.setLists(newItemList);
                int modeID = 1;//默认文章
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", newsItemEntity);
                ActivityUtils.startNewsDetailActivity(activity, modeID, new Intent(), bundle, item, true);
                finish();
            } else {
                ToastUtils.show(activity, getResources().getString(R.string.nonet));
            }
        }
    };

    /**
     * Fixes the list's height to the sum of its rows plus 100 pixels, so every row shows within
     * the page instead of the list scrolling on its own. Example: rows measuring 120, 150 and 130
     * pixels give 100 + 400 = 500.
     */
    protected void adjustListHeight() {
        if (recommendAdapter == null) {
            return;
        }
        int totalHeight = 100;
        for (int i = 0; i < recommendAdapter.getCount(); i++) {
            View listItem = recommendAdapter.getView(i, null, recommendListView);
            // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = recommendListView.getLayoutParams();
        params.height = totalHeight;
        recommendListView.setLayoutParams(params);
    }

    /**
     * Removing before adding moves each extra to the end and avoids adding a view that already has
     * a parent. The order after the article becomes pendant, ad row, divider, recommendations, and
     * repeated calls give the same order.
     */
    private void reorderViews() {
        if (contentLayout != null) {
            if (videoPendant != null) {
                contentLayout.removeView(videoPendant);
                contentLayout.addView(videoPendant);
            }
            if (recommendAdView != null) {
                contentLayout.removeView(recommendAdView);
                contentLayout.addView(recommendAdView);
            }
            // The divider and the recommendation list are only placed as a pair.
            if (recommendLayout != null && dividerView != null) {
                contentLayout.removeView(dividerView);
                contentLayout.removeView(recommendLayout);
                contentLayout.addView(dividerView);
                contentLayout.addView(recommendLayout);
            }
        }
        // Scrolls to the top and hides the loading overlay once the content is in place.
        mainHandler.post(scrollTopRunnable);
    }

    /**
     * Main-thread handler used by reorderViews to post scrollTopRunnable.
     */
    private final Handler mainHandler = new Handler();
    Runnable scrollTopRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.smoothScrollTo(0, 0);
            bigImageLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Cleared when the reply screen opens and set again in onActivityResult; onResume sends 'r' to
     * the player only while it is true.
     */
    private boolean shouldRefreshOnResume = true;

    /**
     * Needs a loaded detail. An empty summary becomes a single space as share text, and after the
     * share sheet opens a stat is sent with AppConfig.TJs[1].
     */
    private void share() {
        if (detailEntity != null) {
            String defaultContent = " ";
            try {
                defaultContent = StringUtils.isEmpty(detailEntity.getSummary()) ? " " : detailEntity.getSummary();
            } catch (Exception e) {
            }
            ShareSDKUtils.showShare(DetailNewsItemActivity.this, true, null, defaultContent, detailEntity.getShare_url(), detailEntity.getShare_image(), detailEntity.getTitle());
            if (currentItem != null)
                this.newsApi.recordStat(activity, null,
                        currentItem.getContentid(), AppConfig.TJs[1]);
        }
    }

    /**
     * Flips the collect state: it tells the page (the video description first, else the article),
     * deletes or saves the CollectData row, then updates isCollected, the more-menu entry, the
     * bottom bar and, in variant 3, the share popup.
     */
    private void toggleCollect() {
        DatabaseProvider<CollectData> e = collectDb;
        try {
            if (e != null) {
                CollectData collectData = buildCollectData();
                if (isCollected) {
                    if (videoView != null) {
                        videoView.getVideoDescribe().loadUrl("javascript:uncollect()");
                    } else if (webView != null) {
                        webView.loadUrl("javascript:uncollect()");
                    }
                    if (collectData != null) {
                        DatabaseManager.getInstance(this).delete(collectDb, collectData);
                    }
                    this.showToast(R.string.uncollectsuccess);
                } else {
                    if (videoView != null) {
                        videoView.getVideoDescribe().loadUrl("javascript:collected()");
                    } else if (webView != null) {
                        webView.loadUrl("javascript:collected()");
                    }
                    if (collectData != null) {
                        DatabaseManager.getInstance(this).save(collectDb,
                                collectData);
                    }
                    // Only collecting, not uncollecting, calls getIntegarl with "SYS_COLLECT".
                    ActivityUtils.getIntegarl(this, "SYS_COLLECT");
                    this.showToast(R.string.collectsuccess);
                }
                isCollected = !isCollected;
                operationAdapter.updateCollectItem(isCollected);
                toolBar.setCollected(isCollected);
                if (navKey == 3) {
                    actionPopup.setCollected(isCollected);
                }
            }
        } catch (Exception e1) {
            // A failure before the flip leaves isCollected and the views unchanged.
            e1.printStackTrace();
        }
    }

    /**
     * Copies currentItem into a CollectData row, or returns null when there is no current item.
     * Thumbnails are joined with "$": ["a.jpg", "b.jpg"] becomes "a.jpg$b.jpg", and a null or
     * empty list gives "".
     */
    private CollectData buildCollectData() {
        CollectData data = null;
        if (currentItem != null) {
            StringBuffer strImages = null;
            if (currentItem.getThumbs() != null) {
                List<String> images = currentItem.getThumbs();
                if (images.size() > 0) {
                    strImages = new StringBuffer();
                    for (int i = 0; i < images.size(); i++) {
                        strImages.append(images.get(i));
                        if (i != images.size() - 1) {
                            strImages.append("$");
                        }
                    }
                }
            }
            data = new CollectData(currentItem.getContentid(),
                    currentItem.getTitle(), currentItem.getSummary(),
                    currentItem.getThumb(), currentItem.getAppid(),
                    currentItem.getComments(), currentItem.getMenuID(),
                    strImages == null ? "" : strImages.toString(),
                    currentItem.getWapurl(), currentItem.getPalytime(), currentItem.getSiteid());
            data.setCreated(currentItem.getCreated());
            data.setPoster_id(currentItem.getPoster_id());
        }
        return data;
    }

    /**
     * Praises at most once per loaded item, since prepareLoading clears isPraised. The page, the
     * flag and the toast update at once without waiting for the server. The stat with
     * AppConfig.TJs[0] is sent on every call, even when praise was skipped.
     */
    private void praise() {
        if (detailEntity != null && !isPraised) {
            // Only the failure callback is supplied, and it does nothing.
            ApiManager.getInstance().praise(this, currentItem.getContentid(), new AccountCallbacks.PraiseCallback() {
                @Override
                public void onFailure(String errorSr) {

                }
            });
            if (videoView != null) {
                videoView.getVideoDescribe().loadUrl("javascript:praised()");
            } else if (webView != null) {
                webView.loadUrl("javascript:praised()");
            }
            isPraised = !isPraised;
            ActivityUtils.getIntegarl(activity, "SYS_LIKE");
            ToastUtils.show(this, getResources().getString(R.string.zan_success));
        }
        if (currentItem != null)
            this.newsApi.recordStat(activity, null, currentItem.getContentid(), AppConfig.TJs[0]);
    }

    /**
     * Dismisses the more menu, then dispatches on the tapped entry's index_position: 0 praise, 1
     * collect, 2 share, 3 comments, 4 font-size panel, 5 brightness panel. The position argument
     * shadows the field of that name and only picks the menu entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        bottomMenu.dismiss();
        switch (operationAdapter.getItem(position).getIndex_position()) {
            case zeroIndex:
                praise();
                break;
            case oneIndex:
                toggleCollect();
                break;
            case twoIndex:
                share();
                break;
            case threeIndex:
                openComments();
                break;
            case fourIndex:
                toolBar.switchPanel(2);
                break;
            case fiveIndex:
                toolBar.switchPanel(1);
                break;
        }
    }

    /**
     * Of the synthesizer callbacks, only completion acts: when reading ends, the article page's
     * stopReading function is called.
     */
    private SynthesizerListener speechListener = new SynthesizerListener() {

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onCompleted(SpeechError arg0) {
            if (webView != null) {
                webView.loadUrl("javascript:stopReading()");
            }
        }

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set again for every result, so the next onResume sends 'r' to the player.
        shouldRefreshOnResume = true;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Variants 1 and 3 both refresh the comment count after a comment screen returns
                // OK.
                case REQUESTCOMMENT: //评论提交成功更新评论数量
                    if (navKey == 1) {
                        loadCommentCount();
                    }
                    if (navKey == 3) {
                        loadCommentCount();
                    }
                    break;
                // Code 123 is the chooser started by onShowFileChooser. The picked uri is turned
                // into a file path and then a file uri, which goes to the array callback from API
                // 21 and to the single-uri callback below that.
                case 123:
                    String path = FileUtils.getPath(activity, data.getData());
                    Uri photoUri = Uri.fromFile(new File(path));
                    if (photoUri != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            filePathCallback.onReceiveValue(new Uri[]{photoUri});
                        } else {
                            uploadMessage.onReceiveValue(photoUri);
                        }
                    }
                    // Both callbacks are cleared so the next chooser starts clean.
                    uploadMessage = null;
                    filePathCallback = null;
                    break;
            }
        } else {
            // A cancelled pick still answers any pending callback with null; a WebView offers no
            // new chooser until the previous callback has been answered.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Injects the page script once loading reaches 100 percent and routes file inputs to the
     * system picker.
     */
    public class ArticleChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                injectScript(view); ///注入js
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            DetailNewsItemActivity.this.filePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Returning true tells the WebView that the chooser is handled here and the callback
            // will be answered in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 123);
            return true;
        }
    }

    /**
     * Shared by the article WebView and the video description view; every link passes through
     * shouldOverrideUrlLoading, and each finished page gets injectScript.
     */
    public class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Checks run in order: the weixin pay scheme, urls containing "alipay", pay urls the
            // PayTask can read, the read-aloud scheme, and finally the app's own schemes followed
            // by the JsBridge and plain web links.
            if (url.startsWith("weixin://wap/pay?")) { //WeChat pay
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                if (url.contains("alipay")) { //Alipay
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // If no app can open the url, the exception is printed and the url falls
                    // through to the PayTask check.
                    try {
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final PayTask task = new PayTask(DetailNewsItemActivity.this);
                // A non-empty order string means the SDK can handle this url as a pay page.
                final String ex = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(ex)) {
                    // h5Pay blocks, so it runs on its own thread, and the return url it yields is
                    // loaded back into the page on the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            final com.alipay.sdk.util.H5PayResultModel result = task.h5Pay(ex, true);
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //回调js
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                } else if (url.startsWith("cloudjs://readContentController")) { //朗读操作
                    try {
                        // The url is decoded first so the JSON after "params=" can be parsed.
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String[] links = url.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            int op = jsonObject.getInt("op");
                            if (op == 0) {
                                stopSpeaking();
                            } else {
                                speakArticle();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (currentItem != null) {
                        int appId = currentItem.getAppid();
                        if (appId == 1 || appId == 4 || appId == 5) {
                            if (!url.contains("cmscloudrelate://")) {
                                if (url.contains("cmscloud")) {
                                    if (url.contains("cmscloudshare://")) {
                                        share();
                                    } else if (url.contains("cmscloudpraise://")) {
                                        praise();
                                    } else if (url.contains("cmscloudcollect://")) {
                                        toggleCollect();
                                    } else if (url.contains("cmscloudcomments://")) {
                                        openComments();
                                    } else if (url.contains("cmscloudvideo://")) { //open video
                                        // cmscloudvideo://XXXXXXX
                                        String[] str = url.split("\\//");
                                        if (str.length > 1) {
                                            String strID = str[1];
                                            if (!StringUtils.isEmpty(strID) && strID != null) {
                                                de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                                currentItem = new NewItem(strID, 4);
                                                loadNewsItem(currentItem, true);
                                            }
                                        } else {
                                            showToast(R.string.sourceiserror);
                                        }
                                    } else if (url.contains("cmscloudaudio://")) {
                                        String[] str = url.split("\\//");
                                        if (str.length > 1) {
                                            String strID = str[1];
                                            if (strID != null) {
                                                de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                                // App id 5 takes loadNewsItem's default branch,
                                                // which passes the audio item to another detail
                                                // screen and closes this one.
                                                currentItem = new NewItem(strID, 5);
                                                loadNewsItem(currentItem, true);
                                            }
                                        }
                                    }
                                } else if (url.contains("cloudcmstopvideo://")) { //open video
                                    de.greenrobot.event.EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                    // The rest of the url after the scheme is opened by an outside
                                    // player, typed video/mp4 when it contains ".mp4".
                                    String str = url.replace("cloudcmstopvideo://", "");
                                    Uri uri = Uri.parse(str);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    if (str.contains(".mp4")) {
                                        intent.setDataAndType(uri, "video/mp4");
                                    } else {
                                        intent.setData(uri);
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    // Custom-scheme urls also reach this point. The JsBridge sees every url first,
                    // and only unhandled ones that look like web links are recorded in urlHistory
                    // and loaded.
                    if (jsBridge != null && jsBridge.handleUrl(url)) {

                    } else {
                        if (Patterns.WEB_URL.matcher(url).matches()
                                || UrlPatterns.linkPattern.matcher(url).matches()) {
                            urlHistory.add(url);
                            view.loadUrl(url);
                        }
                    }
                }
            }
            // Always true, so the WebView never navigates by itself; every load this client allows
            // is made through loadUrl above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The default handling of an SSL error cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including links followed inside the article.
            injectScript(view); ///注入js
        }
    }

    /**
     * Pushes the reader's settings into the page after each load. Both the chrome client at 100
     * percent and onPageFinished call it, so every call must be repeatable.
     */
    private void injectScript(WebView view) {
        // Turns automatic image loading on if the settings had it off.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        if (currentItem != null) {
            int appId = currentItem.getAppid();
            if (appId == 1 || appId == 4) {
                // Text size 0 to 3 maps to the page's four size functions; the default 2 picks
                // bigSize, and any other stored value falls back to middleSize.
                int textSize = xmlUtils.getKeyIntValue(
                        "textSize", 2);
                switch (textSize) {
                    case 0:
                        view.loadUrl("javascript:smallSize()");
                        break;
                    case 1:
                        view.loadUrl("javascript:middleSize()");
                        break;
                    case 2:
                        view.loadUrl("javascript:bigSize()");
                        break;
                    case 3:
                        view.loadUrl("javascript:biggerSize()");
                        break;
                    default:
                        view.loadUrl("javascript:middleSize()");
                        break;
                }
                if (isCollected) { //collect
                    view.loadUrl("javascript:collected()");
                } else {
                    view.loadUrl("javascript:uncollect()");
                }
                // The page starts unpraised on every load, matching prepareLoading clearing
                // isPraised.
                view.loadUrl("javascript:unpraise()"); //praise
                view.loadUrl("javascript:setClientKey('YOUR_CLIENT_KEY')");
                // Each missing level of the splash config gives template key 0.
                int templateKey = (splashEntity == null ||
                        splashEntity.getDisplay() == null || splashEntity.getDisplay().getStyle() == null ||
                        splashEntity.getDisplay().getStyle().getTemplates() == null) ?
                        0 : splashEntity.getDisplay().getStyle().getTemplates().getKey();
                view.loadUrl("javascript:setTemplateKey(" + templateKey + ")");
                // This local navKey is read afresh with a fallback of 0 and shadows the field. It
                // can differ from the field, which falls back to 2 and may be forced to 3.
                int navKey = (splashEntity == null ||
                        splashEntity.getDisplay() == null || splashEntity.getDisplay().getLayout() == null ||
                        splashEntity.getDisplay().getLayout().getNav() == null)
                        ? 0 : splashEntity.getDisplay().getLayout().getNav().getKey();
                view.loadUrl("javascript:setLayoutNavKey(" + navKey + ")");
            } else {
                // Other app ids only update the top bar's close button, shown when the page has
                // history.
                bottomBar.setCloseVisibility(view.canGoBack());
            }
        }
        // Rewrites target="_blank" links to _self so that taps stay in this WebView and pass
        // through shouldOverrideUrlLoading.
        view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Returns false, so flings are not consumed here.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player gets 'p' and the inline pendant pauses along with the screen.
        notifyVideoState('p');
        if (videoPendant != null) {
            videoPendant.pause();
        }
    }

    /**
     * Reads the new orientation from the resources; only video items react, by setting isLandscape
     * and entering or leaving full screen.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                isLandscape = true;
                enterFullScreen();
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null) {
                isLandscape = false;
                exitFullScreen();
            }
        }
    }

    /**
     * Variant 1 hides both the top and bottom bars, while 2 and 3 hide only the bottom bar; then
     * setIslandMode(true) is applied and the window goes full screen.
     */
    private void enterFullScreen() {
        if (videoView != null) {
            if (navKey == 1) {
                bottomBar.setLayoutVisibility(View.GONE);
                toolBar.setBottomVisibility(View.GONE);
            } else if (navKey == 2) {
                toolBar.setBottomVisibility(View.GONE);
            } else if (navKey == 3) {
                toolBar.setBottomVisibility(View.GONE);
            }
            videoView.setIslandMode(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullScreen() {
        if (videoView != null) {
            if (navKey == 1) {
                bottomBar.setLayoutVisibility(View.VISIBLE);
                toolBar.setBottomVisibility(View.VISIBLE);
            } else if (navKey == 2) {
                toolBar.setBottomVisibility(View.VISIBLE);
            } else if (navKey == 3) {
                toolBar.setBottomVisibility(View.VISIBLE);
            }
            videoView.setIslandMode(false);
            // With FLAG_FULLSCREEN as the mask, only that bit changes, so this call clears full
            // screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the player gets 'd', the views are destroyed, pending requests are
        // cancelled, the event bus registration is dropped, then speech and the pendant are
        // released.
        super.onDestroy();
        notifyVideoState('d');
        releaseViews();
        cancleApiRequest(this, articleRequest);
        cancleApiRequest(this, videoRequest);
        cancleApiRequest(this, detailRequest);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        speechHelper.release();
        if (videoPendant != null) {
            videoPendant.release();
        }
    }

    private void releaseViews() {
        // Shared by prepareLoading and onDestroy, so both view kinds are gone before a new item is
        // built.
        destroyWebView();
        destroyVideoView();
    }

    private void destroyWebView() {
        if (webView != null) {
            try {
                // onPause is called through reflection, and any failure is only printed; the view
                // is then detached, released and destroyed.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Removing the view before destroy keeps a destroyed view out of the layout.
            contentLayout.removeView(webView);

            webView.release();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    private void destroyVideoView() {
        if (videoView != null) {
            // Pauses and destroys the inner player and the description web view, releases the
            // plain video view and detaches the whole player from videoContainer.
            if (videoView.getYKVideoview() != null) {
                try {
                    videoView.getYKVideoview().getClass().getMethod("onPause").invoke(videoView.getYKVideoview(), (Object[]) null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                notifyVideoState('d');
                videoView.refreshDescribe();
                videoView.getYKVideoview().destroy();
            }
            try {
                videoView.getVideoDescribe().getClass().getMethod("onPause").invoke(videoView.getVideoDescribe(), (Object[]) null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            videoView.getVideoDescribe().destroy();
            if (videoView.getVideoView() != null) {
                videoView.getVideoView().release();
            }
            videoContainer.removeView(videoView.getParentView());
            videoView = null;
        }
    }

    /**
     * Forwards a state character to the video player if there is one; this class sends 'r' on
     * resume, 'p' on pause and 'd' on leaving or teardown.
     */
    private void notifyVideoState(char state) {
        if (videoView != null) {
            videoView.dispatchPlayerState(state);
        }
    }

    /**
     * Checks that there is a current item with a non-blank content id, showing the parameter-error
     * toast when not; loadComments, openComments and loadCommentCount rely on it.
     */
    public boolean hasValidContent() {
        boolean valid = false;
        if (this.currentItem == null)
            this.showToast(R.string.article_parameter_wrong);
        else {
            String content_id = currentItem.getContentid() + "";
            if (content_id.trim().equals("")) {
                this.showToast(R.string.article_parameter_wrong);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 网络状态变化回调，按方法名注册到事件总线
     */
    public void onNetStateListener(EBNetStateEntity entity) {
        // Resumes the video when the connection comes back; disconnect events are ignored.
        if (entity.isConnected && videoView != null) {
            videoView.resumeVideo();
        }
    }

    /**
     * 加载视频广告后显示视频
     *
     * @param entity
     * @param onListener
     */
    private void showVideoAd(final NewsDetailEntity entity, final View.OnClickListener onListener) {
        // Both outcomes call reorderViews and then start the video, with the ad entity on success
        // and null on failure, as long as the video view still exists.
        if (entity != null) {
            newsApi.loadVideoAd(DetailNewsItemActivity.this, new AccountCallbacks.AdCallback() {
                @Override
                public void onFailure(String errorSr) {
                    reorderViews();
                    if (videoView != null) {
                        videoView.showVideoWithAd(entity, onListener, DetailNewsItemActivity.this, null);
                    }
                }

                @Override
                public void onSuccess(AdEntity ADentity) {
                    reorderViews();
                    if (videoView != null) {
                        videoView.showVideoWithAd(entity, onListener, DetailNewsItemActivity.this, ADentity);
                    }
                }
            });
        }
    }

    @Override
    public void onCollect() {
        toggleCollect();
    }

    @Override
    public void onCopyLink() {
        // Copies the share url; the toast shows even when no detail has loaded and nothing was
        // copied.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (detailEntity != null) {
            cmb.setText(detailEntity.getShare_url());
        }
        this.showToast(getString(R.string.copyto));
    }

    @Override
    public void onAdjustFontSize() {
        toolBar.switchPanel(2);
    }

    @Override
    public void onRefresh() {
        // Reloads the item at the saved position, dropping any item opened from a page link.
        if (newsItemEntity != null) {
            currentItem = newsItemEntity.getLists().get(position);
            loadNewsItem(currentItem, false);
        }
    }

    @Override
    public void onAdjustBrightness() {
        toolBar.switchPanel(1);
    }

    /**
     * Reads only the text inside the first <article> element, so the content must hold both tags.
     * Example: "<article><p>Hi&nbsp;there</p></article>" gives start 0 and end 29, so substring(9,
     * 29) keeps "<p>Hi&nbsp;there</p>". filterHtml is then applied with patterns for tags, &name;
     * entities and whitespace.
     */
    public void speakArticle() {
        if (detailEntity != null) {
            String html = detailEntity.getContent();
            int start = html.indexOf("<article>");
            int end = html.indexOf("</article>");
            html = html.substring(start + 9, end);
            html = ActivityUtils.filterHtml(html, "<[^>]*>");
            html = ActivityUtils.filterHtml(html,
                    "&[a-z]*;");
            html = ActivityUtils.filterHtml(html, "\\s");

            speechHelper.speak(html, speechListener);
        }
    }

    public void stopSpeaking() {
        // Stops the helper's speech; the page's read-aloud control triggers this with op 0.
        speechHelper.stop();
    }

}
