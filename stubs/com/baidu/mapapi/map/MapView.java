/* Stand-in for the Baidu map SDK (a renderer): plain state that tests can read. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public static boolean customMapEnabled;
    public static String customMapStylePath;
    private final BaiduMap map = new BaiduMap();
    /** The last lifecycle call: "pause", "resume" or "destroy". */
    public String lifecycle;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public static void setMapCustomEnable(boolean enabled) {
        customMapEnabled = enabled;
    }

    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
        lifecycle = "pause";
    }

    public void onResume() {
        lifecycle = "resume";
    }

    public void onDestroy() {
        lifecycle = "destroy";
    }
}
