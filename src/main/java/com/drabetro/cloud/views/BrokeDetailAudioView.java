/*
 * A detail-page audio row with a play or pause icon, a seek bar, elapsed and total times, and a
 * spinner while loading. setPlayer supplies the player and URL and wires the seek bar. The first
 * togglePlay calls startPlayback, which prepares asynchronously and shows the spinner. onPrepared
 * sends message 997 after 500 ms to hide the spinner and start from zero through replay. A user
 * seek shows the spinner, and onSeekComplete sends 996 to resume unless the seek was the rewind
 * after completion. Other players and icons are reached through app-wide maps keyed by strings
 * ending in url plus position.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class BrokeDetailAudioView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	private static final String TAG = BrokeDetailAudioView.class.getName();
	MediaPlayer player;
	private boolean isPrepared = false;
	private String url = "";
	private int position = 0;
	// 是否为第一次播放
	boolean isFirstPlay = true;

	boolean isPreparing = true;

	private SeekBar seekBar;// 进度条
	private View seekBarLayout;
	private View textLayout;
	private ImageView playIcon;// 前边那个播放按钮
	private ProgressBar progressBar;
	private TextView startTimeView;
	private TextView stopTimeView;
	Handler handler = new Handler();

	// 跳转到最开头
	boolean isSeekingToStart = false;

	// Adds one more post of progressRunnable on the next loop pass; postProgress uses it after
	// each start.
	Runnable postProgressRunnable = new Runnable() {

		@Override
		public void run() {
			handler.post(progressRunnable);
		}
	};

	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Ticks continue each second while prepared, even when paused, until onError clears
			// isPrepared or the view detaches.
			if (isPrepared) {
				int nowPos = player.getCurrentPosition();
				int maxPos = player.getDuration();
				int sMax = seekBar.getMax();
				// Scales the position to the bar, e.g. 15000 ms of 60000 ms with max 100 gives
				// progress 25.
				seekBar.setProgress(nowPos * sMax / maxPos);
				startTimeView.setText(formatTime(player.getCurrentPosition()));
				stopTimeView.setText(formatTime(player.getDuration()));
				handler.postDelayed(progressRunnable, 1000);
			}

		}
	};

	// Messages: 996 resumes after a seek, 997 starts from zero after prepare, 998 shows the
	// spinner and 999 hides it.
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 996:
					progressBar.setVisibility(View.INVISIBLE);
					playIcon.setVisibility(View.VISIBLE);
					resume();
					break;
				case 997:
					progressBar.setVisibility(View.INVISIBLE);
					playIcon.setVisibility(View.VISIBLE);
					replay();
					break;
				case 998:
					progressBar.setVisibility(View.VISIBLE);
					playIcon.setVisibility(View.INVISIBLE);
					break;
				case 999:
					progressBar.setVisibility(View.INVISIBLE);
					playIcon.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	Context context;

	/**
	 * @param isCanPlay
	 *            是否可播放
	 */
	public BrokeDetailAudioView(Context context, AttributeSet attrs, boolean isCanPlay, int position, int playtime) {
		// playtime is in seconds; isCanPlay false disables the icon and shows the text layout
		// instead of the seek bar.
		super(context, attrs);
		this.position = position;
		this.context = context;
		setOrientation(VERTICAL);
		View sunVew = LayoutInflater.from(context).inflate(R.layout.view_broke_audio, null, true);
		seekBar = (SeekBar) sunVew.findViewById(R.id.audio_seekbar);
		seekBarLayout = sunVew.findViewById(R.id.audio_seekbar_layout);
		playIcon = (ImageView) sunVew.findViewById(R.id.audio_tag);
		playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
		textLayout = sunVew.findViewById(R.id.audio_text);
		progressBar = (ProgressBar) sunVew.findViewById(R.id.album_progress);
		startTimeView = (TextView) sunVew.findViewById(R.id.audio_start_time);
		stopTimeView = (TextView) sunVew.findViewById(R.id.audio_stop_time);
		startTimeView.setText("00:00");
		if (playtime == 0) {
			stopTimeView.setText("00:00");
		} else {
			// Seconds are turned into milliseconds for formatTime, e.g. 75 becomes "01:15".
			stopTimeView.setText(formatTime(playtime * 1000));
		}

		// Sent through the handler, so the spinner is hidden on the next loop pass rather than
		// during construction.
		AppUtil.SendMessage(uiHandler,999);

		playIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSeekingToStart = false;
				togglePlay();
			}
		});
		if (isCanPlay) {
			playIcon.setClickable(true);
			seekBarLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
		} else {
			playIcon.setClickable(false);
			textLayout.setVisibility(View.VISIBLE);
			seekBarLayout.setVisibility(View.GONE);
		}

		// The row gets a fixed height and left, top and right margins, converted with
		// DensityUtil.dip2px.
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context,DensityUtil.DEFAULT_MARGIN_80));
		lp.leftMargin = DensityUtil.dip2px(context,DensityUtil.DEFAULT_MARGIN_8);
		lp.topMargin = DensityUtil.dip2px(context,DensityUtil.DEFAULT_MARGIN_8);
		lp.rightMargin = DensityUtil.dip2px(context,DensityUtil.DEFAULT_MARGIN_8);
		sunVew.setLayoutParams(lp);
		addView(sunVew);
	}

	public BrokeDetailAudioView(Context context,boolean isCanPlay, int position, int playtime) {
		this(context, null, isCanPlay, position, playtime);
	}

	// The icon stays on play during the first load; replay switches it to pause once preparation
	// ends.
	public void togglePlay() {
		if (isFirstPlay) {
			isFirstPlay = false;

			startPlayback(url);

			playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
		} else {
			pauseOtherPlayers();
			if(isPlayingNow()){
				player.pause();
				playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
			}else{
				// An unprepared player ignores the tap, so taps while loading or after an error
				// change nothing.
				if (isPrepared) {
					playIcon.setBackgroundResource(R.drawable.ic_broke_audio_pause);
					handler.post(progressRunnable);
					player.start();
					postProgress();
				}
			}
		}
	}

	// Reached through message 997 after prepare, when isFirstPlay is already false, so it rewinds
	// to zero and starts.
	public void replay() {
		if (isFirstPlay) {
			isFirstPlay = false;
			startPlayback(url);
			playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
		} else {
			if (isPrepared) {
				pauseOtherPlayers();
				playIcon.setBackgroundResource(R.drawable.ic_broke_audio_pause);
				handler.post(progressRunnable);
				player.seekTo(0);
				player.start();
				postProgress();
			}
		}
	}

	// Reached through message 996 after a user seek, so playback continues from the new position.
	public void resume() {
		if (isPrepared) {
			pauseOtherPlayers();
			playIcon.setBackgroundResource(R.drawable.ic_broke_audio_pause);
			handler.post(progressRunnable);
			player.start();
			postProgress();
		}
	}

	public void setPlayer(MediaPlayer mediaPlayer, String url) {
		this.player = mediaPlayer;
		this.url = url;

		// The seek bar is only wired once a player exists, since its callbacks call the player
		// directly.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Touching the bar pauses at once; playback resumes after the seek completes.
				player.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (isPrepared) {
					int dest = seekBar.getProgress();
					int mMax = player.getDuration();
					int sMax = BrokeDetailAudioView.this.seekBar.getMax();
					// Maps bar progress to milliseconds, e.g. progress 25 of 100 on a 60000 ms
					// clip gives 15000.
					int myProgress = mMax * dest / sMax;
					// Dragging to zero pauses instead of seeking; non-user changes at other
					// positions, such as those from progressRunnable, are ignored.
					if (myProgress == 0) {
						player.pause();
						if (!isFirstPlay) {
							playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
						}
					} else if (fromUser) {
						if (!isFirstPlay) {
							playIcon.setBackgroundResource(R.drawable.ic_broke_audio_pause);
						}
						player.seekTo(mMax * dest / sMax);
						// The spinner stays until onSeekComplete sends 996.
						AppUtil.SendMessage(uiHandler,998);
					}

				}
			}
		});
	}

	public void startPlayback(String url) {
		try {
			Uri uri = Uri.parse(url);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isPrepared && BrokeDetailAudioView.this.player != null) {
						// The flag makes the onSeekComplete that follows this rewind skip its
						// resume, so the clip stays paused at zero.
						isSeekingToStart = true;
						BrokeDetailAudioView.this.player.seekTo(0);
						BrokeDetailAudioView.this.player.pause();
						startTimeView.setText("00:00");
						stopTimeView.setText("00:00");
						playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
					} else {
						// Completion without a prepare, including after onError returns false, is
						// treated as a load failure.
						ToastUtils.show(context,context.getString(R.string.audiodataisfail));
					}
				}

			});

			// reset returns the player to its idle state, which setDataSource requires.
			player.reset();
			player.setDataSource(context, uri);
			player.prepareAsync();

			// This first tick does nothing while isPrepared is false.
			handler.post(progressRunnable);
			isPreparing = true;
			player.setLooping(false);
			AppUtil.SendMessage(uiHandler,998);

			player.setOnErrorListener(this);
			player.setOnPreparedListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnSeekCompleteListener(this);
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

	public void postProgress() {
		handler.post(postProgressRunnable);
	}

	/**
	 * 转换成时间格式
	 */
	public static String formatTime(int time) {
		// Converts milliseconds to mm:ss with minutes wrapping at 60, e.g. 3725000 ms is 62 min 5
		// s and shows as "02:05".
		int seconds = time / 1000;
		int minute = seconds / 60;
		int second = seconds % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 重置为播放
	 */
	public void resetPlayIcon() {
		// Called on other rows by pauseOtherPlayers after their players are paused.
		this.playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The percent is used directly as secondary progress, so it matches the bar's scale only
		// when the bar's max is 100.
		this.seekBar.setSecondaryProgress(percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		synchronized (BrokeDetailAudioView.this) {
			if (player != null) {
				isPrepared = true;
				isPreparing = false;

				// After 500 ms, message 997 hides the spinner and starts playback from zero.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.SendMessage(uiHandler,997);
					}
				}, 500);

			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPrepared = false;
		player.reset();
		if (!isPrepared) {
			LogUtils.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
		}
		// Returning false makes MediaPlayer call the completion listener, which shows the failure
		// toast because isPrepared is now false.
		return false;
	}

	/**
	 * 获取播放进度
	 */
	private synchronized int getPosition() {
		return isPrepared ? player.getCurrentPosition() : 0;
	}

	/**
	 * 是否正在播放
	 */
	private synchronized boolean isPlayingNow() {
		// isPrepared is checked before isPlaying, so the player is only queried after a successful
		// prepare.
		return player != null && isPrepared && player.isPlaying();
	}

	// Waits 500 ms, then resumes through 996 unless this seek was the rewind after completion,
	// whose flag it clears.
	@Override
	public void onSeekComplete(MediaPlayer mp) {

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isSeekingToStart) {
					isSeekingToStart = false;
				} else {
					AppUtil.SendMessage(uiHandler,996);
				}
			}
		}, 500);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isPlayingNow()) {
			handler.post(progressRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears pending progress ticks on handler; messages already queued on uiHandler are
		// untouched.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	// Unlike the list view, there is no opt-out here: every other player in the map is paused and
	// every other detail row's icon is reset.
	private void pauseOtherPlayers() {
		Map<String, MediaPlayer> mPlayerMap = AppData.getInstance().getPlayerMap();
		for (String key : mPlayerMap.keySet()) {
			if (!(key.endsWith(url + position))) {
				if (mPlayerMap.get(key) != null && mPlayerMap.get(key).isPlaying()) {
					mPlayerMap.get(key).pause();
				}
			}
		}

		Map<String, BrokeDetailAudioView> mBrokeDetailAudioViewMap = AppData.getInstance().getBrokeDetailAudioViewMap();
		for (String key : mBrokeDetailAudioViewMap.keySet()) {
			if (!(key.endsWith(url + position))) {
				mBrokeDetailAudioViewMap.get(key).resetPlayIcon();
			}
		}
	}
}
