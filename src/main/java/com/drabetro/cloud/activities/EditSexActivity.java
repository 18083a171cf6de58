/*
 * Lets the user pick one of two gender labels and returns that label to the caller. initData reads
 * the account passed in extra "accountEntity", and initView wires the title bar and the two
 * options. afterViewInit marks the option whose shown text equals the stored gender. A tap on an
 * option returns its text and closes the screen; the back button closes without setting a result.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.fszx.R;

/**
 * 修改性别：the picked gender (男 or 女) goes back as extra "sex"; EditAccountActivity saves it.
 */
public class EditSexActivity extends BaseActivity {

    private TextView maleView, femaleView;
    private AccountEntity accountEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editsex;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null if the extra is absent; afterViewInit treats that as no stored gender.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.edit_sex);
        AppImageUtils.setAccountTitleIcon(this, (ImageView) findView(R.id.title_icon));
        maleView = (TextView) findView(R.id.editsex_male);
        femaleView = (TextView) findView(R.id.editsex_female);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The current gender is marked.
        String gender = accountEntity == null ? null : accountEntity.getGender();
        // The option's own label is compared with the stored value, so labels and stored genders
        // must match exactly. For example, gender "女" selects only femaleView. A null or unknown
        // gender selects neither option.
        maleView.setSelected(maleView.getText().toString().equals(gender));
        femaleView.setSelected(femaleView.getText().toString().equals(gender));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                // No setResult here, so the caller gets Android's default RESULT_CANCELED and
                // keeps its current value.
                finishActi(this, 1);
                break;
            case R.id.editsex_male:
            case R.id.editsex_female:
                // The label as displayed becomes the returned value, the same text afterViewInit
                // compares against.
                setResult(RESULT_OK, new Intent().putExtra("sex", ((TextView) v).getText().toString()));
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }
}
