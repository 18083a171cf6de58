/*
 * Builds the user's personal page: a header with the stored account's avatar, nickname and points,
 * rows that open other screens, a switch for a stored image-loading preference, and actions to
 * clear the cache and log out. The account is parsed again from the preference key "account_info"
 * each time it is needed, and logout overwrites that key, so the header always follows what is
 * stored there. Background work reports back through a Handler created in afterViewInit: message 0
 * ends a cache clear and starts a recount, and message 1 shows the counted size. Login results
 * arrive through EventBus in afterLogin, which is registered in initData and unregistered in
 * onDestroy.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.DisclaimerActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.FeedbackActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.GoodDetailEntityData;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.SlideSwitch;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ClearDataUtils;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * 我的页面
 */
@SuppressLint("HandlerLeak")
public class MyFragment extends BaseFragment implements SlideSwitch.OnSlideChangeListener {
    /**
     * Set in initData; afterViewInit, onSlideChange and logout read or write preferences through
     * it, so they depend on initData having run first.
     */
    private XmlUtils xmlUtils;
    /**
     * Created in afterViewInit and shared by logout and clearCache; clearCache uses isShowing as
     * its guard against starting a second clear.
     */
    private Dialog progressDialog;
    /**
     * Created in afterViewInit, so clearCache and PackageSizeObserver can post only after that; it
     * lets a background thread hand view updates back to the thread that created it.
     */
    private Handler handler;

    private CircleImageView userIcon;
    private TextView userName;

    private TextView collectIcon;

    private View logoutLine;
    private Button logoutButton;

    /**
     * Size in bytes, written by PackageSizeObserver and formatted when the handler receives
     * message 1.
     */
    private long cacheSize;

    private RelativeLayout userLayout;
    /**
     * Last member id copied from the stored account by hasLoggedInAccount or loadIntegral; logout
     * does not reset it.
     */
    private String memberId;
    private TextView integral;

    private TextView textSizeIcon;
    private TextView wifiIcon;
    private TextView cleanCacheIcon;
    private TextView cleanCacheSize;
    private TextView feedbackIcon;
    private TextView disclaimerIcon;
    private TextView aboutIcon;
    private TextView inviteIcon;
    private RelativeLayout aboutLayout;
    private TextView commentIcon;
    private TextView integralMallArrow;
    private TextView prizeDrawArrow;

    private TextView feedbackArrow;
    private TextView textSizeArrow;
    private TextView disclaimerArrow;
    private TextView aboutArrow;
    private SlideSwitch wifiSwitch;
    /**
     * Mirrors the "isloadimage" preference, which defaults to false when the key is absent.
     */
    private boolean isLoadImage = false;
    /**
     * Loaded in initData; initView hides the About row when this or its about value is null.
     */
    private SplashStartEntity splashEntity;

