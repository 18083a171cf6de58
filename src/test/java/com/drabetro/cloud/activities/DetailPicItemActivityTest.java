/*
 * Drives the picture-gallery detail screen under Robolectric against the stub server. Each test
 * opens an item of kind 2 through the shared media helpers and waits for the photo pager to fill.
 * It then checks paging and saving, a single like, retrying after a failed load, and handing off
 * to a next item of another kind. setUp takes a fresh server handle before granting permissions,
 * and tearDown runs closeAll after every test, pass or fail.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.MediaTestSupport.closeAll;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static com.drabetro.cloud.MediaTestSupport.item;
import static com.drabetro.cloud.MediaTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.MD5;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailPicItemActivityTest {

    /**
     * Server handle the tests read back to count endpoint hits and inspect the data it stores.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test starts without what the
        // previous one left open.
        closeAll();
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the screen
     * has no such view.
     */
    private static String text(DetailPicItemActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Opens the item as position 0 of a one-item list and returns only once the pager is visible
     * and its adapter holds at least one page, so callers can assert page counts straight away.
     */
    private static DetailPicItemActivity openGallery(String contentId, String title) {
        DetailPicItemActivity detail = (DetailPicItemActivity) open(0, item(contentId, 2, title));
        ViewPager pager = detail.findViewById(R.id.photo_viewpager);
        waitFor("the gallery", () -> pager.getVisibility() == View.VISIBLE && pager.getAdapter().getCount() > 0);
        return detail;
    }

    @Test
    public void aGalleryPagesThroughItsImagesAndSavesOne() {
        DetailPicItemActivity detail = openGallery("2001", "春日花海");
        ViewPager pager = detail.findViewById(R.id.photo_viewpager);
        // Four images and the page of recommended galleries, which the counter leaves out.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("1", text(detail, R.id.photo_current_size));
        // The total counts the four images only: adapter count 5 minus the recommendation page.
        assertEquals(" / 4", text(detail, R.id.photo_size));
        assertEquals("油菜花田", text(detail, R.id.photo_content));
        // Moving to index 1 makes the counter read "2", so the counter is one-based and follows
        // the pager's position.
        pager.setCurrentItem(1);
        assertEquals("2", text(detail, R.id.photo_current_size));
        assertEquals("樱花大道", text(detail, R.id.photo_content));

        // Saving acts on the page now shown, the second image; its file is named by the MD5 of its
        // url plus ".png" under AppConfig.IMAGE_FLODER_PATH.
        detail.findViewById(R.id.photo_save_bottom).performClick();
        File saved = new File(AppConfig.IMAGE_FLODER_PATH, MD5.md5("http://m.api.portal.example/images/g2001_2.png") + ".png");
        waitFor("the saved image", saved::isFile);
        // The toast names the saved file, so the check matches on the name rather than the full
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getName()));
    }

    @Test
    public void aGalleryIsLikedOnce() {
        DetailPicItemActivity detail = openGallery("2001", "春日花海");
        detail.findViewById(R.id.three_zan).performClick();
        // Reaching 11 in the server's stored digg for this gallery shows the like was recorded
        // there and not only on screen.
        waitFor("the like", () -> server.data("media").getJSONObject("galleries").getJSONObject("2001").getIntValue("digg") == 11);
        detail.findViewById(R.id.three_zan).performClick();
        // The second tap is refused on the device with the zan_over toast.
        assertEquals(detail.getString(R.string.zan_over), ShadowToast.getTextOfLatestToast());
        // Holds only if the gallery endpoint was hit exactly twice in all, so the second tap sent
        // no request of its own.
        assertEquals(1, server.hits("gallery") - 1);
    }

    @Test
    public void aFailedGalleryShowsTheFailureAndATapLoadsItAgain() {
        // Offline before opening, so the very first load fails.
        server.setOffline(true);
        DetailPicItemActivity detail = (DetailPicItemActivity) open(0, item("2002", 2, "城市夜景"));
        waitFor("the failure", () -> detail.getString(R.string.load_fail).equals(text(detail, R.id.add_load_text)));
        server.setOffline(false);
        // Back online, tapping the big placeholder image starts the load again on the same screen.
        detail.findViewById(R.id.news_content_BigImageView).performClick();
        ViewPager pager = detail.findViewById(R.id.photo_viewpager);
        waitFor("the gallery", () -> pager.getVisibility() == View.VISIBLE);
        // This gallery has three pages, so the count comes from the reloaded data and not from the
        // first test's gallery.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("城市夜景", text(detail, R.id.photo_title));
    }

    @Test
    public void theNextItemOfAnotherKindOpensItsOwnScreen() {
        // Two items: the gallery first, then one of kind 5 as the next item.
        DetailPicItemActivity detail = (DetailPicItemActivity) open(0, item("2001", 2, "春日花海"), item("5001", 5, "清晨新闻播报"));
        ViewPager pager = detail.findViewById(R.id.photo_viewpager);
        waitFor("the gallery", () -> pager.getVisibility() == View.VISIBLE);
        // Because the next item is of another kind, the screen starts that kind's own activity and
        // finishes itself rather than reloading in place.
        detail.findViewById(R.id.newsdetail_bottom_more_next).performClick();
        assertEquals(DetailNewsAudioActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
