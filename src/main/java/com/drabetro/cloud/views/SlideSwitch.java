/*
 * Draws a two-state switch as a rounded track with a white knob. Each tap flips the state through
 * setState and then reports the new state to the listener. setState on its own only stores and
 * redraws, so changes made in code are not reported. onDraw reads both the knob's side and the
 * track colour from open.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * An on/off switch: a tap flips it and tells the listener. setState sets it without telling.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface OnSlideChangeListener {
        void onSlideChange(SlideSwitch v, boolean isOpen);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;
    private OnSlideChangeListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so a setOnClickListener call from outside would
        // replace this and stop the toggling.
        setOnClickListener(this);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void setState(boolean open) {
        this.open = open;
        invalidate();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so isOpen inside the callback already
        // returns the new value.
        setState(!open);
        if (listener != null) {
            listener.onSlideChange(this, open);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives fully round ends. The knob's centre sits r from either
        // end: in a 100x40 switch it is at x 20 when off and x 80 when on, with radius 18.
        float r = h / 2;
        paint.setColor(open ? ActivityUtils.getThemeColor(getContext()) : 0xffcccccc);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(open ? w - r : r, r, r - 2, paint);
    }
}
