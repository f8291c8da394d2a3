/* Stand-in for the Baidu map SDK (a renderer): plain state that tests can read. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public final List<Marker> overlays = new ArrayList<>();
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    /** The centre and zoom of the last animateMapStatus. */
    public MapStatusUpdate mapStatus;
    /** As in the SDK, each listener set is kept beside the ones set before. */
    public final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(this, (MarkerOptions) options);
        overlays.add(marker);
        return marker;
    }

    public void clear() {
        overlays.clear();
    }
}
