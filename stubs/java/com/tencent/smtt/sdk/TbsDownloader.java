// Stand-in for the X5 web engine downloader (the real SDK can't be had here): no engine is ever downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {

    public static boolean needDownload(Context context, boolean isOversea) {
        // This is always false here; the X5 SDK checks whether its engine still needs downloading.
        return false;
    }
}
