/*
 * Tests the live-event detail screen under Robolectric against the test server. Each test opens a
 * live item through the shared media helpers and waits for the event data to be bound. It then
 * checks the player, stream lines, like count and post lists, or acts on them. setUp fetches the
 * server and runs the permission and stream setup before every test. tearDown calls closeAll so no
 * screen or service carries over to the next test. The helpers text, openLive, posts and row find
 * views and bound rows as a user sees them, and login stores a member account so member-only
 * actions are accepted.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.MediaTestSupport.closeAll;
import static com.drabetro.cloud.MediaTestSupport.item;
import static com.drabetro.cloud.MediaTestSupport.open;
import static com.drabetro.cloud.MediaTestSupport.playableStreams;
import static com.drabetro.cloud.MediaTestSupport.plays;
import static com.drabetro.cloud.MediaTestSupport.startNext;
import static com.drabetro.cloud.MediaTestSupport.startedService;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailLiveActivityTest {

    /**
     * Kept per test so tests can switch the server offline and read its stored event data.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
        playableStreams();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Reads the current text of the view with this id. It throws ClassCastException if the view is
     * not a TextView, and NullPointerException if no view has that id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns only once the user-count text is non-empty, which the tests take as the sign that
     * the event data has been bound. The numeric argument to item is passed as it stands.
     */
    private static DetailLiveActivity openLive(String contentId, String title) {
        DetailLiveActivity live = (DetailLiveActivity) open(0, item(contentId, 11, title));
        waitFor("the live event", () -> !text(live, R.id.live_user_count).isEmpty());
        return live;
    }

    /** The posts (or chat) list of the tab shown, once it has rows. */
    private static ListView posts(DetailLiveActivity live, int rows) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found list back to this method.
        ListView[] list = new ListView[1];
        waitFor("the posts", () -> {
            ViewGroup content = live.findViewById(R.id.live_content);
            // Walks the content pages from last to first, so if several attached pages match, the
            // last-added visible one is returned.
            for (int i = content.getChildCount() - 1; i >= 0; i--) {
                PullToRefreshListView refresh = content.getChildAt(i).findViewById(R.id.live_list);
                // Rows are counted without header views. An adapter count of 5 with 1 pinned
                // header gives 5 - 1 = 4, so a wait for 4 rows matches.
                if (refresh != null && content.getChildAt(i).getVisibility() == View.VISIBLE
                        && refresh.getRefreshableView().getAdapter() != null
                        && refresh.getRefreshableView().getAdapter().getCount() - refresh.getRefreshableView().getHeaderViewsCount() == rows) {
                    list[0] = refresh.getRefreshableView();
                    return true;
                }
            }
            return false;
        });
        return list[0];
    }

    /** The row of the post with text, bound as the list shows it. */
    private static View row(ListView list, String text) {
        // Starts after the header positions so that only list entries are cast to
        // LiveMetaDataEntity. Matching is by exact text, so with duplicate texts the first one
        // wins.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            LiveMetaDataEntity post = (LiveMetaDataEntity) list.getAdapter().getItem(i);
            if (text.equals(post.getText())) {
                // A new row is built through the adapter with no convertView, so it is bound the
                // way the list binds it. measure(0, 0) passes unspecified specs so that the row
                // has sizes before the checks.
                View row = list.getAdapter().getView(i, null, list);
                row.measure(0, 0);
                return row;
            }
        }
        // AssertionError makes a missing post count as a test failure, not an error.
        throw new AssertionError("no post " + text);
    }

    private static void login() {
        // Stores a member account in the application. Calling it before opening makes the screen
        // see a member, and calling it mid-test turns the later clicks into member clicks.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), new AccountEntity("1", "读者一号", "13800000000", ""));
    }

    @Test
    public void aLiveEventShowsItsStreamsCountsAndPostsAndPlaysAnAudioPost() {
        DetailLiveActivity live = openLive("1101", "城市马拉松直播");
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_player).getVisibility());
        // The player is shown and given a live stream address for event 1101.
        assertEquals("http://m.api.portal.example/live/1101a.m3u8",
                ((TvExoplayerView) live.findViewById(R.id.live_player)).getVideoUrl());
        // The stream lines sit in the first child of the scroll view: two children means two
        // streams, and the second one's title is checked.
        ViewGroup lines = (ViewGroup) ((ViewGroup) live.findViewById(R.id.live_shot_scroll)).getChildAt(0);
        assertEquals(2, lines.getChildCount());
        assertEquals("终点", ((TextView) lines.getChildAt(1).findViewById(R.id.live_stream_title)).getText().toString());
        assertEquals("120", text(live, R.id.live_like_count));

        // Waits until 4 rows are shown beyond the header.
        ListView list = posts(live, 4);
        // The pinned post shows above the list, and its row in the list is folded away.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("冲线瞬间！", ((LiveMetaDataEntity) list.getAdapter().getItem(1)).getText());
        assertEquals(0, row(list, "比赛即将开始，选手们已在起点集结。").getLayoutParams().height);

        // The service is fetched before the click so the playback check below reads that same
        // service.
        AudioPlayerService service = startedService(live, AudioPlayerService.class);
        row(list, "听听终点的欢呼声。").findViewById(R.id.live_item_audio_layout).performClick();
        // Idling the main looper runs the work the click posted, so the service has been asked to
        // play before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plays(service, "http://m.api.portal.example/media/live1101_p3.mp3"));
    }

    @Test
    public void aLiveEventsStatusFollowsItsTimes() {
        // The three events differ only in their server data: one not yet started, one ended and
        // one with a replay. The not-started one has no player, and its start-time text ends with
        // the start word.
        DetailLiveActivity notStarted = openLive("1102", "新年音乐会");
        assertEquals(notStarted.getString(R.string.live_not_start), text(notStarted, R.id.live_start_info));
        assertTrue(text(notStarted, R.id.live_start_time).endsWith(notStarted.getString(R.string.start)));
        assertEquals(View.GONE, notStarted.findViewById(R.id.live_player).getVisibility());

        DetailLiveActivity ended = openLive("1104", "湿地观鸟");
        assertEquals(ended.getString(R.string.live_already_end), text(ended, R.id.live_start_info));

        // Once the event is over, the player is given a recorded media file instead of the live
        // stream address.
        DetailLiveActivity replay = openLive("1103", "非遗集市开幕");
        assertEquals(View.VISIBLE, replay.findViewById(R.id.live_player).getVisibility());
        assertEquals("http://m.api.portal.example/media/live1103.mp4",
                ((TvExoplayerView) replay.findViewById(R.id.live_player)).getVideoUrl());
    }

    @Test
    public void aPostIsLikedOnceAndOnlyByAMember() {
        DetailLiveActivity live = openLive("1101", "城市马拉松直播");
        ListView list = posts(live, 4);
        CheckBox like = row(list, "冲线瞬间！").findViewById(R.id.live_item_like);
        // Without an account, the click leaves the box unchecked and shows a dialog.
        like.performClick();
        assertFalse(like.isChecked());
        assertNotNull(ShadowDialog.getLatestDialog());

        login();
        like.performClick();
        // The server's record for event 1101 is fetched here and read after the like for its digg
        // count.
        JSONObject liveData = server.data("media").getJSONObject("lives").getJSONObject("1101");
        // The shown count goes from 120 to 121 once the like has been handled.
        waitFor("the like", () -> "121".equals(text(live, R.id.live_like_count)));
        assertEquals(121, liveData.getIntValue("digg"));
        // A second like keeps the box checked and shows the no-more-likes toast. The server count
        // stays at 121, so a post is liked only once.
        like.performClick();
        assertTrue(like.isChecked());
        assertEquals(live.getString(R.string.live_no_more_digg), ShadowToast.getTextOfLatestToast());
        assertEquals(121, liveData.getIntValue("digg"));
    }

    @Test
    public void aMembersReplyToAPostShowsInTheChat() {
        // Logged in before opening so the reply is sent as the member.
        login();
        DetailLiveActivity live = openLive("1101", "城市马拉松直播");
        ListView list = posts(live, 4);
        // Clicking a row opens a dialog, and its reply action starts the reply screen.
        row(list, "冲线瞬间！").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.content_reply).performClick();
        LiveReplyCommentActivity reply = (LiveReplyCommentActivity) startNext(live);
        // Sending with no text only shows the empty-reply toast, and the screen stays open.
        reply.findViewById(R.id.live_reply_send).performClick();
        assertEquals(reply.getString(R.string.live_reply_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.live_reply_edit)).setText("跑得真快");
        reply.findViewById(R.id.live_reply_send).performClick();
        waitFor("the reply", reply::isFinishing);
        Intent result = shadowOf(reply).getResultIntent();
        // The test passes the finished screen's result intent to the live screen itself, using
        // request code 500.
        live.onActivityResult(500, Activity.RESULT_OK, result);
        assertEquals(live.getString(R.string.broke_comment_commit), ShadowToast.getTextOfLatestToast());

        // Switches to the chat tab. posts then returns its visible list once it holds 3 rows, and
        // the newest reply is at position 0.
        live.findViewById(R.id.allmedialive_chat_room).performClick();
        ListView chat = posts(live, 3);
        LiveMetaDataEntity newest = (LiveMetaDataEntity) chat.getAdapter().getItem(0);
        assertEquals("跑得真快", newest.getText());
        assertEquals("读者一号", newest.getName());
        assertEquals("冲线瞬间！", newest.getReplied().getText());
    }

    @Test
    public void aFailedFirstLoadShowsTheFailureAndATapLoadsAgain() {
        // With the server offline, the first load fails and the loading view shows its failure
        // state: visible but no longer loading.
        server.setOffline(true);
        DetailLiveActivity live = (DetailLiveActivity) open(0, item("1101", 11, "城市马拉松直播"));
        LoadingView loading = live.findViewById(R.id.loading_view);
        waitFor("the failure", () -> loading.getVisibility() == View.VISIBLE && !loading.isLoading());
        server.setOffline(false);
        // Tapping the loading view retries the load, and the view is hidden once the event data is
        // bound.
        loading.performClick();
        waitFor("the live event", () -> !text(live, R.id.live_user_count).isEmpty());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
