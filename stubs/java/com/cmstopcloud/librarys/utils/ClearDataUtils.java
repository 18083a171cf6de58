// Stand-in for the vendor library's cache helpers (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class ClearDataUtils {

    /** Empties the app's cache folder. */
    public static void clearInternalCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    /** Empties the app's cache folder on external storage, when there is one. */
    public static void clearExternalCache(Context context) {
        deleteDir(context.getExternalCacheDir());
    }

    /** Deletes what dir holds (the folder itself stays); false when something could not go. */
    public static boolean deleteDir(File dir) {
        boolean ok = true;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    ok &= deleteDir(child);
                }
                ok &= child.delete();
            }
        }
        return ok;
    }

    /** Bytes in the files under dir (0 for none). */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /** A size in bytes as KB under one MB, else MB (or GB), one decimal: "0.0KB", "2.5MB". */
    public static String getFormatSizeMB(long size) {
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
