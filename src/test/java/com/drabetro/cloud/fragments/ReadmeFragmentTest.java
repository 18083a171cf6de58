/*
 * Tests the media tab, ReadmeFragment, in a plain FragmentActivity against a StubServer. It covers
 * the tab's slides and parts, a part's paged news screen, how a tapped item is marked read, and
 * how the tab reuses data it already has. Every test starts with showTab, which adds the fragment
 * for menu 6 and waits until the list holds its headers plus three part rows. Hosts and later
 * screens come from MediaTestSupport's show and startNext. tearDown calls closeAll after each
 * test.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.MediaTestSupport.closeAll;
import static com.drabetro.cloud.MediaTestSupport.show;
import static com.drabetro.cloud.MediaTestSupport.startNext;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshGridView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

/** The media tab (a "media" menu, ReadmeFragment) and the news pages of its parts. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeFragmentTest {

    /**
     * Assigned per test. The caching test reads its request count for the media path.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // Permissions are granted before any activity starts.
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** The tab of menu 6 in its host, as NewsPageAdapter creates it, once its parts show. */
    private static ListView showTab(FragmentActivity host) {
        ReadmeFragment tab = new ReadmeFragment();
        Bundle args = new Bundle();
        // menu_id 6 selects the media menu. The same id is the suffix of the read-list key checked
        // in the read-marking test.
        args.putInt("menu_id", 6);
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Lets 200 ms of fake time pass so the fragment's posted setup runs before its list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_list_view)).getRefreshableView();
        // The adapter stays null until data is bound, hence the null check. Its count includes
        // headers, so headers plus 3 means three part rows.
        waitFor("the media tab", () -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 3);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theMediaTabShowsItsSlidesAndPartsAndAPartsNewsPages() {
        FragmentActivity host = show(FragmentActivity.class, new Intent());
        ListView list = showTab(host);
        // Searching the whole list finds the slide title, which lives in a header view.
        assertEquals("春日花海", text(list, R.id.mHome_indicatortitle));
        // Part rows begin after the headers, so adapter position headers is the first part.
        int headers = list.getHeaderViewsCount();
        View part = list.getAdapter().getView(headers, null, list);
        assertEquals("图说城市", text(part, R.id.title));
        // The first part's grid shows four items.
        assertEquals(4, ((GridView) part.findViewById(R.id.gridview)).getAdapter().getCount());

        part.findViewById(R.id.more_layout).performClick();
        // The part's more button opens ReadmeVideoNewsActvity, started as a live activity so its
        // grid can load.
        ReadmeVideoNewsActvity news = (ReadmeVideoNewsActvity) startNext(host);
        PullToRefreshGridView refresh = news.findViewById(R.id.pull_grid_view);
        GridView grid = refresh.getRefreshableView();
        // The first page of the part's news holds six items.
        waitFor("the first page", () -> grid.getAdapter().getCount() == 6);
        assertEquals("图说城市", text(news.getWindow().getDecorView(), R.id.tv_title));
        // Calls the activity's refresh callbacks directly instead of simulating a drag. The
        // pull-up waits until the LoadingView reports it is no longer loading.
        news.onPullDownToRefresh(refresh);
        LoadingView loading = news.findViewById(R.id.loading_view);
        waitFor("the refresh", () -> !loading.isLoading());
        news.onPullUpToRefresh(refresh);
        // The second page adds two items, so the grid grows from 6 to 8.
        waitFor("the second page", () -> grid.getAdapter().getCount() == 8);

        // A part with a link of its own opens it as a web page.
        View linked = list.getAdapter().getView(headers + 2, null, list);
        // The part at headers + 2 carries its own link, so its more button opens LinkActivity
        // instead of the news screen.
        linked.findViewById(R.id.more_layout).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.api.portal.example/wap/live", web.getStringExtra("url"));
    }

    @Test
    public void aTappedItemIsMarkedReadAndOpensWithItsPart() {
        FragmentActivity host = show(FragmentActivity.class, new Intent());
        ListView list = showTab(host);
        View part = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        GridView grid = part.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(1, null, grid);
        ((View) cell.findViewById(R.id.news_thumb).getParent()).performClick();

        // Once read, the cell's title is drawn in color_999999.
        assertEquals(host.getResources().getColor(R.color.color_999999), ((TextView) cell.findViewById(R.id.title)).getCurrentTextColor());
        @SuppressWarnings("unchecked")
        ArrayList<String> read = (ArrayList<String>) AppUtil.loadDataFromLocate(host, "readme_readid_list_6");
        assertTrue(read.contains("2002"));
        // The tapped item also opens DetailPicItemActivity.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailPicItemActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theTabShowsWhatItKeptForFiveMinutesAndAPullLoadsItAgain() {
        showTab(show(FragmentActivity.class, new Intent()));
        // Showing the tab once makes exactly one request for the media data.
        assertEquals(1, server.hits("media"));
        // A second tab in a new host shows its data with no further request. The inner list's
        // parent is the PullToRefreshListView used for the pull.
        PullToRefreshListView refresh = (PullToRefreshListView) showTab(show(FragmentActivity.class, new Intent())).getParent();
        assertEquals(1, server.hits("media"));
        // A forced pull refresh bypasses the kept data. After idling, the request count reaches 2.
        refresh.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the reload", () -> server.hits("media") == 2);
    }
}
