/*
 * Shows the detail page for one live item. It loads the item's detail from ApiManager and switches
 * the header between a cover image and a TvExoplayerView by status code: 1, 2 and 4 show the
 * image, 3 plays the stream list and 5 plays the replay video list. bindLiveData redraws the
 * counters, the description and the header. showTabFragment swaps the studio, chat and related
 * fragments below. One shared Handler runs both the 5-second overlay auto-hide and the 10-second
 * detail polling; onPause clears it and onResume starts loading again. currentUrl, videoExpanded
 * and resumeNeeded together decide whether a refresh leaves playback alone, restarts it, or holds
 * it until the video area is restored.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.LiveFragment;
import com.drabetro.cloud.fragments.LiveRelatedContent;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.LiveUnderLineTextView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 直播类型详情页
 */
public class DetailLiveActivity extends BaseFragmentActivity implements LiveFragment.StatsListener, TvExoplayerView.PlayerListener {
    /**
     * Item read from the "entity" extra. Its content id and site id key the detail request, the
     * share report and the arguments of every tab fragment.
     */
    private NewItem newsItem = null;

    private TvExoplayerView playerView;
    private LoadingView loadingView;

    private ImageView liveImage;
    private View imageTopLayout;
    private View imageShutterView;

    private TextView titleText;
    private ImageView backButton;
    private ImageView shareButton;
    /**
     * Holds one row per stream or replay video. It is filled only when there are two or more
     * entries, and hideRunnable hides it with the other overlays.
     */
    private ScrollView shotScroll;//多视角直播流列表

    private View statusBottomView;
    private TextView startTimeText;
    private TextView startInfoText;

    private ImageView tabPlayView;//播放按钮

    private TextView userCountText;//人数
    private TextView likeCountText;//点赞数
    private TextView shareCountText;//分享数

    private TextView descText;//正文文字
    private ImageView descSpreadIcon;

    private ImageView videoSpreadIcon;//视频的上滑/下滑的按钮

    private LiveUnderLineTextView studioTab;//演播室tab
    private LiveUnderLineTextView chatRoomTab;//聊天室tab
    private LiveUnderLineTextView relatedTab;//相关内容tab

    private LinearLayout threeModeLayout;//评论布局
    private LinearLayout videoOtherLayout;

    private TextView commentsClickText;//评论按钮
    private TextView commentsCountText;//评论数

    private BaseFragment studioFragment;//演播室Fragment
    private BaseFragment chatFragment;//聊天室Fragment

    /**
     * The fragment now shown under the tabs. showTabFragment hides it before showing the next one,
     * so one tab fragment is visible at a time.
     */
    private BaseFragment currentFragment;//当前Fragment

    /**
     * Full wake lock created in initData, acquired in onResume and released in onPause, so it is
     * held only while the page is in front.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Latest detail from the server, or null until the first successful load. Many handlers return
     * early on null. Its status code picks the header mode in bindLiveData.
     */
    private LiveDetailItem liveDetail;

    /**
     * True means the next tap on the expand control lifts the line limit. bindLiveData sets it for
     * long descriptions, and the click handler flips it on each tap.
     */
    private boolean descExpanded = false;//正文部分是否展开
    /**
     * While true, toggleVideoSpread has pushed the lower layout up, paused playback and shown the
     * shutter. Statuses 3 and 5 then clear currentUrl in bindLiveData instead of starting a new
     * source.
     */
    private boolean videoExpanded = false;//视频部分是否展开，开始不展开
    /**
     * Set by enterFullscreen and exitFullscreen. Back, zoom and a switch to status 1, 2 or 4 read
     * it to return to portrait first.
     */
    private boolean fullscreen = false;//是否全屏

    private int tabIndex = 0;//0表示演播室，1表示聊天室，2表示相关内容

    private float screenWidth;

    private int dimen82Dp;
    private int dimen46Dp;
    private int dimen12Dp;
    private int dimen10Dp;
    private int dimen90Dp;

    /**
     * Static, set once from a resource in initDimens. animateLayout moves the lower layout by this
     * many pixels.
     */
    public static int videoShiftHeight; //视频部分的上移距离

    private TvExoplayerView.VideoSize videoSize;//视频的宽和高

    /**
     * Source given to the player: an m3u8 URL for status 3 or a video URL for status 5. Null means
     * nothing is selected. If a fresh detail still lists this URL, bindLiveData keeps the current
     * playback.
     */
    private String currentUrl = null;

    /**
     * Created in initData. It carries the auto-hide runnable and the polling runnables; onPause
     * and onDestroy remove them all at once.
     */
    private Handler handler;

    /**
     * Stream rows keyed by URL plus row index. For example, "x.m3u8" at index 1 becomes "x.m3u81",
     * so two rows with the same URL still get distinct keys.
     */
    private ArrayMap<String, ViewGroup> streamViews = new ArrayMap<String, ViewGroup>();

    /**
     * Shown in the header. It is reset from the server on each bind, set by onStatsChanged, and
     * raised by one after a share report that returns a stat URL.
     */
    private int shareCount = 0;

