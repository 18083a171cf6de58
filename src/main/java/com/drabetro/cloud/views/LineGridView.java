/*
 * Makes a grid as tall as all of its rows, then draws light grey lines over the finished cells.
 * Each cell gets a vertical line on its right edge, except the last cell in a row, and every cell
 * gets a horizontal line along its bottom. The lines are drawn from the children's current
 * positions, so they follow whatever layout the GridView produced.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid at its full height (for use inside a list or a ScrollView) with thin lines between its
 * cells.
 */
public class LineGridView extends GridView {

    private final Paint linePaint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets the grid measure every row instead of scrolling, so its
        // height covers all items; shifting by 2 keeps the number within what a MeasureSpec can
        // hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Clamping to at least 1 keeps the modulo below from working with zero or a negative
        // column count.
        int columns = Math.max(1, getNumColumns());
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // With 4 columns, children 3, 7, … (i + 1 = 4, 8) end a row and get no right-hand
            // line.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
        }
    }
}
