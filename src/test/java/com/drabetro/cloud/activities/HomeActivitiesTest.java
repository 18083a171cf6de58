/*
 * Starts the app from the splash screen against the stub server and checks the home layout chosen
 * by the templates key in the start data: 1 for sliding menus, 2 for tabs, 3 for a grid. Each test
 * rewrites that key in the server's start data before launching. It then taps through the poster
 * and works on whatever activity the splash started. The sliding tests also cover the right-hand
 * kit menu, the radio channels, the weather popup with a city chosen on another screen, and the
 * invite float. The invite float needs a second launch because the start apps are learned on the
 * first.
 */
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
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.fragments.TelevisionFragment;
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

    /**
     * Server handle shared by setUp, home() and the tests that read start data or hit counts.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
        // Stored before any launch, so every test's splash starts from the same saved FirstInApp
        // value.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey(AppConfig.FirstInApp, "Enter");
    }

    /**
     * Writes the template key into the server's start data before launchToPoster, so the launch
     * sees it. Taps the round progress bar to leave the poster and returns the activity the splash
     * started next.
     */
    private Activity home(int templateKey) {
        server.data("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                .getJSONObject("templates").put("key", templateKey);
        SplashActivity splash = launchToPoster();
        splash.findViewById(R.id.roundProgressBar).performClick();
        return startNext(splash);
    }

    /**
     * Returns the first fragment in the support fragment manager that is not hidden, or null if
     * all are hidden. The assertions rely on the homes showing one page and hiding the rest.
     */
    private static Fragment shownPage(FragmentActivity home) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void slidingHomeListsTheServersMenusAndPicksOne() {
        HomeAppSlidingActivity home = (HomeAppSlidingActivity) home(1);
        ListView menus = home.findViewById(R.id.home_left_menu);
        TextView title = home.findViewById(R.id.home_title);
        // With no menu picked yet, the first menu's page is shown.
        assertEquals("新闻", title.getText().toString());
        assertTrue(shownPage(home) instanceof NewsContainers);
        // Position 1 of the left menu switches both the title and the shown fragment.
        shadowOf(menus).performItemClick(1);
        assertEquals("视频", title.getText().toString());
        assertTrue(shownPage(home) instanceof TelevisionFragment);
        // The right menu has one row per entry of the start config's global kit array.
        ListView kit = home.findViewById(R.id.home_right_menu);
        assertEquals(server.data("start").getJSONObject("start").getJSONObject("config").getJSONObject("global")
                .getJSONArray("kit").size(), kit.getAdapter().getCount());
        // The fourth kit row opens a page in its own activity, carrying the row's MenuEntity;
        // appid 10002 is the value in the stub data.
        shadowOf(kit).performItemClick(3);
        Intent consult = shadowOf(home).getNextStartedActivity();
        assertEquals(FindNewsContainersActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals(10002, ((MenuEntity) consult.getSerializableExtra("MenuEntity")).getAppid());
        // Position 7 shows the "my" page in place.
        shadowOf(menus).performItemClick(7);
        assertEquals("我的", title.getText().toString());
        assertTrue(shownPage(home) instanceof MyFragment);
        // Back from the "my" page finishes the home activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theRadioMenuListsTheRadioChannels() {
        HomeAppSlidingActivity home = (HomeAppSlidingActivity) home(1);
        // Position 6 is the radio menu. Its page holds a pager whose single tab fragment creates
        // its view later, so the wait checks the adapter, the count and the view before anything
        // is read.
        shadowOf((ListView) home.findViewById(R.id.home_left_menu)).performItemClick(6);
        ViewPager pager = shownPage(home).getView().findViewById(R.id.newscontainerpager);
        waitFor("the radio tab", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1
                && ((NewsPageAdapter) pager.getAdapter()).getFragment(0).getView() != null);
        View radio = ((NewsPageAdapter) pager.getAdapter()).getFragment(0).getView();
        ListView channels = ((PullToRefreshListView) radio.findViewById(R.id.tv_list)).getRefreshableView();
        // The channel list fills asynchronously; the stub data has two channels.
        waitFor("the radio channels", () -> channels.getAdapter().getCount() == 2);
        // A fresh row is built with a null convertView just to read its title.
        View row = channels.getAdapter().getView(0, null, channels);
        assertEquals("新闻广播", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void slidingHomeShowsTheWeatherAndTakesTheCityChosen() {
        HomeAppSlidingActivity home = (HomeAppSlidingActivity) home(1);
        ListView menus = home.findViewById(R.id.home_left_menu);
        // Nine rows. The last, position 8, opens the weather popup instead of a page.
        assertEquals(9, menus.getAdapter().getCount());
        shadowOf(menus).performItemClick(8);
        // The popup is found through the application's latest popup window, not through the
        // activity's views.
        View weather = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("the weather", () -> weather.findViewById(R.id.pop_view_weather).getVisibility() == View.VISIBLE);
        weather.findViewById(R.id.pop_view_weather).performClick();
        // peek leaves the request queued, so receiveResult below can answer that same intent.
        Intent chooser = shadowOf(home).peekNextStartedActivityForResult().intent;
        CityEntity.CityGroup.City city = new CityEntity.CityGroup.City();
        city.setName("北京");
        city.setWeatherid("CHBJ000000");
        // Acts as the city chooser finishing with RESULT_OK and a City extra; the popup must then
        // reload and show that city's name.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("City", city));
        waitFor("the weather of 北京", () -> "北京".equals(
                ((TextView) weather.findViewById(R.id.pop_weather_location)).getText().toString()));
    }

    @Test
    public void tabHomeHasATabForEachMenu() {
        HomeAppTabActivity home = (HomeAppTabActivity) home(2);
        LinearLayout tabs = home.findViewById(R.id.home_tabs);
        // The tab home has eight tabs, with the first selected at start.
        assertEquals(8, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        // Clicking the fifth tab selects it and shows a LinkFragment page.
        tabs.getChildAt(4).performClick();
        assertTrue(tabs.getChildAt(4).isSelected());
        assertEquals("活动", ((TextView) tabs.getChildAt(4).findViewById(R.id.home_tab_name)).getText().toString());
        assertTrue(shownPage(home) instanceof LinkFragment);
    }

    @Test
    public void gridHomeShowsTheMenusAsIcons() {
        HomeAppGridActivity home = (HomeAppGridActivity) home(3);
        GridView grid = home.findViewById(R.id.home_grid);
        assertEquals(8, grid.getAdapter().getCount());
        // getView with a null convertView builds cell 4 just to read its label.
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("活动", ((TextView) cell.findViewById(R.id.grid_menu_name)).getText().toString());
        // On the grid home a menu opens as a new activity carrying the MenuEntity, rather than
        // swapping a page in place.
        shadowOf(grid).performItemClick(4);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(FindNewsContainersActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动", ((MenuEntity) page.getSerializableExtra("MenuEntity")).getName());
    }

    @Test
    public void theInviteFloatShowsOnceTheStartAppsSwitchItOn() {
        // The first launch learns the apps; the switch is read from them on the next one.
        home(1).finish();
        // After the first launch the setting endpoint has not been asked yet.
        assertEquals(0, server.hits("setting"));
        SplashActivity splash = launchToPoster();
        // The hit count only proves the request arrived; the extra 500 ms gives the answer time to
        // be handled before the poster is left.
        long answered = System.currentTimeMillis() + 500;
        waitFor("the invite setting", () -> server.hits("setting") == 1 && System.currentTimeMillis() > answered);
        splash.findViewById(R.id.roundProgressBar).performClick();
        Activity home = startNext(splash);
        // The float is added to the window manager, not to the content layout, so the test
        // searches the window manager's views for it.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(home.getWindowManager());
        waitFor("the invite float", () -> windows.getViews().stream()
                .anyMatch(view -> view.findViewById(R.id.invite_ripple_layout) != null));
    }
}