    /**
     * Starts the given activity with no extras and then applies AnimationUtil's transition with
     * mode 0; it serves the rows that pass no data.
     */
    private void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(currentActivity, activityClass);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
        // The account is read once per click, so every branch sees the same snapshot; null means
        // no account is stored.
        AccountEntity accountEntity = getAccount();
        switch (v.getId()) {
            // The avatar and the name share one branch: with no account it opens login with
            // LoginType.LOGIN, otherwise it opens the account editor.
            case R.id.my_user_icon:
            case R.id.my_user_name:
                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    openActivity(EditAccountActivity.class);
                }
                break;
            case R.id.my_invite_layout:
                Intent intent = new Intent();
                intent.setClass(currentActivity, InviteActivity.class);
                // The "stata" extra is true only when a stored account has a non-empty member id;
                // hasLoggedInAccount does not read its boolean argument.
                if (hasLoggedInAccount(true)) {
                    intent.putExtra("stata", true);
                } else {
                    intent.putExtra("stata", false);
                }
                startActivity(intent);
                break;
            case R.id.my_collect_layout:
                openActivity(CollectsNewsActivity.class);
                break;
            case R.id.my_comment_layout:
                // The MYCOMMENT login type lets afterLogin open the comment list once login
                // succeeds.
                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCOMMENT);
                } else {
                    openActivity(MyCommentListActivity.class);
                }
                break;
            case R.id.my_integralmall_layout://积分商城
                openActivity(IntegarlMallActivity.class);
                break;
            case R.id.my_prize_draw_layout://抽奖
                // Reuses the intent variable declared in the invite case, which is visible here
                // because every case shares the switch's scope.
                intent = new Intent(currentActivity, LinkActivity.class);
                String url = GlobalConfig.COMMON_URL + "/app/lottery/index";
                intent.putExtra("url", url);
                String title = getResources().getString(R.string.prize_draw_title);
                intent.putExtra("title", title);
                intent.putExtra("isCountIntegarl", false);//不计算积分
                startActivity(intent);
                break;
            case R.id.my_textsize_layout:
                openActivity(TextSizeActivity.class);
                break;
            case R.id.my_cleancache_layout:
                // Runs the clear on a background thread and ignores taps while the progress dialog
                // is showing.
                clearCache();
                break;
            case R.id.my_feedback_layout:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.my_disclaimer_layout:
                openActivity(DisclaimerActivity.class);
                break;
            case R.id.my_about_layout:
                openActivity(AboutActivity.class);
                break;
            case R.id.my_logout:
                // The logout button is made visible only by refreshUserInfo when an account is
                // stored, so this branch expects accountEntity to be non-null.
                confirmLogout(accountEntity.getMemberid());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(currentActivity);
        // Subscribes the method named afterLogin to LoginAccountEntity events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        // initView reads this entity to decide whether the About row is shown.
        splashEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
    }

    /**
     * Returns true only when the stored account has a non-empty member id, and in that case also
     * copies the id into memberId.
     */
    private boolean hasLoggedInAccount(boolean flag) {
        boolean type = false;
        AccountEntity accountEntity = getAccount();
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            type = true;
        }
        return type;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops login events from reaching the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        userIcon = (CircleImageView) findView(R.id.my_user_icon);
        userIcon.setOnClickListener(this);
        userName = (TextView) findView(R.id.my_user_name);
        userName.setOnClickListener(this);
        //积分
        integral = (TextView) findView(R.id.my_integral);
        //邀请icon
        inviteIcon = (TextView) findView(R.id.my_collect_invite);

        //邀请
        findView(R.id.my_invite_layout).setOnClickListener(this);
        // The invite row and its divider are only ever switched to visible here, when switch 10016
        // is on.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10016)) {
            findView(R.id.my_invite_layout).setVisibility(View.VISIBLE);
            findView(R.id.line).setVisibility(View.VISIBLE);
        }
        //积分商城
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
            findView(R.id.my_integralmall_layout).setVisibility(View.VISIBLE);
            findView(R.id.integarl_line1).setVisibility(View.VISIBLE);
            findView(R.id.integarl_line2).setVisibility(View.VISIBLE);
        }
        //抽奖
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10004)) {
            // With 10010 on, the points-mall block above has already shown both mall dividers, so
            // only the lottery divider is added. With 10010 off, the mall dividers are shown here
            // so the lottery row keeps its framing: for 10004 on and 10010 off, integarl_line1,
            // integarl_line2, prize_draw_line1 and the lottery row all become visible.
            if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)) {
                findView(R.id.prize_draw_line1).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.integarl_line1).setVisibility(View.VISIBLE);
                findView(R.id.integarl_line2).setVisibility(View.VISIBLE);
            }
            findView(R.id.my_prize_draw_layout).setVisibility(View.VISIBLE);
            findView(R.id.prize_draw_line1).setVisibility(View.VISIBLE);
        }
        // Each icon TextView gets a glyph string resource and the grey color through BgTool.
        BgTool.setTextBgIcon(currentActivity, inviteIcon,
                R.string.txicon_invite_btn_44, R.color.color_999999);

        collectIcon = (TextView) findView(R.id.my_collect_icon);
        findView(R.id.my_collect_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, collectIcon,
                R.string.txicon_un_collect_44, R.color.color_999999);
        //评论
        commentIcon = (TextView) findView(R.id.my_comment_icon);
        findView(R.id.my_comment_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, commentIcon,
                R.string.txicon_comment_btn_44, R.color.color_999999);

        textSizeIcon = (TextView) findView(R.id.my_textsize_icon);
        findView(R.id.my_textsize_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, textSizeIcon,
                R.string.txicon_font, R.color.color_999999);

        textSizeArrow = (TextView) findView(R.id.my_textsize_right);
        BgTool.setTextBgIcon(currentActivity, textSizeArrow,
                R.string.txicon_next_dark, R.color.color_999999);

        wifiIcon = (TextView) findView(R.id.my_wifi_icon);
        BgTool.setTextBgIcon(currentActivity, wifiIcon,
                R.string.txicon_wifi, R.color.color_999999);
        wifiSwitch = (SlideSwitch) findView(R.id.my_wifi_slideswitch);
        // The listener is attached here, and afterViewInit sets the switch to the saved preference
        // afterwards.
        wifiSwitch.setOnSlideChangeListener(this);

        cleanCacheIcon = (TextView) findView(R.id.my_cleancache_icon);
        findView(R.id.my_cleancache_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, cleanCacheIcon,
                R.string.txicon_delete, R.color.color_999999);

        cleanCacheSize = (TextView) findView(R.id.my_cleancache_size);

        feedbackIcon = (TextView) findView(R.id.my_feedback_icon);
        findView(R.id.my_feedback_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, feedbackIcon,
                R.string.txicon_email, R.color.color_999999);

        feedbackArrow = (TextView) findView(R.id.my_feedback_right);
        BgTool.setTextBgIcon(currentActivity, feedbackArrow,
                R.string.txicon_next_dark, R.color.color_999999);

        disclaimerIcon = (TextView) findView(R.id.my_disclaimer_icon);
        findView(R.id.my_disclaimer_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, disclaimerIcon,
                R.string.txicon_mianze, R.color.color_999999);

        disclaimerArrow = (TextView) findView(R.id.my_disclaimer_right);
        BgTool.setTextBgIcon(currentActivity, disclaimerArrow,
                R.string.txicon_next_dark, R.color.color_999999);

        aboutIcon = (TextView) findView(R.id.my_about_icon);
        aboutLayout = (RelativeLayout) findView(R.id.my_about_layout);
        aboutLayout.setOnClickListener(this);

        // The About row appears only when the splash configuration carries a non-null about value.
        if (splashEntity != null && splashEntity.getAbout() != null) {
            aboutLayout.setVisibility(View.VISIBLE);
        } else {
            aboutLayout.setVisibility(View.GONE);
        }

        BgTool.setTextBgIcon(currentActivity, aboutIcon,
                R.string.txicon_about, R.color.color_999999);
        aboutArrow = (TextView) findView(R.id.my_about_right);
        BgTool.setTextBgIcon(currentActivity, aboutArrow,
                R.string.txicon_next_dark, R.color.color_999999);

        userLayout = (RelativeLayout) findView(R.id.my_user_layout);
        // The header takes the theme color from ActivityUtils rather than a fixed color.
        userLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));

        logoutButton = (Button) findView(R.id.my_logout);
        logoutLine = findView(R.id.my_logout_line);
        logoutButton.setOnClickListener(this);

        // The mall and lottery rows get listeners even when they stay hidden; a hidden row cannot
        // be tapped.
        findView(R.id.my_integralmall_layout).setOnClickListener(this);
        integralMallArrow = (TextView) findView(R.id.my_integralmall_right);
        BgTool.setTextBgIcon(currentActivity, integralMallArrow,
                R.string.txicon_next_dark, R.color.color_999999);

        //抽奖
        findView(R.id.my_prize_draw_layout).setOnClickListener(this);
        prizeDrawArrow = (TextView) findView(R.id.my_prize_draw_right);
        BgTool.setTextBgIcon(currentActivity, prizeDrawArrow,
                R.string.txicon_next_dark, R.color.color_999999);
    }

    @Override
    protected void afterViewInit() {
        // Created on the thread that runs afterViewInit, so handleMessage runs there and can touch
        // views for the clear thread and the size observer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Message 0 marks the end of a clear: the dialog closes, then a recount
                        // makes the shown size reflect the emptied folders.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        calculateCacheSize();
                        break;

                    case 1:
                        // Message 1 shows the cacheSize that PackageSizeObserver has just written,
                        // formatted by ClearDataUtils.getFormatSizeMB.
                        cleanCacheSize.setText(ClearDataUtils.getFormatSizeMB(cacheSize));
                        break;
                }
            }
        };
        // A single dialog with a null message, reused by both logout and clearCache.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        // Fills the header and the cache size once the view is ready; afterLogin and logout
        // refresh the header later.
        refreshUserInfo();
        calculateCacheSize();
        //是否接受大图模式
        isLoadImage = xmlUtils.getKeyBooleanValue("isloadimage", false);
        wifiSwitch.setState(isLoadImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        //是否显示积分
        if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010)
                && !"0".equals(memberId) && hasLoggedInAccount(false)) {
            loadIntegral();
        } else {
            // Covers switch 10010 being off, no stored account, or a previous id of "0".
            integral.setVisibility(View.INVISIBLE);
        }
    }

    //获取积分
    private void loadIntegral() {
        // Refreshes memberId from the stored account; with no account, the previous value is sent.
        AccountEntity accountEntity = getAccount();
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }
        ApiManager.getInstance().getMemberCredits(currentActivity, memberId, new AccountCallbacks.GoodDetailCallback() {
            @Override
            public void onFailure(final String errorSr) {
                // A failed request hides the label without showing the error text.
                integral.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(GoodDetailEntityData entity) {
                // The switch is checked again because it may differ by the time the response
                // arrives. A zero or negative balance hides the label.
                if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010) &&
                        entity != null && entity.getCredits() > 0) {
                    integral.setVisibility(View.VISIBLE);
                    integral.setText("积分：" + entity.getCredits());
                } else {
                    integral.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onSlideChange(SlideSwitch v, boolean isOpen) {
        // The new state is saved to preferences and copied into the static
        // CmsCloudApplication.isOnlyWifiLoadImage, so the value can be read application-wide
        // without reading the preference again.
        isLoadImage = isOpen;
        // 保存xml文件
        xmlUtils.saveKey("isloadimage", isLoadImage);
        CmsCloudApplication.isOnlyWifiLoadImage = isLoadImage;
    }

    private void refreshUserInfo() {
        // Resets the header to its logged-out state first: placeholder avatar, login prompt, and a
        // hidden logout button and divider. A stored account then overwrites these.
        userIcon.setImageResource(R.drawable.icon_head);
        logoutButton.setVisibility(View.GONE);
        logoutLine.setVisibility(View.GONE);
        userName.setText(R.string.now_login);

        AccountEntity accountEntity = getAccount();
        if (accountEntity != null) {
            // The avatar is loaded only for a non-empty thumb URL; otherwise the placeholder
            // stays.
            if (!StringUtils.isEmpty(accountEntity.getThumb())) {
                imageLoader.displayImage(accountEntity.getThumb(), userIcon, ImageOptionsUtils.getHeadOptions());
            }
            userName.setText(accountEntity.getNickname());
            logoutButton.setVisibility(View.VISIBLE);
            logoutLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出登录窗口
     */
    private void confirmLogout(final String memberid) {
        // Only the positive button goes on to logout, with the member id captured when the dialog
        // was opened.
        DialogUtils dialog = DialogUtils.getInstance(currentActivity);
        dialog.createAlertDialog(null, getString(R.string.logout), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog d, View v) {
                        d.dismiss();
                        logout(memberid);
                    }

                    @Override
                    public void onNegativeClick(Dialog d, View v) {
                        d.dismiss();
                    }
                }).show();
    }

    private void logout(String memberid) {
        // The dialog stays up for the whole request, and both callbacks dismiss it.
        progressDialog.show();
        ApiManager.getInstance().logout(currentActivity, memberid, new AccountCallbacks.BaseMemberCallback() {
            @Override
            public void onFailure(final String errorSr) {
                // On failure the account stays stored and the server's message is shown as a
                // toast.
                progressDialog.dismiss();
                showToast(errorSr);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                // The points label is hidden right away, since onResume does not run again on
                // logout.
                integral.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();

                try {
                    //注销第三方
                    Platform[] list = ShareSDK.getPlatformList();
                    for (Platform platform : list) {
                        if (platform.isValid()) {
                            platform.removeAccount(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //注销畅言
                    CyanSdk.getInstance(currentActivity).logOut();
                } catch (CyanException e) {
                    e.printStackTrace();
                }

                // Overwriting account_info is what logs the user out locally; refreshUserInfo then
                // redraws the header from the stored value.
                xmlUtils.saveKey("account_info", "");
                refreshUserInfo();
            }
        });
    }

    private void clearCache() {
        // The isShowing check stops a second clear thread while one is running, and the null check
        // makes taps do nothing before afterViewInit.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();

            new Thread() {
                @Override
                public void run() {
                    // The external, internal and cache-dir folders and both image loader caches
                    // are cleared off the main thread; message 0 then dismisses the dialog and
                    // recounts on the handler's thread.
                    ClearDataUtils.clearExternalCache(currentActivity);
                    ClearDataUtils.clearInternalCache(currentActivity);
                    ClearDataUtils.deleteDir(currentActivity.getCacheDir());
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    // 获取缓存大小
    private void calculateCacheSize() {
        PackageManager pm = currentActivity.getPackageManager();
        try {
            // getPackageSizeInfo is not part of PackageManager's public API, so it is looked up by
            // reflection; when the call succeeds, the system reports back to the observer later.
            Method getPackageSizeInfo = pm.getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, currentActivity.getPackageName(),
                    new PackageSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            // Android 8 and later refuse getPackageSizeInfo; the folders are summed here instead.
            try {
                // Any failure in the lookup or the call runs the observer directly with an empty
                // PackageStats, so the folder-summing path still produces a size.
                new PackageSizeObserver().onGetStatsCompleted(new PackageStats(currentActivity.getPackageName()), false);
            } catch (RemoteException re) {
                // Shown when the direct observer call throws RemoteException.
                cleanCacheSize.setText("0.0KB");
            }
        }
    }

    /**
     * The reported pStats.cacheSize is kept only when folder summing throws; otherwise the size is
     * the external cache folder plus the image loader's disk cache folder. For example, 2 MB plus
     * 3 MB shows 5 MB whatever the system reported. Message 1 then lets the handler update the
     * TextView on its own thread.
     */
    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            cacheSize = pStats.cacheSize;
            try {
                cacheSize = ClearDataUtils.getFolderSize(currentActivity.getExternalCacheDir())
                        + ClearDataUtils.getFolderSize(imageLoader.getDiskCache().getDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }
    }

    public void afterLogin(LoginAccountEntity entity) {
        // Events for failed logins are ignored, so the header stays as it was.
        if (entity.isSuccess) {
            // A CyanSdk login is tried only when neither an access token nor account info is
            // present; both callbacks are empty, so its result is ignored.
            if (CyanSdk.getInstance(currentActivity).getAccessToken() == null && CyanSdk.getInstance(currentActivity).getAccountInfo() == null) {
                ActivityUtils.loginCyanSDK(currentActivity, new CallBack() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void error(CyanException arg0) {
                    }
                });
            }
            // Redraws the header from the account that login has just stored.
            refreshUserInfo();
            // Only the MYCOMMENT login type, the comment row's, reopens the comment list after
            // login.
            if (entity.loginType == LoginType.MYCOMMENT) {
                Intent intent = new Intent(currentActivity, MyCommentListActivity.class);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
        }
    }

    /**
     * Parses the account_info JSON on every call; any exception while reading or parsing is logged
     * and gives null, which callers treat as no account.
     */
    private AccountEntity getAccount() {
        AccountEntity entity = null;
        try {
            entity = FastJsonTools.createJsonBean(XmlUtils
                    .getInstance(currentActivity).getKeyStringValue(
                            "account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
