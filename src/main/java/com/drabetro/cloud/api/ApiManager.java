package com.drabetro.cloud.api;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MD5;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * The CMS API. A request names its action as modules=section:n beside the common parameters,
 * a sign over them and the time; the answer is a BaseResultEntity whose data holds the section.
 */
public class ApiManager {

    public static final String API_URL = "http://m.api.portal.example/v2/";

    private static ApiManager instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    /** Reads one section of the answer's data. */
    private interface Section {
        String of(BaseResultEntity.CommonEntity data);
    }

    /** Takes the section parsed into the callback's entity. */
    private interface Result<T> {
        void deliver(T entity);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    private ApiManager() {
        client.setTimeout(15 * 1000);
    }

    /**
     * MD5 of the parameters sorted by name as k=v pairs joined with '&', followed by the time.
     */
    public static String createSign(Map<String, String> map, String time) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(map.get(key));
        }
        return MD5.md5(sb.append(time).toString());
    }

    private RequestParams createParams(String modules, String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("siteid", "10001");
        map.put("clientid", "1");
        map.put("ip", AppUtil.getLocalIP());
        map.put("system_name", "2.0.7");
        map.put("type", "android");
        map.put("modules", modules);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        String time = System.currentTimeMillis() + "";
        RequestParams params = new RequestParams(map);
        params.put("sign", createSign(map, time));
        params.put("time", time);
        return params;
    }

    private <T> RequestHandle get(Context context, RequestParams params, Section section, Class<T> cls,
                                  AccountCallbacks.BaseCallback callback, Result<T> result) {
        return client.get(context, API_URL, params, handler(section, cls, callback, result));
    }

    private <T> RequestHandle post(Context context, RequestParams params, Section section, Class<T> cls,
                                   AccountCallbacks.BaseCallback callback, Result<T> result) {
        return client.post(context, API_URL, params, handler(section, cls, callback, result));
    }

    private <T> TextHttpResponseHandler handler(final Section section, final Class<T> cls,
                                                final AccountCallbacks.BaseCallback callback, final Result<T> result) {
        return new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                T entity;
                try {
                    BaseResultEntity base = FastJsonTools.createJsonBean(responseString, BaseResultEntity.class);
                    if (base == null || !base.isState()) {
                        callback.onFailure(base == null || base.getError() == null ? AppConfig.DATA_ERR : base.getError());
                        return;
                    }
                    if (cls == BaseResultEntity.class) {
                        entity = cls.cast(base);
                    } else {
                        String text = base.getData() == null ? null : section.of(base.getData());
                        entity = text == null ? null : FastJsonTools.createJsonBean(text, cls);
                    }
                } catch (Exception e) {
                    callback.onFailure(AppConfig.DATA_ERR);
                    return;
                }
                result.deliver(entity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure(AppConfig.NET_ERR);
            }
        };
    }

    public RequestHandle requestStart(Context context, String cachetime, final AccountCallbacks.StartCallback callback) {
        return get(context, createParams(AppConfig.ACTION_START + ":1", "cachetime", cachetime),
                data -> data.getStart(), StartEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle requestIndicator(Context context, final AccountCallbacks.IndicatorCallback callback) {
        return get(context, createParams("grouplist:1"),
                data -> data.getGrouplist(), IndicatorEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle requestInviteSetting(Context context, final AccountCallbacks.InviteSettingCallback callback) {
        return get(context, createParams("setting:1"),
                data -> data.getSetting(), InviteSettingEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle uploadLocation(Context context, String province, String city, String district, String lng,
                                        String lat, final AccountCallbacks.BaseResultCallback callback) {
        return post(context, createParams("lbs:1", "province", province, "city", city, "district", district,
                "lng", lng, "lat", lat), null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    /**
     * Counts a launch poster: shown (true) or opened (false).
     */
    public RequestHandle requestPosterStat(Context context, int posterId, boolean shown,
                                           final AccountCallbacks.BaseResultCallback callback) {
        return post(context, createParams("stat:1", "posterid", posterId + "", "action", shown ? "show" : "click"),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    // ---- invite ----

    /** Whether this member (else this device) may still enter an invite code; if not, error is the inviter. */
    public RequestHandle checkInviteState(Context context, String memberId, String deviceId,
                                          final AccountCallbacks.InviteActivityListener callback) {
        return get(context, createParams("incheck:1", "memberid", memberId, "deviceid", deviceId),
                data -> data.getIncheck(), InputInviteEntity.class, callback, callback::onSuccess);
    }

    /** Enters the invite code of another member; membername is the inviter once accepted. */
    public RequestHandle submitInviteCode(Context context, String code, String userId, String userName, String ip,
                                          String deviceId, final AccountCallbacks.InputInviteListener callback) {
        return post(context, createParams("incode:1", "code", code, "memberid", userId, "nickname", userName,
                "ip", ip, "deviceid", deviceId), data -> data.getIncode(), InputInviteEntity.class, callback,
                callback::onSuccess);
    }

    /** One page of the member's invite records, newest first. */
    public RequestHandle getInviteCodes(Context context, String userId, String page, String pageSize,
                                        final AccountCallbacks.InviteCodeListener callback) {
        return get(context, createParams("mycode:1", "memberid", userId, "page", page, "pagesize", pageSize),
                data -> data.getMycode(), InviteCodeEntity.class, callback, callback::onSuccess);
    }

    /** The member's own invite code (issued on first request) and its share details. */
    public RequestHandle getMyInvite(Context context, String userId, String userName,
                                     final AccountCallbacks.MyInviteCallback callback) {
        return get(context, createParams("mycode:2", "memberid", userId, "nickname", userName),
                data -> data.getMycode(), MyInviteEntity.class, callback, callback::onSuccess);
    }

    // ---- account ----

    /** Logs in with a mobile number or email and the password; answers the account. */
    public RequestHandle login(Context context, String account, String password,
                               final AccountCallbacks.LoginCallback callback) {
        return post(context, createParams("cloudlogin:1", "account", account, "password", password),
                data -> data.getCloudlogin(), AccountEntity.class, callback, callback::onSuccess);
    }

    /** Logs in with a signed-in third-party user; bind false when no account here is bound to it yet. */
    public RequestHandle socialLogin(Context context, String platform, String userId, String nickname, String thumb,
                                     final AccountCallbacks.SocialLoginCallback callback) {
        return post(context, createParams("sociallogin:1", "platform", platform, "userid", userId,
                "nickname", nickname, "thumb", thumb),
                data -> data.getSociallogin(), SocialLoginEntity.class, callback, callback::onSuccess);
    }

    /** Binds a third-party user to the account of account and password, and logs in. */
    public RequestHandle bindSocialLogin(Context context, String platform, String userId, String account, String password,
                                         final AccountCallbacks.SocialLoginCallback callback) {
        return post(context, createParams("bindlogin:1", "platform", platform, "userid", userId,
                "account", account, "password", password),
                data -> data.getBindlogin(), SocialLoginEntity.class, callback, callback::onSuccess);
    }

    /** Asks for a registration code sent to mobile. */
    public RequestHandle requestVerificationCode(Context context, String mobile,
                                                 final AccountCallbacks.VerificationCodeCallback callback) {
        return post(context, createParams("captcha:1", "mobile", mobile),
                data -> data.getCaptcha(), VerificationCodeEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle register(Context context, String mobile, String password, String code,
                                  final AccountCallbacks.RegisterCallback callback) {
        return post(context, createParams("regist:1", "mobile", mobile, "password", password, "code", code),
                data -> data.getRegist(), AccountEntity.class, callback, callback::onSuccess);
    }

    /** Starts a password recovery: a code goes to the account (mobile or email); type says which. */
    public RequestHandle findPassword(Context context, String account,
                                      final AccountCallbacks.FindPasswordCallback callback) {
        return post(context, createParams("resetpw:1", "account", account),
                data -> data.getResetpw(), FindPasswordEntity.class, callback, callback::onSuccess);
    }

    /** Sends the recovery code of account again. */
    public RequestHandle getVerificationCode(Context context, String account,
                                             final AccountCallbacks.VerificationCodeCallback callback) {
        return post(context, createParams("resendsms:1", "account", account),
                data -> data.getResendsms(), VerificationCodeEntity.class, callback, callback::onSuccess);
    }

    /** Checks the recovery code; a right one lets resetPassword set a new password. */
    public RequestHandle checkVerificationCode(Context context, String account, String code,
                                               final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("validsms:1", "account", account, "code", code),
                data -> data.getValidsms(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle resetPassword(Context context, String account, String password,
                                       final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("newpw:1", "account", account, "password", password),
                data -> data.getNewpw(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** Sends a code to email; confirmBindEmail with it binds the email. */
    public RequestHandle bindEmail(Context context, String memberId, String email,
                                   final AccountCallbacks.FindPasswordCallback callback) {
        return post(context, createParams("bindemail:1", "memberid", memberId, "email", email),
                data -> data.getBindemail(), FindPasswordEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle confirmBindEmail(Context context, String memberId, String email, String code,
                                          final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("bindregist:1", "memberid", memberId, "account", email, "code", code),
                data -> data.getBindregist(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** Sends a code to mobile; bindMobile with it binds the number. */
    public RequestHandle getBindMobileCode(Context context, String memberId, String mobile,
                                           final AccountCallbacks.FindPasswordCallback callback) {
        return post(context, createParams("bindsms:1", "memberid", memberId, "mobile", mobile),
                data -> data.getBindsms(), FindPasswordEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle bindMobile(Context context, String memberId, String mobile, String code,
                                    final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("bindmobile:1", "memberid", memberId, "mobile", mobile, "code", code),
                data -> data.getBindmobile(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** The member's profile (info) and whether it has a password of its own (bind). */
    public RequestHandle getAccountInfo(Context context, String memberId,
                                        final AccountCallbacks.SocialLoginCallback callback) {
        return get(context, createParams("getmember:1", "memberid", memberId),
                data -> data.getGetmember(), SocialLoginEntity.class, callback, callback::onSuccess);
    }

    /**
     * Changes one profile field: nickname, gender, address, birthday ("YYYY-MM-DD") or area
     * ("province-city-county").
     */
    public RequestHandle updateMemberInfo(Context context, String memberId, String field, String value,
                                          final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("editbasic:1", "memberid", memberId, "field", field, "value", value),
                data -> data.getEditbasic(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle editPassword(Context context, String memberId, String oldPassword, String password,
                                      final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("editpw:1", "memberid", memberId, "oldpassword", oldPassword,
                "password", password),
                data -> data.getEditpw(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle logout(Context context, String memberId, final AccountCallbacks.BaseMemberCallback callback) {
        return post(context, createParams("loginout:1", "memberid", memberId),
                data -> data.getLoginout(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** Earns the member the points of action (e.g. SYS_LOGIN). */
    public RequestHandle addIntegarl(Context context, String memberId, String action,
                                     final AccountCallbacks.BaseResultCallback callback) {
        return post(context, createParams("integral:1", "memberid", memberId, "action", action),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }
}
