/*
 * Robolectric tests drive SplashActivity against the stub server from TestSupport. A first launch
 * goes from the poster to a three-slide intro. A later launch, marked by saving FirstInApp as
 * "Enter", shows the poster with its countdown ring and then opens the home activity picked by the
 * start data's templates key. Each test edits the JSON in server.data("start") before building the
 * activity, because the activity reads it while starting. Started intents are checked through the
 * Robolectric shadow, and the permission tests deliver onRequestPermissionsResult by hand.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.launchToPoster;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A fresh server is created for each test; tests change its JSON in place, so every edit must
     * come before the activity is built.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // Without these grants the activity stops at its permission dialog and never asks for
        // start data; the permission tests deny one permission again after this runs.
        grantStartPermissions();
    }

    /**
     * Presets the value the enter button writes on a first launch, so the next launch counts as a
     * later one and leaves the slides hidden.
     */
    private static void laterLaunch() {
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey(AppConfig.FirstInApp, "Enter");
    }

    @Test
    public void firstLaunchShowsTheSlidesAndEnterOpensHome() {
        SplashActivity splash = launchToPoster();
        // On a first launch, clicking the ring leaves the poster for the slides instead of opening
        // a home screen.
        splash.findViewById(R.id.roundProgressBar).performClick();
        ViewPager slides = splash.findViewById(R.id.vp_startslide);
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(3, slides.getAdapter().getCount());
        View enter = splash.findViewById(R.id.btn_enterapp);
        // Enter stays hidden until the last of the three slides, index 2, is current; the main
        // looper is idled so the page-change work runs before visibility is checked again.
        assertFalse(enter.getVisibility() == View.VISIBLE);
        slides.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeAppSlidingActivity.class.getName(), next.getComponent().getClassName());
        // Entering finishes the splash and stores "Enter" under FirstInApp, which is exactly what
        // laterLaunch presets in the other tests.
        assertTrue(splash.isFinishing());
        assertEquals("Enter", XmlUtils.getInstance(splash).getKeyStringValue(AppConfig.FirstInApp, ""));
    }

    @Test
    public void laterLaunchCountsThePosterAndItsSkipOpensHome() {
        laterLaunch();
        SplashActivity splash = launchToPoster();
        // The shown poster is reported to the "stat" endpoint exactly once; the request is
        // asynchronous, so the count is polled.
        waitFor("the poster statistics", () -> server.hits("stat") == 1);
        splash.findViewById(R.id.roundProgressBar).performClick();
        assertEquals(HomeAppSlidingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.vp_startslide).getVisibility());
    }

    /**
     * Sets every poster to last the given number of seconds and the ad to 30, so an early move to
     * home can only come from the poster's own time.
     */
    private void postersLast(int seconds) {
        com.alibaba.fastjson.JSONObject launch = server.data("start").getJSONObject("start").getJSONObject("launch");
        launch.getJSONObject("ad").put("time", 30);
        for (int i = 0; i < launch.getJSONArray("poster").size(); i++) {
            launch.getJSONArray("poster").getJSONObject(i).put("time", seconds);
        }
    }

    @Test
    public void theCountdownRunsForTheShownPostersOwnTime() {
        laterLaunch();
        postersLast(1);
        SplashActivity splash = launchToPoster();
        // No click is made: with 1-second posters the countdown alone must start the home
        // activity, and waitFor polls until its intent appears.
        waitFor("home after the poster's second", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeAppSlidingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPostersALaterLaunchGoesHome() {
        laterLaunch();
        // Clearing the poster array in place leaves nothing to show; the plain setup() is used
        // because launchToPoster would wait for a poster that never comes.
        server.data("start").getJSONObject("start").getJSONObject("launch").getJSONArray("poster").clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeAppSlidingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSkipImageStopsTheCountdownAndWaitsForTheStartData() {
        postersLast(1);
        // Only create() has run, so this first skip lands before start and resume; no laterLaunch
        // means this is a first launch, and the skip keeps the slides hidden.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        ViewPager slides = splash.findViewById(R.id.vp_startslide);
        splash.findViewById(R.id.iv_jump).performClick();
        assertEquals(View.GONE, slides.getVisibility());
        controller.start().resume().visible();
        RoundProgressBar ring = splash.findViewById(R.id.roundProgressBar);
        waitFor("the poster countdown", () -> ring.getVisibility() == View.VISIBLE);
        // A skip during the countdown must stop it: after 1.5 s, longer than the 1 s poster, the
        // slides still show item 2 with enter visible, so the expiry did not move the screen on.
        splash.findViewById(R.id.iv_jump).performClick();
        slides.setCurrentItem(2);
        long end = System.currentTimeMillis() + 1500;
        waitFor("the poster's second to pass", () -> System.currentTimeMillis() > end);
        assertEquals(2, slides.getCurrentItem());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_enterapp).getVisibility());
    }

    @Test
    public void theServersTemplateKeyPicksTheHomeScreen() {
        laterLaunch();
        // Key 2 sends the poster's skip to HomeAppTabActivity, and key 3 below to
        // HomeAppGridActivity; the other tests leave the key alone and reach
        // HomeAppSlidingActivity.
        server.data("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                .getJSONObject("templates").put("key", 2);
        SplashActivity splash = launchToPoster();
        splash.findViewById(R.id.roundProgressBar).performClick();
        assertEquals(HomeAppTabActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        server.data("start").getJSONObject("start").getJSONObject("display").getJSONObject("style")
                .getJSONObject("templates").put("key", 3);
        // The cachetime is changed with the key so the second launch does not keep the start data
        // cached by the first, as the cached-start test shows happens on an equal cachetime.
        server.data("start").put("cachetime", "1765800000");
        splash = launchToPoster();
        splash.findViewById(R.id.roundProgressBar).performClick();
        assertEquals(HomeAppGridActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerBringsTheNetworkErrorDialog() {
        server.setOffline(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // findText searches the dialog's whole view tree for the network_error string, so the
        // check does not depend on which view shows the message.
        assertNotNull(findText(dialog.getWindow().getDecorView(), splash.getString(R.string.network_error)));
        // Nothing cached: its button closes the splash.
        dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSecondLaunchKeepsTheCachedStartWhenTheServerSaysLocalData() {
        // The first launch stores the server's cachetime under "cachetime"; the second launch must
        // send that same value back in its start request.
        launchToPoster();
        String cachetime = XmlUtils.getInstance(RuntimeEnvironment.getApplication()).getKeyStringValue("cachetime", "0");
        assertEquals(server.data("start").getString("cachetime"), cachetime);
        // Clearing AppData's data means the menu count checked below must come from what the
        // second launch loads, here the cached start.
        AppData.getInstance().cleanAllData();
        laterLaunch();
        SplashActivity splash = launchToPoster();
        assertEquals(cachetime, server.lastRequest("start").get("cachetime"));
        splash.findViewById(R.id.roundProgressBar).performClick();
        assertEquals(server.data("start").getJSONArray("menu").size(),
                AppData.getInstance().getSplashMenuEntity(splash).getMenu().size());
    }

    @Test
    public void permissionsAreAskedFirstAndStartupGoesOnOnceGranted() {
        // Denying READ_PHONE_STATE after setUp granted everything makes the dialog show only the
        // device row and hide the storage row.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.device_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.storge_layout).getVisibility());
        dialog.findViewById(R.id.next).performClick();
        // Pressing next only asks for the permissions; no start request goes out until the result
        // arrives, which the test delivers itself with request code 100.
        assertEquals(0, server.hits("start"));
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the start request", () -> server.hits("start") == 1);
    }

    @Test
    public void aRefusedStoragePermissionOffersTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refused storage permission opens a second dialog whose positive button leads to the
        // app's details settings.
        Dialog storage = ShadowDialog.getLatestDialog();
        assertTrue(storage.isShowing());
        storage.findViewById(android.R.id.button1).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // After the refusal "first_request_perm" is stored as false; the read falls back to true,
        // so a missing key would fail the check.
        assertFalse(XmlUtils.getInstance(splash).getKeyBooleanValue("first_request_perm", true));
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string exactly,
     * or null; a ViewGroup's children are searched in index order.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
