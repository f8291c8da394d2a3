/* Stand-in for the overlay helpers of the Baidu map SDK: plain markers on the map stand-in. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        for (OverlayOptions options : getOverlayOptions()) {
            markers.add(baiduMap.addOverlay(options));
        }
    }

    public final void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Centres the map on the overlay's markers, zoomed out as far as their span needs. */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            north = Math.max(north, p.latitude);
            south = Math.min(south, p.latitude);
            east = Math.max(east, p.longitude);
            west = Math.min(west, p.longitude);
        }
        double span = Math.max(Math.max(north - south, east - west), 0.0001);
        float zoom = (float) Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2)));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng((north + south) / 2, (east + west) / 2), zoom));
    }

    /** A tap on one of this overlay's markers is handled here. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return markers.contains(marker);
    }
}
