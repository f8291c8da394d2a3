/*
 * Covers WeChat login and sharing from the main screen: the login button's check for the WeChat
 * package, the authorization request it sends, and what the app does with the code that comes
 * back. weChatAnswers delivers that reply as a new intent to the running main activity through its
 * controller. The app then calls the test server and ends with initUserInfo on the page, a dialog,
 * or cleared preferences. The user-info preferences are read directly to see what the login
 * stored.
 */
package com.dorvetec.ohbike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.dorvetec.ohbike.data.subdata.GameData;
import com.dorvetec.ohbike.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WeChatTest extends AppTestBase {
    private SharedPreferences preferences;

    @Before
    public void open() {
        openMain();
        // This is the same preference file the login writes, opened with mode 0 (private).
        preferences = app.getSharedPreferences("KEY_OHBIKE_USER_INFO", 0);
    }

    /**
     * Registering a package named com.tencent.mm is enough for the login button to treat WeChat as
     * installed.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** What the WeChat app sends back to the app after its user agreed. */
    private void weChatAnswers(String code) {
        // Error code 0 marks the authorization as accepted; the code is what the app trades for a
        // token.
        controller.newIntent(new Intent(main, WXEntryActivity.class)
                .putExtra(SendAuth.EXTRA_ERROR_CODE, 0).putExtra(SendAuth.EXTRA_CODE, code));
    }

    @Test
    public void withoutWeChatTheLoginButtonShowsADialog() {
        main.presswechatloginbtn();
        assertEquals("You Device Don't Have Wechat App ,Pls Install it First", dialogMessage());
        // Without the package installed, nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void weChatLoginSignsTheUserInAndTellsThePage() throws Exception {
        installWeChat();
        main.presswechatloginbtn();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra(SendAuth.EXTRA_SCOPE));
        assertEquals("YOUR_WECHAT_APP_ID", request.getStringExtra("appId"));

        weChatAnswers(server.authorize("Ann", "http://img.test/ann.png"));
        // lastJs is null before any script has run, hence the null check while polling.
        waitFor(() -> lastJs() != null && lastJs().startsWith("initUserInfo("));
        // The page gets the app's user token and the WeChat nickname as two quoted arguments.
        assertEquals("initUserInfo(\"" + GameData.userData.userToken + "\",\"Ann\")", lastJs());
        assertEquals("http://img.test/ann.png", GameData.userData.avatarImageUrl);
        assertEquals("Ann", preferences.getString("wechatNickName", ""));
        assertEquals(GameData.userData.userName, preferences.getString("wechatUserName", ""));
    }

    @Test
    public void anExpiredWeChatTokenIsRefreshedAndTheLoginGoesOn() throws Exception {
        // A lifetime of 0 makes the first access token expire at once; it is raised to a minute
        // once that token is stored, so the refreshed token stays valid.
        server.accessTokenLifetimeMillis = 0;
        weChatAnswers(server.authorize("Ann", "http://img.test/ann.png"));
        waitFor(() -> !preferences.getString("wechatToken", "").isEmpty());
        String expired = preferences.getString("wechatToken", "");
        server.accessTokenLifetimeMillis = 60000;
        waitFor(() -> lastJs() != null && lastJs().startsWith("initUserInfo("));
        // A different stored token shows that the refresh replaced the expired one.
        assertNotEquals(expired, preferences.getString("wechatToken", ""));
        assertEquals("Ann", GameData.userData.GetUserNickName());
    }

    @Test
    public void refusedWeChatTokensShowTheirDialogsAndAnExpiredLoginIsCleared() throws Exception {
        // Each reply carries a full token set plus an errcode, and 40001 and 40030 each lead to
        // their own dialog.
        String tokens = "\"access_token\":\"a\",\"refresh_token\":\"r\",\"openid\":\"o\",\"unionid\":\"u\"";
        String[][] answers = {
            {"40001", "Your Wechat data is out of date ,pls login again"},
            {"40030", "Your Wechat permisson is out of date ,pls login again"}};
        for (String[] answer : answers) {
            answerEverythingWith("{" + tokens + ",\"errcode\":" + answer[0] + "}");
            // Kept so that the wait can tell the new dialog from the one left by the previous
            // round.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            weChatAnswers("code");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertEquals(answer[1], dialogMessage());
        }

        // With a user token stored, a reply with code -10006 makes the app clear every preference,
        // so the wait ends when the file is empty.
        preferences.edit().putString("userToken", "tok-1").commit();
        answerEverythingWith("{" + tokens + ",\"code\":-10006,\"nickname\":\"Ann\",\"headimgurl\":\"\"}");
        weChatAnswers("code");
        waitFor(() -> preferences.getAll().isEmpty());
    }

    @Test
    public void shareSendsTheInvitationToAWeChatFriendOnly() {
        // QQ starts nothing; only WECHAT sends.
        main.shareInvitingCodePage("QQ");
        assertNull(shadowOf(app).getNextStartedActivity());
        main.shareInvitingCodePage("WECHAT");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("我试试看分享", share.getStringExtra(Intent.EXTRA_TITLE));
        // The URL is appended to the text after a space.
        assertEquals("你看我分享 http://baidu.com", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
