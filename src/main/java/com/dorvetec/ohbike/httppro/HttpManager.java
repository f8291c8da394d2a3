/*
 * Turns each API method into a form-encoded POST to NetworkAdressEnv.HTTP_IP_ADDRESS plus a path,
 * or into a GET to WECHAT_API_ADDRESS with a query built by form, and passes it to send. send
 * copies the header values on the calling thread, opens the connection on a new thread, and
 * deliver posts the body or the exception text to the main looper. There the responder gets
 * callback or loadError under the same key. The static addresses are read when a request is made,
 * so changing them affects later requests only.
 */
package com.dorvetec.ohbike.httppro;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorvetec.ohbike.data.NetworkAdressEnv;
import com.dorvetec.ohbike.httppro.callback.IHttpResponder;
import com.dorvetec.ohbike.httppro.staticinfo.HttpRequestKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app's requests to its server and to WeChat's API, each off the UI thread. The answer's
 * body reaches the responder's callback on the main thread under the request's HttpRequestKey, or
 * its loadError when the request fails. The user's token and the device go with every request.
 */
public class HttpManager {

	/**
	 * WeChat's sign-in API; like the addresses of NetworkAdressEnv, a run may point it elsewhere.
	 */
	public static String WECHAT_API_ADDRESS = "https://api.weixin.qq.com/sns/";

	/**
	 * Receives every answer and error of this manager; there is one responder per manager.
	 */
	private final IHttpResponder responder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Not final because updateUserKeyForHeader replaces it; a request already sent keeps the token
	 * copied into its header when send was called.
	 */
	private String userToken;
	private final String deviceKey;
	private final String appVersionName;
	private final String deviceModel;

	public HttpManager(IHttpResponder responder, String userToken, String deviceKey, String appVersionName, String deviceModel)
	{
		this.responder = responder;
		this.userToken = userToken;
		this.deviceKey = deviceKey;
		this.appVersionName = appVersionName;
		this.deviceModel = deviceModel;
	}

	public void updateUserKeyForHeader(String userToken)
	{
		this.userToken = userToken;
	}

	public void createOrLoginAccount(String userName, String openId, int loginType, String token, String ip,
									 String nickName, String avatarUrl)
	{
		// Parameters go as name/value pairs in order; form reads them two at a time, so the count
		// must stay even.
		postToServer(HttpRequestKey.CREATE_OR_LOGIN, "user/login", "userName", userName, "openId", openId,
			"loginType", String.valueOf(loginType), "token", token, "ip", ip, "nickName", nickName, "avatarUrl", avatarUrl);
	}

	public void anonymityLogin()
	{
		postToServer(HttpRequestKey.ANONYMITY_LOGIN, "user/anonymity");
	}

	public void publishVersionAndUUIDToServer(String version, String uuid)
	{
		postToServer(HttpRequestKey.PUBLISH_CLIENT_VERSION_CODE, "version", "version", version, "uuid", uuid);
	}

	public void getBikesList(double latitude, double longitude, int radius)
	{
		// String.valueOf keeps the double as written, e.g. 31.2323 is sent as "31.2323".
		postToServer(HttpRequestKey.GET_BIKES_LIST, "bikes", "latitude", String.valueOf(latitude),
			"longitude", String.valueOf(longitude), "radius", String.valueOf(radius));
	}

	public void getPaymentRequest(float amount, int type, String channel, String userKey)
	{
		// A float amount is sent in Java's float form, e.g. 1 becomes "1.0".
		postToServer(HttpRequestKey.GET_PAYMENT_REQUEST, "payment", "amount", String.valueOf(amount),
			"type", String.valueOf(type), "channel", channel, "pingppUserKey", userKey);
	}

	/**
	 * Sends the bitmap as a PNG to the image server; the answer carries its URL.
	 */
	public void uploadImageToServer(Bitmap bitmap)
	{
		// The whole PNG is built in memory and posted as raw bytes, not form-encoded; PNG is
		// lossless, so the quality of 100 has no effect.
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
		send(HttpRequestKey.UPLOAD_IMAGE_SUCCESSFUL, NetworkAdressEnv.UPLOAD_IMAGE_ADDRESS, "image/png", image.toByteArray());
	}

	/**
	 * The tokens and open id for the code of WeChat's auth answer.
	 */
	public void getWeChatToken(String appId, String appSecret, String code)
	{
		// The body is null, so send makes a GET with the parameters only in the URL's query.
		send(HttpRequestKey.GET_WE_CHAT_TOKEN_INFO, WECHAT_API_ADDRESS + "oauth2/access_token?"
			+ form("appid", appId, "secret", appSecret, "code", code, "grant_type", "authorization_code"), null, null);
	}

	public void refreshWechatToken(String appId, String refreshToken)
	{
		send(HttpRequestKey.GET_WE_CHAT_TOKEN_INFO, WECHAT_API_ADDRESS + "oauth2/refresh_token?"
			+ form("appid", appId, "grant_type", "refresh_token", "refresh_token", refreshToken), null, null);
	}

	public void getWeChatUserDetailInfo(String accessToken, String openId)
	{
		send(HttpRequestKey.GET_WE_CHAT_USER_DETAIL_INFO, WECHAT_API_ADDRESS + "userinfo?"
			+ form("access_token", accessToken, "openid", openId), null, null);
	}

	private void postToServer(int key, String path, String... params)
	{
		send(key, NetworkAdressEnv.HTTP_IP_ADDRESS + path, "application/x-www-form-urlencoded",
			form(params).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Joins the pairs with "&", URL-encoding each value as UTF-8 and leaving the names as given; a
	 * null value gives "name=". For example ("a", "x y", "b", null) gives "a=x+y&b=". No
	 * parameters give an empty string, so anonymityLogin posts an empty body. An odd count makes
	 * params[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static String form(String... params)
	{
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i < params.length; i += 2)
			{
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(params[i + 1] == null ? "" : URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so the checked exception is rethrown as an Error.
			throw new Error(e);
		}
		return form.toString();
	}

	/**
	 * A GET where body is null, else a POST of the body.
	 */
	private void send(final int key, final String url, final String contentType, final byte[] body)
	{
		// Built before the thread starts, from the current field values; a null value is sent as
		// an empty header, not left out.
		final String[] header = {"userKey", userToken, "deviceKey", deviceKey, "appVersion", appVersionName, "deviceModel", deviceModel};
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					for (int i = 0; i < header.length; i += 2)
					{
						connection.setRequestProperty(header[i], header[i + 1] == null ? "" : header[i + 1]);
					}
					if (body != null)
					{
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", contentType);
						OutputStream out = connection.getOutputStream();
						out.write(body);
						out.close();
					}
					// Any status other than 200, including other 2xx codes, counts as a failure;
					// reading the status code is also what sends the request, so this is where a
					// GET goes out.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; )
					{
						answer.write(buffer, 0, n);
					}
					in.close();
					// The body is decoded as UTF-8 whatever charset the server declares.
					deliver(key, answer.toString("UTF-8"), true);
				} catch (IOException e) {
					// loadError gets the exception's toString, its class name and message, e.g.
					// "java.io.IOException: HTTP 404 from <url>".
					deliver(key, e.toString(), false);
				}
			}
		}).start();
	}

	private void deliver(final int key, final String value, final boolean isAnswer)
	{
		// Posting to the main looper puts both callbacks on the main thread; under Robolectric
		// they run only when the test idles the main looper, as waitFor does.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (isAnswer)
				{
					responder.callback(key, value);
				} else
				{
					responder.loadError(key, value);
				}
			}
		});
	}
}
