/*
 * Links a social login (Sina Weibo, QQ or WeChat through ShareSDK) to an existing account by
 * having the user sign in with an account and password. initData looks up the ShareSDK Platform
 * named by the "platName" extra. afterViewInit shows that platform's stored nickname and avatar,
 * plus a badge for the platform. login checks the input, then calls ApiManager.bindSocialLogin
 * with a short platform key, the platform user id and the credentials. On success it saves the
 * returned info as JSON under "account_info", sets RESULT_OK and closes. platName must be
 * non-null, since several methods call equals on it.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 绑定第三方账号登录
 */
public class BoundLoginActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private CircleImageView leftIcon;// 绑定头像
    private CircleImageView leftSmallIcon;// 第三方登录图标
    private ImageView rightIcon;
    private TextView leftName;// 绑定昵称

    private Dialog progressDialog;
    /**
     * Read from the "platName" extra; must not be null, because getPlatformName and afterViewInit
     * call equals on it.
     */
    private String platName;// 第三方登录名
    /**
     * Resolved from platName in initData; its local db supplies the user id, nickname and avatar
     * used here.
     */
    private Platform platform;// 第三方登录

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.boundlogin_registbound:// 注册绑定
                // Closes without setting a result, so the caller receives no RESULT_OK from this
                // path.
                finishActi(this, 1);
                break;
            case R.id.boundlogin_forgetpassword:// 忘记密码
                // Started without a request code; this screen stays underneath and gets nothing
                // back.
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.boundlogin_login:// 登录
                login();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the ShareSDK platform name to the key sent to the server: SinaWeibo.NAME gives "sina",
     * QQ.NAME gives "qq" and Wechat.NAME gives "wechat". Any other name yields "", and login still
     * sends the request with that empty key.
     */
    private String getPlatformName() {
        String platformname = "";
        if (platName.equals(SinaWeibo.NAME)) {
            platformname = "sina";
        } else if (platName.equals(QQ.NAME)) {
            platformname = "qq";
        } else if (platName.equals(Wechat.NAME)) {
            platformname = "wechat";
        }
        return platformname;
    }

    /**
     * 登录
     */
    private void login() {
        final String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
        } else if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
        } else if ((!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account))
                || password.length() < 6) {// 用户名或密码不正确
            showToast(R.string.account_or_password_fail);
        } else {
            progressDialog.show();
            // The platform's user id is the social identity the server links to the given
            // credentials.
            ApiManager.getInstance().bindSocialLogin(this, getPlatformName(), platform.getDb().getUserId(), account, password, new AccountCallbacks.SocialLoginCallback() {

                @Override
                public void onFailure(String errorSr) {
                    progressDialog.dismiss();
                    showToast(errorSr);
                }

                @Override
                public void onSuccess(SocialLoginEntity entity) {
                    progressDialog.dismiss();
                    showToast(R.string.login_success);
                    // If building or saving the JSON throws, the error is only logged and the
                    // screen still reports success and closes.
                    try {
                        XmlUtils.getInstance(BoundLoginActivity.this).saveKey("account_info", FastJsonTools.createJsonString(entity.getInfo()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // RESULT_OK carries no data; the account details are only in the saved
                    // "account_info" entry.
                    setResult(RESULT_OK);
                    finishActi(BoundLoginActivity.this, 1);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundlogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        platform = ShareSDK.getPlatform(platName);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_account_login));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));

        leftIcon = (CircleImageView) findView(R.id.boundlogin_lefticon);
        // The border width is a dimension resource converted to whole pixels, which draws a white
        // ring around the social avatar.
        leftIcon.setBorderWidth((int) getResources().getDimension(R.dimen.DIMEN_12PX));
        leftIcon.setBorderColor(getResources().getColor(R.color.color_ffffff));
        leftName = (TextView) findView(R.id.boundlogin_leftname);

        rightIcon = (ImageView) findView(R.id.boundlogin_righticon);
        AppImageUtils.setAccountIcon(activity, rightIcon);

        loginButton = (Button) findView(R.id.boundlogin_login);
        findView(R.id.boundlogin_forgetpassword).setOnClickListener(this);
        findView(R.id.boundlogin_registbound).setOnClickListener(this);
        loginButton.setOnClickListener(this);

        accountInput = (EditText) findView(R.id.boundlogin_account);
        passwordInput = (EditText) findView(R.id.boundlogin_password);

        // Shows which platform the social account comes from; afterViewInit sets or hides it.
        leftSmallIcon = (CircleImageView) findView(R.id.boundlogin_leftsmallicon);
    }

    @Override
    protected void afterViewInit() {
        // Uses platform from initData and the views from initView, so both must have run first.
        leftName.setText(platform.getDb().getUserName());// 用户名
        imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon, ImageOptionsUtils.getHeadOptions());// 头像

        // 显示第三方登录标识图标
        if (platName.equals(SinaWeibo.NAME)) {// 新浪微博
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        } else if (platName.equals(QQ.NAME)) {// 腾讯QQ
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        } else if (platName.equals(Wechat.NAME)) {// 微信
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        } else {// 其他隐藏掉
            leftSmallIcon.setVisibility(View.GONE);
        }
    }
}
