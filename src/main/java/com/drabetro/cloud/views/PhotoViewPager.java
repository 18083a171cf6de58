/*
 * Checks every touch before the pager handles it. It records the x position where a finger went
 * down. On lift, if the pager is on the first page and the finger moved right by more than a
 * quarter of the width, it reports direction 0. The event always continues to the ViewPager
 * afterwards, so normal paging is unaffected. Interception also swallows IllegalArgumentException
 * rather than letting it propagate.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a gallery's photos. Pulling the first photo to the right (more than a quarter of
 * the width) reports direction 0, which closes the gallery.
 */
public class PhotoViewPager extends ViewPager {

    public interface DirectListener {
        void onDirectAction(int direct);
    }

    private DirectListener directListener;
    /**
     * -1 means no press has been recorded; it is reset after every lift, so a lift without a
     * matching down is ignored.
     */
    private float downX = -1;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyDirectListener(DirectListener listener) {
        directListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // E.g. at width 1080 the threshold is 270; down at 100 and up at 400 moves 300 and
                // reports 0.
                if (downX >= 0 && getCurrentItem() == 0 && event.getX() - downX > getWidth() / 4f
                        && directListener != null) {
                    directListener.onDirectAction(0);
                }
                downX = -1;
                break;
            default:
                break;
        }
        // Passed on in every case, so the pager still scrolls or settles as usual.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Returning false in the failing case leaves the event with the child views.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // A zooming photo may hand on a pointer the pager no longer knows.
            return false;
        }
    }
}
