/*
 * Shows one destination on a Tencent map and offers to hand navigation to one of two external map
 * apps. The destination arrives in the launching intent as an address and a latitude/longitude
 * pair. initData stores these values in fields, and afterViewInit uses them to center the map and
 * place a titled marker. The nav button opens a two-option dialog whose choice runs
 * navigateByBaidu or navigateByGaode. Each of these checks through isAppInstalled that the target
 * package exists, then builds a URI for that app and starts it, or shows a toast when the package
 * is absent. The lifecycle overrides forward each event to the MapView.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseMapActivity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.net.URISyntaxException;

/**
 * 导航
 */

public class NavMapActivity extends BaseMapActivity {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView navButton;
    private MapView mapView;
    /**
     * Destination label, used as the marker title and as the destination name in both navigation
     * URIs; null when the extra is absent.
     */
    private String address;
    private Marker marker;
    /**
     * Destination in decimal degrees, kept as given so both the marker and the second navigation
     * URI use the same value.
     */
    private double latitude;
    private double longitude;
    private TextView titleText;
    private MapController mapController;

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the navigation button opens the app chooser, and the title bar's
        // back icon closes the screen.
        switch (v.getId()) {
            case R.id.navmap_nav:
                showNavDialog();
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_navmap;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        address = getIntent().getStringExtra("address");
        // Missing coordinate extras default to 0, so without them the marker lands at latitude 0,
        // longitude 0.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
    }


    @Override
    protected void onResume() {
        // Each lifecycle callback is passed to the MapView so the map resumes, pauses, stops and
        // is released together with the activity.
        mapView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.location);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        mapView = (MapView) findView(R.id.navmap_mapview);
        navButton = (TextView) findView(R.id.navmap_nav);
        navButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Zoom is set before centering, so the first frame already shows the destination at street
        // level.
        mapView.getController().setZoom(15);
        mapController = mapView.getController();
        // GeoPoint takes integer microdegrees, so degrees are scaled by one million and truncated;
        // latitude 23.123456 becomes 23123456.
        GeoPoint gp = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        mapController.setCenter(gp);
        mapView.invalidate();
        mapController.animateTo(gp);

        marker = mapView.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(address)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));

        // Opening the info window at once shows the address title without the user having to tap
        // the marker.
        marker.showInfoWindow();

    }

    private void showNavDialog() {
        // The option order fixes the dispatch below: the first string maps to position 0 and the
        // second to position 1.
        DialogUtils.getInstance(this).showAlertDialogOption(
                getString(R.string.open_nav_baidu),
                getString(R.string.open_nav_gaode), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                navigateByBaidu();
                                break;
                            case 1:
                                navigateByGaode();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    private void navigateByBaidu() {
        if (isAppInstalled("com.baidu.BaiduMap")) {
            // Only this route needs the device's current location, because its URI names the
            // origin by text; without a fix the request stops with a toast.
            TencentLocation location = LocationUtils.getInstance().getLocation();
            if (location == null) {
                showToast(R.string.location_fail);
                return;
            }
            // The origin name is the location's address parts joined with no separator. The
            // intent: form carries the scheme and the target package in its fragment, which
            // Intent.getIntent parses.
            String baiduUri = "intent://map/direction?origin=name:" + location.getNation() + location.getProvince() + location.getCity() + location.getDistrict() + location.getTown() + location.getVillage() + location.getStreet() + location.getStreetNo() + "&destination=name:" + address + "&mode=driving&src=" +
                    getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

            Logger.i(baiduUri);
            try {
                Intent baiduIntent = Intent.getIntent(baiduUri);
                startActivity(baiduIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.no_baidu_app);
        }
    }

    private void navigateByGaode() {
        // This route takes the destination from the stored coordinates and uses the address only
        // as the point name, so no current location is needed.
        String gaodeUri = "androidamap://navi?sourceApplication=" + getString(R.string.app_name) + "&poiname=" + address + "&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2";
        Logger.i(gaodeUri);
        if (isAppInstalled("com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gaodeUri));
            // Pinning the intent to the package keeps other apps that handle the same scheme from
            // receiving it.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            showToast(R.string.no_gaode_app);
        }
    }

    /**
     * Installation is checked by asking the package manager for the package's info.
     */
    private boolean isAppInstalled(String url) {
        try {
            // The parameter holds a package name. A NameNotFoundException for an absent package is
            // turned into false, and flags 0 request no extra package details.
            getPackageManager().getPackageInfo(url, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
