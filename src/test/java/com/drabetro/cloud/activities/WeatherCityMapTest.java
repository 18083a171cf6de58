/*
 * Tests the weather popup, the weather screen, city and local area pickers and the navigation map
 * against the stub server. The popup resolves its city from a saved citycode, else the location
 * held by LocationUtils, else Beijing, then loads the weather and the kit menus taken from the
 * start data in AppData. Results between screens are handed over by hand with startNext and
 * receiveResult, because the hosts are bare activities. Each test clears the singleton location
 * first, since it would otherwise carry over between tests.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.TestSupport.server;
import static com.drabetro.cloud.TestSupport.startNext;
import static com.drabetro.cloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.activities.listview.SectionItem;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.views.WeatherPopup;
import com.drabetro.fszx.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityMapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp; tests read its "start" data and the last request sent to each endpoint.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = server();
        // LocationUtils is a singleton, so its cached location is cleared by reflection; otherwise
        // a location set by one test would change the city another test sees.
        ReflectionHelpers.setField(LocationUtils.getInstance(), "location", null);
    }

    /**
     * Reads a TextView's text by id under the given root; throws if the id is missing or not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Toasts are shown asynchronously, so this polls until the latest toast has exactly the given
     * text.
     */
    private static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The weather popup shown from a home screen's title bar, once it has its answer. */
    private View showPopup(Activity host, WeatherPopup popup, String city) {
        // The popup is anchored to the host's decor view; the shadow application then yields it as
        // the latest popup window.
        popup.show(host.getWindow().getDecorView());
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // Waits for both the city name and the weather view, since the name can be set before the
        // weather answer arrives.
        waitFor("the weather of " + city, () -> city.equals(text(content, R.id.pop_weather_location))
                && content.findViewById(R.id.pop_view_weather).getVisibility() == View.VISIBLE);
        return content;
    }

    @Test
    public void weatherPopupOpensTheWeatherAndTheCityChooser() {
        // The start data is parsed from the stub's JSON and stored in AppData so the popup's kit
        // grid has menus to show.
        StartEntity start = FastJsonTools.createJsonBean(server.data("start").toJSONString(), StartEntity.class);
        AppData.getInstance().setSplashStartEntity(start.getStart(), app);
        // With a saved citycode the popup asks for that city's weather rather than using a
        // location.
        XmlUtils.getInstance(app).saveKey("citycode", "CHSH000000");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherPopup popup = new WeatherPopup(host);
        View content = showPopup(host, popup, "上海");
        assertEquals("28", text(content, R.id.pop_weather_size));
        assertEquals("PM2.5  42", text(content, R.id.pop_weather_pm));
        // The kit menus of the start configuration; 服务 opens the services page.
        GridView kit = content.findViewById(R.id.pop_weather_gridview);
        // Five kit menus come from the start configuration; the item clicked here is at position
        // 2.
        assertEquals(5, kit.getAdapter().getCount());
        kit.performItemClick(null, 2, 2);
        Activity services = startNext(host);
        assertTrue(((NewServiceActivity) services).getSupportFragmentManager()
                .findFragmentById(R.id.newservicecontent) instanceof ServiceFragment);
        waitFor("the services", () -> ((ListView) services.findViewById(R.id.service_listview)).getAdapter() != null);

        content.findViewById(R.id.pop_view_weather).performClick();
        // The weather screen is started for a result with request code 600, so its later result
        // returns to the host.
        assertEquals(600, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        Activity weather = startNext(host);
        assertEquals("上海", text(weather.getWindow().getDecorView(), R.id.tx_indicatorcentra));
        assertEquals(3, ((ListView) weather.findViewById(R.id.weather_listview)).getAdapter().getCount());

        weather.findViewById(R.id.weather_change_city).performClick();
        // The chooser's intent is kept so its result can be delivered back to the weather screen
        // by hand.
        Intent choose = shadowOf(weather).peekNextStartedActivityForResult().intent;
        Activity chooser = startNext(weather);
        ExpandableListView cities = chooser.findViewById(R.id.changecity_listview);
        waitFor("the cities", () -> cities.getVisibility() == View.VISIBLE);
        // B C G H S W, each expanded.
        assertEquals(6, cities.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 0 is the first city of the first letter group; the flat position is
        // needed because item clicks count the group rows too.
        int beijing = cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        cities.performItemClick(null, beijing, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent picked = shadowOf(chooser).getResultIntent();

        // The weather screen hands the city back to its opener, whose popup then shows it.
        shadowOf(weather).receiveResult(choose, Activity.RESULT_OK, picked);
        assertTrue(weather.isFinishing());
        // The weather screen passes the chosen city on under the "City" extra as its own result.
        CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) shadowOf(weather).getResultIntent().getSerializableExtra("City");
        // The bare Activity host does nothing with results, so the test hands the city to the
        // popup itself.
        popup.selectCity(city);
        waitFor("the weather of 北京", () -> "26".equals(text(content, R.id.pop_weather_size)));
        assertEquals("北京", text(content, R.id.pop_weather_location));
        // Choosing a city saves its code, so later popups start from that city.
        assertEquals("CHBJ000000", XmlUtils.getInstance(app).getKeyStringValue("citycode", ""));
    }

    @Test
    public void withoutACityTheWeatherIsTheLocationsOrBeijings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No citycode and no location, so the popup falls back to Beijing.
        showPopup(host, new WeatherPopup(host), "北京");

        // With a location the weather request carries it as "latitude:longitude", here 23.13 and
        // 113.26 giving "23.13:113.26".
        ReflectionHelpers.setField(LocationUtils.getInstance(), "location", at(23.13, 113.26));
        showPopup(host, new WeatherPopup(host), "广州");
        assertEquals("23.13:113.26", server.lastRequest("weather").get("coordinate"));

        // A city the server has no weather of.
        XmlUtils.getInstance(app).saveKey("citycode", "CHXX000000");
        new WeatherPopup(host).show(host.getWindow().getDecorView());
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup shows the load_fail text and keeps the weather view hidden when the server has
        // no weather for the code.
        waitFor("the failure", () -> app.getString(R.string.load_fail).equals(text(content, R.id.add_load_text)));
        assertTrue(content.findViewById(R.id.pop_view_weather).getVisibility() != View.VISIBLE);
    }

    /**
     * Builds a TencentLocation proxy whose only backed methods are these two getters, which is all
     * the weather request reads in this test.
     */
    private static TencentLocation at(final double latitude, final double longitude) {
        return ReflectionHelpers.createDelegatingProxy(TencentLocation.class, new Object() {
            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        });
    }

    @Test
    public void localAreasComeFromTheLocationThenFromTheCache() {
        // The extras of the local channel: its menu and the location ("longitue" as it spells it).
        Intent located = new Intent(app, ChangeLocalCityActivity.class).putExtra("longitue", "113.2644")
                .putExtra("latitude", "23.1291").putExtra("strCatID", "40");
        Activity picker = Robolectric.buildActivity(ChangeLocalCityActivity.class, located).setup().get();
        ListView areas = picker.findViewById(R.id.country_lvcountry);
        // Seven areas come from the location; the current area name is shown in tv_city.
        waitFor("the areas", () -> areas.getAdapter().getCount() == 7);
        assertEquals("越秀区", text(picker.getWindow().getDecorView(), R.id.tv_city));

        ((TextView) picker.findViewById(R.id.filter_edit)).setText("tian");
        assertEquals(1, areas.getAdapter().getCount());
        assertEquals("天河区", ((SectionItem) areas.getAdapter().getItem(0)).getName());
        areas.performItemClick(null, 0, 0);
        // A pick finishes with result code 100, the name in the "name" extra and the same name
        // saved under "name".
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("天河区", shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals("天河区", XmlUtils.getInstance(app).getKeyStringValue("name", ""));

        // The areas are written to "citylist" under menuid 40 in the background; the second picker
        // must only start once all seven are stored.
        waitFor("the cached areas", () -> {
            List<SectionItem> rows = DatabaseManager.getInstance(app).queryList(new DatabaseProvider<SectionItem>(app),
                    SectionItem.class, "citylist", " where menuid=?", new String[]{"40"});
            return rows != null && rows.size() == 7;
        });
        Intent unlocated = new Intent(app, ChangeLocalCityActivity.class).putExtra("strCatID", "40");
        Activity cached = Robolectric.buildActivity(ChangeLocalCityActivity.class, unlocated).setup().get();
        // Without the location extras the picker shows this toast and falls back to the cached
        // areas.
        toast("无法定位");
        ListView cachedAreas = cached.findViewById(R.id.country_lvcountry);
        waitFor("the cached areas", () -> cachedAreas.getAdapter().getCount() == 7);
    }

    @Test
    public void mapMarksThePlaceAndOffersNavigation() {
        // The extras of the JS bridge's showMap.
        Intent intent = new Intent(app, NavMapActivity.class).putExtra("latitude", 23.1064)
                .putExtra("longitude", 113.3245).putExtra("address", "广州塔");
        Activity map = Robolectric.buildActivity(NavMapActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.navmap_mapview);
        assertEquals(1, mapView.getMarkers().size());
        assertEquals("广州塔", mapView.getMarkers().get(0).getTitle());
        assertEquals(View.VISIBLE, mapView.getChildAt(0).getVisibility());
        GeoPoint center = mapView.getController().getMapCenter();
        // Map coordinates are in millionths of a degree: 23.1064 × 1,000,000 gives 23106400 and
        // 113.3245 gives 113324500.
        assertEquals(23106400, center.getLatitudeE6());
        assertEquals(113324500, center.getLongitudeE6());

        map.findViewById(R.id.navmap_nav).performClick();
        // Item 1 of the navigation dialog is the choice checked against no_gaode_app and item 0
        // the one checked against no_baidu_app; with neither package installed each only toasts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        toast(map.getString(R.string.no_gaode_app));
        map.findViewById(R.id.navmap_nav).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        toast(map.getString(R.string.no_baidu_app));

        // An installed navigation app is found through the package manager and opened.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Registering the package with the shadow package manager makes it count as installed, so
        // choice 1 now starts it with a navi URI.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        map.findViewById(R.id.navmap_nav).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertTrue(navigation.getDataString().startsWith("androidamap://navi?"));
    }
}
