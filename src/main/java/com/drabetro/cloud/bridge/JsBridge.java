package com.drabetro.cloud.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.FileUtils;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.utils.x5webview.X5WebView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bridge's Handler is an anonymous inner class that holds the bridge, its web view and its
 * progress bar; the annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class JsBridge {

    /**
     * Shared by every bridge in the process. It is set when a bridge is set up, and again in
     * handleUrl whenever a cloudjs URL arrives, so code with no bridge reference, such as
     * onActivityResult, reaches the page that last made a request.
     */
    public static Handler uiHandler;
    //this bridge's own, which uiHandler points at while its page is the one asking
    private Handler handler;

    //分享
    private ShareHandler shareHandler;
    //用户
    private JsAccountHandler accountHandler;
    //外链
    private LinkHandler linkHandler;
    //定位
    private LocationHandler locationHandler;
    //设备
    private DeviceInfoHandler deviceHandler;
    //网络
    private NetworkInfoHandler networkHandler;
    //二维码
    private QrCodeHandler qrCodeHandler;
    //图片
    private PhotoHandler photoHandler;
    //音频
    private AudioHandler audioHandler;
    //摇一摇
    private ShakeHandler shakeHandler;
    //转码进度
    private TransStatusHandler transStatusHandler;
    //视频
    private VideoHandler videoHandler;
    /**
     * Horizontal bar with a maximum of 100, full width and one DIMEN_5PX high, placed at x and y
     * of 0 in the web view. It is attached only while an upload runs and is passed to the photo,
     * audio and video upload calls.
     */
    private ProgressBar progressBar;
    //推送跳转
    private PushNavigator pushHandler;
    /**
     * Only one of webView and x5WebView is assigned, by whichever setup method the constructor
     * ran; showProgress and hideProgress test webView for null to pick the one to use.
     */
    private WebView webView;
    private X5WebView x5WebView;
    /**
     * True between showProgress and hideProgress, so a 200 result that arrives with no upload
     * running does not try to remove a bar that was never added.
     */
    private boolean progressAttached;
    /**
     * Read only by the userGetEncryptInfo route: when false, that request is accepted but no
     * signed account info is sent.
     */
    private boolean isSite;
    /**
     * Read from the stored splash data's transcode config in setup; each of the three missing-data
     * cases falls back to 1. It is passed to every upload call.
     */
    private int transcodeVersion;//转码版本，默认为1

    /**
     * The page starts as not a site and becomes one on the first auth domain from the splash
     * config whose host matches the URL, returning at once. Missing splash data, config, global
     * section or domain list, or no match at all, leaves it false. The setup step reads splash
     * data through AppUtil, while this check reads it through AppData.
     */
    public JsBridge(Activity activity, WebView webView, String url) {
        setupWebView(activity, webView);
        isSite = false;
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(activity);
        if (splashStartEntity != null && splashStartEntity.getConfig() != null
                && splashStartEntity.getConfig().getGlobal() != null
                && splashStartEntity.getConfig().getGlobal().getAuth_domain() != null) {
            for (SplashStartEntity.Config.Global.AuthDomain authDomain : splashStartEntity.getConfig().getGlobal().getAuth_domain()) {
                // Entries with a null URL are skipped rather than matched.
                if (authDomain.getUrl() != null &&
                        hostMatches(url, authDomain.getUrl().toString())) {
                    isSite = true;
                    return;
                }
            }
        }
    }

    /**
     * Treats the page as an authorised site without checking any URL.
     */
    public JsBridge(Activity activity, WebView webView) {
        setupWebView(activity, webView);
        isSite = true;
    }

    /**
     * Lets the caller decide whether userGetEncryptInfo is answered.
     */
    public JsBridge(Activity activity, WebView webView, boolean isSite) {
        setupWebView(activity, webView);
        this.isSite = isSite;
    }

    /**
     * Applies the same auth-domain check as the WebView constructor, for an X5WebView.
     */
    public JsBridge(Activity activity, X5WebView webView, String url) {
        setupX5WebView(activity, webView);
        isSite = false;
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(activity);
        if (splashStartEntity != null && splashStartEntity.getConfig() != null
                && splashStartEntity.getConfig().getGlobal() != null
                && splashStartEntity.getConfig().getGlobal().getAuth_domain() != null) {
            for (SplashStartEntity.Config.Global.AuthDomain authDomain : splashStartEntity.getConfig().getGlobal().getAuth_domain()) {
                if (authDomain.getUrl() != null &&
                        hostMatches(url, authDomain.getUrl().toString())) {
                    isSite = true;
                    return;
                }
            }
        }
    }

    /**
     * Compares hosts, not whole URLs, ignoring case: true when the page host equals the domain's
     * host or ends with it after a dot. With domain site.test, host m.site.test matches through
     * the suffix .site.test, while badsite.test does not, because it lacks the dot. A null page
     * host, or a domain with no host or an empty one, never matches.
     */
    private static boolean hostMatches(String url, String domain) {
        String host = hostOf(url);
        domain = hostOf(domain);
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        host = host.toLowerCase();
        domain = domain.toLowerCase();
        return host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain);
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
    }


    /**
     * Runs once per bridge before any URL or message is handled. It fixes transcodeVersion,
     * creates the Handler on the calling thread's Looper and repoints uiHandler at it, then builds
     * the progress bar and every feature helper from the activity.
     */
    private void setupWebView(Activity activity, WebView webView) {
        SplashStartEntity splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, "splashdata");
        if (splashStartEntity != null) {
            if (splashStartEntity.getConfig() != null) {
                if (splashStartEntity.getConfig().getTranscode() != null) {
                    transcodeVersion = splashStartEntity.getConfig().getTranscode().getVersion();
                } else {
                    transcodeVersion = 1;
                }
            } else {
                transcodeVersion = 1;
            }
        } else {
            transcodeVersion = 1;
        }
        this.webView = webView;
        // Message codes: 200 removes the progress bar and hands msg.obj to the page, while 202,
        // 203 and 204 attach the bar and start a photo, audio or video upload. Any other code is
        // ignored. msg.obj must be a String for 200 and 203, an ArrayList of String for 202 and a
        // VideoEntity for 204, or the cast fails.
        uiHandler = handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        hideProgress();
                        // msg.obj is pasted into the script unquoted, so it must already be a
                        // JavaScript expression; an obj of {"ok":1} loads
                        // javascript:mediaCloudCallback({"ok":1}).
                        webView.loadUrl("javascript:mediaCloudCallback(" + (String) msg.obj + ")");
                        Logger.i((String) msg.obj);
                        break;

                    case 202:
                        showProgress();
                        photoHandler.uploadPhotos((ArrayList<String>) msg.obj, progressBar, transcodeVersion);
                        break;

                    case 203:
                        showProgress();
                        // arg1 is passed through as is; messages built by onActivityResult leave
                        // it at 0.
                        audioHandler.uploadAudio((String) msg.obj, msg.arg1, progressBar, transcodeVersion);
                        break;

                    case 204:
                        showProgress();
                        videoHandler.uploadVideo((VideoUploadActivity.VideoEntity) msg.obj, progressBar, transcodeVersion);
                        break;
                }
            }

        };
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.DIMEN_5PX), 0, 0));
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.webview_progressbar_bg));
        progressBar.setMax(100);

        // One helper per feature, each built from the activity. handleUrl and handleMessage only
        // call these fields, so a new feature needs a field, a line here and in setupX5WebView,
        // and a route.
        accountHandler = new JsAccountHandler(activity);
        linkHandler = new LinkHandler(activity);
        shareHandler = new ShareHandler(activity);
        locationHandler = new LocationHandler(activity);
        deviceHandler = new DeviceInfoHandler(activity);
        networkHandler = new NetworkInfoHandler(activity);
        qrCodeHandler = new QrCodeHandler(activity);
        photoHandler = new PhotoHandler(activity);
        audioHandler = new AudioHandler(activity);
        videoHandler = new VideoHandler(activity);
        shakeHandler = new ShakeHandler(activity);
        transStatusHandler = new TransStatusHandler(activity);
        pushHandler = new PushNavigator(activity);
    }


    /**
     * Repeats setupWebView step for step for an X5WebView; the handler, progress bar and helper
     * set are duplicated line for line, so a change to one must be made to both.
     */
    private void setupX5WebView(Activity activity, X5WebView webView) {
        SplashStartEntity splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, "splashdata");
        if (splashStartEntity != null) {
            if (splashStartEntity.getConfig() != null) {
                if (splashStartEntity.getConfig().getTranscode() != null) {
                    transcodeVersion = splashStartEntity.getConfig().getTranscode().getVersion();
                } else {
                    transcodeVersion = 1;
                }
            } else {
                transcodeVersion = 1;
            }
        } else {
            transcodeVersion = 1;
        }
        this.x5WebView = webView;
        uiHandler = handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        hideProgress();
                        // As in setupWebView, the result must already be a JavaScript expression.
                        webView.loadUrl("javascript:mediaCloudCallback(" + (String) msg.obj + ")");
                        Logger.i((String) msg.obj);
                        break;

                    case 202:
                        showProgress();
                        photoHandler.uploadPhotos((ArrayList<String>) msg.obj, progressBar, transcodeVersion);
                        break;

                    case 203:
                        showProgress();
                        audioHandler.uploadAudio((String) msg.obj, msg.arg1, progressBar, transcodeVersion);
                        break;

                    case 204:
                        showProgress();
                        videoHandler.uploadVideo((VideoUploadActivity.VideoEntity) msg.obj, progressBar, transcodeVersion);
                        break;
                }
            }

        };
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.DIMEN_5PX), 0, 0));
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.webview_progressbar_bg));
        progressBar.setMax(100);

        accountHandler = new JsAccountHandler(activity);
        linkHandler = new LinkHandler(activity);
        shareHandler = new ShareHandler(activity);
        locationHandler = new LocationHandler(activity);
        deviceHandler = new DeviceInfoHandler(activity);
        networkHandler = new NetworkInfoHandler(activity);
        qrCodeHandler = new QrCodeHandler(activity);
        photoHandler = new PhotoHandler(activity);
        audioHandler = new AudioHandler(activity);
        videoHandler = new VideoHandler(activity);
        shakeHandler = new ShakeHandler(activity);
        transStatusHandler = new TransStatusHandler(activity);
        pushHandler = new PushNavigator(activity);
    }

    /**
     * A host screen's result: the recorder's recording goes on as message 203, the scanner's text
     * to the page as qrcodeScan's answer. A cancel sends nothing.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // A null Intent is dropped too, even when the result is OK.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A recorder result without a content Uri is ignored. The path goes to whichever bridge
        // uiHandler points at, and obtainMessage(what, obj) leaves arg1 at 0.
        if (requestCode == AudioHandler.REQUEST_RECORD && data.getData() != null) {
            uiHandler.obtainMessage(203, FileUtils.getPath(context, data.getData())).sendToTarget();
        } else if (requestCode == QrCodeHandler.REQUEST_SCAN) {
            // The scanned text is read from the SCAN_RESULT extra and is null if that extra is
            // absent.
            QrCodeHandler.scanned(data.getStringExtra("SCAN_RESULT"));
        }
    }

    /**
     * Resets the bar to 0, attaches it to whichever web view this bridge holds, then records that
     * it is attached.
     */
    private void showProgress() {
        progressBar.setProgress(0);
        if (webView != null) {
            webView.addView(progressBar);
        } else {
            x5WebView.addView(progressBar);
        }
        progressAttached = true;
    }

    /**
     * Detaches the bar only if showProgress attached it, so calling this twice, or with no upload
     * running, does nothing.
     */
    private void hideProgress() {
        if (progressAttached) {
            if (webView != null) {
                webView.removeView(progressBar);
            } else {
                x5WebView.removeView(progressBar);
            }
            progressAttached = false;
        }
    }

    public boolean handleUrl(String url) {
        try {
            // UTF-8 is always supported, so the catch is not expected to run; if it did, the raw
            // URL would be used.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(url)) return false;

        if (url.startsWith("cloudjs://")) {
            // Routing a cloudjs request repoints the shared uiHandler at this bridge, so the
            // results of what this page starts, and host screen results, come back to this page.
            uiHandler = handler;
            // What remains is checked against route names by prefix, in the order below. A route
            // that takes = parameters but has none falls through the later checks and ends at
            // false.
            url = url.replace("cloudjs://", "");
            System.out.println("跳转----" + url);
            if (!StringUtils.isEmpty(url)) {
                String param;

                //获取用户信息
                if (url.startsWith("userGetInfo")) {
                    // Routes like this take no parameters; anything after the name is ignored.
                    accountHandler.sendUserInfo();
                    return true;
                }

                /**
                 * 用户登陆
                 */
                if (url.startsWith("userLogin")) {
                    accountHandler.login();
                    return true;
                }

                /**
                 * 打开外链
                 */
                if (url.startsWith("linkOpen")) {
                    // Splits on every =; joinParams rejoins all but the first piece, so = signs
                    // inside the JSON survive. linkOpen={"url":"p?a=1"} gives three pieces and
                    // param {"url":"p?a=1"}. A missing value, as in linkOpen or linkOpen=, leaves
                    // one piece and the request falls through.
                    String[] splitStr = url.split("=");
                    if (splitStr.length >= 2) {
                        param = joinParams(splitStr);
                        return openLink(param);
                    }
                }

                /**
                 * 分享
                 */
                if (url.startsWith("sharePanel")) {
                    // Uses the same parameter form; share returns false if the JSON is bad or has
                    // no integer type.
                    String[] splitStr = url.split("=");
                    if (splitStr.length >= 2) {
                        param = joinParams(splitStr);
                        return share(param);
                    }
                }

                /**
                 * 获取定位信息
                 */
                if (url.startsWith("locationGetInfo")) {
                    locationHandler.getLocation();
                    return true;
                }
                /**
                 * 地图显示
                 */
                if (url.startsWith("locationMap")) {
                    // Expects longitude, latitude and address in the JSON.
                    String[] splitStr = url.split("=");
                    if (splitStr.length >= 2) {
                        param = joinParams(splitStr);
                        return showLocation(param);
                    }
                }

                /**
                 * 设备信息
                 */
                if (url.startsWith("deviceGetInfo")) {
                    deviceHandler.getDeviceInfo();
                    return true;
                }
                /**
                 * 网络信息
                 */
                if (url.startsWith("networkGetInfo")) {
                    networkHandler.getNetworkInfo();
                    return true;
                }
                /**
                 * 二维码
                 */
                if (url.startsWith("qrcodeScan")) {
                    qrCodeHandler.scan();
                    return true;
                }
                /**
                 * 选择图片
                 */
                if (url.startsWith("photoSelect")) {
                    // Expects an integer max.
                    String[] splitStr = url.split("=");
                    if (splitStr.length >= 2) {
                        param = joinParams(splitStr);
                        return selectPhotos(param);
                    }
                }
                /**
                 * 预览图片
                 */
                if (url.startsWith("photoPreview")) {
                    // Expects an imgs array and an integer id.
                    String[] splitStr = url.split("=");
                    if (splitStr.length >= 2) {
                        param = joinParams(splitStr);
                        return previewPhotos(param);
                    }
                }

                /**
                 * 录音
                 */
                if (url.startsWith("audioRecord")) {
                    audioHandler.record();
                    return true;
                }

                /**
                 * 拍视频
                 */
                if (url.startsWith("videoSelect")) {
                    videoHandler.selectVideo();
                    return true;
                }

                /**
                 * 摇一摇
                 */
                if (url.startsWith("shakeEnable")) {
                    shakeHandler.enableShake();
                    return true;
                }

                /**
                 * 查询进度
                 */
                if (url.startsWith("transStatusQuery")) {
                    // Expects a string id.
                    String[] splitStr = url.split("=");
                    if (splitStr.length >= 2) {
                        param = joinParams(splitStr);
                        return queryTransStatus(param);
                    }
                }

                /**
                 * 推送跳转直播
                 */
                if (url.startsWith("pushLiveViewController")) {
                    // Push routes split on params= and need exactly two pieces:
                    // pushLiveViewController?params={...} works, while no params=, or a second
                    // params= inside the JSON, opens nothing. The route still returns true in
                    // those cases and on bad JSON, so the request counts as handled either way.
                    // Live needs integer contentid and sharesiteid and a string title.
                    String[] splitStr = url.split("params=");
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            int contentId = object.getInt("contentid");
                            int siteid = object.getInt("sharesiteid");
                            String title = object.getString("title");
                            pushHandler.openLive(contentId, siteid, title);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                // Only a title is read.
                if (url.startsWith("pushBrokeViewController")) {
                    String[] splitStr = url.split("params=");
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            String title = object.getString("title");
                            pushHandler.openBroke(title);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                // Only a title is read.
                if (url.startsWith("pushPoliticsViewController")) {
                    String[] splitStr = url.split("params=");
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            String title = object.getString("title");
                            pushHandler.openPolitics(title);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                // Only a title is read.
                if (url.startsWith("push2WeiViewController")) {
                    String[] splitStr = url.split("params=");
                    System.out.println("url is---" + splitStr);
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            String title = object.getString("title");
                            pushHandler.open2WeiView(title);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                // Reads both title and url.
                if (url.startsWith("pushLinkViewController")) {
                    String[] splitStr = url.split("params=");
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            String title = object.getString("title");
                            String linkUrl = object.getString("url");
                            pushHandler.openLink(title, linkUrl);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                // Reads title and an integer sharesiteid.
                if (url.startsWith("pushTvStreamController")) {
                    String[] splitStr = url.split("params=");
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            String title = object.getString("title");
                            int siteid = object.getInt("sharesiteid");
                            pushHandler.openTvStream(title, siteid);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                // siteid and contentid are read as strings here, unlike the live route.
                if (url.startsWith("pushPicDetailController")) {
                    String[] splitStr = url.split("params=");
                    if (splitStr.length == 2) {
                        try {
                            JSONObject object = new JSONObject(splitStr[1]);
                            String siteid = object.getString("siteid");
                            String contendid = object.getString("contentid");
                            pushHandler.openPicDetail(siteid, contendid);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }
                /**
                 * 签名接口
                 */
                if (url.startsWith("userGetEncryptInfo")) {
                    // Only pages judged an authorised site get signed account info; others get no
                    // answer, yet the route still returns true.
                    if (isSite) {
                        accountHandler.sendSignedAccountInfo("userGetEncryptInfo");
                    }
                    return true;

                }
            }
        }
        // Reached for non-cloudjs URLs, for an empty request after the scheme, for unknown route
        // names and for parameter routes whose value was missing.
        return false;
    }

    /**
     * Needs at least two pieces, as every caller checks first. Piece 0 is the route name and is
     * dropped; pieces 1 onward are joined with =, so [name, a, b, c] gives a=b=c. String.split
     * drops trailing empty pieces, so a value ending in = loses those signs.
     */
    private String joinParams(String[] splitStr) {
        String param;
        param = splitStr[1];
        for (int i = 0; i < splitStr.length; i++) {
            if (i > 1) {
                param += "=" + splitStr[i];
            }
        }
        return param;
    }

    /**
     * type is required and must be an integer; a missing title, content, image or url becomes an
     * empty string. The helper receives them in the order type, url, image, title, content.
     * Returns false for an empty param, unparseable JSON or a missing type.
     */
    private boolean share(String param) {
        try {
            if (!StringUtils.isEmpty(param)) {
                JSONObject object = new JSONObject(param);
                int type = object.getInt("type");
                String title = "";
                String content = "";
                String url = "";
                String image = "";
                if (object.has("title")) {
                    title = object.getString("title");
                }
                if (object.has("content")) {
                    content = object.getString("content");
                }
                if (object.has("image")) {
                    image = object.getString("image");
                }
                if (object.has("url")) {
                    url = object.getString("url");
                }
                shareHandler.share(type, url, image, title, content);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 处理打开外链
    private boolean openLink(String param) {
        if (!StringUtils.isEmpty(param)) {
            JSONObject object;
            try {
                object = new JSONObject(param);
                String url = object.getString("url");
                linkHandler.openLink(url);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 显示地图
     */
    private boolean showLocation(String param) {
        if (!StringUtils.isEmpty(param)) {
            JSONObject object;
            try {
                object = new JSONObject(param);
                double lon = object.getDouble("longitude");
                double lat = object.getDouble("latitude");
                String address = object.getString("address");
                locationHandler.showMap(lat, lon, address);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 选择图片
     */
    private boolean selectPhotos(String param) {
        if (!StringUtils.isEmpty(param)) {
            JSONObject object;
            try {
                object = new JSONObject(param);
                int max = object.getInt("max");
                photoHandler.selectPhotos(max);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 预览图片
     */
    private boolean previewPhotos(String param) {
        if (!StringUtils.isEmpty(param)) {
            JSONObject object;
            try {
                object = new JSONObject(param);
                JSONArray jsonArray = object.getJSONArray("imgs");
                ArrayList<String> urlList = new ArrayList<String>();
                int position = object.getInt("id");
                for (int i = 0; i < jsonArray.length(); i++) {
                    urlList.add(jsonArray.getString(i));
                }
                photoHandler.previewPhotos(urlList, position);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 查询转码进度
     */
    private boolean queryTransStatus(String param) {
        if (!StringUtils.isEmpty(param)) {
            JSONObject object;
            try {
                object = new JSONObject(param);
                String id = object.getString("id");
                transStatusHandler.queryStatus(id);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
