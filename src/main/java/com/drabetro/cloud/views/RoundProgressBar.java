/*
 * Draws a countdown ring in onDraw from a few fields that the setters fill. Each setter stores its
 * value and calls postInvalidate, so progress and text can be pushed from a background thread. The
 * next frame then repaints the whole ring: a translucent dark disc, a faint full circle, a white
 * arc for progress/max running clockwise from the top, and a centred text.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: a dark filled circle, a white arc for the remaining progress (drawn clockwise
 * from the top) and a centre text, which is either a label (setCenterText) or the seconds number
 * (setText).
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();
    private int max = 100;
    private int progress = 0;
    /**
     * -1 means no number; onDraw shows seconds only when the value is 0 or more and no label is
     * set.
     */
    private int seconds = -1;
    private String centerText;
    private float textSize;
    private float ringWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        textSize = 14 * density;
        // Both sizes are given in dp and converted to pixels. For example, at density 3 the text
        // is 42 px and the ring is 6 px wide.
        ringWidth = 2 * density;
    }

    public void setVisiable(int visibility) {
        setVisibility(visibility);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    /** May be called from any thread. */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /** Shows the number of seconds in the centre, replacing any label. */
    public void setText(int seconds) {
        this.seconds = seconds;
        this.centerText = null;
        postInvalidate();
    }

    /** Shows text (e.g. "跳过") in the centre; seconds is kept for a later label-less draw. */
    public void setCenterText(int seconds, String text) {
        this.seconds = seconds;
        this.centerText = text;
        postInvalidate();
    }

    /** Size in pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring width is subtracted so the stroke, which is centred on the radius, stays inside
        // the view. A view no wider than two ring widths draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        if (radius <= 0) {
            return;
        }
        // The same Paint draws every shape, so its style and colour are reset before each one.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(0x40FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        // The max check avoids dividing by zero, and the progress check skips an empty arc.
        if (max > 0 && progress > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            paint.setColor(Color.WHITE);
            // Progress is clamped to max, so the sweep never goes past a full circle. For example,
            // progress 25 of max 100 sweeps 90 degrees, starting at -90 (the top).
            canvas.drawArc(arcRect, -90, 360f * Math.min(progress, max) / max, false, paint);
        }

        // A label takes priority over the number; with neither set, text is null and nothing is
        // drawn.
        String text = centerText != null ? centerText : (seconds >= 0 ? String.valueOf(seconds) : null);
        if (text != null && text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative and descent is positive, so subtracting half their sum moves the
            // baseline down until the glyphs' vertical middle sits on cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
