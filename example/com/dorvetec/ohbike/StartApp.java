/*
 * Starts the app in Robolectric as its host would, against the server replacement of stubs/server,
 * and prints what the screen then shows. An example, not a test; see the README for its command.
 */
package com.dorvetec.ohbike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dorvetec.ohbike.activity.SplashActivity;
import com.dorvetec.ohbike.data.NetworkAdressEnv;
import com.dorvetec.ohbike.httppro.HttpManager;
import com.dorvetec.ohbike.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.OhbikeServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; server.address() then gives the base that the
        // app's static addresses are built from below.
        OhbikeServer server = OhbikeServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // The host: the install grants what the manifest asks for, and the device has an id.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");

        // setup() runs the splash through its start-up lifecycle; the intent it starts for the
        // main screen is taken from its shadow when the main screen is built.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash toast: " + ShadowToast.getTextOfLatestToast());
        // The addresses are set only after the splash has run and before the main screen is built,
        // so the main screen's requests go to the local server instead of the default addresses.
        NetworkAdressEnv.HTTP_IP_ADDRESS = server.address() + "/v1/";
        NetworkAdressEnv.UPLOAD_IMAGE_ADDRESS = server.address() + "/upload";
        HttpManager.WECHAT_API_ADDRESS = server.address() + "/sns/";
        WXEntryActivity main = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        // A GPS reading with 20 m accuracy, stamped with the current time; simulateLocation hands
        // it to the listeners registered with the LocationManager.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2323);
        fix.setLongitude(121.4692);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        // The content view's first child is the screen layout: its child 0 is the MapView and its
        // child 2 is the WebView read further down.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        BaiduMap map = ((MapView) screen.getChildAt(0)).getMap();
        // Polls at most 300 times, 10 ms apart (about 3 s), idling the main looper each time so
        // answers that HttpManager posts from its threads are delivered; the loop stops as soon as
        // the map has an overlay, and with none it ends anyway and prints an empty marker list.
        for (int i = 0; i < 300 && map.overlays.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowWebView page = shadowOf((android.webkit.WebView) screen.getChildAt(2));
        System.out.println("Page loaded: " + page.getLastLoadedUrl() + " with indexPlugin " + page.getJavascriptInterface("indexPlugin"));
        System.out.println("Last JS call: " + page.getLastEvaluatedJavascript());
        System.out.println("Map centre: " + map.mapStatus.target.latitude + "," + map.mapStatus.target.longitude + " zoom " + map.mapStatus.zoom);
        for (Marker marker : map.overlays) {
            System.out.println("Bike marker at " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // Stopped last, after all output, so no request still in flight loses its server.
        server.stop();
    }
}
