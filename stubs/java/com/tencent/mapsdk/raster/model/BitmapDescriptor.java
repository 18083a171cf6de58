// Stand-in for the Tencent map SDK's marker icon (the real SDK can't be had here).
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}
