/* Stand-in for the Baidu search SDK: answers at once, from the request alone. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
