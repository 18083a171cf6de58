/*
 * A ViewPager for slides inside a scrolling list. On touch-down it asks its parent not to
 * intercept, so drags stay with the pager, and it pauses its auto advance until the finger lifts
 * or the gesture is cancelled. A lift within the touch slop of the down point counts as a tap and
 * reports the index last given to setCurrentIt, not the pager's own current item. Auto advance is
 * a self-reposting Runnable on a main-thread handler, started by startAutoScroll and removed by
 * stopAutoScroll or by detachment from the window.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A slide pager inside a scrolling list: it keeps the touch for itself, reports a tap with the
 * index of the slide shown (setCurrentIt) and can move on to the next page by itself.
 */
public class ChildViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    private OnSingleTouchListener singleTouchListener;
    /**
     * The caller sets this value and nothing here changes it; the tap listener receives it as is.
     */
    private int currentIt;
    private int topNum;
    private long autoScrollInterval;
    private float downX, downY;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnable reposts itself after every run, so once started it keeps going until it is
     * removed. It wraps around: with 5 pages it goes from index 4 to 0, and with fewer than 2
     * pages it only reposts.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    /** The index among the slides of the page shown, reported by a tap. */
    public void setCurrentIt(int index) {
        currentIt = index;
    }

    /** The number of slides. */
    public void setTopNum(int num) {
        topNum = num;
    }

    public int getTopNum() {
        return topNum;
    }

    /** Moves to the next page every interval ms (none when interval is 0 or less). */
    public void startAutoScroll(long interval) {
        // Removing first keeps a second start from queuing a second copy of the runnable.
        handler.removeCallbacks(autoScroll);
        autoScrollInterval = interval;
        if (interval > 0) {
            handler.postDelayed(autoScroll, interval);
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the handler from keeping the runnable, and with it this view, alive after the
        // pager leaves the window.
        stopAutoScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                handler.removeCallbacks(autoScroll);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && singleTouchListener != null) {
                    singleTouchListener.onSingleTouch(currentIt);
                }
                // falls through: auto scroll goes on after the touch
            case MotionEvent.ACTION_CANCEL:
                if (autoScrollInterval > 0) {
                    handler.postDelayed(autoScroll, autoScrollInterval);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
