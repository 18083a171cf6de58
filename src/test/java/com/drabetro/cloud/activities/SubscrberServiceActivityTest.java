/*
 * Tests SubscrberServiceActivity, where the services of personal channel 30 are arranged. Rows are
 * seeded into the "personalservice" table with flag 2 for the chosen grid or 3 for the pool, and
 * the activity is launched with the extras its caller passes. Picks and deletes are then made in
 * the two grids. Saving must post "update_personal_service" on the default EventBus, finish the
 * screen and rewrite each row's flag, which stored reads back from the database.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.ServiceItemEntity;
import com.drabetro.fszx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SubscrberServiceActivityTest {

    /** Hears that the personal channel's services changed. */
    public static class Listener {
        /**
         * Events are kept in the order they arrive, so the test can poll for the save notice.
         */
        public final List<String> events = new ArrayList<String>();

        /**
         * Registered by method name "onUpdate" with a String parameter, so renaming it or changing
         * its signature would stop the event from being delivered.
         */
        public void onUpdate(String event) {
            events.add(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called only for its side effect of setting up the stub server; the returned server is
        // not needed here.
        server();
    }

    /** A service row of the personal channel 30 as the channel stores it (flag 2 shown, 3 in the pool). */
    private void store(String name, int flag, int recommend) {
        // Each call saves a new row under menuid 30; recommend 1 marks a service the chosen grid
        // shows without a delete mark.
        ServiceItemEntity item = new ServiceItemEntity();
        item.setName(name);
        item.setIco("http://m.api.portal.example/images/" + name + ".png");
        item.setFlag(flag);
        item.setRecommend(recommend);
        item.setMenuid(30);
        DatabaseManager.getInstance(app).save(new DatabaseProvider<ServiceItemEntity>(app), item);
    }

    /**
     * Reads the names stored with the given flag for menuid 30, treats a null result as empty and
     * sorts them so the comparison ignores storage order.
     */
    private List<String> stored(int flag) {
        List<ServiceItemEntity> rows = DatabaseManager.getInstance(app).queryList(new DatabaseProvider<ServiceItemEntity>(app),
                ServiceItemEntity.class, "personalservice", " where menuid=? and flag =?", new String[]{"30", flag + ""});
        List<String> names = new ArrayList<String>();
        for (ServiceItemEntity row : rows == null ? new ArrayList<ServiceItemEntity>() : rows) {
            names.add(row.getName());
        }
        Collections.sort(names);
        return names;
    }

    private static List<String> sorted(String... names) {
        List<String> list = new ArrayList<String>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    /**
     * Keeps the adapter's order, unlike stored, because the tests check where a picked or deleted
     * service lands.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ServiceItemEntity) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void pickRemoveAndSaveMyServices() {
        store("积分商城", 2, 1);
        store("公交查询", 2, 0);
        store("违章查询", 2, 0);
        store("快递查询", 3, 0);
        store("水电缴费", 3, 0);
        Listener listener = new Listener();
        // The default EventBus outlives the test, so the listener is unregistered at the end.
        EventBus.getDefault().register(listener, "onUpdate", String.class);
        // The extras the more-services screen passes: at most size - 1 chosen of totallist.
        Intent intent = new Intent(app, SubscrberServiceActivity.class)
                .putExtra("size", 4).putExtra("remomodsize", 0).putExtra("strCatID", "30")
                .putExtra("pagesize", 8).putExtra("totallist", 5);
        // Three flag-2 rows fill the chosen grid and two flag-3 rows fill the pool; both load
        // asynchronously, hence the wait for counts 3 and 2.
        SubscrberServiceActivity screen = Robolectric.buildActivity(SubscrberServiceActivity.class, intent).setup().get();
        GridView chosen = screen.findViewById(R.id.indi_seclect);
        GridView pool = screen.findViewById(R.id.gv_add);
        waitFor("the stored services", () -> chosen.getAdapter().getCount() == 3 && pool.getAdapter().getCount() == 2);

        // The chosen row is full, so a pick takes the place of its last service.
        pool.performItemClick(null, 0, 0);
        // Pool item 0 is 快递查询; it replaces the last chosen service 違章查询's slot, so 违章查询 is
        // appended to the pool, which becomes [水电缴费, 违章查询].
        assertEquals("[积分商城, 公交查询, 快递查询]", names(chosen).toString());
        assertEquals("[水电缴费, 违章查询]", names(pool).toString());

        // A recommended service has no delete mark; deleting another puts it back in the pool.
        assertEquals(View.GONE, chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.deleteindicators).getVisibility());
        // Row 1 is 公交查询; deleting it removes it from the chosen grid and appends it to the end of
        // the pool.
        chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.deleteindicators).performClick();
        assertEquals("[积分商城, 快递查询]", names(chosen).toString());
        assertEquals("[水电缴费, 违章查询, 公交查询]", names(pool).toString());

        // The left title image saves the arrangement; the event, finishing and stored flags below
        // all follow from this one click.
        screen.findViewById(R.id.iv_indicatorleft).performClick();
        waitFor("the saved services", () -> listener.events.contains("update_personal_service"));
        assertTrue(screen.isFinishing());
        // Each service is stored once, with its new place.
        assertEquals(sorted("积分商城", "快递查询"), stored(2));
        // Flag 3 now holds the three pool services and flag 2 the two chosen ones, with no name
        // stored under both flags.
        assertEquals(sorted("水电缴费", "违章查询", "公交查询"), stored(3));
        EventBus.getDefault().unregister(listener);
    }
}
