/*
 * Draws one small white circle per slide in a horizontal, vertically centred row. setCount
 * rebuilds the whole row each time it is called.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a slide.
 */
public class CustomIndicator extends LinearLayout {

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCount(int count) {
        removeAllViews();
        // This is six density-independent pixels converted to screen pixels and truncated. At
        // density 2 each dot is 12 px square with a 6 px left margin, so the gap between dots is
        // half a dot.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xffffffff);
            dot.setBackgroundDrawable(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            addView(dot, params);
        }
    }
}
