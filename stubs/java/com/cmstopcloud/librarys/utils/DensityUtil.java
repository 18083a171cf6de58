// Stand-in for the vendor library's density helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.app.Activity;

public class DensityUtil {

    public static final int DEFAULT_MARGIN_8 = 8;
    public static final int DEFAULT_MARGIN_30 = 30;
    public static final int DEFAULT_MARGIN_80 = 80;

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getWidthInPx(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
