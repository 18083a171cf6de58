/*
 * Draws expanding, fading rings behind the layout's children while an animator runs.
 * startRippleAnimation creates a repeating 0-to-1 animator, and each update stores the shared
 * fraction and invalidates. onDraw turns that fraction into three phase-shifted rings. Detaching
 * from the window cancels and drops the animator, which also stops the rings from being drawn.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.fszx.R;

/**
 * A RelativeLayout that draws rings in the theme colour spreading out from its centre behind its
 * children, from half the layout's radius to its edge, fading as they grow.
 */
public class RippleLayout extends RelativeLayout {
    /**
     * The rings are spaced 1/RIPPLE_COUNT apart in phase, so a new ring starts every
     * RIPPLE_DURATION/RIPPLE_COUNT ms (800 ms here).
     */
    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 2400;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;
    /**
     * Holds only the colour's RGB; the constructor clears its alpha byte so onDraw can OR in a
     * separate alpha for each ring.
     */
    private int rippleColor;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, and without this call the rings would never be
        // drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        rippleColor = getResources().getColor(R.color.theme_color) & 0x00FFFFFF;
    }

    public void startRippleAnimation() {
        // A second call while the animator runs keeps the current cycle instead of stacking a
        // second animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null animator means the ripple was never started or the view was detached, so only the
        // children are drawn.
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float minRadius = maxRadius / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // With three rings and fraction 0.5, the phases are 0.5, 0.833 and 0.167 (1.5 % 1), so
            // the rings stay evenly spread as they wrap.
            float f = (fraction + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls linearly from 160 at phase 0 to 0 at phase 1. For example, phase 0.5
            // gives 80, so a ring fades as it grows.
            int alpha = (int) (160 * (1f - f));
            paint.setColor((alpha << 24) | rippleColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, minRadius + (maxRadius - minRadius) * f, paint);
        }
    }
}
