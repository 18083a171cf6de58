/*
 * Draws a switch with a rounded track and a round knob, with an optional label painted over the
 * knob. onLayout works out the geometry from the view's size and resets the knob and colours to
 * the current checked state. onDraw paints, in order, the outer track, the inner track in
 * currentTrackColor, a track-coloured ring for the knob, and the white knob. A click or setToggle
 * starts an ObjectAnimator on the spotStartX property and blends the inner track colour between
 * offColor and onColor. Only a click notifies the toggle listener.
 */
package com.drabetro.cloud.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.drabetro.fszx.R;

public class IOSSwitchView extends View {

    private float spotStartX, spotStartY; // 背景button位置
    private float spotTravel; // 背景button移动距离
    private float radius; // 半径
    private RectF trackRect;

    private Paint paint;
    private int trackColor; // 外部背景颜色
    private int onColor; // 开启时内部背景颜色
    private int offColor;// 关闭时内部背景颜色
    private int currentTrackColor; // 当前内部背景颜色
    /**
     * Read as a plain integer and used directly as pixels.
     */
    private int inset = 0; // 内部背景和外部背景之间的间距
    private float innerRadius; // 内部背景半径

    /**
     * Read as a plain integer in pixels; it defaults to the DIMEN_10DP dimension.
     */
    private int textSize; // 内部背景字体大小
    private int onTextColor; // 开启时内部背景字体颜色
    private int offTextColor; // 关闭时内部背景字体颜色
    private String text; // 内部背景字体
    private int currentTextColor; // 当前内部背景字体颜色

    private OnToggleListener toggleListener;
    private boolean checked;

