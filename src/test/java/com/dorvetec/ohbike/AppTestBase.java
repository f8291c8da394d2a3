/*
 * Sets up the state that every app test starts from, before each test. It starts a local
 * OhbikeServer on a free port, grants the installed app its requested permissions, sets a device
 * id, runs the splash and points the app's static addresses at the server. Subclasses call
 * openMain to build the main screen from the intent the splash started. They then drive and read
 * it with locate, waitFor, lastJs and dialogMessage. answerEverythingWith replaces the server with
 * one that gives a fixed answer, and stopServers shuts down whichever servers are running after
 * each test.
 */
package com.dorvetec.ohbike;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorvetec.ohbike.activity.SplashActivity;
import com.dorvetec.ohbike.data.NetworkAdressEnv;
import com.dorvetec.ohbike.httppro.HttpManager;
import com.dorvetec.ohbike.ohbikewebview.DorvetecXWalkView;
import com.dorvetec.ohbike.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.OhbikeServer;

/** The host's part, shared: the app installed and started through its splash, its server replaced. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The id given to the simulated telephony service, the same one the example uses.
     */
    protected static final String DEVICE_ID = "860000000000001";
    protected OhbikeServer server;
    protected Application app;
    protected SplashActivity splash;
    protected ActivityController<WXEntryActivity> controller;
    protected WXEntryActivity main;
    protected BaiduMap map;
    protected DorvetecXWalkView page;
    /**
     * Set only by answerEverythingWith and null until then, so stopServers checks it before
     * stopping.
     */
    private HttpServer fixedServer;

    @Before
    public void startApp() throws Exception {
        server = OhbikeServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The address ends in "/" because pointAppAt appends paths without a leading slash.
        pointAppAt(server.address() + "/");
    }

    @After
    public void stopServers() {
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    protected static void pointAppAt(String address) {
        NetworkAdressEnv.HTTP_IP_ADDRESS = address + "v1/";
        NetworkAdressEnv.UPLOAD_IMAGE_ADDRESS = address + "upload";
        HttpManager.WECHAT_API_ADDRESS = address + "sns/";
    }

    /** Points the app at a server that answers every request with this body. */
    protected void answerEverythingWith(String body) throws IOException {
        // Stops the running servers first, so no later request reaches the old server.
        stopServers();
        // Port 0 picks a free port, read back through getAddress when the app is pointed at it.
        fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedServer.createContext("/", exchange -> {
            // The length is the UTF-8 byte count, not the character count, so a body with
            // non-ASCII text is sized correctly.
            exchange.sendResponseHeaders(200, body.getBytes(UTF_8).length);
            exchange.getResponseBody().write(body.getBytes(UTF_8));
            exchange.close();
        });
        fixedServer.start();
        pointAppAt("http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/");
    }

    /** Opens the main screen that the splash started. */
    protected void openMain() {
        // Takes the splash's start-for-result record off first, so the intent read next is the one
        // that opens the main screen.
        shadowOf(splash).getNextStartedActivityForResult();
        // The controller is kept so tests can drive the main screen's lifecycle (pause, resume,
        // stop, destroy).
        controller = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        // Depends on the layout order: child 0 is the MapView, child 1 the style RadioGroup, child
        // 2 the page; reordering the layout breaks these casts.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        map = ((MapView) screen.getChildAt(0)).getMap();
        page = (DorvetecXWalkView) screen.getChildAt(2);
    }

    protected String lastJs() {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    protected void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling lets any work the location listeners post to the main thread finish before locate
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread take the server's answers until done, for up to the given time. */
    protected static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        // Checks done before each wait and stops as soon as it holds; each round sleeps 10 ms and
        // then idles the main looper so HttpManager's posted answers run. With 5000 ms that is up
        // to about 500 rounds.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the time ran out without done holding, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(5000, done);
    }

    protected static String dialogMessage() {
        // Reads the most recent AlertDialog, such as one shown through
        // HttpErrorHandleInfo.ShowAlertDialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static String base64(String text) {
        // NO_WRAP keeps the encoding on one line, with no inserted newlines, as the page's base64
        // arguments are given here.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
