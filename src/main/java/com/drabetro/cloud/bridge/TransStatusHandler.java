/*
 * Asks ApiManager for an upload's transcoding state by id and relays the reply under
 * transStatusQuery. Success sends the id, status and url; failure sends the server's message. The
 * method returns at once, and the answer follows whenever the callback runs.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.entities.UploadQueryEntity;

/**
 * transStatusQuery: the upload server's state of an upload's transcoding, or its error.
 */
public class TransStatusHandler {

    private Activity activity;

    public TransStatusHandler(Activity activity) {
        this.activity = activity;
    }

    public void queryStatus(String id) {
        ApiManager.getInstance().queryTransStatus(activity, id, new AccountCallbacks.UploadQueryCallback() {
            @Override
            public void onSuccess(UploadQueryEntity query) {
                // The object keeps insertion order, so keys go out as state, id, status, url.
                JSONObject data = new JSONObject(true);
                data.put("state", true);
                data.put("id", query.getId());
                data.put("status", query.getStatus());
                data.put("url", query.getUrl());
                JsResult.send("transStatusQuery", data);
            }

            @Override
            public void onFailure(String message) {
                JsResult.fail("transStatusQuery", message);
            }
        });
    }
}
