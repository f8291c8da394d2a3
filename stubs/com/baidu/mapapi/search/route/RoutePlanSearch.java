/* Stand-in for Baidu's route server: a walking route is one straight line from start to end. */
package com.baidu.mapapi.search.route;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
    /** Metres a second. */
    private static final float WALKING_SPEED = 1.2f;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult result = new WalkingRouteResult();
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        if (from != null && to != null) {
            float[] metres = new float[1];
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, metres);
            result.getRouteLines().add(new WalkingRouteLine(from, to, Math.round(metres[0]), Math.round(metres[0] / WALKING_SPEED)));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        // The listener runs on the caller's thread before walkingSearch returns, where the SDK
        // answers later, after asking its route server.
        listener.onGetWalkingRouteResult(result);
    }

    public void destroy() {
        listener = null;
    }
}
