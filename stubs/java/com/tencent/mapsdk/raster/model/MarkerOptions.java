// Stand-in for the Tencent map SDK's marker description (the real SDK can't be had here).
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {

    String title;

    public MarkerOptions position(LatLng position) {
        // The position is dropped in this stub; the Tencent SDK places the marker at it.
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
