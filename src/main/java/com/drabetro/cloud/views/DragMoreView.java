/*
 * A GridView that always lays out every row instead of scrolling, so it can sit inside a scroll
 * view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of channels not yet chosen; it shows all its rows, for use in a scroll view.
 */
public class DragMoreView extends GridView {

    public DragMoreView(Context context) {
        super(context);
    }

    public DragMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size its 30-bit field can hold lets the grid take the
        // height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
