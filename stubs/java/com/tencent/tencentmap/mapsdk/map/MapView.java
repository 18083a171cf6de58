// Stand-in for the Tencent map SDK's map view (the real SDK can't be had here).
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** A plain view holding markers: no map tiles, each marker's info window is a centred label. */
public class MapView extends FrameLayout {

    private final MapController controller = new MapController();
    private final List<Marker> markers = new ArrayList<Marker>();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#e8e4d8"));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#e8e4d8"));
    }

    public MapController getController() {
        return controller;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(getContext());
        label.setBackgroundColor(Color.WHITE);
        label.setPadding(12, 8, 12, 8);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Marker marker = new Marker(options, label);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * The lifecycle calls do nothing in this stub, whereas the Tencent SDK's map view pauses and
     * resumes its drawing with them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        markers.clear();
        removeAllViews();
    }
}
