/*
 * Shows a recorded voice clip as a tappable bubble with a duration label, and plays it through a
 * MediaPlayer handed in by bindPlayer. bindPlayer must be called before the first tap, because
 * loadAudio uses that player directly. The first tap only loads the url. onPrepared then waits 500
 * ms and sends message 997 to playHandler, whose startPlayback call finds the player prepared and
 * plays from the start. Later taps pause or resume, and before starting, pauseOtherPlayers pauses
 * every other player and stops every other bubble animation registered in the shared AppData maps.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class ConsultAudioView extends LinearLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    // Set in onPrepared and cleared in onError; play, resume and completion handling all check it,
    // so a player that has not finished preparing is never started.
    private boolean prepared = false;
    MediaPlayer mediaPlayer;
    private AnimationDrawable voiceAnimation;
    private LinearLayout contentLayout;
    private ImageView audioIcon;
    private TextView timeText;
    private String url = "";
    private int position = 0;
    Context context;
    // True until the first togglePlay or startPlayback, which then loads the source instead of
    // playing; onError sets it back so the next tap reloads.
    boolean firstPlay = true;
    private static final String TAG = ConsultAudioView.class.getName();
    boolean preparing = true;
    Handler handler = new Handler();
    boolean completed = false;
    public ConsultAudioView(Context context, AttributeSet attrs, boolean canClick, int position, int timeSec) {
        super(context, attrs);
        this.position = position;
        this.context = context;
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.view_consult_audio, null, true);
        contentLayout = (LinearLayout) view.findViewById(R.id.consult_audio_ll);
        audioIcon = (ImageView) view.findViewById(R.id.consult_audio_iv);
        voiceAnimation = (AnimationDrawable) audioIcon.getDrawable();
        voiceAnimation.stop();
        timeText = (TextView) view.findViewById(R.id.time);
        // Splits the seconds into minutes and remainder, e.g. 75 gives 1 and 15, shown as "1分15秒",
        // while 45 gives 0 and 45, shown as "45秒".
        int timeMin = timeSec / 60;
        int timeRSec = timeSec - timeMin * 60;
        if (timeMin > 0) {
            timeText.setText(timeMin + "分" + timeRSec + "秒");
        } else {
            timeText.setText(timeRSec + "秒");
        }
        // The cast requires the bubble's parent in the layout to be a RelativeLayout. Width scales
        // with clip length from the layout width: up to 20 s uses a third, 21 to 90 s a half, and
        // longer clips the full width, e.g. 300 px becomes 100 px for a 15 s clip.
        RelativeLayout.LayoutParams movieLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (timeSec <= 20) {
            movieLp.width = movieLp.width / 3;
        } else if (timeSec <= 90) {
            movieLp.width = movieLp.width / 2;
        }
        contentLayout.setLayoutParams(movieLp);
        contentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                completed = false;
                togglePlay();
            }
        });
        // This must follow setOnClickListener, since setting a listener makes the view clickable
        // and would undo a false value.
        if (canClick) {
            contentLayout.setClickable(true);
        } else {
            contentLayout.setClickable(false);
        }
        // The inflated bubble fills the width at 30 dp high, with 8 dp left, top and right
        // margins.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_30));
        lp.leftMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.rightMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        view.setLayoutParams(lp);
        addView(view);
    }

    public ConsultAudioView(Context context, boolean canClick, int position, int timeSec) {
        this(context, null, canClick, position, timeSec);
    }

    // While the first load is still preparing, neither branch plays, so a tap has no effect until
    // onPrepared triggers playback.
    public void togglePlay() {
        if (firstPlay) {
            firstPlay = false;
            loadAudio(url);
        } else {
            pauseOtherPlayers();
            if (isAudioPlaying()) {
                mediaPlayer.pause();
                voiceAnimation.stop();
            } else {
                if (prepared) {
                    voiceAnimation.start();
                    mediaPlayer.start();
                }
            }
        }
    }

    // Unlike togglePlay this always rewinds to 0, so the auto-start after preparing plays the clip
    // from the beginning.
    public void startPlayback() {
        if (firstPlay) {
            firstPlay = false;
            loadAudio(url);
        } else if (prepared) {
            pauseOtherPlayers();
            mediaPlayer.seekTo(0);
            voiceAnimation.start();
            mediaPlayer.start();
        }
    }

    public void bindPlayer(MediaPlayer mediaPlayer, String url) {
        this.mediaPlayer = mediaPlayer;
        this.url = url;
    }

    public void loadAudio(String url) {
        try {
            Uri uri = Uri.parse(url);
            // On completion the player is rewound and paused rather than stopped, so it stays
            // prepared and the next tap can start it again without reloading.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (prepared && mediaPlayer != null) {
                        completed = true;
                        mediaPlayer.seekTo(0);
                        voiceAnimation.stop();
                        mediaPlayer.pause();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
                    }
                }
            });
            // Reset the player before loading the new source
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            // Preparation runs asynchronously; the result arrives through onPrepared or onError,
            // both registered below.
            mediaPlayer.prepareAsync();
            preparing = true;
            mediaPlayer.setLooping(false);
            AppUtil.SendMessage(playHandler, 998);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Only message 997 is acted on, restarting playback from the start; any other code falls
    // through to default.
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 997:
                    startPlayback();  // 启动自动播放
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;
                preparing = false;
                // Playback starts 500 ms after preparation by way of message 997, rather than
                // directly in this callback.
                playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(playHandler, 997);
                    }
                }, 500);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Resetting drops the loaded source; firstPlay is set back to true, so the next tap runs
        // loadAudio again.
        prepared = false;
        firstPlay = true;
        mediaPlayer.reset();
        if (!prepared) {
            LogUtils.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        // Returning false makes MediaPlayer also call the completion listener, which sees prepared
        // as false and shows the failure toast.
        return false;
    }

    private synchronized boolean isAudioPlaying() {
        return (mediaPlayer != null && prepared && mediaPlayer.isPlaying());
    }

    public void stopAnimation() {
        voiceAnimation.stop();
    }

    private void pauseOtherPlayers() {
        Map<String, MediaPlayer> allPlayerMap = AppData.getInstance().getPlayerMap();
        for (String key : allPlayerMap.keySet()) {
            // A key ending with this view's url followed by its position belongs to this view and
            // is skipped, e.g. url "a.mp3" and position 2 give the suffix "a.mp32". Only players
            // that are currently playing get paused.
            if (!key.endsWith(url + position)) {
                if (allPlayerMap.get(key) != null && allPlayerMap.get(key).isPlaying()) {
                    allPlayerMap.get(key).pause();
                }
            }
        }
        Map<String, ConsultAudioView> allConsultViewMap = AppData.getInstance().getConsultTwoDetailAudioViewMap();
        for (String key : allConsultViewMap.keySet()) {
            if (!key.endsWith(url + position)) {
                allConsultViewMap.get(key).stopAnimation();
            }
        }
    }
}