    /**
     * Reset from the server on each bind and raised by one for each like event delivered through
     * updateLiveStatus.
     */
    private int diggCount = 0;

    /**
     * Kept so onDestroy can cancel a detail request still in flight.
     */
    private RequestHandle apiRequest;

    /**
     * True until the first bind. It picks the full loading screen over the quiet busy flag, the
     * failure screen over a silent retry, and the one-time stat report.
     */
    private boolean firstLoad = true;//第一次加载

    /**
     * True between onPause and onResume. It blocks new detail loads and network-change handling
     * while the page is in the background.
     */
    private boolean paused = false;

    /**
     * Set by the player through onPlayRequested. The next bind with an unchanged URL then restarts
     * playback through playCurrent, and hideRunnable leaves the bottom bar visible until then.
     */
    private boolean resumeNeeded = false;//播放器回调后需要重新播放

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network changes reach the player only while a stream or replay is in use (status 3
            // or 5) and the page is in front. The receiver is registered in initData and
            // unregistered in onDestroy.
            if (playerView != null && liveDetail != null
                    && (liveDetail.getStatus() == 3
                    || liveDetail.getStatus() == 5) && !paused) {// 直播中或直播回顾
                playerView.onNetworkChanged();
            }
        }
    };

    /**
     * Runs 5 seconds after the last scheduleHide. It slides the top image layout out, hides the
     * stream list and the player's top bar, and keeps the bottom bar while a restart is pending.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerView != null) {
                playerView.hideTopBar();
                if (!resumeNeeded) {
                    playerView.hideBottomBar();
                }
            }
            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
            shotScroll.setVisibility(View.GONE);
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_UP, but returns true for every event: consuming ACTION_DOWN is
            // what lets the matching UP arrive. Each tap restarts the 5-second hide timer.
            if (liveDetail != null && event.getAction() == MotionEvent.ACTION_UP) {
                // Image statuses toggle the top layout on each tap. Player statuses always bring
                // the bars and the stream list back.
                switch (liveDetail.getStatus()) {
                    case 1:
                    case 2:
                    case 4:
                        if (imageTopLayout.getVisibility() == View.GONE) {
                            ViewUtil.EntryFromTop(DetailLiveActivity.this, imageTopLayout);
                        } else {
                            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
                        }
                        break;
                    case 3:
                    case 5:
                        playerView.showControlBars(true, true);
                        shotScroll.setVisibility(View.VISIBLE);
                        break;
                }
                scheduleHide();
            }
            return true;
        }
    };
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveDetail != null && streamViews != null && streamViews.size() != 0) {
                int status = liveDetail.getStatus();
                List<LiveCommonEntity> entity;
                if (status == 3) {
                    entity = liveDetail.getStream();
                } else {
                    entity = liveDetail.getVideo();
                }
                for (int i = 0; i < entity.size(); i++) {
                    String s = status == 3 ? entity.get(i).getImage() : entity.get(i).getThumb();
                    ImageLoader.getInstance().displayImage(s, (ImageView) streamViews.valueAt(i)
                            .getChildAt(0), ImageOptionsUtils.getNoDiskCacheOption());
                }
                handler.postDelayed(this, 60 * 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detaillive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Dimensions are read first because bindLiveData and exitFullscreen size views from
        // screenWidth.
        initDimens();
        newsItem = (NewItem) getIntent().getSerializableExtra("entity");
        // A missing item or an empty content id closes the page, since the detail request needs
        // that id.
        if (newsItem == null || StringUtils.isEmpty(newsItem.getContentid())) {
            finishActi(this, 1);
        }

        handler = new Handler();
        registerBus();

        // The connectivity receiver is registered here and unregistered in onDestroy. The wake
        // lock is only created here; onResume acquires it.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager
                .FULL_WAKE_LOCK, "My Lock");
    }

    private void initDimens() {
        // Display width in pixels. It sizes the cover image and the fullscreen exit height, and
        // sets the threshold for collapsing the description.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dimen82Dp = getResources().getDimensionPixelSize(R.dimen.DIMEN_82DP);
        dimen46Dp = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
        dimen12Dp = getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
        dimen10Dp = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        dimen90Dp = getResources().getDimensionPixelSize(R.dimen.DIMEN_90DP);
        videoShiftHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_120PX);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // A tap on the failure screen retries. loadLiveData ignores the retry if a load is already
        // running.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadLiveData();
            }
        });

        playerView = (TvExoplayerView) findView(R.id.live_player);
        // The player is configured once. Its clicks come back to onClick, and its state callbacks
        // come to onPlayRequested and onPlayerStop.
        playerView.resetControlBars();
        playerView.setVideoShareVisibility(View.VISIBLE);
        playerView.setShutterViewAlpha(0.5f);
        playerView.setShutterViewVisibility(View.GONE);
        playerView.setClickListener(this);
        playerView.setOnStateChangeListener(this);

        liveImage = (ImageView) findView(R.id.live_image);
        imageTopLayout = findView(R.id.live_image_top_layout);

        titleText = (TextView) findView(R.id.live_title);
        titleText.setOnClickListener(this);
        shareButton = (ImageView) findView(R.id.live_share);
        shareButton.setOnClickListener(this);
        backButton = (ImageView) findView(R.id.live_back);
        backButton.setOnClickListener(this);

        imageShutterView = findView(R.id.live_image_shutter);

        shotScroll = (ScrollView) findView(R.id.live_shot_scroll);

        statusBottomView = findView(R.id.live_status_bottom);
        startTimeText = (TextView) findView(R.id.live_start_time);
        startInfoText = (TextView) findView(R.id.live_start_info);

        tabPlayView = (ImageView) findView(R.id.live_tab_play);
        tabPlayView.setOnClickListener(this);

        userCountText = (TextView) findView(R.id.live_user_count);
        likeCountText = (TextView) findView(R.id.live_like_count);
        shareCountText = (TextView) findView(R.id.live_share_count);

        descSpreadIcon = (ImageView) findView(R.id.allmedialive_desc_spread);
        descText = (TextView) findView(R.id.allmedialive_desc);

        findView(R.id.allmedialive_video_spread_layout).setOnClickListener(this);
        videoSpreadIcon = (ImageView) findView(R.id.allmedialive_video_spread);

        studioTab = (LiveUnderLineTextView) findView(R.id.allmedialive_studio);
        // Selected at start to match tabIndex 0.
        studioTab.select();
        studioTab.setOnClickListener(this);
        chatRoomTab = (LiveUnderLineTextView) findView(R.id.allmedialive_chat_room);
        chatRoomTab.setOnClickListener(this);
        relatedTab = (LiveUnderLineTextView) findView(R.id.allmedialive_related);
        relatedTab.setOnClickListener(this);

        // Hidden until a bound detail reports related content.
        relatedTab.setVisibility(View.GONE);

        threeModeLayout = (LinearLayout) findView(R.id.threemode_ll);
        threeModeLayout.setOnClickListener(this);

        videoOtherLayout = (LinearLayout) findView(R.id.live_video_other);

        commentsCountText = (TextView) findView(R.id.threemode_comments);
        // Stays hidden, though onCommentCountChanged still updates its text.
        commentsCountText.setVisibility(View.GONE);
        commentsClickText = (TextView) findView(R.id.threemode_comments_click);
        commentsClickText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Starts the audio service in live-audio mode. onPause pauses it through the event bus,
        // and onDestroy stops it with the same extra.
        startService(new Intent(this, AudioPlayerService.class).putExtra("isLiveAudio", true));
    }

    private void loadLiveData() {
        // Drops the call while a load is running or the page is paused. Retries, resume and
        // polling therefore never stack requests.
        if (loadingView.isLoading() || paused)// 正在加载
            return;
        // The first load shows the full loading screen. Later polls only mark the view busy, so
        // the content stays visible.
        if (firstLoad) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        // The handle is stored so onDestroy can cancel the request.
        apiRequest = ApiManager.getInstance().getLiveDetail(this, newsItem.getContentid(), newsItem.getSiteid(), new
                AccountCallbacks.LiveDetailCallback() {
                    @Override
                    public void onFailure(String errorSr) {
                        // The request is over: a first load shows the failure (a tap loads
                        // again), a later one tries again at the next refresh.
                        if (firstLoad) {
                            loadingView.loadFailed();
                        } else {
                            loadingView.setIsLoading(false);
                            scheduleRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(final LiveDetailItem entity) {
                        // A null result counts as a failure: the failure screen on the first load,
                        // a silent retry later.
                        if (null == entity && firstLoad) {
                            loadingView.loadFailed();
                        } else if (null == entity) {
                            loadingView.setIsLoading(false);
                            scheduleRefresh();
                        } else {
                            loadingView.loadSuccess();
                            // A first result or a changed status redraws everything and shows the
                            // tab fragment. With the same status, only 2, 3 and 5 are rebound, so
                            // 1 and 4 stay as drawn. Example: 1 then 3 takes the first branch and
                            // sets up the player; 3 then 3 takes the third, which keeps playing if
                            // the URL is still listed.
                            if (liveDetail == null || liveDetail.getStatus() != entity
                                    .getStatus()) {
                                liveDetail = entity;
                                bindLiveData(); //首先画界面
                                showTabFragment();
                            } else if (entity.getStatus() == 2) {
                                liveDetail = entity;
                                bindLiveData();
                            } else if (entity.getStatus() == 3
                                    || entity.getStatus() == 5) { //直播中或直播回顾
                                liveDetail = entity;
                                bindLiveData();
                            }
                            // Each non-null result queues the next poll 10 seconds later, so
                            // polling continues while the page is resumed.
                            scheduleRefresh();
                        }
                    }
                });
    }

    private void showTabFragment() {
        // Tabs 0 and 1 need the live id from the detail, so they wait for the first load.
        // loadLiveData calls this again once the detail arrives.
        if (tabIndex == 0 || tabIndex == 1) {
            if (liveDetail == null) {
                return;
            }
        }
        BaseFragment fragment;
        String tag;
        if (tabIndex == 0 || tabIndex == 1) {
            // The tag is the class name plus the tab index. The studio and chat tabs therefore get
            // separate LiveFragment instances, and a later switch finds the existing one instead
            // of building another.
            tag = LiveFragment.class.getName() + tabIndex;
        } else {
            tag = LiveRelatedContent.class.getName() + tabIndex;
        }
        FragmentManager fm = getSupportFragmentManager();
        fragment = (BaseFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            // Arguments are set only for a new fragment. "currentTab" tells LiveFragment which of
            // its two views to show.
            if (tabIndex == 0 || tabIndex == 1) {
                fragment = new LiveFragment();
                bundle.putInt("currentTab", tabIndex);
                bundle.putInt("liveId", liveDetail.getLiveid());
                bundle.putString("title", liveDetail.getTitle());
                bundle.putString("contentid", liveDetail.getContentid());
                bundle.putString("shareSiteId", newsItem.getSiteid());
            } else {
                fragment = new LiveRelatedContent();
                bundle.putString("shareSiteId", newsItem.getSiteid());
                bundle.putInt("liveId", liveDetail.getLiveid());
            }
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Uses add once, then hide and show, so fragments keep their state across tab switches.
        if (!fragment.isAdded()) {
            ft.add(R.id.live_content, fragment, tag);
        }
        if (currentFragment == null) {
            ft.show(fragment).commit();
        } else {
            ft.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
        // The studio and chat fragments are remembered so onPause and onResume can forward to
        // them.
        if (tabIndex == 0) {
            studioFragment = fragment;
        } else if (tabIndex == 1) {
            chatFragment = fragment;
        }
    }

    private void bindLiveData() {
        if (liveDetail == null) {
            return;
        }

        // The stat URL is reported once, on the first bind. firstLoad is cleared right after,
        // which also switches loadLiveData to quiet polling.
        if (firstLoad) {
            reportStat(liveDetail.getStaturl());
        }
        firstLoad = false;
        userCountText.setText(liveDetail.getPv() + "");

        shareCount = liveDetail.getShare();
        diggCount = liveDetail.getDigg();

        likeCountText.setText(liveDetail.getDigg() + "");
        shareCountText.setText(shareCount + "");

        View live_desc_spread_layout = findView(R.id.allmedialive_desc_spread_layout);
        live_desc_spread_layout.setOnClickListener(this);
        String intr = getResources().getString(R.string.live_introduction);
        // The description is HTML with the bold introduction label in front. It is shown through
        // Html.fromHtml below.
        String desc = "<b>" + intr + "</b>" + (TextUtils.isEmpty(liveDetail.getDesc()) ? "" :
                liveDetail.getDesc());
        // Measures the raw string, tags included, against two line widths. Example: with a 1080 px
        // screen and a 25dp margin of 75 px, text under 2010 px hides the expand control, and
        // longer text arms it.
        float len = descText.getPaint().measureText(desc);
        if (len < 2 * (screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP))) {
            live_desc_spread_layout.setVisibility(View.GONE);
        } else {
            descExpanded = true;
        }

        descText.setText(Html.fromHtml(desc));

        // A related tab appears with the server's label, or a default label, plus the divider
        // after the chat tab.
        if (liveDetail.isHasrelated()) {
            relatedTab.setVisibility(View.VISIBLE);
            relatedTab.setText(StringUtils.isEmpty(liveDetail.getRelated()) ? getResources()
                    .getString(R.string.live_related) : liveDetail.getRelated());
            chatRoomTab.setVerticalLineVisiable(View.VISIBLE);
        } else {
            relatedTab.setVisibility(View.GONE);
            chatRoomTab.setVerticalLineVisiable(View.GONE);
        }
        // The title comes from the list item, not from the detail.
        titleText.setText(newsItem.getTitle());
        int status = liveDetail.getStatus();
        String url;
        switch (status) {
            // Not started: clear the URL, leave fullscreen, stop and hide the player. The cover is
            // shown at full width and a third of that in height, e.g. 1080 × 360 px, and taps
            // toggle the top layout.
            case 1://未开始
                videoExpanded = false;
                currentUrl = null;
                if (fullscreen) {
                    setOrientation(1);
                }

                shotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                startInfoText.setText(R.string.live_not_start);
                startTimeText.setText(liveDetail.getStarttimeformat() + getResources().getString
                        (R.string.start));
                imageTopLayout.setVisibility(View.VISIBLE);
                playerView.stopPlayback();
                playerView.setVisibility(View.GONE);
                liveImage.setVisibility(View.VISIBLE);
                liveImage.setOnTouchListener(touchListener);
                ViewUtil.setLayoutParams(liveImage, (int) screenWidth, (int) screenWidth / 3);
                ImageLoader.getInstance().displayImage(liveDetail.getThumb(), liveImage,
                        ImageOptionsUtils.getListOptions(2));

                break;

            // Same image mode as status 1, but the bottom status view is hidden.
            case 2:
                videoExpanded = false;
                currentUrl = null;
                if (fullscreen) {
                    setOrientation(1);
                }

                shotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.GONE);
                imageTopLayout.setVisibility(View.VISIBLE);
                liveImage.setOnTouchListener(touchListener);
                playerView.stopPlayback();
                playerView.setVisibility(View.GONE);
                liveImage.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(liveImage, (int) screenWidth, (int) screenWidth / 3);
                ImageLoader.getInstance().displayImage(liveDetail.getThumb(), liveImage,
                        ImageOptionsUtils.getListOptions(2));
                break;

            // Live: plays the first stream unless the current URL is still among the streams.
            case 3://正常直播
                List<LiveCommonEntity> entity = liveDetail.getStream();
                if (entity != null && entity.size() != 0) {
                    url = entity.get(0).getM3u8();
                } else {
                    url = null;
                }
                // A refresh that still lists the playing URL leaves playback alone and only runs a
                // pending restart. Returning here also skips scheduleHide.
                if (containsUrl(entity, currentUrl)) {
                    if (resumeNeeded) {
                        playCurrent();
                    }
                    return;
                }
                // While the video area is collapsed, the stale URL is cleared. Playback is
                // set up again when the user expands the area.
                if (videoExpanded) {
                    currentUrl = null;
                    return;
                }

                // Swaps the cover for the player and routes player taps to touchListener.
                statusBottomView.setVisibility(View.GONE);
                liveImage.setVisibility(View.GONE);
                imageTopLayout.setVisibility(View.GONE);

                playerView.setVisibility(View.VISIBLE);
                playerView.showPlayerLayout();
                playerView.setSurfaceViewListener(touchListener);
                playerView.setSurfaceViewBackground(null);
                playerView.setAutoDetectedVideoSize(true);
                playerView.setR(null);
                // buildStreamList fixes currentUrl before playCurrent hands it to the player.
                buildStreamList();
                playCurrent();
                break;

            case 4://直播结束
                videoExpanded = false;
                currentUrl = null;
                if (fullscreen) {
                    setOrientation(1);
                }

                shotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                // Ended: shows the end text and hides the whole start-time row, which is the time
                // text's parent.
                startInfoText.setText(R.string.live_already_end);
                ((View) startTimeText.getParent()).setVisibility(View.GONE);
                imageTopLayout.setVisibility(View.VISIBLE);
                liveImage.setOnTouchListener(touchListener);
                playerView.stopPlayback();
                playerView.setVisibility(View.GONE);
                liveImage.setVisibility(View.VISIBLE);

                ViewUtil.setLayoutParams(liveImage, (int) screenWidth, (int) screenWidth / 3);
                ImageLoader.getInstance().displayImage(liveDetail.getThumb(), liveImage,
                        ImageOptionsUtils.getListOptions(2));
                break;

            // Replay: same flow as status 3, using video URLs and the player's replay mode.
            case 5://直播回顾
                List<LiveCommonEntity> entityVideo = liveDetail.getVideo();
                if (entityVideo != null && entityVideo.size() != 0) {
                    url = entityVideo.get(0).getVideo();
                } else {
                    url = null;
                }
                if (containsUrl(entityVideo, currentUrl)) {
                    if (resumeNeeded) {
                        playCurrent();
                    }
                    return;
                }
                if (videoExpanded) {
                    currentUrl = null;
                    return;
                }
                shotScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.GONE);
                liveImage.setVisibility(View.GONE);
                imageTopLayout.setVisibility(View.GONE);

                playerView.setVisibility(View.VISIBLE);
                playerView.showPlayerLayout();
                playerView.enableReplayMode();
                playerView.setSurfaceViewListener(touchListener);
                playerView.setSurfaceViewBackground(null);
                tabPlayView.setVisibility(View.GONE);
                buildStreamList();
                // playCurrent sets the type again just after.
                playerView.setVideoType(3);
                playerView.setAutoDetectedVideoSize(true);
                playerView.setR(null);
                playCurrent();
                break;
            // An unknown status only resets the URL and the collapse flag, leaving the views as
            // they are.
            default://未知
                videoExpanded = false;
                currentUrl = null;
                break;
        }
        // Every branch that reaches here restarts the 5-second hide timer.
        scheduleHide();
    }

    private boolean containsUrl(List<LiveCommonEntity> commonEntity, String url) {
        // Picks the URL field from liveDetail's status, so callers pass the stream list for 3 and
        // the video list otherwise. A null list or a null url gives false.
        int status = liveDetail.getStatus();
        String s;
        for (int i = 0; commonEntity != null && i < commonEntity.size(); i++) {
            if (status == 3) {
                s = commonEntity.get(i).getM3u8();
            } else {
                s = commonEntity.get(i).getVideo();
            }
            if (s != null && s.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private void scheduleHide() {
        // Removing first keeps a single pending hide, so each call pushes it back to a full 5
        // seconds.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }

    private void playCurrent() {
        // The third argument is true for a live stream.
        playerView.setVideoSource(currentUrl, liveDetail.getTitle(), liveDetail.getStatus() ==
                3);
        if (liveDetail.getStatus() == 3) {
            playerView.setVideoType(2);
        } else {
            playerView.setVideoType(3);
        }
        // A pending restart is now done.
        resumeNeeded = false;
        playerView.startPlayback();
    }

    private void scheduleRefresh() {
        // Posts a new runnable on each call. The guard in loadLiveData drops any that fire during
        // a load, and onPause removes them all.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLiveData();
            }
        }, 10 * 1000);
    }

    /**
     * currentUrl defaults to the first entry only when it is unset or no longer listed, so a line
     * the user picked survives rebuilds. The selector list is shown only when there are two or more
     * lines.
     */
    private void buildStreamList() {
        int status = liveDetail.getStatus();
        List<LiveCommonEntity> entity;
        if (status == 3) {
            entity = liveDetail.getStream();
        } else {
            entity = liveDetail.getVideo();
        }

        if (entity != null) {
            if (entity.size() > 0 && !containsUrl(entity, currentUrl)) {
                currentUrl = status == 3 ? entity.get(0).getM3u8() : entity.get(0)
                        .getVideo();
            }
            if (entity.size() > 1) { //多个直播流时进行处理
                shotScroll.setVisibility(View.VISIBLE);

                // Rows are rebuilt from scratch each time: old views and map entries are cleared
                // first.
                shotScroll.removeAllViews();
                streamViews.clear();
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(0);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                int dim10Dp = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                lp.setMargins(0, 0, dim10Dp, 0);
                layout.setLayoutParams(lp);

                for (int i = 0; i < entity.size(); i++) {
                    final String liveUrl;
                    if (status == 3) {
                        liveUrl = entity.get(i).getM3u8();
                    } else {
                        liveUrl = entity.get(i).getVideo();
                    }
                    View relativeLayout = LayoutInflater.from(this)
                            .inflate(R.layout.live_stream_layout, layout, false);
                    TextView live_line_title = (TextView) relativeLayout.findViewById(R.id
                            .live_line_title);
                    live_line_title.setText(String.format(getString(R.string.live_line), i + 1));
                    TextView live_stream_title = (TextView) relativeLayout.findViewById(R.id
                            .live_stream_title);
                    live_stream_title.setText(entity.get(i).getTitle());
                    setStreamSelected(relativeLayout, liveUrl != null && liveUrl.equals(currentUrl)
                            && i == 0);
                    // The tag holds the entity, so onStreamClick reads its URL from it.
                    relativeLayout.setTag(entity.get(i));
                    streamViews.put(liveUrl + i, (ViewGroup) relativeLayout);
                    final int index = i;
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onStreamClick(v, index);
                        }
                    });
                    layout.addView(relativeLayout);
                }
                shotScroll.addView(layout);
            } else {
                shotScroll.setVisibility(View.GONE);
            }
        }
    }

    private void setStreamSelected(View view, boolean isSelected) {
        View live_stream_play = view.findViewById(R.id.live_stream_play);
        if (isSelected) {
            live_stream_play.setVisibility(View.VISIBLE);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .live_stream_rectangle_selected));
        } else {
            live_stream_play.setVisibility(View.INVISIBLE);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .live_stream_rectangle_unselected));
        }
    }

    private void onStreamClick(View view, int index) {
        LiveCommonEntity entity = (LiveCommonEntity) view.getTag();
        currentUrl = liveDetail.getStatus() == 3 ? entity.getM3u8() :
                entity.getVideo();
        for (Map.Entry<String, ViewGroup> entry : streamViews.entrySet()) {
            // Matches on currentUrl plus index, so only the tapped row is marked even when another
            // row has the same URL.
            if (!entry.getKey().equals(currentUrl + index)) {
                setStreamSelected(entry.getValue(), false);
            } else {
                setStreamSelected(entry.getValue(), true);
            }
        }

        // Switches source with stop, set and start. The video type set earlier by playCurrent
        // stays as it was.
        playerView.stopPlayback();
        playerView.setVideoSource(currentUrl, liveDetail.getTitle(), liveDetail.getStatus() ==
                3);
        playerView.startPlayback();
    }

    private void registerBus() {
        // Events of EBLiveStateEntity are delivered to the method named "updateLiveStatus";
        // renaming that method stops delivery.
        EventBus.getDefault().register(this, "updateLiveStatus", EBLiveStateEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allmedialive_video_spread_layout://上滑/下滑的图标点击
                toggleVideoSpread();
                break;
            case R.id.allmedialive_desc_spread_layout://正文展开按钮点击
                // Flips between unlimited lines and two lines, with the icon to match.
                if (descExpanded) {
                    descExpanded = false;
                    descText.setMaxLines(Integer.MAX_VALUE);
                    descSpreadIcon.setImageResource(R.drawable.all_media_live_spread);
                } else {
                    descExpanded = true;
                    descText.setMaxLines(2);
                    descSpreadIcon.setImageResource(R.drawable.all_media_live_expand);
                }
                break;
            case R.id.live_tab_play://视频播放展开按钮点击
                toggleVideoSpread();
                break;
            case R.id.allmedialive_studio://演播室
                tabIndex = 0;
                studioTab.select();
                chatRoomTab.unselect();
                relatedTab.unselect();
                showTabFragment();
                break;
            case R.id.allmedialive_chat_room://聊天室
            // The comment button opens the chat tab, the same as the tab itself.
            case R.id.threemode_comments_click://聊天按钮点击

                tabIndex = 1;
                studioTab.unselect();
                chatRoomTab.select();
                relatedTab.unselect();
                showTabFragment();

                break;
            case R.id.allmedialive_related://相关内容tab
                tabIndex = 2;
                studioTab.unselect();
                chatRoomTab.unselect();
                relatedTab.select();
                showTabFragment();
                break;
            case R.id.iv_videoback://返回按钮点击
            case R.id.iv_fail_videoback://返回
            // All back buttons leave fullscreen first and close the page only in portrait.
            case R.id.live_back:
                if (fullscreen) {
                    setOrientation(1);
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.viewzoom: //全屏状态响应
                if (fullscreen) {
                    setOrientation(1);
                } else {
                    setOrientation(0);
                }
                break;
            case R.id.live_share:
            case R.id.video_share:  //分享按钮
                // Shares only when the detail has both a share URL and a title.
                if (liveDetail != null && !StringUtils.isEmpty(liveDetail.getShareurl()) &&
                        !StringUtils.isEmpty(liveDetail.getTitle())) {
                    shareLive(liveDetail.getShareurl(), liveDetail.getTitle(), liveDetail.getDesc
                            (), liveDetail.getThumb());
                }
                break;
            //底部评论栏
            case R.id.threemode_ll:  //底部评论栏布局: 直播那里直接进入评论
                // Request code 500 is handled in onActivityResult.
                Intent intent = new Intent(this, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveDetail.getLiveid());
                intent.putExtra("shareSiteId", newsItem.getSiteid());
                startActivityForResult(intent, 500);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void toggleVideoSpread() {
        // Does nothing before the first detail arrives.
        if (liveDetail == null)
            return;
        if (videoExpanded) {
            // 上滑
            videoExpanded = false;
            videoSpreadIcon.setImageResource(R.drawable.all_media_live_spread);

            // Restoring a player status shows the stream list. If bindLiveData cleared the URL
            // while collapsed, binding again rebuilds the player; otherwise paused playback
            // resumes.
            if (liveDetail.getStatus() == 3 ||
                    liveDetail.getStatus() == 5) {// 直播中或直播回顾
                playerView.setShutterViewVisibility(View.GONE);
                shotScroll.setVisibility(View.VISIBLE);
                tabPlayView.setVisibility(View.GONE);
                if (currentUrl == null) {
                    bindLiveData();
                } else {
                    playerView.resumePlayback();
                }
            } else {
                imageShutterView.setVisibility(View.GONE);
            }
            // Restarts the hide timer and moves the lower layout back down.
            scheduleHide();
            animateLayout(false);
        } else { // 下滑
            videoExpanded = true;
            videoSpreadIcon.setImageResource(R.drawable.all_media_live_expand);
            // Collapsing a player status pauses playback and shows the shutter and the play
            // button. Image statuses slide the top layout in.
            if (liveDetail.getStatus() == 3 ||
                    liveDetail.getStatus() == 5) {// 直播中或直播回顾
                playerView.setShutterViewVisibility(View.VISIBLE);
                shotScroll.setVisibility(View.GONE);
                tabPlayView.setVisibility(View.VISIBLE);
                playerView.pausePlayback(true);
                playerView.resetControlBars();
            } else {
                imageShutterView.setVisibility(View.VISIBLE);
                ViewUtil.EntryFromTop(this, imageTopLayout);//视频或图片从上往下滑入
            }

            // The hide timer is cancelled so the overlays stay while collapsed.
            handler.removeCallbacks(hideRunnable);
            animateLayout(true);
        }
    }

    private void animateLayout(boolean isUp) {//动画
        ValueAnimator valueAnimator;
        if (isUp) {
            // Animates the top margin of videoOtherLayout over 300 ms. Example: with
            // videoShiftHeight 120 px, the margin goes 0 to -120 when collapsing and -120 to 0
            // when restoring.
            valueAnimator = ValueAnimator.ofInt(0, -videoShiftHeight);//向上移动整个图片框
        } else {
            valueAnimator = ValueAnimator.ofInt(-videoShiftHeight, 0);//恢复图片框的位置
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoOtherLayout
                        .getLayoutParams();
                lp.setMargins(0, animatorValue, 0, 0);
                videoOtherLayout.setLayoutParams(lp);
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.setTarget(videoOtherLayout);
        valueAnimator.start();
    }

    public void reportStat(String url) {
        // Sends a GET to the stat URL with a new client on ports 80 and 443.
        // BlackholeHttpResponseHandler discards the response.
        AsyncHttpClient client = new AsyncHttpClient("http://api.example/v2/".startsWith("https"), 80, 443);
        client.get(this, url, new BlackholeHttpResponseHandler());
    }

    public void shareLive(String url, String title, String content, String image) {

        // Null fields are passed as empty strings.
        ShareSDKUtils.showShare(this, false, null, content == null ?
                        "" : content,
                url == null ? "" : url,
                image == null ? "" : image, title == null ? "" : title);

        // The share is reported to the server once the share UI has been requested.
        ApiManager.getInstance().reportShare(this, newsItem.getContentid(), true, "" + liveDetail
                .getLiveid(), newsItem.getSiteid(), new AccountCallbacks.LiveCommentCallback() {
            @Override
            public void onFailure(String errorSr) {

            }

            @Override
            public void onSuccess(LiveCommonEntity entity) {
                // The counter goes up only when the server returns a stat URL, which is then
                // reported too.
                if (entity != null && entity.getStaturl() != null) {
                    shareCountText.setText(++shareCount + "");
                    reportStat(entity.getStaturl());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the audio service to clear its player before the activity tears down.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
        if (playerView != null) {
            playerView.stopPlayback();
        }
        // Cancels the pending detail request, drops all hide and poll runnables, and unregisters
        // the receiver added in initData.
        cancleApiRequest(this, apiRequest);
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(connectivityReceiver);
        stopService(new Intent(this, AudioPlayerService.class).putExtra("isLiveAudio", true));
    }

    public void updateLiveStatus(EBLiveStateEntity entity) {
        // 1 pauses the player and 3 adds one like locally. Other values are ignored.
        switch (entity.liveStatus) {
            case 1:
                if (playerView != null) {
                    playerView.pausePlayback(true);
                }
                break;
            case 3:
                if (likeCountText != null) {
                    likeCountText.setText(++diggCount + "");
                }
                break;
        }
    }

    private void setOrientation(int oriention) {
        // 0 enters landscape fullscreen and 1 returns to portrait. Other values do nothing.
        if (oriention == 0) {
            enterFullscreen();
        } else if (oriention == 1) {
            exitFullscreen();
        }
    }

    private void enterFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreen = true;
        // Hides the comment bar and lets the player fill its parent.
        findView(R.id.live_comment_layout).setVisibility(View.GONE);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        playerView.onEnterFullScreen();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullscreen = false;
        findView(R.id.live_comment_layout).setVisibility(View.VISIBLE);
        // The portrait height follows the video's aspect ratio. Example: on a 1080 px screen, a
        // 1920 × 1080 video gives 1080 × 1080 / 1920 = 607 px. Without a size, DIMEN_400PX is
        // used.
        if (videoSize != null) {
            playerView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, (int)
                    (screenWidth * ((float) videoSize.getHeight() / videoSize.getWidth()))));
        } else {
            playerView.setLayoutParams(new RelativeLayout.LayoutParams((int) screenWidth, (int)
                    getResources().getDimension(R.dimen.DIMEN_400PX)));
        }
        playerView.onExitFullScreen();
        // Window.setFlags changes only the bits in the mask, so this clears FLAG_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here. Back first leaves fullscreen and only closes
        // the activity when already in portrait.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullscreen();
            } else {
                finishActi(DetailLiveActivity.this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request 500 comes from the comment layout, and a
        // toast appears when "isState" is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    if (data == null) {
                        return;
                    }
                    boolean isDiamondState = data.getBooleanExtra("isState", false);
                    if (isDiamondState) {
                        ToastUtils.show(this, getResources().getString(R.string
                                .broke_comment_commit));
                    }

                    break;
            }
        }
    }

    @Override
    public void onStatsChanged(int digg, int pv, int share) {
        // Counts pushed by LiveFragment. shareCount is synced so the next share increments from
        // the server value.
        if (userCountText != null) {
            userCountText.setText(pv + "");
        }
        if (likeCountText != null) {
            likeCountText.setText(digg + "");
        }
        if (shareCountText != null) {
            shareCount = share;
            shareCountText.setText(share + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page paused first so late callbacks and network changes start no new load.
        // Then it releases the wake lock, pauses the player and the audio service, and notifies
        // both tab fragments.
        paused = true;
        wakeLock.release();
        if (playerView != null) {
            playerView.pausePlayback(true);
        }
        //暂停音频服务
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        if (studioFragment != null) {
            studioFragment.onTabPauseFragment();
        }
        if (chatFragment != null) {
            chatFragment.onTabPauseFragment();
        }
        if (handler != null) {
            // Removing all callbacks stops both the auto-hide and the polling chain.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading restarts the polling chain, because each successful load schedules the next
        // one.
        paused = false;
        wakeLock.acquire();
        loadLiveData();
        if (studioFragment != null) {
            studioFragment.onTabResumeFragment();
        }
        if (chatFragment != null) {
            chatFragment.onTabResumeFragment();
        }
    }

    @Override
    public void onCommentCountChanged(int comment) {
        if (commentsCountText != null) {
            // Sets the count text, which stays hidden as set in initView.
            commentsCountText.setText(comment + "");
        }
    }

    @Override
    public void onPlayRequested() {
        // The next bind with an unchanged URL restarts playback and clears this flag.
        resumeNeeded = true;
    }

    @Override
    public void onPlayerStop() {
        if (playerView != null) {
            // When the player reports a stop, the current source is replayed.
            playerView.replay();
        }
    }
}
