package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.VideoUploadActivity;

/**
 * videoSelect picks a video through the system picker; an upload is answered as failed, there
 * being no upload service for pages here.
 */
public class VideoHandler {

    private Activity activity;

    public VideoHandler(Activity activity) {
        this.activity = activity;
    }

    public void selectVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivity(Intent.createChooser(intent, "选择视频"));
    }

    public void uploadVideo(VideoUploadActivity.VideoEntity video, ProgressBar progressBar, int transcodeVersion) {
        JsResult.fail("videoUpload", "上传失败");
    }
}
