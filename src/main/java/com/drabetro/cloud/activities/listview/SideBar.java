/*
 * Draws the 27 labels of LETTERS in equal slices of the view's height. Touches map back to the
 * slice under the finger, and the listener hears of a letter only when that index changes. The
 * choose field is shared by drawing and touch handling: onTouchEvent sets it and calls invalidate,
 * and onDraw then colours that label.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z and #; touching or sliding over it reports the letter under the
 * finger each time it changes.
 */
public class SideBar extends View {

    /**
     * The callback passes the label string, "A" to "Z" or "#".
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted label; -1 means no label is highlighted and no letter
     * has been reported since the last lift.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice; a height of 540 gives slices of 20.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2589ff") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // Centred horizontally, with the baseline at the bottom of the slice. With slices of
            // 20, "A" sits at y 20 and "#" at y 540.
            canvas.drawText(LETTERS[i], x, cell * i + cell, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a slice; y 100 on a 540 height gives 100 / 540 * 27 = 5, which is "F". A
        // height of 0 is guarded so the division cannot happen.
        int index = getHeight() == 0 ? 0 : (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps touches that slide above or below the view to the first or last label.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight and reports nothing, so the next
                // touch reports even the same letter again.
                choose = -1;
                break;
            default:
                // DOWN and MOVE report only a change of slice, so sliding within one label does
                // not repeat the callback.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events coming to this view after DOWN.
        return true;
    }
}
