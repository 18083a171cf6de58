/*
 * Verifies an emailed code in one of two modes, chosen once in initData from the type of extra
 * "data". In recovery mode, requests go through getVerificationCode and checkVerificationCode. In
 * binding mode they go through bindEmail and confirmBindEmail with the member id. The resend
 * button is held off by a one-second countdown chain posted on a Handler, and finishActi clears
 * that chain. A RESULT_OK from NewPasswordActivity is passed straight back, so both screens close
 * together.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.fszx.R;

/**
 * 邮箱验证：the code sent to an email. With extra "data" (from FindPasswordActivity) a right code
 * leads to NewPasswordActivity; without it (from BoundEmailActivity) a right code binds the email
 * to the logged-in member. Either way RESULT_OK comes back when done.
 */
public class FindByEmailActivity extends BaseActivity {

    private EditText codeEdit;
    private Button resendButton;
    private Dialog progressDialog;
    /**
     * Owns the pending countdown runnables; finishActi removes them all so none runs after the
     * screen closes.
     */
    private Handler handler;
    private String account;
    /**
     * True only when extra "data" is a FindPasswordEntity; a missing extra or any other type means
     * binding mode.
     */
    private boolean recovery;
    /**
     * Seconds left before resend is allowed, decremented once per posted runnable.
     */
    private int countdownSeconds;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        recovery = getIntent().getSerializableExtra("data") instanceof FindPasswordEntity;
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(getIntent().getStringExtra("title"));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        ((TextView) findView(R.id.findbyemail_email)).setText(getString(R.string.already_email, account));
        codeEdit = (EditText) findView(R.id.findbyemail_verification_code);
        resendButton = (Button) findView(R.id.findbyemail_resend);
        resendButton.setOnClickListener(this);
        findView(R.id.findbyemail_nextstep).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The first code was sent by the screen before.
        countdownSeconds = 60;
        // The button stays disabled until startCountdown reaches zero, so the user cannot request
        // a second code at once.
        resendButton.setEnabled(false);
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.findbyemail_resend:
                resendCode();
                break;
            case R.id.findbyemail_nextstep:
                submitCode();
                break;
            default:
                break;
        }
    }

    private void resendCode() {
        // Disabled before the request so repeated taps cannot send parallel requests. Only
        // codeFailed or the end of a countdown enables it again.
        resendButton.setEnabled(false);
        progressDialog.show();
        if (recovery) {
            // Recovery resends through getVerificationCode; binding mode resends by calling
            // bindEmail again.
            ApiManager.getInstance().getVerificationCode(this, account, new AccountCallbacks.VerificationCodeCallback() {
                @Override
                public void onSuccess(VerificationCodeEntity entity) {
                    codeSent();
                }

                @Override
                public void onFailure(String message) {
                    codeFailed(message);
                }
            });
        } else {
            ApiManager.getInstance().bindEmail(this, AccountUtils.getMemberId(this), account, new AccountCallbacks.FindPasswordCallback() {
                @Override
                public void onSuccess(FindPasswordEntity entity) {
                    codeSent();
                }

                @Override
                public void onFailure(String message) {
                    codeFailed(message);
                }
            });
        }
    }

    /**
     * Success starts a fresh 60-second countdown and leaves the button disabled.
     */
    private void codeSent() {
        progressDialog.dismiss();
        countdownSeconds = 60;
        startCountdown();
    }

    private void codeFailed(String message) {
        progressDialog.dismiss();
        showToast(message);
        // No countdown is running after a failed resend, so the button is enabled here directly.
        resendButton.setEnabled(true);
    }

    /**
     * Each call shows the count and posts itself one second later; for example 60, 59, …, 1, then
     * at 0 the button is enabled again. The button is disabled while a chain runs, and resend is
     * only reachable through it, so only one chain counts down at a time.
     */
    private void startCountdown() {
        if (countdownSeconds > 0) {
            resendButton.setText(countdownSeconds + getString(R.string.after_second_restart));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.send_again);
        }
    }

    private void submitCode() {
        String code = codeEdit.getText().toString().trim();
        // An empty code shows a toast and sends no request.
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        // One callback serves both check calls; after a success, recovery opens the new-password
        // screen, while binding returns RESULT_OK at once.
        AccountCallbacks.BaseMemberCallback callback = new AccountCallbacks.BaseMemberCallback() {
            @Override
            public void onSuccess(BaseMemberEntity entity) {
                progressDialog.dismiss();
                if (recovery) {
                    Intent intent = new Intent(FindByEmailActivity.this, NewPasswordActivity.class);
                    intent.putExtra("account", account);
                    // Request code 400. onActivityResult reacts to any RESULT_OK without checking
                    // the code.
                    startActivityForResult(intent, 400);
                    AnimationUtil.setAcitiityAnimation(FindByEmailActivity.this, 0);
                } else {
                    setResult(RESULT_OK);
                    finishActi(FindByEmailActivity.this, 1);
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        };
        if (recovery) {
            ApiManager.getInstance().checkVerificationCode(this, account, code, callback);
        } else {
            ApiManager.getInstance().confirmBindEmail(this, AccountUtils.getMemberId(this), account, code, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the new password is saved, RESULT_OK is passed up and this screen closes too, so
        // the caller sees one success.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        // Pending countdown posts are dropped first so none can touch the button after the
        // activity finishes.
        handler.removeCallbacksAndMessages(null);
        super.finishActi(acti, animation);
    }
}
