/*
 * Uploads a local file, or a member's thumbnail image, as a multipart POST through xUtils and
 * turns the JSON reply into an entity passed to a caller-supplied callback. Both methods build the
 * request the same way. First come the shared query parameters from addCommonParams, then the
 * method's own parameters. Then comes a sign computed from the query parameters gathered so far
 * plus a millisecond timestamp, and last the timestamp itself. A reply is parsed twice: first into
 * BaseResultEntity, then its nested section into the typed entity; a false state, a missing
 * section, a parse exception, a network error or a cancel each end in onFailure.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;

/**
 * 上传Api
 */
public class CloudUploadApi {

    /**
     * Example: actionName 3 gives modules "common:3". The callback may be null, in which case the
     * upload still runs but nothing is reported.
     */
    public static void uploadFile(String file_type, String file_identifier, final String file_path, boolean is_broke, final FileCallback callBack, int actionName) {
        final RequestParams params = new RequestParams("http://m.api.newsapp.example/v2/upload");
        addCommonParams(params);
        params.addQueryStringParameter("modules", "common:" + actionName);
        // The extra appid is added only when is_broke is true, and because it goes in before the
        // sign map is built, the sign covers it.
        if (is_broke) {
            params.addQueryStringParameter("appid", "210");
        }
        params.addQueryStringParameter("file_type", file_type);
        params.addQueryStringParameter("file_identifier", file_identifier);
        // The sign map copies every query parameter present at this point, and "" + kv.value turns
        // each value into a String, so a null value enters as "null". The sign and time parameters
        // are added after this loop and are not in the map; time reaches createSign as a separate
        // argument instead.
        HashMap<String, String> sign_map = new HashMap<String, String>();
        for (KeyValue kv : params.getQueryStringParams()) {
            sign_map.put(kv.key, "" + kv.value);
        }
        // One time value feeds both the sign and the time parameter, so both describe the same
        // instant.
        final long time = System.currentTimeMillis();
        params.addQueryStringParameter("sign", ApiManager.createSign(sign_map, time
                + ""));
        params.addQueryStringParameter("time", time + "");
        // 上传文件
        params.setMultipart(true);
        // Multipart is switched on just before this, so the file travels as a form part named file
        // rather than in the query string.
        params.addBodyParameter("file", new File(file_path));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(String object) {
                parseResult(object);
            }

            // Any exception in here is caught below and reported as onFailure, including a
            // NullPointerException if createJsonBean returns null.
            public void parseResult(String result) {
                try {
                    BaseResultEntity baseResultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    // If any of the three checks fails, the code goes straight to onFailure
                    // without parsing the common section.
                    if (!baseResultEntity.isState() || baseResultEntity.getData() == null || baseResultEntity.getData().getCommon() == null) {
                        if (callBack != null) {
                            callBack.onFailure();
                        }
                        return;
                    }
                    FileEntity fileEntity = FastJsonTools.createJsonBean(baseResultEntity.getData().getCommon(), FileEntity.class);
                    if (callBack != null) {
                        callBack.onSuccess2(fileEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                }
            }

            // Network errors and cancellation go to the same onFailure as a bad reply, so the
            // caller cannot tell these cases apart.
            @Override
            public void onError(Throwable throwable, boolean b) {
                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onFinished() {
            }

            // The flag passed to onProgress is the negation of isDownloading, so progress of the
            // upload body arrives with it set to true.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callBack != null) {
                    callBack.onProgress(total, current, !isDownloading, file_path);
                }
            }
        });

    }

    /**
     * Follows the same flow as uploadFile, but posts the image under "thumb" to the member
     * endpoint and reads the editthumb section into a ThumbEntity.
     */
    public static void editThumb(final String mid, final String filePath, final ThumbCallback callback) {
        final RequestParams params = new RequestParams("http://m.api.newsapp.example/v2/member");
        addCommonParams(params);
        params.addQueryStringParameter("modules", "editthumb:1");
        final long time = System.currentTimeMillis();
        HashMap<String, String> sign_map = new HashMap<String, String>();
        for (KeyValue kv : params.getQueryStringParams()) {
            sign_map.put(kv.key, "" + kv.value);
        }
        // memberid goes into the sign map although it is sent as a body parameter, not in the
        // query string, so the sign covers a value the query never carries.
        sign_map.put("memberid", mid);
        params.addQueryStringParameter("sign", ApiManager.createSign(sign_map, time + ""));
        params.addQueryStringParameter("time", time + "");
        // 上传文件
        params.setMultipart(true);
        params.addBodyParameter("thumb", new File(filePath));
        params.addBodyParameter("memberid", mid);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(String object) {
                parseResult(object);
            }

            public void parseResult(String result) {
                try {
                    BaseResultEntity baseResultEntity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    if (!baseResultEntity.isState() || baseResultEntity.getData() == null || baseResultEntity.getData().getEditthumb() == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    ThumbEntity fileEntity = FastJsonTools.createJsonBean(baseResultEntity.getData().getEditthumb(), ThumbEntity.class);
                    if (callback != null) {
                        callback.onSuccess3(fileEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onProgress(total, current, !isDownloading, filePath);
                }
            }
        });
    }

    /**
     * onSuccess2 receives the parsed FileEntity, onFailure covers every failed path, and
     * onProgress reports upload progress along with the local path the caller passed in.
     */
    public static interface FileCallback {
        public void onSuccess2(FileEntity fileEntity);

        public void onFailure();

        void onProgress(long total, long current, boolean isSuccess, String file_path);
    }

    public static interface ThumbCallback {
        public void onSuccess3(ThumbEntity thumb);

        public void onFailure();

        void onProgress(long total, long current, boolean isSuccess, String file_path);
    }

    /**
     * Adds the five query parameters both uploads share; they are added first so the sign loop
     * includes them. The ip value is read from AppUtil.getLocalIP on each call.
     */
    private static void addCommonParams(RequestParams params) {
        params.addQueryStringParameter("siteid", "10001");
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", AppUtil.getLocalIP());
        params.addQueryStringParameter("system_name", "2.0.7");
        params.addQueryStringParameter("type", "android");
    }
}
