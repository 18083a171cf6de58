/*
 * Same template as BaseActivity for screens built on FragmentActivity. onCreate sets the layout
 * and then runs initData, initView and afterViewInit with no permission gate, so afterViewInit
 * always runs within onCreate. These screens are kept in no list of open screens, so
 * BaseActivity's finishAllActi and isActivityOpen never see them. Activity results go to JsBridge,
 * and permission requests follow BaseActivity's pattern with the same request code and a
 * PermissionCallback.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.bridge.JsBridge;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * BaseActivity's template for screens that host fragments.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

    protected Activity activity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout is set before initView, so findView works there.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    /** A page's recorder or scanner answers through its JsBridge. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to JsBridge whatever its request code, after the superclass has passed
        // any fragment-started results to the hosted fragments.
        JsBridge.onActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong view type fails where the result is assigned.
        return (T) findViewById(id);
    }

    public void finishActi(Activity acti, int animation) {
        acti.finish();
        // -1 means no animation. Any other value is an AnimationUtil kind.
        if (animation != -1) {
            AnimationUtil.setAcitiityAnimation(acti, animation);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** Touches go on to the view's own handling. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes a touch, so a listened view behaves as if it had no touch listener.
        return false;
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        if (handle != null && !handle.isFinished()) {
            // A null or already finished handle is left alone.
            handle.cancel(true);
        }
    }

    // ---- permissions, as BaseActivity asks them ----

    protected static final int PERM_REQUEST_CODE = 100;

    /** Hears the permissions refused after checkPerms asked (an empty list when all were granted). */
    public interface PermissionCallback {
        void noPermission(java.util.List<String> deniedPerms);
    }

    private PermissionCallback permissionCallback;

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /** True when perms are all granted; else asks for the missing ones and reports to the PermissionCallback. */
    public boolean checkPerms(String[] perms) {
        java.util.List<String> denied = new java.util.ArrayList<String>();
        for (String perm : perms) {
            // Unlike BaseActivity.getDeniedPerms, this also requests permissions refused for good,
            // and the system then refuses them without showing a dialog.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, perm)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // Asynchronous: the caller gets false now, and the answer arrives later in
        // onRequestPermissionsResult.
        android.support.v4.app.ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERM_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERM_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        java.util.List<String> denied = new java.util.ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as refused, and an interrupted request yields empty arrays
            // and so an empty list.
            if (i >= grantResults.length || grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Called even when all were granted, with an empty list.
        permissionCallback.noPermission(denied);
    }

    public void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }
}
