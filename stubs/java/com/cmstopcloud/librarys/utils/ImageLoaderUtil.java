// Stand-in for the vendor library's image helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageLoaderUtil {

    /** Writes bitmap as PNG to the app's image folder, named name + ".png". */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File folder = new File(FileUtlis.sd_card + "/comcmstopfszx/" + FileUtlis.localFildPathImage);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        OutputStream out = new FileOutputStream(new File(folder, name + ".png"));
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + name);
            }
        } finally {
            out.close();
        }
    }
}
