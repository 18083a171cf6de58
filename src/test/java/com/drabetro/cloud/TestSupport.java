/*
 * Shared Robolectric helpers. server gives each test a reset StubServer and emptied app data.
 * waitFor polls a condition while moving the main looper's clock forward and giving background
 * threads time to run. launchToPoster builds the splash screen and waits for its countdown ring,
 * and startNext builds whatever screen an activity started. Tests call server first, usually in
 * @Before, and then drive screens whose network answers arrive on other threads, which is why
 * every check after a request goes through waitFor.
 */
package com.drabetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.fszx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the server stand-in, waiting for the app's answers, and the launch.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in with fresh data and clears what the app keeps in memory. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.reset();
        // Both the app's cached data and its stored start entity are cleared, so nothing from a
        // previous test's launch is reused.
        AppData.getInstance().cleanAllData();
        AppData.getInstance().setStartAppsEntity(null, RuntimeEnvironment.getApplication());
        return server;
    }

    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The same three permissions that StartApp grants for the splash screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs the main looper, its clock going on too (frames, delayed posts), until condition holds;
     * the app's requests answer on other threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15000 ms of real time; the looper's clock moves on its own.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances the looper by 50 ms of its own time, so a post delayed 3000 ms
            // runs after 60 rounds, while the 20 ms sleep below gives background threads real time
            // to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked only after the first idle, so even a condition that is already true costs
            // one 50 ms advance; the deadline is checked only after a failed check.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the splash as Android does and waits for the poster's countdown ring. */
    public static SplashActivity launchToPoster() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RoundProgressBar ring = splash.findViewById(R.id.roundProgressBar);
        waitFor("the poster countdown", () -> ring.getVisibility() == android.view.View.VISIBLE);
        return splash;
    }

    /** The screen the activity started last, created and shown as Android would. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Unlike MediaTestSupport.startNext, the controller is not recorded, so closeAll never
            // finishes this screen.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
