/*
 * Builds the home screen's tabs from the stored menu configuration plus a trailing "my" entry, and
 * shows one fragment per tab in home_content as tabs are selected. A page is created on its first
 * selection and then kept hidden rather than removed, so each tab keeps its state. currentIndex
 * ties the pieces together: selection, Back, resume, pause and destroy all act on the page at that
 * index, and all of them skip the page while it is still -1. Every selection also decides whether
 * the invite float shows.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.cloud.invite.InviteManager;
import com.drabetro.cloud.listener.IndexPairListener;
import com.drabetro.cloud.listener.MenuClickListener;
import com.drabetro.fszx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the three home screens share: the start configuration's menus, the selected menu's page
 * in home_content, the invite float and Back.
 */
public abstract class BaseHomeActivity extends BaseFragmentActivity implements MenuClickListener, IndexPairListener {

    /** The start configuration's menus, then the "my" page's entry. */
    protected List<MenuEntity> menus = new ArrayList<MenuEntity>();
    /**
     * Compared by identity in createPage, so it is the only entry that gets the "my" page,
     * whatever its name.
     */
    protected MenuEntity myEntry = new MenuEntity();
    /**
     * -1 means no page has been shown yet; afterViewInit selects index 0.
     */
    protected int currentIndex = -1;
    private BaseFragment[] pages;

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity menuEntity = AppData.getInstance().getSplashMenuEntity(this);
        if (menuEntity != null && menuEntity.getMenu() != null) {
            menus.addAll(menuEntity.getMenu());
        }
        myEntry.setName(getString(R.string.home_my));
        menus.add(myEntry);
        // Sized after myEntry is appended, so there is one slot per tab including "my"; with no
        // configured menus it holds just that one slot, and every slot stays null until its tab is
        // first selected.
        pages = new BaseFragment[menus.size()];
    }

    @Override
    protected void afterViewInit() {
        InviteManager.getInstance().attach(this);
        if (!menus.isEmpty()) {
            onMenuSelected(menus.get(0), 0);
        }
    }

    @Override
    public void onMenuSelected(MenuEntity menu, int position) {
        // Selecting the tab already shown does not switch pages but asks that page to reload its
        // data.
        if (position != currentIndex) {
            int oldIndex = currentIndex;
            currentIndex = position;
            showPage(oldIndex, position);
            onIndexChanged(oldIndex, position);
        } else {
            pages[position].reloadData();
        }
        // The invite manager learns whether the first tab is showing before canShow is asked, so
        // the show or hide reflects the new tab.
        InviteManager.getInstance().setFirstTab(position == 0);
        if (InviteManager.getInstance().canShow()) {
            InviteManager.getInstance().show();
        } else {
            InviteManager.getInstance().hide();
        }
    }

    /** The page of a menu, made as the single-menu host makes it, or the "my" page. */
    private BaseFragment createPage(MenuEntity menu) {
        BaseFragment page;
        Bundle args = new Bundle();
        if (menu == myEntry) {
            page = new MyFragment();
        } else if ("link".equals(menu.getType())) {
            page = new LinkFragment();
            args.putString("url", menu.getUrl());
        } else if ("stream".equals(menu.getType()) || menu.getAppid() == 209 || menu.getAppid() == 213) {
            page = new TelevisionFragment();
            args.putBoolean("isReload", false);
        } else {
            page = new NewsContainers();
            page.bindData(menu);
        }
        page.setArguments(args);
        return page;
    }

    private void showPage(int oldIndex, int newIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first selection, when there is no old page to pause and hide.
        if (oldIndex >= 0) {
            pages[oldIndex].onTabPauseFragment();
            transaction.hide(pages[oldIndex]);
        }
        if (pages[newIndex] == null) {
            pages[newIndex] = createPage(menus.get(newIndex));
            transaction.add(R.id.home_content, pages[newIndex]);
        } else {
            transaction.show(pages[newIndex]);
        }
        // Committed synchronously so the new page is attached before onTabResumeFragment runs on
        // it.
        transaction.commitNow();
        pages[newIndex].onTabResumeFragment();
    }

    @Override
    public void onBackPressed() {
        // A page that reports it needs Back handles it itself; otherwise the activity's default
        // Back applies.
        if (currentIndex >= 0 && pages[currentIndex].isNeedBack()) {
            pages[currentIndex].goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        if (currentIndex >= 0) {
            pages[currentIndex].onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        if (currentIndex >= 0) {
            pages[currentIndex].onFragmentPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentIndex >= 0) {
            pages[currentIndex].onTabPauseFragment();
        }
        InviteManager.getInstance().dismiss();
    }
}
