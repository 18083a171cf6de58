/*
 * Keeps a pinned copy of the current group row drawn over an ExpandableListView. The list listens
 * to its own scrolling. On every scroll and layout, configureHeaderView asks the adapter, when it
 * implements HeaderAdapter, which state the first visible row is in; it then has the adapter bind
 * the header view and places that view at the top or shifted up. The header view is never added as
 * a child, so this class measures, lays out and draws it itself, in dispatchDraw after the rows.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose group row stays pinned at the top while its children scroll under
 * it; the next group pushes it up. The adapter tells each row's header state.
 */
public class ExListViewLoadView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        /** 0 no pinned header, 1 pinned, 2 pushed up by the next group. */
        int getHeaderState(int groupPosition, int childPosition);

        void bindHeader(View headerView, int groupPosition, int childPosition, int alpha);

        void setGroupStatus(int groupPosition, int status);

        int getGroupStatus(int groupPosition);
    }

    /**
     * This is null when the adapter does not implement HeaderAdapter, and the header then stays
     * hidden.
     */
    private HeaderAdapter headerAdapter;
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public ExListViewLoadView(Context context) {
        this(context, null);
    }

    public ExListViewLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list reports its own scrolling here. A later setOnScrollListener call would replace
        // this listener, and the header would stop following the scroll.
        super.setOnScrollListener(this);
    }

    /** The view drawn as the pinned group row. */
    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child, so nothing else measures it; its size is taken after the
            // list itself is measured.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView();
        }
    }

    private void configureHeaderView() {
        if (headerView == null || headerAdapter == null || getCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        // A negative group means the first visible row maps to no group, so the header is hidden.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        switch (headerAdapter.getHeaderState(group, child)) {
            case 1:
                headerAdapter.bindHeader(headerView, group, child, 255);
                headerView.layout(0, 0, headerWidth, headerHeight);
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int bottom = first == null ? headerHeight : first.getBottom();
                // Once the first row's bottom rises above the header height, the header is shifted
                // up by the difference. For example, a header of 60 and a bottom of 40 give y =
                // -20, so the header is laid out from -20 to 40; a bottom of 60 or more keeps it
                // at 0.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                headerAdapter.bindHeader(headerView, group, child, 255);
                headerView.layout(0, y, headerWidth, headerHeight + y);
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is drawn after the rows, so it covers the rows beneath it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView();
    }
}
