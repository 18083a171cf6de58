// Stand-in for the vendor library's view helpers (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewUtil {

    /** Shows view sliding in from above its place. */
    public static void EntryFromTop(Context context, View view) {
        slide(view, -1f, 0f, View.VISIBLE);
    }

    /** Slides view up out of sight and hides it. */
    public static void LeaveFromTop(Context context, View view) {
        slide(view, 0f, -1f, View.GONE);
    }

    public static void EntryFromButtom(Context context, View view) {
        slide(view, 1f, 0f, View.VISIBLE);
    }

    public static void LeaveFromButtom(Context context, View view) {
        slide(view, 0f, 1f, View.GONE);
    }

    /** Gives view the width and height in pixels, keeping its kind of layout params. */
    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    private static void slide(View view, float fromY, float toY, int endVisibility) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        view.setVisibility(endVisibility);
        view.startAnimation(animation);
    }
}
