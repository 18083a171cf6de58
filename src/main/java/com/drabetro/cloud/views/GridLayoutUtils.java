/*
 * Sets a GridView's or a ListView's layout height to the measured sum of its rows, so the whole
 * content shows inside a scrolling parent. Each method builds every row it needs through the
 * adapter and measures it outside the normal layout pass.
 */
package com.drabetro.cloud.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Lays a grid inside a scrolling list out at its full height, so every row shows.
 */
public class GridLayoutUtils {

    /** Sets columns and spacing, and the grid's height to the sum of its rows. */
    public void layoutGridView(GridView gridView, int columns, int space) {
        gridView.setNumColumns(columns);
        gridView.setHorizontalSpacing(space);
        gridView.setVerticalSpacing(space);
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Each cell may be at most one column's share of the screen width, not of the grid's own
        // width.
        int width = gridView.getResources().getDisplayMetrics().widthPixels / columns;
        int height = 0;
        // Only the first item of each row is measured, and its height is taken as the row's
        // height. For example, 7 items in 3 columns measure items 0, 3 and 6, adding the spacing
        // before the second and third rows.
        for (int i = 0; i < count; i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight() + (i == 0 ? 0 : space);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params != null) {
            params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
            gridView.setLayoutParams(params);
        }
    }

    /** Sets a list inside a scrolling list to the height of all its rows. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count - 1 of them; e.g. 4 rows of 50 with a
        // 2 px divider give 206. Math.max keeps an empty list at 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
