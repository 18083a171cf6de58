/*
 * Robolectric tests for PersonalFragment as the page of an "individualization" channel. channel()
 * adds the fragment on its own to a bare FragmentActivity, then advances the main looper so the
 * delayed first refresh starts. The page's list has 8 rows, and the third holds a paged service
 * bar built from the services the fragment stores in the personalservice table for menu 301.
 * stored reads those rows by flag. As the tests use them, flag 2 rows fill the bar and flag 3 rows
 * the pool offered for subscription. The hosts are destroyed in tearDown.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.activities.PersonalToActivity;
import com.drabetro.cloud.activities.SubscrberServiceActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.views.PersonalView;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /**
     * Menu id given to the channel entity; it filters the stored services and is expected back as
     * the strCatID extra.
     */
    private static final int MENU = 301;
    private StubServer server;
    private final List<ActivityController<FragmentActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        server = server();
    }

    @After
    public void tearDown() {
        for (ActivityController<FragmentActivity> page : pages) {
            page.destroy();
        }
    }

    /** The channel page as NewsPageAdapter makes it for a menu of type "individualization". */
    private FragmentActivity channel() {
        MenuChildEntity entity = new MenuChildEntity();
        entity.setMenuid(MENU);
        entity.setType("individualization");
        entity.setName("个性化");
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(bundle);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        pages.add(controller);
        // commitNow attaches the fragment at once, so its views exist before the looper is
        // advanced.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        pullSettles();
        return controller.get();
    }

    /** Lets a refresh started with doPullRefreshing's delay begin. */
    private static void pullSettles() {
        // Advances the main looper clock by 100 ms and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.personal_listview)).getRefreshableView();
    }

    private static ListAdapter rows(Activity page, int count) {
        ListView list = list(page);
        // All adapter rows are counted here, with no header subtracted.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    /** The first page of the service bar, the channel's third row. */
    private static GridView bar(Activity page) {
        // The bar is rebuilt on every call: row 2 is made new, its gallery's first child is the
        // PersonalView, whose first child is the pager, and instantiating page 0 gives the grid.
        // Later calls therefore see services stored since.
        View row = rows(page, 8).getView(2, null, list(page));
        PersonalView bar = (PersonalView) ((ViewGroup) row.findViewById(R.id.ll_gallery)).getChildAt(0);
        ViewPager pages = (ViewPager) bar.getChildAt(0);
        return (GridView) pages.getAdapter().instantiateItem(pages, 0);
    }

    private static String cell(GridView grid, int index) {
        View view = grid.getAdapter().getView(index, null, grid);
        return ((TextView) view.findViewById(R.id.tv_gv_item_Name)).getText().toString();
    }

    private static Intent tap(Activity page, GridView grid, int index) {
        // The click passes no view, only position and id; the answer is the intent recorded for
        // the page, or null if nothing started.
        grid.performItemClick(null, index, index);
        return shadowOf(page).getNextStartedActivity();
    }

    private List<ServiceItemEntity> stored(int flag) {
        // Unattached activities serve only as contexts; a null query result becomes an empty list
        // so callers can take size().
        List<ServiceItemEntity> list = DatabaseManager.getInstance(Robolectric.buildActivity(Activity.class).get())
                .queryList(new DatabaseProvider<ServiceItemEntity>(Robolectric.buildActivity(Activity.class).get()),
                        ServiceItemEntity.class, "personalservice", " where menuid=? and flag=?",
                        new String[]{MENU + "", flag + ""});
        return list == null ? new ArrayList<ServiceItemEntity>() : list;
    }

    private static List<String> names(List<ServiceItemEntity> services) {
        List<String> names = new ArrayList<>();
        for (ServiceItemEntity service : services) {
            names.add(service.getName());
        }
        return names;
    }

    @Test
    public void theChannelShowsItsNewsWithTheServiceBar() {
        FragmentActivity page = channel();
        ListAdapter rows = rows(page, 8);
        View heading = rows.getView(0, null, list(page));
        // Row 0 is the heading. The bar shows 6 cells: the 5 bar services and 更多 at position 5.
        assertEquals("为你推荐", ((TextView) heading.findViewById(R.id.news_item_special)).getText().toString());
        GridView bar = bar(page);
        assertEquals(6, bar.getAdapter().getCount());
        assertEquals("积分商城", cell(bar, 0));
        assertEquals("更多", cell(bar, 5));

        // Row 1 opens the detail screen with the 6 news items in its list, positioned on 101, and
        // marks 101 read at once. Rows 0 and 2, the heading and the bar, start nothing.
        shadowOf(list(page)).performItemClick(1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailNewsItemActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemEntity news = (NewsItemEntity) detail.getSerializableExtra("entity");
        assertEquals(6, news.getLists().size());
        assertEquals("101", news.getLists().get(news.getPosition()).getContentid());
        assertTrue(ReadedRecords.isContentRead(page, "101"));
        shadowOf(list(page)).performItemClick(0);
        shadowOf(list(page)).performItemClick(2);
        assertNull(shadowOf(page).getNextStartedActivity());

        // Cell 1 opens PersonalToActivity with the service's address and name, and cell 4 opens
        // InviteActivity. 更多 passes the page size, the 5 bar services, the menu id and a total of
        // 9, which is 5 bar plus 4 pool services.
        Intent web = tap(page, bar, 1);
        assertEquals(PersonalToActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.api.portal.example/wap/bus", web.getStringExtra("from"));
        assertEquals("公交查询", web.getStringExtra("name"));
        assertEquals(InviteActivity.class.getName(), tap(page, bar, 4).getComponent().getClassName());
        Intent more = tap(page, bar, 5);
        assertEquals(PersonalMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(PersonalView.PAGE_SIZE, more.getIntExtra("size", 0));
        assertEquals(5, more.getIntExtra("remomodsize", 0));
        assertEquals(MENU + "", more.getStringExtra("strCatID"));
        assertEquals(9, more.getIntExtra("totallist", 0));
    }

    @Test
    public void moreServicesListsTheGroupsAndLeadsToTheSubscription() {
        FragmentActivity page = channel();
        bar(page).performItemClick(null, 5, 5);
        // The server goes offline only after the tap, so only the more screen's own load fails;
        // tapping newslistrela retries it.
        server.setOffline(true);
        Activity more = startNext(page);
        TextView state = more.findViewById(R.id.add_load_text);
        waitFor("the failure", () -> more.getString(R.string.load_fail).equals(state.getText().toString()));
        assertEquals(View.VISIBLE, more.findViewById(R.id.add_load_image).getVisibility());
        server.setOffline(false);
        more.findViewById(R.id.newslistrela).performClick();
        ListView groups = more.findViewById(R.id.personal_more_listview);
        waitFor("the groups", () -> groups.getVisibility() == View.VISIBLE);
        // Two groups arrive. The first, 便民服务, has 5 services: cell 2 opens a web page with local
        // "false", and cell 0 opens the mall. Cell 1 of the second group hosts BrokeTabFragment by
        // class name.
        assertEquals(2, groups.getAdapter().getCount());
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals("便民服务", ((TextView) group.findViewById(R.id.tv_live)).getText().toString());
        GridView grid = group.findViewById(R.id.personmore_gridview);
        assertEquals(5, grid.getAdapter().getCount());
        Intent web = tap(more, grid, 2);
        assertEquals(PersonalToActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("false", web.getStringExtra("local"));
        assertEquals("违章查询", web.getStringExtra("name"));
        assertEquals(IntegarlMallActivity.class.getName(), tap(more, grid, 0).getComponent().getClassName());
        GridView second = groups.getAdapter().getView(1, null, groups).findViewById(R.id.personmore_gridview);
        Intent hosted = tap(more, second, 1);
        assertEquals(PersonalToActivity.class.getName(), hosted.getComponent().getClassName());
        assertEquals(BrokeTabFragment.class.getName(), hosted.getStringExtra("classname"));
        // Building PersonalToActivity from each intent shows the service name as title for the web
        // page and the named fragment for the hosted one.
        FragmentActivity webPage = Robolectric.buildActivity(PersonalToActivity.class, web).setup().get();
        assertEquals("违章查询", ((TextView) webPage.findViewById(R.id.tx_indicatorcentra)).getText().toString());
        FragmentActivity brokePage = Robolectric.buildActivity(PersonalToActivity.class, hosted).setup().get();
        assertTrue(brokePage.getSupportFragmentManager().findFragmentById(R.id.newservicecontent) instanceof BrokeTabFragment);

        more.findViewById(R.id.iv_indicatorleft).performClick();
        // peek leaves the recorded intent in place; the subscription screen gets the menu id and
        // the 5 bar services.
        Intent subscribe = shadowOf(more).peekNextStartedActivity();
        assertEquals(SubscrberServiceActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals(MENU + "", subscribe.getStringExtra("strCatID"));
        assertEquals(5, subscribe.getIntExtra("remomodsize", 0));
    }

    @Test
    public void theSubscriptionChosenShowsInTheBarOutlivesRefreshesAndFollowsTheServer() {
        FragmentActivity page = channel();
        rows(page, 8);
        // After the first load, 5 services sit in the bar and 4 in the pool.
        assertEquals(5, stored(2).size());
        assertEquals(4, stored(3).size());
        bar(page).performItemClick(null, 5, 5);
        Activity more = startNext(page);
        ListView groups = more.findViewById(R.id.personal_more_listview);
        waitFor("the groups", () -> groups.getVisibility() == View.VISIBLE);
        more.findViewById(R.id.iv_indicatorleft).performClick();
        Activity subscribe = startNext(more);
        GridView pool = subscribe.findViewById(R.id.gv_add);
        waitFor("the pool", () -> pool.getAdapter().getCount() == 4);
        // Picking pool cell 0 and leaving gives a seventh cell, six services plus 更多, and 快递查询 is
        // now stored with flag 2.
        pool.performItemClick(null, 0, 0);
        subscribe.findViewById(R.id.iv_indicatorleft).performClick();
        waitFor("the new bar", () -> bar(page).getAdapter().getCount() == 7);
        assertTrue(names(stored(2)).contains("快递查询"));

        // Edits the stub data: the first group loses the service at index 4 and gains a
        // recommended 天气预报. After the refresh the new service is only in the pool, the bar keeps
        // the user's pick, the removed service leaves the bar, and the bar still has 5 services,
        // shown as 6 cells.
        JSONArray offered = server.data("services").getJSONArray("groups").getJSONObject(0).getJSONArray("services");
        offered.remove(4);
        JSONObject weather = new JSONObject();
        weather.put("name", "天气预报");
        weather.put("from", "http://m.api.portal.example/wap/weather");
        weather.put("local", false);
        weather.put("recommend", true);
        offered.add(weather);
        ((PullToRefreshListView) page.findViewById(R.id.personal_listview)).pullDown();
        waitFor("the refresh", () -> names(stored(3)).contains("天气预报"));
        assertEquals(5, stored(2).size());
        assertTrue(names(stored(2)).contains("快递查询"));
        assertFalse(names(stored(2)).contains("水电缴费"));
        assertEquals(6, bar(page).getAdapter().getCount());
    }

    @Test
    public void aFullBarPagesWithMoreAfterTheLastService() {
        FragmentActivity page = channel();
        rows(page, 8);
        DatabaseProvider<ServiceItemEntity> db = new DatabaseProvider<ServiceItemEntity>(page);
        // Moves three pool rows to flag 2 straight in the database, giving 8 bar services, and the
        // posted SERVICE_EVENT makes the page rebuild its bar. The first page then holds PAGE_SIZE
        // cells ending with the eighth service at index 7, and 更多 moves alone to a second page.
        for (ServiceItemEntity pooled : stored(3).subList(0, 3)) {
            pooled.setFlag(2);
            DatabaseManager.getInstance(page).save(db, pooled);
        }
        EventBus.getDefault().post(PersonalFragment.SERVICE_EVENT);
        View row = rows(page, 8).getView(2, null, list(page));
        ViewPager pages = (ViewPager) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.ll_gallery)).getChildAt(0)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        GridView first = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        GridView second = (GridView) pages.getAdapter().instantiateItem(pages, 1);
        assertEquals(PersonalView.PAGE_SIZE, first.getAdapter().getCount());
        assertEquals("电视直播", cell(first, 7));
        assertEquals(1, second.getAdapter().getCount());
        assertEquals("更多", cell(second, 0));
        assertEquals(PersonalMoreActivity.class.getName(), tap(page, second, 0).getComponent().getClassName());
    }

    @Test
    public void aFailedLoadOffersARetryAndMoreLoadsPageByPage() {
        // Five more content references are added before the first load, which fails offline and
        // shows personal_empty as the retry.
        JSONArray refs = server.data("personal").getJSONArray("lists");
        for (String id : new String[]{"105", "106", "108", "112", "121"}) {
            JSONObject ref = new JSONObject();
            ref.put("contentid", id);
            refs.add(ref);
        }
        server.setOffline(true);
        FragmentActivity page = channel();
        View retry = page.findViewById(R.id.personal_empty);
        waitFor("the retry", () -> retry.getVisibility() == View.VISIBLE);
        server.setOffline(false);
        retry.performClick();
        // The retry starts the delayed refresh again, so the looper must be advanced once more.
        // The reload gives 11 rows, and one pull up brings 13 with no more data left.
        pullSettles();
        rows(page, 11);
        PullToRefreshListView pull = page.findViewById(R.id.personal_listview);
        assertTrue(pull.hasMoreData());
        assertEquals(View.GONE, retry.getVisibility());
        pull.pullUp();
        rows(page, 13);
        assertFalse(pull.hasMoreData());
    }
}
