package com.drabetro.cloud.bridge;

import android.app.Activity;

/**
 * qrcodeScan: no scanner is in this build, so the page hears that scanning failed.
 */
public class QrCodeHandler {

    private Activity activity;

    public QrCodeHandler(Activity activity) {
        this.activity = activity;
    }

    public void scan() {
        JsResult.fail("qrcodeScan", "扫码不可用");
    }
}
