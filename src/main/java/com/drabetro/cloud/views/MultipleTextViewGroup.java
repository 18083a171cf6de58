/*
 * Lays out text chips in rows that wrap. setTextViews appends one TextView per string. onMeasure
 * and onLayout walk the children in the same order with the same wrapping rule, so the measured
 * height matches the rows actually placed. A chip moves to a new row when it would cross the right
 * padding, unless it is the first chip in its row. Each chip's click handler keeps its index and
 * reads the listener at click time, so a listener set later still receives taps.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.fszx.R;

import java.util.List;

/**
 * Text chips laid out in rows that wrap to the width, e.g. the search history; a tap reports the
 * chip and its index.
 */
public class MultipleTextViewGroup extends ViewGroup {

    /**
     * 8dp in pixels: the gap between chips in both directions, and the base of each chip's
     * padding.
     */
    private final int spacing;
    private OnMultipleTVItemClickListener listener;

    public interface OnMultipleTVItemClickListener {
        void onItemClick(View view, int index);
    }

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds to any chips already present, so call clearTextViews first to replace them; the index
     * reported on a tap counts from 0 within this call's list.
     */
    public void setTextViews(List<String> texts) {
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(texts.get(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTextColor(getResources().getColor(R.color.color_666666));
            chip.setBackgroundResource(R.drawable.search_chip_bg);
            // 16dp of padding left and right, 4dp top and bottom.
            chip.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, index);
                    }
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void clearTextViews() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is UNSPECIFIED nothing ever wraps, and all chips stay on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x greater than the left padding means the row already holds a chip, so an over-wide
            // chip still gets a row to itself. E.g. with width 300, no padding and 16px spacing,
            // chips of 120 reach x = 136 and then 272; the third needs 272 + 120 = 392 > 300 and
            // wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Takes the full offered width; the height is the bottom of the last row plus the bottom
        // padding, which is just the two paddings when there are no chips.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, which has to equal the width used in onMeasure
        // or the rows placed here would differ from the measured height.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
