/*
 * Copies an asset stream into memory in 8KB chunks and decodes it once at the end, closing the
 * stream in a finally block even when reading or decoding fails.
 */
package com.drabetro.cloud.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files of the app's assets.
 */
public class AssetFileUtils {

    /** The whole text of asset name in charset. */
    public static String readAssetText(Context context, String name, String charset) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding all bytes at once keeps multi-byte characters that straddle two chunks
            // intact.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
