/*
 * Folds and unfolds a header (child 0) above the content by changing the header's layout height as
 * the finger drags. onInterceptTouchEvent watches for a drag past the touch slop and takes the
 * gesture in two cases: folding (drag up while some header still shows) or unfolding (drag down
 * while the header is not fully shown and the content is at its top). onTouchEvent then applies
 * each move's delta. headerHeight is read once on the first real drag, and visibleHeight tracks
 * how much of the header currently shows.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that folds away while the content is dragged
 * up, and unfolds again when the content is dragged down from its top. The content says whether
 * it is at its top through OnGiveUpTouchEventListener.
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean isAtTop(MotionEvent event);
    }

    private OnGiveUpTouchEventListener giveUpTouchEventListener;
    private int touchSlop;
    /**
     * Stays -1 until the first drag, when the header's measured height is recorded once; later
     * changes to the header's size are not picked up.
     */
    private int headerHeight = -1;
    private int visibleHeight;
    private float downY;
    private float lastY;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        giveUpTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A header and content are both needed; with fewer children, touches pass through
        // untouched.
        if (getChildCount() < 2) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // dy is measured from the down point, so jitter within the slop never starts a fold.
            if (Math.abs(dy) <= touchSlop) {
                return false;
            }
            if (headerHeight < 0) {
                headerHeight = getChildAt(0).getHeight();
                visibleHeight = headerHeight;
            }
            boolean fold = dy < 0 && visibleHeight > 0;
            boolean unfold = dy > 0 && visibleHeight < headerHeight && giveUpTouchEventListener != null
                    && giveUpTouchEventListener.isAtTop(ev);
            if (fold || unfold) {
                // lastY restarts here so that the first delta in onTouchEvent counts only from the
                // moment this layout takes over.
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && headerHeight >= 0) {
            // For example, with visibleHeight 200 and the finger moving 30 px up (delta -30), the
            // new height is 170. setHeaderHeight clamps the result to 0..headerHeight.
            setHeaderHeight(visibleHeight + (int) (ev.getY() - lastY));
            lastY = ev.getY();
        }
        // Returning true keeps the rest of the gesture coming to this layout once it has
        // intercepted.
        return true;
    }

    private void setHeaderHeight(int height) {
        visibleHeight = Math.max(0, Math.min(headerHeight, height));
        View header = getChildAt(0);
        header.getLayoutParams().height = visibleHeight;
        header.requestLayout();
    }
}
