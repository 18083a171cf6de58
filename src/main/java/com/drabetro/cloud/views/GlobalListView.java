/*
 * A ListView measured to the full height of all its rows, so it does not scroll by itself and can
 * sit inside a ScrollView.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that shows all its rows at their full height, for use inside a ScrollView.
 */
public class GlobalListView extends ListView {

    public GlobalListView(Context context) {
        super(context);
    }

    public GlobalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width is measured as given.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
