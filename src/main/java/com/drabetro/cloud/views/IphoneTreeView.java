/*
 * An ExpandableListView that draws a pinned copy of the current group header over its rows and
 * toggles groups itself. It listens to its own scrolling and group clicks. On each scroll and
 * layout, configureHeaderView takes the first visible position and asks the adapter for that row's
 * header state; it then has the adapter update the header view and lays that view out at the top
 * or shifted up, and dispatchDraw paints it last. Each group's expanded or collapsed status is
 * stored in the adapter, and a group click flips it before expanding or collapsing.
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
 * An expandable list whose current group's header stays pinned at the top while its children
 * scroll under it, and is pushed up by the next group's header. Tapping a group toggles it.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /** What the list's adapter tells about the pinned header and keeps of each group's state. */
    public interface TreeHeaderAdapter {
        /** 0: no pinned header; 1: pinned at the top; 2: being pushed up by the next group. */
        int getTreeHeaderState(int groupPosition, int childPosition);

        void updateHeader(View header, int groupPosition, int childPosition, int alpha);

        /** 1 expanded, 0 collapsed. */
        void setGroupStatus(int groupPosition, int status);

        int getGroupStatus(int groupPosition);
    }

    private View headerView;
    private boolean headerVisible;
    /**
     * This is null unless the adapter passed to setAdapter implements TreeHeaderAdapter. In that
     * case clicks fall back to the default handling and no header shows.
     */
    private TreeHeaderAdapter treeAdapter;

    public IphoneTreeView(Context context) {
        this(context, null);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public void setHeaderView(View view, AbsListView.LayoutParams params) {
        headerView = view;
        // The view must not be null, as it is used at once.
        headerView.setLayoutParams(params);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        treeAdapter = adapter instanceof TreeHeaderAdapter ? (TreeHeaderAdapter) adapter : null;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (treeAdapter == null) {
            return false;
        }
        // The adapter's stored status, not the list's own expanded state, decides the toggle, so
        // the two must stay in step. A status of 0 expands the group; any other value collapses
        // it.
        if (treeAdapter.getGroupStatus(groupPosition) == 0) {
            treeAdapter.setGroupStatus(groupPosition, 1);
            expandGroup(groupPosition);
        } else {
            treeAdapter.setGroupStatus(groupPosition, 0);
            collapseGroup(groupPosition);
        }
        // Returning true marks the click as handled, so the list does not also run its own expand
        // or collapse.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child, so it is measured here with the list's own specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int position) {
        if (headerView == null || treeAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(position);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int height = headerView.getMeasuredHeight();
        switch (treeAdapter.getTreeHeaderState(group, child)) {
            case 1:
                treeAdapter.updateHeader(headerView, group, child, 255);
                headerView.layout(0, 0, headerView.getMeasuredWidth(), height);
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int bottom = first == null ? height : first.getBottom();
                // Once the first row's bottom is above the header's height, the header moves up by
                // the difference. For example, a height of 50 and a bottom of 30 give y = -20, so
                // the header is drawn from -20 to 30.
                int y = bottom < height ? bottom - height : 0;
                treeAdapter.updateHeader(headerView, group, child, 255);
                headerView.layout(0, y, headerView.getMeasuredWidth(), height + y);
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
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        // This redraws the list so the header drawn in dispatchDraw follows the new position.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
