package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.launchToPoster;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivitiesTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey(AppConfig.FirstInApp, "Enter");
    }

    private Activity home(int templateKey) {
        server.data("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                .getJSONObject("templates").put("key", templateKey);
        SplashActivity splash = launchToPoster();
        splash.findViewById(R.id.roundProgressBar).performClick();
        return startNext(splash);
    }

    @Test
    public void slidingHomeListsTheServersMenusAndPicksOne() {
        HomeAppSlidingActivity home = (HomeAppSlidingActivity) home(1);
        ListView menus = home.findViewById(R.id.home_left_menu);
        assertEquals(5, menus.getAdapter().getCount());
        TextView title = home.findViewById(R.id.home_title);
        assertEquals("新闻", title.getText().toString());
        shadowOf(menus).performItemClick(1);
        assertEquals("视频", title.getText().toString());
        ListView apps = home.findViewById(R.id.home_right_menu);
        assertEquals(server.data("start").getJSONArray("apps").size(), apps.getAdapter().getCount());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabHomeHasATabForEachMenu() {
        HomeAppTabActivity home = (HomeAppTabActivity) home(2);
        LinearLayout tabs = home.findViewById(R.id.home_tabs);
        assertEquals(5, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(3).performClick();
        assertTrue(tabs.getChildAt(3).isSelected());
        assertEquals("服务", ((TextView) tabs.getChildAt(3).findViewById(R.id.home_tab_name)).getText().toString());
    }

    @Test
    public void gridHomeShowsTheMenusAsIcons() {
        HomeAppGridActivity home = (HomeAppGridActivity) home(3);
        GridView grid = home.findViewById(R.id.home_grid);
        assertEquals(5, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("活动", ((TextView) cell.findViewById(R.id.grid_menu_name)).getText().toString());
    }

    @Test
    public void theInviteFloatShowsOnceTheStartAppsSwitchItOn() {
        // The first launch learns the apps; the switch is read from them on the next one.
        home(1).finish();
        assertEquals(0, server.hits("setting"));
        SplashActivity splash = launchToPoster();
        long answered = System.currentTimeMillis() + 500;
        waitFor("the invite setting", () -> server.hits("setting") == 1 && System.currentTimeMillis() > answered);
        splash.findViewById(R.id.roundProgressBar).performClick();
        Activity home = startNext(splash);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(home.getWindowManager());
        waitFor("the invite float", () -> windows.getViews().stream()
                .anyMatch(view -> view.findViewById(R.id.invite_ripple_layout) != null));
    }
}
