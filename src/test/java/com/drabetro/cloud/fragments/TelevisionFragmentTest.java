/*
 * Robolectric tests that add TelevisionFragment to a bare FragmentActivity and let it load its
 * channel list from the StubServer. From a row they go on into BroadcastDetailActivity or, for a
 * radio, into BroadcastAudioPlayerService and its notification. Every load answers asynchronously,
 * so each step uses waitFor until an adapter or view shows the result before reading it. Rows are
 * driven with performItemClick and performClick, and the tests read back adapter items, row
 * colours, the MediaPlayer's data source and the posted notification. setUp readies the server,
 * permissions and streams before the host activity exists, and closeAll runs after every test.
 */
package com.drabetro.cloud.fragments;

import static com.drabetro.cloud.MediaTestSupport.closeAll;
import static com.drabetro.cloud.MediaTestSupport.playableStreams;
import static com.drabetro.cloud.MediaTestSupport.plays;
import static com.drabetro.cloud.MediaTestSupport.show;
import static com.drabetro.cloud.MediaTestSupport.startNext;
import static com.drabetro.cloud.MediaTestSupport.startedService;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.activities.BroadcastDetailActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.service.BroadcastAudioPlayerService;
import com.drabetro.cloud.views.ExListViewLoadView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The TV and radio channels of a menu, a channel's schedule and a radio playing in the background. */
@RunWith(RobolectricTestRunner.class)
public class TelevisionFragmentTest {

