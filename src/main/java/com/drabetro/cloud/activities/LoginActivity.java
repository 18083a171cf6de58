/*
 * Runs the login choices and reports exactly one outcome. A tap either starts LoginCloudActivity
 * for a result or calls thirdLogin, which asks ShareSDK for the platform's user. ShareSDK answers
 * through onComplete, onError or onCancel, and onComplete passes the platform user to
 * ApiManager.socialLogin. Every success ends in loginSuccess, either directly or through
 * onActivityResult once LoginCloudActivity or BoundLoginActivity returns RESULT_OK. The
 * resultPosted flag lets only one LoginAccountEntity go out per screen, whether from a success or
 * from backing out.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 登录：the login hub. Account and password through LoginCloudActivity; WeChat, QQ and Weibo
 * through ShareSDK, then BoundLoginActivity when that user is bound to no account yet. The result
 * goes to the asking screen as LoginAccountEntity(loginType, isSuccess) on EventBus.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    /**
     * This is the extra key of the LoginType the asker passes in; the same value travels back
     * inside the posted event.
     */
    public static final String LOGIN_TYPE = "loginType";
    /**
     * These request codes are told apart only in onActivityResult, and RESULT_OK from either leads
     * to the same success path.
     */
    private static final int REQUEST_CLOUD = 100;
    private static final int REQUEST_BOUND = 101;

    private LoginType loginType;
    private Dialog progressDialog;
    /**
     * Set by the first postResult, so a later back press or a second success posts nothing more.
     */
    private boolean resultPosted;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginType = (LoginType) getIntent().getSerializableExtra(LOGIN_TYPE);
        // A start without the extra is treated as a plain LoginType.LOGIN.
        if (loginType == null) {
            loginType = LoginType.LOGIN;
        }
        // One dialog serves every third-party attempt: it is shown in thirdLogin and dismissed on
        // every callback path.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.login_title);
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        ((TextView) findView(R.id.login_cloud)).setText(AccountStringUtils.getCloudAccountOther(this, R.string.use_account_login));
        findView(R.id.login_cloud).setOnClickListener(this);
        findView(R.id.login_weixin).setOnClickListener(this);
        findView(R.id.login_qq).setOnClickListener(this);
        findView(R.id.login_weibo).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On this screen the title's right slot holds the back icon. It takes the same path as
            // the system back key, so a failed result is posted.
            case R.id.tx_indicatorright:
                onBackPressed();
                break;
            case R.id.login_cloud:
                // Only RESULT_OK from that screen finishes this one; cancelling there comes back
                // to the choices.
                startActivityForResult(new Intent(this, LoginCloudActivity.class), REQUEST_CLOUD);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.login_weixin:
                thirdLogin(Wechat.NAME);
                break;
            case R.id.login_qq:
                thirdLogin(QQ.NAME);
                break;
            case R.id.login_weibo:
                thirdLogin(SinaWeibo.NAME);
                break;
            default:
                break;
        }
    }

    /** Signs in on the platform; the answer comes to onComplete, onError or onCancel. */
    private void thirdLogin(String platName) {
        Platform platform = ShareSDK.getPlatform(platName);
        // A platform that is already authorised is cleared first, so each tap signs in afresh
        // instead of reusing the stored account.
        if (platform.isValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        progressDialog.show();
        platform.showUser(null);
    }

    /** The server's key of a ShareSDK platform. */
    private static String platformKey(String platName) {
        // Any name other than Weibo or QQ maps to "wechat"; for example, Wechat.NAME gives
        // "wechat".
        if (SinaWeibo.NAME.equals(platName)) {
            return "sina";
        } else if (QQ.NAME.equals(platName)) {
            return "qq";
        }
        return "wechat";
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
        // The dialog, the toasts and the request are all handled on the UI thread, whatever thread
        // the platform answers on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformDb db = platform.getDb();
                // The server gets the platform key plus the user id, name and icon that the
                // platform's PlatformDb holds.
                ApiManager.getInstance().socialLogin(LoginActivity.this, platformKey(platform.getName()), db.getUserId(),
                        db.getUserName(), db.getUserIcon(), new AccountCallbacks.SocialLoginCallback() {
                            @Override
                            public void onSuccess(SocialLoginEntity entity) {
                                progressDialog.dismiss();
                                // Login succeeds here only when the server says the platform user
                                // is bound and sends the account. That account is saved as JSON
                                // under account_info before success is reported.
                                if (entity != null && entity.isBind() && entity.getInfo() != null) {
                                    XmlUtils.getInstance(LoginActivity.this).saveKey("account_info",
                                            FastJsonTools.createJsonString(entity.getInfo()));
                                    loginSuccess();
                                } else {
                                    // Not bound yet: log in to an account here to bind it.
                                    Intent intent = new Intent(LoginActivity.this, BoundLoginActivity.class);
                                    // The platform name goes along so the binding screen knows
                                    // which platform user to attach.
                                    intent.putExtra("platName", platform.getName());
                                    startActivityForResult(intent, REQUEST_BOUND);
                                    AnimationUtil.setAcitiityAnimation(LoginActivity.this, 0);
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                // A failed request only shows the message; the user stays here and
                                // can choose again.
                                progressDialog.dismiss();
                                showToast(message);
                            }
                        });
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors and cancels only close the dialog and show a toast. No result is posted,
                // so the user can still try another way.
                progressDialog.dismiss();
                showToast(R.string.third_login_fail);
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(R.string.third_login_cancel);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled bind, leaves this screen open and posts
        // nothing.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CLOUD || requestCode == REQUEST_BOUND)) {
            loginSuccess();
        }
    }

    private void loginSuccess() {
        // The event is posted before finishing; setResult also serves callers that started this
        // screen for a result.
        postResult(true);
        setResult(RESULT_OK);
        finishActi(this, 1);
    }

    /** Closing without a login tells the asking screen the login failed. */
    @Override
    public void onBackPressed() {
        postResult(false);
        finishActi(this, 1);
    }

    private void postResult(boolean success) {
        if (!resultPosted) {
            resultPosted = true;
            // The event carries the asker's loginType, so the screen that asked can tell its own
            // login apart from others.
            EventBus.getDefault().post(new LoginAccountEntity(loginType, success));
        }
    }
}
