/*
 * Each level forwards to the matching android.util.Log call behind the same static flag; log is an
 * alias of debug.
 */
package com.drabetro.cloud.utils;

import android.util.Log;

import com.drabetro.cloud.base.CmsCloudApplication;

/**
 * android.util.Log, written only while CmsCloudApplication.DEBUG_LOG is on.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (CmsCloudApplication.DEBUG_LOG) {
            // String.valueOf turns a null message into the text "null" rather than passing null
            // on.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (CmsCloudApplication.DEBUG_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (CmsCloudApplication.DEBUG_LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (CmsCloudApplication.DEBUG_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