    /**
     * Kept so a test can switch the server offline and back online.
     */
    private StubServer server;
    /**
     * The activity the channel page is added to; startNext and startedService read what it
     * launched.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // The server, permissions and streams are set up before any screen is shown, so every load
        // and player a test starts finds them ready.
        server = server();
        grantStartPermissions();
        playableStreams();
        host = show(FragmentActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** The channel page of a menu as NewsPageAdapter makes it: args entity and isReload. */
    private ListView showChannels(int menuId, int appid) {
        // In these tests menu 2 with appid 209 is the TV channel list and menu 7 with appid 213 is
        // the radio list.
        MenuChildEntity menu = new MenuChildEntity();
        menu.setMenuid(menuId);
        menu.setAppid(appid);
        menu.setType("app");
        TelevisionFragment page = new TelevisionFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", menu);
        args.putBoolean("isReload", false);
        page.setArguments(args);
        // commitNow attaches the fragment at once, so getView on the next line is not null; a
        // plain commit would only queue the transaction.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // tv_list wraps a ListView; the tests read the adapter and click rows on that inner list.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.tv_list)).getRefreshableView();
    }

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * view has no such id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTvChannelShowsWhatItPlaysAndItsScheduleByDay() {
        ListView channels = showChannels(2, 209);
        // The list fills only after the server answers, so its count is polled; both lists in
        // these tests hold two channels.
        waitFor("the channels", () -> channels.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build a fresh row from the loaded channel.
        View row = channels.getAdapter().getView(0, null, channels);
        assertEquals("综合频道", text(row, R.id.adptv_title));
        // The row's current-programme line, compared at the end with the schedule's playing item.
        String now = text(row, R.id.adptv_msg);

        // Clicking row 0 opens the channel screen, and startNext returns the activity the host
        // started.
        channels.performItemClick(row, 0, 0);
        BroadcastDetailActivity detail = (BroadcastDetailActivity) startNext(host);
        ExListViewLoadView days = detail.findViewById(R.id.broadcast_days);
        waitFor("the schedule", () -> days.getExpandableListAdapter() != null);
        ExpandableListAdapter schedule = days.getExpandableListAdapter();
        // The schedule has three day groups and opens with the middle one expanded.
        assertEquals(3, schedule.getGroupCount());
        assertTrue(days.isGroupExpanded(1));
        TvLivesDetailEntity.ContentItem playing = null;
        // Scans the middle day for the playing item; if several play the last one wins, and if
        // none does the test fails at playing.getName().
        for (int i = 0; i < schedule.getChildrenCount(1); i++) {
            TvLivesDetailEntity.ContentItem item = (TvLivesDetailEntity.ContentItem) schedule.getChild(1, i);
            if (item.isPlaying()) {
                playing = item;
            }
        }
        // The row text is the fixed prefix followed by that programme's name.
        assertEquals("正在播放：" + playing.getName(), now);
    }

    @Test
    public void aPastProgrammePlaysItsReplayInTheStripAndTheOneOnNowPlaysTheChannelAgain() {
        ListView channels = showChannels(2, 209);
        waitFor("the channels", () -> channels.getAdapter().getCount() == 2);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        BroadcastDetailActivity detail = (BroadcastDetailActivity) startNext(host);
        ExListViewLoadView days = detail.findViewById(R.id.broadcast_days);
        waitFor("the schedule", () -> days.getExpandableListAdapter() != null);
        ExpandableListAdapter schedule = days.getExpandableListAdapter();
        // The first day starts collapsed; expanding it gives its children flat positions that tap
        // can click.
        days.expandGroup(0);
        tap(days, 0, 0);
        // The replay URL is read from the item itself; only its prefix is fixed.
        String replay = ((TvLivesDetailEntity.ContentItem) schedule.getChild(0, 0)).getVideo().getSd();
        assertTrue(replay, replay.startsWith("http://m.api.portal.example/media/replay101_"));
        assertTrue(playsVideo(detail, replay));
        // The tapped past programme is drawn in color_00AEFF while its replay plays.
        assertEquals(detail.getResources().getColor(R.color.color_00AEFF), childColor(days, 0, 0));

        // Finds the index of the programme on now in the middle day; if none plays, getChild is
        // asked past the last child.
        int now = 0;
        while (!((TvLivesDetailEntity.ContentItem) schedule.getChild(1, now)).isPlaying()) {
            now++;
        }
        tap(days, 1, now);
        assertTrue(playsVideo(detail, "http://m.api.portal.example/live/tv101.m3u8"));
        // Going back to the live stream returns the replayed row to color_C9C9C9.
        assertEquals(detail.getResources().getColor(R.color.color_C9C9C9), childColor(days, 0, 0));
    }

    private static void tap(ExListViewLoadView days, int group, int child) {
        // An ExpandableListView clicks by flat position, so group and child are packed and
        // converted first; with group 0 expanded, child 0 of group 0 sits at flat position 1,
        // right after its group header.
        int position = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        days.performItemClick(days.getExpandableListAdapter().getChildView(group, child, false, null, days), position, child);
    }

    private static int childColor(ExListViewLoadView days, int group, int child) {
        // A freshly built child view takes its colour from the adapter's current state, not from a
        // row the list already drew.
        View row = days.getExpandableListAdapter().getChildView(group, child, false, null, days);
        return ((TextView) row.findViewById(R.id.childto)).getCurrentTextColor();
    }

    /** True when the channel screen's video strip has the stream at url. */
    private static boolean playsVideo(BroadcastDetailActivity detail, String url) {
        // The video view keeps its player in a private field named mediaPlayer, read by
        // reflection; null gives false.
        MediaPlayer player = ReflectionHelpers.getField(detail.findViewById(R.id.broadcast_video), "mediaPlayer");
        // The shadow records the data source set on the player, and DataSource.toDataSource turns
        // the URL into the same form for comparison.
        return player != null && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }

    @Test
    public void aRadioPlaysInTheBackgroundAndItsScheduleCentresOnTheProgrammeOnNow() {
        ListView channels = showChannels(7, 213);
        waitFor("the channels", () -> channels.getAdapter().getCount() == 2);
        View row = channels.getAdapter().getView(0, null, channels);
        assertEquals("新闻广播", text(row, R.id.tv_title));
        // The headphones button starts the audio service rather than opening the channel screen.
        row.findViewById(R.id.headphones).performClick();
        BroadcastAudioPlayerService service = startedService(host, BroadcastAudioPlayerService.class);
        // Runs the work queued on the main looper before the stream and notification are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plays(service, "http://m.api.portal.example/live/fm201.mp3"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification; the test fails with IndexOutOfBoundsException if none was
        // posted.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification uses a custom RemoteViews layout; applying it inflates a view whose
        // title can be read.
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("新闻广播", ((TextView) shown.findViewById(R.id.tv_notititle)).getText().toString());
        // Tapping the notification sends this intent, so it must lead back to the channel screen.
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BroadcastDetailActivity.class.getName(), back.getComponent().getClassName());

        // The screen is opened with exactly the intent the notification carries.
        BroadcastDetailActivity detail = show(BroadcastDetailActivity.class, back);
        ListView schedule = detail.findViewById(R.id.broadcast_schedule);
        waitFor("the schedule", () -> schedule.getAdapter() != null);
        ListAdapter programmes = schedule.getAdapter();
        // The radio list puts the programme on now at index 2, after one already played at index
        // 1.
        assertTrue(((TvLivesDetailEntity.ContentItem) programmes.getItem(2)).isPlaying());
        assertTrue(((TvLivesDetailEntity.ContentItem) programmes.getItem(1)).isIsplayed());
        View onNow = programmes.getView(2, null, schedule);
        assertEquals(detail.getResources().getColor(R.color.color_ff0f7f0b), ((TextView) onNow.findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    @Test
    public void aFailedChannelListLoadsAgainOnATap() {
        // Offline before the page is added, so its first load fails.
        server.setOffline(true);
        ListView channels = showChannels(2, 209);
        LoadingView loading = host.findViewById(R.id.loading_view);
        // Visible but no longer loading is the failed state that offers a retry.
        waitFor("the failure", () -> loading.getVisibility() == View.VISIBLE && !loading.isLoading());
        server.setOffline(false);
        // With the server back, tapping the loading view loads the list again, and the view then
        // hides.
        loading.performClick();
        waitFor("the channels", () -> channels.getAdapter().getCount() == 2);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
