/*
 * Signs the user in to the cloud account with a mobile number or email and a password, and also
 * opens the password recovery and registration screens. initView wires the views to onClick, which
 * dispatches on the view id, and initData creates the progress dialog that login() shows and both
 * login callbacks dismiss. A successful login stores the returned account as JSON under the key
 * account_info, sets RESULT_OK and finishes. A registration that returns RESULT_OK to request 200
 * also ends this screen with RESULT_OK.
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

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 登录云系
 */
public class LoginCloudActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backView, titleText, contentTitleText;
    private EditText accountInput, passwordInput;
    private Button loginButton;
    /**
     * Built once in initData and reused for every login attempt.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case matches a view that initView registered with this listener; ids not listed
        // here are ignored.
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.logincloud_login:
                login();
                break;
            case R.id.logincloud_forgetpassword:
                intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                // Started without awaiting a result, so nothing from the recovery screen reaches
                // onActivityResult.
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.logincloud_regist:
                intent = new Intent(this, RegistActivity.class);
                // Request code 200 is the value onActivityResult matches to close this screen
                // after a successful registration.
                startActivityForResult(intent, 200);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logincloud;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccount(activity));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));

        accountInput = (EditText) findView(R.id.logincloud_account);
        passwordInput = (EditText) findView(R.id.logincloud_password);
        loginButton = (Button) findView(R.id.logincloud_login);
        loginButton.setOnClickListener(this);
        findView(R.id.logincloud_forgetpassword).setOnClickListener(this);
        findView(R.id.logincloud_regist).setOnClickListener(this);
        contentTitleText = (TextView) findView(R.id.logincloud_contenttitle);
        contentTitleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.use_account_login));
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * Checks the input in order before any network call: an empty account, then an empty password,
     * then the format. For example, an email with the password 12345 passes both empty checks but
     * fails the length test, because 5 < 6.
     */
    private void login() {
        // Both values are trimmed, so a password made only of spaces counts as empty, and
        // surrounding spaces are never sent.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        // The account must pass StringUtils' mobile-number or email test, and the trimmed password
        // must have at least 6 characters; either failure shows the same message.
        if ((!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account)) || password.length() < 6) {
            showToast(R.string.account_or_password_fail);
            return;
        }
        // The guard stops a repeated tap from calling show() on a dialog that is already visible.
        if (!progressDialog.isShowing()) progressDialog.show();
        ApiManager.getInstance().login(this, account, password, new AccountCallbacks.LoginCallback() {
            @Override
            public void onSuccess(AccountEntity data) {
                progressDialog.dismiss();
                showToast(R.string.login_success);
                try {
                    // Saves the account entity as a JSON string under account_info; a
                    // serialization or save error is only logged, and the screen still reports
                    // success and finishes.
                    XmlUtils.getInstance(LoginCloudActivity.this).saveKey("account_info", FastJsonTools.createJsonString(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // RESULT_OK tells the calling screen that a login took place.
                setResult(RESULT_OK);
                finishActi(LoginCloudActivity.this, 1);
            }

            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                // The error text from the callback is shown unchanged.
                showToast(errorSr);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, so a cancelled registration leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    // The key SYS_LOGIN is passed to ActivityUtils.getIntegarl only on the
                    // registration path, not after a direct login.
                    ActivityUtils.getIntegarl(this, "SYS_LOGIN");
                    finishActi(this, 1);
                    break;
                default:
                    break;
            }
        }
    }
}
