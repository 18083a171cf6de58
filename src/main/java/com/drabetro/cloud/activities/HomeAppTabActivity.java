/*
 * Builds a bottom tab bar with one inflated tab per menu. All tabs share this activity as click
 * listener and find their menu through an Integer tag. onIndexChanged then restyles every tab so
 * only the selected one is marked and shown in the theme color.
 */
package com.drabetro.cloud.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.fszx.R;

/**
 * Home of template 2: the selected menu's page above a bar of bottom tabs, one a menu.
 */
public class HomeAppTabActivity extends BaseHomeActivity {

    private LinearLayout tabBar;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_tab;
    }

    @Override
    protected void initView() {
        tabBar = findView(R.id.home_tabs);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < menus.size(); i++) {
            // Inflating with tabBar as parent but not attaching applies the bar's layout params;
            // addView below attaches it.
            View tab = inflater.inflate(R.layout.aty_home_tab_item, tabBar, false);
            ((TextView) tab.findViewById(R.id.home_tab_name)).setText(menus.get(i).getName());
            ActivityUtils.setMenuIcon(this, (TextView) tab.findViewById(R.id.home_tab_icon_tv),
                    (ImageView) tab.findViewById(R.id.home_tab_icon), menus.get(i), R.color.color_999999);
            // The tab's index is stored as its tag; child order equals menu order because tabs are
            // added in sequence.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view routed here must carry an Integer tag, which only the tabs set in this class
        // have.
        int position = (Integer) v.getTag();
        onMenuSelected(menus.get(position), position);
    }

    @Override
    public void onIndexChanged(int oldPosition, int newPosition) {
        // For example, with newPosition 1 of 3 tabs, only child 1 is selected and themed, and the
        // others use color_999999.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(i == newPosition);
            ((TextView) tab.findViewById(R.id.home_tab_name)).setTextColor(i == newPosition
                    ? ActivityUtils.getThemeColor(this) : getResources().getColor(R.color.color_999999));
        }
    }
}
