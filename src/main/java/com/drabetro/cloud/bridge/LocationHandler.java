package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

/**
 * locationGetInfo: the device's last known location; locationMap: a place shown on a map.
 */
public class LocationHandler {

    private Activity activity;

    public LocationHandler(Activity activity) {
        this.activity = activity;
    }

    /** Answers the known location, or state false when there is none yet (and looks it up). */
    public void getLocation() {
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

    /** Opens a map app at the place. */
    public void showMap(double lat, double lon, String addr) {
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(addr == null ? "" : addr) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            JsResult.fail("locationMap", "没有可用的地图");
        }
    }
}
