// Stand-in for the Tencent map SDK's marker (the real SDK can't be had here).
package com.tencent.mapsdk.raster.model;

import android.view.View;
import android.widget.TextView;

/** A marker on the stand-in map; its info window is a label showing the title. */
public class Marker {

    private final String title;
    private final TextView infoWindow;

    public Marker(MarkerOptions options, TextView infoWindow) {
        this.title = options.title;
        this.infoWindow = infoWindow;
        infoWindow.setText(title);
        infoWindow.setVisibility(View.GONE);
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindow.setVisibility(View.VISIBLE);
    }
}
