/*
 * Starts the system sound recorder for a result and uploads a finished recording. Either a failure
 * or the upload is reported to the page under the name audioRecord.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import java.util.Collections;

/**
 * audioRecord starts the system recorder for a result; its recording, handed on by the host's
 * onActivityResult (JsBridge.onActivityResult) as message 203, is uploaded and the page gets what
 * the server gave for it.
 */
public class AudioHandler {

    /**
     * The request code the recorder's result carries back through the host's onActivityResult.
     */
    static final int REQUEST_RECORD = 203;

    private Activity activity;

    public AudioHandler(Activity activity) {
        this.activity = activity;
    }

    public void record() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // resolveActivity is null when no installed app handles the record action. The page is
        // then told that no recorder is available, instead of the start failing.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_RECORD);
        } else {
            JsResult.fail("audioRecord", "没有可用的录音程序");
        }
    }

    public void uploadAudio(String path, int duration, ProgressBar progressBar, int transcodeVersion) {
        // The single path is wrapped in a list, the form JsResult.upload takes.
        JsResult.upload("audioRecord", "audio", Collections.singletonList(path), progressBar, transcodeVersion);
    }
}
