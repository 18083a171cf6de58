/*
 * Robolectric tests drive the news host of one menu through its channel tabs, channel lists, the
 * channel editor and the subscribe screen, all served by a stub server. setUp runs the splash
 * once, so the start configuration and the channel indicator are stored before any host opens.
 * Every screen a test builds goes into controllers, and tearDown destroys it. The helpers read tab
 * titles from the indicator's row, pages from the pager's adapter, and list rows net of header
 * views. Loads are asynchronous, so the tests poll with waitFor until lists and refreshes settle
 * before they assert.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.launchToPoster;
import static com.drabetro.cloud.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.TestSupport;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.IndicatorSelectAty;
import com.drabetro.cloud.activities.IndicatorSubAty;
import com.drabetro.cloud.activities.listview.SectionItem;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;
import com.tencent.map.geolocation.TencentLocation;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The news channels: tabs, lists, the channel editor and subscriptions, the single-menu host. */
@RunWith(RobolectricTestRunner.class)
public class NewsContainersTest {

    /**
     * Stub server from TestSupport; tests read its hit counts and last requests and switch it
     * offline to force failures.
     */
    private StubServer server;
    private Application app;
    /**
     * Holds every host or started screen, in creation order, so tearDown can close those a test
     * left open.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
        app = RuntimeEnvironment.getApplication();
        XmlUtils.getInstance(app).saveKey(AppConfig.FirstInApp, "Enter");
        // The splash stores the start configuration and the channel indicator, as at every start.
        SplashActivity splash = launchToPoster();
        // The wait needs exactly one grouplist request and a stored sub entity, so a second
        // indicator request before the check makes it time out.
        waitFor("the channel indicator", () -> server.hits("grouplist") == 1
                && AppData.getInstance().getSubEntity(app) != null);
        // Once the indicator is stored the splash is no longer needed; only the hosts the tests
        // build stay alive.
        splash.finish();
    }

    @After
    public void tearDown() {
        // aLocalChannelListsTheNewsOfTheChosenCity puts a proxy into this singleton field, and it
        // is cleared here so no later test starts with that position.
        ReflectionHelpers.setField(LocationUtils.getInstance(), "location", null);
        // Screens left open would still hear the channel events of the next test.
        for (ActivityController<?> controller : controllers) {
            // Some tests destroy a host themselves before opening the menu again, so already
            // destroyed screens are skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The screen the activity started last, as TestSupport.startNext, kept to be closed after the test. */
    private Activity startNext(Activity from) {
        // Robolectric only records the intent the activity started; the target is built and set up
        // here from the class name in the intent's component.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup takes the new screen through create, start and resume, so its views exist when
            // the caller uses them.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private MenuEntity menu(String name) {
        // Searches the menus of the splash entity stored in setUp by display name; the first match
        // wins.
        for (MenuEntity menu : AppData.getInstance().getSplashMenuEntity(app).getMenu()) {
            if (menu.getName().equals(name)) {
                return menu;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    /** The single-menu host showing menu, as a menu entry opens it. */
    private ActivityController<FindNewsContainersActivity> host(MenuEntity menu) {
        // Each call builds a new host from the menu, so opening a menu after an earlier host was
        // destroyed reads the stored channel choice again.
        Intent intent = new Intent(app, FindNewsContainersActivity.class).putExtra("MenuEntity", menu);
        ActivityController<FindNewsContainersActivity> controller =
                Robolectric.buildActivity(FindNewsContainersActivity.class, intent).setup();
        controllers.add(controller);
        return controller;
    }

    private static List<String> tabs(Activity host) {
        TabPageIndicator indicator = host.findViewById(R.id.indicator);
        // The tab views sit in the indicator's first child row; their texts, in child order, are
        // the tab titles.
        ViewGroup row = (ViewGroup) indicator.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static List<String> waitForTabs(Activity host, String... expected) {
        // The indicator may not exist yet, and the titles must equal the expected ones exactly and
        // in order before the wait ends.
        waitFor("the tabs " + Arrays.toString(expected), () -> host.findViewById(R.id.indicator) != null
                && tabs(host).equals(Arrays.asList(expected)));
        return tabs(host);
    }

    private static BaseFragment page(Activity host, int index) {
        ViewPager pager = host.findViewById(R.id.newscontainerpager);
        // The fragment is taken from the adapter by index rather than from the current item, so
        // pages that are not shown can be read too.
        return ((NewsPageAdapter) pager.getAdapter()).getFragment(index);
    }

    private static PullToRefreshListView pull(BaseFragment page) {
        return page.getView().findViewById(R.id.pull_list_view);
    }

    private static int rows(ListView list) {
        // Counts data rows only, and zero before an adapter is set; one header plus ten items
        // gives 11 - 1 = 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static ListView waitForRows(BaseFragment page, int count) {
        // A matching count is not enough: refresh and load-more must both have finished, so the
        // next assertion does not race a pending page.
        waitFor("the list of " + count + " rows", () -> page.getView() != null
                && rows(pull(page).getRefreshableView()) == count && !pull(page).isPullRefreshing()
                && !pull(page).isPullLoading());
        return pull(page).getRefreshableView();
    }

    private static NewItem row(ListView list, int index) {
        // index is relative to the data, so the header offset is added; with one header, index 0
        // is adapter position 1.
        return (NewItem) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    private static void click(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        // A new row view is made from the adapter and passed with the position as both position
        // and id; click(list, 2) with one header clicks position 3.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The editor from the host's edit button, the host paused behind it as Android does. */
    private IndicatorSelectAty openEditor(ActivityController<FindNewsContainersActivity> host) {
        // The edit button only records the start intent; pausing the host here and resuming it in
        // closeEditor keeps its lifecycle in the order Android uses.
        host.get().findViewById(R.id.mfragedragview).performClick();
        host.pause();
        return (IndicatorSelectAty) startNext(host.get());
    }

    /** The subscribe screen from the editor's last cell, showing group. */
    private IndicatorSubAty openSubscribe(IndicatorSelectAty editor, String group) {
        android.widget.GridView grid = editor.findViewById(R.id.indicator_select_grid);
        // The last cell of the editor grid opens the subscribe screen, so its position is the
        // count minus one.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        IndicatorSubAty subscribe = (IndicatorSubAty) startNext(editor);
        ListView groups = subscribe.findViewById(R.id.lv_indicatype);
        // Finds the group by its title text and clicks it, leaving the subscribe screen showing
        // that group's channels; an unknown group fails the test.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View row = groups.getAdapter().getView(i, null, groups);
            if (group.equals(((TextView) row.findViewById(R.id.tv_typetitle)).getText().toString())) {
                groups.performItemClick(row, i, i);
                return subscribe;
            }
        }
        throw new AssertionError("no group " + group);
    }

    private static View childRow(IndicatorSubAty subscribe, String channel) {
        ListView children = subscribe.findViewById(R.id.lv_indicachild);
        for (int i = 0; i < children.getAdapter().getCount(); i++) {
            // Rows are built new on each call, without a recycled view, and matched by channel
            // title.
            View row = children.getAdapter().getView(i, null, children);
            if (channel.equals(((TextView) row.findViewById(R.id.tv_indicortitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no channel " + channel);
    }

    /** The 订阅/已订 state of channel in the subscribe screen's list. */
    private static String state(IndicatorSubAty subscribe, String channel) {
        return ((TextView) childRow(subscribe, channel).findViewById(R.id.tv_indicorstate)).getText().toString();
    }

    /** Taps the 订阅/已订 button of channel; answers the new state. */
    private static String toggle(IndicatorSubAty subscribe, String channel) {
        // toggle reads the state text from the same row view it clicked, so the answer is what the
        // click handler set on that view.
        View row = childRow(subscribe, channel);
        row.findViewById(R.id.rl_indicorstate).performClick();
        return ((TextView) row.findViewById(R.id.tv_indicorstate)).getText().toString();
    }

    private static void closeEditor(IndicatorSelectAty editor, ActivityController<FindNewsContainersActivity> host) {
        // The right title button must finish the editor; the host is then resumed, as it would be
        // when the editor closes.
        editor.findViewById(R.id.tx_indicatorright).performClick();
        assertTrue(editor.isFinishing());
        host.resume();
    }

    @Test
    public void aMenusChannelsAreItsTabsAndTheIndicatorGroupsItsSubscriptions() {
        Activity host = host(menu("新闻")).get();
        waitForTabs(host, "要闻", "本地", "财经");
        List<String> groups = new ArrayList<>();
        // The group names come from the indicator that setUp stored, not from the host's views.
        AppData.getInstance().getMenus(app, 1).forEach(group -> groups.add(group.getName()));
        assertEquals(Arrays.asList("默认", "推荐", "资讯", "生活"), groups);
        assertEquals("新闻", ((TextView) host.findViewById(R.id.tx_indicatorcentra)).getText().toString());
    }

    @Test
    public void aChannelListShowsItsSlidesRefreshesAndLoadsMore() {
        Activity host = host(menu("新闻")).get();
        waitForTabs(host, "要闻", "本地", "财经");
        BaseFragment first = page(host, 0);
        // Row 0 has no content id and its adapter position is disabled, so it cannot be clicked
        // like an article row.
        ListView list = waitForRows(first, 10);
        assertEquals(1, list.getHeaderViewsCount());
        assertNull(row(list, 0).getContentid());
        assertFalse(list.getAdapter().isEnabled(list.getHeaderViewsCount()));
        assertEquals("新闻客户端全新上线", row(list, 1).getTitle());
        // Pulling up asks for page 2, which adds one row (10 to 11). A second pull up brings
        // nothing new and shows only a toast while the count stays 11. Pulling down reloads page 1
        // and the count returns to 10.
        pull(first).pullUp();
        waitForRows(first, 11);
        assertEquals("冬季供暖保障工作全面就绪", row(list, 10).getTitle());
        assertEquals("2", server.lastRequest("contentlist").get("page"));
        pull(first).pullUp();
        waitFor("the end of the list", () -> "没有更多新闻了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list));
        pull(first).pullDown();
        waitForRows(first, 10);
        assertEquals("1", server.lastRequest("contentlist").get("page"));
    }

    @Test
    public void aRowOpensItsDetailAndShowsAsReadAfterwards() {
        Activity host = host(menu("新闻")).get();
        waitForTabs(host, "要闻", "本地", "财经");
        BaseFragment first = page(host, 0);
        ListView list = waitForRows(first, 10);
        // Row 0 opens nothing. Row 2 opens the detail screen with position 1 in the entity's list,
        // whose content id is 104.
        click(list, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
        click(list, 2);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailNewsItemActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemEntity entity = (NewsItemEntity) detail.getSerializableExtra("entity");
        assertEquals(1, entity.getPosition());
        assertEquals("104", entity.getLists().get(entity.getPosition()).getContentid());
        // Rows reloaded after the pull-down carry read flags: the opened row is 1, the next one
        // still 0.
        pull(first).pullDown();
        waitForRows(first, 10);
        assertEquals(1, row(list, 2).getIsReaded());
        assertEquals(0, row(list, 3).getIsReaded());
    }

    @Test
    public void subscribingAndUnsubscribingChangeTheTabsAndTheChoiceIsKept() {
        ActivityController<FindNewsContainersActivity> host = host(menu("新闻"));
        waitForTabs(host.get(), "要闻", "本地", "财经");
        IndicatorSelectAty editor = openEditor(host);
        IndicatorSubAty subscribe = openSubscribe(editor, "资讯");
        // A subscribed channel appears at once as a new last tab while the subscribe screen is
        // still open. Subscribing 体育 and dropping 科技 leaves 体育 as the fourth tab.
        assertEquals("已订", toggle(subscribe, "科技"));
        waitForTabs(host.get(), "要闻", "本地", "财经", "科技");
        assertEquals("已订", toggle(subscribe, "体育"));
        assertEquals("订阅", toggle(subscribe, "科技"));
        waitForTabs(host.get(), "要闻", "本地", "财经", "体育");
        // Closing the subscribe screen and then the editor leaves the tabs as they were.
        subscribe.findViewById(R.id.tx_indicatorright).performClick();
        closeEditor(editor, host);
        waitForTabs(host.get(), "要闻", "本地", "财经", "体育");
        host.pause().stop().destroy();
        // The next time the menu opens it shows the channels chosen, and the subscribe screen knows them.
        ActivityController<FindNewsContainersActivity> again = host(menu("新闻"));
        waitForTabs(again.get(), "要闻", "本地", "财经", "体育");
        IndicatorSubAty sub = openSubscribe(openEditor(again), "资讯");
        assertEquals("订阅", state(sub, "科技"));
        assertEquals("已订", state(sub, "体育"));
    }

    @Test
    public void theEditorGoesToATappedChannelAndDropsDeletedOnes() {
        ActivityController<FindNewsContainersActivity> host = host(menu("新闻"));
        waitForTabs(host.get(), "要闻", "本地", "财经");
        IndicatorSelectAty editor = openEditor(host);
        android.widget.GridView grid = editor.findViewById(R.id.indicator_select_grid);
        // Tapping cell 2 (财经) finishes the editor, and once the host resumes the pager shows item
        // 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertTrue(editor.isFinishing());
        host.resume();
        ViewPager pager = host.get().findViewById(R.id.newscontainerpager);
        assertEquals(2, pager.getCurrentItem());

        editor = openEditor(host);
        grid = editor.findViewById(R.id.indicator_select_grid);
        // In edit mode the first cell's delete mark is invisible, so the first channel cannot be
        // removed. Deleting cell 1 (本地) leaves two tabs after the editor closes.
        editor.findViewById(R.id.indicator_select_edit).performClick();
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.deleteindicator).getVisibility());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.deleteindicator).performClick();
        closeEditor(editor, host);
        waitForTabs(host.get(), "要闻", "财经");
    }

    @Test
    public void aFailedListOffersARetry() {
        // With the server offline from the start, the first page's load fails and its loading view
        // stays visible but idle. Back online, tapping that view retries; it hides once ten rows
        // arrive.
        server.setOffline(true);
        Activity host = host(menu("新闻")).get();
        waitForTabs(host, "要闻", "本地", "财经");
        BaseFragment first = page(host, 0);
        LoadingView loading = first.getView().findViewById(R.id.loading_view);
        waitFor("the failed state", () -> loading.getVisibility() == View.VISIBLE && !loading.isLoading()
                && !pull(first).isPullRefreshing());
        server.setOffline(false);
        loading.performClick();
        waitForRows(first, 10);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void aNewerMenuVersionDropsTheChannelsChosenBefore() {
        ActivityController<FindNewsContainersActivity> host = host(menu("新闻"));
        waitForTabs(host.get(), "要闻", "本地", "财经");
        IndicatorSelectAty editor = openEditor(host);
        toggle(openSubscribe(editor, "资讯"), "科技");
        closeEditor(editor, host);
        host.pause().stop().destroy();
        MenuEntity news = menu("新闻");
        // The same menu with its version raised by one opens on the three default tabs, without
        // the 科技 subscribed earlier.
        news.setVersion(news.getVersion() + 1);
        waitForTabs(host(news).get(), "要闻", "本地", "财经");
    }

    @Test
    public void aLocalChannelListsTheNewsOfTheChosenCity() {
        ActivityController<FindNewsContainersActivity> host = host(menu("新闻"));
        waitForTabs(host.get(), "要闻", "本地", "财经");
        IndicatorSelectAty editor = openEditor(host);
        // Subscribing 同城 in the 生活 group adds a fourth tab whose page is a LocalFragment. With the
        // default city it lists 3 rows whose titles start with 北京.
        toggle(openSubscribe(editor, "生活"), "同城");
        closeEditor(editor, host);
        waitForTabs(host.get(), "要闻", "本地", "财经", "同城");
        ViewPager pager = host.get().findViewById(R.id.newscontainerpager);
        pager.setCurrentItem(3);
        BaseFragment local = page(host.get(), 3);
        assertTrue(local instanceof LocalFragment);
        ListView list = waitForRows(local, 3);
        assertEquals(AppConfig.DEFAULT_CITY_NAME, ((TextView) local.getView().findViewById(R.id.local_city_name)).getText().toString());
        assertTrue(row(list, 0).getTitle().startsWith("北京"));
        // Located in 广州, the picker offers its districts.
        ReflectionHelpers.setField(LocationUtils.getInstance(), "location", ReflectionHelpers.createDelegatingProxy(
                TencentLocation.class, new Object() {
                    public double getLatitude() {
                        return 23.13;
                    }

                    public double getLongitude() {
                        return 113.26;
                    }
                }));
        local.getView().findViewById(R.id.local_change_city).performClick();
        // The city button starts the picker for a result. The test builds the picker from that
        // intent and, after the first district is clicked, passes the picker's result code and
        // intent back to the host by hand.
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ChangeLocalCityActivity.class, pick).setup().get();
        ListView areas = picker.findViewById(R.id.country_lvcountry);
        waitFor("the districts", () -> areas.getAdapter().getCount() == 7);
        String area = ((SectionItem) areas.getAdapter().getItem(0)).getName();
        areas.performItemClick(null, 0, 0);
        shadowOf(host.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the result the list reloads to one row whose title starts with the picked district
        // name and a colon.
        waitForRows(local, 1);
        assertTrue(row(list, 0).getTitle().startsWith(area + "："));
    }

    @Test
    public void theSingleMenuHostShowsALinkWithShareAndHidesItsBarForReports() {
        // The 活动 menu hosts a LinkFragment with the left bar button shown. 爆料 hides the whole
        // title bar and hosts NewsContainers, which has no indicator.
        FindNewsContainersActivity link = host(menu("活动")).get();
        assertTrue(link.getSupportFragmentManager().findFragmentById(R.id.find_newscontainers_layout) instanceof LinkFragment);
        assertEquals(View.VISIBLE, link.findViewById(R.id.iv_indicatorleft).getVisibility());
        FindNewsContainersActivity broke = host(menu("爆料")).get();
        assertEquals(View.GONE, broke.findViewById(R.id.title_layout).getVisibility());
        assertTrue(broke.getSupportFragmentManager().findFragmentById(R.id.find_newscontainers_layout) instanceof NewsContainers);
        assertEquals(null, broke.findViewById(R.id.indicator));
    }
}
