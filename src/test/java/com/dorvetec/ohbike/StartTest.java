/*
 * Checks start-up: the application object and the libraries it hands its context to, the device
 * and text data the splash fills in, the hand-over from the splash to the WeChat entry activity
 * and that activity's permission request, and the addresses chosen for each network environment.
 * The second test builds a fresh SplashActivity after changing the device id, the Android id and
 * the stored user, so that the splash reads them anew.
 */
package com.dorvetec.ohbike;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.crashlytics.android.Crashlytics;
import com.dorvetec.ohbike.activity.SplashActivity;
import com.dorvetec.ohbike.data.LanguagePacketListData;
import com.dorvetec.ohbike.data.NetworkAdressEnv;
import com.dorvetec.ohbike.data.subdata.GameData;
import com.dorvetec.ohbike.wxapi.WXEntryActivity;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import solrivio.demo.DemoApplication;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsThroughTheSplashIntoTheMainScreen() {
        assertTrue(app instanceof DemoApplication);
        assertSame(app, SDKInitializer.context);
        assertSame(app, ShareSDK.context);

        assertEquals("1.0.0", ShadowToast.getTextOfLatestToast());
        // The device key expected for the default device; the second test shows it changes when
        // the device id is missing.
        assertEquals("40bab137c0b007a222fa3fa1782c5ea7", GameData.deviceData.deviceKey);
        assertEquals(Build.MODEL, GameData.deviceData.deviceModel);
        assertTrue(Fabric.kits[0] instanceof Crashlytics);
        assertEquals("Press again to exit.", LanguagePacketListData.GetLanWithLanId("PRESS_AGAIN_EXIT_APP"));
        // An unknown text id gives an empty string, not null or an exception.
        assertEquals("", LanguagePacketListData.GetLanWithLanId("NO_SUCH_TEXT"));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Both permissions are denied before the WeChat entry activity is built from the intent
        // the splash started, so its setup asks for both, fine location first.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, READ_PHONE_STATE},
                shadowOf(Robolectric.buildActivity(WXEntryActivity.class, next).setup().get()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void splashReadsTheCachedUserAndWithoutADeviceIdTheAndroidId() {
        // A null device id makes the splash derive the device key from the Android id, a1 here.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // commit writes synchronously, so the new splash finds the user during setup.
        app.getSharedPreferences("KEY_OHBIKE_USER_INFO", 0).edit().putString("userToken", "t-1").putString("nickName", "Ann").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("t-1", GameData.userData.userToken);
        assertEquals("Ann", GameData.userData.GetUserNickName());
        assertEquals("8a8bb7cd343aa2ad99b7d762030857a2", GameData.deviceData.deviceKey);
    }

    @Test
    public void eachNetworkEnvironmentHasItsAddressesAndAnUnknownOneThrows() {
        // envStates is static, so the finally block puts back ENV_LIVE_ON_13 for the tests that
        // follow.
        try {
            NetworkAdressEnv.envStates = NetworkAdressEnv.ENV_LOCAL;
            NetworkAdressEnv.InitEnv();
            assertEquals("192.168.0.190", NetworkAdressEnv.SOCKET_ADDRESS);
            NetworkAdressEnv.envStates = NetworkAdressEnv.ENV_LIVE_ON_131;
            NetworkAdressEnv.InitEnv();
            assertEquals("http://media-host.example", NetworkAdressEnv.UPLOAD_IMAGE_ADDRESS);
            NetworkAdressEnv.envStates = NetworkAdressEnv.ENV_LIVE_ON_13;
            NetworkAdressEnv.InitEnv();
            assertEquals("203.0.113.20", NetworkAdressEnv.SOCKET_ADDRESS);
            // 3 is treated as an unknown environment, and InitEnv then throws an Error rather than
            // an Exception.
            NetworkAdressEnv.envStates = 3;
            assertThrows(Error.class, NetworkAdressEnv::InitEnv);
        } finally {
            NetworkAdressEnv.envStates = NetworkAdressEnv.ENV_LIVE_ON_13;
        }
    }
}
