/*
 * Runs the launch screen. It asks for runtime permissions, loads start settings from the cache and
 * then from the network, and shows one randomly picked ad poster with a countdown. It then sends
 * the user either to the first-run slide guide or to one of three home activities. Control flows
 * from afterViewInit through the indicator request, loadStartData, showPoster and the poster
 * loading listener, then to the timer task and finally to showSlideOrEnter or enterHome. These
 * steps share startEntity, menuEntity, adEntity, firstInApp and one Timer. enterHome needs
 * startEntity to be loaded first.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.adapters.StartSlideAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.GlobalConfig;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.invite.InviteManager;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.map.geolocation.TencentLocation;
import com.drabetro.cloud.base.AppSwitches;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements StartSlideAdapter.OnImageClickListener, LocationUtils.LocationChangedListener
{
    /**
     * The skip button; it is ignored until startEntity is present.
     */
    private ImageView jumpImage;
    private ImageView splashImage, adIcon;
    /**
     * Start settings, first read from the cache and then replaced by the network copy when one
     * arrives; enterHome and showPoster dereference it.
     */
    private SplashStartEntity startEntity;
    /**
     * Menu settings; a poster is shown only when both this and startEntity are present.
     */
    private SplashMenuEntity menuEntity;
    private UpdateAppEntity updateAppEntity;
    private ProgressBar progressBar;
    /**
     * The pending start request, kept so that onDestroy can cancel it.
     */
    private RequestHandle requestHandle;
    private ViewPager viewPager;
    private StartSlideAdapter slideAdapter;
    /**
     * Empty until showSlideOrEnter saves "Enter"; while empty, every exit from the splash goes to
     * the slide guide instead of home.
     */
    private String firstInApp;
    private Button enterButton;
    /**
     * Start apps, taken from the network response when it has them and otherwise kept from the
     * cache.
     */
    private List<MenuEntity> startApps;
    private RoundProgressBar roundProgressBar;
    private DisplayMetrics displayMetrics;
    /**
     * Countdown in ticks of 10 ms, so a poster time of 3 seconds starts this at 300.
     */
    private int remainingProgress;
    /**
     * Whole seconds left; the timer task lowers it each time remainingProgress crosses a multiple
     * of 100.
     */
    private int adCountdownSeconds;
    /**
     * True until the first permission denial is handled; it is passed to getDeniedPerms and saved
     * as false afterwards.
     */
    private boolean firstRequestPerm;
    /**
     * Whether comments are allowed, taken from ActivityUtils.isCanComment; applySuperSetting
     * forces it to false when the no-outnet setting is "1".
     */
    private boolean canComment;
    /**
     * Selects the home activity in enterHome: 2 opens tabs, 3 opens a grid, and any other value,
     * including this default, opens the sliding home.
     */
    private int templateKey = 1;
    /**
     * One Timer drives the poster countdown; enterHome, onDestroy and every skip path cancel it,
     * and a cancelled Timer throws if anything is scheduled on it again.
     */
    private Timer timer = new Timer();
    /**
     * The poster picked at random in showPoster; click handling and the countdown read its skip
     * flag, time and ids.
     */
    private SplashStartEntity.Launch.Ad adEntity;
    /**
     * Handles permissions the user refused. A missing storage permission blocks the launch with a
     * dialog, while any other refusal lets startNormalWork go ahead.
     */
    private BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback()
    {
        @Override
        public void noPermission(List<String> permissions)
        {
            // Clears the first-request flag once, so later launches pass false to getDeniedPerms.
            if (firstRequestPerm)
            {
                XmlUtils.getInstance(SplashActivity.this).saveKey("first_request_perm", false);
            }
            //儲存權限
            if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String msg = String.format(getResources().getString(R.string.storage_dialog_msg),
                        getResources().getString(R.string.app_name));
                // When the system will not show a rationale again, an extra message is added and
                // the positive button is labelled for settings. The dialog listener compares that
                // label to choose between opening app management and asking again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    msg += String.format(getResources().getString(R.string.storage_dialog_msg_more),
                            getResources().getString(R.string.app_name));
                    showStoragePermDialog(msg, getResources().getString(R.string.storage_dialog_positive));
                }
                else
                {
                    showStoragePermDialog(msg, null);
                }
            }
            else
            {
                // Phone state or location may be refused without blocking the launch.
                startNormalWork();
            }
        }
    };
    /**
     * 倒计时任务
     */
    TimerTask countdownTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // Runs every 10 ms once scheduled. Example for a 3-second poster: the task starts at
            // 300, seconds drop to 2 at 200, to 1 at 100 and to 0 at 0, after about 300 ticks.
            if (remainingProgress >= 0)
            {
                // Copies are taken before the post to the UI thread, because the timer thread
                // keeps changing the fields while the runnable waits.
                final int adTime = adCountdownSeconds;
                final int totalProgress = remainingProgress;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Posters that cannot be skipped show the remaining seconds; skippable
                        // ones keep the skip label set in onLoadingComplete.
                        if (adEntity != null && adEntity.getIs_skip() == 0)
                            roundProgressBar.setText(adTime);
                        roundProgressBar.setProgress(totalProgress);

                    }
                });
                remainingProgress--;
                if (remainingProgress % 100 == 0)
                    adCountdownSeconds--;
                if (adCountdownSeconds == 0)
                {
                    // Routing touches views and starts activities, so it is posted to the UI
                    // thread instead of running on the timer thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            roundProgressBar.setVisiable(View.GONE);
                            if (StringUtils.isEmpty(SplashActivity.this.firstInApp))
                            {
                                showSlideOrEnter();
                            }
                            else
                            {
                                enterHome();
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Skip from the top corner. It works whether or not the poster is skippable, but only
        // after start data has loaded.
        if (v.getId() == R.id.iv_jump)// 点击跳过
        {
            // Nothing to skip to until the start data is in: enterHome needs it.
            if (startEntity == null)
                return;
            // Stops the countdown, and the poster still loading, from routing a second time.
            timer.cancel();
            // Stops a poster still loading, so that its listener does not start a countdown after
            // the user has already left the splash.
            imageLoader.cancelDisplayTask(splashImage);
            progressBar.setVisibility(View.GONE);
            if (StringUtils.isEmpty(SplashActivity.this.firstInApp))
            {
                showSlideOrEnter();
            }
            else
            {
                enterHome();
            }
        }
        else if (v.getId() == R.id.btn_enterapp)
        {
            enterHome();
        }
        else if (v.getId() == R.id.roundProgressBar)
        {
            // The round progress bar acts as a skip button only when the poster allows skipping;
            // otherwise it just counts down.
            if (adEntity != null && adEntity.getIs_skip() == 1)
            {
                timer.cancel();
                if (StringUtils.isEmpty(SplashActivity.this.firstInApp))
                {
                    showSlideOrEnter();
                }
                else
                {
                    enterHome();
                }
            }
        }
        else if (v.getId() == R.id.splashimage)
        {
            // 启动广告
            if (AppUtil.isNetworkAvailable(SplashActivity.this))
            {
                // Stops the countdown so the splash waits while the article is open;
                // onActivityResult does the routing when the user returns.
                timer.cancel();
                NewsItemEntity entity = new NewsItemEntity();
                NewItem newItem = new NewItem();
                newItem.setAppid(adEntity.getAppid());
                newItem.setContentid(adEntity.getContentid() + "");
                newItem.setSiteid("10001");
                newItem.setPoster_id(adEntity.getPoster_id());
                newItem.setUrl(adEntity.getUrl());
                newItem.setTitle(adEntity.getTitle());
                List<NewItem> lists = new ArrayList<>();
                lists.add(newItem);
                entity.setPosition(0);
                entity.setLists(lists);
                int modeID = adEntity.getAppid();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);
                // The poster's app id chooses the detail mode, and the bundle carries a
                // single-item list positioned at index 0.
                ActivityUtils.startNewsDetailActivity(SplashActivity.this, modeID, new Intent(),
                        bundle, newItem, true);
            }
            else
            {
                ToastUtils.show(this, getResources().getString(R.string.nonet));
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_splash;
    }

    @Override
    protected boolean checkPerm()
    {
        boolean result = true;
        // Runtime permissions exist only from Android M onward, so below that the method returns
        // true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            setPermissionCallback(permissionCallback);
            firstRequestPerm = XmlUtils.getInstance(this).getKeyBooleanValue("first_request_perm", true);
            final String[] needPerms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // Any refused permission among phone state, storage and location stops the launch here
            // and shows an explanation dialog first.
            final List<String> deniedPerms = getDeniedPerms(needPerms, firstRequestPerm);
            if (deniedPerms != null && deniedPerms.size() > 0)
            {
                result = false;
                final Dialog dialog = new Dialog(this, R.style.custom_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                View view = LayoutInflater.from(this).inflate(R.layout.view_perm_dialog, null);
                TextView title = (TextView) view.findViewById(R.id.perm_title);
                title.setText(String.format(getResources().getString(R.string.main_page_perm_title), getResources().getString(R.string.app_name)));
                TextView msg = (TextView) view.findViewById(R.id.perm_message);
                msg.setText(String.format(getResources().getString(R.string.main_page_perm_msg), getResources().getString(R.string.app_name)));
                // Each permission has a row in the dialog, and only the rows for permissions still
                // refused are shown.
                if (deniedPerms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    view.findViewById(R.id.storge_layout).setVisibility(View.VISIBLE);
                }
                else
                {
                    view.findViewById(R.id.storge_layout).setVisibility(View.GONE);
                }
                if (deniedPerms.contains(Manifest.permission.READ_PHONE_STATE))
                {
                    view.findViewById(R.id.device_layout).setVisibility(View.VISIBLE);
                }
                else
                {
                    view.findViewById(R.id.device_layout).setVisibility(View.GONE);
                }
                if (deniedPerms.contains(Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    view.findViewById(R.id.location_layout).setVisibility(View.VISIBLE);
                }
                else
                {
                    view.findViewById(R.id.location_layout).setVisibility(View.GONE);
                }
                view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // Only the refused permissions are requested; the outcome goes to the
                        // BaseActivity handling, which calls permissionCallback for refusals.
                        String[] perms = deniedPerms.toArray(new String[deniedPerms.size()]);
                        ActivityCompat.requestPermissions(SplashActivity.this, perms, PERM_REQUEST_CODE);
                    }
                });
                dialog.setContentView(view);
                // The dialog cannot be dismissed, so the user has to go through the system
                // permission request.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            else
            {
                // When nothing is refused, the base class makes the decision.
                result = super.checkPerm();
            }
        }
        return result;
    }

    /**
     * Shows the storage dialog. A non-null positive label means the permission can only be granted
     * in system settings, while null means the system request can be shown again.
     */
    private void showStoragePermDialog(String msg, final String positive)
    {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(
                getResources().getString(R.string.storage_dialog_title),
                msg, positive, null, new DialogUtils.OnAlertDialogListener()
                {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v)
                    {
                        dialog.dismiss();
                        // The button text tells the two cases apart: the settings label opens app
                        // management and closes every activity, and any other label asks for
                        // storage again.
                        if (getResources().getString(R.string.storage_dialog_positive).equals(positive))
                        {
                            ActivityUtils.startApplicationMannager(SplashActivity.this);
                            finishAllActi();
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(SplashActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERM_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v)
                    {
                        // Refusing storage ends the launch.
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initAppFiles()
    {
        FileUtlis.initFile(getBaseContext());
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Location is requested only until one upload has succeeded, because locationChanged
        // clears this flag on success.
        boolean tj_first = XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.TJ_FIRST, true);
        if (tj_first)
        {
            LocationUtils.getInstance().location(activity);
            LocationUtils.getInstance().setOnLocationChangedListener(this);
        }
        // Shared data is cleared before the cached start settings are read, so values from an
        // earlier session do not carry over.
        AppData.getInstance().cleanAllData();
        startEntity = AppData.getInstance().getSplashStartEntity(this);
        initAppFiles();
        displayMetrics = new DisplayMetrics();
        // Screen metrics are read once here for later use.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        firstInApp = XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "");
    }

    @Override
    protected void initView()
    {
        jumpImage = (ImageView) findView(R.id.iv_jump);
        jumpImage.setOnClickListener(this);
        splashImage = (ImageView) findView(R.id.splashimage);
        adIcon = (ImageView) findView(R.id.icon_splsh_ad);
        progressBar = (ProgressBar) findView(R.id.splash_progress);
        // Settings from the cache are applied early, before the network copy has arrived.
        if (startEntity != null)
            applySuperSetting(startEntity.getSupersetting());
        viewPager = (ViewPager) findView(R.id.vp_startslide);
        roundProgressBar = (RoundProgressBar) findView(R.id.roundProgressBar);
        // Hidden until a poster image has loaded.
        roundProgressBar.setVisiable(View.GONE);
        roundProgressBar.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit()
    {
        // The indicator request starts the loading chain. Start data loads whether it fails or
        // succeeds, and on success the menu ids are shifted and the result is stored.
        ApiManager.getInstance().requestIndicator(this, new AccountCallbacks.IndicatorCallback()
        {
            @Override
            public void onFailure(String errorSr)
            {
                loadStartData();
            }

            @Override
            public void onSuccess(IndicatorEntity indicator)
            {
                loadStartData();
                if (indicator != null)
                {
                    for (int i = 0; i < indicator.getRecommend().size(); i++)
                    {
                        MenuChildEntity entity = indicator.getRecommend().get(i);
                        //全局化
                        entity.setMenuid(Integer.valueOf("10001") + entity.getMenuid());
                        entity.setIsuse(-1);
                        entity.setRecommend(true);
                    }
                    for (int i = 0; i < indicator.getList().size(); i++)
                    {
                        for (int j = 0; j < indicator.getList().get(i).getChildren().size(); j++)
                        {
                            MenuChildEntity entity = indicator.getList().get(i).getChildren().get(j);
                            //全局化
                            entity.setMenuid(Integer.valueOf("10001") + entity.getMenuid());
                            entity.setIsuse(-1);
                        }
                    }
                    AppData.getInstance().setSubEntity(indicator, SplashActivity.this);
                }
            }
        });
        // Runs on its own thread at the same time as the network requests.
        loadReadedNews();
    }

    private void loadStartData()
    {
        // Reads the cache again so there is a fallback if the network copy lacks a part.
        startEntity = AppData.getInstance().getSplashStartEntity(this);
        // The invite settings request is sent only when background switch 10016 is on.
        if (ActivityUtils.addBackgroundSwitch(this, 10016))
            loadInviteSetting();
        menuEntity = AppData.getInstance().getSplashMenuEntity(this);
        updateAppEntity = AppData.getInstance().getUpdateAppEntity(activity);
        startApps = AppData.getInstance().getStartAppsEntity(activity);
        // The saved cache time is sent with the request, or "0" when nothing has been saved yet.
        String cachetime = XmlUtils.getInstance(activity).getKeyStringValue("cachetime", "0");
        requestHandle = ApiManager.getInstance().requestStart(activity, cachetime, new AccountCallbacks.StartCallback()
        {
            @Override
            public void onFailure(String errorSr)
            {
                showNetworkErrorDialog();
            }

            @Override
            public void onSuccess(StartEntity entity)
            {
                // Each part of the network response replaces its cached value only when it is
                // non-null. A response marked as local data leaves every cached value unchanged.
                if (entity != null && entity.isLocaldata() == false)
                {
                    startApps = entity.getApps() != null ? entity.getApps() : startApps;
                    startEntity = entity.getStart() != null ? entity.getStart() : startEntity;
                    menuEntity = entity.getMenu() != null ? new SplashMenuEntity(entity.getMenu()) : menuEntity;
                    updateAppEntity = entity.getApp() != null ? entity.getApp() : updateAppEntity;
                    canComment = ActivityUtils.isCanComment(activity);
                }
                // Both start and menu settings are required. When either is missing, even after a
                // successful response, the network error dialog is shown instead of a poster.
                if (startEntity != null && menuEntity != null)
                {
                    AppData.getInstance().setSplashStartEntity(startEntity, activity);

                    AppData.getInstance().setSplashMenuEntity(menuEntity, activity);

                    AppData.getInstance().setUpdateAppEntity(updateAppEntity, activity);

                    AppData.getInstance().setStartAppsEntity(startApps, activity);

                    if (entity != null)
                        XmlUtils.getInstance(activity).saveKey("cachetime",
                                entity.getCachetime());
                    // This is computed after the stored settings are saved; enterHome applies
                    // applySuperSetting again, so a no-outnet value of "1" still wins.
                    canComment = ActivityUtils.isCanComment(activity);
                    showPoster();

                }
                else
                {
                    showNetworkErrorDialog();
                }
            }
        });
    }

    private void showSlideOrEnter()
    {

        // Saved before the slides appear, so later launches skip the guide even when this one is
        // left early.
        XmlUtils.getInstance(SplashActivity.this).saveKey("first_in_app", "Enter");
        slideAdapter = new StartSlideAdapter(SplashActivity.this);
        // With the enter button switch off, tapping the last slide enters home; with it on, the
        // page listener shows the button instead.
        if (!AppSwitches.USE_ENTER_BUTTON)
            slideAdapter.setOnImageClickListener(this);

        viewPager.setAdapter(slideAdapter);

        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setVisibility(View.VISIBLE);
        enterButton = (Button) findView(R.id.btn_enterapp);
        enterButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        timer.cancel();
        // Cancels the pending start request so its callback does not run after the activity is
        // gone.
        cancleApiRequest(this, requestHandle);
    }

    /**
     * 预先获取本地已读新闻
     */
    private void loadReadedNews()
    {
        // A one-off worker thread reads the read-news records off the main thread and quits once
        // it has posted them to the application.
        HandlerThread handlerThread = new HandlerThread("getNewsData");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<NewReadedItem> mList = ReadedRecords.getReadedItems(SplashActivity.this);
                List<String> mStringList = new ArrayList<String>();
                if (mList != null && mList.size() > 0) {
                    // Only content ids are kept; the application object receives the list, which
                    // may be empty.
                    for (int i = 0, length = mList.size(); i < length; i++) {
                        mStringList.add(mList.get(i).getContentid());
                    }
                }
                CmsCloudApplication app = (CmsCloudApplication) getApplication();
                app.setAllReadStrings(mStringList);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    private void showNetworkErrorDialog()
    {
        // No dialog is shown once the activity is finishing, because its window is closing.
        if (!isFinishing())
        {
            Dialog dialog = DialogUtils.getInstance(SplashActivity.this).createAlertDialogSingleButton(null,
                    getString(R.string.network_error), null, new DialogUtils.OnAlertDialogListener()
                    {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v)
                        {
                            dialog.dismiss();
                            // The cached settings stand in when the network fails; without both
                            // parts the splash simply closes.
                            if (startEntity != null && menuEntity != null)
                            {
                                showPoster();
                            }
                            else
                            {
                                finishActi(SplashActivity.this, Activity.RESULT_OK);
                            }
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v)
                        {
                            dialog.dismiss();
                        }
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void enterHome()
    {

        // Assumes startEntity and its config and CDN objects are non-null, because they are
        // dereferenced without checks.
        ActivityUtils.initUmeng(activity);
        // Applied again here so that a no-outnet value of "1" overrides the canComment value
        // computed in loadStartData.
        applySuperSetting(startEntity.getSupersetting());
        if (startEntity.getDisplay() != null && startEntity.getDisplay().getStyle() != null
                && startEntity.getDisplay().getStyle().getTemplates() != null)
        {
            templateKey = startEntity.getDisplay().getStyle().getTemplates().getKey();
        }
        // A non-empty gateway from the settings replaces the CDN detail URL; an empty one keeps
        // the current value.
        if (!StringUtils.isEmpty(startEntity.getConfig().getCdn().getGateway()))
        {
            GlobalConfig.URL_CDN_DETAIL = startEntity.getConfig().getCdn().getGateway();
            startEntity.getConfig().getCdn().getGateway();
        }
        if ("http://m.api.portal.example/v2/".contains("/m.api")){
            GlobalConfig.URL_TJ = "http://m.api.portal.example/v2/".replace("m.api","tj");
        }else if ("http://m.api.portal.example/v2/".contains("/m-api")){
            GlobalConfig.URL_TJ = "http://m.api.portal.example/v2/".replace("m-api","tj");
        }
        // Whatever the branches above produced, the v2/ segment of URL_TJ is swapped for tj.gif.
        GlobalConfig.URL_TJ =  GlobalConfig.URL_TJ.replace("v2/","tj.gif");
        // The wap URL is replaced only when the server sends a non-empty domain.
        if (startEntity != null && startEntity.getConfig() != null && startEntity.getConfig().getDomain() != null
                && !StringUtils.isEmpty(startEntity.getConfig().getDomain().getWapurl()))
        {
            GlobalConfig.COMMON_URL = startEntity.getConfig().getDomain().getWapurl();

        }
        // Cancelled so that a countdown still running cannot route a second time after home has
        // started.
        timer.cancel();
        switch (templateKey)
        {
            case 2:
                startActi(HomeAppTabActivity.class);
                break;
            case 3:
                startActi(HomeAppGridActivity.class);
                break;
            default:
                startActi(HomeAppSlidingActivity.class);
                break;
        }
        finishActi(SplashActivity.this, Activity.RESULT_OK);
    }

    private void showPoster()
    {
        // A missing or empty poster list, a disabled poster or one with no image goes straight to
        // routing without showing an ad.
        if (startEntity.getLaunch() != null && startEntity.getLaunch().getPoster() != null
                && !startEntity.getLaunch().getPoster().isEmpty())
        {
            List<SplashStartEntity.Launch.Ad> ads = startEntity.getLaunch().getPoster();
            // Picks a poster uniformly from 0 to size minus 1; with 3 posters, a random value of
            // 0.7 gives 2.1, which becomes index 2.
            int index = (int) (Math.random() * ads.size());
            adEntity = ads.get(index);
            if (adEntity.isState())
            {
                String path = adEntity.getImage();
                if (!StringUtils.isEmpty(path))
                {
                    adCountdownSeconds = adEntity.getTime();
                    // Sets the countdown range before loading, so the bar has a maximum even
                    // though it stays hidden until the image arrives.
                    remainingProgress = adCountdownSeconds * 100;
                    roundProgressBar.setMax(remainingProgress);
                    roundProgressBar.setProgress(remainingProgress);
                    // Passing false means a load failure sends the user home directly when the
                    // guide has already been seen.
                    imageLoader.displayImage(path, splashImage, new PosterLoadingListener(false));
                }
                else
                {
                    if (StringUtils.isEmpty(firstInApp))
                    {
                        showSlideOrEnter();
                    }
                    else
                    {
                        enterHome();
                    }
                }
            }
            else
            {
                if (StringUtils.isEmpty(firstInApp))
                {
                    showSlideOrEnter();
                }
                else
                {
                    enterHome();
                }
            }
        }
        else
        {
            if (StringUtils.isEmpty(firstInApp))
            {
                showSlideOrEnter();
            }
            else
            {
                enterHome();
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int arg0)
        {
            // With the enter button switch on, the button shows only on the last page; with 4
            // slides that is page 3.
            if (AppSwitches.USE_ENTER_BUTTON)
            {
                if (arg0 == slideAdapter.getCount() - 1)
                {
                    enterButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }
            viewPager.setCurrentItem(arg0);
        }
    };

    @Override
    public void onImageViewClick(View v)
    {
        // Only the last slide enters home; taps on earlier slides are ignored.
        if (viewPager.getCurrentItem() == slideAdapter.getCount() - 1)
        {
            enterHome();
        }
    }

    void applySuperSetting(SplashStartEntity.SuperSetting entity)
    {
        // Can only turn commenting off, never on, and a null setting or an empty no-outnet value
        // leaves canComment unchanged.
        if (entity != null)
        { //不开放站外评论
            if (!StringUtils.isEmpty(entity.getNoOutnet()))
            {
                String indexComment = entity.getNoOutnet();
                if ("1".equals(indexComment))
                {
                    canComment = false;
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Called on return from the poster article. The stored first-in flag is read again instead
        // of the field, because showSlideOrEnter may have saved it in the meantime.
        String welcomePage = XmlUtils.getInstance(SplashActivity.this).getKeyStringValue("first_in_app", "");
        if (welcomePage.equals("Enter"))
        {
            enterHome();
        }
        else
        {
            showSlideOrEnter();
        }
    }

    private class PosterLoadingListener implements ImageLoadingListener
    {
        /**
         * Controls the failure path: when false, a failed load enters home for users who have seen
         * the guide.
         */
        boolean enterOnFailure = true;

        private PosterLoadingListener(boolean isBool)
        {
            enterOnFailure = isBool;
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1)
        {
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
        {
            // Poster clicks are enabled only for posters with an id, which onClick needs to build
            // the article request.
            if (adEntity != null && adEntity.getPoster_id() != 0)
            {
                splashImage.setOnClickListener(SplashActivity.this);

            }
            // The countdown starts again here, once the image shows, from the shown poster's time.
            adCountdownSeconds = adEntity.getTime();
            remainingProgress = adCountdownSeconds * 100;
            roundProgressBar.setMax(remainingProgress);
            roundProgressBar.setProgress(remainingProgress);
            roundProgressBar.setVisiable(View.VISIBLE);
            adIcon.setVisibility(View.VISIBLE);
            // Skippable posters show a skip label in the bar instead of a number, and tapping the
            // bar leaves the splash.
            if (adEntity != null && adEntity.getIs_skip() == 1)
            {
                roundProgressBar.setCenterText(0, getString(R.string.jump_over));
                roundProgressBar.setTextSize(getResources().getDimension(R.dimen.DIMEN_12DP));
            }
            // Ticks every 10 ms from now; the task can be scheduled only once and on a timer that
            // has not been cancelled.
            timer.schedule(countdownTask, 0, 10);
            if (adEntity != null && adEntity.getPoster_id() != 0)
                ActivityUtils.getPoster(activity, adEntity.getPoster_id(), true);

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
        {
           // Users who have not seen the guide get it even when the poster fails; the others go
           // home only when enterOnFailure is false.
           if (!StringUtils.isEmpty(firstInApp))
            {
                if (!enterOnFailure)
                    enterHome();
            }
            else
            {
                showSlideOrEnter();
            }
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1)
        {
        }
    }

    private void loadInviteSetting()
    {
        // A failed request turns the floating invite off.
        ApiManager.getInstance().requestInviteSetting(this, new AccountCallbacks.InviteSettingCallback()
        {
            @Override
            public void onFailure(String errorSr)
            {
                InviteManager.getInstance().setFloatEnabled(false);
            }

            @Override
            public void onSuccess(InviteSettingEntity entity)
            {
                // Only an isfloat value of 1 turns the floating invite on; any other value turns
                // it off.
                if (entity.getIsfloat() == 1)
                    InviteManager.getInstance().setFloatEnabled(true);
                else
                    InviteManager.getInstance().setFloatEnabled(false);
            }
        });
    }

    @Override
    public void locationChanged(TencentLocation location)
    {
        // Province, city, district and coordinates are uploaded as strings; only a successful
        // upload clears the flag, so a failed one is retried on the next launch.
        ApiManager.getInstance().uploadLocation(activity, location.getProvince(), location.getCity(), location.getDistrict(), location
                .getLongitude() + "", location.getLatitude() + "", new AccountCallbacks.BaseResultCallback()
        {
            @Override
            public void onFailure(String errorSr)
            {

            }

            @Override
            public void onSuccess(BaseResultEntity entity)
            {
                XmlUtils.getInstance(activity).saveKey(AppConfig.TJ_FIRST, false);
            }
        });
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports the resume to the push library, paired with the call in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
