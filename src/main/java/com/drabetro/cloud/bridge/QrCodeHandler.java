/*
 * Fires the scan intent with request code REQUEST_SCAN and answers qrcodeScan later through
 * scanned. It fails at once when no app handles the intent.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * qrcodeScan starts the device's scanner app for a result; the text it decoded, handed on by the
 * host's onActivityResult (JsBridge.onActivityResult), is the page's answer.
 */
public class QrCodeHandler {

    /**
     * Must differ from the host's other request codes, since the returned result is matched back
     * by this value.
     */
    static final int REQUEST_SCAN = 205;

    private Activity activity;

    public QrCodeHandler(Activity activity) {
        this.activity = activity;
    }

    public void scan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // Checking resolveActivity first avoids an ActivityNotFoundException when no scanner app
        // is installed.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_SCAN);
        } else {
            JsResult.fail("qrcodeScan", "没有可用的扫码程序");
        }
    }

    /**
     * Package-private, so only bridge code can hand in the decoded text.
     */
    static void scanned(String text) {
        JSONObject data = new JSONObject(true);
        data.put("state", true);
        data.put("result", text);
        JsResult.send("qrcodeScan", data);
    }
}
