package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: lays out getLayoutId(), then initData, initView, and once the
 * permissions are settled afterViewInit.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();
    protected static final int PERM_REQUEST_CODE = 100;

    protected Activity activity;
    protected ImageLoader imageLoader;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void noPermission(List<String> permissions);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        imageLoader = ImageLoader.getInstance();
        ACTIVITIES.add(this);
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        if (checkPerm()) {
            startNormalWork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ACTIVITIES.remove(this);
    }

    /**
     * True when the screen may go on at once; a screen that asks for permissions returns false
     * and goes on from onRequestPermissionsResult.
     */
    protected boolean checkPerm() {
        return true;
    }

    protected void startNormalWork() {
        afterViewInit();
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * The permissions not granted yet. After the first request, one the user refused for good
     * (no rationale to show) is left out, since the system would not ask again.
     */
    protected List<String> getDeniedPerms(String[] perms, boolean firstRequest) {
        List<String> denied = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    && (firstRequest || ActivityCompat.shouldShowRequestPermissionRationale(this, perm))) {
                denied.add(perm);
            }
        }
        return denied;
    }

    /**
     * True when perms are all granted; else asks for the missing ones, and the PermissionCallback
     * hears which were refused (none when all were granted).
     */
    public boolean checkPerms(String[] perms) {
        List<String> denied = getDeniedPerms(perms, true);
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERM_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERM_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        permissionCallback.noPermission(denied);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void startActi(Class<?> cls) {
        startActivity(new Intent(this, cls));
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    /**
     * Finishes acti; animation is the AnimationUtil kind, -1 (RESULT_OK) for none.
     */
    protected void finishActi(Activity acti, int animation) {
        acti.finish();
        if (animation != -1) {
            AnimationUtil.setAcitiityAnimation(acti, animation);
        }
    }

    public void finishAllActi() {
        for (Activity acti : new ArrayList<Activity>(ACTIVITIES)) {
            acti.finish();
        }
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        if (handle != null && !handle.isFinished()) {
            handle.cancel(true);
        }
    }

    public void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void onClick(View v) {
    }
}
