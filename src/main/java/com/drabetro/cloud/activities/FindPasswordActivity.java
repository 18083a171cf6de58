/*
 * First step of password recovery: takes a phone number or email address, sends it to the server,
 * and opens the follow-up screen that the server's reply names. Input is checked on the device
 * before any request is made. When a follow-up screen returns RESULT_OK the recovery is done, and
 * this screen closes too.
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
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class FindPasswordActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private EditText accountEdit;
    private Button nextStepButton;
    private TextView contentTitle;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One progress dialog reused for each lookup; both callbacks dismiss it.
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
        accountEdit = (EditText) findView(R.id.findpassword_accountnum);
        nextStepButton = (Button) findView(R.id.findpassword_nextstep);
        nextStepButton.setOnClickListener(this);
        contentTitle = (TextView) findView(R.id.findpassword_contenttitle);
        contentTitle.setText(AccountStringUtils.getCloudAccountOther(activity,R.string.account_findpassword));
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpassword_nextstep:
                submitAccount();
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    private void submitAccount() {
        final String account = accountEdit.getText().toString().trim();
        // Empty input and input that is neither a mobile number nor an email address are both
        // turned away with a toast before any request.
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
        }else {
            if (!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account)) {
                showToast(R.string.account_fail);
            }else {
                progressDialog.show();
                ApiManager.getInstance().findPassword(this, account, new AccountCallbacks.FindPasswordCallback() {

                    @Override
                    public void onFailure(String errorSr) {
                        showToast(errorSr);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(FindPasswordEntity entity) {
                        progressDialog.dismiss();
                        Intent intent;
                        // The server's type picks the next screen: "email" goes to the email flow
                        // with a title, and any other type goes to the phone-code flow.
                        if (entity.getType().equals("email")) {
                            intent = new Intent(FindPasswordActivity.this, FindByEmailActivity.class);
                            intent.putExtra("title", AccountStringUtils.getCloudAccount(activity));
                            intent.putExtra("account", account);
                        }else {
                            intent = new Intent(FindPasswordActivity.this, FindByPhonenumActivity.class);
                            intent.putExtra("account", account);
                        }
                        // The whole reply goes along as "data", which FindByPhonenumActivity reads
                        // back as a FindPasswordEntity.
                        intent.putExtra("data", entity);
                        startActivityForResult(intent, 300);
                        AnimationUtil.setAcitiityAnimation(FindPasswordActivity.this, 0);
                    }
                });
            }
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any child means the password was reset further down the chain, so this
        // screen closes as well; other results leave it open for another try.
        if (resultCode == RESULT_OK){
            finishActi(this,1);
        }
    }
}
