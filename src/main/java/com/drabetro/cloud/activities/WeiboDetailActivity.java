/*
 * Shows the full text of a Weibo post from the "text" extra under a fixed title; the back button
 * finishes the screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.fszx.R;

/**
 * The whole text of a Weibo post (extra text).
 */
public class WeiboDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weibo_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.weibo_detail_title);
        ((TextView) findView(R.id.weibo_detail_text)).setText(getIntent().getStringExtra("text"));
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }
}