    public IOSSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackRect = new RectF();
        // Attributes are read by index, so these indices must follow the order of the entries in
        // R.styleable.IOSSwitchView.
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.IOSSwitchView);
        trackColor = attribute.getColor(1, Color.GREEN);
        onColor = attribute.getColor(2, Color.WHITE);
        offColor = attribute.getColor(3, Color.WHITE);
        inset = attribute.getInt(0, 0);
        text = attribute.getString(7);
        onTextColor = attribute.getColor(5, Color.RED);
        offTextColor = attribute.getColor(6, Color.BLACK);
        textSize = attribute.getInt(8,
                getResources().getDimensionPixelSize(com.drabetro.fszx.R.dimen.DIMEN_10DP));
        // A switch with no checked attribute starts in the on state.
        checked = attribute.getBoolean(4, true);
        attribute.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts from the old state, then checked flips, and the listener
                // gets the new value.
                if (checked) {
                    animateOff();
                } else {
                    animateOn();
                }
                checked = !checked;
                if (toggleListener != null) {
                    toggleListener.onToggle(checked);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);

        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int resultWidth = wSize;
        int resultHeight = hSize;


        Resources r = Resources.getSystem();

        // Only AT_MOST (such as wrap_content) gets the default of 50dp by 30dp, converted with the
        // system display metrics; at density 2.0 that is 100 by 60 pixels. EXACTLY and UNSPECIFIED
        // keep the size from the spec.
        if (wMode == MeasureSpec.AT_MOST) {
            resultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, r.getDisplayMetrics());
        }

        if (hMode == MeasureSpec.AT_MOST) {
            resultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30, r.getDisplayMetrics());
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: 100 by 60 with inset 2 gives radius 30, innerRadius 28 and spotTravel 100 - 60
        // = 40.
        radius = Math.min(getWidth(), getHeight()) * 0.5f;
        innerRadius = radius - inset;
        spotTravel = getMeasuredWidth() - radius * 2;
        spotStartY = 0;
        // Every layout pass puts the knob and colours at the resting state for checked.
        if (checked) {
            spotStartX = spotTravel;
            currentTrackColor = onColor;
            currentTextColor = onTextColor;
        } else {
            spotStartX = 0;
            currentTrackColor = offColor;
            currentTextColor = offTextColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        trackRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        trackRect.set(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        paint.setColor(currentTrackColor);
        canvas.drawRoundRect(trackRect, innerRadius, innerRadius, paint);

        // The knob starts at y 0 with a diameter of twice the radius, so it fills the height only
        // when the height is the shorter side.
        trackRect.set(spotStartX, spotStartY, spotStartX + radius * 2,
                spotStartY + radius * 2);
        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        trackRect.set(spotStartX + inset, spotStartY + inset, innerRadius * 2
                + spotStartX + inset, innerRadius * 2 + spotStartY + inset);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(trackRect, innerRadius, innerRadius, paint);

        if (null != text && text.length() > 0) {
            paint.setColor(currentTextColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = fontMetrics.bottom - fontMetrics.top;
            // 居中
            float y = getMeasuredHeight() - (getMeasuredHeight() - baseline) / 2 - fontMetrics.bottom;
            float x;
            // trackRect is now the white knob, so the label is centred on the knob's resting spot.
            // With width 100 and innerRadius 28 that is x 72 when checked and 28 when not. It
            // follows checked, so it moves at once, not with the animation.
            if (checked) {
                x = getMeasuredWidth() - ((trackRect.right - trackRect.left) / 2);
            } else {
                x = (trackRect.right - trackRect.left) / 2;
            }
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * This getter and setter form the spotStartX property the ObjectAnimators animate by name, so
     * renaming them stops the knob from moving. The setter does not invalidate; the update
     * listeners request the redraw.
     */
    public float getSpotStartX() {
        return spotStartX;
    }

    public void setSpotStartX(float value) {
        spotStartX = value;
    }

    /**
     * Each RGB channel is blended linearly, and the result is made opaque by Color.rgb, so alpha
     * is dropped. Example: white to (0, 200, 0) at 0.5 gives (127, 227, 127). Clamping covers
     * fractions above 1 from the overshoot interpolator.
     */
    public void updateTrackColor(float fraction, int fromColor, int endColor) {
        int fromR, fromG, fromB;
        int endR, endG, endB;

        fromB = Color.blue(fromColor);
        fromR = Color.red(fromColor);
        fromG = Color.green(fromColor);
        endB = Color.blue(endColor);
        endR = Color.red(endColor);
        endG = Color.green(endColor);

        int currentR = (int) (fromR + (endR - fromR) * fraction);
        int currentG = (int) (fromG + (endG - fromG) * fraction);
        int currentB = (int) (fromB + (endB - fromB) * fraction);
        currentB = clamp(currentB, 0, 255);
        currentR = clamp(currentR, 0, 255);
        currentG = clamp(currentG, 0, 255);
        currentTrackColor = Color.rgb(currentR, currentG, currentB);

    }

    private int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public void animateOn() {
        // The animation always runs the full distance from 0 to spotTravel, whatever the knob's
        // current position, so starting it mid-slide makes the knob jump.
        ObjectAnimator spotAnimateOn = ObjectAnimator.ofFloat(this, "spotStartX", 0, spotTravel);
        spotAnimateOn.setDuration(300);
        spotAnimateOn.start();
        spotAnimateOn.setInterpolator(new OvershootInterpolator(0.5f));
        spotAnimateOn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                updateTrackColor(fraction, offColor, onColor);
                // The text colour changes only on the frame where the fraction is exactly 1; the
                // track colour is also set to its exact end value there.
                if (fraction == 1f) {
                    currentTrackColor = onColor;
                    currentTextColor = onTextColor;
                }
                invalidate();
            }

        });
    }

    public void animateOff() {
        ObjectAnimator spotAnimateOff = ObjectAnimator.ofFloat(this, "spotStartX", spotTravel, 0);
        spotAnimateOff.setDuration(300);
        spotAnimateOff.start();
        spotAnimateOff.setInterpolator(new OvershootInterpolator(0.5f));
        spotAnimateOff.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                updateTrackColor(fraction, onColor, offColor);
                if (fraction == 1f) {
                    currentTrackColor = offColor;
                    currentTextColor = offTextColor;
                }
                invalidate();
            }
        });
    }

    public boolean getSwitchState() {
        return checked;
    }

    /**
     * The knob moves to the given state, as a click does, but no toggle listener is notified.
     */
    public void setToggle(boolean checked) {
        this.checked = checked;
        // The animation runs even when the state is unchanged, so the knob replays its full slide.
        if (this.checked) {
            animateOn();
        } else {
            animateOff();
        }
    }

    public void setOnToggleListener(OnToggleListener listener) {
        toggleListener = listener;
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface OnToggleListener {
        void onToggle(boolean checked);
    }
}
