/*
 * Shows the points mall home screen: a banner of adverts that moves on by itself, a pager of
 * limited-time goods, a list of module blocks and the user's points, all filled from one index
 * request. onResume reads the stored account into memberId and calls loadData. On success,
 * loadData fills the banner through showAdvs, the goods through showLimitGoods and the module
 * list. onPause clears the same state and stops the timer. A Timer task sends message 1 to the
 * main-thread handler every three seconds to step the banner, and touches on the banner stop and
 * restart that task.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ImgAdapter;
import com.drabetro.cloud.adapters.ModuleLoopAdapter;
import com.drabetro.cloud.adapters.SeckillGoodsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.Good;
import com.drabetro.cloud.entities.IntegarlMallIndexEntity;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.GlobalListView;
import com.drabetro.cloud.views.IntegarlViewPager;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分商城首页
 */
public class IntegarlMallActivity extends BaseActivity {


    /**
     * Adverts and limited-time goods from the last successful load. Both are set to null at the
     * start of each load and in onPause, so the click and page listeners return early until new
     * data arrives.
     */
    private List<IntegarlViewPagerItem> advList;
    private List<Good> limitList;
    private ImgAdapter imgAdapter;
    private ModuleLoopAdapter moduleAdapter;
    /**
     * One dot per advert and per limited-time good, kept in step with the children of the matching
     * indicator container. Both are cleared together before each rebuild, so repeated loads do not
     * add extra dots.
     */
    private ArrayList<ImageView> advIndicators;
    private ArrayList<ImageView> limitIndicators;


    // 每隔time 切换广告
    private Timer timer = new Timer();
    /**
     * The currently scheduled banner task, or null when auto-scroll is stopped; cancelling it
     * stops the shared timer from posting steps.
     */
    private TimerTask autoScrollTask;


    private RelativeLayout bannerLayout;
    private IntegarlViewPager advPager;
    private IntegarlViewPager seckillPager;
    private LinearLayout advIndicatorContainer;
    private LinearLayout limitIndicatorContainer;
    private ApiManager mallRepository;
    private AccountEntity account;
    /**
     * Member id sent with the index request. It is null when no logged-in account is stored, which
     * also makes the points line show the not-logged-in text.
     */
    private String memberId;
    private RelativeLayout loadingLayout;
    private RelativeLayout exchangeLayout;
    private RelativeLayout signLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private TextView signNumText;
    private RelativeLayout seckillLayout;
    private View seckillLine;
    private TextView backButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private LinearLayout contentLayout;
    private GlobalListView moduleListView;
    private SeckillGoodsAdapter seckillAdapter;
    /**
     * Name of the points unit. It falls back to a string resource when the index setting gives an
     * empty credit name, and it is passed on to the sign page.
     */
    private String creditName;
    /**
     * Last non-null index entity. The share click and startGoodDetail read its setting and share
     * fields, while startMyExchange checks it for null first.
     */
    private IntegarlMallIndexEntity mallIndex;
    private View lineTheme;
    private ScrollView scrollView;
    private XmlUtils xmlUtils;

