/*
 * Collects device and app facts into one JSON object and sends it to the page as the deviceGetInfo
 * result.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

/**
 * deviceGetInfo: the device's model, system and screen, and the app's version.
 */
public class DeviceInfoHandler {

    private Activity activity;

    public DeviceInfoHandler(Activity activity) {
        this.activity = activity;
    }

    public void getDeviceInfo() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The true flag keeps insertion order, so the keys reach the page in the order they are
        // put.
        JSONObject data = new JSONObject(true);
        data.put("state", true);
        data.put("system", "android");
        data.put("version", Build.VERSION.RELEASE);
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        // ANDROID_ID from secure settings, which on newer systems is also scoped to the app's
        // signing key.
        data.put("deviceid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Pixel size of the current display, so width and height swap when the orientation
        // changes.
        data.put("width", metrics.widthPixels);
        data.put("height", metrics.heightPixels);
        try {
            // If the package info cannot be read, appversion is sent as an empty string and the
            // rest of the answer still goes out.
            data.put("appversion", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            data.put("appversion", "");
        }
        JsResult.send("deviceGetInfo", data);
    }
}
