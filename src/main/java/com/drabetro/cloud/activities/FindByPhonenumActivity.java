/*
 * Second step of password recovery for a phone account: it shows which account the code was sent
 * to, counts down before a resend is allowed, and checks the code the user types. A Handler drives
 * the countdown by reposting a one-second Runnable that lowers countdownSeconds and calls
 * startCountdown again until it reaches zero, when the resend button comes back.
 * sendVerificationCode and submitVerificationCode each show the shared progressDialog and hand
 * control to ApiManager callbacks. A checked code opens NewPasswordActivity for a result, and a
 * RESULT_OK from it is passed back before this screen closes.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class FindByPhonenumActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private EditText verificationCodeEdit;
    private Button resendButton;
    private TextView phoneNumText;
    private Button nextStepButton;
    private TextView contentTitle;
    /**
     * Main-thread Handler that carries the countdown ticks; finishActi clears it so no tick runs
     * after the screen closes.
     */
    private Handler handler;
    /**
     * Seconds left before a resend is allowed; the countdown reads and lowers it on each tick.
     */
    private int countdownSeconds;
    /**
     * The account the code was sent to, used for the highlighted text and for both the resend and
     * check requests.
     */
    private String account;
    private Dialog progressDialog;
    private FindPasswordEntity passwordData;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyphonenum;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        passwordData = (FindPasswordEntity) this.getIntent().getSerializableExtra("data");
        handler = new Handler();
        // One progress dialog, created here and reused by both requests; each callback dismisses
        // it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(AccountStringUtils.getCloudAccount(activity));
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        verificationCodeEdit = (EditText) findView(R.id.findbyphonenum_verification_code);
        resendButton = (Button) findView(R.id.findbyphonenum_resend);
        phoneNumText = (TextView) findView(R.id.findbyphonenum_phonenum);
        resendButton.setOnClickListener(this);
        nextStepButton = (Button) findView(R.id.findbyphonenum_nextstep);
        nextStepButton.setOnClickListener(this);
        contentTitle = (TextView) findView(R.id.findbyphonenum_contenttitle);
        contentTitle.setText(AccountStringUtils.getCloudAccountOther(activity,R.string.account_findpassword));
    }

    @Override
    protected void afterViewInit() {
        // The account sits between two spaces inside the sentence, so indexOf finds its first
        // match and endIndex is index plus its length; an 11-character account starting at index 8
        // is coloured over 8 to 19.
        String phoneString = this.getString(R.string.already_phone) + "  " + account
                + "  " + this.getString(R.string.send_verification_code);
        int index = phoneString.indexOf(account);
        int endIndex = index + account.length();
        SpannableStringBuilder style = new SpannableStringBuilder(phoneString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_efbdba));// 需要变色的字符串
        style.setSpan(colorSpan, index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumText.setText(style);
        // A code is taken to have already gone out when this screen opens, so the first countdown
        // runs 60 seconds with resend disabled and greyed.
        countdownSeconds = 60;
        resendButton.setEnabled(false);
        resendButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findbyphonenum_resend:
                sendVerificationCode();
                break;
            case R.id.findbyphonenum_nextstep:
                submitVerificationCode();
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that reports RESULT_OK ends the flow: the result is passed up to the caller
        // and this screen closes too.
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finishActi(this,1);
        }
    }

    private void sendVerificationCode() {
        // Disabled before the request so a second tap can't send another one; only the failure
        // branch enables it again.
        resendButton.setEnabled(false);
        resendButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        progressDialog.show();
        ApiManager.getInstance().getVerificationCode(this, account, new AccountCallbacks.VerificationCodeCallback() {
            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                showToast(errorSr);
                resendButton.setEnabled(true);
                resendButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onSuccess(VerificationCodeEntity entity) {
                progressDialog.dismiss();
                // A resend that succeeds gets a longer wait, 90 seconds, than the first 60.
                countdownSeconds = 90;
                startCountdown();
            }
        });
    }

    private void submitVerificationCode() {
        // Blank or whitespace-only input is turned away with a toast and no request is made.
        String verificationCode = verificationCodeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        ApiManager.getInstance().checkVerificationCode(this, account, verificationCode, new AccountCallbacks.BaseMemberCallback() {
            @Override
            public void onFailure(String errorSr) {
                progressDialog.dismiss();
                showToast(errorSr);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                progressDialog.dismiss();
                Intent intent = new Intent(FindByPhonenumActivity.this, NewPasswordActivity.class);
                intent.putExtra("account", account);
                // Request code 400 isn't checked in onActivityResult; only the result code counts
                // there.
                startActivityForResult(intent, 400);
                AnimationUtil.setAcitiityAnimation(FindByPhonenumActivity.this, 0);
            }
        });
    }

    private void startCountdown() {
        // Each call with a count above zero shows it, for example "59" plus the suffix, and
        // schedules one more call one second later, so from 60 the button is back after about 60
        // seconds.
        if (countdownSeconds > 0) {
            resendButton.setText(countdownSeconds + this.getString(R.string.after_second_restart));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            // Zero or below ends the chain: the button is enabled, recoloured and relabelled for a
            // new send.
            resendButton.setEnabled(true);
            resendButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            resendButton.setText(R.string.send_again);
        }
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        // Drops any pending countdown Runnable so it can't touch the views after the activity
        // finishes.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animation);
    }
}
