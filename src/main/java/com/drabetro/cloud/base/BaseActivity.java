/*
 * Shared base for the app's plain screens. onCreate registers the screen in a static list and sets
 * the layout, then calls initData and initView. It runs afterViewInit through startNormalWork only
 * when checkPerm allows, so a screen that defers must call startNormalWork itself later. The
 * static list, held until onDestroy, lets finishAllActi close every screen and lets isActivityOpen
 * ask about one by class name. Permission requests go out with PERM_REQUEST_CODE and come back
 * through onRequestPermissionsResult to the PermissionCallback, while results from other screens
 * are passed to JsBridge.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.bridge.JsBridge;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: lays out getLayoutId(), then initData, initView, and once the
 * permissions are settled afterViewInit.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Shared by every BaseActivity in the process. Each screen is added in onCreate and removed in
     * onDestroy, so the list holds a reference to every screen not yet destroyed.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();
    /**
     * Only permission results carrying this code reach the PermissionCallback.
     */
    protected static final int PERM_REQUEST_CODE = 100;

    protected Activity activity;
    protected ImageLoader imageLoader;
    private PermissionCallback permissionCallback;
    /** False for a moment after a tap that opens a screen, so a double tap opens it once. */
    protected boolean boolDoubleClick = true;
    protected Handler doubleHandler = new Handler();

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
        // The layout is set before initData and initView, so findView already works inside them.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
        // When checkPerm returns false, afterViewInit is not run here at all. The subclass must
        // call startNormalWork once its permissions are settled.
        if (checkPerm()) {
            startNormalWork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the screen here keeps finishAllActi and isActivityOpen from seeing screens
        // already destroyed.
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
            // Example: with firstRequest false, a permission refused with "don't ask again" has no
            // rationale to show, so it is dropped. With firstRequest true, every ungranted
            // permission is kept.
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
        // Always passes firstRequest true, so every ungranted permission is requested.
        List<String> denied = getDeniedPerms(perms, true);
        if (denied.isEmpty()) {
            return true;
        }
        // The request is asynchronous: the caller gets false now, and the answer arrives later in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERM_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, or a missing callback, end here after the superclass has seen them.
        if (requestCode != PERM_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as refused. When the system interrupts the dialog, both
            // arrays come back empty and the callback gets an empty list.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Called even when nothing was refused, so an empty list means every permission was
        // granted.
        permissionCallback.noPermission(denied);
    }

    /** A page's recorder or scanner answers through its JsBridge. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on whatever its request code, and JsBridge decides which ones it
        // handles.
        JsBridge.onActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned, and a missing id gives null.
        return (T) findViewById(id);
    }

    public void startActi(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // Every screen opened this way uses AnimationUtil kind 0.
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
        // Iterates a copy, so the registry may change while screens finish. The calling screen is
        // finished as well.
        for (Activity acti : new ArrayList<Activity>(ACTIVITIES)) {
            acti.finish();
        }
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        // A null or already finished handle is left alone. cancel(true) may interrupt a request
        // that is still running.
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

    private GestureDetector flingDetector;

    /**
     * Touches go on to the view's own handling; a fling over the view is reported to onFling
     * (and consumed when onFling returns true).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Built on the first touch and then reused, so one detector follows all the events of a
        // gesture.
        if (flingDetector == null) {
            flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return BaseActivity.this.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // The detector's answer is returned as is, so the view's own handling is skipped whenever
        // the detector reports the event as consumed.
        return flingDetector.onTouchEvent(event);
    }

    /** A fling over a view that this screen listens to; true when handled. */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput toggles rather than only showing, so it can also hide a keyboard
            // that is already up.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Without a focused view there is no window token, and the keyboard is left as it is.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True while a screen of this class name is created and not yet destroyed. */
    public static boolean isActivityOpen(String className) {
        for (Activity acti : new ArrayList<Activity>(ACTIVITIES)) {
            // Matches the exact class name, so a subclass of the named screen does not count.
            // Screens already finishing are skipped.
            if (acti.getClass().getName().equals(className) && !acti.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
