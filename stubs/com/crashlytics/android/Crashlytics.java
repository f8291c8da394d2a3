/* Stand-in for the Crashlytics kit of Fabric (crash reporting service): it sends nothing. */
package com.crashlytics.android;

public class Crashlytics {
}
