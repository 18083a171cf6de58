/*
 * Static helpers for Robolectric media tests: they make any stream playable, build screens and
 * services through controllers, and record those controllers so closeAll can end them. Screens
 * open in a chain: show builds one, startNext takes the intent a screen started and builds its
 * target through show, and open uses both to go from a bare list screen to a news detail.
 * startedService replays every start intent a screen sent, and player and plays read the service's
 * MediaPlayer through reflection and its shadow. Call closeAll after each test, because both lists
 * are static and otherwise keep growing.
 */
package com.drabetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.AudioPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the media tests share: streams that play, screens and the player service as Android runs
 * them, and their end after each test (the app's bus and screen list outlive a test).
 */
public final class MediaTestSupport {

    /**
     * Controllers from show, kept until closeAll finishes their screens; being static, they
     * outlive a single test.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<ActivityController<?>>();
    /**
     * Controllers from startedService, destroyed and cleared by closeAll.
     */
    private static final List<ServiceController<?>> SERVICES = new ArrayList<ServiceController<?>>();

    private MediaTestSupport() {
    }

    /** Every stream is known to the media player: a minute long, ready at once. */
    public static void playableStreams() {
        // The provider ignores its source, so any URL or path set on a player gets the same info:
        // 60000 ms long with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** A screen of cls created with intent and shown. */
    public static <A extends Activity> A show(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        // Recorded before setup(), so closeAll finishes the screen even if its setup throws.
        SCREENS.add(controller);
        return controller.setup().get();
    }

    /** The screen from started last, shown as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) {
        // Takes the intent off the shadow's record, so each started screen can be built only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        try {
            // The target class is read from the intent's component, so only explicit intents work;
            // an intent with no component fails here.
            return show((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens items[position] through ActivityUtils.startNewsDetailActivity, as a list does. */
    public static Activity open(int position, NewItem... items) {
        // A bare Activity acts as the list screen; only its context and its record of started
        // screens are used.
        Activity list = show(Activity.class, new Intent());
        NewsItemEntity entity = new NewsItemEntity();
        entity.setLists(new ArrayList<NewItem>(Arrays.asList(items)));
        entity.setPosition(position);
        Bundle bundle = new Bundle();
        // The whole list and the chosen position travel together under the key entity.
        bundle.putSerializable("entity", entity);
        // position must index items: for open(1, a, b) the appid and item come from b, and a
        // position past the end throws before any screen starts.
        ActivityUtils.startNewsDetailActivity(list, items[position].getAppid(), new Intent(), bundle, items[position], true);
        return startNext(list);
    }

    public static NewItem item(String contentId, int appid, String title) {
        NewItem item = new NewItem(contentId, appid, "10001");
        item.setTitle(title);
        return item;
    }

    /** The service of cls that screen started, created and given each start intent, as Android does. */
    public static <S extends Service> S startedService(Activity screen, Class<S> cls) {
        List<Intent> intents = new ArrayList<Intent>();
        Intent intent;
        // Drains every started service intent and keeps only those whose component is cls: for
        // starts A, B, A with cls A, two intents are kept and B's is consumed and lost.
        while ((intent = shadowOf(screen).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                intents.add(intent);
            }
        }
        if (intents.isEmpty()) {
            throw new AssertionError(screen.getClass().getSimpleName() + " started no " + cls.getSimpleName());
        }
        // Created once, then each kept intent gets its own startCommand with start ids 1, 2, and
        // so on, so the service sees one onCreate followed by one onStartCommand per start.
        ServiceController<S> controller = Robolectric.buildService(cls).create();
        SERVICES.add(controller);
        int startId = 0;
        for (Intent started : intents) {
            controller.withIntent(started).startCommand(0, ++startId);
        }
        return controller.get();
    }

    /**
     * Ends the test's services and leaves its screens (they finish; the app's requests of other
     * tests are not cancelled under them).
     */
    public static void closeAll() {
        // Services are destroyed before screens finish, and both lists are cleared so the next
        // test starts with none.
        for (ServiceController<?> service : SERVICES) {
            service.destroy();
        }
        SERVICES.clear();
        for (ActivityController<?> screen : SCREENS) {
            screen.get().finish();
        }
        SCREENS.clear();
    }

    /** The player service's media player (null once let go). */
    public static MediaPlayer player(AudioPlayerService service) {
        try {
            // Reads the private field mediaPlayer; if that field is renamed or removed, every
            // caller fails with an AssertionError.
            Field field = AudioPlayerService.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True when the service's player has the stream at url. */
    public static boolean plays(AudioPlayerService service, String url) {
        MediaPlayer player = player(service);
        // A released player (null) counts as not playing; otherwise the url is turned into a
        // DataSource and compared with what the shadow player was given.
        return player != null && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }
}
