package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * photoSelect picks images through the system picker; photoPreview shows one; an upload is
 * answered as failed, there being no upload service for pages here.
 */
public class PhotoHandler {

    private Activity activity;

    public PhotoHandler(Activity activity) {
        this.activity = activity;
    }

    public void selectPhotos(int max) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        activity.startActivity(Intent.createChooser(intent, "选择图片"));
    }

    public void previewPhotos(ArrayList<String> urls, int position) {
        if (position >= 0 && position < urls.size()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(urls.get(position)), "image/*");
            activity.startActivity(intent);
        }
    }

    public void uploadPhotos(ArrayList<String> paths, ProgressBar progressBar, int transcodeVersion) {
        JsResult.fail("photoUpload", "上传失败");
    }
}
