/*
 * Tests the audio news detail screen and AudioPlayerService under Robolectric. Tests open one or
 * more audio items and press the album controls. They read the state that ShadowMediaPlayer tracks
 * for the service's player, the first notification's ticker text and the test server's request
 * counters. Play, pause, seeking, phone calls, leaving the screen and track completion are all
 * driven by the test. Main-looper idles let posted work reach the service before each check. setUp
 * and tearDown match the live tests, so each test starts with the server ready and ends with every
 * screen and service closed.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.MediaTestSupport.closeAll;
import static com.drabetro.cloud.MediaTestSupport.item;
import static com.drabetro.cloud.MediaTestSupport.open;
import static com.drabetro.cloud.MediaTestSupport.playableStreams;
import static com.drabetro.cloud.MediaTestSupport.player;
import static com.drabetro.cloud.MediaTestSupport.plays;
import static com.drabetro.cloud.MediaTestSupport.startedService;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailNewsAudioActivityTest {

    /**
     * Prefix of every item's audio address: the content id and ".mp3" are appended, so item 5001
     * plays AUDIO + "5001.mp3".
     */
    private static final String AUDIO = "http://m.api.portal.example/media/audio";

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

    /** The audio screen of items[0], its item shown. */
    private static DetailNewsAudioActivity openAudio(NewItem... items) {
        DetailNewsAudioActivity detail = (DetailNewsAudioActivity) open(0, items);
        waitFor("the audio item", () -> detail.findViewById(R.id.album_play) != null);
        return detail;
    }

    /**
     * The player is looked up on each call, so the state returned is that of the service's current
     * player.
     */
    private static ShadowMediaPlayer.State state(AudioPlayerService service) {
        return shadowOf(player(service)).getState();
    }

    /**
     * Returns null when no notification has been posted. Otherwise it returns the first
     * notification's ticker text, which the tests compare with the item title. A notification with
     * no ticker text would throw.
     */
    private static String notificationTitle() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().isEmpty() ? null
                : shadowOf(manager).getAllNotifications().get(0).tickerText.toString();
    }

    @Test
    public void anAudioPlaysPausesSeeksAndGoesOnToTheNextItemInTheBackground() {
        DetailNewsAudioActivity detail = openAudio(item("5001", 5, "清晨新闻播报"), item("5002", 5, "城市故事 第一期"));
        assertEquals("清晨新闻播报", ((TextView) detail.findViewById(R.id.album_title)).getText().toString());
        AudioPlayerService service = startedService(detail, AudioPlayerService.class);

        // The first press starts playback, and the idle lets the service receive the request
        // before the checks.
        detail.findViewById(R.id.album_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plays(service, AUDIO + "5001.mp3"));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service));
        assertEquals("清晨新闻播报", notificationTitle());

        // A second press on the same button pauses, so the button toggles.
        detail.findViewById(R.id.album_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(service));

        SeekBar seekBar = detail.findViewById(R.id.album_seekbar);
        // The bar's maximum becomes the item's length, 60000 ms here, so the test waits for it
        // before seeking.
        waitFor("the length of the item", () -> seekBar.getMax() == 60000);
        seekBar.setProgress(30000);
        // The seek is triggered through the stop-tracking callback, as at the end of a drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        int position = player(service).getCurrentPosition();
        // Allows up to a second of playback past the 30000 ms seek point, since the player keeps
        // running after the seek.
        assertTrue(position >= 30000 && position < 31000);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service));

        // A call pauses it, and it goes on once the call ends.
        TelephonyManager phone = (TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(service));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service));

        // Leaving the screen while it plays keeps it playing; at its end the next item plays.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service));
        // Completion is fired on the shadow player by the test. The service then moves on to 5002,
        // the next item in the list the screen was opened with, even though the screen is
        // finishing.
        shadowOf(player(service)).invokeCompletionListener();
        waitFor("the next item", () -> plays(service, AUDIO + "5002.mp3"));
        // The idle runs the new track's start and notification update before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service));
        assertEquals("城市故事 第一期", notificationTitle());
    }

    @Test
    public void theLastItemStaysStoppedAtItsEnd() {
        // Only one item is given, so there is no next item when it ends.
        DetailNewsAudioActivity detail = openAudio(item("5003", 5, "城市故事 第二期"));
        AudioPlayerService service = startedService(detail, AudioPlayerService.class);
        detail.findViewById(R.id.album_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The audio request count is taken after play starts, so only requests caused by
        // completion could change it.
        int requests = server.hits("audio");
        shadowOf(player(service)).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state(service));
        // An unchanged count shows that nothing more was fetched once the last item ended.
        assertEquals(requests, server.hits("audio"));
    }

    @Test
    public void theAlbumsNextItemReplacesThePlayingOne() {
        // Opened with only 5001, so the next item has to come from the album, not from the list
        // passed in.
        DetailNewsAudioActivity detail = openAudio(item("5001", 5, "清晨新闻播报"));
        AudioPlayerService service = startedService(detail, AudioPlayerService.class);
        detail.findViewById(R.id.album_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.album_next).performClick();
        // The title view can be missing while the next item loads, hence the null check before
        // reading it.
        waitFor("the album's next item", () -> detail.findViewById(R.id.album_title) != null
                && "城市故事 第一期".equals(((TextView) detail.findViewById(R.id.album_title)).getText().toString()));
        detail.findViewById(R.id.album_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plays(service, AUDIO + "5002.mp3"));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(service));
    }

    @Test
    public void aFailedLoadShowsTheFailure() {
        // With the server offline, the load-state text ends up showing the load-failure string.
        server.setOffline(true);
        DetailNewsAudioActivity detail = (DetailNewsAudioActivity) open(0, item("5001", 5, "清晨新闻播报"), item("5002", 5, "城市故事 第一期"));
        TextView state = detail.findViewById(R.id.add_load_text);
        waitFor("the failure", () -> detail.getString(R.string.load_fail).equals(state.getText().toString()));
        // The next item can still be opened.
        server.setOffline(false);
        // The bottom bar's next button moves to the second item passed to open, which loads now
        // that the server is back.
        detail.findViewById(R.id.newsdetail_bottom_more_next).performClick();
        waitFor("the next item", () -> detail.findViewById(R.id.album_title) != null
                && "城市故事 第一期".equals(((TextView) detail.findViewById(R.id.album_title)).getText().toString()));
    }

    @Test
    public void anAudioIsCollectedAndUncollected() {
        DetailNewsAudioActivity detail = openAudio(item("5001", 5, "清晨新闻播报"));
        // Used only to query the collects table for this content id and site id pair.
        DatabaseProvider<CollectData> collects = new DatabaseProvider<CollectData>(detail);
        // The content id and site id, in the order of the two placeholders in the query below.
        String[] id = {"5001", "10001"};
        detail.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        assertTrue(DatabaseManager.getInstance(detail).exists(collects, CollectData.class, "collects",
                " where contentid = ? and siteid = ?", id));
        detail.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        // A second click on the same button removes the row and shows the uncollect toast.
        assertEquals(detail.getString(R.string.uncollectsuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(DatabaseManager.getInstance(detail).exists(collects, CollectData.class, "collects",
                " where contentid = ? and siteid = ?", id));
    }
}
