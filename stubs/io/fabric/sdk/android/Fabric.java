/* Stand-in for Fabric (crash reporting service): keeps its kits and sends nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Object[] kits;

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
