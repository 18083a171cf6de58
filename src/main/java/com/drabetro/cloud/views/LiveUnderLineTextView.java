/*
 * Draws a tab label with two extra marks on top of its text: a 2dp bar under the middle half of
 * the width while selected, and a grey divider along the right edge over the middle half of the
 * height. select and unselect change both the text colour and the flag read by onDraw, then
 * invalidate so the bar appears or disappears at once. The divider has its own flag and is
 * independent of selection.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * A tab of the live screen: underlined in the theme colour while selected, with an optional
 * divider line at its right.
 */
public class LiveUnderLineTextView extends TextView {

    private final Paint paint = new Paint();
    private boolean selected;
    private boolean verticalLine;

    public LiveUnderLineTextView(Context context) {
        this(context, null);
    }

    public LiveUnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    public void select() {
        selected = true;
        // The theme colour is read again here and in onDraw, so the text and the bar always share
        // the current theme colour.
        setTextColor(ActivityUtils.getThemeColor(getContext()));
        invalidate();
    }

    public void unselect() {
        selected = false;
        setTextColor(0xff4a4a4a);
        invalidate();
    }

    public boolean isTabSelected() {
        return selected;
    }

    /** View.VISIBLE shows the divider at the right, anything else hides it. */
    public void setVerticalLineVisiable(int visibility) {
        verticalLine = visibility == View.VISIBLE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (selected) {
            paint.setColor(ActivityUtils.getThemeColor(getContext()));
            // The bar runs from a quarter to three quarters of the width along the bottom 2dp;
            // e.g. width 200 at density 2 gives x 50 to 150 and y from height − 4 to height.
            canvas.drawRect(getWidth() / 4f, getHeight() - 2 * density, getWidth() * 3 / 4f, getHeight(), paint);
        }
        if (verticalLine) {
            paint.setColor(0xffdddddd);
            // The divider is one dp wide, flush with the right edge, and covers a quarter to three
            // quarters of the height.
            canvas.drawRect(getWidth() - density, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, paint);
        }
    }
}
