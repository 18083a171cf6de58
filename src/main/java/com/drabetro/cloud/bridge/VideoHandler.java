/*
 * Opens VideoUploadActivity with a fromJs flag, then uploads the one chosen file through
 * JsResult.upload under videoSelect. The page therefore receives a files array with a single
 * entry.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.VideoUploadActivity;

import java.util.Collections;

/**
 * videoSelect picks a video in the app's picker, which hands it back as message 204; it is
 * uploaded and the page gets what the server gave for it.
 */
public class VideoHandler {

    private Activity activity;

    public VideoHandler(Activity activity) {
        this.activity = activity;
    }

    public void selectVideo() {
        activity.startActivity(new Intent(activity, VideoUploadActivity.class).putExtra("fromJs", true));
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void uploadVideo(VideoUploadActivity.VideoEntity video, ProgressBar progressBar, int transcodeVersion) {
        // Wrapping the path in a one-element list reuses the multi-file chain, and the progress
        // bar tracks this one file from 0 to 100.
        JsResult.upload("videoSelect", "video", Collections.singletonList(video.getPath()), progressBar, transcodeVersion);
    }
}
