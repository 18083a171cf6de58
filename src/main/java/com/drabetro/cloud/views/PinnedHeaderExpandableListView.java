/*
 * Keeps a pinned header at the top of an expandable list. The header comes from
 * OnHeaderUpdateListener and is never added as a child. It is measured in onMeasure, placed in
 * refreshHeader, and drawn last in dispatchDraw so it covers the rows. refreshHeader runs after
 * every layout and scroll: it tells the listener which group is first visible, then pushes the
 * header up once the next group's row reaches it. The list's scroll listener slot is taken by this
 * class, which forwards events to the listener callers set. A touch that starts and ends inside
 * the header is handled as a header tap rather than as a tap on the row beneath.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps a header view (from OnHeaderUpdateListener) pinned at its top
 * for the first visible group; the next group's row pushes it up. A tap on the pinned header
 * toggles its group only when the header group is clickable.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getHeaderView();

        void updateHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private OnScrollListener scrollListener;
    private OnGroupClickListener groupClickListener;
    private View headerView;
    private boolean headerGroupClickable = true;
    private boolean headerTouched;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this class through super, while the override below only stores callers'
        // listeners, so this registration is never replaced.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; it receives events through onScrollStateChanged and onScroll below.
        scrollListener = listener;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // The header view is fetched only here, so a different view needs the listener to be set
        // again.
        headerView = listener == null ? null : listener.getHeaderView();
        requestLayout();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener, boolean isHeaderGroupClickable) {
        groupClickListener = listener;
        headerGroupClickable = isHeaderGroupClickable;
        // The same listener handles ordinary group clicks and is asked first before the header
        // toggles a group.
        super.setOnGroupClickListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child, so the list's own measuring never sizes it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it covers them; with no rows it is not drawn.
        if (headerView != null && getChildCount() > 0) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerView != null && getChildCount() > 0) {
            // The header's bottom moves up while it is being pushed, so the touch area shrinks
            // with it.
            boolean inHeader = ev.getY() <= headerView.getBottom();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                headerTouched = inHeader;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && headerTouched && inHeader) {
                headerTouched = false;
                // The down already went to the row under the header; a cancel stops that row from
                // staying pressed or getting a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (headerGroupClickable) {
                    // The group at the first visible flat position is the group the header shows.
                    toggleGroup(getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition())));
                }
                // Consumed here, so the original up never reaches the list.
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !inHeader) {
                // Moving out of the header turns the gesture back into an ordinary list touch.
                headerTouched = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void toggleGroup(int group) {
        // A negative group means none was found; a listener returning true takes over the click
        // and the toggle is skipped. The group index is also passed as the id.
        if (group < 0 || (groupClickListener != null && groupClickListener.onGroupClick(this, headerView, group, group))) {
            return;
        }
        if (isGroupExpanded(group)) {
            collapseGroup(group);
        } else {
            expandGroup(group);
        }
    }

    private void refreshHeader() {
        if (headerView == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        if (headerUpdateListener != null) {
            headerUpdateListener.updateHeader(headerView, group);
        }
        int height = headerView.getMeasuredHeight();
        int offset = 0;
        // Example: header height 60 and the next group's row top at 40 give offset −20, so the
        // header spans −20 to 40 and its bottom meets that row; a row top at 60 or below leaves
        // the offset at 0.
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextGroupPos - first);
        // The push is skipped when the next group's row is not among the current children or is
        // not below the first visible one.
        if (nextGroupPos > first && next != null && next.getTop() < height) {
            offset = next.getTop() - height;
        }
        headerView.layout(0, offset, headerView.getMeasuredWidth(), height + offset);
        // Redraws so the updated contents and position show at once.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the caller's listener sees the scroll.
        refreshHeader();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
