/*
 * Plays one audio item at a time through a single MediaPlayer, driven by EventBus commands and by
 * intents from its own notification buttons. Commands reach onSetMediaAudio, which picks the item
 * and calls startPlayback, then prepareAndPlay, which only requests an asynchronous prepare. The
 * player then calls back into onPrepared and onSeekComplete, which start playback and a 500 ms
 * progress poll on a background HandlerThread. The flags prepared, paused, playing, resumePosition
 * and seekingToStart are shared by these paths, and most player access is synchronized on the
 * service. Phone calls pause and later rewind playback, and state changes go to the UI as
 * EBAudioUIEntity events through sendUiEvent.
 */
package com.drabetro.cloud.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.drabetro.cloud.activities.BroadcastDetailActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.AudioManagerProxy;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Implements every MediaPlayer listener so that initMediaPlayer can register this one object for
 * all callbacks of the current player.
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {

	private static final String TAG = AudioPlayerService.class.getName();
	private MediaPlayer mediaPlayer;
	private AudioManagerProxy audioManagerProxy;

	/**
	 * True only from onPrepared until stopPlayer, onError, a release or a new player; it guards
	 * the calls that need a prepared player.
	 */
	private boolean prepared = false;
	private boolean playing = false;
	private EBAudioItemEntity audioItem = null;
	/**
	 * Milliseconds. The progress poll overwrites it with the current position. When it is above 0
	 * at prepare time, onPrepared seeks there before starting.
	 */
	private int resumePosition;
	/**
	 * Set only when a call interrupted audio that was playing, so the idle state resumes only that
	 * playback.
	 */
	private boolean pausedByCall = false;


	private TelephonyManager telephonyManager;

	public static String keepAudioFocusAction = "drabetro.cloud.KEEP_AUDIO_FOCUS";
	/**
	 * Last percentage (0–100) from onBufferingUpdate, turned into a buffered position in
	 * sendProgressUpdate.
	 */
	private int bufferPercent = 0;
	private boolean liveAudio = false;
	private boolean fromTvb = false;
	private boolean continuePlaying = false;
	private boolean pauseRequested;
	private boolean cancelRequested;
	private boolean fromNotification;
	/**
	 * Read and flipped by togglePause to decide between resuming and pausing.
	 */
	private boolean paused;
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * One fixed id for notify and cancel, so each showNotification replaces the previous
	 * notification instead of adding one.
	 */
	private final int notificationId = 0x11;
	/**
	 * While true, sendProgressUpdate posts nothing, and resuming through togglePause first seeks
	 * to 0.
	 */
	private boolean seekingToStart;
	private int duration;
	private int bufferedPosition;
	private HandlerThread updateThread;
	private Handler updateHandler;
	private NewsDetailEntity newsDetailEntity;
	private TvLivesEntity.TvLiveItem tvLiveItem;
	/**
	 * Milliseconds, multiplied by 5 per connection failure and capped at 30000.
	 */
	private int retryWaitTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// Routes EBAudioServiceEntity commands to onSetMediaAudio until onDestroy unregisters.
		EventBus.getDefault().register(this, "onSetMediaAudio", EBAudioServiceEntity.class);
		initMediaPlayer();
		audioManagerProxy = new AudioManagerProxy(getApplicationContext());
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// a listener for call state changes
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Runs the progress poll off the main thread; CLEAR_PLAYER and RELEASE drop its queued
		// runnables.
		updateThread = new HandlerThread("updateui");
		updateThread.start();
		updateHandler = new Handler(updateThread.getLooper());
	}

	/**
	 * Releases any previous player first so only one exists. prepared is cleared because a new
	 * player is idle and must be given a source and prepared.
	 */
	private synchronized void initMediaPlayer() {
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			liveAudio = intent.getBooleanExtra("isLiveAudio", false);
			pauseRequested = intent.getBooleanExtra("pause", false);
			cancelRequested = intent.getBooleanExtra("cancle", false);
			fromNotification = intent.getBooleanExtra("isNoti", false);
			fromTvb = intent.getBooleanExtra("isFromTvb", false);
			continuePlaying = intent.getBooleanExtra("isContinue", false);
			if (fromNotification) {
				handleNotificationAction();
			}
		}
		// A sticky service can be restarted with a null intent, which the null check above
		// handles.
		return Service.START_STICKY;
	}

	/**
	 * The pause button toggles play and pause. The cancel button pauses, removes the notification
	 * and clears the "audiodata" entry. Both run if both extras are true.
	 */
	private void handleNotificationAction() {
		if (pauseRequested) {
			togglePause(false);
		}
		if (cancelRequested) {
			EventBus.getDefault().post(new EBAudioUIEntity(AudioPlayerType.SERVICE_PAUSE));
			pausePlayback();
		}
	}

	private void pausePlayback() {
		if (audioItem != null && isPlayerPlaying()) {
			mediaPlayer.pause();
		}
		cancelNotification();
		AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
	}

	/**
	 * Flips paused. Resuming starts the player and reports RESUME_PLAYING. Pausing pauses the
	 * player only if it is really playing, and reports AudioOver when called from completion,
	 * otherwise PAUSE. The notification icon follows in both directions.
	 */
	private void togglePause(boolean isCompletion) {
		if (paused) {
			paused = false;
			if (audioItem != null) {
				if (seekingToStart) {
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
					seekingToStart = false;
				} else {
					mediaPlayer.start();
					playing = true;
				}
			}
			updateNotificationIcon(R.drawable.album_palying);
			sendUiEvent(AudioPlayerType.SERVICE_RESUME_PLAYING);
		} else {
			paused = true;
			updateNotificationIcon(R.drawable.album_pause);
			if (audioItem != null) {
				if (isPlayerPlaying()) {
					mediaPlayer.pause();
				}
			}
			if (isCompletion) {
				sendUiEvent(AudioPlayerType.SERVICE_AudioOver);
			}else {
				sendUiEvent(AudioPlayerType.SERVICE_PAUSE);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Callers pass 1 as the starting wait, so one connection failure gives retryWaitTime 1*5 = 5
	 * ms. A true result means only that a prepare was requested; onPrepared does the starting.
	 */
	private boolean startPlayback(int startingErrorCount, int startingWaitTime) {
		boolean success = false;
		retryWaitTime = startingWaitTime;
		try {
			if (audioItem == null) {
				sendUiEvent(AudioPlayerType.SERVICE_ERROR_NAME);
				return success;
			}
			if (mediaPlayer == null) {
				// SERVICE_RELEASE let the player go; the next item needs a new one.
				initMediaPlayer();
			}
			// Source order matters: live audio always uses the item path; otherwise the current
			// item's news detail wins over a TV live item.
			if (liveAudio) {
				prepareAndPlay(audioItem.strAudioPath);
			} else if (newsDetailEntity != null) {
				prepareAndPlay(newsDetailEntity.getAudio());
			} else if (tvLiveItem != null) {
				prepareAndPlay(tvLiveItem.getVideo());
			}
			success = true;
		} catch (UnknownHostException | ConnectException e) {
			retryConnection();
		} catch (IOException | IllegalStateException e) {
			onPlaybackError();
		}
		return success;
	}

	/**
	 * Returns 0 when not prepared, so the call-idle rewind then seeks to 0.
	 */
	private synchronized int getPlayerPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	private synchronized boolean isPlayerPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	/**
	 * Clearing resumePosition keeps onSeekComplete from starting a second progress loop after a
	 * user seek. Without a prepared player nothing seeks, but LOADING is still sent.
	 */
	private synchronized void seekPlayer(int pos) {
		if (prepared) {
			resumePosition = 0;
			mediaPlayer.seekTo(pos);
		}
		sendUiEvent(AudioPlayerType.SERVICE_LOADING);
	}

	/**
	 * stopPlayer drops focus and stops, and reset returns the player to idle, the only state that
	 * accepts setDataSource. prepareAsync returns at once, and onPrepared continues the work.
	 */
	private void prepareAndPlay(String url) throws IllegalArgumentException,
			IllegalStateException, IOException {
		stopPlayer();
		String playUrl = url;
		synchronized (this) {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(playUrl);
			//play from stream
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			LogUtils.debug(TAG, "Preparing: " + playUrl);
			mediaPlayer.prepareAsync();
			LogUtils.debug(TAG, "Waiting for prepare");
			sendUiEvent(AudioPlayerType.SERVICE_LOADING);
		}
	}

	/**
	 * Stays silent and sends nothing when audio focus is refused. Clearing pauseRequested makes
	 * the next notification pause intent carry pause=true.
	 */
	private synchronized void startIfReady() {
		if (prepared && audioItem != null && audioManagerProxy.getAudioFocus()) {
			mediaPlayer.start();
			playing = true;
			paused = false;
			pauseRequested = false;
			sendUiEvent(AudioPlayerType.SERVICE_CHANGE_NAME);
		}
	}

	/**
	 * Called only by the phone listener, with false, so focus is given up during a call.
	 */
	private synchronized void pausePlayer(boolean maintainFocus) {
		LogUtils.debug(TAG, "pause");
		if (prepared) {
			// The player is paused and stays prepared, so it can seek and start again later.
			mediaPlayer.pause();
		}
		if (!maintainFocus) {
			audioManagerProxy.releaseAudioFocus();
		}
		stopForeground(true);
	}

	/**
	 * Clears prepared before stopping so later checks don't touch a stopped player; focus is
	 * released even when nothing was prepared.
	 */
	private synchronized void stopPlayer() {
		audioManagerProxy.releaseAudioFocus();
		if (prepared) {
			prepared = false;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		synchronized (this) {
			if (mediaPlayer != null) {
				prepared = true;
			}
		}
		if (resumePosition > 0) {
			arg0.seekTo(resumePosition);
		} else {
			startProgressUpdates();
		}
        // Live audio shows a notification only when it came from TV. A ClassNotFoundException from
        // building it removes any existing notification instead.
        if (fromTvb || !liveAudio) {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                cancelNotification();
            }
        }
		sendUiEvent(AudioPlayerType.SERVICE_Prepared);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (resumePosition > 0) {
			resumePosition = 0;
			startProgressUpdates();
		}
		sendUiEvent(AudioPlayerType.SERVICE_Prepared);
	}

	/**
	 * Starts playback and, for non-live audio, posts a progress update every 500 ms.
	 */
	private void startProgressUpdates() {
		startIfReady();
		// Live and TV sources get no polling. Each call posts one more self-reposting runnable
		// that runs until removeCallbacksAndMessages.
		if (!liveAudio && !fromTvb) {
			updateHandler.post(new Runnable() {
				@Override
				public void run() {
					sendProgressUpdate();
					updateHandler.postDelayed(this, 500);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelNotification();
		EventBus.getDefault().unregister(this);
		stopPlayer();
		synchronized (this) {
			if (mediaPlayer != null) {
				if (playing) {
					mediaPlayer.release();
				} else {
					mediaPlayer.setOnBufferingUpdateListener(null);
					mediaPlayer.setOnCompletionListener(null);
					mediaPlayer.setOnErrorListener(null);
					mediaPlayer.setOnInfoListener(null);
					mediaPlayer.setOnPreparedListener(null);
					mediaPlayer.setOnSeekCompleteListener(null);
				}
				mediaPlayer = null;
			}
		}
		stopForeground(true);
		sendUiEvent(AudioPlayerType.SERVICE_CLOSE_NAME);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}


	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Swiping the task away runs the full teardown by calling onDestroy directly.
		if (Build.VERSION.SDK_INT >= 11) {
			super.onTaskRemoved(rootIntent);
		}
		onDestroy();
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				// if at least one call exists or the phone is ringing
				// pause the MediaPlayer
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					if (AudioPlayerService.this.isPlayerPlaying()) {
						AudioPlayerService.this.pausePlayer(false);
						pausedByCall = true;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// phone idle: rewind 30 seconds and start playing again
					if (pausedByCall) {
						pausedByCall = false;
						// Example: at 45000 ms it seeks to 15000; at 10000 ms, max clamps the
						// target to 0.
						AudioPlayerService.this.seekPlayer(Math.max(0, getPlayerPosition() - 30000));
						// pausePlayer released focus, so startIfReady must win focus again before
						// starting.
						AudioPlayerService.this.startIfReady();
					}
					break;
			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (prepared) {
			bufferPercent = percent;
			sendProgressUpdate();
		}
	}

	private synchronized void sendProgressUpdate() {
		try {
			// Only a prepared player has a position; the poll runs on its own thread while the
			// main thread may be changing the player.
			if (!seekingToStart && prepared) {
				if (mediaPlayer != null) {
					duration = mediaPlayer.getDuration();
					resumePosition = mediaPlayer.getCurrentPosition();
					// Example: 40 percent of a 200000 ms duration gives bufferedPosition 80000.
					bufferedPosition = (int) (bufferPercent / 100.0 * duration);
					EventBus.getDefault().post(
							new EBAudioUIEntity(AudioPlayerType.SERVICE_UPDATE_NAME, duration, bufferedPosition, resumePosition,
									mediaPlayer.isPlaying(), prepared, seekingToStart));
				}
			}
		} catch (IllegalStateException e) {
			// A player in an illegal state is released; startPlayback builds a new one for the
			// next item.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtils.info(TAG, "onComplete()" + mediaPlayer.getDuration()
				+ "xx" + mediaPlayer.getCurrentPosition());
		// paused is set false so togglePause takes its pause branch: the finished item stays
		// stopped and the UI hears AudioOver.
		paused = false;
		togglePause(true);
		sendUiEvent(AudioPlayerType.SERVICE_AudioOver);
        if (continuePlaying) {
            AudioHelper.getInstance().startNextAblum(this);
        }
	}

	/**
	 * Reports a playback error to the UI.
	 */
	private void onPlaybackError() {
		sendUiEvent(AudioPlayerType.SERVICE_ERROR_NAME);
	}

	/**
	 * Example: a starting wait of 1 becomes 5 ms and is only logged. A starting wait of 10000
	 * becomes 50000, so an error is sent, the wait is capped at 30000 and the player is reset.
	 */
	private void retryConnection() {
		retryWaitTime *= 5;
		if (retryWaitTime > 30 * 1000) {
			sendUiEvent(AudioPlayerType.SERVICE_ERROR_NAME);
			retryWaitTime = 30 * 1000;
			prepared = false;
			mediaPlayer.reset();
		} else {
			LogUtils.warn(TAG, "Connection error. Waiting for " + retryWaitTime + " milliseconds.");
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.info(TAG, "onError(" + what + ", " + extra + ")");

		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (what == -38) {
			sendUiEvent(AudioPlayerType.SERVICE_NOAVAILABLE);
		} else {
			onPlaybackError();
		}
		if (!prepared) {
			LogUtils.info(TAG,
					"MediaPlayer refused to play current item. Bailing on prepare.");
		}

		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtils.warn(TAG, "onInfo(" + what + ", " + extra + ")");
		return false;
	}

	/**
	 * Live audio events carry the live flag so receivers can tell them apart.
	 */
	protected void sendUiEvent(AudioPlayerType msg) {
		if (liveAudio == false) {
			EventBus.getDefault().post(new EBAudioUIEntity(msg));
		} else
			EventBus.getDefault().post(new EBAudioUIEntity(msg, liveAudio));
	}

	public void onSetMediaAudio(EBAudioServiceEntity data) {
		switch (data.cmdType) {
			// tvLiveItem is not cleared here, so an item with neither source keeps the previous TV
			// item. The existing player is reused, since prepareAndPlay resets it.
			case SERVICE_PLAY_ENTRY:
				seekingToStart = false;
				resumePosition = 0;
				if (data.itementity != null) {
					audioItem = data.itementity;
					newsDetailEntity = null;
					if (audioItem.detailEntity != null) {
						newsDetailEntity = audioItem.detailEntity;
					} else if (audioItem.tvLiveItem != null) {
						tvLiveItem = audioItem.tvLiveItem;
					}
				}
				startPlayback(0, 1);
				break;
			// Starts the player directly, with no prepared check or focus request.
			case SERVICE_RESUME_PLAYING:
				if (audioItem != null && mediaPlayer != null) {
					mediaPlayer.start();
					playing = true;
				}
				if (seekingToStart) {
					togglePause(true);
				} else {
					paused = false;
					updateNotificationIcon(R.drawable.album_palying);
					sendUiEvent(AudioPlayerType.SERVICE_RESUME_PLAYING);
				}
				break;
			// paused is set only if the player was really playing, but the icon always switches to
			// pause.
			case SERVICE_PAUSE:
				if (audioItem != null) {
					if (isPlayerPlaying()) {
						paused = true;
						mediaPlayer.pause();
					}
				}
				updateNotificationIcon(R.drawable.album_pause);

				break;
			case SERVICE_SEEK_TO:
				// A seekTo of -1 means rewind to 0 without starting; any other value seeks and
				// starts.
				if (data.seekTo != -1) {
					seekPlayer(data.seekTo);
					if (mediaPlayer != null) {
						mediaPlayer.start();
						paused = false;
					}
				} else {
					seekingToStart = false;
					seekPlayer(0);
				}
				sendUiEvent(AudioPlayerType.SERVICE_RESUME_PLAYING);
				break;
			// Ignored without an item; otherwise a fresh player is built before preparing.
			case SERVICE_PLAY_NEXT:
			case SERVICE_PLAY_PREVIOUS:
				seekingToStart = false;
				if (data.itementity != null) {
					audioItem = data.itementity;
					newsDetailEntity = null;
					if (audioItem.detailEntity != null) {
						newsDetailEntity = audioItem.detailEntity;
					} else if (audioItem.tvLiveItem != null) {
						tvLiveItem = audioItem.tvLiveItem;
					}
					initMediaPlayer();
					resumePosition = 0;
					startPlayback(0, 1);
				}
				break;
			// stopSelf leads to onDestroy. AudioHelper is reset only when queued playback was
			// active.
			case SERVICE_CLEAR_PLAYER:
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
					prepared = false;
				}
				cancelNotification();
				if (continuePlaying) {
					AudioHelper.getInstance().reset();
				}
				stopSelf();
				updateHandler.removeCallbacksAndMessages(null);
				break;
			// Unlike CLEAR_PLAYER the service keeps running; the next startPlayback rebuilds the
			// player.
			case SERVICE_RELEASE:
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
					prepared = false;
				}
				cancelNotification();
				updateHandler.removeCallbacksAndMessages(null);
				break;
			case SERVICE_LIVEAUDIO_PALY:
				// If something already played and the player still exists, live playback just
				// resumes the existing stream instead of preparing a new one.
				if (playing && mediaPlayer != null) {
					if (audioItem != null) {
						mediaPlayer.start();
						playing = true;
					}
				} else {
					resumePosition = 0;
					if (data.itementity != null) {
						audioItem = data.itementity;
					}
					startPlayback(0, 1);
				}
				break;
			// Same toggle as the notification's pause button.
			case SERVICE_NOTI_PAUSE:
				togglePause(false);
				break;
			case SERVICE_NOTI_CLEAN:
				cancelNotification();
				break;
		}
	}

	/**
	 * Taps open BroadcastDetailActivity with tvLiveItem for the broadcast subclass, otherwise the
	 * news audio page with the item's entity. Request code 3 differs from the buttons' 1 and 2, so
	 * the three PendingIntents don't replace each other. FLAG_UPDATE_CURRENT refreshes their
	 * extras.
	 */
	public void showNotification() throws ClassNotFoundException {
		Intent intent = null;
		Bundle bundle = new Bundle();
		if (this instanceof BroadcastAudioPlayerService) {
			intent = new Intent(this, BroadcastDetailActivity.class);
			bundle.putSerializable("entity", tvLiveItem);
			intent.putExtras(bundle);
		} else {
			intent = new Intent(this, DetailNewsAudioActivity.class);
			bundle.putSerializable("entity", audioItem.newsItemEntity);
			if (continuePlaying) {
				bundle.putBoolean("isAutoPlay", true);
			}
			intent.putExtras(bundle);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 3,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (Build.VERSION.SDK_INT >= 26) {
			// From Android 8 on a notification shows only in a channel.
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("audio", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this, "audio").setSmallIcon(R.drawable.ic_launcher).setContentTitle(
				getString(R.string.app_name));
		if (audioItem != null && newsDetailEntity != null) {
			mBuilder.setTicker(newsDetailEntity.getTitle());
		} else {
			mBuilder
					.setTicker(
							getString(R.string.app_name)
									+ getString(R.string.broadcast_album));
		}
		mBuilder.setContentIntent(contentIntent);
		// Add as notification
		mBuilder.setContent(buildNotificationViews());
		notification = mBuilder.build();
		// Assignment replaces all other flags with the ongoing flag, so the user cannot swipe the
		// notification away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * The title comes from the news detail, else the item's own title, else a fixed broadcast
	 * label. The pause button carries !pauseRequested in its intent.
	 */
	private RemoteViews buildNotificationViews() {
		RemoteViews cview = new RemoteViews(getPackageName(),
				R.layout.notification_audio);
		// Update views
		cview.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
		cview.setImageViewResource(R.id.iv_noti_pause,
				R.drawable.album_palying);
		if (audioItem != null && newsDetailEntity != null) {
			cview.setTextViewText(R.id.tv_notititle, newsDetailEntity
					.getTitle());
		} else if (audioItem != null) {
			cview.setTextViewText(R.id.tv_notititle,audioItem.strTitle);
			cview.setTextViewText(R.id.tv_noticontent,getString(R.string.app_name));
		} else {
			cview.setTextViewText(R.id.tv_notititle,
					getString(R.string.app_name)
							+ getString(R.string.broadcast_album));
			cview.setTextViewText(R.id.tv_noticontent,getString(R.string.app_name));
		}

		Intent intentpause = new Intent(this, getClass());
		intentpause.putExtra("pause", !pauseRequested);
		intentpause.putExtra("isNoti", true);
		PendingIntent pendingIntentPause = PendingIntent.getService(this, 1,
				intentpause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		cview.setOnClickPendingIntent(R.id.iv_noti_pause, pendingIntentPause);

		Intent intentCancle = new Intent(this, getClass());
		intentCancle.putExtra("cancle", true);
		intentCancle.putExtra("isNoti", true);
		PendingIntent pendingIntentCancle = PendingIntent.getService(this, 2,
				intentCancle, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		cview.setOnClickPendingIntent(R.id.iv_noti_cancle, pendingIntentCancle);

		return cview;
	}

	/**
	 * Nulling the manager makes updateNotificationIcon do nothing until showNotification runs
	 * again.
	 */
	public void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
			notificationManager = null;
			notification = null;
		}
	}

	/**
	 * Changes the stored layout in place and reposts under the same id to redraw the button.
	 */
	public void updateNotificationIcon(int sourceID) {
		if (notification != null && notificationManager != null) {
			notification.contentView.setImageViewResource(R.id.iv_noti_pause,
					sourceID);
			notificationManager.notify(notificationId, notification);
		}
	}
}
