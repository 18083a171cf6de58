/*
 * Answers account requests that web pages send through the JavaScript bridge. Each reply reads the
 * saved account JSON from preferences. It wraps the account with the requesting method name in a
 * JsSdkEntity, serialises it, and posts it as message 200 on JsBridge.uiHandler, which hands it to
 * the page's mediaCloudCallback; a JsBridge must therefore be built before any reply is sent. A
 * login request with no saved account opens the login screen and waits for an EventBus login event
 * in afterLogin. Signed replies add a timestamp, a nonce and a signature made by signParams.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.os.Message;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.JsSdkAccountEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.utils.Sha1Utils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MD5;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Js登陆
 *
 */
public class JsAccountHandler {

    /**
     * Used to read preferences and splash config and to start the login screen.
     */
    private Activity activity;

    public JsAccountHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replies with avatar, id and nickname under the given method name. A missing, empty or
     * unparseable account_info leaves account null, so the page gets state false with no data
     * instead of an error.
     */
    public void sendAccountInfo(String methodName) {
        JsSdkEntity<JsSdkAccountEntity> jsEntity = new JsSdkEntity<JsSdkAccountEntity>();
        jsEntity.setMethod(methodName);
        AccountEntity account = null;
        try {
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(activity).getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsSdkAccountEntity accountEntity = new JsSdkAccountEntity();
        if (account != null) {
            accountEntity.setState(true);
            JsSdkAccountEntity.JSAccount jsAccount = new JsSdkAccountEntity.JSAccount();
            jsAccount.setAvatar(account.getThumb());
            jsAccount.setId(account.getMemberid());
            jsAccount.setNickname(account.getNickname());
            accountEntity.setData(jsAccount);
        } else {
            accountEntity.setState(false);
        }
        jsEntity.setData(accountEntity);
        try {
            String body = FastJsonTools.createJsonString(jsEntity);
            // what=200 is the bridge's code for delivering a JSON reply to the page; the bridge
            // also removes its upload progress bar when it handles this message.
            Message msg = JsBridge.uiHandler.obtainMessage();
            msg.what = 200;
            msg.obj = body;
            JsBridge.uiHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendUserInfo() {
        sendAccountInfo("userGetInfo");
    }


    /**
     * Replies at once under userLogin when an account is already saved; otherwise the reply waits
     * until afterLogin receives the login event.
     */
    public void login() {
        AccountEntity account = null;
        try {
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(activity).getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (account != null) {
            sendAccountInfo("userLogin");
        } else {
            // Unregistering first keeps repeated calls from registering this handler twice;
            // EventBus finds the subscriber method by the name afterLogin.
            de.greenrobot.event.EventBus.getDefault().unregister(JsAccountHandler.this);
            de.greenrobot.event.EventBus.getDefault().register(JsAccountHandler.this, "afterLogin", LoginAccountEntity.class);
            ActivityUtils.startLoginActivity(activity, LoginType.JSSDK);
        }
    }

    /**
     * EventBus calls this for any LoginAccountEntity event, but only JSSDK logins are answered,
     * and the answer is rebuilt from the saved account, not from the event. Unregistering after
     * every event means one login request handles at most one event.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.loginType == LoginType.JSSDK) {
            sendAccountInfo("userLogin");
        }
        de.greenrobot.event.EventBus.getDefault().unregister(JsAccountHandler.this);
    }

    /**
     * Works like sendAccountInfo, but the data holds the user id, a millisecond timestamp, a nonce
     * and a signature over those three values.
     */
    public void sendSignedAccountInfo(String methodName) {
        JsSdkEntity<JsSdkAccountEntity> jsEntity = new JsSdkEntity<JsSdkAccountEntity>();
        jsEntity.setMethod(methodName);
        AccountEntity account = null;
        try {
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(activity).getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsSdkAccountEntity accountEntity = new JsSdkAccountEntity();
        if (account != null) {
            accountEntity.setState(true);
            JsSdkAccountEntity.JSAccount jsAccount = new JsSdkAccountEntity.JSAccount();
            jsAccount.setUserid(account.getMemberid());
            long time = System.currentTimeMillis();
            jsAccount.setTimestamp(time + "");
            // The nonce is an integer from 0 to 9,999,999; a random value of 0.1234567 gives
            // 1234567.
            String nonce = (int) (Math.random() * 10000000) + "";
            jsAccount.setNonce(nonce);
            // The map repeats exactly the values put on jsAccount, so the signature covers what
            // the page receives.
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userid", account.getMemberid());
            paramsMap.put("timestamp", time + "");
            paramsMap.put("nonce", nonce);
            String result = signParams(paramsMap);
            jsAccount.setSignature(result);
            accountEntity.setData(jsAccount);

        } else {
            accountEntity.setState(false);
        }
        jsEntity.setData(accountEntity);
        try {
            String body = FastJsonTools.createJsonString(jsEntity);
            LogUtils.log("sha1", body);
            Message msg = JsBridge.uiHandler.obtainMessage();
            msg.what = 200;
            msg.obj = body;
            JsBridge.uiHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signature is MD5(SHA1(sorted query string) + secret). For example, userid 42, timestamp
     * 1000 and nonce 1234567 sort to nonce, timestamp, userid and are joined as
     * nonce=1234567&timestamp=1000&userid=42 before hashing.
     */
    public String signParams(HashMap<String, String> paramsMap) {
        // This default secret is used unless splash config lists an appkey whose index is 100; if
        // several do, the last one in the list wins.
        String secretKey = "YOUR_APP_SECRET";
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(activity);
        if (entity != null && entity.getConfig() != null && entity.getConfig().getAppkey() != null) {
            List<SplashStartEntity.Config.Appkey> list = entity.getConfig().getAppkey();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIndex() == 100) {
                    secretKey = list.get(i).getAppsecret();
                }
            }
        }

        //将参数按字典顺序排序
        Map<String, String> sortedParams = new LinkedHashMap<String, String>();
        // Keys sort in String natural order, and the LinkedHashMap keeps that order for the join
        // below.
        Object[] key_arr = paramsMap.keySet().toArray();
        Arrays.sort(key_arr);
        for (Object key : key_arr) {
            try {
                // Values are URL-encoded as UTF-8 before joining, so a space becomes +; if
                // encoding threw, that pair would be left out of the signed text.
                sortedParams.put(key.toString(), URLEncoder.encode(paramsMap.get(key).toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        //生成签名明文
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            //把字典排序后的每组key-value用&拼接起来
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        String sbStr = sb.toString();

        //签名明文做sha1运算
        String sb3 = Sha1Utils.sha1(sbStr);

        //拼接密钥
        sb3 = sb3 + secretKey;

        //MD5生成签名结果
        String sb5 = MD5.md5(sb3);

        return sb5;
    }

}
