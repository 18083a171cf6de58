/*
 * Hosts the second-level channel bar for one top-level menu: a ViewPager of news pages fed by
 * NewsPageAdapter, a TabPageIndicator strip and an edit button that opens IndicatorSelectAty. When
 * the bound menu has children, afterViewInit calls loadMenus. On a background HandlerThread,
 * loadMenus merges API channels, recommended channels and the channels saved in the database for
 * this menu id. It stores the category data in AppData and posts the selected channels to
 * messageHandler, which fills the adapter and refreshes the tabs. A menu without children becomes
 * the only page in initData. The splash template key decides when EventBus delivers
 * EBCategoryUpdate edits, and tab lifecycle and back handling are passed on to currentFragment.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.adapters.ChannelPreviewAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.EBCategoryEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.DragMoreView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainers extends BaseFragment implements AdapterView.OnItemClickListener {
    // Stub for the channel-edit overlay and stub for the tab strip; both are inflated only when
    // the bound menu has children.
    private ViewStub aboveStub;
    private ViewStub headerStub;

    /**
     * 频道索引指示器
     */
    private TabPageIndicator tabIndicator;
    private SlideViewPager viewPager;
    private NewsPageAdapter pageAdapter;
    private Context context;
    // Position of the selected page. onPageSelected reads it as the previous page before replacing
    // it, and it is sent to the edit screen as "index".
    private int currentIndex;

    private TextView editButton;
    private TextView closeButton;
    private DragGridView userGridView;
    private DragMoreView moreGridView;
    private View aboveView;
    private View headerView;
    // Page that receives forwarded tab pause/resume, back and isNeedBack calls; it stays null
    // until a page fragment exists.
    private BaseFragment currentFragment;

    // Synthetic group ids: recommendId keys the recommended group and defaultId keys the group
    // built from the menu's own submenu, both in the indicator lists and in the category map.
    private int recommendId = -2;
    private int defaultId = -1;

    private LinearLayout moreContainer;
    // Created in initData, handed to NewsPageAdapter in initView and appended to by messageHandler
    // once loadMenus finishes.
    private ArrayList<MenuChildEntity> menuList = null;
    // 其他栏目数据集合
    private ArrayList<MenuChildEntity> moreList = null;
    private ChannelPreviewAdapter moreAdapter;
    private MenuEntity menuEntity = null;
    // Database provider for MenuChildEntity rows, created lazily by loadMenus and used by
    // saveMenuToDb and removeMenuFromDb.
    private DatabaseProvider<MenuChildEntity> dbList;
    //是否是第二样式模板
    private boolean isStyleTwo = false;
    // Parent menu id: parentid of the saved rows, suffix of the "last_version_" preference key,
    // AppData key and the "menuID" extra.
    private int menuId;
    private SplashStartEntity splashEntity;
    // Stays 0 while splash data is incomplete; 0 matches no registering case, so no EventBus
    // subscription is made.
    private int templateKey;
    //判断是否从发现进来的
    private boolean isFindComeOn = false;

    @Override
    public void bindData(MenuEntity menu) {
        this.menuEntity = menu;
    }

    @Override
    public void resetIsComeOnFind(boolean isComeon) {
        this.isFindComeOn = isComeon;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    // Created as a field without a Looper argument, so it binds to the thread that builds the
    // fragment. It adds the loaded channels to menuList, pushes that into the adapter and
    // refreshes the tab strip.
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // msg.obj is the loadedMenus list from loadMenus. Any other object skips the append, but
        // the adapter is still reset from menuList and the tabs are refreshed. tabIndicator exists
        // here because loadMenus only runs for menus with children, the same case that makes
        // setupIndicator run.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.obj instanceof List)
                menuList.addAll((List<MenuChildEntity>) msg.obj);
            pageAdapter.setEntities(menuList);
            if (pageAdapter.getFragment(0) != null)
                currentFragment = pageAdapter.getFragment(0);
            tabIndicator.notifyDataSetChanged();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        menuList = new ArrayList<>();
        moreList = new ArrayList<>();
        // 获取启动页状态
        initSplashStyle();

        //无子频道时直接添加至menuList,并不显示二级导航.
        if (menuEntity != null && menuEntity.isHaschild() != true) {
            menuList.add(new MenuChildEntity(menuEntity.getMenuid(), menuEntity.getSort(), menuEntity.getListid(),
                    menuEntity.getType(), menuEntity.getName(), menuEntity.getIcon(), menuEntity.getIconcolor(),
                    menuEntity.getAppid()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        switch (templateKey) {
            case 1:
            case 2:
                EventBus.getDefault().unregister(this);
                break;
            case 3:
                EventBus.getDefault().unregister(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void afterViewInit() {
        if (menuEntity != null && menuEntity.isHaschild() && menuEntity.getSubmenu() != null) {
            IndicatorEntity indicas = AppData.getInstance().getSubEntity(context);
            loadMenus(indicas, menuEntity);
        }
        splashEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        // getSplashStartEntity may return null, as handled in initSplashStyle.
        if (splashEntity != null && splashEntity.getDisplay() != null && splashEntity.getDisplay().getStyle() != null
                && splashEntity.getDisplay().getStyle().getTemplates() != null) {
            // Example: with isFindComeOn true the key is 3 and both subscriptions are made at
            // once; with a template key of 2 the subscriptions wait for onTabResumeFragment.
            templateKey = isFindComeOn ? 3 : splashEntity.getDisplay().getStyle().getTemplates().getKey();
            switch (templateKey) {
                case 3:
                    EventBus.getDefault().register(this);
                    // Besides the default onEvent methods, this subscribes EBCategoryUpdate by
                    // name for EBCategoryEntity events.
                    EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private void loadMenus(final IndicatorEntity indicaEntity, final MenuEntity menu) {
        if (dbList == null) {
            dbList = new DatabaseProvider<>(context);
        }
        menuId = menu.getMenuid();
        HandlerThread handlerThread = new HandlerThread("loaddata");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @SuppressLint("UseSparseArrays")
            @Override
            public void handleMessage(android.os.Message msg) {
                // loadedMenus holds the selected channels shown as tabs; indicatorTypes holds
                // group headers (id and name only); indicators holds groups with their children;
                // hashMap maps group id to its channels.
                ArrayList<MenuChildEntity> loadedMenus = new ArrayList<MenuChildEntity>();
                ArrayList<IndicatorEntity.Indicator> indicatorTypes = new ArrayList<IndicatorEntity.Indicator>();
                List<IndicatorEntity.Indicator> indicators = new ArrayList<IndicatorEntity.Indicator>();
                HashMap<Integer, List<MenuChildEntity>> hashMap = new HashMap<Integer, List<MenuChildEntity>>();
                // 获取api数据中的其他types
                if (indicaEntity != null)
                    indicators.addAll(indicaEntity.getList());
                if (indicators != null) {
                    // 把后台传来的数据过渡一下
                    for (int i = 0; i < indicators.size(); i++) {
                        // Copies only id and name, so the headers carry no children. Every
                        // server-group child is then marked isuse -1 (not selected) before the
                        // merge below.
                        IndicatorEntity.Indicator listIndicator = new IndicatorEntity().new Indicator();
                        listIndicator.setId(indicators.get(i).getId());
                        listIndicator.setName(indicators.get(i).getName());
                        indicatorTypes.add(listIndicator);
                        for (int j = 0; j < indicators.get(i).getChildren().size(); j++) {
                            indicators.get(i).getChildren().get(j).setIsuse(-1);
                        }
                    }
                }
                // 热门数据
                List<MenuChildEntity> apiMenus = menu.getSubmenu();
                if (apiMenus != null) {
                    // The menu's own submenu becomes the "默认" group at index 0 of both lists.
                    IndicatorEntity.Indicator menuItem = new IndicatorEntity().new Indicator();
                    menuItem.setId(defaultId);
                    menuItem.setName("默认");
                    indicatorTypes.add(0, menuItem);
                    menuItem.setChildren(apiMenus);
                    indicators.add(0, menuItem);
                }
                // 推荐数据
                if (indicaEntity != null) {
                    // Inserted at index 1 of both lists, after the default group. Each recommended
                    // channel is marked unselected and recommended, so a saved channel flagged
                    // recommended can be found again under recommendId.
                    List<MenuChildEntity> recommenMenus = indicaEntity.getRecommend();
                    IndicatorEntity.Indicator recommmen = new IndicatorEntity().new Indicator();
                    recommmen.setId(recommendId);
                    for (MenuChildEntity menuChildEntity : recommenMenus) {
                        menuChildEntity.setIsuse(-1);
                        menuChildEntity.setRecommend(true);
                    }
                    recommmen.setName("推荐");
                    indicatorTypes.add(1, recommmen);
                    recommmen.setChildren(recommenMenus);
                    indicators.add(1, recommmen);
                }
                // Reads the per-menu version, falling back to the global "last_version" key and
                // then 0. Example: stored 3 and menu version 4 saves 4 and deletes this menu's
                // saved rows, dropping the earlier selection.
                int last_version = XmlUtils.getInstance(currentActivity).getKeyIntValue("last_version_" + menuId,
                        XmlUtils.getInstance(currentActivity).getKeyIntValue("last_version", 0));
                if (menu.getVersion() > last_version) {
                    XmlUtils.getInstance(currentActivity).saveKey("last_version_" + menuId, menu.getVersion());
                    DatabaseManager.getInstance(context).deleteWhere(dbList, MenuChildEntity.class, "parentid =?",
                            new String[]{String.valueOf(menuId).trim()});
                }
                // 从数据库中查询出上次选择的频道数据
                List<MenuChildEntity> sqlMenus = DatabaseManager.getInstance(context).queryList(dbList,
                        MenuChildEntity.class, "menuchilds", " where parentid =?",
                        new String[]{String.valueOf(menuId).trim()});

                // First-run path. Every submenu channel is selected in API order with sort equal
                // to its index (0, 1, 2…) and saved. The category map gets each group's children,
                // or only the default group when there are no groups.
                if (sqlMenus == null) {
                    // 之前查询无数据，从api中获取
                    // api中的热门频道
                    if (apiMenus != null) {
                        for (int i = 0; i < apiMenus.size(); i++) {
                            MenuChildEntity apiEntity = apiMenus.get(i);
                            apiEntity.setParentid(menuId);
                            apiEntity.setSort(i);
                            apiEntity.setIsuse(0);
                            loadedMenus.add(apiEntity);// 并直接加入集合
                            saveMenuToDb(apiEntity);// 保存入库
                        }
                    }
                    // api中的其他频道和推荐
                    if (indicators.size() > 0) {
                        for (int i = 0; i < indicators.size(); i++) {
                            List<MenuChildEntity> childrens = indicators.get(i).getChildren();
                            hashMap.put(indicators.get(i).getId(), childrens);
                        }
                    } else if (apiMenus != null)
                        hashMap.put(defaultId, apiMenus);
                } else {
                    // Merge path. IDs are gathered from the saved rows and from every group,
                    // including the default and recommended groups. Saved channels are then walked
                    // in their stored order.
                    List<Integer> sqlIDs = new ArrayList<Integer>();
                    List<Integer> apiIDs = new ArrayList<Integer>();
                    SparseArray<MenuChildEntity> sqlHash = new SparseArray<MenuChildEntity>();
                    SparseArray<MenuChildEntity> apiHash = new SparseArray<MenuChildEntity>();
                    if (sqlMenus != null) {
                        for (int j = 0; j < sqlMenus.size(); j++) {
                            sqlIDs.add(sqlMenus.get(j).getMenuid());
                            sqlHash.put(sqlMenus.get(j).getMenuid(), sqlMenus.get(j));
                        }
                    }
                    // api中的其他频道和推荐
                    if (indicators.size() > 0) {
                        for (int i = 0; i < indicators.size(); i++) {
                            List<MenuChildEntity> childrens = indicators.get(i).getChildren();
                            for (int j = 0; j < childrens.size(); j++) {
                                apiIDs.add(childrens.get(j).getMenuid());
                                apiHash.put(childrens.get(j).getMenuid(), childrens.get(j));
                            }
                            hashMap.put(indicators.get(i).getId(), indicators.get(i).getChildren());
                        }
                    } else if (apiMenus != null) {
                        for (int i = 0; i < apiMenus.size(); i++) {
                            apiIDs.add(apiMenus.get(i).getMenuid());
                            apiHash.put(apiMenus.get(i).getMenuid(), apiMenus.get(i));
                        }
                        hashMap.put(defaultId, apiMenus);
                    }
                    // 对之前保存过的菜单做数据更新
                    for (int j = 0; j < sqlIDs.size(); j++) {
                        // Example: saved ids [5, 9] and API ids {5, 7}. Channel 5 is re-added
                        // using the API object with isuse 0, 9 is passed to removeMenuFromDb, and
                        // 7 stays isuse -1 in its group.
                        if (apiIDs.contains(sqlIDs.get(j))) {
                            // SparseArray.put replaces earlier entries, so for an id that appears
                            // in several groups this is the last object stored.
                            MenuChildEntity entityItem = apiHash.get(sqlIDs.get(j));
                            entityItem.setParentid(menuId);
                            entityItem.setIsuse(0);
                            loadedMenus.add(entityItem);
                            // Looks the channel up by its categoryid, so it is marked selected
                            // only in the group whose id equals that category id.
                            if (hashMap.get(entityItem.getCategoryid()) != null)
                            for (MenuChildEntity menuChildEntity : hashMap.get(entityItem.getCategoryid())) {
                                if (menuChildEntity.getMenuid() == entityItem.getMenuid()) {
                                    menuChildEntity.setParentid(menuId);
                                    menuChildEntity.setIsuse(0);
                                }
                            }
                            // Recommended channels are also marked selected inside the recommended
                            // group, so the two lists agree.
                            if (entityItem.isRecommend()) {
                                for (MenuChildEntity iterable_element : hashMap.get(recommendId)) {
                                    if (iterable_element.getMenuid() == entityItem.getMenuid()) {
                                        iterable_element.setParentid(menuId);
                                        iterable_element.setIsuse(0);
                                    }
                                }
                            }
                        } else {
                            MenuChildEntity sqlChild = sqlHash.get(sqlIDs.get(j));
                            removeMenuFromDb(sqlChild);
                        }
                    }
                }
                // 保存下数据库查询的选择数据和个性化定义数据
                AppData.getInstance().setMenus(context, indicatorTypes, menuId);
                // 保存 menuId 和分类数据
                AppData.getInstance().setMenusHashMap(context, menuId, hashMap);
                // UI更新
                messageHandler.obtainMessage(1, loadedMenus).sendToTarget();
                // Quitting after the post means each loadMenus call uses its own short-lived
                // thread.
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView(View view) {
        aboveStub = (ViewStub) findView(R.id.view_newscontainer_above);
        // 二级导航
        headerStub = (ViewStub) findView(R.id.newscontainer_header);
        viewPager = (SlideViewPager) findView(R.id.newscontainerpager);
        // The adapter receives the same menuList instance that initData created; changeViewByLink
        // comes from BaseFragment.
        pageAdapter = new NewsPageAdapter(getChildFragmentManager(), menuList, changeViewByLink);
        viewPager.setAdapter(pageAdapter);
        if (menuEntity != null) {
            if (menuEntity.isHaschild()) {
                // headerView must be assigned before setupIndicator runs, because setupIndicator
                // may resize it.
                headerView = headerStub.inflate();
                setupIndicator(headerView);
                aboveView = aboveStub.inflate();
                setupMoreView(aboveView);
            } else {
                if (pageAdapter.getCount() > 0) {
                    // Without children the only page comes from initData, so page 0 becomes the
                    // forwarding target straight away.
                    if (pageAdapter.getFragment(0) != null)
                        // 设置当前页面的fragment
                        currentFragment = pageAdapter.getFragment(0);
                }
            }
        }
    }

    private void setupIndicator(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // A header shown at the top takes topTitleHeight as its height unless that value is the -1
        // sentinel.
        if (secondNavIsTop && topTitleHeight != -1) {
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    topTitleHeight));
        }
        tabIndicator.setTop(secondNavIsTop);
        // Binds the strip to the pager and sends page changes to PageChangeListener; the edit
        // button's clicks go to onClick.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new PageChangeListener());
        editButton = (TextView) findView(view, R.id.mfragedragview);
        editButton.setOnClickListener(this);
        BgTool.setTextBgIcon(context, editButton, R.string.txicon_heavy_snow, R.color.color_636363);
        editButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
    }

    // Builds the overlay's grids and adapter. The "more" container shows only when moreList has
    // items, and the overlay starts hidden.
    private void setupMoreView(View view) {
        moreContainer = (LinearLayout) findView(view, R.id.moreidlinear);
        userGridView = (DragGridView) findView(view, R.id.userGridView);
        userGridView.setOnItemClickListener(this);
        moreGridView = (DragMoreView) findView(view, R.id.moreGridView);
        moreGridView.setOnItemClickListener(this);
        moreAdapter = new ChannelPreviewAdapter(context, moreList);
        moreGridView.setAdapter(moreAdapter);
        if (moreList.size() == 0) {
            moreContainer.setVisibility(View.GONE);
        } else {
            moreContainer.setVisibility(View.VISIBLE);
        }
        closeButton = (TextView) findView(view, R.id.my_category_tip_back);
        closeButton.setOnClickListener(this);
        BgTool.setTextBgIcon(context, closeButton, R.string.txicon_close_dark, R.color.color_8c8c8c);
        // The blank area, back button and close button all route to onClick, which acts only on
        // the edit button id.
        findView(view, R.id.page_above_balnk).setOnClickListener(this);
        findView(view, R.id.above_back).setOnClickListener(this);
        // 初始view隐藏
        view.setVisibility(View.GONE);
    }

    // 打开频道编辑页
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.mfragedragview:
                // Sends the adapter's current channel list, the selected index and menuId to
                // IndicatorSelectAty, then applies the transition animation.
                ArrayList<MenuChildEntity> menus = pageAdapter.getEntities();
                startActivity(new Intent(currentActivity, IndicatorSelectAty.class).putExtra("index", currentIndex)
                        .putExtra("lists", menus).putExtra("menuID", menuId));
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        if (pageAdapter != null)
            pageAdapter.reloadLinkPage(currentIndex);
    }

    // Returns the current page only when the adapter marks the position as a link page and the
    // fragment is a LinkFragment; otherwise null.
    public LinkFragment getLinkFragment() {
        if (pageAdapter != null && pageAdapter.isLinkPosition(currentIndex)) {
            if (pageAdapter.getFragment(currentIndex) instanceof LinkFragment) {
                return (LinkFragment) pageAdapter.getFragment(currentIndex);
            }
        }
        return null;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Checks that the index is in range and the fragment exists before asking the selected
        // page to reload.
        if (pageAdapter != null && pageAdapter.getCount() > currentIndex && pageAdapter.getFragment(currentIndex) != null) {
            pageAdapter.getFragment(currentIndex).reloadData();
        }
    }

    // Handles tab selection. currentIndex still holds the previous page until the end of
    // onPageSelected, which lets the old page be paused or reloaded before the new one is resumed.
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Tells InviteManager whether the first tab is showing, then shows or hides its prompt
            // based on canShow.
            if (arg0 == 0) {
                com.drabetro.cloud.invite.InviteManager.getInstance().setFirstPage(true);
            } else {
                com.drabetro.cloud.invite.InviteManager.getInstance().setFirstPage(false);
            }
            if(com.drabetro.cloud.invite.InviteManager.getInstance().canShow()){
                com.drabetro.cloud.invite.InviteManager.getInstance().show();
            }
            else {
                com.drabetro.cloud.invite.InviteManager.getInstance().hide();
            }
            // Runs with the old index, before currentIndex moves.
            pageAdapter.reloadLinkPage(currentIndex);
            // lister comes from BaseFragment and gets the new position and the page count.
            if (lister != null)
                lister.onPageChanged(arg0, pageAdapter.getCount());
            // Example: moving from page 2 to 3 pauses page 2 if it is a TelevisionFragment,
            // otherwise reloads it; page 3 is then resumed only if it is a TelevisionFragment.
            if (pageAdapter.getCount() > currentIndex) {
                if (pageAdapter.getFragment(currentIndex) instanceof TelevisionFragment) {
                    // 如果是TelevisionFragment需要暂停视频播放
                    pageAdapter.getFragment(currentIndex).onTabPauseFragment();
                } else {
                    // 否则刷新数据
                    pageAdapter.getFragment(currentIndex).reloadData();
                }
            }
            currentIndex = arg0;
            currentFragment = pageAdapter.getFragment(currentIndex);
            if (currentFragment instanceof TelevisionFragment)
                // 如果是TelevisionFragment需要恢复视频播放
                currentFragment.onTabResumeFragment();
            if (changeViewByLink != null) changeViewByLink.changeView();

        }
    }

    /**
     * 获取启动页状态，判断template
     */
    private void initSplashStyle() {
        // Changes isStyleTwo only when the whole splash chain is present; otherwise the flag keeps
        // its previous value.
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        if (startEntity != null && startEntity.getDisplay() != null && startEntity.getDisplay().getStyle() != null
                && startEntity.getDisplay().getStyle().getTemplates() != null) {
            if (startEntity.getDisplay().getStyle().getTemplates().getKey() == 2) {
                isStyleTwo = true;
            } else {
                isStyleTwo = false;
            }
        }
    }

    @TargetApi(11)
    public void onEventMainThread(EBEventOnClick event) {
        // Acts only for live-stream events on a menu with children. Hiding the tab strip also
        // turns off paging, and showing it turns paging back on.
        if (event.isAvStream && menuEntity != null && menuEntity.isHaschild()) {
            if (event.isVisiAvStream) {
                // A ViewStub that has been inflated passes setVisibility on to the view it
                // inflated.
                headerStub.setVisibility(View.VISIBLE);
                viewPager.setScanScroll(true);
            } else {
                headerStub.setVisibility(View.GONE);
                viewPager.setScanScroll(false);
            }
        }
    }

    //离开当前Fragment
    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Keys 1 and 2 unregister on every tab pause to match their registration on resume; key 3
        // stays registered until onDestroy.
        switch (templateKey) {
            case 1:
            case 2:
                EventBus.getDefault().unregister(this);
                break;
            default:
                break;
        }
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public void goBack() {
        super.goBack();
        // Passes the back press on to the selected page after the base handling.
        if (currentFragment != null) {
            currentFragment.goBack();
        }
    }

    /**
     * 需不需要处理 goBack
     */
    @Override
    public boolean isNeedBack() {
        // The selected page decides whether back is handled; the base answer is used only when
        // there is no page.
        if (currentFragment != null) {
            return currentFragment.isNeedBack();
        }
        return super.isNeedBack();
    }

    //进入当前Fragment
    @Override
    public void onTabResumeFragment() {
        // Resumes the selected page first, then rereads the splash data and works templateKey out
        // again on every resume.
        super.onTabResumeFragment();
        if (currentFragment != null) {
            currentFragment.onTabResumeFragment();
        }
        splashEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        if (splashEntity != null && splashEntity.getDisplay() != null && splashEntity.getDisplay().getStyle() != null
                && splashEntity.getDisplay().getStyle().getTemplates() != null) {
            templateKey = isFindComeOn ? 3 : splashEntity.getDisplay().getStyle().getTemplates().getKey();
            switch (templateKey) {
                case 1:
                case 2:
                    // Keys 1 and 2 subscribe on each resume, so the pairing with
                    // onTabPauseFragment keeps one active subscription per visible period.
                    EventBus.getDefault().register(this);
                    EventBus.getDefault().register(this, "EBCategoryUpdate", EBCategoryEntity.class);
                    break;
                default:
                    break;
            }
        }
    }

    //更改Menu数组
    public void EBCategoryUpdate(EBCategoryEntity item) {
        // Type 0 adds a channel, 1 removes one, 2 replaces the whole list and 3 only selects a
        // tab; other types are ignored.
        switch (item.Type) {
            case 0:
                MenuChildEntity entityItem = item.getEntity();
                // Sort is the current count minus one: with 5 pages the new channel gets sort 4
                // before it is added.
                entityItem.setSort(pageAdapter.getCount() - 1);
                pageAdapter.addEntity(item.getEntity());
                currentIndex = item.entity.getPosition();
                tabIndicator.notifyDataSetChanged();
                break;
            case 1:
                pageAdapter.removeEntity(item.entity);
                tabIndicator.notifyDataSetChanged();
                break;
            case 2:
                if (item.lists != null) {
                    // Logs each channel's name and id, then replaces the adapter contents and
                    // selects the position carried by the event's entity.
                    List<MenuChildEntity> newmenus = item.lists;
                    for (int i = 0; i < newmenus.size(); i++) {
                        Logger.e("======>" + newmenus.get(i).getName() + "xx" + newmenus.get(i).getMenuid());
                    }
                    pageAdapter.setEntities(newmenus);
                    tabIndicator.notifyDataSetChanged();
                    currentIndex = item.entity.getPosition();
                    tabIndicator.setCurrentItem(currentIndex);
                }
                break;
            case 3:
                currentIndex = item.position;
                tabIndicator.setCurrentItem(currentIndex);
                break;
        }
    }

    // Writes the row through DatabaseManager.update; the merge in loadMenus calls it for saved
    // channels the API no longer lists.
    public void removeMenuFromDb(MenuChildEntity menu) {
        DatabaseManager.getInstance(context).update(dbList, menu);
    }

    // Inserts a new row; only the first-run path of loadMenus calls it.
    public void saveMenuToDb(MenuChildEntity menu) {
        DatabaseManager.getInstance(context).save(dbList, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Passes the pause on to the page at currentIndex whenever the adapter has any pages.
        if (pageAdapter != null && pageAdapter.getCount() > 0) {
            pageAdapter.getFragment(currentIndex).onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Passes the resume on to the page at currentIndex whenever the adapter has any pages.
        if (pageAdapter != null && pageAdapter.getCount() > 0) {
            pageAdapter.getFragment(currentIndex).onFragmentResume();
        }
    }
}
