// Stand-in for the vendor library's log helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
