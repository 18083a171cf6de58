/*
 * Changes the account password through editPassword for the member in the "accountEntity" extra.
 * save checks both fields locally before any request: neither may be empty after trimming, and the
 * new one must be at least 6 characters. A progress dialog covers the request; success shows a
 * confirmation and closes, failure shows the server's message and keeps the screen open.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.fszx.R;

/**
 * 修改密码：the old password and a new one of at least 6 characters.
 */
public class EditPasswordActivity extends BaseActivity {

    /**
     * Only its member id is used, as the account to change.
     */
    private AccountEntity accountEntity;
    private EditText oldInput, newInput;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        // Created once and reused: shown before the request, dismissed in both callbacks.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.edit_password);
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        oldInput = (EditText) findView(R.id.editpassword_old);
        newInput = (EditText) findView(R.id.editpassword_new);
        findView(R.id.editpassword_save).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.editpassword_save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // Both entries are trimmed, so spaces at either end never count toward the length or reach
        // the server.
        String oldPassword = oldInput.getText().toString().trim();
        String password = newInput.getText().toString().trim();
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        // The length is counted after trimming: "  abc12 " becomes "abc12", 5 characters, and is
        // rejected; the old password has no length rule here.
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        progressDialog.show();
        ApiManager.getInstance().editPassword(this, accountEntity.getMemberid(), oldPassword, password,
                new AccountCallbacks.BaseMemberCallback() {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        progressDialog.dismiss();
                        showToast(R.string.password_changed);
                        // No result is set, so the caller only sees the screen close.
                        finishActi(EditPasswordActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        // The message comes from the request's failure callback; the entries stay
                        // so the user can correct and retry.
                        showToast(message);
                    }
                });
    }
}
