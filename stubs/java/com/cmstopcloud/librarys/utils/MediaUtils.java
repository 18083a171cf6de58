// Stand-in for the vendor library's camera and album helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Starts the system camera, album and crop screens; the results come back to onActivityResult. */
public class MediaUtils {

    /** The app's image folder, where the camera writes fileName. */
    private static File imageFile(String fileName) {
        File folder = new File(FileUtlis.sd_card + "/comcmstopfszx/" + FileUtlis.localFildPathImage);
        folder.mkdirs();
        return new File(folder, fileName);
    }

    public static void startCamera(Activity activity, int requestCode, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile(fileName)));
        start(activity, intent, requestCode);
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, requestCode);
    }

    /** Crops the camera's photo fileName to a square; the crop returns the bitmap as extra "data". */
    public static void startCameraToCutPicture(Activity activity, int requestCode, String fileName) {
        startCameraToCutPicture(activity, requestCode, Uri.fromFile(imageFile(fileName)));
    }

    public static void startCameraToCutPicture(Activity activity, int requestCode, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "没有可用的应用");
        }
    }

    /** Tells the gallery about the photo the camera wrote to path. */
    public static void afterCamera(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
