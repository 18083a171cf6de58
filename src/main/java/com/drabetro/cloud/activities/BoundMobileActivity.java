/*
 * Binds a mobile number to the account given in the "accountEntity" extra through a two-step code
 * flow. Requesting a code disables the code button and calls getBindMobileCode. On success, a
 * 90-second countdown driven by Handler posts one second apart relabels the button on each tick
 * and re-enables it at zero. Binding checks the number and code, then calls bindMobile. When
 * opened with "isFromConsult" true it posts a BoundMobileEntity on the EventBus; otherwise it
 * saves the number into the stored account JSON and returns it under "mobile" with RESULT_OK. The
 * finishActi override clears pending Handler posts, so the countdown stops when the screen closes.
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

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

/**
 * 绑定手机
 */
public class BoundMobileActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private EditText phoneInput;
    private EditText codeInput;
    private Button codeButton;
    private Button boundButton;

    /**
     * Read from the "accountEntity" extra; both server calls and saveMobile use it without a null
     * check.
     */
    private AccountEntity accountEntity;
    private Dialog progressDialog;
    /**
     * Seconds left before another code may be requested; set to 90 only when a code request
     * succeeds, and lowered by one on each posted tick.
     */
    private int countdownSeconds;
    /**
     * Created in initData on the calling thread's looper; every countdown tick is posted here and
     * removed in finishActi.
     */
    private Handler handler;

    /**
     * Chooses whether a successful bind is reported by event or by activity result.
     */
    private boolean fromConsult;// true 表示从咨询界面进来的

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.boundmobile_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.boundmobile_bound:
                bindMobile();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundmobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        fromConsult = getIntent().getBooleanExtra("isFromConsult", false);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.boundphone);
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));

        phoneInput = (EditText) findView(R.id.boundmobile_phonenum);
        codeInput = (EditText) findView(R.id.boundmobile_verification_code);
        codeButton = (Button) findView(R.id.boundmobile_get_verification_code);
        codeButton.setOnClickListener(this);
        boundButton = (Button) findView(R.id.boundmobile_bound);
        boundButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    /**
     * 发起验证码
     */
    private void requestVerificationCode() {
        String account = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {// 请输入手机号
            showToast(R.string.input_phonenum);
        } else if (!StringUtils.isMobileNO(account)) {// 手机号无效
            showToast(R.string.input_valid_phonenum);
        } else {
            // Disabled before the request so repeated taps cannot send several code requests.
            // onFailure re-enables it, while onSuccess leaves it disabled until the countdown
            // reaches zero.
            codeButton.setEnabled(false);
            codeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            progressDialog.show();
            ApiManager.getInstance().getBindMobileCode(this, accountEntity.getMemberid(), account, new AccountCallbacks.FindPasswordCallback() {

                @Override
                public void onFailure(String errorSr) {
                    progressDialog.dismiss();
                    showToast(errorSr);
                    codeButton.setEnabled(true);
                    codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                }

                @Override
                public void onSuccess(FindPasswordEntity entity) {
                    progressDialog.dismiss();
                    // 90 ticks of 1000 ms give about a minute and a half before another code can
                    // be requested.
                    countdownSeconds = 90;
                    startCountdown();
                }
            });
        }
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // Each call shows the current count and schedules itself one second later with the count
        // lowered by one. Starting at 90, the label reads 90, 89 and so on down to 1, and the call
        // that finds 0 restores the button's color, text and enabled state.
        if (countdownSeconds > 0) {
            // The number is put directly in front of the resource text, with no separator added
            // here.
            codeButton.setText(countdownSeconds + getString(R.string.after_second_restart));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            codeButton.setText(R.string.get_verification_code);
        }
    }

    /**
     * 绑定手机
     */
    private void bindMobile() {
        final String account = phoneInput.getText().toString().trim();
        String verificationCode = codeInput.getText().toString().trim();
        // Unlike requestVerificationCode, both fields are checked for emptiness before the number
        // format, so an invalid number with an empty code reports the missing code first.
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
        } else if (StringUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
        } else if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
        } else {
            progressDialog.show();
            // The code is checked locally only for being non-empty; the server decides whether it
            // matches.
            ApiManager.getInstance().bindMobile(this, accountEntity.getMemberid(), account, verificationCode, new AccountCallbacks.BaseMemberCallback() {

                @Override
                public void onFailure(String errorSr) {
                    progressDialog.dismiss();
                    showToast(errorSr);
                }

                @Override
                public void onSuccess(BaseMemberEntity entity) {
                    progressDialog.dismiss();
                    // On the consult path nothing is saved locally and no result is set; listeners
                    // learn the number only through the event.
                    if (fromConsult) {// 从咨询界面进来 则发送事件
                        EventBus.getDefault().post(new BoundMobileEntity(true, account));
                    } else {
                        saveMobile(account);
                        Intent intent = new Intent();
                        intent.putExtra("mobile", account);
                        setResult(RESULT_OK, intent);
                    }
                    // Runs on both paths and goes through the override below, which also removes
                    // pending countdown ticks.
                    finishActi(BoundMobileActivity.this, 1);
                }
            });
        }
    }

    /**
     * Overridden so that closing through finishActi, from the back button or after a successful
     * bind, removes pending countdown Runnables. Without this, a tick could keep rescheduling
     * itself and touch codeButton after the screen has finished.
     */
    @Override
    protected void finishActi(Activity acti, int animation) {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animation);
    }

    /**
     * 保存手机号
     *
     * @param mobile 手机号
     */
    private void saveMobile(String mobile) {
        // Updates the in-memory entity first, so the JSON written below carries the new number.
        accountEntity.setMobile(mobile);
        try {
            XmlUtils.getInstance(this).saveKey("account_info", FastJsonTools.createJsonString(accountEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
