/*
 * Walks a first launch end to end under Robolectric against StubServer: the permission dialog, the
 * poster countdown, the intro slides, the home screen's news list and its menu drawer. Each stage
 * is reached through waitFor, which runs the main looper until a view shows, and each screen's
 * visible texts are printed through print and collect. Input comes from performClick,
 * setCurrentItem and a permission result delivered by hand. There are no assertions, so the test
 * fails only by timeout or exception; what it checks is the order of the stages and the conditions
 * of the waits.
 */
package com.drabetro.cloud;

import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.fszx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start example (README): Robolectric hosts the app as Android would, against the server
 * stand-in, from a first launch to the home screen, printing each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The server is started but not reset, unlike TestSupport.server, so it serves whatever
        // data it already holds.
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission dialog is taken to be the latest dialog, so it must be the last one shown
        // during setup.
        Dialog perms = ShadowDialog.getLatestDialog();
        print("SplashActivity, permission dialog", perms.getWindow().getDecorView());
        System.out.println("-- the user taps the dialog's button; Android asks and the user allows");
        perms.findViewById(R.id.next).performClick();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // Robolectric shows no system permission prompt, so the grant is made on the shadow
        // application and the result is delivered by hand: request code 100, with one GRANTED per
        // asked permission in the same order.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        View ring = splash.findViewById(R.id.roundProgressBar);
        // The ring turning visible marks the poster; the slides turning visible afterwards marks
        // the end of the countdown, so these two waits must stay in this order.
        waitFor("the poster", () -> ring.getVisibility() == View.VISIBLE);
        print("SplashActivity, poster with its countdown", splash.getWindow().getDecorView());
        ViewPager slides = splash.findViewById(R.id.vp_startslide);
        waitFor("the end of the countdown", () -> slides.getVisibility() == View.VISIBLE);
        print("SplashActivity, intro slides (" + slides.getAdapter().getCount() + ")", splash.getWindow().getDecorView());
        System.out.println("-- the user swipes to the last slide and taps the enter button");
        // Jumps straight to the last index, so 4 slides gives item 3, where the enter button is
        // waited for.
        slides.setCurrentItem(slides.getAdapter().getCount() - 1);
        waitFor("the enter button", () -> splash.findViewById(R.id.btn_enterapp).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.btn_enterapp).performClick();
        // Builds the screen that the enter button started; its class is read from the intent,
        // which is why it is typed as a plain Activity.
        Activity home = startNext(splash);
        View content = home.findViewById(R.id.home_content);
        waitFor("the news list", () -> {
            List<String> texts = new ArrayList<String>();
            collect(content, texts);
            // collect turns each visible list into a bracketed string of its rows' texts; an empty
            // list yields "[]" of length 2, so a text that starts with [ and is longer than 2
            // means some list has a row with text.
            return texts.stream().anyMatch(text -> text.startsWith("[") && text.length() > 2);
        });
        print(home.getClass().getSimpleName() + ", the first menu's page", home.getWindow().getDecorView());
        System.out.println("-- the user taps 菜单");
        home.findViewById(R.id.home_left_btn).performClick();
        AdapterView<?> menu = home.findViewById(R.id.home_left_menu);
        List<String> items = new ArrayList<String>();
        // Rows are built with the adapter's getView, independent of which rows the drawer has laid
        // out as children.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            collect(menu.getAdapter().getView(i, null, menu), items);
        }
        System.out.println("== " + home.getClass().getSimpleName() + ", menu drawer: " + items);
    }

    /**
     * Prints the visible texts under root as one bracketed line tagged with screen.
     */
    private static void print(String screen, View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println("== " + screen + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE both cut off the view and everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup because an AdapterView is one; its rows come from the adapter
        // rather than its children, and they are all collected as a single entry, which is "[]"
        // when the adapter is null or empty.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            List<String> items = new ArrayList<String>();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), items);
            }
            texts.add(items.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
    }
}
