// Stand-in for the Tencent map SDK's coordinate (the real SDK can't be had here).
package com.tencent.mapsdk.raster.model;

public class LatLng {

    private final double latitude;
    private final double longitude;

    /**
     * This stub has no getters, unlike the Tencent SDK's LatLng, which has getLatitude and
     * getLongitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
