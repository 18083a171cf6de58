/*
 * Shows an inline video card: a thumbnail and play icon over a TvExoplayerView, plus a title and a
 * related-content block. Tapping the icon hides the thumbnail and starts the player, and the
 * player's back and zoom clicks reach onClick, which moves between a landscape full-screen mode
 * and a portrait small mode. Each switch calls landViewCallback first, then changes the Activity's
 * requested orientation, the player's size and the window's full-screen flag, and records the mode
 * in fullScreen. The view's context must be an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文件描述：视频悬浮
 */

public class VideoPendantView extends LinearLayout implements View.OnClickListener {

    private ImageView thumbView;
    private TvExoplayerView videoPlayer;
    private ImageView playIcon;
    /**
     * Pixel size of the display at construction, before any rotation; full screen uses the two
     * values swapped.
     */
    private int screenWidth;
    private int screenHeight;
    private TextView titleView;
    /**
     * Set only by enterFullScreen and exitFullScreen, and decides which way the zoom click goes.
     */
    private boolean fullScreen;
    private LandViewCallback landViewCallback;
    private View relatedLayout;

    public VideoPendantView(Context context) {
        this(context, null);
    }

    public VideoPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The cast fails with ClassCastException unless the view was built with an Activity
        // context.
        Activity activity = (Activity) getContext();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        LayoutInflater.from(getContext()).inflate(R.layout.video_pendant_layout, this);
        videoPlayer = (TvExoplayerView) findViewById(R.id.view_localVideo);
        // Player and thumbnail get the same MATCH_PARENT by DIMEN_400PX size, so the thumbnail
        // covers the player until the play icon is tapped.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
        videoPlayer.setLayoutParams(lp);
        videoPlayer.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        // Passes this as the player's click listener; onClick below acts on the ids iv_videoback
        // and viewzoom.
        videoPlayer.setClickListener(this);

        thumbView = (ImageView) findViewById(R.id.thumb_view);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
        thumbView.setLayoutParams(lp1);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        playIcon = (ImageView) findViewById(R.id.play_icon_view);
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playIcon.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                // The shown code starts playback only here, after setVideoInfo has given the
                // player its data.
                videoPlayer.startPlay();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        relatedLayout = findViewById(R.id.related_category_layout);
    }

    public void setVideoInfo(String videoTitle, String videoUrl, String videoThumb) {
        videoPlayer.setVideoType(3);
        // Hides the back control for small mode; the thumbnail is loaded through ImageLoader with
        // list options.
        videoPlayer.setVideoBackVisibility(View.GONE);
        titleView.setText(videoTitle);
        ImageLoader.getInstance().displayImage(videoThumb, thumbView, ImageOptionsUtils.getListOptions(8));
        videoPlayer.setVideoData(videoUrl, videoTitle,false);
    }

    @Override
    public void onClick(View v) {
        // Back always returns to portrait. Zoom flips on fullScreen and shows the back control
        // only in full screen.
        switch (v.getId()) {
            case R.id.iv_videoback:
                videoPlayer.setVideoBackVisibility(View.GONE);
                setReqOriention(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.viewzoom:
                if (fullScreen) {
                    videoPlayer.setVideoBackVisibility(View.GONE);
                    setReqOriention(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    videoPlayer.setVideoBackVisibility(View.VISIBLE);
                    setReqOriention(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换竖屏横屏
     */
    private void setReqOriention(int oriention) {
        // Orientations other than these two are ignored.
        if (oriention == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)// 横屏
            enterFullScreen();
        else if (oriention == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 竖屏
            exitFullScreen();
    }

    private void enterFullScreen() {
        // The host is told before any layout change.
        if (landViewCallback != null) {
            landViewCallback.onEnterFullScreen();
        }
        relatedLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen = true;
        // Width and height are swapped because the screen is about to turn: a display captured as
        // 1080 wide and 1920 high gives a player 1920 wide and 1080 high.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
        videoPlayer.setLayoutParams(lp);
        videoPlayer.showFullScreen();
        // Both arguments are FLAG_FULLSCREEN, so the flag is set and the status bar is hidden.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void exitFullScreen() {
        if (landViewCallback != null) {
            landViewCallback.onExitFullScreen();
        }
        relatedLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen = false;
        // Back to screen width by DIMEN_400PX, matching the size set in initView.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
        videoPlayer.setLayoutParams(lp);
        videoPlayer.showSmallScreen();
        // With FLAG_FULLSCREEN as the mask, only that bit changes; FLAG_LAYOUT_NO_LIMITS lies
        // outside the mask, so this call just clears full screen.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * release, play and pause forward to the player and keep no state of their own here.
     */
    public void release() {
        videoPlayer.releasePlayer();
    }

    public void play() {
        videoPlayer.resumePlay(true);
    }

    public void pause() {
        videoPlayer.pausePlay();
    }

    /**
     * Lets the host react to mode switches; both methods run at the start of the switch, before
     * orientation and layout change.
     */
    public interface LandViewCallback {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    public void setLandViewCallback(LandViewCallback landViewCallback) {
        this.landViewCallback = landViewCallback;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
