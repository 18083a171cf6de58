/*
 * Collects feedback text and an optional contact, checks them on the device, and posts them
 * through ApiManager. One progress dialog, made in initData, is shown for each request and
 * dismissed by whichever callback runs. The screen closes only after a successful send. On failure
 * it stays open with the typed text intact, so the user can retry.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.fszx.R;

/**
 * 意见反馈：sends the text and an optional contact to the server, with the member id when logged in.
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Limit on the trimmed content, counted as Java chars: 500 passes and 501 is rejected.
     */
    static final int MAX_LENGTH = 500;

    private EditText contentInput;
    private EditText contactInput;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created once and reused for every send; both callback paths must dismiss it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.my_feedback);
        contentInput = (EditText) findView(R.id.feedback_content);
        contactInput = (EditText) findView(R.id.feedback_contact);
        findView(R.id.feedback_send).setOnClickListener(this);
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
            case R.id.feedback_send:
                send();
                break;
            default:
                break;
        }
    }

    private void send() {
        // Trimming first means whitespace-only input counts as empty and is never sent.
        String content = contentInput.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(R.string.feedback_empty);
            return;
        }
        // Checked only after the empty test, so each invalid input gets exactly one toast.
        if (content.length() > MAX_LENGTH) {
            showToast(R.string.feedback_too_long);
            return;
        }
        progressDialog.show();
        // The contact is trimmed and sent even when it is empty.
        ApiManager.getInstance().sendFeedback(this, AccountUtils.getMemberId(this), content,
                contactInput.getText().toString().trim(), new AccountCallbacks.BaseResultCallback() {
                    @Override
                    public void onSuccess(BaseResultEntity result) {
                        progressDialog.dismiss();
                        showToast(R.string.feedback_success);
                        // Success is the only path that leaves the screen.
                        finishActi(FeedbackActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        // The failure text from the callback is shown as is, and the input is
                        // kept.
                        showToast(message);
                    }
                });
    }
}
