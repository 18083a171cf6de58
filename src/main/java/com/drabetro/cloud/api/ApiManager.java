/*
 * Builds signed requests to the content server and turns its JSON answers into entities handed to
 * callbacks. Each public call follows one path: createParams merges the common pairs with the
 * call's own pairs and signs them, get or post sends them through the one shared client, and
 * handler parses the envelope. A lambda then picks the data section and a Result, usually
 * callback::onSuccess, takes the parsed entity, while any failure goes to the callback's
 * onFailure. The singleton owns the client, so its settings apply to every call. Where one call
 * needs another first, the method comments say so.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.entities.NewItem;
import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MD5;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.CitynameList;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultMyQuestionDataEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.ConsultTwoDepartmentDetailEntity;
import com.drabetro.cloud.entities.DeptTypeEntity;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.GoodDetailEntityData;
import com.drabetro.cloud.entities.GovermentHallEntity;
import com.drabetro.cloud.entities.GovermentInteractEntityData;
import com.drabetro.cloud.entities.GovermentMenuEntityList;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.entities.IntegarlMallIndexEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.MyBuDingEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMoreitemEntyty;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformEntity;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.PlatformNewsEntity;
import com.drabetro.cloud.entities.PlatformQADetailEntity;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BlackholeHttpResponseHandler;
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

    /**
     * Every get and post goes here; only queryTransStatus and the statistics-address calls use
     * other addresses.
     */
    public static final String API_URL = "http://m.api.portal.example/v2/";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ApiManager instance;
    /**
     * One client for all requests, so the timeout set in the constructor holds for each of them.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    /** Reads one section of the answer's data. */
    private interface Section {
        /**
         * Called only after the envelope's state is true and its data is non-null. Returning null
         * makes the callback receive a null entity. Calls that want the whole BaseResultEntity
         * pass null here, because handler never calls it for that class.
         */
        String of(BaseResultEntity.CommonEntity data);
    }

    /** Takes the section parsed into the callback's entity. */
    private interface Result<T> {
        /**
         * Lets each call route the parsed entity to its own callback method, or adapt it first as
         * getConsultDepartments does. The entity may be null.
         */
        void deliver(T entity);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    private ApiManager() {
        // 15 * 1000 milliseconds, so 15 seconds, on the shared client.
        client.setTimeout(15 * 1000);
    }

    /**
     * MD5 of the parameters sorted by name as k=v pairs joined with '&', followed by the time.
     */
    public static String createSign(Map<String, String> map, String time) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Sorting the keys makes the signed text independent of the HashMap's iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended as they are, without URL encoding, so the signed text holds the
            // raw strings.
            sb.append(key).append('=').append(map.get(key));
        }
        // The time follows the last value with no '&'. For {b=2, a=1} and time "100", the hashed
        // text is "a=1&b=2100". An empty map hashes the time alone.
        return MD5.md5(sb.append(time).toString());
    }

    /**
     * Builds the params for one call: the common pairs, then keyValues read as key, value, key,
     * value, and finally sign and time.
     */
    private RequestParams createParams(String modules, String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Common pairs go in first, so a call pair with the same key replaces them, such as siteid
        // in loadGalleryDetail or ip in submitInviteCode. The sign then covers the replacing
        // value.
        map.put("siteid", "10001");
        map.put("clientid", "1");
        map.put("ip", AppUtil.getLocalIP());
        map.put("system_name", "2.0.7");
        map.put("type", "android");
        map.put("modules", modules);
        // The test i + 1 < length drops a trailing key that has no value. A null value becomes the
        // empty string, so null and "" are sent the same way.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        // Milliseconds since the epoch as decimal text. The same string is signed and sent, so
        // both must come from this one read.
        String time = System.currentTimeMillis() + "";
        RequestParams params = new RequestParams(map);
        // sign and time are put after createSign has run over map, so neither is part of the
        // signed text.
        params.put("sign", createSign(map, time));
        params.put("time", time);
        return params;
    }

    private <T> RequestHandle get(Context context, RequestParams params, Section section, Class<T> cls,
                                  AccountCallbacks.BaseCallback callback, Result<T> result) {
        // GET, with the params in the query string; the returned handle can cancel the request.
        return client.get(context, API_URL, params, handler(section, cls, callback, result));
    }

    private <T> RequestHandle post(Context context, RequestParams params, Section section, Class<T> cls,
                                   AccountCallbacks.BaseCallback callback, Result<T> result) {
        // POST, with the same params sent as a form body.
        return client.post(context, API_URL, params, handler(section, cls, callback, result));
    }

    /**
     * Builds the response handler that every call uses; the body is decoded as UTF-8 text before
     * parsing.
     */
    private <T> TextHttpResponseHandler handler(final Section section, final Class<T> cls,
                                                final AccountCallbacks.BaseCallback callback, final Result<T> result) {
        return new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                T entity;
                try {
                    // Parses the envelope first; only a true state lets the section be read.
                    BaseResultEntity base = FastJsonTools.createJsonBean(responseString, BaseResultEntity.class);
                    if (base == null || !base.isState()) {
                        // A missing envelope or a false state fails with the server's error text
                        // if it sent any, else with DATA_ERR.
                        callback.onFailure(base == null || base.getError() == null ? AppConfig.DATA_ERR : base.getError());
                        return;
                    }
                    if (cls == BaseResultEntity.class) {
                        // For BaseResultEntity the envelope itself is the result, so the section
                        // is never called and may be null.
                        entity = cls.cast(base);
                    } else {
                        // A missing data object or section leaves the entity null, and it is still
                        // delivered as a success, so callbacks must accept null.
                        String text = base.getData() == null ? null : section.of(base.getData());
                        entity = text == null ? null : FastJsonTools.createJsonBean(text, cls);
                    }
                } catch (Exception e) {
                    // Any parse error, or an exception thrown by the section lambda, becomes
                    // DATA_ERR.
                    callback.onFailure(AppConfig.DATA_ERR);
                    return;
                }
                // Delivery sits outside the try, so an exception from the callback's own onSuccess
                // is not reported back to it as DATA_ERR.
                result.deliver(entity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport error or non-success HTTP status ends here as NET_ERR; the status
                // and body are not passed on.
                callback.onFailure(AppConfig.NET_ERR);
            }
        };
    }

    public RequestHandle requestStart(Context context, String cachetime, final AccountCallbacks.StartCallback callback) {
        // The module name comes from AppConfig.ACTION_START, and a null cachetime is sent empty.
        return get(context, createParams(AppConfig.ACTION_START + ":1", "cachetime", cachetime),
                data -> data.getStart(), StartEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle requestIndicator(Context context, final AccountCallbacks.IndicatorCallback callback) {
        // Sends only the common pairs; the grouplist section is parsed as IndicatorEntity.
        return get(context, createParams("grouplist:1"),
                data -> data.getGrouplist(), IndicatorEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle requestInviteSetting(Context context, final AccountCallbacks.InviteSettingCallback callback) {
        // Only the common pairs; the setting section becomes an InviteSettingEntity.
        return get(context, createParams("setting:1"),
                data -> data.getSetting(), InviteSettingEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle uploadLocation(Context context, String province, String city, String district, String lng,
                                        String lat, final AccountCallbacks.BaseResultCallback callback) {
        // The coordinates go as the strings given. The callback gets the whole envelope, so the
        // null section is never read.
        return post(context, createParams("lbs:1", "province", province, "city", city, "district", district,
                "lng", lng, "lat", lat), null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    /**
     * Counts a launch poster: shown (true) or opened (false).
     */
    public RequestHandle requestPosterStat(Context context, int posterId, boolean shown,
                                           final AccountCallbacks.BaseResultCallback callback) {
        // posterId + "" gives its decimal text, so 42 becomes "42", and shown picks "show" or
        // "click".
        return post(context, createParams("stat:1", "posterid", posterId + "", "action", shown ? "show" : "click"),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    // ---- invite ----

    /** Whether this member (else this device) may still enter an invite code; if not, error is the inviter. */
    public RequestHandle checkInviteState(Context context, String memberId, String deviceId,
                                          final AccountCallbacks.InviteActivityListener callback) {
        // GET with both ids; either one left null goes out as an empty value.
        return get(context, createParams("incheck:1", "memberid", memberId, "deviceid", deviceId),
                data -> data.getIncheck(), InputInviteEntity.class, callback, callback::onSuccess);
    }

    /** Enters the invite code of another member; membername is the inviter once accepted. */
    public RequestHandle submitInviteCode(Context context, String code, String userId, String userName, String ip,
                                          String deviceId, final AccountCallbacks.InputInviteListener callback) {
        // The ip argument replaces the common ip pair, because call pairs are put after the common
        // ones. A null ip therefore sends an empty ip.
        return post(context, createParams("incode:1", "code", code, "memberid", userId, "nickname", userName,
                "ip", ip, "deviceid", deviceId), data -> data.getIncode(), InputInviteEntity.class, callback,
                callback::onSuccess);
    }

    /** One page of the member's invite records, newest first. */
    public RequestHandle getInviteCodes(Context context, String userId, String page, String pageSize,
                                        final AccountCallbacks.InviteCodeListener callback) {
        // Page and page size are already text here, unlike the int pages elsewhere. mycode:1 and
        // the mycode:2 of getMyInvite read the same section but parse it into different entities,
        // so its shape depends on n.
        return get(context, createParams("mycode:1", "memberid", userId, "page", page, "pagesize", pageSize),
                data -> data.getMycode(), InviteCodeEntity.class, callback, callback::onSuccess);
    }

    /** The member's own invite code (issued on first request) and its share details. */
    public RequestHandle getMyInvite(Context context, String userId, String userName,
                                     final AccountCallbacks.MyInviteCallback callback) {
        // Parsed as MyInviteEntity from the mycode section that getInviteCodes also reads.
        return get(context, createParams("mycode:2", "memberid", userId, "nickname", userName),
                data -> data.getMycode(), MyInviteEntity.class, callback, callback::onSuccess);
    }

    // ---- account ----

    /** Logs in with a mobile number or email and the password; answers the account. */
    public RequestHandle login(Context context, String account, String password,
                               final AccountCallbacks.LoginCallback callback) {
        // POST, so the account and password travel in the body; the cloudlogin section becomes the
        // AccountEntity.
        return post(context, createParams("cloudlogin:1", "account", account, "password", password),
                data -> data.getCloudlogin(), AccountEntity.class, callback, callback::onSuccess);
    }

    /** Logs in with a signed-in third-party user; bind false when no account here is bound to it yet. */
    public RequestHandle socialLogin(Context context, String platform, String userId, String nickname, String thumb,
                                     final AccountCallbacks.SocialLoginCallback callback) {
        // The four user fields go as given, null ones as empty values. When the answer's bind is
        // false, bindSocialLogin is the next step.
        return post(context, createParams("sociallogin:1", "platform", platform, "userid", userId,
                "nickname", nickname, "thumb", thumb),
                data -> data.getSociallogin(), SocialLoginEntity.class, callback, callback::onSuccess);
    }

    /** Binds a third-party user to the account of account and password, and logs in. */
    public RequestHandle bindSocialLogin(Context context, String platform, String userId, String account, String password,
                                         final AccountCallbacks.SocialLoginCallback callback) {
        // Answers the same SocialLoginEntity as socialLogin, read from the bindlogin section
        // instead.
        return post(context, createParams("bindlogin:1", "platform", platform, "userid", userId,
                "account", account, "password", password),
                data -> data.getBindlogin(), SocialLoginEntity.class, callback, callback::onSuccess);
    }

    /** Asks for a registration code sent to mobile. */
    public RequestHandle requestVerificationCode(Context context, String mobile,
                                                 final AccountCallbacks.VerificationCodeCallback callback) {
        // First step of registration; the code sent to the number is then passed to register.
        return post(context, createParams("captcha:1", "mobile", mobile),
                data -> data.getCaptcha(), VerificationCodeEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle register(Context context, String mobile, String password, String code,
                                  final AccountCallbacks.RegisterCallback callback) {
        // code is the one that requestVerificationCode had sent. The new account comes back as an
        // AccountEntity, as from login.
        return post(context, createParams("regist:1", "mobile", mobile, "password", password, "code", code),
                data -> data.getRegist(), AccountEntity.class, callback, callback::onSuccess);
    }

    /** Starts a password recovery: a code goes to the account (mobile or email); type says which. */
    public RequestHandle findPassword(Context context, String account,
                                      final AccountCallbacks.FindPasswordCallback callback) {
        // First step of recovery. getVerificationCode resends the code, checkVerificationCode
        // checks it and resetPassword finishes.
        return post(context, createParams("resetpw:1", "account", account),
                data -> data.getResetpw(), FindPasswordEntity.class, callback, callback::onSuccess);
    }

    /** Sends the recovery code of account again. */
    public RequestHandle getVerificationCode(Context context, String account,
                                             final AccountCallbacks.VerificationCodeCallback callback) {
        // Uses its own resendsms module, though it shares VerificationCodeEntity with
        // requestVerificationCode.
        return post(context, createParams("resendsms:1", "account", account),
                data -> data.getResendsms(), VerificationCodeEntity.class, callback, callback::onSuccess);
    }

    /** Checks the recovery code; a right one lets resetPassword set a new password. */
    public RequestHandle checkVerificationCode(Context context, String account, String code,
                                               final AccountCallbacks.BaseMemberCallback callback) {
        // The answer is a BaseMemberEntity from the validsms section.
        return post(context, createParams("validsms:1", "account", account, "code", code),
                data -> data.getValidsms(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle resetPassword(Context context, String account, String password,
                                       final AccountCallbacks.BaseMemberCallback callback) {
        // Call only after checkVerificationCode succeeded for the same account; no code is sent
        // with this request.
        return post(context, createParams("newpw:1", "account", account, "password", password),
                data -> data.getNewpw(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** Sends a code to email; confirmBindEmail with it binds the email. */
    public RequestHandle bindEmail(Context context, String memberId, String email,
                                   final AccountCallbacks.FindPasswordCallback callback) {
        // Reuses FindPasswordEntity, the shape that findPassword answers.
        return post(context, createParams("bindemail:1", "memberid", memberId, "email", email),
                data -> data.getBindemail(), FindPasswordEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle confirmBindEmail(Context context, String memberId, String email, String code,
                                          final AccountCallbacks.BaseMemberCallback callback) {
        // The email goes under the key account, not email as in bindEmail.
        return post(context, createParams("bindregist:1", "memberid", memberId, "account", email, "code", code),
                data -> data.getBindregist(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** Sends a code to mobile; bindMobile with it binds the number. */
    public RequestHandle getBindMobileCode(Context context, String memberId, String mobile,
                                           final AccountCallbacks.FindPasswordCallback callback) {
        // Shares FindPasswordEntity with findPassword and bindEmail.
        return post(context, createParams("bindsms:1", "memberid", memberId, "mobile", mobile),
                data -> data.getBindsms(), FindPasswordEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle bindMobile(Context context, String memberId, String mobile, String code,
                                    final AccountCallbacks.BaseMemberCallback callback) {
        // code is the one that getBindMobileCode sent to the same mobile.
        return post(context, createParams("bindmobile:1", "memberid", memberId, "mobile", mobile, "code", code),
                data -> data.getBindmobile(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** The member's profile (info) and whether it has a password of its own (bind). */
    public RequestHandle getAccountInfo(Context context, String memberId,
                                        final AccountCallbacks.SocialLoginCallback callback) {
        // GET that reuses SocialLoginEntity, the shape the login calls answer, read from
        // getmember.
        return get(context, createParams("getmember:1", "memberid", memberId),
                data -> data.getGetmember(), SocialLoginEntity.class, callback, callback::onSuccess);
    }

    /**
     * Changes one profile field: nickname, gender, address, birthday ("YYYY-MM-DD") or area
     * ("province-city-county").
     */
    public RequestHandle updateMemberInfo(Context context, String memberId, String field, String value,
                                          final AccountCallbacks.BaseMemberCallback callback) {
        // One field per call. Both field and value are plain text, so the caller must build the
        // date and area formats given above.
        return post(context, createParams("editbasic:1", "memberid", memberId, "field", field, "value", value),
                data -> data.getEditbasic(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle editPassword(Context context, String memberId, String oldPassword, String password,
                                      final AccountCallbacks.BaseMemberCallback callback) {
        // The old password and the new one are sent together; the answer is a BaseMemberEntity.
        return post(context, createParams("editpw:1", "memberid", memberId, "oldpassword", oldPassword,
                "password", password),
                data -> data.getEditpw(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle logout(Context context, String memberId, final AccountCallbacks.BaseMemberCallback callback) {
        // POST with only the member id.
        return post(context, createParams("loginout:1", "memberid", memberId),
                data -> data.getLoginout(), BaseMemberEntity.class, callback, callback::onSuccess);
    }

    /** Earns the member the points of action (e.g. SYS_LOGIN). */
    public RequestHandle addIntegarl(Context context, String memberId, String action,
                                     final AccountCallbacks.BaseResultCallback callback) {
        // Shares the module text integral:1 with getMemberCredits, but this POST carries an action
        // and hands the callback the whole envelope.
        return post(context, createParams("integral:1", "memberid", memberId, "action", action),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    // ---- platform ----

    /** One page of the platform feed; the first page also holds the recommended accounts and questions. */
    public RequestHandle requestPlatformList(Context context, String memberId, int page, int pageSize,
                                             final AccountCallbacks.PlatformListCallback callback) {
        // page and pageSize are ints sent as decimal text, so 1 and 20 go as "1" and "20". All
        // platform:n calls read the platform section.
        return get(context, createParams("platform:1", "memberid", memberId, "page", page + "", "pagesize", pageSize + ""),
                data -> data.getPlatform(), PlatformEntity.class, callback, callback::onSuccess);
    }

    /** An account's home: the account (followed by memberId or not), services, categories and first articles. */
    public RequestHandle getPlatformMain(Context context, String memberId, int page, int pageSize, String accountId,
                                         String categoryId, final AccountCallbacks.PlatformRefreshCallback callback) {
        // Reads the same platform section, parsed this time as PlatformMainEntity; the shape
        // depends on n.
        return get(context, createParams("platform:2", "memberid", memberId, "page", page + "", "pagesize", pageSize + "",
                "accountid", accountId, "categoryid", categoryId),
                data -> data.getPlatform(), PlatformMainEntity.class, callback, callback::onSuccess);
    }

    /** One page of an account's articles, of one category (all when categoryId is empty). */
    public RequestHandle requestPlatformContents(Context context, String accountId, String categoryId, int page,
                                                 int pageSize, final AccountCallbacks.PlatformCallback callback) {
        // A null categoryId goes out empty, which the comment above says means all categories.
        return get(context, createParams("platform:3", "accountid", accountId, "categoryid", categoryId,
                "page", page + "", "pagesize", pageSize + ""),
                data -> data.getPlatform(), PlatformEntity.class, callback, callback::onSuccess);
    }

    /** An account's article; counts a read. */
    public RequestHandle requestPlatformNews(Context context, String memberId, String contentId,
                                             final AccountCallbacks.PlatformNewsCallback callback) {
        // Parsed as PlatformNewsEntity from the platform section.
        return get(context, createParams("platform:4", "memberid", memberId, "contentid", contentId),
                data -> data.getPlatform(), PlatformNewsEntity.class, callback, callback::onSuccess);
    }

    /** Praises an article; data "1". */
    public RequestHandle praisePlatformNews(Context context, String memberId, String contentId,
                                           final AccountCallbacks.PlatformPraiseCallback callback) {
        // PlatformCommon carries the bare data value of the answer.
        return post(context, createParams("platform:5", "memberid", memberId, "contentid", contentId),
                data -> data.getPlatform(), PlatformCommon.class, callback, callback::onSuccess);
    }

    /** Counts a share of an article; data "1". */
    public RequestHandle sharePlatformNews(Context context, String memberId, String contentId,
                                           final AccountCallbacks.ContentShareCallback callback) {
        // Same module family and answer shape as the praise call, with n set to 6.
        return post(context, createParams("platform:6", "memberid", memberId, "contentid", contentId),
                data -> data.getPlatform(), PlatformCommon.class, callback, callback::onSuccess);
    }

    /** The types of accounts. */
    public RequestHandle requestPlatformTypes(Context context, final AccountCallbacks.PlatformTypeListCallback callback) {
        // Only the common pairs.
        return get(context, createParams("platform:7"),
                data -> data.getPlatform(), PlatformTypeListEntity.class, callback, callback::onSuccess);
    }

    /** One page of the accounts of a type, or of those whose name or description holds keyword. */
    public RequestHandle requestPlatforms(Context context, String memberId, String typeId, String keyword, int page,
                                          int pageSize, final AccountCallbacks.PlatformSearchCallback callback) {
        // typeId and keyword may both be null, and each then goes out empty.
        return get(context, createParams("platform:8", "memberid", memberId, "typeid", typeId, "keyword", keyword,
                "page", page + "", "pagesize", pageSize + ""),
                data -> data.getPlatform(), PlatformListEntity.class, callback, callback::onSuccess);
    }

    /** Follows an account; data "1" when newly followed, "0" when followed already. */
    public RequestHandle attentionPlatform(Context context, String memberId, String accountId,
                                           final AccountCallbacks.AttentionCallback callback) {
        // The answer's data tells a new follow from a repeated one, so following twice is not a
        // failure.
        return post(context, createParams("myfollow:1", "memberid", memberId, "accountid", accountId),
                data -> data.getMyfollow(), PlatformCommon.class, callback, callback::onSuccess);
    }

    /** Stops following an account; data "1" when it was followed. */
    public RequestHandle cancelAttentionPlatform(Context context, String memberId, String accountId,
                                                 final AccountCallbacks.CancelAttentionCallback callback) {
        // myfollow:1, :2 and :3 share the myfollow section.
        return post(context, createParams("myfollow:2", "memberid", memberId, "accountid", accountId),
                data -> data.getMyfollow(), PlatformCommon.class, callback, callback::onSuccess);
    }

    /** The accounts memberId follows, each with its latest article and the articles not read since. */
    public RequestHandle requestMySubscription(Context context, String memberId,
                                               final AccountCallbacks.PlatformSearchCallback callback) {
        // Answers a PlatformListEntity, the shape that requestPlatforms uses.
        return get(context, createParams("myfollow:3", "memberid", memberId),
                data -> data.getMyfollow(), PlatformListEntity.class, callback, callback::onSuccess);
    }

    /**
     * Asks an account a question (parentId empty) or follows up one's own question; info is a JSON
     * list of the uploaded pictures ({id, url}). data is the new question's id.
     */
    public RequestHandle submitPlatformQa(Context context, String memberId, String accountId, String question,
                                          String info, String parentId, final AccountCallbacks.QaSubmitCallback callback) {
        // A null parentId sends the same empty value as an empty one, so both ask a new question.
        // info must already be JSON text.
        return post(context, createParams("faq:1", "memberid", memberId, "accountid", accountId, "question", question,
                "info", info, "parentid", parentId),
                data -> data.getFaq(), PlatformCommon.class, callback, callback::onSuccess);
    }

    /**
     * One page of questions, newest first: of one account (with the account) or of all; only
     * memberId's when mine; faqId's first when given.
     */
    public RequestHandle requestPlatformQaList(Context context, String memberId, String accountId, String faqId,
                                              boolean mine, int page, int pageSize,
                                              final AccountCallbacks.PlatformAskBarCallback callback) {
        // mine is sent as "1" or "0", and null ids go out empty.
        return get(context, createParams("faq:2", "memberid", memberId, "accountid", accountId, "faqid", faqId,
                "mine", mine ? "1" : "0", "page", page + "", "pagesize", pageSize + ""),
                data -> data.getFaq(), PlatformAskBarEntity.class, callback, callback::onSuccess);
    }

    /** A question with its follow-ups. */
    public RequestHandle requestPlatformQaDetail(Context context, String faqId,
                                                final AccountCallbacks.PlatformQADetailCallback callback) {
        // GET of faqdetail:1 with only the question id.
        return get(context, createParams("faqdetail:1", "faqid", faqId),
                data -> data.getFaqdetail(), PlatformQADetailEntity.class, callback, callback::onSuccess);
    }

    // ---- weibo and wechat ----

    /** One page of Weibo posts, of one Weibo account when weiboId is given. */
    public RequestHandle requestWeiboList(Context context, String weiboId, int page,
                                          final AccountCallbacks.TwoWeiCallback callback) {
        // A null weiboId sends an empty one, which gives the posts of all accounts.
        return get(context, createParams("wb:1", "weiboid", weiboId, "page", page + ""),
                data -> data.getWb(), TwoWeiEntity.class, callback, callback::onSuccess);
    }

    /** The address of a Weibo post's video. */
    public RequestHandle requestWeiboVideo(Context context, String contentId, final AccountCallbacks.VideoUrlCallback callback) {
        // The video address comes from the wb section as a WeiboVideoEntity.
        return get(context, createParams("wb:2", "contentid", contentId),
                data -> data.getWb(), WeiboVideoEntity.class, callback, callback::onSuccess);
    }

    /**
     * One page of WeChat accounts with their articles: of one account when wechatId is given, or
     * just the account of one article (with its content) when contentId is.
     */
    public RequestHandle requestWeChatList(Context context, String wechatId, String contentId, int page,
                                           final AccountCallbacks.TwoWeiCallback callback) {
        // Both filters are always sent, null ones empty. The wx and wb calls parse into the same
        // TwoWeiEntity.
        return get(context, createParams("wx:1", "wechatid", wechatId, "contentid", contentId, "page", page + ""),
                data -> data.getWx(), TwoWeiEntity.class, callback, callback::onSuccess);
    }

    // ---- government ----

    public RequestHandle requestGovernmentMenu(Context context, final AccountCallbacks.GovernmentMenuCallback callback) {
        // Only the common pairs; government:1, :2 and :3 share the government section.
        return get(context, createParams("government:1"),
                data -> data.getGovernment(), GovermentMenuEntityList.class, callback, callback::onSuccess);
    }

    /** One page of the hall's news, of one column when columnId is given. */
    public RequestHandle requestGovernmentHall(Context context, String columnId, int page,
                                               final AccountCallbacks.GovernmentHallCallback callback) {
        // A null columnId goes out empty, so the news of all columns is listed.
        return get(context, createParams("government:2", "columnid", columnId, "page", page + ""),
                data -> data.getGovernment(), GovermentHallEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle requestGovernmentInteract(Context context, final AccountCallbacks.GovernmentInteractCallback callback) {
        // Parsed as GovermentInteractEntityData.
        return get(context, createParams("government:3"),
                data -> data.getGovernment(), GovermentInteractEntityData.class, callback, callback::onSuccess);
    }

    // ---- my page and personal channel ----

    /** The service groups of the more-services screen, each with its services. */
    public RequestHandle requestServiceList(Context context, final AccountCallbacks.ServiceListCallback callback) {
        // Only the common pairs; the mysubscribe section becomes a PersonalMoreitemEntyty.
        return get(context, createParams("mysubscribe:2"),
                data -> data.getMysubscribe(), PersonalMoreitemEntyty.class, callback, callback::onSuccess);
    }

    /** One page of a personal channel's news, with all its services and the row of the service bar. */
    public RequestHandle requestPersonal(Context context, int menuId, int page, int pageSize,
                                         final AccountCallbacks.PersonalCallback callback) {
        // menuId is an int sent as decimal text, like the paging values.
        return get(context, createParams("mysubscribe:1", "menuid", menuId + "", "page", page + "",
                "pagesize", pageSize + ""),
                data -> data.getMysubscribe(), PersonalEntity.class, callback, callback::onSuccess);
    }

    /** Sends the user's feedback (memberId empty when logged out); the server keeps it. */
    public RequestHandle sendFeedback(Context context, String memberId, String content, String contact,
                                      final AccountCallbacks.BaseResultCallback callback) {
        // The module comes from AppConfig.ACTION_FEEDBACK. A null memberId goes out empty, which
        // is the logged-out case.
        return post(context, createParams(AppConfig.ACTION_FEEDBACK + ":1", "memberid", memberId, "content", content,
                "contact", contact), null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    // ---- broke / consult ----

    /** The reports page's settings (hotline, banner, about); type 1 is the reports. */
    public RequestHandle requestBrokeSetting(Context context, int type, final AccountCallbacks.BrokeSettingCallback callback) {
        // type is sent as its decimal text.
        return get(context, createParams("broke:1", "type", type + ""),
                data -> data.getBroke(), NewsBrokeSettingItem.class, callback, callback::onSuccess);
    }

    /** One page of the published reports, top ones first, then newest. */
    public RequestHandle requestBrokeList(Context context, int page, int pageSize, final AccountCallbacks.BrokeListCallback callback) {
        // Paging only; broke:2 and broke:3 answer the same NewsBrokeItemEntity shape.
        return get(context, createParams("broke:2", "page", page + "", "pagesize", pageSize + ""),
                data -> data.getBroke(), NewsBrokeItemEntity.class, callback, callback::onSuccess);
    }

    /** One page of a member's own reports, those still being checked too. */
    public RequestHandle getNewsBrokeList(Context context, int page, int pageSize, String memberId,
                                         final AccountCallbacks.BrokeListCallback callback) {
        // memberid follows the paging pairs; their order does not affect the sign, because
        // createSign sorts the keys.
        return get(context, createParams("broke:3", "page", page + "", "pagesize", pageSize + "", "memberid", memberId),
                data -> data.getBroke(), NewsBrokeItemEntity.class, callback, callback::onSuccess);
    }

    /** A report's detail; counts a view. */
    public RequestHandle getNewsBrokeDetail(Context context, String contentId, final AccountCallbacks.NewBrokeDetailCallback callback) {
        // The report comes back as a NewBrokeDetailItem.
        return get(context, createParams("broke:4", "contentid", contentId),
                data -> data.getBroke(), NewBrokeDetailItem.class, callback, callback::onSuccess);
    }

    /** Publishes a report; images and video are the uploaded files' urls, comma-separated. */
    public RequestHandle publishBroke(Context context, String memberId, String catId, String title, String content,
                                      String phone, String location, String images, String video,
                                      final AccountCallbacks.BrokePublishCallback callback) {
        // images and video must already be uploaded and joined with commas; this call sends only
        // their addresses.
        return post(context, createParams("broke:5", "memberid", memberId, "catid", catId, "title", title,
                "content", content, "phone", phone, "location", location, "images", images, "video", video),
                data -> data.getBroke(), BrokePublish.class, callback, callback::onSuccess);
    }

    /** The transcoding state of an uploaded file (its id), asked of the upload server. */
    public RequestHandle queryTransStatus(Context context, String id, final AccountCallbacks.UploadQueryCallback callback) {
        // Goes to the upload server instead of API_URL, so it calls client.get and handler
        // directly. It still uses the same signed params and the same answer handling, reading the
        // transcode section.
        return client.get(context, "http://m.api.newsapp.example/v2/upload", createParams("transcode:1", "id", id),
                handler(data -> data.getTranscode(), UploadQueryEntity.class, callback, callback::onSuccess));
    }

    /** Likes a report; answers it with the new count. */
    public RequestHandle diggBroke(Context context, String contentId, final AccountCallbacks.NewBrokeDetailCallback callback) {
        // POST to broke:6. The report comes back as a NewBrokeDetailItem, the shape that
        // getNewsBrokeDetail uses.
        return post(context, createParams("broke:6", "contentid", contentId),
                data -> data.getBroke(), NewBrokeDetailItem.class, callback, callback::onSuccess);
    }

    /** The report categories. */
    public RequestHandle requestBrokeMenu(Context context, final AccountCallbacks.BrokeMenuCallback callback) {
        // Only the common pairs.
        return get(context, createParams("broke:7"),
                data -> data.getBroke(), BrokeMenuEntity.class, callback, callback::onSuccess);
    }

    /** The consult page's settings. */
    public RequestHandle getBrokeSetting(Context context, final AccountCallbacks.BrokeSettingCallback callback) {
        // Reads the consult section, and parses it like requestBrokeSetting into
        // NewsBrokeSettingItem.
        return get(context, createParams("consult:1"),
                data -> data.getConsult(), NewsBrokeSettingItem.class, callback, callback::onSuccess);
    }

    /** One page of the consult questions (in data); type 1 is all of them. */
    public RequestHandle getConsultList(Context context, int page, int pageSize, int type,
                                       final AccountCallbacks.BrokeListCallback callback) {
        // Shares the NewsBrokeItemEntity shape with the report lists; type is sent as text.
        return get(context, createParams("consult:2", "page", page + "", "pagesize", pageSize + "", "type", type + ""),
                data -> data.getConsult(), NewsBrokeItemEntity.class, callback, callback::onSuccess);
    }

    /** The questions whose title, text or department holds the keyword. */
    public RequestHandle searchConsult(Context context, String keyword, final AccountCallbacks.BrokeListCallback callback) {
        // No paging pairs, so the whole match list comes in one answer.
        return get(context, createParams("consult:3", "keyword", keyword),
                data -> data.getConsult(), NewsBrokeItemEntity.class, callback, callback::onSuccess);
    }

    /** A question's detail; counts a view. */
    public RequestHandle getConsultDetail(Context context, String contentId, final AccountCallbacks.ConsultDetailCallback callback) {
        // Parsed as ConsultDetailEntity from the consult section.
        return get(context, createParams("consult:4", "contentid", contentId),
                data -> data.getConsult(), ConsultDetailEntity.class, callback, callback::onSuccess);
    }

    /** The consult configuration (comment_time: days after which an unrated reply counts as satisfying). */
    public RequestHandle getConsultStartData(Context context, final AccountCallbacks.ConsultStartDataCallback callback) {
        // Only the common pairs.
        return get(context, createParams("consult:5"),
                data -> data.getConsult(), ConsultStartDataEntity.class, callback, callback::onSuccess);
    }

    /** The departments a question can be put to. */
    public RequestHandle getConsultDepartments(Context context, final AccountCallbacks.DeptTypeListCallback callback) {
        // The section is parsed as the list wrapper, and the lambda unwraps it, so the callback
        // gets the list itself, or null when the section was missing.
        return get(context, createParams("consult:6"),
                data -> data.getConsult(), DeptTypeEntity.DeptTypeList.class, callback,
                list -> callback.onSuccess(list == null ? null : list.getList()));
    }

    /** Asks a question of a department. */
    public RequestHandle askConsult(Context context, String memberId, String groupId, String title, String content,
                                    final AccountCallbacks.BrokePublishCallback callback) {
        // Answers BrokePublish, like publishBroke.
        return post(context, createParams("consult:7", "memberid", memberId, "groupid", groupId, "title", title,
                "content", content), data -> data.getConsult(), BrokePublish.class, callback, callback::onSuccess);
    }

    /** One page of the questions a member asked, newest first. */
    public RequestHandle getConsultMyQuestions(Context context, String memberId, int page, int pageSize,
                                               final AccountCallbacks.ConsultMyQuestionCallback callback) {
        // Paging values are ints sent as text.
        return get(context, createParams("consult:8", "memberid", memberId, "page", page + "", "pagesize", pageSize + ""),
                data -> data.getConsult(), ConsultMyQuestionDataEntity.class, callback, callback::onSuccess);
    }

    /** The departments ranked by their reply rate (in data). */
    public RequestHandle getConsultRank(Context context, final AccountCallbacks.BrokeListCallback callback) {
        // Uses the NewsBrokeItemEntity shape again; the ranking sits in its data.
        return get(context, createParams("consult:9"),
                data -> data.getConsult(), NewsBrokeItemEntity.class, callback, callback::onSuccess);
    }

    /** A department with the questions put to it. */
    public RequestHandle getConsultDepartmentDetail(Context context, String groupId,
                                                    final AccountCallbacks.ConsultTwoDepartmentDetailCallback callback) {
        // groupId is the same id that askConsult sends.
        return get(context, createParams("consult:10", "groupid", groupId),
                data -> data.getConsult(), ConsultTwoDepartmentDetailEntity.class, callback, callback::onSuccess);
    }

    /** The asker rates a reply (each 1 best to 3 worst); answers the question as it now is. */
    public RequestHandle rateConsultReply(Context context, String memberId, String contentId, String replyId, int rate1,
                                          int rate2, int rate3, final AccountCallbacks.ConsultDetailCallback callback) {
        // The three ratings are ints sent as text. Nothing here checks the 1 to 3 range, so values
        // go out as given.
        return post(context, createParams("consult:11", "memberid", memberId, "contentid", contentId, "replyid", replyId,
                "rate1", rate1 + "", "rate2", rate2 + "", "rate3", rate3 + ""),
                data -> data.getConsult(), ConsultDetailEntity.class, callback, callback::onSuccess);
    }

    // ---- services, mall, weather ----

    /** The services page: recommended services and the service groups. */
    public RequestHandle getServiceRecommend(Context context, final AccountCallbacks.ServiceLoadCallback callback) {
        // Only the common pairs; the service section becomes a ServiceRecommendEntity.
        return get(context, createParams("service:1"),
                data -> data.getService(), ServiceRecommendEntity.class, callback, callback::onSuccess);
    }

    /** The member's points (credits); answered by the points section of the account. */
    public RequestHandle getMemberCredits(Context context, String memberId,
                                          final AccountCallbacks.GoodDetailCallback callback) {
        // GET of integral:1 with only the member. The integral section is parsed as
        // GoodDetailEntityData, the shape that getGoodDetail uses.
        return get(context, createParams("integral:1", "memberid", memberId),
                data -> data.getIntegral(), GoodDetailEntityData.class, callback, callback::onSuccess);
    }

    /** The points mall home: setting, banners, time-limited goods, modules and the member's points. */
    public RequestHandle getIntegarlMallIndex(Context context, String memberId,
                                              final AccountCallbacks.IntegarlMallCallback callback) {
        // The index section becomes an IntegarlMallIndexEntity.
        return get(context, createParams("index:1", "memberid", memberId),
                data -> data.getIndex(), IntegarlMallIndexEntity.class, callback, callback::onSuccess);
    }

    public RequestHandle getGoodDetail(Context context, String goodsId, final AccountCallbacks.GoodDetailCallback callback) {
        // The key is goods_id, with an underscore, as in exchangeGood.
        return get(context, createParams("detail:1", "goods_id", goodsId),
                data -> data.getDetail(), GoodDetailEntityData.class, callback, callback::onSuccess);
    }

    /** Exchanges a goods for the member's points and sends it to name, phone and address. */
    public RequestHandle exchangeGood(Context context, String bindId, String goodId, String name, String phone,
                                      String address, int islimit, final AccountCallbacks.ExchangeCallback callback) {
        // bindId goes under memberid, and islimit is an int sent as text. The whole envelope is
        // the answer.
        return post(context, createParams("addorder:1", "memberid", bindId, "goods_id", goodId, "name", name,
                "phone", phone, "address", address, "islimit", islimit + ""),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    /** One page of the member's exchanges, newest first. */
    public RequestHandle getExchangeRecords(Context context, String bindId, int page, int pageSize,
                                           final AccountCallbacks.ExchangeRecordCallback callback) {
        // bindId goes under memberid, as in the other mall calls.
        return get(context, createParams("record:1", "memberid", bindId, "page", page + "", "pagesize", pageSize + ""),
                data -> data.getRecord(), ExchangeRecordGoodListEntity.class, callback, callback::onSuccess);
    }

    /** The HTML detail of a mall banner. */
    public RequestHandle getIntegarlAdvDetail(Context context, String flashId, final AccountCallbacks.DetailCallback callback) {
        // The banner id goes under flash_id.
        return get(context, createParams("advdetail:1", "flash_id", flashId),
                data -> data.getAdvdetail(), IntegarlAdvDetailEntityData.class, callback, callback::onSuccess);
    }

    /** The member's points, what today's sign-in gave and the earning rules. */
    public RequestHandle getMyBuDing(Context context, String bindId, final AccountCallbacks.MyBuDingCallback callback) {
        // GET of sign:1; signBuDing's sign:2 does the signing in.
        return get(context, createParams("sign:1", "memberid", bindId),
                data -> data.getSign(), MyBuDingEntity.class, callback, callback::onSuccess);
    }

    /** Today's sign-in; data.sign is the message to show. */
    public RequestHandle signBuDing(Context context, String bindId, final AccountCallbacks.BaseResultCallback callback) {
        // The callback gets the envelope, whose data holds the message described above.
        return post(context, createParams("sign:2", "memberid", bindId),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    /** The weather of cityCode, else of the city nearest to coordinate ("lat:lng"). */
    public RequestHandle getWeather(Context context, String cityCode, String coordinate,
                                    final AccountCallbacks.WeatherCallback callback) {
        // Both keys are always sent, so a missing cityCode reaches the server as an empty citycode
        // next to the coordinate.
        return get(context, createParams(AppConfig.ACTION_WEATHER + ":1", "citycode", cityCode, "coordinate", coordinate),
                data -> data.getWeather(), WeatherEntity.class, callback, callback::onSuccess);
    }

    /** The cities that have weather, grouped by the first letter of their pinyin. */
    public RequestHandle requestCityList(Context context, final AccountCallbacks.CityCallback callback) {
        // The module comes from AppConfig.ACTION_CITY; the weathercity section becomes a
        // CityEntity.
        return get(context, createParams(AppConfig.ACTION_CITY + ":1"),
                data -> data.getWeathercity(), CityEntity.class, callback, callback::onSuccess);
    }

    /** The area at longitude and latitude and the areas near it. */
    public RequestHandle requestLocalCity(Context context, final AccountCallbacks.CitynameListCallback callback,
                                          String longitude, String latitude) {
        // Takes the callback before the coordinates, unlike the other methods; longitude goes as
        // lng and latitude as lat.
        return get(context, createParams("arealist:1", "lng", longitude, "lat", latitude),
                data -> data.getArealist(), CitynameList.class, callback, callback::onSuccess);
    }

    // ---- media, live, TV ----

    /** A gallery's images, texts and counts; the server counts the view. */
    public RequestHandle loadGalleryDetail(Context context, String contentId, String siteId,
                                           final AccountCallbacks.GalleryCallback callback) {
        // siteId replaces the common siteid, because call pairs are put later. A null siteId
        // therefore sends an empty one instead of the common value.
        return get(context, createParams("gallery:1", "contentid", contentId, "siteid", siteId),
                data -> data.getGallery(), GalleryDeailEntity.class, callback, callback::onSuccess);
    }

    /** Likes a gallery; callback may be null. */
    public RequestHandle digg(Context context, String contentId, AccountCallbacks.PraiseCallback callback) {
        // A null callback becomes a no-op lambda, so handler can call onFailure without a check.
        final AccountCallbacks.PraiseCallback done = callback != null ? callback : message -> { };
        return post(context, createParams("gallery:2", "contentid", contentId),
                null, BaseResultEntity.class, done, result -> { });
    }

    /** Opens a content's statistics address (its stat_url), as a page view. */
    public RequestHandle requestStatUrl(Context context, AccountCallbacks.BaseResultCallback callback, String statUrl) {
        // statUrl is the whole address, with no params or sign, and the black-hole handler
        // discards whatever comes back.
        return client.get(context, statUrl, new BlackholeHttpResponseHandler());
    }

    public RequestHandle reportStatUrl(Context context, AccountCallbacks.BaseResultCallback callback, String statUrl) {
        // Sends the same request as requestStatUrl.
        return requestStatUrl(context, callback, statUrl);
    }

    /** Counts a like, share or comment (AppConfig.TJs) of a content; callback may be null. */
    public RequestHandle postStatistics(Context context, AccountCallbacks.BaseResultCallback callback, String contentId,
                                        String type) {
        // A null callback is replaced by one that does nothing, so both its onFailure and the
        // done::onSuccess result stay callable.
        final AccountCallbacks.BaseResultCallback done = callback != null ? callback : new AccountCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(BaseResultEntity result) {
            }
        };
        // type is one of the AppConfig TJ values, sent as text; the answer is the whole envelope.
        return post(context, createParams("stat:2", "contentid", contentId, "type", type),
                null, BaseResultEntity.class, done, done::onSuccess);
    }

    public RequestHandle reportStatistics(Context context, AccountCallbacks.BaseResultCallback callback, String contentId,
                                          String type) {
        // Sends the same request as postStatistics, and callback may be null here as well.
        return postStatistics(context, callback, contentId, type);
    }

    /** An audio item's detail: its audio address (audio), title, description page and album links. */
    public RequestHandle requestAudioDetail(Context context, String contentId, String siteId,
                                            final AccountCallbacks.NewsCallback callback) {
        // The audio section is parsed into NewsDetailEntity, the shape the content calls use.
        return get(context, createParams("audio:1", "contentid", contentId, "siteid", siteId),
                data -> data.getAudio(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** The detail of the next item the audio player goes on to. */
    public RequestHandle requestNewsDetail(Context context, String contentId, String siteId,
                                           final AccountCallbacks.NewsCallback callback) {
        // Sends audio:1 through requestAudioDetail; its name does not pick a different module.
        return requestAudioDetail(context, contentId, siteId, callback);
    }

    /** A live event: status (1 not started, 2 paused, 3 live, 4 ended, 5 replay), streams and counts. */
    public RequestHandle getLiveDetail(Context context, String contentId, String siteId,
                                       final AccountCallbacks.LiveDetailCallback callback) {
        // Overloaded by callback type: a LiveDetailCallback selects this live:1 call, and a
        // NewsCallback selects the content:4 one below.
        return get(context, createParams("live:1", "contentid", contentId, "siteid", siteId),
                data -> data.getLive(), LiveDetailItem.class, callback, callback::onSuccess);
    }

    /** One page of a live event's posts (tab 0) or chat comments (tab 1), with the counts. */
    public RequestHandle getLiveContent(Context context, int liveId, String contentId, String siteId, int tab, int page,
                                        final AccountCallbacks.LiveContentCallback callback) {
        // liveId, tab and page are ints sent as decimal text; tab 0 or 1 picks the list.
        return get(context, createParams("live:2", "liveid", liveId + "", "contentid", contentId, "siteid", siteId,
                "tab", tab + "", "page", page + ""),
                data -> data.getLive(), LiveContentEntity.class, callback, callback::onSuccess);
    }

    /** Writes to a live event's chat, or (rtype "post"/"comment" and rid) replies to a post or comment. */
    public RequestHandle replyLive(Context context, int liveId, String siteId, String memberId, String nickname,
                                   String rtype, int rid, String content, final AccountCallbacks.LiveResultCallback callback) {
        // rid is always sent, as text, even for a plain chat message; the answer is the whole
        // envelope.
        return post(context, createParams("live:3", "liveid", liveId + "", "siteid", siteId, "memberid", memberId,
                "nickname", nickname, "rtype", rtype, "rid", rid + "", "content", content),
                null, BaseResultEntity.class, callback, callback::onSuccess);
    }

    /** Likes a post of a live event; the answer holds the statistics address of the like. */
    public RequestHandle likeLivePost(Context context, String siteId, String contentId, int liveId, String memberId,
                                      int commentId, final AccountCallbacks.LiveCommentCallback callback) {
        // The live section is parsed as LiveCommonEntity, as in reportShare.
        return post(context, createParams("live:4", "siteid", siteId, "contentid", contentId, "liveid", liveId + "",
                "memberid", memberId, "commentid", commentId + ""),
                data -> data.getLive(), LiveCommonEntity.class, callback, callback::onSuccess);
    }

    /** Counts a share of a live event; the answer holds the statistics address of the share. */
    public RequestHandle reportShare(Context context, String contentId, boolean isLive, String liveId, String siteId,
                                     final AccountCallbacks.LiveCommentCallback callback) {
        // isLive becomes "1" or "0". liveId is a String here, unlike the int that the other live
        // calls take.
        return post(context, createParams("live:5", "contentid", contentId, "islive", isLive ? "1" : "0",
                "liveid", liveId, "siteid", siteId),
                data -> data.getLive(), LiveCommonEntity.class, callback, callback::onSuccess);
    }

    /** The contents related to a live event. */
    public RequestHandle getLiveRelated(Context context, int liveId, String siteId,
                                        final AccountCallbacks.NewsItemCallback callback) {
        // Parsed as NewsItemEntity from the live section.
        return get(context, createParams("live:6", "liveid", liveId + "", "siteid", siteId),
                data -> data.getLive(), NewsItemEntity.class, callback, callback::onSuccess);
    }

    /** The media tab of a menu: its slides and its parts. */
    public RequestHandle getReadmeData(Context context, int menuId, final AccountCallbacks.ReadmeLoadCallback callback) {
        // menuId is an int sent as text; media:1 and media:2 share the media section.
        return get(context, createParams("media:1", "menuid", menuId + ""),
                data -> data.getMedia(), ReadmeEntity.class, callback, callback::onSuccess);
    }

    /** One page of a media part's news. */
    public RequestHandle requestReadmeNews(Context context, String moduleMenuId, String contentId, int page,
                                           final AccountCallbacks.ReadmeNewsCallback callback) {
        // moduleMenuId is already text and goes out as menuid.
        return get(context, createParams("media:2", "menuid", moduleMenuId, "contentid", contentId, "page", page + ""),
                data -> data.getMedia(), ReadmeNewsItemEntity.class, callback, callback::onSuccess);
    }

    /** The TV (appid 209) or radio (213) channels of a menu, each with what it plays now. */
    public RequestHandle getTvLives(Context context, int menuId, int appId, final AccountCallbacks.TvLivesCallback callback) {
        // appId is sent as its decimal text.
        return get(context, createParams("tvlive:1", "menuid", menuId + "", "appid", appId + ""),
                data -> data.getTvlive(), TvLivesEntity.class, callback, callback::onSuccess);
    }

    /** A channel's schedule: the programmes around now and the days. */
    public RequestHandle getTvProgram(Context context, int channelId, final AccountCallbacks.StatisticsCallback callback) {
        // The channel goes under the key id, and the answer reaches a StatisticsCallback as a
        // TvLivesDetailEntity.
        return get(context, createParams("tvlive:2", "id", channelId + ""),
                data -> data.getTvlive(), TvLivesDetailEntity.class, callback, callback::onSuccess);
    }

    /** A special topic: its slides, its parts with their items and what a share sends. */
    public RequestHandle getSpecialDetail(Context context, String contentId, String siteId,
                                          final AccountCallbacks.SpecialItemListCallback callback) {
        // siteId replaces the common siteid, as in the other content calls.
        return get(context, createParams("special:1", "contentid", contentId, "siteid", siteId),
                data -> data.getSpecial(), SpecialItemListEntity.class, callback, callback::onSuccess);
    }

    // ---- channels ----

    /**
     * One page of a channel's news: list (NewsItemEntity) and, on page 1, the slides; city, when
     * given, keeps the local news of that city.
     */
    public RequestHandle getMenuContentList(Context context, int menuId, int page, int pageSize, String city,
                                            final AccountCallbacks.MenuListCallback callback) {
        // A null city goes out empty, which is the not-given case above.
        return get(context, createParams("contentlist:1", "menuid", menuId + "", "page", page + "",
                "pagesize", pageSize + "", "city", city),
                data -> data.getContentlist(), com.drabetro.cloud.entities.MenuListEntity.class, callback,
                callback::onSuccess);
    }

    // ---- news detail ----

    /** An article's detail (content:1). */
    public RequestHandle loadArticle(Context context, String contentId, String siteId,
                                     final AccountCallbacks.NewsCallback callback) {
        // content:1 to content:6 all read the content section into NewsDetailEntity; only n and
        // the pairs differ.
        return get(context, createParams("content:1", "contentid", contentId, "siteid", siteId),
                data -> data.getContent(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** A video's detail (content:2). */
    public RequestHandle loadVideo(Context context, String contentId, String siteId,
                                   final AccountCallbacks.NewsCallback callback) {
        // The same pairs as loadArticle, with n set to 2.
        return get(context, createParams("content:2", "contentid", contentId, "siteid", siteId),
                data -> data.getContent(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** The detail of a content of any kind, the item's appid telling which (content:3). */
    public RequestHandle loadNewsDetail(Context context, String contentId, String siteId, NewItem item,
                                        final AccountCallbacks.NewsCallback callback) {
        // A null item sends an empty appid; otherwise item.getAppid() + "" gives its text.
        return get(context, createParams("content:3", "contentid", contentId, "siteid", siteId,
                "appid", item == null ? "" : item.getAppid() + ""),
                data -> data.getContent(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** A link's detail: the page's url and share data (content:4). */
    public RequestHandle getLiveDetail(Context context, String contentId, String siteId,
                                       final AccountCallbacks.NewsCallback callback) {
        // This is the NewsCallback overload of getLiveDetail.
        return get(context, createParams("content:4", "contentid", contentId, "siteid", siteId),
                data -> data.getContent(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** A special topic's page as a link detail, for the member (content:5). */
    public RequestHandle getVoteDetail(Context context, String contentId, String siteId, String memberId,
                                       final AccountCallbacks.NewsCallback callback) {
        // memberId is sent along with the content and site ids.
        return get(context, createParams("content:5", "contentid", contentId, "siteid", siteId, "memberid", memberId),
                data -> data.getContent(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** A live's page as a link detail (content:6). */
    public RequestHandle getVideoDetail(Context context, String contentId,
                                        final AccountCallbacks.NewsCallback callback) {
        // Only the content id is sent, so the common siteid is not replaced.
        return get(context, createParams("content:6", "contentid", contentId),
                data -> data.getContent(), NewsDetailEntity.class, callback, callback::onSuccess);
    }

    /** The contents recommended under a content (related:1). */
    public RequestHandle loadRecommend(Context context, String contentId, int appId,
                                       final AccountCallbacks.RecommendNewsItemCallback callback) {
        // related:1 to related:3 read the related section, each into its own entity; appId is sent
        // as text.
        return get(context, createParams("related:1", "contentid", contentId, "appid", appId + ""),
                data -> data.getRelated(), RecommendNewsItemEntity.class, callback, callback::onSuccess);
    }

    /** The ad shown under a content (related:2); its list is null when there is none. */
    public RequestHandle loadDetailAd(Context context, String contentId, int appId,
                                      final AccountCallbacks.DetailAdCallback callback) {
        // Parsed as DetailAdEntity from the related section.
        return get(context, createParams("related:2", "contentid", contentId, "appid", appId + ""),
                data -> data.getRelated(), DetailAdEntity.class, callback, callback::onSuccess);
    }

    /** The ads of an uploaded video: before it and while it is paused (related:3). */
    public RequestHandle loadVideoAd(Context context, final AccountCallbacks.AdCallback callback) {
        // No pairs of its own.
        return get(context, createParams("related:3"),
                data -> data.getRelated(), AdEntity.class, callback, callback::onSuccess);
    }

    /** Likes a content (digg:1); the server counts one like per call. */
    public RequestHandle praise(Context context, String contentId, final AccountCallbacks.PraiseCallback callback) {
        return post(context, createParams("digg:1", "contentid", contentId),
                null, BaseResultEntity.class, callback, result -> { });
    }

    /** Opens a content's statistics address, as a page view; callback may be null. */
    public RequestHandle recordStat(Context context, AccountCallbacks.BaseResultCallback callback, String statUrl) {
        // Overloaded by arity: three arguments open a statistics address, and four post a counted
        // action.
        return requestStatUrl(context, callback, statUrl);
    }

    /** Counts a like, share or comment (AppConfig.TJs) of a content; callback may be null. */
    public RequestHandle recordStat(Context context, AccountCallbacks.BaseResultCallback callback, String contentId,
                                    String type) {
        // Sends the same request as postStatistics, where a null callback is replaced.
        return postStatistics(context, callback, contentId, type);
    }

    public RequestHandle sendStatistics(Context context, AccountCallbacks.BaseResultCallback callback, String contentId,
                                        String type) {
        // A third name for postStatistics, which sends the same signed stat:2 request.
        return postStatistics(context, callback, contentId, type);
    }
}
