package com.drabetro.cloud.bridge;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.entities.JsSdkEntity;

/**
 * Sends a command's answer to the page: mediaCloudCallback({"method":...,"data":...}) through
 * JsBridge.uiHandler.
 */
final class JsResult {

    private JsResult() {
    }

    static void send(String method, Object data) {
        if (JsBridge.uiHandler == null) {
            return;
        }
        JsSdkEntity<Object> entity = new JsSdkEntity<Object>();
        entity.setMethod(method);
        entity.setData(data);
        Message msg = JsBridge.uiHandler.obtainMessage();
        msg.what = 200;
        msg.obj = FastJsonTools.createJsonString(entity);
        JsBridge.uiHandler.sendMessage(msg);
    }

    /** {"state":false,"error":error} for method. */
    static void fail(String method, String error) {
        JSONObject data = new JSONObject(true);
        data.put("state", false);
        data.put("error", error);
        send(method, data);
    }
}
