/*
 * Shows the home menus as an icon grid. Unlike the other home templates, picking a menu starts a
 * separate screen instead of switching a page in place, so onIndexChanged has nothing to update.
 * The "my" entry and all other menus go to different host activities.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.MenuGridAdapter;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.invite.InviteManager;
import com.drabetro.fszx.R;

/**
 * Home of template 3: the menus as a grid of icons; a menu opens its page in its own screen.
 */
public class HomeAppGridActivity extends BaseHomeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_grid;
    }

    @Override
    protected void initView() {
        GridView gridView = findView(R.id.home_grid);
        // Grid positions map one to one onto the inherited menus list.
        gridView.setAdapter(new MenuGridAdapter(this, menus));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed as the menu index, matching how the other home
                // templates call onMenuSelected.
                onMenuSelected(menus.get(position), position);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        InviteManager.getInstance().attach(this);
    }

    /** A menu opens its page in the single-menu host; the "my" page opens in the page host. */
    @Override
    public void onMenuSelected(MenuEntity menu, int position) {
        Intent intent;
        // Matched by reference against the inherited myEntry object, not by equals.
        if (menu == myEntry) {
            intent = new Intent(this, NewServiceActivity.class);
            intent.putExtra("local", true);
            intent.putExtra("classname", MyFragment.class.getName());
        } else {
            intent = new Intent(this, FindNewsContainersActivity.class);
            // Other menus pass the whole serialized entity under key "MenuEntity".
            intent.putExtra("MenuEntity", menu);
        }
        startActivity(intent);
    }

    @Override
    public void onIndexChanged(int oldPosition, int newPosition) {
    }
}
