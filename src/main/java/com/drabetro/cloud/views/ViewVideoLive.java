/*
 * Embeds a video player in a layout with a thumbnail, a buffering overlay and a bottom bar holding
 * play/pause and zoom buttons. A play tap checks the network, posts an event asking the audio
 * service to pause, then builds a fresh MediaPlayer that prepares the stream asynchronously;
 * onPrepared starts it only if the view still wants to play. The playing, paused and errored flags
 * are shared by the click, visibility, error and completion callbacks, and they decide which
 * overlay shows and what a tap does. Surface callbacks attach and detach the player's display.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AlbumAVEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;

import de.greenrobot.event.EventBus;

public class ViewVideoLive extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {
    private Context context;
    private int screenWidth;
    private int videoHeight;
    private SurfaceViewAVStream surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView pauseButton;
    private RelativeLayout bufferingLayout;
    private Animation fadeAnimation;
    private MediaPlayer mediaPlayer;
    private RelativeLayout bottomLayout;
    private ImageView zoomButton;
    /**
     * paused starts true and playing false, so the first tap takes the start branch of
     * togglePlayback. playing marks a requested session; paused marks one held by the user or by
     * visibility.
     */
    private boolean paused = true;
    private boolean playing = false;
    /**
     * Set by onError so the onCompletion that follows keeps the error view instead of showing the
     * controls; onCompletion clears it.
     */
    private boolean errored = false;
    private ImageView albumImage;
    /**
     * Stream address saved by setAlbum and used by each start tap.
     */
    private String playUrl;

    public ViewVideoLive(Context context) {
        super(context);
        initView(context);

    }

    public ViewVideoLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Releases any previous player before creating one, so each start gets an idle player with
     * this view as every listener.
     */
    private void initPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    private void initView(Context context) {
        this.context = context;
        screenWidth = (int) DensityUtil.getWidthInPx(context);
        videoHeight = this.getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX);
        // 初始化布局
        View menuView = LayoutInflater.from(context).inflate(
                R.layout.view_surfacevideo, null);
        albumImage = (ImageView) menuView
                .findViewById(R.id.iv_album_bg);
        surfaceView = (SurfaceViewAVStream) menuView
                .findViewById(R.id.sfv_videolive);
        // Starts at full screen width and the fixed portrait height; switchToLandscape and
        // switchToPortrait resize it later.
        surfaceView.setVideoSize(screenWidth, videoHeight);
        surfaceHolder = surfaceView.getHolder();
        // The stored holder is refreshed or cleared by the surface callbacks, and playVideo reads
        // it when binding the display.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnTouchListener(this);

        bottomLayout = (RelativeLayout) menuView
                .findViewById(R.id.rl_bottomvideo);
        pauseButton = (ImageView) menuView
                .findViewById(R.id.iv_videopause);
        pauseButton.setOnClickListener(this);
        zoomButton = ((ImageView) menuView
                .findViewById(R.id.iv_viewzoom));
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_anim);
        bufferingLayout = (RelativeLayout) menuView
                .findViewById(R.id.rl_sfv_buffering);
        addView(menuView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // A surface that appears after playback has begun is attached to the existing player.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceHolder = null;
        // Detaches the player from the surface that is going away. Playback flags are left
        // unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * A null album is ignored. The URL is kept for the next start, and the thumbnail falls back to
     * a default image when it is empty.
     */
    public void setAlbum(AlbumAVEntity album) {
        if (album != null) {
            this.playUrl = album.play_url;
            albumImage.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(album.thumb)) {
                albumImage.setImageResource(R.drawable.loading_top_default_bg);
            } else {
                AppImageUtils.setNewsItemImage(context, album.thumb, albumImage,
                        ImageOptionsUtils.getListOptions(2), R.drawable.loading_top_default_bg);
            }
        }
    }

    /**
     * The player is rebuilt on every call. On a bad path or data-source failure the exception is
     * logged and the controls are restored, so the next tap tries again.
     */
    public void playVideo(String strPath) {
        try {
            initPlayer();
            bottomLayout.setVisibility(View.INVISIBLE);
            bufferingLayout.setVisibility(View.VISIBLE);
            // If the surface does not exist yet, the holder is null; surfaceCreated binds the
            // display once it appears.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(strPath);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once. onPrepared or onError follows, and until then the
            // buffering overlay stays up.
            this.mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e("视频异常----->IllegalArgumentException");
            onPlayFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.e("视频异常----->SecurityException");
            onPlayFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.e("视频异常----->IllegalStateException");
            onPlayFailed();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("视频异常----->IOException");
            onPlayFailed();
        }

    }

    /**
     * Returns the flags and controls to the stopped state, so the next play tap takes
     * togglePlayback's start branch again.
     */
    private void onPlayFailed() {
        playing = false;
        paused = true;
        bufferingLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        pauseButton.setImageDrawable(getResources().getDrawable(
                R.drawable.album_pause));
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        // Skipped when the player is not playing, for example while it is still preparing.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
    }

    /**
     * Stops only a player that is playing, then shows the controls with the paused icon. paused
     * keeps its value, and the player object is kept until releasePlayer.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopMediaPlayer();
        }
        playing = false;
        // 控制界面的初始化
        bottomLayout.setVisibility(View.VISIBLE);
        bufferingLayout.setVisibility(View.INVISIBLE);
        pauseButton.setImageDrawable(getResources().getDrawable(
                R.drawable.album_pause));
        albumImage.setImageResource(R.drawable.loading_big_default_bg);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.e("onCompletion----->onPrepared");
        bufferingLayout.setVisibility(View.INVISIBLE);
        albumImage.setVisibility(View.INVISIBLE);
        // Starts only if no pause arrived while preparing. Example: tap play (playing true, paused
        // false), then tap again before preparation ends (paused becomes true, and pausePlayer
        // does nothing since the player is not playing). onPrepared then leaves the stream idle
        // with the overlay hidden.
        if (playing && !paused) {
            startPlayer();
        }
    }

    /**
     * Because onError returns false, MediaPlayer follows an error with this call. errored keeps
     * the error view and is cleared here. The player is reset to idle, and the next start builds a
     * new one anyway.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.e("onCompletion----->onBufferingUpdate");
        bufferingLayout.setVisibility(View.INVISIBLE);
        if (!errored) {
            albumImage.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            pauseButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.album_pause));
        } else {
            errored = false;
        }
        playing = false;
        mediaPlayer.reset();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.e("视频异常----->onBufferingUpdate" + percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.e("onInfo----->onBufferingUpdate" + what);
        return false;
    }

    /**
     * Every error ends the session in the flags. Code -38 hides the buffering overlay and control
     * bar and shows a toast; the IO extras show the load-failure image instead. Other codes only
     * change the flags.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        paused = true;
        errored = true;
        if (what == -38) {
            bufferingLayout.setVisibility(View.INVISIBLE);
            albumImage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            ToastUtils.show(context, context.getString(R.string.stateError));
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == -1005) {
            bufferingLayout.setVisibility(View.INVISIBLE);
            albumImage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            albumImage.setImageResource(R.drawable.videoloadfail);
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * 启动播放
     */
    private synchronized void startPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    private synchronized void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Stops, resets and releases the player and leaves the flags in the not-started state. A later
     * start tap creates a new player through initPlayer.
     */
    public void releasePlayer() {
        this.stopMediaPlayer();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        playing = false;
        this.paused = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videopause:
                // Without a network only a toast is shown, and playback state is not touched.
                if (!AppUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(context, this.getResources().getString(R.string.nonet));
                } else {
                    togglePlayback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换播放/暂停
     */
    private void togglePlayback() {
        // A paused session resumes, a running session pauses, and with no session a new one starts
        // from playUrl.
        if (playing) {
            if (paused) {
                applyResume(false);
            } else {
                applyPause(true);
            }
        } else {
            warnIfNotWifi();
            // The flags are set before playVideo so that onPrepared sees a session to start;
            // onPlayFailed reverts them if setup throws.
            playing = true;
            paused = false;
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.album_palying));
            // Posts a SERVICE_PAUSE event on the default EventBus before starting, so any
            // subscriber driving the audio service can pause it.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            playVideo(this.playUrl);
        }
    }

    /***
     * 暂停播放
     */
    private void applyPause(boolean ispause) {
        // The argument is stored as paused directly; togglePlayback and onVisibilityChanged both
        // pass true.
        paused = ispause;
        pauseButton.setImageDrawable(getResources().getDrawable(
                R.drawable.album_pause));
        pausePlayer();
    }

    /***
     * 继续播放
     */
    private void applyResume(boolean resume) {
        // The argument is stored as paused directly; both callers pass false to resume.
        paused = resume;
        pauseButton.setImageDrawable(getResources().getDrawable(
                R.drawable.album_palying));
        resumePlayer();
    }

    /**
     * Every touch is consumed. On finger up the control bar toggles and fades in when shown; it is
     * left alone while the buffering overlay is visible.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (bufferingLayout.getVisibility() != View.VISIBLE) {
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.INVISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(fadeAnimation);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Acts only on a running, unpaused session. Hiding pauses and sets paused, so a later visible
     * call finds paused true and does not resume; resuming then takes a tap.
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (playing && !paused) {
            if (isVisible) {
                applyResume(false);
            } else {
                applyPause(true);
            }
        }
    }

    public void setZoomOnClick(View.OnClickListener listener) {
        zoomButton.setOnClickListener(listener);
    }

    /**
     * The screen's current height becomes the video width and its width the height, the view fills
     * its parent, and the zoom icon switches to its highlighted form.
     */
    public void switchToLandscape() {
        surfaceView.setLand(true);
        int screenWidth = (int) DensityUtil.getHeightInPx(context);
        int screenHeight = (int) DensityUtil.getWidthInPx(context);
        zoomButton.setImageResource(R.drawable.video_zoomout_highlight);
        surfaceView.setVideoSize(screenWidth, screenHeight);
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Restores the size used in initView: full width by the fixed height.
     */
    public void switchToPortrait() {
        surfaceView.setLand(false);
        int screenWidth = (int) DensityUtil.getWidthInPx(context);
        zoomButton.setImageResource(R.drawable.video_zoomout);
        surfaceView.setVideoSize(screenWidth, getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX)));
    }

    /**
     * 网络判断
     */
    private void warnIfNotWifi() {
        // Only warns; playback still proceeds on a non-Wi-Fi connection.
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }
}
