/*
 * Shows one platform account's home screen: a header with avatar, background, verification badge,
 * follower count and signature, a scrollable row of category tabs with one PlatformHomeFragment
 * page each, and a bottom bar for Q&A and a services popup. The entity from the fragment arguments
 * is bound once the views exist; pull-to-refresh fetches a new entity and binds it again,
 * returning to the first tab. Follow and unfollow share one in-flight flag and a login check, and
 * a successful login started from here triggers the follow through an EventBus event. Offsets
 * passed to updateTitleAlpha fade the title bar in against the measured header height and can stop
 * a running refresh.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PlatformQaHomeActivity;
import com.drabetro.cloud.adapters.PlatformPagerAdapter;
import com.drabetro.cloud.adapters.PlatformServiceAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.PlatformCategoryEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformMainEntity;
import com.drabetro.cloud.entities.PlatformServiceEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cloud.views.ScrollLayout;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own page-change listener to keep the tab highlight in step with swipes, and as the
 * swipe-refresh listener that reloads the whole account.
 */
public class PlatformDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Entity handed in through the arguments; it is only replaced by bindPlatform calls during
     * refresh, and the fields below are derived from it.
     */
    private PlatformMainEntity platformMainEntity;
    private PlatformDetailEntity platformAccount;
    /**
     * The same list instance is handed to pagerAdapter in initView, so adding to it here and then
     * calling notifyDataSetChanged is what creates the pages.
     */
    private List<PlatformHomeFragment> fragments = new ArrayList<PlatformHomeFragment>();
    private List<String> categoryNames = new ArrayList<String>();
    private List<PlatformCategoryEntity> categoryList;
    private List<TextView> tabTextViews = new ArrayList<TextView>();
    /**
     * Service entries shown in the popup; the popup's adapter and its click handler both index
     * into this list, so positions in the ListView equal positions here.
     */
    private List<PlatformServiceEntity.ServiceEntity> serviceList;
    private PopupWindow servicePopup;
    private LinearLayout bottomMenuLayout;
    private TextView qaText;
    private RelativeLayout serviceLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout titleBar;
    private TextView backButton;
    private TextView titleText;
    private TextView newsTotalText;
    private TextView appSumText;
    private ImageView topBackgroundImage;
    private ImageView platformTopImage;
    private ImageView authenticateImage;
    private TextView platformNameText;
    private TextView attentionText;
    private TextView fansText;
    private TextView signatureText;
    private LinearLayout horizontalViewLayout;
    private AutoHorizontalScrollView horizontalMenu;
    private ScrollLayout scrollLayout;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private PlatformPagerAdapter pagerAdapter;

    /**
     * Header height in pixels, captured once after the first layout pass; stays 0 until then,
     * which updateTitleAlpha divides by.
     */
    private int backgroundHeight;
    /**
     * Set while a refresh request is outstanding so repeated pull gestures do not start parallel
     * requests; cleared only by stopRefresh.
     */
    private boolean refreshing;
    private RequestHandle refreshRequest;
    private RequestHandle attentionRequest;
    private RequestHandle cancelAttentionRequest;
    /**
     * Current follow state; decides whether the follow button subscribes or unsubscribes, and is
     * set from the account data in bindPlatform and from successful API replies.
     */
    private boolean attentioned;
    /**
     * Single guard shared by subscribe and unsubscribe, so at most one follow-related request runs
     * at a time, whichever kind it is.
     */
    private boolean requesting;
    /**
     * Taken from the initial entity only; follow, unfollow and refresh requests keep using this id
     * even after a refresh rebinds the screen.
     */
    private String accountId;
    private boolean hasService;
    /**
     * Cached member id; stays null until getMemberId finds a stored account, so a later call after
     * login can still pick it up.
     */
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires a serializable PlatformMainEntity under the key "PlatformMainEntity" in the
        // fragment arguments.
        platformMainEntity = (PlatformMainEntity) getArguments().getSerializable("PlatformMainEntity");
        accountId = platformMainEntity.getAccount().getAccountId();
        // hasService is computed once here from the initial entity; a later refresh does not
        // change whether the service entry is shown.
        if (platformMainEntity != null && platformMainEntity.getService() != null) {
            List<PlatformServiceEntity.ServiceEntity> serviceList = platformMainEntity.getService().getList();
            if (serviceList != null && serviceList.size() > 0) {
                hasService = true;
            }
        }
    }

    /**
     * Registered by method name with EventBus in afterViewInit; it only subscribes when the login
     * succeeded and was started with LoginType.PLATFORMMAIN, the type checkLogin passes, so a
     * login begun from the follow button completes the follow.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.isSuccess && loginAccountEntity.loginType == LoginType.PLATFORMMAIN) {
            subscribe();
        }
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (RelativeLayout) findView(R.id.title_bar);
        // The view with id tx_indicatorright acts as the back button here; onClick finishes the
        // activity when it is tapped.
        backButton = (TextView) findView(R.id.tx_indicatorright);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, backButton, R.string.txicon_top_back_48);

        newsTotalText = (TextView) findView(R.id.news_total);
        appSumText = (TextView) findView(R.id.app_sum);
        topBackgroundImage = (ImageView) findView(R.id.top_background_img);
        platformTopImage = (ImageView) findView(R.id.platform_top_img);
        authenticateImage = (ImageView) findView(R.id.authenticate_img);

        platformNameText = (TextView) findView(R.id.tv_platform_name);
        attentionText = (TextView) findView(R.id.tv_attention);
        attentionText.setOnClickListener(this);
        fansText = (TextView) findView(R.id.tv_fans_sum);
        signatureText = (TextView) findView(R.id.tv_platform_signature);

        // 分类标签横向滑动菜单
        horizontalMenu = (AutoHorizontalScrollView) findView(R.id.horizontalmenu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);
        horizontalViewLayout = (LinearLayout) findView(R.id.horizontalview_layout);
        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        // Hands this fragment to the scroll container; whatever ScrollLayout does with it is
        // outside this code.
        scrollLayout.setFragment(this);
        qaText = (TextView) findView(R.id.tv_qa);
        qaText.setOnClickListener(this);
        bottomMenuLayout = (LinearLayout) findView(R.id.bottom_layout_menu);

        serviceLayout = (RelativeLayout) findView(R.id.rl_platform_service);
        serviceLayout.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new PlatformPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void afterViewInit() {
        // Hides the service entry when the initial entity had no services, so showServicePopup is
        // only reachable with a non-empty list.
        if (!hasService) {
            serviceLayout.setVisibility(View.GONE);
        }
        // Paired with the unregister call in onDestroy; the event type is LoginAccountEntity and
        // the handler is afterLogin.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        // The header height is unknown until layout, so it is read from a one-shot global layout
        // listener rather than directly.
        ViewTreeObserver vto = topBackgroundImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once; without it every later
                // layout pass would overwrite backgroundHeight.
                topBackgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                backgroundHeight = topBackgroundImage.getHeight();
                topBackgroundImage.getWidth();
            }
        });
        // Binding happens after the listener is attached, so backgroundHeight may still be 0 at
        // this point and is filled in after layout.
        bindPlatform(platformMainEntity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Finishes the hosting activity and applies exit animation 1; the Q&A and service
            // paths use animation 0 when opening screens.
            case R.id.tx_indicatorright:
                currentActivity.finish();
                AnimationUtil.setAcitiityAnimation(currentActivity, 1);
                break;
            case R.id.tv_attention:
                // checkLogin shows a login prompt itself when it returns false, so nothing else is
                // done on that path.
                if (checkLogin()) {
                    if (attentioned) {
                        unsubscribe();
                    } else {
                        subscribe();
                    }
                }
                break;
            case R.id.tv_qa:
                Intent intent = new Intent(currentActivity, PlatformQaHomeActivity.class);
                // platformAccount is assigned in bindPlatform, which runs in afterViewInit before
                // the user can tap this button.
                intent.putExtra("accountid", platformAccount.getAccountId());
                currentActivity.startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
            case R.id.rl_platform_service:
                showServicePopup();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Passing false keeps selectTab from calling setCurrentItem again while the pager is
        // already on this page.
        selectTab(i, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 初始化界面数据
     */
    private void bindPlatform(PlatformMainEntity entity) {
        // Resets the header to the default background first; a remote background image only
        // replaces it when the account supplies one.
        topBackgroundImage.setBackgroundResource(R.drawable.platform_home_default_bg);
        // Can be null when the entity has no service block; showServicePopup relies on hasService
        // to avoid reaching that case.
        serviceList = entity.getService() != null ? entity.getService().getList() : null;
        categoryList = entity.getCategory();
        // Inserts a "newest" category at index 0 of the entity's own category list, so the first
        // tab and first page are this extra category and every server category shifts right by
        // one.
        categoryList.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));
        // A size of 1 means only the inserted "newest" entry exists, so the tab strip is hidden
        // and only one page remains.
        if (categoryList.size() == 1) {
            horizontalMenu.setVisibility(View.GONE);
        }
        String totalNewsFormat = getResources().getString(R.string.platform_total_article);
        // Fills the platform_total_article format string with the total article count from the
        // entity's content block.
        String totalNews = String.format(totalNewsFormat, entity.getContent().getTotal());
        newsTotalText.setText(totalNews);
        platformAccount = entity.getAccount();
        if (platformAccount != null) {
            // Bottom bar rule: with a non-null isFaq other than "0", Q&A is shown only when isFaq
            // is "1"; with no Q&A flag but services present, Q&A is hidden and the bar stays for
            // the service entry; with neither, the whole bar is hidden.
            if ((!"0".equals(platformAccount.getIsFaq()) && platformAccount.getIsFaq() != null) || hasService) {
                if (!"0".equals(platformAccount.getIsFaq()) && platformAccount.getIsFaq() != null) {
                    if ("1".equals(platformAccount.getIsFaq())) {
                        qaText.setVisibility(View.VISIBLE);
                    }
                } else {
                    qaText.setVisibility(View.GONE);
                }
            } else {
                bottomMenuLayout.setVisibility(View.GONE);
            }
            titleText.setText(platformAccount.getAccountName());
            // Type "0" gets the highlighted article-count colour; the same type value selects the
            // personal badge further down.
            if ("0".equals(platformAccount.getType())) {
                newsTotalText.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_ffbb37));
            }
            platformNameText.setShadowLayer(20f, 0, 0f, ContextCompat.getColor(currentActivity, R.color.color_666666));
            platformNameText.setText(platformAccount.getAccountName());
            // A missing or non-numeric subscriber count leaves fansSum at 0, which hides the
            // follower line rather than failing the bind.
            int fansSum = 0;
            try {
                fansSum = Integer.valueOf(platformAccount.getSubscribeNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Hidden either when the count is 0 or when issubscribeNum is "0"; for example "1200"
            // with issubscribeNum "1" shows the text built from the platform_fans format.
            if (fansSum == 0 || "0".equals(platformAccount.getIssubscribeNum())) {
                fansText.setVisibility(View.GONE);
            } else {
                String format = getResources().getString(R.string.platform_fans);
                String fans = String.format(format, platformAccount.getSubscribeNum());
                fansText.setText(fans);
                fansText.setShadowLayer(20f, 0, 0, ContextCompat.getColor(currentActivity, R.color.color_666666));
            }
            signatureText.setText("── " + platformAccount.getDesc() + " ──");
            signatureText.setShadowLayer(20f, 10f, 10f, ContextCompat.getColor(currentActivity, R.color.color_666666));
            // Badge choice: type "0" verified shows the personal badge, type "1" verified shows
            // the organisation badge, any other combination hides the badge view.
            if ("0".equals(platformAccount.getType()) && "1".equals(platformAccount.getIs_verify())) {
                authenticateImage.setBackgroundResource(R.drawable.personal_authenticate);
            } else if ("1".equals(platformAccount.getType()) && "1".equals(platformAccount.getIs_verify())) {
                authenticateImage.setBackgroundResource(R.drawable.organization_authenticate);
            } else {
                authenticateImage.setVisibility(View.GONE);
            }
            // Initial follow state comes from the account's issubscribed flag; only the exact
            // string "1" counts as followed.
            if ("1".equals(platformAccount.getIssubscribed())) {
                attentioned = true;
                attentionText.setText(getString(R.string.attentioned_label));
            } else {
                attentioned = false;
                attentionText.setText("+ " + getString(R.string.attention_label));
            }
            attentionText.setShadowLayer(20f, 0f, 0f, ContextCompat.getColor(currentActivity, R.color.color_666666));

            platformTopImage.setBackgroundResource(R.drawable.platform_default_img);
            // The default avatar is set first and also passed as the fallback for the image
            // loader, so it stays visible if loading fails.
            AppImageUtils.setNewsItemImage(currentActivity, platformAccount.getAvatar(), platformTopImage, ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
            // Only a non-empty background URL triggers loading; otherwise the default set at the
            // start of this method remains.
            if (platformAccount.getBgimg() != null && platformAccount.getBgimg().length() > 0) {
                AppImageUtils.setNewsItemImage(currentActivity, platformAccount.getBgimg(), topBackgroundImage, ImageOptionsUtils.getListOptions(1), R.drawable.platform_home_default_bg);
            }
        }
        // On later binds the pages already exist, so the pager jumps to page 0 and only the first
        // page reloads; the tabs and other pages built on the first bind are kept.
        if (fragments.size() > 0) {
            viewPager.setCurrentItem(0, false);
            ((PlatformHomeFragment) pagerAdapter.getItem(0)).reloadData();
        } else {
            // First bind: tabs and pages are built from categoryList, then the adapter is told the
            // shared fragment list has grown.
            createTabs(entity);
            pagerAdapter.notifyDataSetChanged();
        }
        // Highlights tab 0 in both cases; setCurrentItem(0) afterwards keeps the pager on the
        // matching page.
        selectTab(0, false);
        viewPager.setCurrentItem(0);
    }

    private void showServicePopup() {
        // The popup is rebuilt on every tap, so it always lists the current serviceList.
        View contentView = LayoutInflater.from(currentActivity).inflate(R.layout.platform_service, null);
        ListView serviceListView = (ListView) contentView.findViewById(R.id.platform_service_list);
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes serviceList directly, which holds because the
                // adapter below is built from the same list.
                openService(serviceList.get(i));
                servicePopup.dismiss();
            }
        });
        serviceListView.setAdapter(new PlatformServiceAdapter(currentActivity, serviceList));
        // 获取屏幕的宽
        WindowManager manager = currentActivity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int height = measureListHeight(serviceListView);
        // Width is a third of the screen; for a 1080 px screen this gives 360 px.
        int width = screenWidth / 3;
        servicePopup = new PopupWindow(contentView, width, height, true);
        servicePopup.setBackgroundDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.platform_service_bg));
        int[] location = new int[2];
        serviceLayout.getLocationOnScreen(location);
        // Horizontal offset that centres the popup on the service entry: a 540 px wide entry and a
        // 360 px popup give (540 - 360) / 2 = 90.
        int dw = (serviceLayout.getWidth() - width) / 2;
        servicePopup.setOutsideTouchable(true);
        servicePopup.setFocusable(true);
        // Placed at the entry's x plus the centring offset and at its top minus the popup height,
        // so the popup opens directly above the service entry.
        servicePopup.showAtLocation(serviceLayout, Gravity.NO_GRAVITY, location[0] + dw, location[1] - servicePopup.getHeight());
    }

    /**
     * 计算服务List高度（最多按5项计算）
     */
    private int measureListHeight(ListView listView) {
        // Returns 0 when the list has no adapter, which would make the popup zero height.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        // Caps the measured rows at five, so longer lists scroll inside a popup five rows tall
        // plus the extra below.
        int totalCount = (mAdapter.getCount() > 5 ? 5 : mAdapter.getCount());
        for (int i = 0; i < totalCount; i++) {
            View mView = mAdapter.getView(i, null, listView);
            // measure(0, 0) uses unspecified width and height specs, so each row reports its
            // natural size.
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight() + listView.getDividerHeight();
            // The first row adds a third of its own height as extra room; with three rows of 60 px
            // and 2 px dividers the result is 82 + 62 + 62 = 206 px.
            if (i == 0) {
                totalHeight += mView.getMeasuredHeight() / 3;
            }
        }
        return totalHeight;
    }

    /**
     * 自適應TAB
     */
    private void createTabs(PlatformMainEntity entity) {

        // Clears the tab container before adding one tab view per category; categoryNames,
        // fragments and tabTextViews grow in step so one index refers to the same category in all
        // three.
        tabLayout.removeAllViews();
        for (int i = 0; i < categoryList.size(); i++) {
            categoryNames.add(categoryList.get(i).getName());
            PlatformHomeFragment fragment = new PlatformHomeFragment();
            Bundle bundle = new Bundle();
            // Each page receives the account id, category id and category name; the inserted
            // "newest" entry carries only the name given to its constructor.
            bundle.putString("accountId", platformAccount.getAccountId());
            bundle.putString("categoryId", categoryList.get(i).getCategory_id());
            bundle.putString("categoryName", categoryList.get(i).getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);

            // This local tabLayout is a single inflated tab item; this.tabLayout below is the
            // container it is added to.
            LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(currentActivity).inflate(R.layout.menu_item, null);
            TextView textView = (TextView) tabLayout.findViewById(R.id.tab_tv);
            textView.setText(categoryNames.get(i));
            final int id = i;
            // Captures the index in a final copy so each tab's listener selects its own position.
            tabLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectTab(id, true);
                }
            });
            // Adds the tab to the container; its TextView is kept in tabTextViews so selectTab can
            // restyle it later.
            this.tabLayout.addView(tabLayout);
            tabTextViews.add(textView);
        }
    }


    /**
     * Selected tab uses the theme colour at size 18 and every other tab black at size 14; isClick
     * is true only for tab taps, which also move the pager.
     */
    private void selectTab(int position, boolean isClick) {
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (position == i) {
                if (isClick) {
                    viewPager.setCurrentItem(position);
                }
                horizontalMenu.scrollToTab(position);
                tabTextViews.get(i).setTextColor(ActivityUtils.getThemeColor(currentActivity));
                tabTextViews.get(i).setTextSize(18);
            } else {
                // Unselected tabs are reset on every call, so only one tab keeps the highlighted
                // style.
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.color_000000));
                tabTextViews.get(i).setTextSize(14);
            }
        }
    }

    /**
     * The offset y is measured against the header height: at or below 0 pull-to-refresh is
     * enabled, any positive offset disables it.
     */
    public void updateTitleAlpha(int y) {
        Integer themes[] = ActivityUtils.getThemeRGB(currentActivity);
        // Fraction of the header scrolled past; with backgroundHeight 600 and y 300 this is 0.5.
        float a = ((float) y) / ((float) backgroundHeight);
        if (y <= 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        // Scrolling past a sixth of the header (100 px for a 600 px header) stops the spinner and
        // cancels the refresh request.
        if (y > backgroundHeight / 6 && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            cancleApiRequest(currentActivity, refreshRequest);
        }
        // With the 0.5 fraction above the title bar alpha is 127; from y 600 on alpha reaches 255,
        // the bar is fully opaque and the title text appears.
        int alpha = (int) (255.0f * a);
        if (alpha >= 255) {
            titleText.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(Color.argb(255, themes[0], themes[1], themes[2]));
        } else {
            titleText.setVisibility(View.GONE);
            titleBar.setBackgroundColor(Color.argb(alpha, themes[0], themes[1], themes[2]));
        }
    }

    private void subscribe() {
        // Calls made while any follow or unfollow request is running are ignored.
        if (!requesting) {
            requesting = true;
            attentionRequest = ApiManager.getInstance().attentionPlatform(currentActivity, getMemberId(), accountId, new AccountCallbacks.AttentionCallback() {

                @Override
                public void onFailure(String errorSr) {
                    showToast(R.string.attention_fail);
                    requesting = false;
                }

                @Override
                public void onSuccess(PlatformCommon entity) {
                    // Any success reply marks the account followed; data "1" shows the success
                    // toast, other data shows the followed label as the toast.
                    if ("1".equals(entity.getData())) {
                        showToast(R.string.attention_success);
                    } else {
                        showToast(R.string.attentioned_label);
                    }
                    attentionText.setText(getString(R.string.attentioned_label));
                    attentioned = true;
                    requesting = false;
                }
            });
        }
    }

    private void unsubscribe() {
        // Uses the same requesting guard as subscribe, so an unfollow cannot start while a follow
        // is in flight.
        if (!requesting) {
            requesting = true;
            cancelAttentionRequest = ApiManager.getInstance().cancelAttentionPlatform(currentActivity, getMemberId(), accountId, new AccountCallbacks.CancelAttentionCallback() {

                @Override
                public void onFailure(String errorSr) {
                    showToast(R.string.attention_cancel_fail);
                    requesting = false;
                }

                @Override
                public void onSuccess(PlatformCommon entity) {
                    // Only data "1" switches the button back to the unfollowed look and state; a
                    // null entity changes nothing but still releases the guard.
                    if (entity != null) {
                        if ("1".equals(entity.getData())) {
                            showToast(R.string.attention_cancel_success);
                            attentionText.setText("+ " + getString(R.string.attention_label));
                            attentionText.setTextColor(Color.WHITE);
                            attentionText.setBackgroundResource(R.drawable.platform_attention_bg_white);
                            attentioned = false;
                        } else {
                            showToast(R.string.attention_cancel_fail);
                        }
                    }
                    requesting = false;
                }
            });
        }
    }

    /**
     * Reads the stored account JSON under "account_info" and treats a non-empty member id as
     * logged in; any parse exception falls through to the login prompt.
     */
    private boolean checkLogin() {
        try {
            // An empty stored value yields no entity, which also leads to the prompt below.
            String accountData = XmlUtils.getInstance(currentActivity).getKeyStringValue("account_info", "");
            AccountEntity entity = FastJsonTools.createJsonBean(accountData, AccountEntity.class);
            if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The positive button starts login with LoginType.PLATFORMMAIN, which afterLogin later
        // matches to finish the follow.
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMMAIN);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();

        // Returns false whenever the prompt is shown, whether or not the user goes on to log in.
        return false;
    }

    /**
     * Local services are looked up by their from key in the service_list XML; remote ones are
     * handed to NewServiceActivity with the from value.
     */
    private void openService(PlatformServiceEntity.ServiceEntity srviceEntity) {
        if ("1".equals(srviceEntity.getLocal())) {
            HashMap<String, String> map = readServiceClassMap();
            // A key missing from the XML map gives null and the tap does nothing.
            String classname = map.get(srviceEntity.getFrom());
            if (classname != null) {
                try {
                    // Each mapped class is instantiated by reflection just to test its type; a
                    // BaseActivity or FragmentActivity subclass is launched directly.
                    if (Class.forName(classname).newInstance() instanceof BaseActivity || Class.forName(classname).newInstance() instanceof FragmentActivity) {
                        Intent intent = new Intent(currentActivity, Class.forName(classname));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(currentActivity, NewServiceActivity.class);
                        intent.putExtra("local", true);
                        intent.putExtra("classname", classname);
                        startActivity(intent);
                    }
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent intent = new Intent(currentActivity, NewServiceActivity.class);
            intent.putExtra("local", false);
            intent.putExtra("from", srviceEntity.getFrom());
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        }
    }

    /**
     * Walks the service_list XML resource and, for every start tag whose name ends with "service",
     * maps its first attribute to its second, so attribute order in the XML matters.
     */
    public HashMap<String, String> readServiceClassMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        XmlResourceParser xrp = getResources().getXml(R.xml.service_list);
        try {
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xrp.getName().endsWith("service")) {
                        // A repeated key overwrites the earlier entry; on a parse error the
                        // entries read so far are returned.
                        map.put(xrp.getAttributeValue(0), xrp.getAttributeValue(1));
                    }
                }
                xrp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns the cached id when present; otherwise reads the stored account each time until a
     * member id is found.
     */
    private String getMemberId() {
        if (memberId != null) {
            return memberId;
        }
        try {
            String accountData = XmlUtils.getInstance(currentActivity).getKeyStringValue("account_info", "");
            AccountEntity entity = FastJsonTools.createJsonBean(accountData, AccountEntity.class);
            // With no stored account the parse yields null, the call here throws, the exception is
            // caught and null is returned.
            memberId = entity.getMemberid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending follow and refresh requests are cancelled so their callbacks do not touch views
        // after the fragment is destroyed.
        cancleApiRequest(currentActivity, refreshRequest);
        cancleApiRequest(currentActivity, attentionRequest);
        cancleApiRequest(currentActivity, cancelAttentionRequest);
        viewPager.removeOnPageChangeListener(this);
        // Pairs with the EventBus registration in afterViewInit so login events no longer reach
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        // Pull gestures while a refresh is already running are ignored until stopRefresh clears
        // the flag.
        if (!refreshing) {
            refreshing = true;
            // Asks for page 1 with 20 items for the account id stored in initData, then rebinds
            // the screen from the reply.
            refreshRequest = ApiManager.getInstance().getPlatformMain(currentActivity, getMemberId(), 1, 20, accountId, "", new AccountCallbacks.PlatformRefreshCallback() {
                @Override
                public void onFailure(String errorSr) {
                    stopRefresh();
                    ToastUtils.show(currentActivity,getString(R.string.platfom_refresh_fail));
                }

                @Override
                public void onSuccess(PlatformMainEntity entity) {
                    // Stopping the spinner, the toast and the reload all depend on a non-null
                    // reply here.
                    if (entity != null) {
                        stopRefresh();
                        ToastUtils.show(currentActivity,getString(R.string.platfom_refresh_success));
                        reload(entity);
                    }
                }
            });
        }
    }

    /**
     * Clears both the guard and the spinner; called on failure and on a non-null success.
     */
    private void stopRefresh() {
        refreshing = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    private void reload(PlatformMainEntity entity) {
        // Both lists are cleared so bindPlatform can fill them again.
        if (serviceList != null) {
            serviceList.clear();
        }
        if (categoryList != null) {
            categoryList.clear();
        }
        bindPlatform(entity);
    }
}
