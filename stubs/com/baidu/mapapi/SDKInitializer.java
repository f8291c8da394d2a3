/* Stand-in for the Baidu map SDK (a renderer): plain state that tests can read. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }
}
