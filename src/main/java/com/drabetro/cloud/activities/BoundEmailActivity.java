/*
 * Lets the user attach an email address to the account passed in the "accountEntity" extra.
 * Tapping the bound button checks the typed address and closes at once if it matches the current
 * email. Otherwise it shows a progress dialog while ApiManager.bindEmail runs, and on success
 * opens FindByEmailActivity under request code 700. When that screen returns RESULT_OK, this one
 * hands the address back to its own caller under "email" and closes. initData must run before
 * bindEmail, because it supplies both accountEntity and progressDialog.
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
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 绑定邮箱
 */
public class BoundEmailActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private EditText emailInput;
    private Button boundButton;

    /**
     * Read from the "accountEntity" extra in initData; bindEmail reads its email and member id
     * without a null check, so callers must supply the extra.
     */
    private AccountEntity accountEntity;
    /**
     * Shared by both callbacks: shown before the request and dismissed in onFailure as well as
     * onSuccess.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.boundemail_bound:
                bindEmail();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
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
        titleText.setText(R.string.boundemail);
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));

        emailInput = (EditText) findView(R.id.boundemail_email);
        boundButton = (Button) findView(R.id.boundemail_bound);
        boundButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * 绑定邮箱
     */
    private void bindEmail() {
        // Trimmed so surrounding spaces neither fail the checks nor make the address differ from
        // the stored email.
        final String account = emailInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_email);
        } else if (!StringUtils.isEmail(account)) {
            showToast(R.string.input_valid_email);
        } else if (account.equals(accountEntity.getEmail())) {
            finishActi(this, 1);
        } else {
            progressDialog.show();
            // account is final so the callback can pass it to FindByEmailActivity.
            ApiManager.getInstance().bindEmail(this, accountEntity.getMemberid(), account, new AccountCallbacks.FindPasswordCallback() {

                @Override
                public void onFailure(String errorSr) {
                    progressDialog.dismiss();
                    showToast(errorSr);
                }

                @Override
                public void onSuccess(FindPasswordEntity entity) {
                    progressDialog.dismiss();
                    // The binding is treated as complete only once FindByEmailActivity comes back
                    // with RESULT_OK under request 700, not at this point.
                    Intent intent = new Intent(BoundEmailActivity.this, FindByEmailActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("title", getString(R.string.boundemail));
                    startActivityForResult(intent, 700);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out of FindByEmailActivity, leaves this
        // screen open with nothing returned.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 700:// 邮箱验证后绑定成功，从FindByEmailActivity返回回来
                    Intent intent = new Intent();
                    // Reads the text field again, untrimmed, rather than the trimmed address that
                    // was sent in bindEmail.
                    intent.putExtra("email", emailInput.getText().toString());
                    setResult(RESULT_OK, intent);
                    finishActi(this, 1);
                    break;

                default:
                    break;
            }
        }
    }
}