    @Override
    public void onClick(View v) {
        // The account is re-read from stored preferences on each click, so a login made on another
        // screen is seen at once. A parse failure leaves accountEntity null, which sends the
        // exchange and sign clicks to the login screen.
        AccountEntity accountEntity = null;
        try {
            String acountString = xmlUtils.getKeyStringValue("account_info", "");
            accountEntity = FastJsonTools.createJsonBean(acountString, AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                ShareSDKUtils.showShare(this, false, null, mallIndex.getSetting().getDescription(), mallIndex.getShare().getLink(), mallIndex.getShare().getImg_url(), mallIndex.getShare().getTitle());
                break;
            // The load-state image acts as a retry: it switches to the spinner state and starts a
            // new load.
            case R.id.add_load_image:
                setLoadState(R.drawable.loading, R.string.loading);
                loadData();
                break;
            case R.id.exchang_rl_layout:

                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(this.activity, LoginType.MYEXCHANGE);
                } else {
                    startMyExchange(accountEntity.getMemberid());
                }
                break;
            case R.id.sign_rl_layout:

                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(this.activity, LoginType.MYBUDING);
                } else {
                    startMyBuDing(accountEntity.getMemberid());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.integarlmall_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mallRepository = ApiManager.getInstance();
        // Both must be set before any load or click, since loadData uses the repository and
        // onClick uses the stored preferences.
        xmlUtils = XmlUtils.getInstance(this.activity);
    }

    private int screenWidth;

    @Override
    protected void initView() {
        contentLayout = (LinearLayout) findView(R.id.integarl_ll_main);
        moduleListView = (GlobalListView) findView(R.id.integarl_lv_main);
        lineTheme = findView(R.id.line_theme);
        lineTheme.setBackgroundColor(ActivityUtils.getThemeColor(this));

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);

        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.integarl_mall_name);

        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        // 首页广告
        bannerLayout = (RelativeLayout) findView(R.id.im_cvp_activity);
        advPager = (IntegarlViewPager) findView(R.id.gallery);
        advIndicatorContainer = (LinearLayout) findView(R.id.ll_focus_indicator_container);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        ViewGroup.LayoutParams lp = bannerLayout.getLayoutParams();
        lp.width = screenWidth;
        // The banner takes the full screen width at a 16:9 ratio with integer division; for
        // example, a width of 1080 gives a height of 1080 * 9 / 16 = 607.
        lp.height = (screenWidth) * 9 / 16;
        bannerLayout.setLayoutParams(lp);

        exchangeLayout = (RelativeLayout) findView(R.id.exchang_rl_layout);
        signLayout = (RelativeLayout) findView(R.id.sign_rl_layout);
        signNumText = (TextView) findView(R.id.sign_tv_num);
        seckillLine = findView(R.id.line1);
        // The limited-time section and its divider start hidden and are shown only when a load
        // returns at least one limited good.
        seckillLine.setVisibility(View.GONE);
        // 限时兑显示部分
        seckillLayout = (RelativeLayout) findView(R.id.seckill_layout_im);
        seckillPager = (IntegarlViewPager) findView(R.id.seckill_layout_im_rcv);
        seckillLayout.setVisibility(View.GONE);

