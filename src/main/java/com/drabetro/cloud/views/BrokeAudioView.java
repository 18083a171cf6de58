/*
 * A compact voice-clip widget: a label showing remaining seconds, a loading spinner and a
 * theme-tinted circle. The bind methods fill the label and make it clickable, and setPlayer must
 * supply the MediaPlayer and URL before the first click. The first click calls startPlayback,
 * which resets the player, prepares it asynchronously and shows the spinner through message 101.
 * onPrepared then sends message 100, which hides the spinner, reports status 1 and calls replay to
 * start from zero. Later clicks toggle pause and start, while progressRunnable counts the label
 * down; other players and views are found in app-wide maps whose keys end in url plus position.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.BrokeItemMediaData;
import com.drabetro.cloud.entities.BrokeMedia;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

public class BrokeAudioView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

	private Context context;
	private MediaPlayer mediaPlayer;
	private String url = "";
	// 是否为第一次播放
	boolean isFirstPlay = true;
	boolean isCompleted = false;
	/**
	 * Set true only by onPrepared and syncPlayState, false by onError; start, replay and
	 * isPlayingNow all require it, so clicks during preparation only notify the callback.
	 */
	private boolean isPrepared = false;
	boolean isPreparing = true;

	private TextView playtimeView;
	private ImageView loadingView;
	private ImageView circleView;
	private AnimationDrawable loadingAnimation;
	private AnimationDrawable playAnimation;

	/**
	 * Reported as the index in every AudioIndex and appended to url to form the key suffix that
	 * pauseOtherPlayers skips.
	 */
	private int position = 0;
	private String playtime;

	private PlayCallback callback;
	/**
	 * When true, pauseOtherPlayers does nothing, so other clips keep playing.
	 */
	private boolean isFromList = false;

	/**
	 * A fresh snapshot handed to PlayCallback on each event; index and preparedStatus default to
	 * -1 when left unset.
	 */
	public class AudioIndex{

		public int index = -1;
		public String playtime;
		public TextView textView;
		public MediaPlayer player;
		/**
		 * 0 means show the spinner (see updateLoadingState), 1 is sent after prepare, and -1 after
		 * an error or a failed completion; click notifications leave it at -1.
		 */
		public int preparedStatus = -1;

	}

	public BrokeAudioView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public BrokeAudioView(Context context, int position, boolean isFromList) {
		super(context);
		this.context = context;
		this.position = position;
		this.isFromList = isFromList;
		initView();
	}

	public BrokeAudioView(Context context, int position) {
		this(context,position,false);

	}

	/**
	 * Appends "s" to the given seconds, so "12" shows as "12s", and clears padding so the text
	 * centres on the voice background.
	 */
	public void showPlaytime(String playtime){
		this.playtimeView.setBackgroundResource(R.drawable.broke_voice);
		this.playtimeView.setText(playtime + "s");
		this.playtimeView.setGravity(Gravity.CENTER);
		this.playtimeView.setPadding(0, 0, 0, 0);
	}

	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.broke_audio_play,null);
		playtimeView=(TextView) view.findViewById(R.id.broke_audio_text);
		loadingView = (ImageView) view.findViewById(R.id.broke_audio_loading);
		// The layout's loading drawable must be an AnimationDrawable; it is stopped here so the
		// spinner stays idle until message 101 starts it.
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		loadingAnimation.stop();
		circleView =(ImageView) view.findViewById(R.id.broke_audio_circle);
		// SRC_ATOP tints only the drawable's painted pixels with the theme colour.
		circleView.getDrawable().setColorFilter(ActivityUtils.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
		addView(view);
	}

	public void bindItem(BrokeItemMediaData data){
		if(data!=null){
			String url=data.getAudio();
			String transcode=data.getTranscode();
			playtime=data.getPlaytime();
			// A transcode value of "0" shows the transcoding background and attaches no click
			// listener, so the clip cannot start; the url read here is local and only chooses the
			// label state, while playback uses the url from setPlayer.
			if("0".equals(transcode)){
				playtimeView.setBackgroundResource(R.drawable.broke_audio_transcoding);
			}else if(!TextUtils.isEmpty(url)){
				playtimeView.setBackgroundResource(R.drawable.broke_voice);
				playtimeView.setText(playtime+"s");
				playtimeView.setOnClickListener(this);
			}

		}
	}

	public void bindMedia(BrokeMedia media){
		if(media!=null){
			String url=media.getData().getUrl();
			String transcode=media.getData().getTranscode();
			playtime=media.getData().getPlaytime();
			// Same rules as bindItem, reading url, transcode and playtime from the media's data
			// object.
			if("0".equals(transcode)){
				playtimeView.setBackgroundResource(R.drawable.broke_audio_transcoding);
			}else if(!TextUtils.isEmpty(url)){
				playtimeView.setBackgroundResource(R.drawable.broke_voice);
				playtimeView.setText(playtime + "s");
				playtimeView.setOnClickListener(this);
			}

		}
	}

	/**
	 * Notifies the callback before any state changes, so the listener sees the player as it was at
	 * the click.
	 */
	@Override
	public void onClick(View v) {
		//播放
		notifyClicked();
		isCompleted = false;
		// The first click only starts preparation; playback itself begins later when message 100
		// calls replay.
		if (isFirstPlay) {
			isFirstPlay = false;
			startPlayback(url);
		} else {
			// Others are paused before toggling, so only this clip can be heard once it starts.
			pauseOtherPlayers();
			if(isPlayingNow()){
				stopAnimation();
				mediaPlayer.pause();
			}else{
				// An unprepared player is left alone, so clicks while loading or after an error do
				// nothing beyond the callback.
				if (isPrepared) {
					startAnimation();
					handler.post(progressRunnable);
					mediaPlayer.start();
				}
			}
		}
	}

	private void notifyClicked(){
		if(callback != null){
			AudioIndex audioIndex = new AudioIndex();
			audioIndex.index = position;
			audioIndex.playtime = playtime;
			audioIndex.player = mediaPlayer;
			audioIndex.textView = playtimeView;
			callback.onItemClick(audioIndex);
		}
	}

	private void notifyPreparedStatus(int preparedStatus){
		if(callback != null){
			AudioIndex audioIndex = new AudioIndex();
			audioIndex.index = position;
			audioIndex.playtime = playtime;
			audioIndex.player = mediaPlayer;
			audioIndex.textView = playtimeView;
			audioIndex.preparedStatus = preparedStatus;
			callback.onPreparedChanged(audioIndex);
		}
	}

	/**
	 * isPrepared is checked before isPlaying, so the player is only queried after a successful
	 * prepare.
	 */
	private synchronized boolean isPlayingNow() {
		return (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying());
	}

	/**
	 * The player is not created here; callers pass it in, and it must be set before onClick or
	 * replay run.
	 */
	public void setPlayer(MediaPlayer player, String url) {
		mediaPlayer = player;
		this.url = url;
	}

	public void startPlayback(String url) {
		try {
			Uri uri = Uri.parse(url);
			// When prepared, the player rewinds and pauses. The "0s" text is replaced at once by
			// showStoppedState with the full playtime. Completion without a prepare is treated as
			// a load failure.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isPrepared && BrokeAudioView.this.mediaPlayer != null) {
						isCompleted = true;
						BrokeAudioView.this.mediaPlayer.seekTo(0);
						BrokeAudioView.this.mediaPlayer.pause();
						playtimeView.setText("0s");
						showStoppedState();
					} else {
						showStoppedState();
						notifyPreparedStatus(-1);
						ToastUtils.show(context,context.getString(R.string.audiodataisfail));
					}
				}

			});

			// reset returns the player to its idle state, which setDataSource requires, so a
			// reused player can load a new clip.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepareAsync();

			// This first tick does nothing because isPlayingNow stays false until onPrepared;
			// ticks resume from replay.
			handler.post(progressRunnable);
			AppUtil.SendMessage(handler, 101);
			isPreparing = true;
			mediaPlayer.setLooping(false);

			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
		} catch (IllegalArgumentException e) {
			// Failures are only printed, and isFirstPlay is already false, so later clicks take
			// the toggle path, which does nothing while isPrepared is false.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from message 100 after preparation, when isFirstPlay is already false, so it rewinds
	 * to zero and starts with the play animation.
	 */
	public void replay() {
		if (isFirstPlay) {
			isFirstPlay = false;
			startPlayback(url);
		} else {
			if (isPrepared) {
				pauseOtherPlayers();
				handler.post(progressRunnable);
				mediaPlayer.seekTo(0);
				startAnimation();
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Returning false makes MediaPlayer also call the completion listener, whose unprepared branch
	 * shows the failure toast and reports -1 again.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPrepared = false;
		mediaPlayer.reset();
		if (!isPrepared) {
			LogUtils.log("BrokeAudioView", "MediaPlayer refused to play current item. Bailing on prepare.");
		}
		loadingView.setVisibility(View.INVISIBLE);
		notifyPreparedStatus(-1);
		return false;
	}

	/**
	 * The 1 ms delay hands message 100 to the view's handler, so the spinner update and replay run
	 * on the thread the view was created on.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		synchronized (BrokeAudioView.this) {
			if (mediaPlayer != null) {
				isPrepared = true;
				isPreparing = false;

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.SendMessage(handler,100);
					}
				}, 1);

			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Called on other views by pauseOtherPlayers to clear their spinner and freeze their play
	 * animation.
	 */
	public void resetLoading() {
		loadingView.setVisibility(View.INVISIBLE);
		stopAnimation();
	}

	private void pauseOtherPlayers() {
		if (!isFromList) {
			Map<String, MediaPlayer> mPlayerMap = AppData.getInstance().getPlayerMap();
			for (String key : mPlayerMap.keySet()) {
				// Keys ending in this view's url plus position are skipped, e.g. url "x.mp3" with
				// position 2 skips keys ending "x.mp32".
				if (!(key.endsWith(url + position))) {
					if (mPlayerMap.get(key) != null && mPlayerMap.get(key).isPlaying()) {
						mPlayerMap.get(key).pause();
					}
				}
			}

			Map<String, BrokeAudioView> mBrokeAudioViewMap = AppData.getInstance().getBrokeAudioViewMap();
			for (String key : mBrokeAudioViewMap.keySet()) {
				if (!(key.endsWith(url + position))) {
					mBrokeAudioViewMap.get(key).resetLoading();
				}
			}
		}
	}

	public void showStoppedState() {
		playtimeView.setBackgroundResource(R.drawable.broke_voice);
		playtimeView.setText(playtime+"s");
		loadingView.setVisibility(View.INVISIBLE);
		// Dropping playAnimation makes the next startAnimation reload the animated background
		// instead of resuming a detached drawable.
		playAnimation=null;
	}

	private void stopAnimation(){
		if(playAnimation!=null){
			playAnimation.stop();
		}
	}

	/**
	 * The animated background is loaded only once per cycle; after a pause, start resumes the same
	 * drawable.
	 */
	private void startAnimation() {
		if(playAnimation==null){
			this.playtimeView.setBackgroundResource(R.drawable.broke_voice_anim);
			playAnimation = (AnimationDrawable)this.playtimeView.getBackground();
			playAnimation.start();

		}else{
			playAnimation.start();
		}
	}

	/**
	 * Aligns this view with a player that may already be running: it keeps animating and ticking
	 * if playing, otherwise it shows a frozen frame and the remaining time.
	 */
	public void syncPlayState(AudioIndex audioIndex) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				startAnimation();
				handler.post(progressRunnable);
			} else {
				this.playtimeView.setBackgroundResource(R.drawable.broke_voice_anim);
				playAnimation = (AnimationDrawable) this.playtimeView.getBackground();
				// Frame 2 is selected before stopping so a paused clip shows a fixed icon; this
				// needs the animation to have at least three frames.
				playAnimation.selectDrawable(2);
				stopAnimation();
				// Integer division truncates, e.g. duration 30000 ms at position 12500 ms gives
				// 17500 / 1000 = "17s".
				playtimeView.setText((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + "s");
			}
		}
		// Set even when mediaPlayer is null, so the next click toggles instead of calling
		// startPlayback.
		isPrepared = true;
		isFirstPlay = false;
	}

	public void updateLoadingState(AudioIndex audioIndex) {
		// Only status 0 shows the spinner; 1 or -1 hides it without stopping loadingAnimation.
		if (audioIndex.preparedStatus == 0) {
			loadingView.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		} else {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	public void setCallback(PlayCallback mCallback){
		this.callback = mCallback;
	}

	/**
	 * Message 100 follows a finished prepare and message 101 follows startPlayback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					loadingView.setVisibility(View.INVISIBLE);
					notifyPreparedStatus(1);
					replay();
					break;
				case 101:
					loadingView.setVisibility(View.VISIBLE);
					loadingAnimation.start();
					break;
			}
		}
	};

	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			//还在播放啦
			if (isPlayingNow()) {
				int nowPos=mediaPlayer.getCurrentPosition();
				int maxPos=mediaPlayer.getDuration();
				// Counts down once per second while playing and stops reposting once playback
				// stops.
				playtimeView.setText((maxPos-nowPos)/1000+"s");
				// Removing pending ticks before reposting collapses the several posts from clicks,
				// replay and attach into one chain; e.g. 30000 ms at 4200 ms shows "25s".
				handler.removeCallbacks(progressRunnable);
				handler.postDelayed(progressRunnable,1000);
			}

		}
	};

	/**
	 * Ticks restart on reattach only if audio is still playing, since detaching removed them.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isPlayingNow()) {
			handler.post(progressRunnable);
		}
	}

	/**
	 * Only the label updates stop here; playback in the MediaPlayer continues.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(progressRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * onItemClick fires on every click; onPreparedChanged fires with 1 after prepare and -1 after
	 * errors or failed completion.
	 */
	public interface PlayCallback{

		void onItemClick(AudioIndex audioIndex);

		void onPreparedChanged(AudioIndex audioIndex);

	}

}
