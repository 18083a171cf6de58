/*
 * Hosts three invite tabs in a ViewPager under a sliding tab strip and asks the server for the
 * user's invite state. onCreate reads the "stata" login flag and the theme color; on API 23 and
 * above READ_PHONE_STATE must be granted before initPermissionFree runs, and a denial finishes the
 * activity. initPermissionFree loads the account from stored JSON, reads the local IP and device
 * id, builds the views and hands all three fragments one shared argument Bundle, then posts the
 * state check. Its answer toggles InputInviteFragment's panels by view id here, while the
 * fragments call back into getViewPager, getInviteCode and isInputState. Touches outside a focused
 * EditText hide the soft keyboard.
 */
package com.drabetro.cloud.invite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class InviteActivity extends FragmentActivity implements View.OnClickListener, AccountCallbacks.InviteActivityListener {
    private TextView titleText;
    private TextView indicatorBack;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ContentAdapter pagerAdapter;
    private String[] tabTitles;
    /**
     * Public and read by InputInviteFragment; set to false by onSuccess when the server reports a
     * false state.
     */
    public boolean inviteState;
    /**
     * Stays null until setInviteCode is called; InputInviteFragment compares entered codes with it
     * to reject the user's own code.
     */
    public String inviteCode;
    private String mobile;
    private ApiManager inviteManager;
    private XmlUtils xmlUtils;
    /**
     * Start empty so the fragment arguments and the state check get "" when no account is loaded.
     */
    private String nickname = "";
    private String memberId = "";
    private String ipAddress;
    /**
     * Read with a false default, so it is never null when unboxed.
     */
    private Boolean loginFlag;
    private Intent intent;
    private int themeColor;
    private String deviceId;
    /**
     * One instance is set as the arguments of all three fragments, so they read identical keys and
     * values.
     */
    private Bundle mobileBundle = new Bundle();
    private com.loopj.android.http.RequestHandle request;
    protected Activity activity;
    /**
     * Order decides tab position: 0 input, 1 my invites, 2 records; the fragments jump to index 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    private InputInviteFragment inputFragment;
    private InviteRecordFragment recordFragment;
    private MyInviteFragment myInviteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_acticity);
        intent = getIntent();
        loginFlag = intent.getBooleanExtra("stata", false);
        themeColor = ActivityUtils.getThemeColor(this);
        checkPermissionsAndInit();
    }

    /**
     * Order matters: initAccount fills memberId, ip, deviceId and mobile before initFragments
     * copies them into the Bundle, and initViews creates viewPager before the adapter is set and
     * the check is posted.
     */
    private void initPermissionFree() {
        initAccount();
        initViews();
        initFragments();
        // The state check is sent once the pager has laid out the tabs, whose views onSuccess fills.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                request = inviteManager.checkInviteState(InviteActivity.this, memberId, deviceId, InviteActivity.this);
            }
        });
    }

    private void checkPermissionsAndInit() {
        // Below API 23 permissions are granted at install, so initialization runs directly; the
        // request code 100 is what onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT < 23) {
            initPermissionFree();
        } else {
            String[] perms = {Manifest.permission.READ_PHONE_STATE};
            if (ContextCompat.checkSelfPermission(this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, perms, 100);
            } else {
                initPermissionFree();
            }
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // grantResults[0] matches the single permission requested. If the request is cancelled
            // the array is empty and this is handled as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                // shouldShowRequestPermissionRationale returns false in cases such as after the
                // user chose not to be asked again, so a dialog explains the need and its positive
                // button closes the screen.
                if (!showRationale) {
                    ActivityUtils.showPermDialog(this, R.string.device_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                        }
                    });
                } else {
                    // When a rationale could still be shown, the screen simply closes.
                    finish();
                }
            } else {
                initPermissionFree();
            }
        }
    }

    private void initAccount() {
        inviteManager = ApiManager.getInstance();
        xmlUtils = XmlUtils.getInstance(this);
        // First non-loopback address, or null when none is found.
        ipAddress = getLocalIp();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // Needs READ_PHONE_STATE, which is why initialization waits on the permission check.
        deviceId = telephonyManager.getDeviceId();
        if (loginFlag) {
            AccountEntity inviteEntity = null;
            try {
                // The account is stored as JSON under "account_info". If parsing fails the entity
                // stays null, and the account fields keep their defaults.
                inviteEntity = FastJsonTools.createJsonBean(xmlUtils.getKeyStringValue("account_info", ""),
                        AccountEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // mobile stays null otherwise, and InviteRecordFragment uses an empty phone number to
            // show its no-invite prompt to a logged-in user.
            if (inviteEntity != null) {
                nickname = inviteEntity.getNickname();
                memberId = inviteEntity.getMemberid();
                mobile = inviteEntity.getMobile();
            }
        } else {
            // When not logged in, memberId stays "" and the state check still runs with only
            // the device id.
            findViewById(R.id.loading_invite).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        findViewById(R.id.invite_tab_layout).setBackgroundColor(themeColor);
        titleText = (TextView) findViewById(R.id.inv);
        indicatorBack = (TextView) findViewById(R.id.tx_indicat);
        indicatorBack.setOnClickListener(this);
        BgTool.setTextBgIcon(this, indicatorBack, R.string.txicon_top_back_44, R.color.color_ffffff);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.invite_tabs);
        tabStrip.setIndicatorColor(themeColor);
        viewPager = (ViewPager) findViewById(R.id.invite_viewpager);
        int color = this.getResources().getColor(R.color.normal_text);
        tabStrip.setTextColors(color, themeColor);
    }

    @SuppressLint("ResourceAsColor")
    private void initFragments() {
        inputFragment = new InputInviteFragment();
        recordFragment = new InviteRecordFragment();
        myInviteFragment = new MyInviteFragment();
        // mobile and ipAddress may be null here and are stored as such.
        mobileBundle.putString("phoneNumber", mobile);
        mobileBundle.putBoolean("stata", loginFlag);
        mobileBundle.putString("userID", memberId);
        mobileBundle.putString("userName", nickname);
        mobileBundle.putString("ip", ipAddress);
        mobileBundle.putString("uuid", deviceId);
        inputFragment.setArguments(mobileBundle);
        recordFragment.setArguments(mobileBundle);
        myInviteFragment.setArguments(mobileBundle);
        fragments.add(inputFragment);
        fragments.add(myInviteFragment);
        fragments.add(recordFragment);
        tabTitles = this.getResources().getStringArray(R.array.tab_titles);
        pagerAdapter = new ContentAdapter(getSupportFragmentManager(),
                fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicat:
                // The back arrow and the hardware back key both finish with animation 1.
                finishWithAnimation(InviteActivity.this, 1);
                break;
        }
    }

    @Override
    public void onFailure(String errorSr) {
        // A failed check only hides the loading view; the panels keep what InputInviteFragment
        // set.
        findViewById(R.id.loading_invite).setVisibility(View.GONE);
    }

    /**
     * A true state with a logged-in user forces the entry form; a true state without login leaves
     * InputInviteFragment's own choice. A false state marks input as off and shows the accepted
     * panel, whose text is built from the reply's error field.
     */
    @Override
    public void onSuccess(InputInviteEntity entity) {
        findViewById(R.id.loading_invite).setVisibility(View.GONE);
        // This callback finds views that belong to InputInviteFragment's layout, which exists
        // by the time the check is sent.
        if (entity.isState()) {
            if (loginFlag) {
                findViewById(R.id.invite_input_nologin).setVisibility(View.GONE);
                findViewById(R.id.input_invite_others_one).setVisibility(View.VISIBLE);
                findViewById(R.id.input_invite_others_two).setVisibility(View.GONE);
            }
        } else {
            setInputState(false);
            String error = entity.getError();
            findViewById(R.id.invite_input_nologin).setVisibility(View.GONE);
            findViewById(R.id.input_invite_others_one).setVisibility(View.GONE);
            findViewById(R.id.input_invite_others_two).setVisibility(View.VISIBLE);
            TextView inviteNameText = ((TextView) findViewById(R.id.invite_text_ok));
            inviteNameText.setText("已接受来自" + entity.getError() + "的邀请");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An answer that came after the screen was left would find the tabs' views gone.
        if (request != null && !request.isFinished()) {
            request.cancel(true);
        }
    }

    public boolean isInputState() {
        return inviteState;
    }

    public void setInputState(boolean istate) {
        this.inviteState = istate;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String code) {
        this.inviteCode = code;
    }

    /**
     * Walks interfaces and their addresses in the order the system lists them and returns the
     * first non-loopback one, which may be IPv4 or IPv6; a SocketException or a device with only
     * loopback addresses gives null.
     */
    public String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN can hide the keyboard; the event is then dispatched normally, so the
        // touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isTouchOutsideEditText returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);

        } else {
            // Other actions go to the window first and then to onTouchEvent, the same order the
            // base Activity uses.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    /**
     * Compares the touch point with the view's bounds in window coordinates; the comparisons are
     * strict, so a touch on the edge counts as outside. Example: left 20 and width 100 give right
     * 120, so x 120 is outside and x 60 is inside when y also fits. A null or non-EditText view
     * gives false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Finishes through AppManager, then applies the transition animation unless the code is -1.
     */
    private void finishWithAnimation(Activity activity, int animation) {
        AppManager.getAppManager().finishActivity(activity);
        if (animation != -1) {
            AnimationUtil.setAcitiityAnimation(this, animation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation(InviteActivity.this, 1);
        }
        // The back key is still passed to the base class after finishing.
        return super.onKeyDown(keyCode, event);
    }
}
