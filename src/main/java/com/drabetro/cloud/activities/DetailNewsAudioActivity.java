/*
 * Shows one audio news item picked from a list passed in the launch intent, and lets the user step
 * through that list, collect, praise, share and comment on it. initData reads the list and
 * position, decides whether the detail saved by an earlier visit can be reused, and builds the
 * helpers; afterViewInit then registers for audio events, starts the audio service and either
 * replays the saved detail or requests a fresh one. Requests for app id 5 come back through
 * onSuccess or onFailure, which build an AlbumsAudioView whose description page calls back through
 * AudioWebViewClient, while other app ids go to ActivityUtils.startNewsDetailActivity and this
 * screen finishes. Per-item state such as isLoading, isCollectedState, isPraised and topicId is
 * reset in prepareNewsItem and read by the click handlers.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PopArticleAdapter;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.api.AccountCallbacks.NewsCallback;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.bridge.JsBridge;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.NewsDetailActionListener;
import com.drabetro.cloud.listener.PageChangeEvent;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.AlbumsAudioView;
import com.drabetro.cloud.views.ArticleWebView_new;
import com.drabetro.cloud.views.NewsDetailBottomBar;
import com.drabetro.cloud.views.NewsDetailMorePopup;
import com.drabetro.cloud.views.NewsDetailTopBar2;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.views.SharePopupWindow;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.db.DbExecutor;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as the callback for the bottom-menu list (onItemClick), for the detail request (onSuccess
 * and onFailure) and for the share and more popups (onCollect, onCopyLink, onRefresh and the panel
 * methods), so most user actions end up in this one class.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailNewsAudioActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, NewsCallback, NewsDetailActionListener
{
    /**
     * Created in onSuccess for each audio detail and bound to the audio description view;
     * AudioWebViewClient passes it every URL the page tries to open.
     */
    private JsBridge describeBridge;
    /**
     * Index of the shown item inside itemEntity.getLists(); next and previous change it, and
     * onSuccess writes it into the detail as its item id.
     */
    private int currentIndex;
    private NewItem currentItem;
    private RelativeLayout contentLayout;
    private ProgressBar webProgress;
    private RelativeLayout bigImageLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private ArticleWebView_new articleWebView;
    private NewsDetailVideoView videoView;
    private AlbumsAudioView audioView;
    /**
     * True from prepareNewsItem until onSuccess or onFailure; next, previous and the reload
     * overlay ignore taps while it is set.
     */
    private boolean isLoading;
    private NewsItemEntity itemEntity;
    private boolean canComment;
    private NewsDetailTopBar2 topBar;
    private NewsDetailBottomBar bottomBar;
    private com.loopj.android.http.RequestHandle apiRequest;
    /**
     * Navigation layout key from the splash settings; 2 is used whenever any link of that chain is
     * missing, and 1 and 3 turn on the comment count and the three-mode menu.
     */
    private int navType = 2;
    private SharePopupWindow moreMenu;
    private ApiManager presenter;
    private NewsDetailEntity newsDetail;
    /**
     * Set from ReadedRecords.markContentRead in prepareNewsItem; the collect button and popups use
     * isCollectedState instead.
     */
    private boolean isCollected;
    private boolean isCollectedState = false;
    private PopArticleAdapter menuAdapter;
    private CyanSdk cyanSdk;
    private NewsDetailMorePopup bottomMenu;
    private boolean isPraised = false;
    /**
     * Mode ids carried in the "modeID" extra; a relaunch from onUpdateUI always sends modeWeb.
     */
    private final int modeNormal = 0;
    private final int modeSmall = 1;
    private final int modeAudio = 2;
    private final int modeVideo = 3;
    private final int modeImage = 4;
    private final int modeWeb = 5;
    private int modeId;
    private boolean isCommentLoading = false;
    private SplashStartEntity splashEntity;
    private DbExecutor<CollectData> collectDb;
    /**
     * Comment topic id from the comment SDK; 0 means not loaded yet, and prepareNewsItem resets it
     * to 0 for each new item.
     */
    private long topicId = 0;
    /**
     * Flings that end below this screen Y do not close the page; afterViewInit sets it to three
     * quarters of the display height.
     */
    private float flingYLimit;
    private boolean isScreenLocked = false;
    /**
     * Detail saved under the "audiodata" key by an earlier visit; if it matches the requested
     * item, afterViewInit shows it without a new request.
     */
    private NewsDetailEntity cachedDetail;
    private boolean isCachedAudio = false;
    private boolean isAutoPlay = false;
    private boolean isLandscape = false;
    private boolean hasPrevNext;
    /**
     * Cleared while the reply page is open so onResume does not send the refresh key to the video
     * player; onActivityResult sets it again.
     */
    private boolean shouldRefresh = true;
    
    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras or without an entity the screen finishes at once, and none of the helpers
        // below get built.
        Bundle bundle = getIntent().getExtras();
        cachedDetail = (NewsDetailEntity) AppUtil.loadDataFromLocate(getApplicationContext(), "audiodata");
        canComment = ActivityUtils.isCanComment(this);
        ActivityUtils.initShareSDKData(this);
        if (bundle != null) {
            itemEntity = (NewsItemEntity) bundle.getSerializable("entity");
            modeId = bundle.getInt("modeID", -1);
            isAutoPlay = bundle.getBoolean("isAutoPlay", false);
            if (itemEntity != null) {
                currentIndex = itemEntity.getPosition();
                // getLists() must hold an element at getPosition(), or this throws before any
                // helper is built.
                currentItem = itemEntity.getLists().get(currentIndex);
                if (cachedDetail != null) {
                    // The cached detail is stamped with the list position in onSuccess, so a match
                    // here needs the same position and the same content id. On a match
                    // the running audio and its saved detail are kept so playback can continue.
                    if (cachedDetail.getItemID().equals(currentIndex + "")
                            && (cachedDetail.getContentid() + "").equals(currentItem.getContentid())) {
                        isCachedAudio = true;
                    } else {
                        // On a mismatch the service is told to clear its player and the saved
                        // detail is erased, so a later visit cannot pick up a stale item.
                        clearAudioPlayer();
                        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                        isCachedAudio = false;
                    }
                } else {
                    clearAudioPlayer();
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                    isCachedAudio = false;
                }
                splashEntity = AppData.getInstance().getSplashStartEntity(this);
                // Walks splash, display, layout and nav, falling back to 2 at the first null link;
                // for example a display with no layout gives navType 2.
                navType = splashEntity == null ? 2 : (splashEntity.getDisplay() == null ? 2 : (splashEntity
                        .getDisplay()
                        .getLayout() == null ? 2 : (splashEntity.getDisplay().getLayout().getNav() == null ? 2 :
                        splashEntity.getDisplay().getLayout().getNav().getKey())));
                if (navType == 3) {
                    // The share-style more menu exists only for nav type 3; the top more button in
                    // onClick uses it without a null check.
                    moreMenu = new SharePopupWindow(this, 1);
                }
                collectDb = new DatabaseProvider<CollectData>(this);
                presenter = ApiManager.getInstance();
                menuAdapter = new PopArticleAdapter(this, null, true);
                bottomMenu = new NewsDetailMorePopup(this, this, menuAdapter);
                cyanSdk = CyanSdk.getInstance(this);
            } else {
                finishActi(this, 1);
            }
        } else {
            finishActi(this, 1);
        }
    }
    
    @Override
    protected void initView() {
        // The bars get navType so they can pick their layout; newsDetail is still null here,
        // because the detail arrives later in onSuccess.
        topBar = new NewsDetailTopBar2(this, this, navType, modeId);
        bottomBar = new NewsDetailBottomBar(this, this, navType, newsDetail);
        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        webProgress = (ProgressBar) findView(R.id.newsdetail_progress);
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        // The overlay that shows loading or failure also takes taps, which reload the current item
        // in onClick, and touches, which feed the gesture handling.
        bigImageLayout.setOnClickListener(this);
        bigImageLayout.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
    }
    
    /**
     * Asks the comment SDK for the topic of the current content id; isComment true opens the reply
     * page once the topic is known. A second call while one is pending only shows a toast.
     */
    public void loadComments(final boolean isComment) {
        if (isCommentLoading) {
            showToast(R.string.loading_news_comment);
            return;
        }
        if (isContentValid()) {
            isCommentLoading = true;
            String content_id = currentItem.getContentid() + "";
            cyanSdk.loadTopic(content_id, "", "", null, 0, 0, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
                @Override
                public void onRequestSucceeded(TopicLoadResp data)
                {
                    onTopicLoaded(data);
                }
                
                @Override
                public void onRequestFailed(CyanException e)
                {
                    isCommentLoading = false;
                }
                
                // The user may have moved to another item while the request ran, so a reply for an
                // old content id is dropped and only the busy flag is cleared.
                public void onTopicLoaded(TopicLoadResp data) {
                    if (!content_id.equals(currentItem.getContentid() + "")) {
                        isCommentLoading = false;
                        return;
                    }
                    // The first reply for an item stores its topic id and fetches the comment
                    // count with it; that count call needs a non-zero topicId.
                    if (topicId == 0) {
                        topicId = data.topic_id;
                        refreshCommentCount();
                        isCommentLoading = false;
                    }
                    
                    if (isComment) {
                        openReplyPage();
                    }
                    
                }
            });
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The 'r' key reaches only a video view; with no video view dispatchKey does nothing.
            if (shouldRefresh) {
                dispatchKey('r');
            }
            // Comment counts are shown only in nav types 1 and 3, and only once a topic id is
            // known.
            if (navType == 1 && itemEntity != null && topicId != 0) {
                refreshCommentCount();
            }
            if (navType == 3 && itemEntity != null && topicId != 0) {
                refreshCommentCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: a locked screen is unlocked first, landscape goes back to
        // portrait, and only an unlocked portrait screen leaves the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isScreenLocked) {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exitFullscreen();
                    // Forcing portrait fixes the orientation; after one second the sensor takes
                    // over again so the user can rotate.
                    restoreOrientationDelayed();
                } else {
                    exitPage(1);
                }
            } else {
                isScreenLocked = false;
                findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                ToastUtils.show(getApplication(), "已解锁");//显示开启屏幕旋转
            }
            return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * For app ids 10 and 11 an open bottom panel and then the web history are used before leaving;
     * the page finishes only when closePanelIfOpen returns true.
     */
    private void exitPage(int animal) {
        int appid = currentItem.getAppid();
        if (appid == 10 || appid == 11) {
            if (! bottomBar.closePanelIfOpen()) return;
            if (articleWebView != null && articleWebView.canGoBack()) {
                articleWebView.goBack();
                return;
            }
        }
        if (bottomBar.closePanelIfOpen()) {
            // Passing true lets the audio player be cleared only if the audio view allows it;
            // otherwise playback and the saved detail survive the exit.
            releaseAudioView(true);
            finishActi(this, animal);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.newsdetail_top_close:
            releaseAudioView(true);
            finishActi(this, 1);
            break;
        case R.id.newsdetail_top_back:
        case R.id.three_newsdetail_top_back:
        case R.id.newsdetail_bottom_more_back:
            exitPage(1);
            break;
        case R.id.newsdetail_bottom_operation_share:
            share();
            break;
        case R.id.newsdetail_bottom_operation_collect:
            toggleCollect();
            break;
        case R.id.newsdetail_bottom_operation_zan:
            praise();
            break;
        case R.id.threemode_ll:
        case R.id.newsdetail_bottom_operation_write_layout:
            // Without a topic yet, the topic is loaded first and loadComments opens the reply page
            // when it arrives; shouldRefresh stays false until onActivityResult.
            if (canComment) {
                shouldRefresh = false;
                if (topicId == 0) {
                    loadComments(true);
                } else {
                    openReplyPage();
                }
            } else {
                showToast(getString(R.string.notcomment));
            }
            break;
        case R.id.three_mode_iv:
        case R.id.newsdetail_top_commentnum:
            openComments();
            break;
        case R.id.threemode_comments_click:
            openComments();
            break;
        case R.id.newsdetail_bottom_more:
            bottomMenu.show();
            break;
        case R.id.newsdetail_bottom_more_next:
            // Stepping while a request is still loading is ignored, so two loads never overlap.
            if (itemEntity == null || isLoading) return;
            // Next works up to the last index; for a list of 3 at index 2 the toast shows and
            // nothing loads.
            if (currentIndex < itemEntity.getLists().size() - 1) {
                ++ currentIndex;
                if (audioView != null) audioView.stopAudio();
                // The new index is posted so other screens can follow the position change before
                // the item loads.
                EventBus.getDefault().post(new PageChangeEvent(currentIndex));
                currentItem = itemEntity.getLists().get(currentIndex);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
            break;
        case R.id.newsdetail_bottom_more_last:
            if (itemEntity == null || isLoading) return;
            // Previous works down to index 0; at 0 the same no-more toast shows.
            if (currentIndex != 0) {
                -- currentIndex;
                EventBus.getDefault().post(new PageChangeEvent(currentIndex));
                if (audioView != null) audioView.stopAudio();
                currentItem = itemEntity.getLists().get(currentIndex);
                loadNewsItem(currentItem, false);
            } else {
                showToast(R.string.no_more_news);
            }
            break;
        case R.id.viewzoom:
            // Rotation taps do nothing while the screen is locked; otherwise orientation is forced
            // for one second and then handed back to the sensor.
            if (isScreenLocked) return;
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullscreen();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                enterFullscreen();
            }
            restoreOrientationDelayed();
            break;
        case R.id.ib_lock_button:
            if (!isScreenLocked) {
                ToastUtils.show(getApplication(), "已锁屏");
                isScreenLocked = true;
                v.setBackgroundResource(R.drawable.ic_locked);
                // API 18 and newer can lock to the current orientation directly; older versions
                // get the current orientation worked out by computeScreenOrientation.
                if (Build.VERSION.SDK_INT >= 18) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    setRequestedOrientation(computeScreenOrientation());
                }
            } else {
                ToastUtils.show(getApplication(), "已解锁");
                isScreenLocked = false;
                v.setBackgroundResource(R.drawable.ic_lock);
                //显示重力旋转
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            break;
        case R.id.news_content_BigImageView:
            // Tapping the loading or failure overlay reloads the item at the current index.
            if (itemEntity == null || isLoading) return;
            currentItem = itemEntity.getLists().get(currentIndex);
            loadNewsItem(currentItem, false);
            break;
        case R.id.newsdetail_bottom_light_back:
            // Switching the bottom bar to panel 0 leaves the brightness or text-size panel;
            // onItemClick opens those panels as 1 and 2.
            bottomBar.switchPanel(0);
            break;
        case R.id.newsdetail_bottom_textsize_back:
            bottomBar.switchPanel(0);
            break;
        case R.id.three_newsdetail_top_more:
            // The more popup needs the loaded detail, so taps before onSuccess do nothing.
            if (newsDetail != null) {
                moreMenu.setDetail(newsDetail, isCollectedState);
                moreMenu.setListener(this);
                moreMenu.initView();
                moreMenu.showAtLocation((View) findViewById(R.id.newdetail_main), Gravity.BOTTOM | Gravity.CENTER,
                        0, 0);
            }
            break;
        default:
            break;
        }
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int computeScreenOrientation() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int rot = getDisplayRotation();
        // Width and height are measured in the current rotation, so at 90 or 270 degrees they are
        // swapped before comparing against the natural pose.
        boolean defaultWide = display.getWidth() > display.getHeight();
        if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {
            defaultWide = !defaultWide;
        }
        if (defaultWide) {
            switch (rot) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;

            case Surface.ROTATION_180:
                // Reverse constants need API 8; below it ROTATION_180 keeps the LANDSCAPE default
                // set above.
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;

            case Surface.ROTATION_270:
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
            default:
                break;
            }
        } else {
            switch (rot) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;

            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            case Surface.ROTATION_180:
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;

            case Surface.ROTATION_270:
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                break;
            default:
                break;
            }
        }
        return orientation;
    }
    
    /**
     * Returns a Surface.ROTATION_ value; getRotation is called by reflection on API 8 and up, and
     * any failure there leaves 0, which is ROTATION_0.
     */
    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = 0;
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            try {
                Method method = display.getClass().getDeclaredMethod("getRotation");
                rotation = (Integer) method.invoke(display);
            } catch (Exception e) {
            }
        } else {
            rotation = display.getOrientation();
        }
        return rotation;
    }
    
    /**
     * Hands orientation back to the sensor one second after a forced rotation, so the forced pose
     * has time to take effect first.
     */
    private void restoreOrientationDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }
    
    /**
     * The loading drawable is shown as a spinning progress bar; any other drawable is shown as a
     * still image next to the same text.
     */
    private void showLoadState(int resId, int strId) {
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }
        loadText.setText(strId);
    }
    
    /**
     * Request code 500 is what onActivityResult checks to refresh the comment count after a reply.
     */
    private void openReplyPage() {
        Intent intent = new Intent(this, ReplyCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic_id", topicId);
        startActivityForResult(intent, 500);
    }
    
    /**
     * Fetches the count for the current content id and topicId and writes it to both bars; a
     * failed request changes nothing on screen.
     */
    public void refreshCommentCount() {
        if (isContentValid()) {
            String content_id = currentItem.getContentid() + "";
            cyanSdk.getCommentCount(content_id, "", topicId, new CyanRequestListener<TopicCountResp>() {
                @Override
                public void onRequestSucceeded(TopicCountResp data)
                {
                    onTopicCountLoaded(data);
                }
                
                @Override
                public void onRequestFailed(CyanException e)
                {
                    
                }
                
                public void onTopicCountLoaded(TopicCountResp data) {
                    topBar.setCommentCount(data.count);
                    bottomBar.setCommentCount(data.count);
                    if (navType == 3)
                        bottomBar.setCommentCount(data.count);
                }
            });
        }
    }
    
    @Override
    protected void afterViewInit() {
        // Three quarters of the display height, for example 1440 for a height of 1920, is the
        // lowest point where a sideways fling still closes the page.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        flingYLimit = (float) (height * 0.75);
        // Registers this activity's onUpdateUI methods for the audio UI event here, and for the
        // mode change event below; onDestroy and releaseAudioView unregister them.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        startService(new Intent(this, AudioPlayerService.class).putExtra("isLiveAudio", false));
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioConModeEntity.class);
        // Tells the audio helper which item is current before the service is started with
        // isContinue set.
        if (currentItem != null) AudioHelper.getInstance().setCurrentAudioIndex(currentItem);
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.putExtra("isLiveAudio", false);
        intent.putExtra("isContinue", true);
        startService(intent);
        
        // A matching saved detail is shown at once: prepareNewsItem sets the loading state and
        // onSuccess builds the audio view, with no network request.
        if (isCachedAudio) {
            prepareNewsItem(currentItem, false);
            onSuccess(cachedDetail);
        } else {
            // 最开始进入的页面
            if (itemEntity != null) loadNewsItem(currentItem, false);
        }
        
        // Loads the topic early, without opening the reply page, so the comment count can appear
        // in nav types 1 and 3.
        if (navType == 1 || navType == 3) {
            loadComments(false);
        }

    }
    
    /**
     * Forwards playback updates from the audio service to the view; before onSuccess, or after
     * onDestroy, nothing is updated.
     */
    public void onUpdateUI(EBAudioUIEntity data) {
        if (audioView != null) {
            audioView.updateUI(data);
        }
    }
    
    /**
     * Restarts this screen for the item list carried by the event, with autoplay on and modeWeb as
     * the mode id, after finishing the current instance.
     */
    public void onUpdateUI(EBAudioConModeEntity data) {
        finishActi(this, 1);

        NewsItemEntity newsItemEntity = data.newsItemEntity;
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        bundle.putBoolean("isAutoPlay",true);
        Intent intent = new Intent();
        intent.setClass(this, DetailNewsAudioActivity.class);
        bundle.putInt("modeID",modeWeb);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * App id 5 is requested here and comes back through onSuccess or onFailure; any other app id
     * with a list is handed to another detail screen at the current position, and this one
     * finishes.
     */
    private void loadNewsItem(NewItem newItem, boolean isAblum) {
        prepareNewsItem(newItem, isAblum);
        int appId = newItem.getAppid();
        switch (appId) {
        case 5:
            apiRequest = presenter.requestAudioDetail(this, newItem.getContentid(), newItem.getSiteid(), this);
            break;
        default:
            if(itemEntity != null) {
                Bundle bundle = new Bundle();
                // The position is written back into the list entity so the next screen opens on
                // the same item.
                itemEntity.setPosition(currentIndex);
                bundle.putSerializable("entity", itemEntity);
                ActivityUtils.startNewsDetailActivity(this, appId, new Intent(), bundle, newItem, true);
                finishActi(this, 1);
            }
            break;
        }
    }
    
    /**
     * Resets all per-item state before a load. isAblum true, used when switching tracks inside an
     * album, skips the collect lookup, so the collect state shown stays as it was.
     */
    private void prepareNewsItem(NewItem newItem, boolean isAblum) {
        isCollected = ReadedRecords.markContentRead(this, newItem.getContentid());
        if(!isAblum) {
            // Site id is part of the match only when the item has one; otherwise the lookup uses
            // the content id alone.
            String where = StringUtils.isEmpty(newItem.getSiteid()) ? " where contentid = ?"
                    : " where contentid = ? and siteid = ?";
            String[] whereArgs = StringUtils.isEmpty(newItem.getSiteid()) ? new String[] { "" + newItem.getContentid() }
                    : new String[] { "" + newItem.getContentid(), newItem.getSiteid() };
            this.isCollectedState = DatabaseManager.getInstance(this).exists(collectDb, CollectData.class, "collects",
                    where, whereArgs);
            bottomBar.setCollected(isCollectedState);
            menuAdapter.updateCollectItem(isCollectedState);
        }
        this.isPraised = false;
        topicId = 0;
        // Passing false only removes the old audio view from the layout and leaves the player
        // running.
        releaseAudioView(false);
        isLoading = true;
        webProgress.setVisibility(View.GONE);
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
    }
    
    /**
     * Leaves the overlay on with the failure image; tapping it calls loadNewsItem again.
     */
    @Override
    public void onFailure(String errorSr) {
        isLoading = false;
        webProgress.setVisibility(View.GONE);
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading_cup, R.string.load_fail);
    }
    
    @Override
    public void onSuccess(NewsDetailEntity entity) {
        isLoading = false;
        if (entity != null) {
            // Stamping the list position lets a later visit match this detail against its own
            // position in initData.
            entity.setItemID(currentIndex + "");
            newsDetail = entity;
            webProgress.setVisibility(View.VISIBLE);
            bigImageLayout.setVisibility(View.GONE);
            int appId = currentItem.getAppid();
            //统计阅读
            if (! StringUtils.isEmpty(newsDetail.getStat_url())) {
                // A stat URL, when present, is reported once for each successful load.
                presenter.reportStatUrl(activity, null, newsDetail.getStat_url());
            }
            
            switch (appId) {
            case 5:
                // Once set to true, hasPrevNext is not cleared here, so later items pass true to
                // the view as well.
                if (entity.getPrev() != null || entity.getNext() != null) {
                    hasPrevNext = true;
                }
                audioView = new AlbumsAudioView(this, new AudioWebViewClient(), hasPrevNext);
                audioView.setnavType(navType);
                audioView.getAudioDesWeb().setOnTouchListener(this);
                describeBridge = new JsBridge(this, audioView.getAudioDescribe());
                // A track picked inside the album releases the service player and loads that id as
                // app id 5, in album mode.
                audioView.setIChangAudioListener(new AudioChangeListener() {
                    @Override
                    public void onAudioSelected(String strID) {
                        if (strID != null) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            currentItem = new NewItem(strID, 5);
                            loadNewsItem(currentItem, true);
                        }
                    }
                });
                // Added at index 0 so it sits under the other children of contentLayout.
                contentLayout.addView(audioView.getParentView(), 0);
                audioView.bindData(entity, itemEntity, isAutoPlay);
                bottomBar.setWebView(appId, audioView.getAudioDescribe());
                break;
            }
            ActivityUtils.getIntegarl(activity, "SYS_READ");
        } else {
            // With no entity the overlay, still visible from prepareNewsItem, switches to the
            // no-data picture.
            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
        }
    }
    
    private void share() {
        if (newsDetail != null) {
            // A single space is kept as the text when getSummary throws.
            String defaultContent = " ";
            try {
                defaultContent = newsDetail.getSummary();
            } catch (Exception e) {
            }
            ShareSDKUtils.showShare(this, true, null, defaultContent, newsDetail.getShare_url(),
                    newsDetail.getShare_image(), newsDetail.getTitle());
            if (currentItem != null) {
                // Shares are reported with the second statistics key; praise uses the first.
                presenter.reportStatistics(activity, null, currentItem.getContentid(), AppConfig.TJs[1]);
            }
        }
    }
    
    /**
     * Flips the collect state of the current item in the collect table and in the open page. The
     * page call goes to the first view present, in the order video, article, audio.
     */
    private void toggleCollect() {
        DbExecutor<CollectData> collectDb = this.collectDb;
        try {
            if (collectDb != null) {
                CollectData collectData = buildCollectData();
                if (isCollectedState) {
                    if (videoView != null) {
                        videoView.getVideoDescribe().loadUrl("javascript:uncollect()");
                    } else if (articleWebView != null) {
                        articleWebView.loadUrl("javascript:uncollect()");
                    } else if (audioView != null) {
                        audioView.getAudioDesWeb().loadUrl("javascript:uncollect()");
                    }
                    if (collectData != null)
                        DatabaseManager.getInstance(this).delete(collectDb, collectData);
                    showToast(R.string.uncollectsuccess);
                } else {
                    if (videoView != null) {
                        videoView.getVideoDescribe().loadUrl("javascript:collected()");
                    } else if (articleWebView != null) {
                        articleWebView.loadUrl("javascript:collected()");
                    } else if (audioView != null) {
                        audioView.getAudioDesWeb().loadUrl("javascript:collected()");
                    }
                    if (collectData != null)
                        DatabaseManager.getInstance(this).save(collectDb, collectData);
                    ActivityUtils.getIntegarl(this, "SYS_COLLECT");
                    
                    showToast(R.string.collectsuccess);
                }
                // The state flips only after the database call returns; an exception before this
                // line leaves the shown state unchanged.
                isCollectedState = !isCollectedState;
                menuAdapter.updateCollectItem(isCollectedState);
                bottomBar.setCollected(isCollectedState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the collect record from currentItem, joining the thumbnails with dollar signs; for
     * thumbs a, b and c the string is "a$b$c", and a null or empty list gives an empty string.
     * Returns null when there is no current item.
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
            data = new CollectData(currentItem.getContentid(), currentItem.getTitle(), currentItem.getSummary(),
                    currentItem.getThumb(), currentItem.getAppid(), currentItem.getComments(), currentItem
                            .getMenuID(), strImages == null ? "" : strImages.toString(), currentItem.getUrl(),
                    currentItem.getPalytime(), currentItem.getSiteid());
            data.setCreated(currentItem.getCreated());
            data.setPoster_id(currentItem.getPoster_id());
        }
        return data;
    }
    
    /**
     * Praise works once per item, since isPraised goes back to false only in prepareNewsItem; it
     * updates the page, awards points and reports statistics.
     */
    private void praise() {
        if (newsDetail != null && ! isPraised) {
            if (videoView != null) {
                videoView.getVideoDescribe().loadUrl("javascript:praised()");
            } else if (articleWebView != null) {
                articleWebView.loadUrl("javascript:praised()");
            } else if (audioView != null) {
                audioView.getAudioDesWeb().loadUrl("javascript:praised()");
            }
            isPraised = (! isPraised);
            ActivityUtils.getIntegarl(this, "SYS_LIKE");
            ToastUtils.show(this, getResources().getString(R.string.zan_success));
            if (currentItem != null) {
                presenter.reportStatistics(activity, null, currentItem.getContentid(), AppConfig.TJs[0]);
            }
        }
    }
    
    public void openComments() {
        if (canComment) {
            // boolDoubleClick is cleared here and set again 500 ms later, so a second tap in that
            // window does not open a second comment list.
            if (isContentValid() && boolDoubleClick) {
                boolDoubleClick = false;
                String content_id = currentItem.getContentid() + "";
                Intent intent = new Intent(this, CommentFloorListActivity.class);
                intent.putExtra("topicSourceId", content_id);
                if (videoView != null) {
                    videoView.setVideoPlayState(1);
                }
                // The 'p' key, like 'r' in onResume, reaches only a video player.
                dispatchKey('p');
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(this, 0);
                doubleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        boolDoubleClick = true;
                        doubleHandler.removeCallbacks(this);
                    }
                }, 500);
            }
        } else {
            showToast(getString(R.string.notcomment));
        }
    }
    
    /**
     * Sends a one-letter command to the video player, and only when one exists.
     */
    private void dispatchKey(char keyCode) {
        if (videoView != null) videoView.dispatchPlayerState(keyCode);
    }
    
    /**
     * Shows the wrong-parameter toast and returns false when there is no current item or its
     * content id is blank after trimming.
     */
    public boolean isContentValid() {
        if (currentItem == null) {
            showToast(R.string.article_parameter_wrong);
            return false;
        }
        String content_id = currentItem.getContentid() + "";
        if (content_id.trim().equals("")) {
            showToast(R.string.article_parameter_wrong);
            return false;
        }
        return true;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bottomMenu.dismiss();
        // Menu positions map as 0 praise, 1 collect, 2 share, 3 comments, 4 text-size panel and 5
        // brightness panel; other values do nothing.
        switch (menuAdapter.getItem(position).getIndex_position()) {
        case 0:
            praise();
            break;
        case 1:
            toggleCollect();
            break;
        case 2:
            share();
            break;
        case 3:
            openComments();
            break;
        case 4:
            bottomBar.switchPanel(2);
            break;
        case 5:
            bottomBar.switchPanel(1);
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result check, so even a cancelled reply page lets onResume send the
        // refresh key again.
        shouldRefresh = true;
        if (resultCode != RESULT_OK) {
            return;
        }
        
        switch (requestCode) {
            case 500:
                if (navType == 1) {
                    refreshCommentCount();
                    
                } else if (navType == 3) {
                    refreshCommentCount();
                }
                break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("横竖屏切换了");
        // Reads the orientation from the resources rather than newConfig; the fullscreen state and
        // isLandscape change only when a video view exists.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                isLandscape = true;
                enterFullscreen();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null) {
                isLandscape = false;
                exitFullscreen();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Nav type 1 hides both bars; other nav types hide only the bottom bar before the video
     * switches to landscape mode.
     */
    private void enterFullscreen() {
        if (videoView != null) {
            if (navType == 1) {
                topBar.setLayoutVisibility(View.GONE);
                bottomBar.setBottomVisibility(View.GONE);
            } else {
                bottomBar.setBottomVisibility(View.GONE);
            }
            videoView.setIslandMode(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    private void exitFullscreen() {
        if (videoView != null) {
            if (navType == 1) {
                topBar.setLayoutVisibility(View.VISIBLE);
                bottomBar.setBottomVisibility(View.VISIBLE);
            } else {
                bottomBar.setBottomVisibility(View.VISIBLE);
            }
            videoView.setIslandMode(false);
            // The mask limits the change to the fullscreen bit, and the given flags do not contain
            // it, so this clears fullscreen and leaves the other flags as they were.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released and the pending detail request is cancelled even when the player
        // was kept running for a later visit.
        if (audioView != null) {
            audioView.release();
            audioView = null;
        }
        cancleApiRequest(this, apiRequest);
        // A screen left while its audio played on is still registered; a gone screen hears nothing.
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * true is the leaving path: the player, the event subscription and the saved detail are
     * cleared only if the audio view says the player can be released. false only takes the view
     * out of the layout.
     */
    private void releaseAudioView(boolean isOnDestory) {
        if (audioView != null) {
            if (isOnDestory) {
                if (audioView.canReleasePlayer()) {
                    clearAudioPlayer();
                    EventBus.getDefault().unregister(this);
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                }
            } else {
                contentLayout.removeView(audioView.getParentView());
            }
        }
    }
    
    /**
     * Asks the audio service, over the event bus, to clear its player.
     */
    private void clearAudioPlayer() {
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Distances are cut to whole pixels before the comparison below.
        int dx = (int) (e2.getX() - e1.getX());
        int dy = (int) (e2.getY() - e1.getY());
        
        // Closes the page on a mostly sideways fling that ends above flingYLimit; for example dx
        // 300 and dy 50 give 250, which is over 200, so the page finishes. Returns false so the
        // event is not marked as handled.
        if (Math.abs(velocityX) > Math.abs(velocityY) &&
                Math.abs(velocityX) > 0f &&
                e2.getRawY() < flingYLimit && (Math.abs(dx) - Math.abs(dy) > 200)) {
            finishActi(this, 1);
            AnimationUtil.setAcitiityAnimation(this, 1);
        }
        return false;
    }
    
    @Override
    public void onCollect() {
        toggleCollect();
    }
    
    @Override
    public void onCopyLink() {
        // The link is copied only when the detail is loaded, but the copied toast shows either
        // way.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (newsDetail != null) {
            cmb.setText(newsDetail.getShare_url());
        }
        showToast(getString(R.string.copyto));
    }
    
    @Override
    public void onAdjustFontSize() {
        bottomBar.switchPanel(2);
    }
    
    @Override
    public void onRefresh() {
        // Reloads the item at the current index with a new request, going through the same loading
        // state as a first load.
        if (itemEntity != null) {
            currentItem = itemEntity.getLists().get(currentIndex);
            loadNewsItem(currentItem, false);
        }
    }
    
    @Override
    public void onAdjustBrightness() {
        bottomBar.switchPanel(1);
    }
    
    /**
     * Routes links from the audio description page to the bridge and to the app's own schemes, and
     * sets up the page after it loads.
     */
    public class AudioWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (describeBridge != null) {
                describeBridge.handleUrl(url);
            }
            // Scheme actions run only for app ids 1, 4 and 5, and a relate link is matched first
            // so it never reaches the other checks.
            if (currentItem != null) {
                int appId = currentItem.getAppid();
                if (appId == 1 || appId == 4 || appId == 5) {
                    if (url.contains("cmscloudrelate://")) {
                    } else if (url.contains("cmscloud")) {
                        if (url.contains("cmscloudshare://")) {
                            share();
                        } else if (url.contains("cmscloudpraise://")) {
                            praise();
                        } else if (url.contains("cmscloudcollect://")) {
                            toggleCollect();
                        } else if (url.contains("cmscloudcomments://")) {
                            openComments();
                        } else if (url.contains("cmscloudaudio://")) {
                            String[] parts = url.split("\\//");
                            if (parts.length > 1) {
                                String strID = parts[1];
                                if (strID != null) {
                                    audioView.stopAudio();
                                    audioView.resetAudio();
                                    currentItem = new NewItem(strID, 5);
                                    loadNewsItem(currentItem, true);
                                }
                            }
                        }
                    }
                }
            }

            // Returning true keeps every link inside this handler, so the web view never opens a
            // URL on its own.
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webProgress != null) webProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (webProgress != null) webProgress.setVisibility(View.GONE);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading on once the page is done, in case it was off while the
            // text loaded.
            if (! view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            if (webProgress != null) webProgress.setVisibility(View.GONE);
            if (currentItem != null) {
                int appId = currentItem.getAppid();
                if (appId == 5) {
                    // 文字大小调节配置
                    if (navType == 1) {
                        // Stored text size 0 to 3 picks small, middle, big or bigger; if nothing
                        // is stored, 2 gives big, and any other value gives middle.
                        switch (XmlUtils.getInstance(DetailNewsAudioActivity.this)
                                .getKeyIntValue("textSize", 2)) {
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
                    }

                    // The page is brought in line with the current collect state and is always
                    // shown as not yet praised.
                    if (isCollectedState) view.loadUrl("javascript:collected()");
                    else view.loadUrl("javascript:uncollect()");
                    view.loadUrl("javascript:unpraise()");
                    view.loadUrl("javascript:setClientKey('CLIENT_KEY')");

                    // Template and nav keys default to 0 when any link of the splash settings is
                    // missing.
                    int templateKey = 0;
                    if (splashEntity != null && splashEntity.getDisplay() != null
                            && splashEntity.getDisplay().getStyle() != null
                            && splashEntity.getDisplay().getStyle().getTemplates() != null)
                        templateKey = splashEntity.getDisplay().getStyle().getTemplates().getKey();
                    view.loadUrl("javascript:setTemplateKey(" + templateKey + ")");

                    int navKey = 0;
                    if (splashEntity != null && splashEntity.getDisplay() != null
                            && splashEntity.getDisplay().getLayout() != null
                            && splashEntity.getDisplay().getLayout().getNav() != null)
                        navKey = splashEntity.getDisplay().getLayout().getNav().getKey();
                    view.loadUrl("javascript:setLayoutNavKey(" + navKey + ")");
                } else {
                    // For app ids other than 5 the close button shows only when the page has
                    // history to go back to.
                    topBar.setCloseVisibility(view.canGoBack());
                }
            }
        }
    }
    
    /**
     * Implemented in onSuccess; the id it receives is loaded as an app id 5 item in album mode.
     */
    public interface AudioChangeListener {
        public void onAudioSelected(String strID);
    }
    
}
