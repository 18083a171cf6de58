/*
 * Shows an hours:minutes:seconds countdown in three TextViews inflated from a layout. setTimes
 * loads the remaining time from milliseconds, and start schedules timerTask on a java.util.Timer
 * to tick every second. Each tick runs on the Timer thread and posts its work to handler, so
 * countDown and the text updates run on the thread that built the view. While the view is detached
 * the timer is cancelled and the detach time is kept; reattaching replays one countDown per whole
 * second missed, then resumes ticking.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.fszx.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends LinearLayout {
	/**
	 * Set true once start has scheduled the ticks, so a second start call does not schedule
	 * timerTask again.
	 */
	private boolean run = false;
	private long minutes;
	private long seconds;
	private long hours;
	TextView hoursView, minutesView, secondsView;
	/**
	 * One Timer per view while attached; it is cancelled on detach and made again on reattach,
	 * which first counts down the seconds spent detached. timerTask itself is scheduled at most
	 * once, because start() is guarded by run.
	 */
	Timer timer = new Timer();
	/**
	 * elapsedRealtime in ms at the last detach, read on reattach to work out how many ticks were
	 * missed.
	 */
	private long detachedAt;

	public TimeTextView(Context context) {
		super(context);
		initView(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		View myView = LayoutInflater.from(context).inflate(R.layout.timetextview_ll, null);
		hoursView = (TextView) myView.findViewById(R.id.tv_hours);
		minutesView = (TextView) myView.findViewById(R.id.tv_minutes);
		secondsView = (TextView) myView.findViewById(R.id.tv_seconds);
		addView(myView);
	}

	public boolean getRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	public void start() {
		if (!getRun()) {
			this.setRun(true);
			// 调用定时器等到定时任务
			if (timer != null) {
				// The first tick comes one second after start, then one every second.
				timer.schedule(timerTask, 1000, 1000);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			timer = new Timer();
			if (getRun()) {
				// Catch-up for the time spent detached: 3,400 ms gives 3400 / 1000 = 3 calls, so
				// the display is 3 seconds lower before ticking resumes.
				for (long s = (SystemClock.elapsedRealtime() - detachedAt) / 1000; s > 0; s--) {
					countDown();
				}
				// A wrapper task is needed because a TimerTask that was already scheduled cannot
				// be scheduled again, even on a new Timer.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timerTask.run();
					}
				}, 1000, 1000);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
			detachedAt = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Splits milliseconds into fields: 3,725,000 gives hours 1, minutes 125,000 / 60,000 = 2, and
	 * seconds 5. Nothing is redrawn here, so the text shows the new value on the next tick,
	 * already one second lower.
	 */
	public void setTimes(long times) {
		if (times > 0) {
			hours = times / (1000 * 60 * 60);
			minutes = (times % (1000 * 60 * 60)) / (1000 * 60);
			seconds = (times - hours * 60 * 60 * 1000 - minutes * 60000) / 1000;
		} else {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}

	}

	/**
	 * 倒计时
	 */
	private void countDown() {
		if (hours == 0 && minutes == 0 && seconds == 0) {
			return;
		}
		// Borrow chain: from 01:00:00, seconds goes to -1, then to 59 with minutes at -1, then
		// minutes goes to 59 with hours at 0, giving 00:59:59.
		seconds--;
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
				// Counting stops at 00:00:00: once all fields are zero, countDown leaves them there.
				if (hours < 0) {
					hours = 0;
				}
			}
		}
	}

	/**
	 * 刷新界面
	 */
	@SuppressWarnings("HandlerLeak")
	private Handler handler = new Handler() {
	};

	/**
	 * 定时器线程
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			// Views may only be touched on the UI thread, so the tick hands its work to handler,
			// which was created with no Looper argument and so posts to the constructing thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					run = true;
					countDown();

					// Each field is padded to two digits, and a value of 100 hours or more prints
					// all its digits.
					hoursView.setText(hours < 10 ? "0" + hours : "" + hours);
					secondsView.setText(seconds < 10 ? "0" + seconds : ""
							+ seconds);
					minutesView.setText(minutes < 10 ? "0" + minutes : ""
							+ minutes);
				}
			});
		}
	};

}
