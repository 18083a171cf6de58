/*
 * Robolectric tests of the special-topic screen, run against a StubServer. MediaTestSupport.open
 * starts the screen the way a list would. openSpecial waits until the topic list has rows beyond
 * its headers, and the tests depend on that before they read the index grid, the part rows or the
 * collect state. setUp grants the start permissions, and closeAll in tearDown closes the screens
 * that open started. Collecting is checked in the local collects table through DatabaseManager.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.MediaTestSupport.closeAll;
import static com.drabetro.cloud.MediaTestSupport.item;
import static com.drabetro.cloud.MediaTestSupport.open;
import static com.drabetro.cloud.TestSupport.grantStartPermissions;
import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.fszx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpecialItemActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private static SpecialItemActivity openSpecial() {
        // Item 1001 with appid 10 opens as a SpecialItemActivity; the cast fails if another screen
        // is started.
        SpecialItemActivity special = (SpecialItemActivity) open(0, item("1001", 10, "城市更新进行时"));
        ListView list = special.findViewById(R.id.special_list);
        // Headers are counted by the adapter too, so the data has come once it holds more rows
        // than the list's headers.
        waitFor("the topic", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return special;
    }

    @Test
    public void aSpecialTopicShowsItsPartsAndOpensAnItemWithItsPart() {
        SpecialItemActivity special = openSpecial();
        assertEquals("城市更新进行时", ((TextView) special.findViewById(R.id.tx_indicatorcentra)).getText().toString());
        GridView index = special.findViewById(R.id.special_index_grid);
        assertEquals(3, index.getAdapter().getCount());
        assertEquals("公园绿地", index.getAdapter().getItem(1));

        ListView list = special.findViewById(R.id.special_list);
        int headers = list.getHeaderViewsCount();
        // Each part's name, then its items.
        assertEquals(3 + 5, list.getAdapter().getCount() - headers);
        // The row right after the headers is the first part's name, a String rather than a
        // NewItem.
        assertEquals("老城改造", list.getAdapter().getItem(headers));
        // Rows go by part: the first part's name at headers, then its items at headers + 1 and
        // headers + 2, so this is the first part's second item.
        int gallery = headers + 2;
        assertEquals("老街新颜", ((NewItem) list.getAdapter().getItem(gallery)).getTitle());
        // The click gives position gallery and id 0; the screen opens DetailPicItemActivity for
        // that item.
        list.performItemClick(list.getAdapter().getView(gallery, null, list), gallery, 0);
        Intent opened = shadowOf(special).getNextStartedActivity();
        assertEquals(DetailPicItemActivity.class.getName(), opened.getComponent().getClassName());
        NewsItemEntity entity = (NewsItemEntity) opened.getSerializableExtra("entity");
        // Part names are left out: all five items are passed, and position 1 is the tapped item's
        // index among them.
        assertEquals(5, entity.getLists().size());
        assertEquals(1, entity.getPosition());
    }

    private static boolean collected(SpecialItemActivity special) {
        // Looks up contentid 1001 in the collects table, and is true only when such a row exists.
        return DatabaseManager.getInstance(special).exists(new DatabaseProvider<CollectData>(special), CollectData.class,
                "collects", " where contentid = ?", new String[] {"1001"});
    }

    @Test
    public void theShareSheetCollectsAndUncollectsTheTopic() {
        SpecialItemActivity special = openSpecial();
        // Opens the share sheet; onCollect is then called directly, as the sheet's collect action
        // would.
        special.findViewById(R.id.iv_indicatorleft).performClick();
        // The sheet's first setting.
        special.onCollect();
        assertEquals(special.getString(R.string.collectsuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(collected(special));
        // Called again on a collected topic, onCollect removes it, so each call toggles the
        // collected state.
        special.findViewById(R.id.iv_indicatorleft).performClick();
        special.onCollect();
        assertEquals(special.getString(R.string.uncollectsuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(collected(special));
    }

    @Test
    public void aFailedTopicLoadsAgainOnATap() {
        // Offline from the start, so the first load fails and the loading view stays visible but
        // no longer loading.
        server.setOffline(true);
        SpecialItemActivity special = (SpecialItemActivity) open(0, item("1001", 10, "城市更新进行时"));
        View loading = special.findViewById(R.id.loading_view);
        waitFor("the failure", () -> loading.getVisibility() == View.VISIBLE && !((com.drabetro.cloud.views.LoadingView) loading).isLoading());
        server.setOffline(false);
        // Tapping the failed loading view loads again, and once the topic arrives the view is
        // hidden.
        loading.performClick();
        ListView list = special.findViewById(R.id.special_list);
        waitFor("the topic", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
