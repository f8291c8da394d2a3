/*
 * Runs start-up work in onCreate. It fills the shared GameData device and user fields, sets the
 * network environment, loads the English language pack, builds an HttpManager whose responder
 * routes replies to httpRespondFunc, and then moves straight on to WXEntryActivity. Order matters:
 * the device and cache fields are read when HttpManager is constructed, and the language pack must
 * be parsed before any GetLanWithLanId call. httpRespondFunc drives the rest. A version reply
 * either blocks an outdated client, shows a retry dialog or calls beginToLogin. Login replies
 * parse user data and redirect.
 */
package com.dorvetec.ohbike.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dorvetec.ohbike.R;
import com.dorvetec.ohbike.data.LanguagePacketListData;
import com.dorvetec.ohbike.data.NetworkAdressEnv;
import com.dorvetec.ohbike.data.subdata.GameData;
import com.dorvetec.ohbike.httppro.HttpErrorHandleInfo;
import com.dorvetec.ohbike.httppro.HttpManager;
import com.dorvetec.ohbike.httppro.callback.IHttpResponder;
import com.dorvetec.ohbike.httppro.staticinfo.HttpRequestKey;
import com.dorvetec.ohbike.localdata.OhbikeSharedPreference;
import com.dorvetec.ohbike.util.MD5;
import com.dorvetec.ohbike.wxapi.WXEntryActivity;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity{

	private HttpManager httpManager;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_layout);

		mContext = this;

		//初始化游戏数据
		GameData.Init();

		InitDeviceData();
		InitCacheData();
		// If the package lookup in InitDeviceData failed, this shows whatever appVersionName
		// GameData already held.
		Toast.makeText(this, GameData.deviceData.appVersionName, Toast.LENGTH_SHORT).show();
		Fabric.with(this, new Crashlytics());

		//初始化网络环境
		NetworkAdressEnv.InitEnv();
		
		//加载语言包
		XmlResourceParser languagePacketParser = getResources().getXml(R.xml.languagepack_en);
		LanguagePacketListData.ParseDataFromXml(languagePacketParser);
		languagePacketParser.close();
		
		// Gives this activity to the error helper whose ShowAlertDialog is used by
		// showRetryDialog.
		HttpErrorHandleInfo.changeContext(this);

		httpManager = new HttpManager(new IHttpResponder()
		{
			@Override
			public void callback(int key, String value)
			{
				httpRespondFunc(key, value);
			}

			@Override
			public void loadError(int key, String value)
			{
			}
		},
		GameData.userData.userToken,
		GameData.deviceData.deviceKey,
		GameData.deviceData.appVersionName,
		GameData.deviceData.deviceModel);
		
		// Redirecting and finishing inside onCreate means onCreate itself sends no version or
		// login request.
		redirectToMainScene();

	}

	public void InitCacheData()
	{
		SharedPreferences sharedPreferences = getSharedPreferences(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO,Context.MODE_PRIVATE);
		// Missing keys fall back to "", which beginToLogin later treats as "no token".
		GameData.userData.userToken = sharedPreferences.getString("userToken","");
		GameData.userData.SetUserNickName(sharedPreferences.getString("nickName",""));
	}
	
	public void InitDeviceData()
	{

		String packageName = getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			GameData.deviceData.appVersionName = packageInfo.versionName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}

		// The ID comes from the telephony service, and ANDROID_ID is the fallback when that call
		// returns null or throws SecurityException because the permission is missing.
		TelephonyManager tm =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			deviceId = tm.getDeviceId();
		}catch (SecurityException e) {
			e.printStackTrace();
		}
		if (deviceId == null)
		{
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// The server sees only this MD5 digest of the raw device ID, never the ID itself.
		GameData.deviceData.deviceKey = MD5.encode(deviceId);

		GameData.deviceData.deviceModel = Build.MODEL;
	}

	//发送版本信息到服务器
	private void sendVersionInfoToServer()
	{
		//发送设备和版本信息到服务器
		String packageName = getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			GameData.deviceData.appVersionName = packageInfo.versionName;
			// The version name is re-read just before publishing, so the value sent matches the
			// installed package.
			httpManager.publishVersionAndUUIDToServer(GameData.deviceData.appVersionName,GameData.deviceData.deviceKey);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void beginToLogin()
	{
		SharedPreferences sharedPreferences = OhbikeSharedPreference.getSharedPreference(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO,this);
		// These wechat-prefixed keys come from the same preferences file as InitCacheData, and
		// they overwrite the userToken and nickname it loaded.
		GameData.userData.userToken = sharedPreferences.getString("wechatToken","");
		GameData.userData.thirdOpenId = sharedPreferences.getString("wechatOpenId","");
		GameData.userData.refreshUserToken = sharedPreferences.getString("wechatRefreshToken","");
		GameData.userData.userName = sharedPreferences.getString("wechatUserName","");
		GameData.userData.SetUserNickName(sharedPreferences.getString("wechatNickName",""));
		GameData.userData.avatarImageUrlWeChat = sharedPreferences.getString("wechatheadimgurl","");

		// An empty stored token means no earlier account, so the client logs in anonymously;
		// otherwise it logs in again with the saved values under LOGIN_TYPE_VTC.
		if (GameData.userData.userToken.equals(""))
		{
			//匿名登陆
			httpManager.anonymityLogin();
		}else
		{
			//重新登录一遍
			httpManager.createOrLoginAccount(GameData.userData.userName,GameData.userData.thirdOpenId,
					NetworkAdressEnv.LOGIN_TYPE_VTC, GameData.userData.userToken,
					GameData.userData.userIp,GameData.userData.GetUserNickName(),GameData.userData.avatarImageUrlWeChat);
		}

	}
	
	private void redirectToMainScene()
	{
		Intent intent = new Intent(this, WXEntryActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private void httpRespondFunc(int key,String respondStr)
	{
		switch (key) {
		case HttpRequestKey.CREATE_OR_LOGIN:
		{
			try {
				JSONObject resultJsonObj = new JSONObject(respondStr);
				// The code is parsed but never checked, so success and failure both go on to
				// ParseUserData and the redirect; a JSONException is only printed.
				int err = resultJsonObj.getInt("code");
				//无论是否登陆成功都进入游戏
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GameData.userData.ParseUserData(respondStr);
			redirectToMainScene();
			break;
		}
		case HttpRequestKey.ANONYMITY_LOGIN:
		{
			//成功登陆
			GameData.userData.ParseUserData(respondStr);

			redirectToMainScene();
			
			break;
		}
		case HttpRequestKey.PUBLISH_CLIENT_VERSION_CODE:
		{
			try {
				JSONObject resultJsonObj = new JSONObject(respondStr);
				int err = resultJsonObj.getInt("code");
				if (err == 1)
				{
					JSONObject resultDataObj = resultJsonObj.getJSONObject("data");

					String serverVersionName = resultDataObj.getString("ServerVersion");
					// An exact string match skips the numeric comparison entirely.
					if (serverVersionName.equals(GameData.deviceData.appVersionName))
					{
						beginToLogin();
					}else 
					{
						String[] serverVersionList = serverVersionName.split("\\.");
						String[] clientVersionList = GameData.deviceData.appVersionName.split("\\.");

						// Both versions need at least three dot-separated parts; Integer.parseInt
						// throws NumberFormatException on a non-numeric part, and the
						// JSONException catch does not cover it.
						if (serverVersionList.length >= 3 && clientVersionList.length >= 3)
						{
							// Client 1.2.5 against server 2.0.0 fails here on 1 < 2 and is forced
							// to exit; client 1.2.5 against server 1.3.0 fails on the second part.
							if (Integer.parseInt(clientVersionList[0]) < Integer.parseInt(serverVersionList[0]))
							{
								//第一组版本号较低时  必须升级
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
								alertDialog.setMessage(LanguagePacketListData.GetLanWithLanId("OHBIKE_HAS_NEW_VERSION_PLS_UPDATE"));
								alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Pressing ok ends the whole process, not just this
										// activity.
										System.exit(0); 
									}
								});

								alertDialog.show();
							}else if (Integer.parseInt(clientVersionList[0]) == Integer.parseInt(serverVersionList[0]) && Integer.parseInt(clientVersionList[1]) < Integer.parseInt(serverVersionList[1]))
							{
								//第二组版本号较低时  必须升级
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
								alertDialog.setMessage(LanguagePacketListData.GetLanWithLanId("OHBIKE_HAS_NEW_VERSION_PLS_UPDATE"));
								alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										System.exit(0); 
									}
								});

								alertDialog.show();
							}else if (Integer.parseInt(clientVersionList[2]) < Integer.parseInt(serverVersionList[2]))
							{
								//第三组版本号较低时 不强制升级
								beginToLogin();
							}else 
							{
								beginToLogin();
							}
						}else 
						{
							// With too few parts the client only shows a toast and never logs in
							// or redirects from here.
							Toast.makeText(this, LanguagePacketListData.GetLanWithLanId("VERSION_INFO_NOT_RIGHT"), Toast.LENGTH_LONG).show();
						}
					}

				}else 
				{
					// Any code other than 1 offers a retry, and the retry resends the version
					// info.
					showRetryDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		default:
			break;
		}
	}
	
	public void showRetryDialog()
	{
		// Only one button is shown: the second label is empty and its listener is null.
		HttpErrorHandleInfo.ShowAlertDialog(LanguagePacketListData.GetLanWithLanId("NETWORK_NOT_VERY_WELL_PLS_RETRY"), LanguagePacketListData.GetLanWithLanId("RETRY"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendVersionInfoToServer();
			}
		}, "", null);
	}
}
