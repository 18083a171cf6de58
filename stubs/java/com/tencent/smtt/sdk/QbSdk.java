// Stand-in for the X5 web engine SDK (the real SDK can't be had here): the system WebView is used, nothing to prepare.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    /**
     * This does nothing here; the X5 SDK starts loading its engine in the background.
     */
    public static void preInit(Context context) {
    }
}
