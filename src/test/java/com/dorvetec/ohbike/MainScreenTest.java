/*
 * Tests the main screen that openMain builds: its map and page set-up, the map-style radio group
 * and the lifecycle, and the methods the page calls on the activity. Those methods cover page
 * switches, user data and touch regions. It also covers the back key and the JavaScript calls of
 * MainSceneWebviewDelegate. Each test calls the activity's page methods directly and checks the
 * page's last evaluated JavaScript, the map stubs or static state.
 */
package com.dorvetec.ohbike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.MapView;
import com.dorvetec.ohbike.activity.SplashActivity;
import com.dorvetec.ohbike.data.subdata.GameData;
import com.dorvetec.ohbike.ohbikewebview.webviewDelegate.MainSceneWebviewDelegate;
import com.dorvetec.ohbike.staticinfo.NowShowPage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    @Before
    public void open() {
        openMain();
    }

    @Test
    public void mainScreenShowsTheMapAndLoadsThePageWithItsPlugin() {
        File style = new File(main.getFilesDir(), "custom_config.txt");
        assertTrue(style.exists());
        // The style file written to the app's files directory is the one handed to MapView as its
        // custom style.
        assertEquals(style.getAbsolutePath(), MapView.customMapStylePath);
        assertTrue(map.myLocationEnabled);
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
        assertSame(main, shadowOf(page).getJavascriptInterface("indexPlugin"));
    }

    @Test
    public void radioGroupSwitchesTheMapStyleAndTheMapAndLocationFollowTheLifecycle() {
        ViewGroup screen = (ViewGroup) page.getParent();
        RadioGroup styles = (RadioGroup) screen.getChildAt(1);
        assertTrue(MapView.customMapEnabled);
        // The second button turns the custom style off and the first turns it on again.
        styles.getChildAt(1).performClick();
        assertFalse(MapView.customMapEnabled);
        styles.getChildAt(0).performClick();
        assertTrue(MapView.customMapEnabled);

        MapView mapView = (MapView) screen.getChildAt(0);
        // While paused, a location reading leaves myLocationData unset; after resume the same
        // reading sets it, so location updates follow the activity's lifecycle.
        controller.pause();
        assertEquals("pause", mapView.lifecycle);
        locate(31.2323, 121.4692);
        assertNull(map.myLocationData);
        controller.resume();
        assertEquals("resume", mapView.lifecycle);
        locate(31.2323, 121.4692);
        assertNotNull(map.myLocationData);
        controller.pause().stop().destroy();
        assertEquals("destroy", mapView.lifecycle);
        // After destroy the custom style is off again.
        assertFalse(MapView.customMapEnabled);
    }

    @Test
    public void pageSwitchesSetThePageAndTheSearchPageGetsMyAddress() {
        // A location is set first, because the search page is then sent the address found for
        // these coordinates.
        locate(31.2323, 121.4692);
        main.redicttoprofilepage();
        assertEquals(NowShowPage.PROFILE_PAGE, NowShowPage.nowPageId);
        main.redicttologinpage();
        assertEquals(NowShowPage.LOGIN_PAGE, NowShowPage.nowPageId);
        main.redicttoalertpage();
        assertEquals(NowShowPage.ALERT_PAGE, NowShowPage.nowPageId);
        main.redicttosearchpage();
        assertEquals(NowShowPage.SEARCH_PAGE, NowShowPage.nowPageId);
        assertEquals("setSearchLocation(\"上海黄浦区人民广场\")", lastJs());
        main.redicttomainpage();
        assertEquals(NowShowPage.MAIN_PAGE, NowShowPage.nowPageId);
    }

    @Test
    public void userDataIsKeptUntilLogoutAndTheReadyPageGetsIt() throws Exception {
        // Stores the user both for the page and in the "KEY_OHBIKE_USER_INFO" preferences.
        main.userdatacallback("tok-1", "Ann");
        assertEquals("initUserInfo(\"tok-1\",\"Ann\")", lastJs());
        SharedPreferences preferences = app.getSharedPreferences("KEY_OHBIKE_USER_INFO", 0);
        assertEquals("tok-1", preferences.getString("userToken", ""));
        main.userrecharge("alipay", "5");
        // The payment request goes through the server, so the test waits for the payment activity;
        // its "charge" extra carries the stored token as its user.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("charge").contains("\"user\":\"tok-1\""));

        GameData.userData.SetUserNickName("");
        main.indexready();
        assertEquals("initUserInfo(\"tok-1\",\"\")", lastJs());
        // A new splash reads the kept user data again, so the nickname cleared above comes back as
        // "Ann".
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("Ann", GameData.userData.GetUserNickName());

        // Logout clears the token and the nickname in GameData and empties the preferences.
        main.logoutcompelete();
        assertEquals("", GameData.userData.userToken);
        assertEquals("", GameData.userData.GetUserNickName());
        assertTrue(preferences.getAll().isEmpty());
    }

    private boolean touch(float x, float y) {
        return page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void onlyTouchesInsideAPageRegionReachTheWebView() {
        // A listener that always returns true makes dispatchTouchEvent report true whenever a
        // touch reaches the view, so the result shows whether it got through.
        page.setOnTouchListener((view, event) -> true);
        // The screen is 320 x 470 pixels: the page's width is a quarter of it, its height a half.
        main.topbarheight("235", "20", "80");
        main.initHtmlNodes(base64("{\"btn\":[\"10\",\"10\",\"50\",\"30\"]}"));
        // With 0.25 page units per pixel across and 0.5 down, (120, 40) maps to (30, 20), inside
        // btn's [10, 10, 50, 30]; (240, 40) maps to (60, 20), right of 50.
        assertTrue(touch(120, 40));
        assertFalse(touch(240, 40));
        // Removal goes by name only; the empty list is not read as coordinates.
        main.removeHtmlNode(base64("{\"btn\":[]}"));
        assertFalse(touch(120, 40));
        // A region with fewer than four numbers makes addHtmlNode throw an Error.
        assertThrows(Error.class, () -> main.addHtmlNode(base64("{\"short\":[\"1\",\"2\",\"3\"]}")));
    }

    @Test
    public void backShowsTheExitToastAndOtherKeysGoOn() {
        // Keys other than back return false so they go on to the system; back is consumed and
        // shows the exit toast.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delegateCallsReachThePageWithTheirArgumentsInOrder() {
        MainSceneWebviewDelegate delegate = new MainSceneWebviewDelegate(main, page);
        delegate.showBookingBikePage(1.5f, 12, 3, "it's \"near\"");
        // Each argument becomes a JSON-quoted string: 1.5f gives "1.5", and the double quotes in
        // the text are escaped with backslashes while the apostrophe stays; the leading "1" comes
        // from the delegate itself.
        assertEquals("showBookingBikePage(\"1\",\"1.5\",\"12\",\"3\",\"it's \\\"near\\\"\")", lastJs());
    }
}
