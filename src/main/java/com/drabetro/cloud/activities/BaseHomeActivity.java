package com.drabetro.cloud.activities;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.invite.InviteManager;
import com.drabetro.cloud.listener.IndexPairListener;
import com.drabetro.cloud.listener.MenuClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the three home screens share: the start configuration's menus, the selected one, the
 * invite float and Back.
 */
public abstract class BaseHomeActivity extends BaseFragmentActivity implements MenuClickListener, IndexPairListener {

    protected List<MenuEntity> menus = new ArrayList<MenuEntity>();
    protected int currentIndex = -1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity menuEntity = AppData.getInstance().getSplashMenuEntity(this);
        if (menuEntity != null && menuEntity.getMenu() != null) {
            menus.addAll(menuEntity.getMenu());
        }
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
        if (position != currentIndex) {
            int oldIndex = currentIndex;
            currentIndex = position;
            onIndexChanged(oldIndex, position);
        }
        InviteManager.getInstance().setFirstTab(position == 0);
        if (InviteManager.getInstance().canShow()) {
            InviteManager.getInstance().show();
        } else {
            InviteManager.getInstance().hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InviteManager.getInstance().dismiss();
    }
}
