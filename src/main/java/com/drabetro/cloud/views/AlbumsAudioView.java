/*
 * Inflates the player layout once and keeps its widgets; bindData fills them for one detail and
 * works out whether its audio is the one the player service already holds, by comparing with the
 * detail saved under AppConfig.Audio_Data. Taps and seeks become EBAudioServiceEntity commands
 * posted on EventBus. The service's reports come back through updateUI, which hops to the main
 * thread before showState changes widgets, and the started flag decides which reports apply to
 * this item. Call release when the screen ends.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * The player of an audio item: cover, title, play/pause, the position (a drag seeks), the album's
 * previous and next items and the description page. It drives the audio player service and shows
 * the state the service reports (updateUI, from any thread).
 */
public class AlbumsAudioView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final Activity activity;
    /**
     * Whether the previous and next buttons show at all; whether they can be tapped depends on the
     * bound detail.
     */
    private final boolean hasPrevNext;
    private final View parentView;
    private final ImageView coverView;
    private final TextView titleView;
    private final ImageView playButton;
    private final ProgressBar loadingBar;
    private final SeekBar seekBar;
    private final TextView currentTimeView;
    private final TextView totalTimeView;
    private final TextView prevButton;
    private final TextView nextButton;
    private final ArticleWebView_new describeView;
    /**
     * Main-thread handler, so updateUI may be called from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DetailNewsAudioActivity.AudioChangeListener changeListener;
    private NewsDetailEntity detail;
    private NewsItemEntity newsItemEntity;
    private int navType;
    /** This item is in the player (started here, or found playing). */
    private boolean started;
    /**
     * What the play button shows; set at once on taps and corrected by later service reports.
     */
    private boolean playing;
    /**
     * True while the seek bar is held, so service reports do not move the thumb under the finger.
     */
    private boolean tracking;

    public AlbumsAudioView(Activity activity, WebViewClient webViewClient, boolean hasPrevNext) {
        this.activity = activity;
        this.hasPrevNext = hasPrevNext;
        parentView = LayoutInflater.from(activity).inflate(R.layout.view_albums_audio, null);
        coverView = (ImageView) parentView.findViewById(R.id.album_cover);
        titleView = (TextView) parentView.findViewById(R.id.album_title);
        playButton = (ImageView) parentView.findViewById(R.id.album_play);
        loadingBar = (ProgressBar) parentView.findViewById(R.id.album_loading);
        seekBar = (SeekBar) parentView.findViewById(R.id.album_seekbar);
        currentTimeView = (TextView) parentView.findViewById(R.id.album_time_current);
        totalTimeView = (TextView) parentView.findViewById(R.id.album_time_total);
        prevButton = (TextView) parentView.findViewById(R.id.album_prev);
        nextButton = (TextView) parentView.findViewById(R.id.album_next);
        // The description page is made in code, fills album_describe_layout, and navigates through
        // the caller's WebViewClient.
        describeView = new ArticleWebView_new(activity);
        describeView.setWebViewClient(webViewClient);
        ((LinearLayout) parentView.findViewById(R.id.album_describe_layout)).addView(describeView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setnavType(int navType) {
        this.navType = navType;
    }

    /**
     * Same instance as getAudioDescribe, typed as a plain WebView.
     */
    public WebView getAudioDesWeb() {
        return describeView;
    }

    public ArticleWebView_new getAudioDescribe() {
        return describeView;
    }

    public void setIChangAudioListener(DetailNewsAudioActivity.AudioChangeListener listener) {
        changeListener = listener;
    }

    public View getParentView() {
        return parentView;
    }

    /**
     * Shows the item; autoPlay starts it, unless it is the item the player already has (the
     * saved audio data), whose state then comes from the player.
     */
    public void bindData(NewsDetailEntity entity, NewsItemEntity itemEntity, boolean autoPlay) {
        detail = entity;
        newsItemEntity = itemEntity;
        titleView.setText(entity.getTitle());
        // An album thumbnail wins; the item thumbnail is the fallback.
        String cover = StringUtils.isEmpty(entity.getAlbum_thumb()) ? entity.getThumb() : entity.getAlbum_thumb();
        ImageLoader.getInstance().displayImage(cover, coverView, ImageOptionsUtils.getListOptions(4));
        prevButton.setVisibility(hasPrevNext ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(hasPrevNext ? View.VISIBLE : View.GONE);
        // Disabled buttons take no clicks, so the listener is reached only when the detail has
        // that neighbour.
        prevButton.setEnabled(!StringUtils.isEmpty(entity.getPrev()));
        nextButton.setEnabled(!StringUtils.isEmpty(entity.getNext()));
        // Inline content, with resource_url as its base, takes precedence over the url; with
        // neither, the page is not reloaded.
        if (!StringUtils.isEmpty(entity.getContent())) {
            describeView.loadContent(entity.getResource_url(), entity.getContent());
        } else if (!StringUtils.isEmpty(entity.getUrl())) {
            describeView.loadUrl(entity.getUrl());
        }
        Object saved = AppUtil.loadDataFromLocate(activity.getApplicationContext(), AppConfig.Audio_Data);
        // Matching is by audio address only; a null audio or nothing saved gives false. Reopening
        // the item that is playing gives true, so no second play command is sent and the position
        // returns with the service's next progress report.
        started = saved instanceof NewsDetailEntity && entity.getAudio() != null
                && entity.getAudio().equals(((NewsDetailEntity) saved).getAudio());
        // Runs before any play, so the view starts from zero until the service reports.
        resetAudio();
        if (autoPlay && !started) {
            play();
        }
    }

    private void play() {
        // With no audio address it only shows a toast; started keeps its value.
        if (detail == null || StringUtils.isEmpty(detail.getAudio())) {
            ToastUtils.show(activity, activity.getString(R.string.audiodataisfail));
            return;
        }
        started = true;
        // Saved so that a later bindData for the same audio recognises it as the player's item.
        AppUtil.saveDataToLocate(activity.getApplicationContext(), AppConfig.Audio_Data, detail);
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY,
                new EBAudioItemEntity(detail, newsItemEntity)));
        loadingBar.setVisibility(View.VISIBLE);
        // Shown as playing before the service confirms; a pause or error report turns it back.
        setPlaying(true);
    }

    /** Pauses this item, e.g. before another item is shown. */
    public void stopAudio() {
        // Only this item's own playback is paused, so another item playing in the service is left
        // alone; the button shows paused either way.
        if (started && playing) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        }
        setPlaying(false);
    }

    /** Shows the position at the start. */
    public void resetAudio() {
        // Clears the display only; started keeps its value.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeView.setText(formatTime(0));
        totalTimeView.setText(formatTime(0));
        loadingBar.setVisibility(View.GONE);
        setPlaying(false);
    }

    public void updateUI(final EBAudioUIEntity state) {
        // Posted to the main thread, since widgets may only change there; release drops any still
        // queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showState(state);
            }
        });
    }

    private void showState(EBAudioUIEntity state) {
        if (state == null || state.cmdType == null) {
            return;
        }
        switch (state.cmdType) {
            case SERVICE_UPDATE_NAME:
                // Progress belongs to whatever the service plays, so it is shown only for this
                // item.
                if (!started) {
                    return;
                }
                // A negative duration is clamped to 0 so the bar never gets a negative max.
                seekBar.setMax(Math.max(0, state.duration));
                if (!tracking) {
                    seekBar.setProgress(state.seekToPosition);
                    currentTimeView.setText(formatTime(state.seekToPosition));
                }
                seekBar.setSecondaryProgress(state.lastBufferPercent);
                totalTimeView.setText(formatTime(state.duration));
                loadingBar.setVisibility(View.GONE);
                setPlaying(state.isPlaying);
                break;
            case SERVICE_LOADING:
                // The spinner shows only while this item is the one loading.
                loadingBar.setVisibility(started ? View.VISIBLE : View.GONE);
                break;
            case SERVICE_Prepared:
                loadingBar.setVisibility(View.GONE);
                break;
            case SERVICE_CHANGE_NAME:
            case SERVICE_RESUME_PLAYING:
                loadingBar.setVisibility(View.GONE);
                // Shown as playing only when this item is in the player.
                setPlaying(started);
                break;
            case SERVICE_PAUSE:
            case SERVICE_AudioOver:
                setPlaying(false);
                break;
            case SERVICE_ERROR_NAME:
            case SERVICE_NOAVAILABLE:
                // Toast only for this item; clearing started makes the next tap go through play()
                // again.
                if (started) {
                    ToastUtils.show(activity, activity.getString(R.string.audiodataisfail));
                }
                started = false;
                loadingBar.setVisibility(View.GONE);
                setPlaying(false);
                break;
            case SERVICE_CLOSE_NAME:
                // After the player closes, a tap must start afresh rather than resume.
                started = false;
                setPlaying(false);
                break;
            default:
                break;
        }
    }

    private void setPlaying(boolean isPlaying) {
        playing = isPlaying;
        playButton.setImageResource(isPlaying ? R.drawable.album_palying : R.drawable.album_pause);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The player may be let go when leaving, unless it plays on in the background. */
    public boolean canReleasePlayer() {
        // Started and playing gives false; paused or never started gives true.
        return !(started && playing);
    }

    public void release() {
        // Drops queued showState runs so none reach the view after release.
        handler.removeCallbacksAndMessages(null);
        describeView.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_play:
                // Not yet in the player sends a full play entry, playing sends pause, paused sends
                // resume; the button changes at once in each case.
                if (!started) {
                    play();
                } else if (playing) {
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
                    setPlaying(false);
                } else {
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
                    setPlaying(true);
                }
                break;
            case R.id.album_prev:
                if (changeListener != null && detail != null) {
                    // Hands the detail's previous id to the listener; nothing happens without a
                    // listener.
                    changeListener.onAudioSelected(detail.getPrev());
                }
                break;
            case R.id.album_next:
                if (changeListener != null && detail != null) {
                    changeListener.onAudioSelected(detail.getNext());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags change the label here; service reports set it themselves.
        if (fromUser) {
            currentTimeView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    /** A drag seeks the item, once it is in the player. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Progress is in milliseconds, as the max is the reported duration; before this item is in
        // the player the drag only moves the thumb.
        if (started) {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, seekBar.getProgress()));
        }
    }

    /** ms as mm:ss, hours counted in the minutes. */
    private static String formatTime(int millis) {
        // Negative input counts as 0; 125000 ms is 125 s, "02:05", and 3725000 ms gives "62:05".
        int seconds = Math.max(0, millis) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
