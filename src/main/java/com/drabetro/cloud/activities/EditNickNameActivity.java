/*
 * Edits one text field of the account passed as the "accountEntity" extra and saves it with
 * updateMemberInfo. Five small protected methods (title, hint, current value, server field, result
 * extra) are the only points a subclass changes; initView and save read them, so a subclass keeps
 * the same layout, checks and result handling. On success the new value goes back to the caller
 * under the extra name with RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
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
 * 修改昵称：saves the nickname on the server and returns it as extra "nickName". EditAddressActivity
 * does the same for the address.
 */
public class EditNickNameActivity extends BaseActivity {

    /**
     * Protected so a subclass's currentValue can read the field it edits.
     */
    protected AccountEntity accountEntity;
    private EditText input;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editinfo;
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
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(titleRes());
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        input = (EditText) findView(R.id.editinfo_input);
        input.setHint(hintRes());
        // Pre-filled with the current value, which save also compares against.
        input.setText(currentValue());
        findView(R.id.editinfo_save).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    protected int titleRes() {
        return R.string.edit_nickname;
    }

    protected int hintRes() {
        return R.string.input_nickname;
    }

    protected String currentValue() {
        return accountEntity.getNickname();
    }

    /** The profile field on the server. */
    protected String field() {
        return "nickname";
    }

    /** The result's extra. */
    protected String extraName() {
        return "nickName";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.editinfo_save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // Trimmed before both checks and before sending, so spaces at either end are never saved.
        final String value = input.getText().toString().trim();
        if (StringUtils.isEmpty(value)) {
            // An empty entry shows the hint text as the message and sends nothing.
            showToast(hintRes());
            return;
        }
        // An unchanged value closes without a request and without setting a result, so the caller
        // gets the default cancelled result.
        if (value.equals(currentValue())) {
            finishActi(this, 1);
            return;
        }
        progressDialog.show();
        ApiManager.getInstance().updateMemberInfo(this, accountEntity.getMemberid(), field(), value,
                new AccountCallbacks.BaseMemberCallback() {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        progressDialog.dismiss();
                        // The caller receives the trimmed value as saved, without reading the
                        // account again.
                        setResult(RESULT_OK, new Intent().putExtra(extraName(), value));
                        finishActi(EditNickNameActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        // The screen stays open with the entry intact so the save can be tried
                        // again.
                        showToast(message);
                    }
                });
    }
}
