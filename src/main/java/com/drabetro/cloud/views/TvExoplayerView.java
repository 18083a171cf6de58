/*
 * Wraps the platform VideoView with a title, back, zoom and optional share icon, plus a black
 * shutter, all built in code. Playback follows a small state: videoUrl holds the source, prepared
 * marks that the path has been given to the VideoView, and position holds where a pause stopped.
 * setVideoData and setVideoSource reset that state, startPlay sets the path only once per source,
 * and pausing and resuming seek back to position. The second half repeats these calls under the
 * names the live screen uses and adds live reconnection and replay.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.fszx.R;

/**
 * A video player: the system VideoView with a title, a back icon (iv_videoback) and a zoom icon
 * (viewzoom) whose taps go to the click listener.
 */
public class TvExoplayerView extends RelativeLayout {

    private final VideoView videoView;
    private final ImageView backView;
    private final ImageView zoomView;
    private final TextView titleView;
    /**
     * Null until setVideoData is called; startPlay, replay and onNetworkChanged do nothing while
     * it is null.
     */
    private String videoUrl;
    private int videoType;
    /**
     * True once the current url has been given to the VideoView. A new source, releasePlayer and a
     * playback error all clear it, so the next start sets the path again.
     */
    private boolean prepared;
    /**
     * Milliseconds at the last pause, recorded only if the video was playing; a new source resets
     * it to 0.
     */
    private int position;

    public TvExoplayerView(Context context) {
        this(context, null);
    }

