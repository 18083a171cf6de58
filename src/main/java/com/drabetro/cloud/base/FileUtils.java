/*
 * Turns a uri from a file picker into a filesystem path. A file uri gives its path at once, and
 * any other uri is looked up through the content resolver's DATA column.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Paths of chosen files.
 */
public class FileUtils {

    /** The file path of a content or file uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query, such as a provider without that column, gives null instead
            // of throwing. The finally block closes the cursor on every path.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
