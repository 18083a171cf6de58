// Stand-in for the Tencent map SDK's map controller (the real SDK can't be had here).
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;

/** Keeps the centre of the stand-in map (which has no zoom levels). */
public class MapController {

    private GeoPoint center;

    public void setZoom(int zoom) {
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void animateTo(GeoPoint point) {
        // This jumps at once here; the Tencent SDK pans the map smoothly.
        this.center = point;
    }

    public GeoPoint getMapCenter() {
        return center;
    }
}
