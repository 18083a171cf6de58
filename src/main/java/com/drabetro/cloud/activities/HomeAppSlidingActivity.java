package com.drabetro.cloud.activities;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.MenuAdapter;
import com.drabetro.cloud.adapters.RightMenuAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.fszx.R;

/**
 * Home of template 1: the selected menu's page, the menus in a left drawer and the start
 * configuration's apps in a right drawer.
 */
public class HomeAppSlidingActivity extends BaseHomeActivity {

    private DrawerLayout drawerLayout;
    private TextView titleText;
    private MenuAdapter menuAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_sliding;
    }

    @Override
    protected void initView() {
        drawerLayout = findView(R.id.home_drawer);
        titleText = findView(R.id.home_title);
        findView(R.id.home_left_btn).setOnClickListener(this);
        findView(R.id.home_right_btn).setOnClickListener(this);
        ListView leftMenu = findView(R.id.home_left_menu);
        menuAdapter = new MenuAdapter(this, menus);
        leftMenu.setAdapter(menuAdapter);
        leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuSelected(menus.get(position), position);
                drawerLayout.closeDrawers();
            }
        });
        ListView rightMenu = findView(R.id.home_right_menu);
        final RightMenuAdapter appsAdapter = new RightMenuAdapter();
        appsAdapter.setItems(this, AppData.getInstance().getStartAppsEntity(this));
        rightMenu.setAdapter(appsAdapter);
        rightMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeAppSlidingActivity.this, FindNewsContainersActivity.class);
                intent.putExtra("MenuEntity", appsAdapter.getItem(position));
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });
    }

    @Override
    public void onIndexChanged(int oldPosition, int newPosition) {
        menuAdapter.setSelectedPosition(newPosition);
        menuAdapter.notifyDataSetChanged();
        titleText.setText(menus.get(newPosition).getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_left_btn) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else if (v.getId() == R.id.home_right_btn) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