    public TvExoplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // The video is added first so that every view added later is drawn over it.
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_TOP);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, titleParams);
        backView = new ImageView(context);
        // This id lets the shared click listener tell the back icon from the zoom icon.
        backView.setId(R.id.iv_videoback);
        backView.setImageResource(R.drawable.video_back);
        // With no layout rules, the back icon sits at the top left, over the left edge of the
        // title.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        zoomView = new ImageView(context);
        // The share icon is placed left of this id.
        zoomView.setId(R.id.viewzoom);
        zoomView.setImageResource(R.drawable.video_zoomout);
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(ALIGN_PARENT_BOTTOM);
        zoomParams.addRule(ALIGN_PARENT_RIGHT);
        addView(zoomView, zoomParams);
    }

    /** The back and zoom icons' taps go to listener. */
    public void setClickListener(View.OnClickListener listener) {
        // One listener serves both icons, so it has to check which view was tapped.
        backView.setOnClickListener(listener);
        zoomView.setOnClickListener(listener);
    }

    /** 3 is a video inside a page. */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    /** The video to play; autoPlay starts it at once. */
    public void setVideoData(String url, String title, boolean autoPlay) {
        // A new source also resets prepared and position, so the next start loads the new path
        // from its beginning.
        videoUrl = url;
        titleView.setText(title);
        prepared = false;
        position = 0;
        if (autoPlay) {
            startPlay();
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void startPlay() {
        if (videoUrl == null) {
            return;
        }
        // The path is set only on the first start after a new source, so a start after a pause
        // continues instead of reloading.
        if (!prepared) {
            videoView.setVideoPath(videoUrl);
            prepared = true;
        }
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pausePlay() {
        // Only a playing video records its position, so a second pause keeps the position saved by
        // the first.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /** Goes on from where it was paused; only when play is set. */
    public void resumePlay(boolean play) {
        // If nothing has been started (prepared is false), this does nothing; resumePlayback
        // handles that case by starting afresh.
        if (play && prepared) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    public void releasePlayer() {
        // Clearing prepared makes the next startPlay give the path to the VideoView again.
        videoView.stopPlayback();
        prepared = false;
    }

    /** Full screen: the zoom icon hides and the back icon shows. */
    public void showFullScreen() {
        // The back icon is made visible so full screen always has a way out; showSmallScreen
        // leaves the back icon as it is.
        zoomView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
    }

    public void showSmallScreen() {
        zoomView.setVisibility(View.VISIBLE);
    }

    // ---- the live screen's calls ----

    /** Tells the live screen when the stream wants playing again (an error) or has ended. */
    public interface PlayerListener {
        void onPlayRequested();

        void onPlayerStop();
    }

    /** A video's size in pixels. */
    public static class VideoSize {
        private final int width;
        private final int height;

        public VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private View shutterView;
    private ImageView shareView;
    private boolean liveStream;
    private boolean replayMode;
    private boolean autoDetectedVideoSize;

    /** Both bars show, as when the player starts. */
    public void resetControlBars() {
        showControlBars(true, true);
    }

    /** The share icon (video_share) at the bottom, whose tap goes to the click listener. */
    public void setVideoShareVisibility(int visibility) {
        // The share icon is created on first use and afterwards only shown or hidden. It sits at
        // the bottom, left of the zoom icon.
        if (shareView == null) {
            shareView = new ImageView(getContext());
            shareView.setId(R.id.video_share);
            shareView.setImageResource(R.drawable.ic_share);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(LEFT_OF, R.id.viewzoom);
            addView(shareView, params);
        }
        shareView.setVisibility(visibility);
    }

    private View shutter() {
        if (shutterView == null) {
            shutterView = new View(getContext());
            shutterView.setBackgroundColor(0xff000000);
            // Index 1 places the shutter just above the video (index 0) and below the title and
            // icons, so it darkens the picture but not the controls.
            addView(shutterView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return shutterView;
    }

    /** The dark cover over a paused video. */
    public void setShutterViewAlpha(float alpha) {
        // Both shutter setters create the shutter on first use. For example, alpha 0.5
        // half-darkens the video.
        shutter().setAlpha(alpha);
    }

    public void setShutterViewVisibility(int visibility) {
        shutter().setVisibility(visibility);
    }

    public void setOnStateChangeListener(final PlayerListener listener) {
        // Replaces any earlier listeners on the VideoView; listener must not be null.
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onPlayerStop();
            }
        });
        videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // An error clears prepared so the next start reloads the path. Returning true
                // marks the error as handled, so the completion listener is not called for it as
                // well.
                prepared = false;
                listener.onPlayRequested();
                return true;
            }
        });
    }

    /** The network came back or changed: a live stream connects again. */
    public void onNetworkChanged() {
        // Only a live stream that has already been started reconnects; a recorded video is left
        // where it is.
        if (liveStream && videoUrl != null && prepared) {
            videoView.setVideoPath(videoUrl);
            videoView.start();
        }
    }

    public void hideTopBar() {
        titleView.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
    }

    public void hideBottomBar() {
        zoomView.setVisibility(View.GONE);
        // The share icon exists only after setVideoShareVisibility has been called, hence the null
        // checks here and in showControlBars.
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
    }

    public void showControlBars(boolean top, boolean bottom) {
        if (top) {
            titleView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
        }
        if (bottom) {
            zoomView.setVisibility(View.VISIBLE);
            if (shareView != null) {
                shareView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public void showPlayerLayout() {
        videoView.setVisibility(View.VISIBLE);
    }

    public void setSurfaceViewListener(View.OnTouchListener listener) {
        videoView.setOnTouchListener(listener);
    }

    public void setSurfaceViewBackground(android.graphics.drawable.Drawable background) {
        videoView.setBackgroundDrawable(background);
    }

    /** The video keeps its own size in the view. */
    public void setAutoDetectedVideoSize(boolean autoDetected) {
        autoDetectedVideoSize = autoDetected;
    }

    /** Kept for the live screen's call; nothing is set. */
    public void setR(Object r) {
    }

    /** A replay can be played again from its start when it ends. */
    public void enableReplayMode() {
        replayMode = true;
    }

    /** The stream to play; isLive marks a live stream, which reconnects on a network change. */
    public void setVideoSource(String url, String title, boolean isLive) {
        liveStream = isLive;
        // Loading a source does not start playback; the caller starts it with startPlayback.
        setVideoData(url, title, false);
    }

    public void startPlayback() {
        startPlay();
    }

    public void pausePlayback(boolean showBars) {
        // pausePlay only acts when the video is playing, but the bars are shown either way when
        // showBars is true.
        pausePlay();
        if (showBars) {
            showControlBars(true, true);
        }
    }

    public void resumePlayback() {
        // An already loaded video resumes from its saved position; otherwise it loads and starts
        // from the beginning.
        if (prepared) {
            resumePlay(true);
        } else {
            startPlay();
        }
    }

    public void onEnterFullScreen() {
        showFullScreen();
    }

    public void onExitFullScreen() {
        showSmallScreen();
    }

    /** Plays the stream again from its start (a live stream connects again). */
    public void replay() {
        if (videoUrl == null) {
            return;
        }
        // A recorded video in replay mode just seeks to 0. A live stream, or any video without
        // replay mode, has its path set again, which restarts it from the source and marks it
        // prepared.
        if (replayMode && !liveStream) {
            videoView.seekTo(0);
            videoView.start();
        } else {
            videoView.setVideoPath(videoUrl);
            videoView.start();
            prepared = true;
        }
    }
}
