// Stand-in for the maker's library AnimationUtil (not to be had here): screen transitions.
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

public class AnimationUtil {
    /** 0: a screen opens, 1: a screen closes. */
    public static void setAcitiityAnimation(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
