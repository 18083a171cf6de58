/*
 * A ViewPager that reports touch-down and touch-end to an optional listener before handling each
 * event as usual.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells a listener when a finger goes down on it and when it lifts (e.g. to pause
 * an auto-scroll meanwhile).
 */
public class IntegarlViewPager extends ViewPager {

    public interface PagerTouchListener {
        void onTouchPressed();

        void onTouchReleased();
    }

    private PagerTouchListener touchListener;

    public IntegarlViewPager(Context context) {
        super(context);
    }

    public IntegarlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchEventListener(PagerTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The masked action ignores the pointer index bits, so only the first finger going
            // down and the final lift or cancel are reported. Extra fingers going down or up in
            // between are not reported.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onTouchPressed();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onTouchReleased();
                    break;
                default:
                    break;
            }
        }
        // Every event still reaches the pager, whatever the listener does.
        return super.dispatchTouchEvent(ev);
    }
}
