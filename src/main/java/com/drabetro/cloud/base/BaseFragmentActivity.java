package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;

/**
 * BaseActivity's template for screens that host fragments.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void finishActi(Activity acti, int animation) {
        acti.finish();
        if (animation != -1) {
            AnimationUtil.setAcitiityAnimation(acti, animation);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
