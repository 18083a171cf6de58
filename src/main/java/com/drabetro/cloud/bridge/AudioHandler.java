package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ProgressBar;

/**
 * audioRecord opens the system recorder; an upload is answered as failed, there being no upload
 * service for pages here.
 */
public class AudioHandler {

    private Activity activity;

    public AudioHandler(Activity activity) {
        this.activity = activity;
    }

    public void record() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            JsResult.fail("audioRecord", "没有可用的录音程序");
        }
    }

    public void uploadAudio(String path, int duration, ProgressBar progressBar, int transcodeVersion) {
        JsResult.fail("audioUpload", "上传失败");
    }
}