        limitIndicatorContainer = (LinearLayout) findView(R.id.ll_focus_indicator_container_skill);

        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingText = (TextView) findView(R.id.add_load_text);
        loadingImage = (ImageView) findView(R.id.add_load_image);
        loadingProgress = (ProgressBar) findView(R.id.add_load_progress);
        scrollView = (ScrollView) findView(R.id.pull_scroll_view);
    }


    @Override
    protected void afterViewInit() {
        // init adapter

        seckillAdapter = new SeckillGoodsAdapter(IntegarlMallActivity.this);
        seckillPager.setAdapter(seckillAdapter);

        moduleAdapter = new ModuleLoopAdapter();
        moduleListView.setAdapter(moduleAdapter);

        imgAdapter = new ImgAdapter(this);

        // Adapters and indicator lists must exist before bindListeners, which registers click
        // listeners on the adapters, and before loadData, which clears these lists.
        advIndicators = new ArrayList<ImageView>();
        limitIndicators = new ArrayList<ImageView>();

        bindListeners();
    }

    /**
     * Resets all per-load state before the request: the dots, their containers, the banner timer
     * and the two lists. This way the listeners see no stale data while the request is pending.
     */
    private void loadData() {
        advIndicators.clear();
        limitIndicators.clear();
        advIndicatorContainer.removeAllViews();
        limitIndicatorContainer.removeAllViews();
        stopAutoScroll();

        limitList = null;
        advList = null;

        // Every view update happens inside this callback. A failure shows a toast and leaves the
        // loading layout visible in its error state.
        mallRepository.getIntegarlMallIndex(this, memberId, new AccountCallbacks.IntegarlMallCallback() {

            @Override
            public void onFailure(String errorSr) {
                showLoadError(R.string.dataisfail);

            }

            @Override
            public void onSuccess(IntegarlMallIndexEntity entity) {

                if (entity != null) {
                    mallIndex = entity;
                    creditName = StringUtils.isEmpty(entity.getSetting().getCredit()) ? getString(R.string.buding_integarl) : entity.getSetting().getCredit();
                    titleText.setText(entity.getSetting().getName());
                    // banner
                    advList = entity.getAdv();
                    // An empty or missing advert list leaves the banner untouched. With a single
                    // advert the dots are hidden, since there is nothing to page between.
                    if (advList != null && advList.size() != 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        showAdvs(advList);
                        if (advList.size() == 1) {
                            advIndicatorContainer.setVisibility(View.GONE);
                        } else {
                            advIndicatorContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    // With a member, the line reads as points plus unit; for example, an integral
                    // of 120 with the unit name "points" shows "120 points".
                    if (memberId != null) {
                        signNumText.setText(entity.getIntegral()
                                + " " + creditName);
                    } else {
                        signNumText.setText(getResources().getString(R.string.exchang_nologin));
                    }
                    // 限时兑换商品
                    limitList = entity.getLimit();
                    if (limitList != null && limitList.size() != 0) {
                        seckillLine.setVisibility(View.VISIBLE);
                        seckillLayout.setVisibility(View.VISIBLE);
                        showLimitGoods(limitList);
                        if (limitList.size() == 1) {
                            limitIndicatorContainer.setVisibility(View.GONE);
                        } else {
                            limitIndicatorContainer.setVisibility(View.VISIBLE);
                        }

                    }

                    // Modules whose data list is null or empty are dropped before they reach the
                    // adapter. The list height is then set from its rows so the whole list shows
                    // inside the scroll view.
                    if (entity.getModule_loop() != null && entity.getModule_loop().size() != 0) {
                        List<ModuleLoopEntity> moduleList = entity.getModule_loop();
                        List<ModuleLoopEntity> modulesData = new ArrayList<>();
                        // 过滤掉moduleData为null或者size ==0的Module
                        for (ModuleLoopEntity module : moduleList) {
                            if (!(module.getModule_data() == null || module.getModule_data().size() == 0)) {
                                modulesData.add(module);
                            }
                        }
                        moduleAdapter.setStatement(entity.getSetting().getStatement());
                        moduleAdapter.setItems(IntegarlMallActivity.this.activity, modulesData);
                        setListViewHeight(moduleListView);
                    }

                    // This is posted rather than run inline, so scrolling to the top and hiding
                    // the loading layout happen in a later main-thread message, after the views
                    // set above. In this class it is the only place the loading layout gets
                    // hidden.
                    handler.post(scrollToTopTask);//数据加载成功之后scrollview扑到顶部
                } else {
                    // A null entity shows the no-data image, which is also the clickable retry
                    // target.
                    loadingLayout.setVisibility(View.VISIBLE);
                    setLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so timer messages are handled there and can
     * move the pager. Message 1 steps the banner forward.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // Steps only when getCount() - 2 > 1, that is, when the adapter reports four
                    // or more pages. From getCount() + 1 it jumps to 1, from 0 it jumps to
                    // getCount() + 2, and otherwise it moves one forward; for example, with a
                    // count of 5, page 6 goes to 1 and page 3 goes to 4.
                    if (imgAdapter.getCount() - 2 > 1) {
                        int currentItem = advPager.getCurrentItem();
                        if (currentItem == imgAdapter.getCount() + 1) {
                            currentItem = 1;
                        } else if (currentItem == 0) {
                            currentItem = imgAdapter.getCount() + 2;
                        } else {
                            currentItem++;
                        }
                        advPager.setCurrentItem(currentItem, true);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Runs from the handler after a successful load: it returns the scroll view to the top and
     * hides the loading layout.
     */
    Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 0);
            loadingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Sets every dot in the list to the unselected drawable. The page listeners call this before
     * marking one dot as selected.
     */
    public void resetIndicators(ArrayList<ImageView> portImg) {

        for (ImageView item : portImg) {
            item.setImageResource(R.drawable.ic_focus);
        }
    }

    /**
     * Builds one 24 by 24 pixel dot per advert, with the index as its id, then refills the image
     * adapter and starts on page 1. The page listener treats page 0 and page size + 1 as wrap
     * pages, so page 1 is the first real advert. The auto-scroll timer is started here, after
     * loadData has cancelled the previous task.
     */
    protected void showAdvs(List<IntegarlViewPagerItem> adv) {


        for (int i = 0; i < adv.size(); i++) {
            ImageView localImageView = new ImageView(this);
            localImageView.setId(i);
            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
            localImageView.setLayoutParams(params);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.ic_focus);
            advIndicators.add(localImageView);
            advIndicatorContainer.addView(localImageView);

        }
        imgAdapter.clearViews();
        imgAdapter.addImages(adv);
        advPager.setAdapter(imgAdapter);
        advPager.setCurrentItem(1);
        startAutoScroll();

    }

    /**
     * Uses the same dot and start-page setup as showAdvs for the limited-time goods, but starts no
     * timer.
     */
    protected void showLimitGoods(List<Good> limit) {

        for (int i = 0; i < limit.size(); i++) {
            ImageView localImageView = new ImageView(this);
            localImageView.setId(i);
            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
            localImageView.setLayoutParams(params);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.ic_focus);
            limitIndicators.add(localImageView);
            limitIndicatorContainer.addView(localImageView);

        }
        seckillAdapter.clearViews();
        seckillAdapter.loadGoods(limit);
        seckillPager.setAdapter(seckillAdapter);
        seckillPager.setCurrentItem(1);

    }

    /**
     * Sizes a ListView to the sum of its rows so it can sit inside a ScrollView without scrolling
     * on its own. Each row is built from the adapter and measured with measure(0, 0), meaning
     * unspecified width and height; for example, rows of 200, 150 and 200 pixels give a height of
     * 550. Nothing changes when the adapter is null.
     */
    public static void setListViewHeight(ListView lv) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, lv);
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = totalHeight;
            lv.setLayoutParams(params);
        }
    }

    /**
     * Shows the message as a toast and leaves the loading layout visible with the failure image,
     * which can be clicked to retry.
     */
    private void showLoadError(int showTxtID) {
        ToastUtils.show(this.activity, activity.getString(showTxtID));
        setLoadState(R.drawable.loading_cup, R.string.load_fail);
    }

    /**
     * The loading drawable marks the spinner state, in which the progress bar replaces the image.
     * Any other drawable hides the spinner and shows that image instead.
     */
    private void setLoadState(int drawableId, int strId) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadingImage.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingImage.setImageResource(drawableId);
            loadingImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the stored account JSON parses and carries a non-empty member id; a
     * parse exception or a missing id returns false. onResume reads the account field only after a
     * true result.
     */
    private boolean loadAccount() {
        try {
            XmlUtils xmlUtils = XmlUtils.getInstance(this);
            String acountString = xmlUtils.getKeyStringValue("account_info", "");
            account = FastJsonTools.createJsonBean(acountString, AccountEntity.class);
            if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        loadingImage.setOnClickListener(this);
        // Both click listeners return when their list is null, since onPause and loadData clear it
        // while the pager may still show pages. The position indexes the list directly.
        seckillAdapter.setOnGoodClickListener(new SeckillGoodsAdapter.GoodClickListener() {
            @Override
            public void onGoodClick(int position) {
                if (limitList == null) {
                    return;
                }
                startGoodDetail(limitList.get(position).getGoods_id());
            }
        });
        imgAdapter.setOnImageClickListener(new ImgAdapter.OnImageClickListener() {

            @Override
            public void onImageClick(int position) { // 点击进入兑换详情列表
                Intent adIntent = new Intent(IntegarlMallActivity.this,
                        IntegarlAdvDetailItemActivity.class);
                if (advList == null) {
                    return;
                }
                String id = advList.get(position).getFlash_id();
                adIntent.putExtra("flash_id", id);
                startActivity(adIntent);

            }
        });
        // The banner touch listener pauses auto-scroll while a finger is down and restarts it on
        // release; the goods pager has no such listener.
        advPager.setOnPageChangeListener(advPageListener);
        advPager.setOnViewPagerTouchEventListener(advTouchListener);
        seckillPager.setOnPageChangeListener(limitPageListener);
        exchangeLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
    }

    private ViewPager.OnPageChangeListener advPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Maps wrap pages to real ones. With a size of 3, page 0 becomes 3, page 4 becomes 1 and
        // page 2 stays 2; the dot at newPos - 1 is then selected and the pager moves to newPos.
        // Lists of zero or one advert are skipped.
        @Override
        public void onPageSelected(int arg0) {

            if (advList == null || advList.size() <= 1)
                return;
            int newPos = arg0;
            if (arg0 == 0)
                newPos = advList.size();
            else if (arg0 == advList.size() + 1)
                newPos = 1;
            resetIndicators(advIndicators);
            advIndicators.get(newPos - 1).setImageResource(
                    R.drawable.ic_focus_select);
            advPager.setCurrentItem(newPos, true);
        }

    };
    private ViewPager.OnPageChangeListener limitPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Applies the same wrap mapping and dot selection as the advert listener to the
        // limited-time goods and their pager.
        @Override
        public void onPageSelected(int arg0) {

            // limitList is null until a load sets it, so it is checked like advList above.
            if (limitList == null || limitList.size() <= 1)
                return;
            int newPos = arg0;
            if (arg0 == 0)
                newPos = limitList.size();
            else if (arg0 == limitList.size() + 1)
                newPos = 1;
            resetIndicators(limitIndicators);
            limitIndicators.get(newPos - 1).setImageResource(
                    R.drawable.ic_focus_select);
            seckillPager.setCurrentItem(newPos, true);
        }

    };



    private IntegarlViewPager.PagerTouchListener advTouchListener = new IntegarlViewPager.PagerTouchListener() {


        @Override
        public void onTouchReleased() {
            startAutoScroll();
        }

        @Override
        public void onTouchPressed() {
            stopAutoScroll();
        }
    };

    /**
     * Cancels the current task and forgets it, while the shared timer stays usable for later
     * schedules. Does nothing when no task is scheduled.
     */
    public void stopAutoScroll() {
        if (autoScrollTask != null) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }

    }

    /**
     * Schedules a new task that first fires after three seconds and then every three seconds. Each
     * run sends message 1 to the main-thread handler, because the TimerTask itself runs on the
     * timer's own thread. loadData and the touch-press handler cancel the previous task before the
     * next start.
     */
    public void startAutoScroll() {
        autoScrollTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(autoScrollTask, 3000L, 3000L);
    }

    /**
     * Passes the goods id and the mall's statement text to the detail screen. It reads mallIndex
     * directly; this is set whenever a load has produced the limited goods that can be clicked.
     */
    private void startGoodDetail(String goods_id) {
        Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("statement", mallIndex.getSetting().getStatement());
        startActivity(intent);
    }

    /**
     * Opens the points page for the given member id, passing the current unit name.
     */
    private void startMyBuDing(String bind_id) {
        Intent intent = new Intent(this, MyBuDingActivity.class);
        intent.putExtra("bind_id", bind_id);
        intent.putExtra("credit", creditName);
        startActivity(intent);
    }

    /**
     * Opens the exchange history for the member. The statement is sent as null when no index has
     * loaded yet.
     */
    private void startMyExchange(String bind_id) {
        Intent intent = new Intent(this, MyExchangeActivity.class);
        intent.putExtra("bind_id", bind_id);
        intent.putExtra("statement", mallIndex == null ? null : mallIndex.getSetting().getStatement());
        startActivity(intent);
    }

    /**
     * Tears down the same per-load state as loadData, so the banner timer stops firing while the
     * screen is hidden and onResume rebuilds everything from a fresh load.
     */
    @Override
    protected void onPause() {

        super.onPause();
        advIndicators.clear();
        limitIndicators.clear();
        advIndicatorContainer.removeAllViews();
        limitIndicatorContainer.removeAllViews();
        stopAutoScroll();

        limitList = null;
        advList = null;
    }

    /**
     * memberId must be set before loadData, since the request and the points line both read it.
     * The loading layout is shown until scrollToTopTask hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If no account is stored, memberId is cleared, so it is null whenever no login is seen.
        if (loadAccount()) {
            memberId = account.getMemberid();
        } else {
            memberId = null;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadData();
    }


}
