/*
 * Fixes the SurfaceView's measured size to the video size last given, ignoring the parent's
 * measure specs. Until both dimensions are positive, it measures normally. land is only stored and
 * returned for callers.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface of a live video, measured to the size it is given.
 */
public class SurfaceViewAVStream extends SurfaceView {

    private int videoWidth;
    private int videoHeight;
    private boolean land;

    public SurfaceViewAVStream(Context context) {
        super(context);
    }

    public SurfaceViewAVStream(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Requests a layout so onMeasure runs again with the new size.
        requestLayout();
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public boolean isLand() {
        return land;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative dimension, such as before a size is set, falls back to the normal
        // measure.
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
