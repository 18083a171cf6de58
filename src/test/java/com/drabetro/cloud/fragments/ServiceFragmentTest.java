/*
 * Tests ServiceFragment, the services page of a channel. It checks its groups of services, the
 * paged strip of recommended services, and where each kind of service opens. showServices hosts
 * the fragment in a bare FragmentActivity with a channel of appid 212. A remote service opens
 * NewServiceActivity with its web address, and a local one opens either its own activity or a
 * fragment inside NewServiceActivity. The load-failure test drives the retry placeholder. Rows and
 * grids are rebuilt on each lookup, so every assertion reads the current adapter state.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Each test builds its own host and waits for the group list's adapter before touching grids,
 * because that adapter is null until the service list has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    /**
     * Assigned per test. The failure test takes it offline before the page exists.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** The services page of a channel with appid 212, as the channel pager creates it. */
    private static FragmentActivity showServices() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuChildEntity entity = new MenuChildEntity();
        // Appid 212 and a name make up the channel entity passed to the fragment under entity.
        entity.setAppid(212);
        entity.setName("服务");
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so the returned host already contains its
        // views.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static ListView groups(FragmentActivity host) {
        return host.findViewById(R.id.service_listview);
    }

    /** The grid of services of group row, as the list shows it. */
    private static GridView grid(FragmentActivity host, int row) {
        ListView list = groups(host);
        // getView with a null convertView builds a new row each time. Every call to grid returns a
        // fresh GridView, so repeated calls share no view state.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.gv);
    }

    /** The TextView under root that shows text, or null. */
    private static TextView withText(View root, String text) {
        // A depth-first search that matches full text exactly. It returns the first match in child
        // order, or null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Only ViewGroups are descended into. Any other non-matching view ends that branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(GridView grid, int position) {
        // Clicks with no view and uses the position as the id, enough for listeners that only read
        // the position.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void servicesPageOpensRemoteAndLocalServices() {
        FragmentActivity host = showServices();
        waitFor("the services", () -> groups(host).getAdapter() != null);
        // The channel has two groups of services.
        assertEquals(2, groups(host).getAdapter().getCount());
        // Five services make three rows of two, the last cell blank.
        assertEquals(6, grid(host, 0).getAdapter().getCount());
        // Cell 1 of the first group is the remote bus service checked below.
        TextView title = grid(host, 0).getAdapter().getView(1, null, grid(host, 0)).findViewById(R.id.gd_title);
        assertEquals("公交查询", title.getText().toString());

        // Five recommended services: a page of four and a page of one, one dot a page.
        ViewPager pager = host.findViewById(R.id.viewpag);
        assertEquals(2, pager.getAdapter().getCount());
        // The lla container holds one dot per pager page, so its child count matches the two
        // pages.
        assertEquals(2, ((LinearLayout) host.findViewById(R.id.lla)).getChildCount());

        tap(grid(host, 0), 1);
        // Peeks rather than consumes, so the same intent is left for startNext to launch.
        Intent remote = shadowOf(host).peekNextStartedActivity();
        assertEquals(NewServiceActivity.class.getName(), remote.getComponent().getClassName());
        // A remote service passes its web address in the from extra.
        assertEquals("http://m.api.portal.example/wap/bus", remote.getStringExtra("from"));
        NewServiceActivity page = (NewServiceActivity) startNext(host);
        assertEquals("公交查询", ((TextView) page.findViewById(R.id.tx_indicatorcentra)).getText().toString());
        Fragment hosted = page.getSupportFragmentManager().findFragmentById(R.id.newservicecontent);
        assertTrue(hosted instanceof LinkFragment);
        // The hosted LinkFragment receives that same address as url.
        assertEquals("http://m.api.portal.example/wap/bus", hosted.getArguments().getString("url"));

        // A local service's key names its screen in res/xml/service_list.
        tap(grid(host, 0), 0);
        // Cell 0 is a local service, and its key maps to IntegarlMallActivity.
        assertEquals(IntegarlMallActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        ((View) withText(pager, "邀请有礼").getParent()).findViewById(R.id.icon_1).performClick();
        // The recommended service is found by its label in the pager. Its icon_1 sibling takes the
        // click and opens InviteActivity.
        assertEquals(InviteActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The blank cell opens nothing.
        tap(grid(host, 0), 5);
        // Cell 5 is the blank filler, so no intent is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void localPagesOpenInTheServiceHost() {
        FragmentActivity host = showServices();
        waitFor("the services", () -> groups(host).getAdapter() != null);

        // The second group holds local pages. Cell 1 opens BrokeTabFragment inside
        // NewServiceActivity, with the host's title bar hidden.
        tap(grid(host, 1), 1);
        NewServiceActivity broke = (NewServiceActivity) startNext(host);
        Fragment page = broke.getSupportFragmentManager().findFragmentById(R.id.newservicecontent);
        assertTrue(page instanceof BrokeTabFragment);
        // The page receives its own entity, whose name matches the service.
        assertEquals("爆料", ((MenuChildEntity) page.getArguments().getSerializable("entity")).getName());
        assertEquals(View.GONE, broke.findViewById(R.id.title_layout).getVisibility());

        // Cell 2 hosts TelevisionFragment with isReload set, under a visible title.
        tap(grid(host, 1), 2);
        NewServiceActivity tv = (NewServiceActivity) startNext(host);
        page = tv.getSupportFragmentManager().findFragmentById(R.id.newservicecontent);
        assertTrue(page instanceof TelevisionFragment);
        assertTrue(page.getArguments().getBoolean("isReload"));
        assertEquals("电视直播", ((TextView) tv.findViewById(R.id.tx_indicatorcentra)).getText().toString());

        // Cell 3 hosts PublicPlatformFragment with appid 308, and the title bar stays visible.
        tap(grid(host, 1), 3);
        NewServiceActivity platform = (NewServiceActivity) startNext(host);
        page = platform.getSupportFragmentManager().findFragmentById(R.id.newservicecontent);
        assertTrue(page instanceof PublicPlatformFragment);
        assertEquals(308, ((MenuChildEntity) page.getArguments().getSerializable("entity")).getAppid());
        assertEquals(View.VISIBLE, platform.findViewById(R.id.title_layout).getVisibility());
    }

    @Test
    public void failedLoadRetriesOnTap() {
        // Offline before showing, so the first load fails.
        server.setOffline(true);
        FragmentActivity host = showServices();
        TextView state = host.findViewById(R.id.add_load_text);
        // Failure is recognised by the load_fail string in the placeholder text.
        waitFor("the failure", () -> host.getString(R.string.load_fail).equals(state.getText().toString()));
        server.setOffline(false);
        // After going back online, tapping the placeholder image retries the load.
        host.findViewById(R.id.add_load_image).performClick();
        waitFor("the services", () -> groups(host).getAdapter() != null);
        // news_content_BigImageView is expected to be GONE once the retry has loaded the services.
        assertEquals(View.GONE, host.findViewById(R.id.news_content_BigImageView).getVisibility());
    }
}
