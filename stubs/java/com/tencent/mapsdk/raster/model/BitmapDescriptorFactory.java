// Stand-in for the Tencent map SDK's marker icons (the real SDK can't be had here).
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
