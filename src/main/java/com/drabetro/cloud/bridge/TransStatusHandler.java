package com.drabetro.cloud.bridge;

import android.app.Activity;

/**
 * transStatusQuery: nothing is uploaded from pages here, so no transcoding is known.
 */
public class TransStatusHandler {

    private Activity activity;

    public TransStatusHandler(Activity activity) {
        this.activity = activity;
    }

    public void queryStatus(String id) {
        JsResult.fail("transStatusQuery", "没有该转码任务");
    }
}
