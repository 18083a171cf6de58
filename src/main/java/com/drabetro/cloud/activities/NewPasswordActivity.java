/*
 * Lets the user set a new password for the account name passed in the launching intent under
 * "account". Pressing the complete button validates the typed password and, if it passes, shows a
 * progress dialog and calls ApiManager.resetPassword. The callback dismisses the dialog and then
 * either toasts the server's error or returns RESULT_OK to the caller and closes the screen. One
 * progress dialog, created in initData, is shared by both callback paths.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 找回密码
 */
public class NewPasswordActivity extends BaseActivity {


    private EditText passwordInput;
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private TextView contentTitle;
    /**
     * Account whose password is reset; taken unchanged from the intent and sent with the new
     * password.
     */
    private String accountName;

    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newpasswprd_complete:
                submitNewPassword();
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            default:
                break;
        }

    }

    private void submitNewPassword() {
        // Input is trimmed first, so surrounding spaces never count toward the six-character
        // minimum: "  abc12 " becomes "abc12", length 5, and is rejected.
        String pwd = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showToast(R.string.input_password);
        } else if (pwd.length() < 6) {
            showToast(R.string.password_gt_six);
        } else {
            // The dialog appears only after the local checks pass, and each callback path
            // dismisses it.
            progressDialog.show();
            ApiManager.getInstance().resetPassword(this, accountName, pwd, new AccountCallbacks.BaseMemberCallback() {
                @Override
                public void onFailure(String errorSr) {
                    progressDialog.dismiss();
                    // The server's error text is shown as is, and the screen stays open for
                    // another try.
                    showToast(errorSr);
                }

                @Override
                public void onSuccess(BaseMemberEntity entity) {
                    progressDialog.dismiss();
                    // RESULT_OK tells the calling screen that the reset succeeded before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finishActi(NewPasswordActivity.this, 1);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountName = getIntent().getStringExtra("account");
        // Created once here, so repeated submissions reuse the same dialog instance.
        progressDialog=DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        // The title and the content heading both come from AccountStringUtils rather than fixed
        // strings.
        titleText.setText(AccountStringUtils.getCloudAccount(activity));
        passwordInput = (EditText) findView(R.id.newpassword_password);
        findView(R.id.newpasswprd_complete).setOnClickListener(this);
        contentTitle = (TextView) findView(R.id.newpassword_contenttitle);
        contentTitle.setText(AccountStringUtils.getCloudAccountOther(activity,R.string.account_findpassword));
    }

    @Override
    protected void afterViewInit() {

    }
}
