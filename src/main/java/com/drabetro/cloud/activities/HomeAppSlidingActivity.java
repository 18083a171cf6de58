/*
 * Hosts the selected menu's page inside a DrawerLayout. The left drawer lists the menus plus a
 * trailing weather row, and the right drawer lists the kit menus from the stored start
 * configuration. A left-drawer menu tap goes to onMenuSelected, which reports back through
 * onIndexChanged; that moves the highlight and sets the title. The weather row opens a lazily
 * created popup, and the city it picks comes back through onActivityResult with request code 600.
 * The back key closes an open drawer before leaving.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.drabetro.cloud.adapters.MenuAdapter;
import com.drabetro.cloud.adapters.RightMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.WeatherPopup;
import com.drabetro.fszx.R;

/**
 * Home of template 1: the selected menu's page, the menus and the weather in a left drawer and
 * the start configuration's toolbox (kit) menus in a right drawer.
 */
public class HomeAppSlidingActivity extends BaseHomeActivity {

    private DrawerLayout drawerLayout;
    private TextView titleText;
    private MenuAdapter menuAdapter;
    private WeatherPopup weatherPopup;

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
        // The menus, then the weather item (AppConfig.WEATHER_MENUID) that shows the weather popup.
        List<MenuEntity> items = new ArrayList<MenuEntity>(menus);
        MenuEntity weather = new MenuEntity();
        weather.setMenuid(AppConfig.WEATHER_MENUID);
        weather.setName(getString(R.string.home_weather));
        // Added last, so its position equals menus.size(); the click handler depends on that.
        items.add(weather);
        menuAdapter = new MenuAdapter(this, items);
        leftMenu.setAdapter(menuAdapter);
        leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drawers close first, so the page or popup shows over the main content.
                drawerLayout.closeDrawers();
                // With 4 menus, positions 0 to 3 select menus and position 4 is weather.
                if (position < menus.size()) {
                    onMenuSelected(menus.get(position), position);
                } else {
                    // Built once and reused, so its state, such as the chosen city, lasts between
                    // openings.
                    if (weatherPopup == null) {
                        weatherPopup = new WeatherPopup(HomeAppSlidingActivity.this);
                    }
                    weatherPopup.show(drawerLayout);
                }
            }
        });
        ListView rightMenu = findView(R.id.home_right_menu);
        final RightMenuAdapter kitAdapter = new RightMenuAdapter();
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(this);
        // A null at any level leaves the right drawer empty, but it is still set up and clickable.
        if (start != null && start.getConfig() != null && start.getConfig().getGlobal() != null
                && start.getConfig().getGlobal().getKit() != null) {
            kitAdapter.setItems(this, ActivityUtils.getKitMenuList(start.getConfig().getGlobal().getKit()));
        }
        rightMenu.setAdapter(kitAdapter);
        rightMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // The kit item's menuid alone decides which screen ActivityUtils opens.
                ActivityUtils.startActivityForMenu(HomeAppSlidingActivity.this, kitAdapter.getItem(position).getMenuid());
            }
        });
    }

    @Override
    public void onIndexChanged(int oldPosition, int newPosition) {
        // newPosition is a menus index and never the weather row, which is why the title lookup
        // uses menus.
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

    /** The city chosen in WeatherActivity, which the weather popup opened. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only if the popup exists, since onActivityResult passes the city to it.
        if (requestCode == 600 && resultCode == RESULT_OK && weatherPopup != null) {
            weatherPopup.selectCity((CityEntity.CityGroup.City) data.getSerializableExtra("City"));
        }
    }

    @Override
    public void onBackPressed() {
        // Either drawer open means back only closes drawers; the activity leaves only when both
        // are shut.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
