/* Stand-in for the Baidu search SDK: answers at once, from the request alone. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    public final LatLng starting;
    public final LatLng terminal;
    /** In metres and seconds. */
    public final int distance;
    public final int duration;

    public RouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }
}
