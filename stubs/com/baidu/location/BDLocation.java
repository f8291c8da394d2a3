/* Stand-in for the Baidu location SDK (a device): hands on to Android's LocationManager. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The accuracy, in metres. */
    public float getRadius() {
        return radius;
    }

    /** null where no address is known or none was asked for. */
    public String getAddrStr() {
        return addrStr;
    }
}
