package com.drabetro.cloud.bridge;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.entities.BaseResultEntity;

/**
 * transStatusQuery: the upload server's state of an upload's transcoding, or its error.
 */
public class TransStatusHandler {

    private Activity activity;

    public TransStatusHandler(Activity activity) {
        this.activity = activity;
    }

    public void queryStatus(String id) {
        ApiManager.getInstance().queryTransStatus(activity, id, new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                JSONObject data = JSON.parseObject(result.getData().getTranscode());
                data.put("state", true);
                JsResult.send("transStatusQuery", data);
            }

            @Override
            public void onFailure(String message) {
                JsResult.fail("transStatusQuery", message);
            }
        });
    }
}
