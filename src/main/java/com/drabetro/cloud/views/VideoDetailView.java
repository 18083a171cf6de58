/*
 * Hosts an inline video player with an optional opening ad, a pause-ad image, custom controls,
 * drag-to-seek gestures, fullscreen resizing and network checks. Callers hand over content through
 * setNewsWithAd, setNewsDetail or setVideoSource, which check the URL and the network and then
 * call loadVideo. loadVideo points the VideoView at the URL and installs MediaPlayer listeners
 * that only post messages, so prepare, error and completion handling all run inside
 * messageHandler. While playing, progressUpdater posts a tick every second that either applies a
 * pending seek or refreshes the time label and seek bar. The host forwards onPause, onResume and
 * release, which save, restore and clear the position stored under "item" in the "data"
 * preferences.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AdVideoStateCallback;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoDetailView extends RelativeLayout implements
        View.OnClickListener, AdVideoStateCallback {
    /**
     * Set by initConfig and used for resources, toasts, density lookups, dialogs and starting
     * activities.
     */
    private Context context;

    private RelativeLayout videoContainer;
    private RelativeLayout failLayout;

    private ImageView failBackView;

    private RelativeLayout resumeLayout;
    private VideoView videoView;
    private TextView playTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private SeekBar seekBar;
    private ImageView playVideoButton;

    private ImageView backButton;

    private View topLayout;
    private View bottomLayout;
    private ImageView zoomButton;
    private TextView titleView;

    private TextView qualityView;

    private VideoQualityPopup qualityPopup;
    private VideoADDetailView adView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ImageLoader imageLoader;

    /**
     * Cleared when the user declines the mobile-data dialog, and set again when they accept it or
     * when updateProgress sees Wi-Fi again.
     */
    private boolean wifiConfirmed = true;

    /**
     * Starts true and is cleared once the mobile-data dialog has been shown or Continue Play is
     * tapped; nothing shown sets it back, so the dialog appears at most once per view.
     */
    private boolean mobileTipShown = true;

    private boolean fullscreen = false;

    /**
     * Minimum movement in pixels, 18dp converted by initConfig, before a move counts as a drag on
     * an axis.
     */
    private int touchSlop;
    /**
     * Screen width in pixels; drag distance is divided by it to turn pixels into a share of the
     * video's duration.
     */
    private float screenWidth;

    /**
     * Set true by onPrepared2 after a successful prepare and false by showError; taps toggle the
     * controls only while it is set.
     */
    private boolean controlsEnabled;
    /**
     * Seek target applied by startPlayback when it is nonzero.
     */
    private int startPosition;
    /**
     * Filled by setVideoSize; exitFullscreen restores this size when videoHeight is nonzero.
     */
    private int videoWidth, videoHeight;

    /**
     * The value 3 selects the alternate top bar, threeModeTopLayout, for showing, hiding and
     * toggling controls.
     */
    private int navType = 2;
    /**
     * Holds the pause ad's enable flag, then 1 or 0 once its image load succeeds or fails.
     */
    private int adEnabledState = 0;

    /**
     * Pause banner taken from adEntity by loadPauseAd; tapping pauseAdImage opens its URL.
     */
    private AdEntity.Banner.AdContent pauseAdContent;
    private AdEntity adEntity;
    private NewsDetailEntity newsEntity;
    private View rootView;
    private ImageButton ib_lockbutton;

    private TextView continuePlayView;

    private RelativeLayout threeModeTopLayout;

    private TextView threeBackView;

    private TextView threeTitleView;

    private TextView threeMoreView;

    /**
     * Set when the closing ad is skipped; startPlayback consumes it once. loadVideo and
     * playOrBuffer reset it.
     */
    private boolean playAfterAd;

    /**
     * Set by onCompletion2; it stops onResume from restoring a saved position and resumeIfAllowed
     * from restarting.
     */
    private boolean playbackCompleted;

    /**
     * Set by showError and cleared whenever loading or playback restarts.
     */
    private boolean playbackErrored;
    private View.OnTouchListener videoTouchListener;
    private Runnable fadeOutControlsRunnable;
    private ImageView pauseAdImage;
    private ImageView videoBackImage;

    private LinearLayout networkTipLayout;

    /**
     * Seek chosen past the buffered part: the target in percent and in milliseconds. seekPending
     * tells onProgressTick to wait and apply it.
     */
    private int pendingSeekProgress;
    private int pendingSeekTime;
    private boolean seekPending;
    /**
     * Point of the last handled move, so each ACTION_MOVE measures only the distance since the
     * previous step.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Down point, used on ACTION_UP to tell a tap from a drag.
     */
    private int downTouchX;
    private int downTouchY;

    /**
     * Created when the view is constructed, so it runs on that thread's looper. MediaPlayer
     * callbacks and the progress ticker only post here, which keeps all view changes in one place.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_ERROR: {
                showError();
                break;
            }
            case MSG_HIDE_LOADING: {
                hideLoading();
                break;
            }
            case MSG_PREPARED: {
                hideLoading();
                // MSG_PREPARED carries the autoplay flag in msg.obj; loading is hidden first, then
                // onPrepared2 chooses between playing and the resume overlay.
                onPrepared2(msg);
                break;
            }
            case MSG_UPDATE_PROGRESS: {
                onProgressTick();
                break;
            }
            case MSG_COMPLETION: {
                onCompletion2();
                break;
            }
            default:
                break;
            }
        }
    };

    // Refreshes the progress once a second while playing
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            // Reposts itself, so ticks continue until onCompletion2 removes this runnable or
            // release clears the handler queue.
            messageHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Message codes shared by messageHandler and the MediaPlayer listeners in loadVideo.
     */
    private static final int MSG_ERROR = 0;
    private static final int MSG_HIDE_LOADING = 1;
    private static final int MSG_PREPARED = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;
    private static final int MSG_RESERVED = 4;
    private static final int MSG_COMPLETION = 5;

    public VideoDetailView(Context context) {
        super(context);
        initView(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates view_video straight into this layout. initConfig must run before bindViews, because
     * initLoading loads its animation with the context field that initConfig sets.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video,
                this);
        initConfig(context);
        bindViews(rootView);
    }

    private void initConfig(Context context) {
        this.context = context;
        screenWidth = DensityUtil.getWidthInPx(context);
        touchSlop = DensityUtil.dip2px(context, 18.0F);
        // Mode 0 is a private preferences file; the key "item" in it holds the saved playback
        // position.
        preferences = this.context.getSharedPreferences("data", 0);
        preferencesEditor = preferences.edit();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Looks up each child view once and wires click, touch and seek-bar listeners to this view.
     */
    private void bindViews(View view) {
        videoContainer = (RelativeLayout) view
                .findViewById(R.id.rl_videoview);
        videoContainer.setDrawingCacheEnabled(false);
        videoView = (VideoView) view.findViewById(R.id.videoview);
        // Gesture handling: horizontal drags seek, taps toggle the controls.
        videoView.setOnTouchListener(getVideoTouchListener());
        playTimeView = (TextView) view.findViewById(R.id.play_time);
        totalTimeView = (TextView) view.findViewById(R.id.total_time);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        topLayout = view.findViewById(R.id.top_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
        failLayout = (RelativeLayout) view.findViewById(R.id.failelinear);
        backButton = (ImageView) view.findViewById(R.id.videoback);
        resumeLayout = (RelativeLayout) view
                .findViewById(R.id.video_resume);

        playVideoButton = (ImageView) view.findViewById(R.id.playvideo);
        titleView = (TextView) view.findViewById(R.id.videotitle);
        failBackView = (ImageView) view.findViewById(R.id.iv_fail_videoback);
        initLoading(view);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        ib_lockbutton = (ImageButton) view.findViewById(R.id.ib_lock_button);
        playVideoButton.setOnClickListener(this);
        // Set to this here, but setOnViewListenter later replaces it with the host's listener.
        ib_lockbutton.setOnClickListener(this);
        qualityView = (TextView) view
                .findViewById(R.id.videoquality);
        // Kept hidden; enterFullscreen and exitFullscreen hide it again.
        qualityView.setVisibility(View.GONE);
        qualityView.setOnClickListener(this);
        adView = (VideoADDetailView) view.findViewById(R.id.videoview_ad);

        pauseAdImage = (ImageView) view.findViewById(R.id.video_pause_adiv);
        pauseAdImage.setOnClickListener(this);

        videoBackImage = (ImageView) view.findViewById(R.id.iv_videoback);

        threeModeTopLayout = (RelativeLayout) view
                .findViewById(R.id.top_layout_threemode);
        threeBackView = (TextView) view
                .findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, threeBackView,
                R.string.txicon_top_back_48, R.color.color_ffffff);
        threeMoreView = (TextView) view
                .findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, threeMoreView,
                R.string.txicon_three_more, R.color.color_ffffff);
        threeTitleView = (TextView) view
                .findViewById(R.id.three_newsdetailtitle);
        threeTitleView.setVisibility(View.VISIBLE);

        networkTipLayout = (LinearLayout) view.findViewById(R.id.networkTip);
        continuePlayView = (TextView) view.findViewById(R.id.continuePlay);
        continuePlayView.setOnClickListener(this);
        // Starts the player at 16:9 of the screen width, for example 1080 px wide gives 1080 * 9 /
        // 16 = 607 px tall after integer division.
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) DensityUtil.getWidthInPx(context), (int) DensityUtil.getWidthInPx(context) * 9 / 16 ));

    }
    
    /**
     * Ends with hideLoadingIndicator, which also hides the fail and resume layouts, so the view
     * starts with no overlays.
     */
    private void initLoading(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.linelayout);
        loadingImage = (ImageView) view.findViewById(R.id.imgdialog);
        loadingAnimation = AnimationUtils.loadAnimation(this.context,
                R.anim.rotate_video_loading);
        hideLoadingIndicator();
    }

    /**
     * The play_btn icon shows the state after the toggle: video_pause while paused, video_paly
     * while playing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.play_btn:
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.video_pause);
                } else {
                    videoView.start();
                    playButton.setImageResource(R.drawable.video_paly);
                }
            }
            break;
        // With no URL a toast is shown; with no network nothing happens. Otherwise the click is
        // routed through play_btn's toggle, a Wi-Fi toast may appear, and playOrBuffer resumes or
        // reloads.
        case R.id.playvideo:
            if (videoURL == null) {
                ToastUtils.show(context, "没有获取资源!");
            } else {
                if (AppUtil.isNetworkAvailable(context)) {
                    playButton.performClick();
                    warnIfNotWifi();
                    playOrBuffer();
                }
            }
            break;
        // The popup is built once with quality codes 0, 1, 2, 3 and 7 and reused; qualityListener
        // maps only 0 to 3 to labels.
        case R.id.videoquality:
            if (qualityPopup == null) {
                List<Integer> quality = new ArrayList<>();
                quality.add(0);
                quality.add(1);
                quality.add(2);
                quality.add(3);
                quality.add(7);
                qualityPopup = new VideoQualityPopup(context, qualityView,
                        quality);
                qualityPopup.setQualityListener(qualityListener);
            }
            qualityPopup.show();
            break;
        // Opens the pause ad link in a viewer activity only when StringUtils.isHttp accepts it;
        // any other link gets an error toast.
        case R.id.video_pause_adiv:
            if (pauseAdContent != null) {
                if (StringUtils.isHttp(pauseAdContent.getUrl())) {
                    Uri uri = Uri.parse(pauseAdContent.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    ToastUtils.show(context, context.getString(R.string.errorurl));
                }
            }
            break;
        // The user accepted mobile data: load with autoplay, hide the tip, and clear
        // mobileTipShown so updateProgress won't ask again.
        case R.id.continuePlay:
            loadVideo(videoURL, true);
            mobileTipShown = false;
            networkTipLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Only resizes and rearranges controls: the container takes the full screen size and the lock
     * button appears, except when the fail layout is up, where its back button shows instead. The
     * quality popup is dismissed because its anchor moves.
     */
    public void enterFullscreen() {
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.GONE);
        }
        topLayout.setVisibility(View.VISIBLE);
        fullscreen = true;
        int w = (int) DensityUtil.getWidthInPx(context);
        int h = (int) DensityUtil.getHeightInPx(context);
        zoomButton.setVisibility(View.GONE);
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        ib_lockbutton.setVisibility(View.VISIBLE);
        qualityView.setVisibility(View.GONE);
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        if (failLayout.getVisibility() == View.VISIBLE) {
            failBackView.setVisibility(View.VISIBLE);
            ib_lockbutton.setVisibility(View.INVISIBLE);
        }
        adView.enterFullScreen();
    }

    /**
     * getContext must be an Activity or the cast throws ClassCastException. The orientation
     * request goes back to sensor-driven rotation.
     */
    public void exitFullscreen() {
        ((Activity) getContext())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.VISIBLE);
        }
        fullscreen = false;
        zoomButton.setVisibility(View.VISIBLE);
        zoomButton.setImageResource(R.drawable.video_zoomout);
        // Uses the size from setVideoSize when one was set; otherwise screen width by DIMEN_400PX.
        if (videoHeight != 0) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    videoWidth, videoHeight));
        } else {
            videoContainer
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            (int) DensityUtil.getWidthInPx(context), (int) getResources().getDimension(
                                    R.dimen.DIMEN_400PX)));
        }
        ib_lockbutton.setVisibility(View.INVISIBLE);
        qualityView.setVisibility(View.GONE);
        topLayout.setVisibility(View.INVISIBLE);
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        if (failLayout.getVisibility() == View.VISIBLE) {
            failBackView.setVisibility(View.INVISIBLE);
        }
        adView.exitFullScreen();
    }

    /**
     * Changes only the label text; codes outside 0 to 3, including 7, leave the label unchanged.
     */
    private VideoQualityPopup.QualitySelectListener qualityListener = new VideoQualityPopup.QualitySelectListener() {

        @Override
        public void onQualitySelected(int quality) {
            switch (quality) {
            case 0:
                qualityView.setText(R.string.video_fluency);
                break;
            case 1:
                qualityView.setText(R.string.video_standard);
                break;
            case 2:
                qualityView.setText(R.string.video_high);
                break;
            case 3:
                qualityView.setText(R.string.video_higher);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shows loading, resets the error and post-ad flags, sets the path and installs the three
     * listeners. isplay is captured so the prepare message can say whether to start at once or
     * show the resume overlay.
     */
    private void loadVideo(String videoUrl, final boolean isplay) {
        if (videoView != null) {
            showLoading();
            playAfterAd = false;
            playbackErrored = false;
            videoView.setVideoPath(videoUrl);

            videoView
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer arg0, int arg1,
                                int arg2) {
                            HandlerUtil.sendMessages(messageHandler, MSG_ERROR,
                                    0);
                            // Returning true marks the error as handled, so VideoView shows no
                            // dialog of its own and showError's overlay is used instead.
                            return true;
                        }
                    });
            videoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The autoplay flag travels as the message object; onPrepared2 casts
                            // msg.obj back to Boolean.
                            HandlerUtil.sendMessages(messageHandler,
                                    MSG_PREPARED, 0, isplay);
                        }
                    });
            videoView
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            HandlerUtil.sendMessages(messageHandler,
                                    MSG_COMPLETION, 0);
                        }
                    });
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
    }

    /**
     * The resume overlay is failLayout together with resumeLayout; taps toggle the controls only
     * while resumeLayout is INVISIBLE.
     */
    private void showResumeOverlay() {
        failLayout.setVisibility(View.VISIBLE);
        resumeLayout.setVisibility(View.VISIBLE);
    }

    private void hideResumeOverlay() {
        failLayout.setVisibility(View.INVISIBLE);
        resumeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * In navType 3 the three-mode top bar's visibility is the state; otherwise the bottom bar's
     * visibility decides.
     */
    private void toggleControls() {
        if (navType == 3) {
            if (threeModeTopLayout.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    /**
     * The fullscreen top bar enters only in fullscreen, the three-mode bar only outside it, and
     * the bottom bar is skipped while loading is visible.
     */
    private void showControls() {
        if (fullscreen) {
            ViewUtil.EntryFromTop(context, topLayout);
        }
        if (!fullscreen && navType == 3) {
            ViewUtil.EntryFromTop(context, threeModeTopLayout);
        }
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.EntryFromButtom(context, bottomLayout);
        }
    }

    /**
     * Mirrors showControls, and also dismisses the quality popup so it doesn't float over hidden
     * controls.
     */
    private void hideControls() {
        if (fullscreen) {
            ViewUtil.LeaveFromTop(context, topLayout);
        }
        if (!fullscreen && navType == 3) {
            ViewUtil.LeaveFromTop(context, threeModeTopLayout);
        }
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.LeaveFromButtom(context, bottomLayout);
        }
    }

    /**
     * hideResumeOverlay also hides failLayout, which the next line shows again, so only
     * resumeLayout stays hidden. Disabling controls stops taps from toggling them over the error
     * screen.
     */
    private void showError() {
        hideLoading();
        hideResumeOverlay();
        failLayout.setVisibility(View.VISIBLE);
        backButton
                .setBackgroundResource(R.drawable.videoloadfail);
        failLayout.setBackgroundColor(context.getResources().getColor(
                android.R.color.black));
        playbackErrored = true;
        controlsEnabled = false;
    }

    /**
     * Starts before seeking to startPosition, then sets the total label and starts the one-second
     * ticker. A pending playAfterAd routes one click through play_btn's toggle and is cleared
     * first, so it fires once.
     */
    private void startPlayback() {
        rootView.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.requestFocus();
            videoView.start();
            if (startPosition != 0)
                videoView.seekTo(startPosition);
            totalTimeView.setText(" / "
                    + formatTime(videoView.getDuration()));
            messageHandler.post(progressUpdater);
            if (playAfterAd) {
                playAfterAd = false;
                playButton.performClick();
            }
        }
    }

    /**
     * A duration of 0 after prepare counts as a failure and goes to showError. Otherwise isplay
     * picks immediate playback or the resume overlay, and controls are enabled either way.
     */
    private void onPrepared2(Message msg) {
        boolean isplay = (Boolean) msg.obj;
        if (videoView != null) {
            if (videoView.getDuration() != 0) {
                if (isplay) {
                    hideResumeOverlay();
                    startPlayback();
                } else {
                    showResumeOverlay();
                }
                controlsEnabled = true;
            } else {
                showError();
            }
        }
    }

    /**
     * A buffer of 100 percent means the media is fully loaded, so playback restarts directly with
     * the ticker. Otherwise, on mobile data the network tip waits for Continue Play; on Wi-Fi the
     * video reloads with autoplay.
     */
    private void playOrBuffer() {
        if (videoView != null) {
            if (videoView.getBufferPercentage() != 100) {
                if (!AppUtil.isWifi(context)) {
                    networkTipLayout.setVisibility(VISIBLE);
                } else {
                    showLoading();
                    loadVideo(videoURL, true);
                }
            } else {
                playAfterAd = false;
                playbackErrored = false;
                messageHandler.post(progressUpdater);
                videoView.start();
            }
            hideResumeOverlay();
        }
    }

    /**
     * Runs on each tick. Off Wi-Fi, while both flags are set, it shows the mobile-data dialog
     * once: accepting keeps playing, declining stops playback and shows the black network tip.
     */
    private void updateProgress() {
        if (videoView != null) {
            if (AppUtil.isWifi(context)) {
                if (!wifiConfirmed)
                    wifiConfirmed = true;
            } else {
                if (wifiConfirmed && mobileTipShown) {
                    mobileTipShown = false;
                    DialogUtils.showIsWifi(context, "温馨提示",
                            context.getString(R.string.ts_wifi),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    wifiConfirmed = true;
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    wifiConfirmed = false;
                                    videoView.stopPlayback();
                                    networkTipLayout.setVisibility(VISIBLE);
                                    networkTipLayout.setBackgroundColor(Color.BLACK);
                                }
                            });

                }
            }
        }
        // Example: position 45000 ms of 180000 ms gives 45000 * 100 / 180000 = 25 percent; the
        // secondary progress shows the buffer percentage.
        if (videoView.getCurrentPosition() > 0) {
            playTimeView.setText(formatTime(videoView
                    .getCurrentPosition()));
            int progress = videoView.getCurrentPosition() * 100
                    / videoView.getDuration();
            seekBar.setPressed(true);
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(videoView.getBufferPercentage());
            // Loading is hidden once the position is inside the buffered part or the video is
            // playing.
            if (progress <= videoView.getBufferPercentage()
                    || videoView.isPlaying()) {
                hideLoading();
            }
            // Within the last 100 ms the label and bar already read zero, matching what
            // onCompletion2 sets.
            if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                playTimeView.setText("00" + ":" + "00");
                seekBar.setProgress(0);
            }
        } else {
            playTimeView.setText("00" + ":" + "00");
            seekBar.setProgress(0);
        }
    }

    /**
     * While a seek is pending, each tick only checks whether the buffer percentage has reached the
     * target. When it has, it seeks, starts and clears the pending values; normal progress updates
     * resume on the next tick.
     */
    private void onProgressTick() {
        if (seekPending) {
            if (videoView != null
                    && pendingSeekProgress <= videoView.getBufferPercentage()) {
                hideLoading();
                videoView.seekTo(pendingSeekTime);
                videoView.start();
                seekPending = false;
                pendingSeekProgress = 0;
                pendingSeekTime = 0;
            }
        } else {
            updateProgress();
        }
    }

    /**
     * Resets the time and bar and shows resumeLayout over the last frame. It stops the ticker and
     * sets playbackCompleted, so onResume and resumeIfAllowed won't restart it.
     */
    private void onCompletion2() {
        playButton.setImageResource(R.drawable.video_pause);
        playTimeView.setText("00:00");
        seekBar.setProgress(0);
        resumeLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(INVISIBLE);
        messageHandler.removeCallbacks(progressUpdater);
        playbackCompleted = true;
        showControls();
    }

    /**
     * Drag distance as a share of screen width is applied to the duration: 108 px on a 1080 px
     * screen with a 600000 ms video moves back 60000 ms. The bar and label update at once.
     */
    private void rewind(float delataX) {
        int current = videoView.getCurrentPosition();
        int backwardTime = (int) (delataX / screenWidth * videoView.getDuration());
        int currentTime = current - backwardTime;
        videoView.seekTo(currentTime);
        seekBar.setProgress(currentTime * 100 / videoView.getDuration());
        playTimeView.setText(formatTime(currentTime));
    }

    /**
     * Same scaling as rewind, added to the current position instead of subtracted.
     */
    private void fastForward(float delataX) {
        int current = videoView.getCurrentPosition();
        int forwardTime = (int) (delataX / screenWidth * videoView.getDuration());
        int currentTime = current + forwardTime;
        videoView.seekTo(currentTime);
        seekBar.setProgress(currentTime * 100 / videoView.getDuration());
        playTimeView.setText(formatTime(currentTime));
    }

    /**
     * Both callbacks pass the same cached runnable, so removeCallbacks cancels the pending fade
     * started by the previous drag.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // Three seconds after a drag ends, the fade calls toggleControls, which hides controls
            // that are still shown.
            messageHandler.postDelayed(getFadeOutControlsRunnable(), 3000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            messageHandler.removeCallbacks(getFadeOutControlsRunnable());
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress,
                boolean fromUser) {
            if (videoView != null && fromUser) {
                // Example: a 200000 ms video at progress 30 gives 60000 ms.
                int time = videoView.getDuration() * progress
                        / 100;
                int bufferSize = videoView.getBufferPercentage();
                if (progress > bufferSize) {
                    // Past the buffered part: pause and seek once the buffer catches up
                    showLoading();
                    videoView.pause();
                    seekBar.setProgress(progress);
                    playTimeView.setText(formatTime(time));
                    // The pending target is applied by onProgressTick on a later one-second tick,
                    // once buffering reaches it.
                    pendingSeekProgress = progress;
                    pendingSeekTime = videoView.getDuration()
                            * progress / 100;
                    seekPending = true;
                } else {
                    videoView.seekTo(time);
                }
            }
        }
    };
    /**
     * Reset to true after every ACTION_UP; cleared when the release point is more than touchSlop
     * from the down point.
     */
    private boolean tapDetected = true;

    /**
     * Built once and cached. Returning true consumes every event, so ACTION_MOVE and ACTION_UP
     * keep arriving after ACTION_DOWN.
     */
    private View.OnTouchListener getVideoTouchListener() {
        if (videoTouchListener == null) {
            videoTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchX = currentX;
                        lastTouchY = currentY;
                        downTouchX = (int) currentX;
                        downTouchY = (int) currentY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float offsetX = currentX - lastTouchX;
                        float offsetY = currentY - lastTouchY;
                        boolean directionX;
                        float movedX = Math.abs(offsetX);
                        float movedY = Math.abs(offsetY);
                        // When both axes pass the slop, the larger one wins; directionX true marks
                        // mostly vertical movement.
                        if (movedX > touchSlop && movedY > touchSlop) {
                            if (movedX < movedY) {
                                directionX = true;
                            } else {
                                directionX = false;
                            }
                        } else if (movedX < touchSlop && movedY > touchSlop) {
                            directionX = true;
                        } else if (movedX > touchSlop && movedY < touchSlop) {
                            directionX = false;
                        } else {
                            // Neither axis past the slop, or a value equal to it: the last point
                            // is not updated, so small moves add up until one axis crosses the
                            // slop.
                            break;
                        }
                        // Horizontal drags seek the video
                        if (!directionX) {
                            if (offsetX > 0) {
                                fastForward(movedX);
                            } else if (offsetX < 0) {
                                rewind(movedX);
                            }
                        }
                        // Vertical moves also update the last point, but they don't seek.
                        lastTouchX = currentX;
                        lastTouchY = currentY;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float deltaX = Math.abs(currentX - downTouchX);
                        float deltaY = Math.abs(currentY - downTouchY);
                        if (deltaX > touchSlop || deltaY > touchSlop) {
                            tapDetected = false;
                        }
                        lastTouchX = 0;
                        lastTouchY = 0;
                        downTouchX = 0;
                        // Toggles only for a real tap, after a successful prepare, and while the
                        // resume overlay is hidden.
                        if (tapDetected && controlsEnabled
                                && resumeLayout.getVisibility() == View.INVISIBLE) {
                            toggleControls();
                        }
                        tapDetected = true;
                        break;
                    }
                    default: {
                        break;
                    }
                    }
                    return true;
                }
            };
        }
        return videoTouchListener;
    }

    /**
     * Formats milliseconds as minutes and seconds only, for example 125000 gives 02:05; hours are
     * not shown.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat dateFormat = new SimpleDateFormat("mm:ss");
        return dateFormat.format(new Date(time));
    }

    /**
     * Set by setNewsDetail and setVideoSource and read again by the play, Continue Play and
     * playOrBuffer paths.
     */
    private String videoURL = null;

    /**
     * A null entity, an empty URL or no network leads to the error screen. Only URLs containing
     * ".mp4" or ".m3u8" are loaded: on Wi-Fi at once with autoplay, on mobile data after Continue
     * Play via the network tip. Other URLs post MSG_ERROR.
     */
    public void setNewsDetail(NewsDetailEntity resultentity) {
        if (resultentity != null) {
            videoURL = resultentity.getVideo();
            Logger.e("=========>" + videoURL);
            if (StringUtils.isEmpty(videoURL)) {
                showError();
            } else {
                titleView.setText(resultentity.getTitle());
                if (resultentity != null) {
                    if (AppUtil.isNetworkAvailable(context)) {
                        if (videoURL.contains(".mp4")
                                || videoURL.contains(".m3u8")) {
                            warnIfNotWifi();
                            if (!AppUtil.isWifi(context)) {
                                networkTipLayout.setVisibility(VISIBLE);
                            } else {
                                loadVideo(videoURL, true);
                            }

                        } else {
                            HandlerUtil.sendMessages(messageHandler,
                                    MSG_ERROR, 0);
                        }

                    } else {
                        showError();
                    }
                }
            }
        } else {
            showError();
        }

    }

    /**
     * Keeps both entities for the ad callbacks. An enabled opening banner hides the video and lets
     * adView play it first, and onAdSkipped or onAdFinished later calls showVideo. Otherwise the
     * video is shown at once.
     */
    public void setNewsWithAd(NewsDetailEntity videoEntity, AdEntity entity) {
        newsEntity = videoEntity;
        if (entity != null) {
            adEntity = entity;
            AdEntity.Banner.AdContent ADContent = entity.getBanner()
                    .getBegin();
            if (ADContent.getEnable() == 1) {
                videoContainer.setVisibility(INVISIBLE);
                adView.setVisibility(VISIBLE);
                adView.setADVideoStateCallBack(this);
                adView.showBeginAd(entity);
            } else {
                showVideo(videoEntity);
            }
        } else {
            showVideo(videoEntity);
        }
    }

    /**
     * Swaps the ad view for the video container; with a null entity it only swaps, which
     * setVideoSource relies on.
     */
    private void showVideo(NewsDetailEntity videoEntity) {
        videoContainer.setVisibility(VISIBLE);
        adView.setVisibility(INVISIBLE);
        if (videoEntity != null) {
            setNewsDetail(videoEntity);
        }
    }

    /**
     * Same network gate as setNewsDetail but with no file-extension check, and it first routes the
     * host's click listener to the navigation buttons.
     */
    public void setVideoSource(String videoSource, String title,
            OnClickListener onclick) {
        setOnViewListenter(onclick);
        showVideo(null);
        videoURL = videoSource;
        if (StringUtils.isEmpty(videoSource)) {
            showError();
        } else {
            titleView.setText(StringUtils.isEmpty(title) ? "" : title);
            if (AppUtil.isNetworkAvailable(context)) {
                warnIfNotWifi();
                if (!AppUtil.isWifi(context)) {
                    networkTipLayout.setVisibility(VISIBLE);
                } else {
                    loadVideo(videoURL, true);
                }
            } else {
                showError();
            }
        }

    }

    /**
     * Zoom, lock, back, three-mode back and more, and the ad view's buttons all report to the
     * host; the lock button's earlier listener is replaced.
     */
    public void setOnViewListenter(OnClickListener onclick) {
        zoomButton.setOnClickListener(onclick);
        ib_lockbutton.setOnClickListener(onclick);
        adView.setOnViewListenter(onclick);
        videoBackImage.setOnClickListener(onclick);
        failBackView.setOnClickListener(onclick);
        threeBackView.setOnClickListener(onclick);
        threeMoreView.setOnClickListener(onclick);
    }

    /**
     * Returns true only if this call paused the video.
     */
    public boolean pauseIfPlaying() {
        boolean playing = false;
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playing = true;
        }
        return playing;
    }

    /**
     * The position is saved only while playing, and commit writes it before returning; adView gets
     * the same pause.
     */
    public void onPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                if (preferencesEditor != null) {
                    preferencesEditor.putInt("item",
                            videoView.getCurrentPosition());
                    preferencesEditor.commit();
                }
                videoView.pause();
                playButton.setImageResource(R.drawable.video_pause);
            }
        }
        adView.savePositionAndPause();
    }

    public void onResume() {
        if (videoView != null) {
            if (preferences != null && videoView != null) {
                // -1 is the default when nothing is saved, which also happens after release
                // removed the key.
                int data = preferences.getInt("item", -1);
                if (data != -1 && videoView != null && !playbackCompleted) {
                    showLoading();
                    videoView.seekTo(data);
                    if (!videoView.isPlaying()) {
                        videoView.start();
                        playButton.setImageResource(R.drawable.video_paly);
                        if (resumeLayout.getVisibility() == View.VISIBLE) {
                            resumeLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        adView.resumePlayback();
    }

    /**
     * Stops and detaches the VideoView, then clears all queued messages and runnables so no tick
     * or callback touches the cleared field. The saved position is removed and the preferences
     * nulled, so later onPause and onResume skip them.
     */
    @SuppressLint("CommitPrefEdits")
    public void release() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            removeView(videoView);
            videoView = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (preferencesEditor != null) {
            preferencesEditor.remove("item");
            preferencesEditor.commit();
            preferencesEditor = null;
            preferences = null;
        }
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Hides the loading layout and the resume overlay without clearing the spinner animation,
     * unlike hideLoading.
     */
    public void hideLoadingIndicator() {
        loadingLayout.setVisibility(View.INVISIBLE);
        hideResumeOverlay();
    }

    /**
     * Restarts only when the video is neither failed nor finished.
     */
    public void resumeIfAllowed() {
        if (videoView != null && !playbackErrored && !playbackCompleted) {
            videoView.start();
        }
    }

    /**
     * For "end", the flag makes startPlayback route one click through play_btn's toggle; any other
     * value reveals the video and loads the pause ad.
     */
    @Override
    public void onAdSkipped(String whatTime) {
        if ("end".equals(whatTime)) {
            playAfterAd = true;
            adView.setVisibility(INVISIBLE);
            playVideoButton.setVisibility(View.INVISIBLE);
        } else {
            playAfterAd = false;
            showVideo(newsEntity);
            loadPauseAd();
        }
    }

    @Override
    public void onAdFinished(String whatTime) {
        showVideo(newsEntity);
        loadPauseAd();
    }

    /**
     * adEnabledState first takes the banner's flag and is then set to 1 or 0 by the image load
     * result. With no adEntity it becomes 0; with no pause banner it stays unchanged.
     */
    private void loadPauseAd() {
        if (adEntity != null) {
            pauseAdContent = adEntity.getBanner().getPause();
            if (pauseAdContent != null) {
                adEnabledState = pauseAdContent.getEnable();
                if (pauseAdContent.getEnable() == 1) {
                    imageLoader.displayImage(pauseAdContent.getRessource(),
                            pauseAdImage, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0,
                                        View arg1) {
                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                        View arg1, FailReason arg2) {
                                    setADIsEnable(0);
                                }

                                @Override
                                public void onLoadingComplete(String arg0,
                                        View arg1, Bitmap arg2) {
                                    setADIsEnable(1);
                                }

                                @Override
                                public void onLoadingCancelled(String arg0,
                                        View arg1) {
                                }
                            });
                } else {
                    setADIsEnable(0);
                }
            }
        } else {
            setADIsEnable(0);
        }
    }

    /**
     * A single cached instance, so postDelayed and removeCallbacks in seekBarListener refer to the
     * same runnable.
     */
    private Runnable getFadeOutControlsRunnable() {
        if (fadeOutControlsRunnable == null) {
            fadeOutControlsRunnable = new Runnable() {

                @Override
                public void run() {
                    toggleControls();
                }
            };
        }
        return fadeOutControlsRunnable;
    }

    /**
     * Only value 3 shows the three-mode bar; other values don't hide it.
     */
    public void setnavType(int navType) {
        this.navType = navType;
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Width is the screen width and height keeps the source aspect: 1280 by 720 on a 1080 px
     * screen gives 1080 * 0.5625 = 607 px. A zero height leaves the layout unchanged.
     */
    public void setVideoSize(int w, int h) {
        videoWidth = (int) DensityUtil.getWidthInPx(context);
        videoHeight = (int) (screenWidth * ((float) h / (float) w));
        if (videoHeight != 0) {

            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    videoWidth, videoHeight));
            videoContainer.setVisibility(VISIBLE);
        }
    }

    private void setADIsEnable(int isEnable) {
        adEnabledState = isEnable;
    }

    /**
     * Only a toast: it doesn't stop or delay loading.
     */
    private void warnIfNotWifi() {
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }

}
