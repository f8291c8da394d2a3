/*
 * Stand-in for the Baidu location SDK (a device): hands on to Android's LocationManager. A fix's address
 * is that of the nearest place with a point in the suggestion stand-in's places.txt.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

public class LocationClient {
    private final Context context;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Coordinates are passed on as Android reports them, and the option's coordinate type
            // is ignored here, whereas the Baidu SDK converts fixes to the requested type, such as
            // bd09ll.
            listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), option.isNeedAddress ? addressOf(location) : null));
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Asks for GPS fixes at the option's scan span; again, it keeps the one request. */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, gpsListener, Looper.getMainLooper());
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
    }

    private String addressOf(Location location) {
        String address = null;
        float nearest = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (SuggestionResult.SuggestionInfo place : SuggestionSearch.PLACES) {
            if (place.pt != null) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        place.pt.latitude, place.pt.longitude, distance);
                if (distance[0] < nearest) {
                    nearest = distance[0];
                    address = place.city + place.district + place.key;
                }
            }
        }
        return address;
    }
}
