/*
 * Plays one ad in a fixed layout, either an image shown for a set number of seconds or a video
 * streamed from a URL, with a countdown, mute, pause and a link to a details page. showAd picks
 * the kind from restype: images go through ImageLoader, and videos get a fresh VideoView whose
 * MediaPlayer callbacks are turned into messages for handler, so starting, finishing and error
 * handling all run on handler's thread. Once content is shown, tickRunnable sends msgTick every
 * second and handler routes it by resType. The host learns the outcome through stateCallback,
 * getting onAdSkipped when nothing could be shown and onAdFinished when the ad ran or the video
 * failed, each tagged with position.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.AdEntity.Banner.AdContent;
import com.drabetro.cloud.listener.AdVideoStateCallback;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("HandlerLeak")
public class VideoADDetailView extends RelativeLayout implements View.OnClickListener {
	private ImageView zoomButton;
	private ImageView pauseButton;
	private View rootView;
	private Context context;
	private ImageView voiceSwitch;
	private TextView secondText;
	private RelativeLayout videoContainer;
	private RelativeLayout adLayout;
	/**
	 * Starts true when the music stream volume is already zero, so the icon and the first toggle
	 * match the device state.
	 */
	private boolean muted;
	private ImageLoader imageLoader;

	private LinearLayout bufferLayout;
	private ImageView adImage;
	private Animation loadingAnimation;
	/**
	 * 图片显示
	 */
	private ImageView imageTypeView;

	/**
	 * -1 until showAd runs, then 1 for an image ad or 0 for a video ad. msgTick handling,
	 * savePositionAndPause and resumePlayback all branch on it.
	 */
	private int resType;

	// 播放错误
	private final int msgError = 10;
	/**
	 * Message codes for handler: prepared starts playback, tick updates the countdown, and
	 * completion and error both end the ad.
	 */
	private final int msgPrepared = 12;
	private final int msgTick = 13;// 时间倒数
	private final int msgCompletion = 15;
	private AdEntity adEntity;
	/**
	 * For a video, the whole duration in seconds, fixed at start; for an image, the seconds still
	 * to show, lowered on each tick.
	 */
	private int secondsLeft;
	private AudioManager audioManager;
	/**
	 * Music-stream volume read just before muting, written back on unmute.
	 */
	private int savedVolume;
	private String videoUrl = null;
	private TextView zoomDetailText;
	private AdContent adContent;
	/**
	 * Label of the slot being shown, such as "begin", passed back unchanged in every callback.
	 */
	private String position;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	private ImageView backButton;
	private VideoView videoView;
	/**
	 * 广告回调
	 */
	private AdVideoStateCallback stateCallback;

	public VideoADDetailView(Context context) {
		super(context);
		init(context);
	}

	public VideoADDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// initSettings must run before bindViews, because bindViews reads muted to choose the
		// voice icon.
		initSettings(context);
		// Inflating with this as the root attaches the layout to this view, which is why the later
		// findViewById calls on this find the same children.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_video_ad,
				this);
		this.context = context;
		bindViews(rootView);
	}

	/** 初始化广告界面相关variable */
	private void initSettings(Context context) {
		this.context = context;
		resType = -1;
		imageLoader = ImageLoader.getInstance();
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			muted = true;
		} else {
			muted = false;
		}
		preferences = this.context.getSharedPreferences("data_ad",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
	}

	/**
	 * 打开静音--关闭静音
	 * 
	 * @param mute
	 */
	private void setMuted(boolean mute) {
		// Mutes by setting the device music-stream volume to zero rather than muting the player,
		// so all audio on that stream stays silent until unmute or release.
		if (mute) {
			savedVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			voiceSwitch.setImageResource(R.drawable.ad_closevioce);
		} else {
			// The volume read from STREAM_MUSIC is written back to STREAM_MUSIC, if one was saved.
			if (savedVolume > 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						savedVolume, 0);
			}
			voiceSwitch.setImageResource(R.drawable.ad_openvoice);
		}
	}

	private void bindViews(View rootView) {
		videoContainer = (RelativeLayout) rootView.findViewById(R.id.videoviewad);

		// 缓冲区域
		bufferLayout = (LinearLayout) rootView.findViewById(R.id.ll_buffer_ad);
		adImage = (ImageView) rootView.findViewById(R.id.imgdialog_ad);
		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_video_loading);

		// 广告主界面
		adLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ad_layout);
		// 数字倒数
		secondText = (TextView) rootView.findViewById(R.id.ad_video_second);
		// 查看详情
		zoomDetailText = (TextView) rootView
				.findViewById(R.id.ad_video_zoom_detail);
		zoomDetailText.setOnClickListener(this);
		// 打开或关闭声音
		voiceSwitch = (ImageView) findViewById(R.id.ad_video_vioceswitch);
		if (muted) {
			voiceSwitch.setImageResource(R.drawable.ad_closevioce);
		}
		voiceSwitch.setOnClickListener(this);
		// 暂停播放
		pauseButton = (ImageView) findViewById(R.id.ad_video_pause);
		pauseButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.ad_video_back);
		// Hidden until enterFullScreen shows it; its clicks go to the listener given in
		// setOnViewListenter.
		backButton.setVisibility(View.INVISIBLE);
		// 切换横屏竖屏
		zoomButton = (ImageView) findViewById(R.id.ad_video_zoom);

		// 图片类型
		imageTypeView = (ImageView) findViewById(R.id.ad_video_imagetype);
	}

	/** The Handler sth.when played.... */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MediaPlayer callbacks only send messages, so every playback state change runs here
			// on handler's thread.
			switch (msg.what) {
			case msgPrepared:
				startPlayback();
				break;
			case msgTick:
				// While resType is still -1, ticks do nothing.
				if (resType == 1) {
					countDownImage();
				} else if (resType == 0) {
					updateCountdown();
				}
				break;
			// An error ends the ad the same way as normal completion, reporting onAdFinished
			// rather than onAdSkipped.
			case msgError:
				finishAd();
				break;
			case msgCompletion:
				finishAd();
				break;
			}
		}
	};

	/**
	 * Pause toggles playback and swaps the icon, and the voice switch flips muted and applies it.
	 * The detail link opens the ad URL in a VIEW intent only when StringUtils.isHttp accepts it;
	 * otherwise a toast is shown.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ad_video_pause:
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
					pauseButton.setImageResource(R.drawable.video_pause);
				} else {
					videoView.start();
					pauseButton.setImageResource(R.drawable.video_paly);
				}
			}
			break;
		case R.id.ad_video_vioceswitch:
			if (muted) {
				muted = false;
			} else {
				muted = true;
			}
			setMuted(muted);
			break;
		case R.id.ad_video_zoom_detail:
			if (adContent != null) {
				if (StringUtils.isHttp(adContent.getUrl())) {
					Uri uri = Uri.parse(adContent.getUrl());
					Intent openLink = new Intent("android.intent.action.VIEW", uri);
					context.startActivity(openLink);
				} else {
					ToastUtils.show(context, context.getString(R.string.errorurl));
				}
			}
			break;
		}
	}

	/**
	 * 进入全屏
	 */
	public void enterFullScreen() {
		// Only the video container is resized, to the full screen size in pixels; orientation is
		// left to the caller.
		int width = (int) DensityUtil.getWidthInPx(context);
		int height = (int) DensityUtil.getHeightInPx(context);
		LayoutParams params = new LayoutParams(width, height);
		videoContainer.setLayoutParams(params);
		zoomButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换小屏
	 */
	public void exitFullScreen() {
		int width = (int) DensityUtil.getWidthInPx(context);
		// Keeps the screen width and sets the height back to DIMEN_400PX.
		LayoutParams params = new LayoutParams(width, getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
		videoContainer.setLayoutParams(params);
		zoomButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		zoomButton.setImageResource(R.drawable.video_zoomout);
	}

	/**
	 * 播放视频
	 * 
	 * @param playPath
	 */
	private void playVideo(String playPath) {
		// 加载视频
		showLoading();
		videoView.setVideoPath(playPath);
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener, and finishAd runs once for the error.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Logger.e("---onError------>arg1=" + arg1 + "arg2=" + arg2);
				HandlerUtil.sendMessages(handler, msgError, 0);
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback waits for the prepared callback, since the duration is only known after
				// that.
				HandlerUtil.sendMessages(handler, msgPrepared, 0);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				HandlerUtil.sendMessages(handler, msgCompletion, 0);
			}
		});
	}

	/** 显示、隐藏的progressbar */
	private void showLoading() {
		// The buffering block and the ad block swap visibility, and hideLoading reverses the swap.
		bufferLayout.setVisibility(View.VISIBLE);
		adLayout.setVisibility(View.INVISIBLE);
		adImage.startAnimation(loadingAnimation);
	}

	private void hideLoading() {
		bufferLayout.setVisibility(View.INVISIBLE);
		adLayout.setVisibility(View.VISIBLE);
		loadingAnimation.cancel();
		adImage.clearAnimation();
	}

	/** 跳过广告 */
	private void skipAd() {
		// Does nothing when no callback is set.
		if (stateCallback != null) {
			stateCallback.onAdSkipped(position);
		}
	}

	/**
	 * 开启--视频广告播放
	 */
	private void startPlayback() {
		if (videoView != null) {
			// A duration of 0 is treated as unplayable and ends the ad at once.
			if (videoView.getDuration() != 0) {
				hideLoading();
				// 设置图片不显示
				imageTypeView.setVisibility(View.GONE);
				voiceSwitch.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
				videoView.requestFocus();
				videoView.start();

				// 获取广告的时间
				secondsLeft = videoView.getDuration() / 1000;
				secondText.setText(secondsLeft + "");
				handler.post(tickRunnable);
			} else {
				finishAd();
			}
		}
	}

	/**
	 * 广告结束
	 */
	private void finishAd() {
		bufferLayout.setVisibility(View.INVISIBLE);
		// Ticks are stopped first, so no msgTick reaches updateCountdown after videoView is
		// cleared.
		handler.removeCallbacks(tickRunnable);
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			videoContainer.removeView(videoView);
			// Clearing the field makes onClick, savePositionAndPause and resumePlayback do nothing
			// until a new video ad is set up.
			videoView = null;
		}
		if (stateCallback != null) {
			stateCallback.onAdFinished(position);
		}
	}

	/** 广告数字倒数计时 */
	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run goes through the message queue as msgTick and then reschedules itself. It
			// keeps running until removeCallbacks is called, which finishAd, countDownImage and
			// release do.
			handler.sendEmptyMessage(msgTick);
			handler.postDelayed(this, 1000);
		}
	};

	private void updateCountdown() {
		// Shows the seconds remaining from the playback position: at 4.3 s into a 15 s clip, 15 -
		// 4 = 11. This is skipped while the position is still 0, so the starting value stays.
		if (videoView != null && videoView.getCurrentPosition() > 0) {
			int cuttentPosi = videoView.getCurrentPosition() / 1000;
			int position = secondsLeft - cuttentPosi;
			secondText.setText(position + "");
		}
	}

	private void countDownImage() {
		// The value shown is taken before the decrement, so a length of 5 shows 5, 4, 3, 2, 1, 0
		// and -1, and the ad finishes on that seventh tick.
		int position = secondsLeft;
		secondsLeft--;
		secondText.setText(position + "");
		if (position == -1) {
			if (stateCallback != null) {
				handler.removeCallbacks(tickRunnable);
				stateCallback.onAdFinished(this.position);
			}
		}
	}

	/**
	 * 上屏播放视频
	 * 
	 * @param adContent
	 */
	public void playResourceAd(AdContent adContent) {
		// An empty URL, null content or no network skips the ad. A URL containing neither ".mp4"
		// nor ".m3u8" is reported as an error instead, which finishes it.
		if (adContent != null) {
			videoUrl = adContent.getRessource();
			Logger.e("-----videoUrl---->" + videoUrl);
			if (StringUtils.isEmpty(videoUrl)) {
				skipAd();
			} else if (adContent != null) {
				if (AppUtil.isNetworkAvailable(context)) {
					if (videoUrl.contains(".mp4") || videoUrl.contains(".m3u8")) {
						// Off Wi-Fi only a toast is shown; playback still goes ahead.
						warnIfNotWifi();
						playVideo(videoUrl);
					} else {
						HandlerUtil.sendMessages(handler, msgError, 0);
					}
				} else {
					skipAd();
				}
			}
		} else {
			skipAd();
		}
	}

	/**
	 * 开始执行广告页面
	 * 
	 * @param adEntity
	 */
	public void showBeginAd(AdEntity adEntity) {
		if (adEntity != null) {
			this.adEntity = adEntity;
			// The banner's begin slot is shown under the label "begin", and a null entity is
			// ignored.
			AdContent content = adEntity.getBanner().getBegin();
			showAd(content, "begin");
		}
	}

	/**
	 * 判断广告的类型
	 * 
	 * @param adContent
	 */
	public void showAd(AdContent adContent, String position) {
		this.position = position;
		this.adContent = adContent;
		// adContent must be non-null. When it is not enabled nothing happens and no callback
		// fires; an unknown restype is reported as skipped.
		if (adContent.getEnable() == 1) {
			resType = adContent.getRestype();
			if (resType == 1) {
				// 图片广告
				showImageAd(adContent);
			} else if (resType == 0) {
				// 视频广告
				showVideoAd(adContent);
			} else {
				// 出错
				if (stateCallback != null) {
					stateCallback.onAdSkipped(this.position);
				}
			}
		}
	}

	/**
	 * 显示视频广告
	 * 
	 * @param adContent
	 */
	private void showVideoAd(AdContent adContent) {
		pauseButton.setVisibility(View.VISIBLE);
		// A new VideoView is made for each video ad and added to fill the container; finishAd and
		// release take it out again.
		videoView = new VideoView(context);
		RelativeLayout.LayoutParams avRlParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoContainer.addView(videoView, avRlParms);
		playResourceAd(adContent);
	}

	/**
	 * 显示图片广告
	 */
	private void showImageAd(AdContent adContent) {
		pauseButton.setVisibility(View.INVISIBLE);
		voiceSwitch.setVisibility(View.INVISIBLE);
		// len must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
		secondsLeft = Integer.valueOf(adContent.getLen());
		imageLoader.displayImage(adContent.getRessource(), imageTypeView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				showLoading();
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// A failed image load skips the ad rather than finishing it.
				hideLoading();
				if (stateCallback != null) {
					stateCallback.onAdSkipped(position);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				hideLoading();
				imageTypeView.setVisibility(View.VISIBLE);
				// The countdown text starts at len, and ticking starts only once the image is on
				// screen, so load time is not counted.
				secondText.setText(VideoADDetailView.this.adContent.getLen());
				handler.post(tickRunnable);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	public void setOnViewListenter(OnClickListener onclick) {
		// This class never wires the zoom and back buttons itself, so switching size is left to
		// the caller's listener.
		zoomButton.setOnClickListener(onclick);
		backButton.setOnClickListener(onclick);
	}

	public void setADVideoStateCallBack(AdVideoStateCallback stateCallback) {
		this.stateCallback = stateCallback;
	}

	/**
	 * 保存当前播放位置
	 */
	public void savePositionAndPause() {
		// Position is stored under a single "item" key in "data_ad", which release removes.
		if (resType == 0 && videoView != null && videoView.isPlaying()) {
			// Stores the position in milliseconds; commit writes synchronously before the pause.
			if (videoView.isPlaying()) {
				if (preferencesEditor != null) {
					preferencesEditor.putInt("item", videoView.getCurrentPosition());
					preferencesEditor.commit();
				}
				videoView.pause();
			}
		}
	}

	/**
	 * 从保存的位置继续播放
	 */
	public void resumePlayback() {
		if (resType == 0 && videoView != null && preferences != null) {
			// -1 means no position was saved, so no seek happens.
			int data = preferences.getInt("item", -1);
			if (data != -1 && videoView != null) {
				showLoading();
				videoView.seekTo(data);
				if (!videoView.isPlaying()) {
					videoView.start();
					hideLoading();
				}
			}
		}
	}

	/**
	 * 流量提示
	 */
	private void warnIfNotWifi() {
		// This only warns and never blocks playback.
		if (!AppUtil.isWifi(context)) {
			ToastUtils.show(context, getResources().getString(R.string.notwifi));
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Stops the ticks, restores the saved music volume when muted, clears the saved position
		// and removes the video, all without calling stateCallback.
		if (tickRunnable != null) {
			handler.removeCallbacks(tickRunnable);
		}
		if (muted) {
			muted = false;
			setMuted(false);
		}
		preferencesEditor.remove("item");
		preferencesEditor.commit();
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			if (videoContainer != null) {
				videoContainer.removeView(videoView);
			}
			videoView = null;
		}
	}
}
