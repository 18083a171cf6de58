// Stand-in for the vendor library's activity stack (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

/** Closes the app's screens. */
public class AppManager {

    private static AppManager instance;

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
