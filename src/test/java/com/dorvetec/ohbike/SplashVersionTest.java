/*
 * Checks how the splash acts on the version the server reports, by setting that version and
 * re-running the check through the retry dialog's positive button. The server version 1.0.0, like
 * 1.0.7, which differs only in its third number, leads on to the WeChat entry activity after a
 * login. 2.0.0 and 1.1.0 show the update dialog, and 1.0 shows a toast. A reply with code 0 brings
 * the retry dialog back.
 */
package com.dorvetec.ohbike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dorvetec.ohbike.data.subdata.GameData;
import com.dorvetec.ohbike.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The version check of the splash, reached by its retry dialog. */
public class SplashVersionTest extends AppTestBase {

    private AlertDialog retry(String serverVersion) {
        server.serverVersion = serverVersion;
        // Drops whatever the splash started at launch, so waitForMainScreen and the null checks
        // only see what follows the retry.
        shadowOf(splash).getNextStartedActivity();
        splash.showRetryDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The network is not working well. Please retry.", dialogMessage());
        // The positive button re-runs the version check against the server version just set.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private void waitForMainScreen() throws InterruptedException {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(WXEntryActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionLogsInAnonymouslyThenOpensTheMainScreen() throws Exception {
        retry("1.0.0");
        waitForMainScreen();
        // An anonymous login gives a user name starting with guest- and a 36-character token.
        assertTrue(GameData.userData.userName.startsWith("guest-"));
        assertEquals(36, GameData.userData.userToken.length());
    }

    @Test
    public void lowerThirdNumberLogsInAgainWithTheStoredWeChatData() throws Exception {
        // The stored WeChat data is obtained by authorizing on the server and trading the code at
        // its access_token path, so the token, openid and unionid are ones the server accepts.
        String code = server.authorize("Ann", "http://img.test/ann.png");
        InputStream in = new URL(server.address() + "/sns/oauth2/access_token?code=" + code).openStream();
        JSONObject weChat = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        app.getSharedPreferences("KEY_OHBIKE_USER_INFO", 0).edit()
                .putString("wechatToken", weChat.getString("access_token")).putString("wechatOpenId", weChat.getString("openid"))
                .putString("wechatUserName", weChat.getString("unionid")).putString("wechatNickName", "Ann")
                .putString("wechatheadimgurl", "http://img.test/ann.png").commit();

        // 1.0.7 differs from 1.0.0 only in the third number; that path logs in again with the
        // stored WeChat data, and the user name becomes the unionid.
        retry("1.0.7");
        waitForMainScreen();
        assertEquals("Ann", GameData.userData.GetUserNickName());
        assertEquals("http://img.test/ann.png", GameData.userData.avatarImageUrl);
        assertEquals(weChat.getString("unionid"), GameData.userData.userName);
    }

    @Test
    public void lowerFirstOrSecondNumberAsksForTheUpdate() throws Exception {
        for (String serverVersion : new String[]{"2.0.0", "1.1.0"}) {
            AlertDialog retryDialog = retry(serverVersion);
            // An identity comparison: the wait ends once a dialog other than the retry one is
            // showing.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retryDialog);
            assertEquals("A new version of the app is out. Please update.", dialogMessage());
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void versionWithoutThreeNumbersShowsTheToast() throws Exception {
        retry("1.0");
        waitFor(() -> "The version information is not right.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serverErrorAsksToRetryAgain() throws Exception {
        // Every reply is {"code":0}, which the splash treats as a failure, so it shows the retry
        // dialog again.
        answerEverythingWith("{\"code\":0}");
        AlertDialog retryDialog = retry("1.0.0");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retryDialog);
        assertEquals("The network is not working well. Please retry.", dialogMessage());
        // Runs queued main-thread work, so a delayed start of the next activity would already have
        // happened before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
