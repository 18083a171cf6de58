/*
 * Reads the active network from ConnectivityManager and always answers networkGetInfo with state
 * true. Being offline is reported as connected false with type none, not as a failure.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;

/**
 * networkGetInfo: whether the device is online, and through wifi or mobile data.
 */
public class NetworkInfoHandler {

    private Activity activity;

    public NetworkInfoHandler(Activity activity) {
        this.activity = activity;
    }

    public void getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Any connected network that is not wifi, such as ethernet, is reported as mobile.
        String type = !connected ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        JSONObject data = new JSONObject(true);
        data.put("state", true);
        data.put("connected", connected);
        data.put("type", type);
        JsResult.send("networkGetInfo", data);
    }
}
