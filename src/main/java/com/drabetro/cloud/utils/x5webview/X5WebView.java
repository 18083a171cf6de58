/*
 * Extends the platform WebView with just the three standard constructors, so it can be inflated
 * from layouts or built in code like any WebView.
 */
package com.drabetro.cloud.utils.x5webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view. Built on the system WebView until the X5 kernel is available.
 */
public class X5WebView extends WebView {
    /**
     * Static, so the value is shared by every instance.
     */
    private static boolean smallWebViewEnabled;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Kept for the X5 setting of the same name; the system WebView has no such switch. */
    public static void setSmallWebViewEnabled(boolean enabled) {
        smallWebViewEnabled = enabled;
    }
}
