/* Stand-in for the overlay helpers of the Baidu map SDK: plain markers on the map stand-in. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // Only start and end markers are made, and the icon may stay null; the SDK's overlay also
        // draws the route's polyline and step nodes.
        List<OverlayOptions> options = new ArrayList<>();
        if (routeLine != null) {
            options.add(new MarkerOptions().position(routeLine.starting).icon(getStartMarker()));
            options.add(new MarkerOptions().position(routeLine.terminal).icon(getTerminalMarker()));
        }
        return options;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
