/* Stand-in for the Baidu search SDK: answers at once, from the request alone. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
    public WalkingRouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
        super(starting, terminal, distance, duration);
    }
}
