// Stand-in for the vendor library's file helpers (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtlis {

    public static String sd_card = Environment.getExternalStorageDirectory().getPath();
    public static String localFildPathImage = "images/";
    public static String localFildPathAudio = "audio/";

    /** Makes the app's image and audio folders, sd_card/comcmstopfszx/images|audio, where AppConfig reads them. */
    public static void initFile(Context context) {
        String root = sd_card + "/comcmstopfszx/";
        new File(root + localFildPathImage).mkdirs();
        new File(root + localFildPathAudio).mkdirs();
    }

    /** Deletes the file at path; false when there was none. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Keeps a serializable object in the app's files under name. */
    public static boolean saveDataToLocate(Context context, String name, Object data) {
        return AppUtil.saveDataToLocate(context, name, data);
    }

    public static Object loadDataFromLocate(Context context, String name) {
        return AppUtil.loadDataFromLocate(context, name);
    }
}
