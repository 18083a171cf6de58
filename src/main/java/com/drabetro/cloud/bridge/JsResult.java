/*
 * Builds the JSON answer to a page command and posts it to JsBridge.uiHandler as message 200, so
 * every handler in the package replies the same way. fail wraps an error text in a state-false
 * object. upload uploads files one at a time, adding each server result to a list. It answers
 * once, when the list is as long as the path list or when any upload fails.
 */
package com.drabetro.cloud.bridge;

import android.os.Message;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.api.CloudUploadApi;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a command's answer to the page: mediaCloudCallback({"method":...,"data":...}) through
 * JsBridge.uiHandler.
 */
final class JsResult {

    private JsResult() {
    }

    /**
     * A null uiHandler drops the answer silently. Otherwise {method, data} is serialized with
     * FastJsonTools, and the handler delivers it on its own thread.
     */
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
        // The true flag makes fastjson keep insertion order, so the keys go out as state, then
        // error.
        JSONObject data = new JSONObject(true);
        data.put("state", false);
        data.put("error", error);
        send(method, data);
    }

    /**
     * Uploads the files one after another, the progress bar following each, then answers method
     * with {"state":true,"files":[what the server gave for each]}, or with the failure.
     */
    static void upload(String method, String fileType, List<String> paths, ProgressBar progressBar, int transcodeVersion) {
        uploadNext(method, fileType, paths, progressBar, transcodeVersion, new ArrayList<FileEntity>());
    }

    private static void uploadNext(final String method, final String fileType, final List<String> paths,
                                   final ProgressBar progressBar, final int transcodeVersion, final List<FileEntity> files) {
        // The count of collected results is also the index of the next path. With three paths,
        // results 0, 1 and 2 drive uploads of paths 0, 1 and 2, and the fourth call answers. An
        // empty path list answers at once with an empty files array.
        if (files.size() >= paths.size()) {
            JSONObject data = new JSONObject(true);
            data.put("state", true);
            data.put("files", files);
            send(method, data);
            return;
        }
        // Each upload starts only from the previous one's success callback, so uploads never
        // overlap. A failure ends the chain without sending the files gathered so far. The current
        // time in milliseconds is passed as the upload's second argument.
        CloudUploadApi.uploadFile(fileType, System.currentTimeMillis() + "", paths.get(files.size()), false,
                new CloudUploadApi.FileCallback() {
                    @Override
                    public void onSuccess2(FileEntity fileEntity) {
                        files.add(fileEntity);
                        uploadNext(method, fileType, paths, progressBar, transcodeVersion, files);
                    }

                    @Override
                    public void onFailure() {
                        fail(method, "上传失败");
                    }

                    @Override
                    public void onProgress(long total, long current, boolean isSuccess, String file_path) {
                        // The bar shows the percent of the current file only: 512 of 2048 bytes
                        // sets 25, and the bar starts over for each file.
                        progressBar.setProgress((int) (current * 100 / total));
                    }
                }, transcodeVersion);
    }
}
