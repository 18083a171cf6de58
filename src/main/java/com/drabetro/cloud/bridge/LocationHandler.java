/*
 * Answers the page's location questions from the shared LocationUtils cache and opens
 * NavMapActivity at a given point. getLocation only reads the cache. When the cache is empty it
 * starts a lookup and fails this call, so the page has to ask again later to get a position.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.NavMapActivity;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

/**
 * locationGetInfo: the device's last known location; locationMap: a place shown on the app's map.
 */
public class LocationHandler {

    private Activity activity;

    public LocationHandler(Activity activity) {
        this.activity = activity;
    }

    /** Answers the known location, or state false when there is none yet (and looks it up). */
    public void getLocation() {
        // Reads the cached fix without waiting, so the reply goes out within this same call.
        TencentLocation location = LocationUtils.getInstance().getLocation();
        if (location == null) {
            LocationUtils.getInstance().location(activity);
            JsResult.fail("locationGetInfo", "暂无定位信息");
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("state", true);
        data.put("latitude", location.getLatitude());
        data.put("longitude", location.getLongitude());
        data.put("province", location.getProvince());
        data.put("city", location.getCity());
        data.put("district", location.getDistrict());
        JsResult.send("locationGetInfo", data);
    }

    /** Opens the app's map screen at the place. */
    public void showMap(double lat, double lon, String addr) {
        // Latitude and longitude travel as double extras and the address as a string. The page
        // gets no answer for this command.
        activity.startActivity(new Intent(activity, NavMapActivity.class).putExtra("latitude", lat)
                .putExtra("longitude", lon).putExtra("address", addr));
    }
}
