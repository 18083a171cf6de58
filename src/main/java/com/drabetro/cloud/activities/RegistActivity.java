/*
 * Registers a new account from a phone number, an SMS verification code and a password. A tap on
 * the code button validates the phone, asks ApiManager for a code and, on success, runs a
 * 90-second countdown on the button through handler. A tap on the register button validates all
 * three fields and calls ApiManager.register. On success the returned account is stored as JSON
 * under the "account_info" key and the activity finishes with RESULT_OK. finishActi removes the
 * handler's pending callbacks, so a running countdown stops when the screen closes.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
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
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 用户注册
 */
public class RegistActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    /** the back button **/
    private TextView backButton;
    /** the TextView the title **/
    private TextView titleText;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private Button codeButton, registButton;
    /**
     * Seconds left before the code button is enabled again; startCountdown lowers it.
     */
    private int countdown;
    private Handler handler;
    /**
     * A single dialog created in initData and shared by the code request and the register request.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_regist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this,backButton,R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.regist_account));
        AppImageUtils.setAccountTitleIcon(this,(ImageView)findView(R.id.title_icon));
        phoneEdit = (EditText) findView(R.id.regist_phonenum);
        passwordEdit = (EditText) findView(R.id.regist_password);
        codeEdit = (EditText) findView(R.id.regist_verification_code);
        codeButton = (Button) findView(R.id.regist_get_verification_code);
        codeButton.setOnClickListener(this);
        registButton = (Button) findView(R.id.regist_bt);
        registButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tx_indicatorright:
            // The back button finishes through the overridden finishActi, so pending countdown
            // callbacks are removed as well.
            finishActi(this, 1);
            break;
        case R.id.regist_get_verification_code:
            requestVerificationCode();
            break;
        case R.id.regist_bt:
            submitRegister();
            break;
        default:
            break;
        }
    }

    // 请求验证验证码
    private void requestVerificationCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        // Empty and badly formed numbers are rejected before any request is sent.
        if (StringUtils.isEmpty(phoneNum)) {
            showToast(R.string.input_phonenum);
            return;
        } else {
            if (!StringUtils.isMobileNO(phoneNum)) {
                showToast(R.string.input_valid_phonenum);
                return;
            }
            // The button is disabled before the request so repeated taps cannot send a second one;
            // onFailure re-enables it, while onSuccess leaves it disabled for the countdown.
            codeButton.setEnabled(false);
            codeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            progressDialog.show();
            ApiManager.getInstance().requestVerificationCode(this, phoneNum,new AccountCallbacks.VerificationCodeCallback() {

                @Override
                public void onFailure(String errorSr) {
                    progressDialog.dismiss();
                    showToast(errorSr);
                    codeButton.setEnabled(true);
                    codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                }

                @Override
                public void onSuccess(VerificationCodeEntity entity) {
                    progressDialog.dismiss();
                    // The countdown starts at 90 and startCountdown lowers it once per second.
                    countdown = 90;
                    startCountdown();
                }
            });
        }
    }

    // 开始验证码倒计时
    private void startCountdown() {
        // Recursive step: while countdown is positive it shows the remaining seconds and posts
        // itself again one second later. Example: from 90 the label shows 90, 89 and so on; about
        // 90 seconds later countdown reaches 0, and the else branch re-enables the button and
        // restores its text.
        if (countdown > 0) {
            codeButton.setText(countdown + getString(R.string.after_second_restart));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            codeButton.setText(R.string.get_verification_code);
        }
    }

    /** 启动退出动画 */
    @Override
    protected void finishActi(Activity acti, int animNumber) {
        if (handler != null) {
            // Passing null removes every pending runnable, so no countdown step touches the button
            // after the screen finishes.
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animNumber);
    }

    // 提交注册信息
    private void submitRegister() {
        final String phoneNum = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: empty phone, empty password,
        // empty code, phone format, then a password shorter than 6 characters.
        if (StringUtils.isEmpty(phoneNum)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNum)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNum)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        // Shown only if it is not already visible.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        ApiManager.getInstance().register(this, phoneNum, password, code,new AccountCallbacks.RegisterCallback() {

            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                showToast(errorSr);
            }

            @Override
            public void onSuccess(AccountEntity entity) {
                progressDialog.dismiss();
                try {
                    // ReplyCommentActivity reads this same key to decide whether a user is logged
                    // in. If serialization throws, the exception is printed, the dialog is already
                    // dismissed and the activity stays open without a result.
                    XmlUtils.getInstance(RegistActivity.this).saveKey("account_info",
                            FastJsonTools.createJsonString(entity));
                    setResult(RESULT_OK);
                    finishActi(RegistActivity.this, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
