// Stand-in for the Changyan comment SDK (the real SDK can't be had here): topics, comments and replies
// are kept by the CMS server (its comment and newcom actions), so what a user posts is what the lists show.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import cz.msebera.android.httpclient.Header;

/**
 * One instance per application. The sign-in (access token and account) is kept in the app's
 * preferences; answers arrive on the calling thread's looper.
 */
public class CyanSdk {

    private static final String SERVER = "http://m.api.portal.example/v2/";
    private static final int NET_ERROR = 10001;
    private static final int NOT_LOGGED_IN = 10002;
    private static CyanSdk instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final AsyncHttpClient client = new AsyncHttpClient();

    private CyanSdk(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("cyan_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized CyanSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CyanSdk(app);
        }
        return instance;
    }

    /** The token of the signed-in user, or null. */
    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    /** The signed-in user, or null. */
    public AccountInfo getAccountInfo() {
        String json = prefs.getString("account", null);
        return json == null ? null : JSON.parseObject(json, AccountInfo.class);
    }

    /** Signs the app's user in to comments. */
    public void setAccountInfo(final AccountInfo info, final CallBack callBack) {
        post("comment:4", new String[]{"isv_refer_id", info.isv_refer_id, "nickname", info.nickname,
                "img_url", info.img_url}, JSONObject.class, new CyanRequestListener<JSONObject>() {
            @Override
            public void onRequestSucceeded(JSONObject data) {
                prefs.edit().putString("access_token", data.getString("access_token"))
                        .putString("account", JSON.toJSONString(info)).apply();
                callBack.success();
            }

            @Override
            public void onRequestFailed(CyanException e) {
                callBack.error(e);
            }
        });
    }

    public void logOut() throws CyanException {
        prefs.edit().clear().apply();
    }

    /**
     * The topic of topicSourceId (made on first load) with one page of its comments, newest
     * first; pageSize 0 means 30, pageNo 0 the first page.
     */
    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
                          int pageSize, int hotSize, String orderBy, String topicParentId, int subSize, int pageNo,
                          CyanRequestListener<TopicLoadResp> listener) {
        // topicCategoryId, hotSize, orderBy, topicParentId and subSize are ignored in this stub,
        // and the page comes from the CMS server rather than from the Changyan service that the
        // real SDK calls.
        post("comment:1", new String[]{"topic_source_id", topicSourceId, "topic_url", topicUrl,
                "topic_title", topicTitle, "page_size", pageSize + "", "page_no", pageNo + ""},
                TopicLoadResp.class, listener);
    }

    /** The comment count of a topic, by its id or, when that is 0, its source id. */
    public void getCommentCount(String topicSourceId, String topicUrl, long topicId,
                                CyanRequestListener<TopicCountResp> listener) {
        // topicUrl is ignored in this stub, and the count comes from the CMS server, not from the
        // Changyan service.
        post("comment:2", new String[]{"topic_source_id", topicSourceId, "topic_id", topicId + ""},
                TopicCountResp.class, listener);
    }

    /** Posts a comment to the topic, or a reply to comment replyId (0 for none). */
    public void submitComment(long topicId, String content, long replyId, String attachments, int fromType,
                              float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        // attachments, fromType, score and metadata are ignored in this stub and never reach the
        // server, unlike the Changyan SDK, which sends them with the comment.
        post("comment:3", new String[]{"access_token", requireToken(), "topic_id", topicId + "",
                "content", content, "reply_id", replyId + ""}, SubmitResp.class, listener);
    }

    /** One page (from 1) of the signed-in user's comments, newest first. */
    public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        post("newcom:1", new String[]{"access_token", requireToken(), "page_no", pageNo + "",
                "page_size", pageSize + ""}, UserCommentResp.class, listener);
    }

    private String requireToken() throws CyanException {
        String token = getAccessToken();
        if (token == null) {
            throw new CyanException(NOT_LOGGED_IN, "未登录");
        }
        return token;
    }

    private <T> void post(final String modules, String[] keyValues, final Class<T> cls,
                          final CyanRequestListener<T> listener) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("modules", modules);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        String time = System.currentTimeMillis() + "";
        RequestParams params = new RequestParams(map);
        params.put("sign", sign(map, time));
        params.put("time", time);
        final String section = modules.substring(0, modules.indexOf(':'));
        client.post(context, SERVER, params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                T data;
                try {
                    JSONObject answer = JSON.parseObject(responseString);
                    if (!answer.getBooleanValue("state")) {
                        listener.onRequestFailed(new CyanException(answer.getIntValue("code"), answer.getString("error")));
                        return;
                    }
                    data = answer.getJSONObject("data").getObject(section, cls);
                } catch (RuntimeException e) {
                    listener.onRequestFailed(new CyanException(NET_ERROR, "数据错误"));
                    return;
                }
                listener.onRequestSucceeded(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onRequestFailed(new CyanException(NET_ERROR, "网络错误"));
            }
        });
    }

    private static String sign(Map<String, String> sorted, String time) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.append(time).toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
