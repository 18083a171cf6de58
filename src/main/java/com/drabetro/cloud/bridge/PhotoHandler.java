/*
 * Starts PicGalleryActivity with the allowed count and a fromJs flag. It later sends the returned
 * local paths through JsResult.upload under photoSelect. Preview hands one URL to whichever app
 * views images. Picking and uploading are separate calls joined outside this class.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.PicGalleryActivity;

import java.util.ArrayList;

/**
 * photoSelect picks images in the app's picker, which hands them back as message 202; they are
 * uploaded and the page gets what the server gave for each. photoPreview shows one.
 */
public class PhotoHandler {

    private Activity activity;

    public PhotoHandler(Activity activity) {
        this.activity = activity;
    }

    public void selectPhotos(int max) {
        Intent intent = new Intent(activity, PicGalleryActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("fromJs", true);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void previewPhotos(ArrayList<String> urls, int position) {
        // An out-of-range position does nothing and sends no answer; with three URLs, only
        // positions 0 to 2 open anything.
        if (position >= 0 && position < urls.size()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(urls.get(position)), "image/*");
            activity.startActivity(intent);
        }
    }

    public void uploadPhotos(ArrayList<String> paths, ProgressBar progressBar, int transcodeVersion) {
        JsResult.upload("photoSelect", "image", paths, progressBar, transcodeVersion);
    }
}
