/*
 * Runs the app's main screen: a map view with a transparent Crosswalk web page laid over it,
 * loaded from the bundled assets and given this activity as indexPlugin. Calls from the page
 * arrive through the JavascriptInterface methods, which place markers, record page element
 * rectangles, set the shared current page id, and start searches, scans, payments and WeChat
 * login. Server answers come back through the HttpManager callback into httpRespondFunc, chosen by
 * request key, and most end as map overlays or calls on the web view delegate. The location client
 * reports to myListener, whose first accepted fix stores myLocation and loads nearby bikes; a tap
 * on a marker then plans a walking route from there. Scanner, payment and image picker results
 * return through onActivityResult, and WeChat auth answers return through onResp; both share user
 * state with GameData and the user-info shared preferences.
 */
package com.dorvetec.ohbike.wxapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dorvetec.ohbike.R;
import com.dorvetec.ohbike.data.LanguagePacketListData;
import com.dorvetec.ohbike.data.NetworkAdressEnv;
import com.dorvetec.ohbike.data.subdata.DeviceData;
import com.dorvetec.ohbike.data.subdata.GameData;
import com.dorvetec.ohbike.httppro.HttpErrorHandleInfo;
import com.dorvetec.ohbike.httppro.HttpManager;
import com.dorvetec.ohbike.httppro.callback.IHttpResponder;
import com.dorvetec.ohbike.httppro.staticinfo.HttpRequestKey;
import com.dorvetec.ohbike.localdata.OhbikeSharedPreference;
import com.dorvetec.ohbike.ohbikewebview.DorvetecXWalkView;
import com.dorvetec.ohbike.ohbikewebview.OhBikeWebviewHtmlNodes;
import com.dorvetec.ohbike.ohbikewebview.webviewDelegate.MainSceneWebviewDelegate;
import com.dorvetec.ohbike.staticinfo.NowShowPage;
import com.dorvetec.ohbike.staticinfo.PaymentStatic;
import com.dorvetec.ohbike.util.SystemUploadImageUtil;
import com.karics.library.zxing.android.CaptureActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;

/**
 * Handles WeChat SDK callbacks as IWXAPIEventHandler: onCreate hands the launch intent to the api
 * and onNewIntent hands it each later intent, so a WeChat answer reaches onResp whichever way the
 * activity is started.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String LTAG = WXEntryActivity.class.getSimpleName();
	/**
	 * Set in onCreate and read by the exit toast and by the WeChat token and user info answers.
	 */
	private static Context mContext;

	/**
	 * Request code for CaptureActivity. onActivityResult tests the scan code first, so this value
	 * must differ from the payment and image request codes it checks after it.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	/**
	 * Extra keys under which CaptureActivity returns the decoded text and its image;
	 * onActivityResult reads both under these names.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	/**
	 * View ids for the two radio buttons built in initView; the checked-change listener compares
	 * the checked id against them to turn the custom map style on or off.
	 */
	private static final int OPEN_ID = 0;
	private static final int BAIDU_MAP_CLOSE_ID = 1;
	
	/**
	 * Milliseconds the refresh button stays hidden after its animation stops. onKeyDown also uses
	 * it as the window in which a second BACK press exits.
	 */
	private static final int REFRESH_BUTTON_SHOW_TIME = 3000;
	/**
	 * Milliseconds the refresh animation runs before stopRefreshButtonAnimation hides the button.
	 */
	private static final int REFRESH_BUTTON_SHOW_ANIMATION_TIME = 3000;
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    
    /**
     * Built in onCreate with the stored user token and device data. Every successful response goes
     * to httpRespondFunc; the loadError callback is empty.
     */
    private HttpManager httpManager;
    
    
    /**
     * Root view built by initView: the map first, then the radio group, then the web view added in
     * onCreate, so the web view lies on top.
     */
    FrameLayout layout;
    
    /**
     * While true, myListener ignores new fixes. relocmyposition sets it back to false so the next
     * fix is used again.
     */
    private boolean isFirLoc = false;// 是否首次定位

    /**
     * Rebuilt on each route request. route and routeOverlay keep the last walking result so that
     * its overlay can be taken off the map before a new one is drawn.
     */
    private RoutePlanSearch mRoutePlanSearch;
    private RouteLine route = null;
    private OverlayManager routeOverlay = null;
    
    /**
     * Time of the last BACK press that showed the exit toast. Starting at -1 makes the first press
     * always show the toast.
     */
    private long prevPressBackTime = -1;
    
    /**
     * Unlike isFirLoc this is never set back to true, so the bike list loads from a fix only once
     * per activity instance.
     */
    private boolean isFirGetLocation = true;
	
	/**
	 * Rebuilt on each keyword search. searchResultMarker is the single draggable marker for a
	 * chosen search place, removed before a new one is placed.
	 */
	private SuggestionSearch mSuggestionSearch;
	private Marker searchResultMarker;
	
	/**
	 * Address text and coordinates of the last accepted fix. Both are null until the first fix;
	 * myLocation is the route start for marker taps and the centre for bike list requests.
	 */
	private String mylocationStr;
	private LatLng myLocation;
    
	/**
	 * The delegate wraps calls from native code into the page, such as user info, search results
	 * and the refresh button state.
	 */
	private DorvetecXWalkView webview;
	private MainSceneWebviewDelegate webviewDelegate;

	private MapView mMapView;
	private LocationClient locationClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both calls come before super.onCreate; a window feature has to be requested before any
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MapView.setMapCustomEnable(true);
		super.onCreate(savedInstanceState);
		
		// Copies the style file out of assets and registers its path before the MapView below is
		// created.
		setMapCustomFile(this);
		mMapView = new MapView(this, new BaiduMapOptions());
		// Only one permission request runs at a time, so the missing ones are asked for together.
		List<String> permissions = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.LOCATION_HARDWARE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.LOCATION_HARDWARE);
		}
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!permissions.isEmpty()) {
			// Request code 2 falls to the default branch of onRequestPermissionsResult, and
			// location start further down does not wait for the answer.
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 2);
		}
		// initView creates layout and puts the map into it, so it must run before setContentView
		// receives layout.
		initView(this);
		setContentView(layout);
        // 初始化静态变量设置
        mContext = this;
        
        // 设置错误提示使用的Context
		HttpErrorHandleInfo.changeContext(this);
        
		// 初始化xwalkview
        webview = new DorvetecXWalkView(this, null);
		// Holds the named element rectangles the page reports through initHtmlNodes, addHtmlNode,
		// modifyHtmlNode and removeHtmlNode.
		webview.htmlNodes = new OhBikeWebviewHtmlNodes();
		webview.setUIClient(new XWalkUIClient(webview));
		webview.setResourceClient(new XWalkResourceClient(webview));
		// A transparent background lets the map under the web view show through wherever the page
		// draws nothing.
		webview.setBackgroundColor(Color.TRANSPARENT);
		// Exposes the @JavascriptInterface methods of this activity to the page's scripts under
		// the name indexPlugin.
		webview.addJavascriptInterface(this, "indexPlugin");
		webview.load("file:///android_asset/www/index.html", null);
		// Each touch on the web view is also passed to the map, and returning false keeps the web
		// view's normal handling, so the page and the map both see the same gesture.
		webview.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				webview.onInterceptTouchEvent(event);
				mMapView.onTouchEvent(event);
				return false;
			}
		});
		// mContext is already this activity here, since it was set a few lines earlier.
		webviewDelegate = new MainSceneWebviewDelegate(mContext, webview);
		
		// Returning false leaves every touch to the map's own handling.
		mMapView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		
		// Added last, so the web view covers the map and the radio group.
		layout.addView(webview);

        // 读取设备数据
        DeviceData deviceData = GameData.deviceData;
        //设置请求回调器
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
		deviceData.deviceKey,
		deviceData.appVersionName,
		deviceData.deviceModel);

		
		// The app must be registered with the api before handleIntent; handleIntent routes an
		// intent that carries a WeChat answer to onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, WeChatStaticData.APP_ID, false);
		api.registerApp(WeChatStaticData.APP_ID);
		api.handleIntent(getIntent(),this);
		//开启定位
		mMapView.getMap().setMyLocationEnabled(true);
		//定位初始化
		locationClient = new LocationClient(getApplicationContext());
		// The listener is registered before start so that no fix is reported without a receiver.
		locationClient.registerLocationListener(myListener);

		
		// Options are set before start, so the first fixes already use high accuracy, GPS and
		// address lookup.
		setLocationOption();
		locationClient.start();

    	// A tap on any marker, such as a bike icon, plans a walking route from the current fix to
    	// it. myLocation stays null until the first fix arrives.
    	mMapView.getMap()
    			.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(final Marker marker)
				{
					getPathToDestination(myLocation, marker.getPosition());
					return false;
				}
			});
	}
	
	/**
	 * Only request code 1, the camera request from begintoscan, is acted on: a grant starts the
	 * scan again. A denial, and the code 2 answer for the onCreate request, do nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	  switch (requestCode)
	  {
		  case 1:
		  {
		    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		    {
		      	begintoscan();
		    }
		    else
		    {
		
		    }
		  }
		break;
      	default:
            break;
	  }
	}

	/**
	 * Asks the suggestion service for places that match word within a fixed city, and sends the
	 * matches to the page as a JSON array of address, title and location. Each call destroys the
	 * previous searcher first, so only one listener is registered at a time.
	 */
	private void getSearchRecommendData(String word)
	{
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
			mSuggestionSearch = null;
		}
		mSuggestionSearch = SuggestionSearch.newInstance();
		OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
			public void onGetSuggestionResult(SuggestionResult res) {
				// A null result or null list leaves the page's earlier search results as they are.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				List<SuggestionResult.SuggestionInfo> suggestionList = res.getAllSuggestions();
				JSONArray jsonArr = new JSONArray();
				for (int i = 0; i < suggestionList.size(); i++)
				{
					SuggestionResult.SuggestionInfo suggestionDetailData = suggestionList.get(i);
					// Suggestions without coordinates are skipped, because the page sends the
					// location string back to setsearchlocationfinaldata to place the marker.
					if (suggestionDetailData.pt != null)
					{
						JSONObject jsonData = new JSONObject();
						try {
							jsonData.put("address", suggestionDetailData.city + suggestionDetailData.district );
							jsonData.put("title", suggestionDetailData.key);

							// Built as latitude, comma, longitude, for example 31.2 and 121.4 give
							// "31.2,121.4", which setsearchlocationfinaldata splits on the comma.
							jsonData.put("location", suggestionDetailData.pt.latitude + "," + suggestionDetailData.pt.longitude);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonArr.put(jsonData);
					}
				}
				webviewDelegate.setLocationSearchResult(jsonArr.toString());
			}
		};
		
		mSuggestionSearch.setOnGetSuggestionResultListener(listener);

		mSuggestionSearch
		.requestSuggestion((new SuggestionSearchOption())
				.keyword(word).city("上海"));
	}
	
	
	//实现定位回调监听  
	public BDLocationListener myListener = new BDLocationListener() {  
	    
	    // Receives every fix the client reports, about one per second under the 1000 ms scan span.
	    // Only the first fix after isFirLoc is cleared is used.
	    @Override  
	    public void onReceiveLocation(BDLocation location) {  

	    	if (!isFirLoc) {
	    		// The flag is set before the null check, so a null first fix also blocks the
	    		// following ones until relocmyposition clears it.
	    		isFirLoc = true;
				if (location == null || mMapView == null) {
					return;
				}
				// Shows the fix on the map with its accuracy radius and a fixed direction of 10.
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(10)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				mMapView.getMap().setMyLocationData(locData);
				
				mylocationStr = location.getAddrStr();
				myLocation = new LatLng(location.getLatitude(), location.getLongitude());
				if (isFirGetLocation)
				{
					isFirGetLocation = false;
					// Loads the bikes around the first fix; the answer comes back to
					// httpRespondFunc as GET_BIKES_LIST.
					httpManager.getBikesList(myLocation.latitude, myLocation.longitude, 10000);
				}
				// Centres the map on the fix at zoom level 16, the same level used for a chosen
				// search place.
				MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(myLocation, 16);
				mMapView.getMap().animateMapStatus(u);
	    	}
	    }  
	      
	}; 
	/**
	 * The scan span of 1000 ms makes the client report repeatedly while started, and address
	 * lookup fills getAddrStr, which becomes mylocationStr for the search page.
	 */
	private void setLocationOption() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		
	}
	/**
	 * Called by the page when it has loaded; sends it the user token and nickname held in
	 * GameData.
	 */
	@JavascriptInterface
	public void indexready()
	{
		webviewDelegate.initUserInfo(GameData.userData.userToken, GameData.userData.GetUserNickName());
	}
	
	/**
	 * Stores one node from its first four array entries, read as strings and converted in order,
	 * for example ["10","20","100","40"] gives 10f, 20f, 100f, 40f. Fewer than four entries throws
	 * an Error that the JSONException catch does not stop, and a non-numeric entry throws
	 * NumberFormatException.
	 */
	private void parsehtmlNode(String htmlNodeName, JSONArray jsonDetail)
	{
		if (jsonDetail.length() < 4)
		{
			throw new Error("elements length not correct");
		}
		try {
			webview.htmlNodes.putHTMLElement(htmlNodeName,
				Float.valueOf(jsonDetail.getString(0)),
				Float.valueOf(jsonDetail.getString(1)),
				Float.valueOf(jsonDetail.getString(2)),
				Float.valueOf(jsonDetail.getString(3)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The argument is Base64 text of a JSON object that maps node names to four-number arrays, for
	 * example {"btn":[0,0,50,50]}. Each key is stored through parsehtmlNode; a JSONException is
	 * logged and ends the loop at the failing key, keeping the nodes already stored.
	 */
	@JavascriptInterface
	public void initHtmlNodes(String htmlElements)
	{
		// Base64.decode throws IllegalArgumentException on bad input, and new String decodes the
		// bytes with the platform charset.
		byte[] data = Base64.decode(htmlElements, Base64.DEFAULT);
		String text = new String(data);
		try {
			JSONObject jsonData = new JSONObject(text);
			Iterator<?> it = jsonData.keys();
			while(it.hasNext()){
				String key = it.next().toString();
				parsehtmlNode(key, jsonData.getJSONArray(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("", "");
		
	}
	
	/**
	 * Same decoding and storing as initHtmlNodes, for nodes the page adds later.
	 */
	@JavascriptInterface
	public void addHtmlNode(String htmlNode)
	{
		byte[] data = Base64.decode(htmlNode, Base64.DEFAULT);
		String text = new String(data);
		try {
			JSONObject jsonData = new JSONObject(text);
			Iterator<?> it = jsonData.keys();
			while(it.hasNext()){
				String key = it.next().toString();
				parsehtmlNode(key, jsonData.getJSONArray(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the keys of the decoded object are used; their arrays are not read.
	 */
	@JavascriptInterface
	public void removeHtmlNode(String htmlNode)
	{
		byte[] data = Base64.decode(htmlNode, Base64.DEFAULT);
		String text = new String(data);
		try {
			JSONObject jsonData = new JSONObject(text);
			Iterator<?> it = jsonData.keys();
			while(it.hasNext()){
				String key = it.next().toString();
				webview.htmlNodes.removeHTMLElement(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("", "");
	}
	
	/**
	 * Same steps as addHtmlNode: each named node is put again through parsehtmlNode with the new
	 * rectangle.
	 */
	@JavascriptInterface
	public void modifyHtmlNode(String htmlNode)
	{
		byte[] data = Base64.decode(htmlNode, Base64.DEFAULT);
		String text = new String(data);
		try {
			JSONObject jsonData = new JSONObject(text);
			Iterator<?> it = jsonData.keys();
			while(it.hasNext()){
				String key = it.next().toString();
				parsehtmlNode(key, jsonData.getJSONArray(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only "WECHAT" is handled, and any other type does nothing. The share text, title and link
	 * are fixed values, and the result callbacks only log.
	 */
	@JavascriptInterface
	public void shareInvitingCodePage(String shareType)
	{
		Platform.ShareParams sp = null;
		Platform platform = null;
		switch (shareType)
		{
		case "WECHAT":
			// 初始化分享参数
			sp = new Wechat.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);// 非常重要：一定要设置分享属性
			sp.setText("你看我分享");
			sp.setTitle("我试试看分享");
			sp.setUrl("http://baidu.com");
			
			// 分享给微信好友
			 platform = ShareSDK.getPlatform(Wechat.NAME);
						platform.setPlatformActionListener(new PlatformActionListener()
						{
							@Override
							public void onError(Platform platform,
								int i, Throwable throwable)
							{
								Log.d("", "");
							}
			
							@Override
							public void onComplete(Platform platform,
								int i,
								HashMap<String, Object> hashMap)
							{
								Log.d("", "");
							}
			
							@Override
							public void onCancel(Platform platform,
								int i)
							{
								Log.d("", "");
							}
						});
			 platform.share(sp);
			break;
		}
	}
	
	/**
	 * The server answer arrives as GET_PAYMENT_REQUEST and goes to Pingpp.createPayment. The
	 * outcome comes back in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT. A non-numeric
	 * amount throws NumberFormatException.
	 */
	@JavascriptInterface
	public void userrecharge(String rechargeChannel, String amount)
	{
		httpManager.getPaymentRequest(Float.valueOf(amount),
			PaymentStatic.PAYMENT_TYPE_NORMAL,
			rechargeChannel,
			PaymentStatic.PAYMENT_PINGPP_USER_KEY);
	}
	
	/**
	 * The photo returns under SystemUploadImageUtil.REQUEST_CODE_CAMERA in onActivityResult, which
	 * resizes and uploads it.
	 */
	@JavascriptInterface
    public void changeAvatarFromCamara()
	{
    	SystemUploadImageUtil.getImageFromCamera(this);
    }
	
	/**
	 * The chosen image returns under SystemUploadImageUtil.REQUEST_CODE_ALBUM in onActivityResult,
	 * which looks up its file path, resizes and uploads it.
	 */
	@JavascriptInterface
	public void changeAvatarFromPhoto()
	{
    	SystemUploadImageUtil.getImageFromAlbum(this);
	}
	
	/**
	 * Takes the location string built by the suggestion search, removing any quote marks the page
	 * adds, so "\"31.2\",\"121.4\"" gives 31.2 and 121.4. A string with no comma throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	@JavascriptInterface
	public void setsearchlocationfinaldata(String location)
	{
		String[] locationArr = location.split(",");
		
		double searchLatitude = Double.valueOf(locationArr[0].replace("\"", ""));
		double searchLongitude = Double.valueOf(locationArr[1].replace("\"", ""));
		
		// Replaces the previous search marker, so only one chosen place is marked at a time.
		addMoveableLocationToMap(searchLatitude, searchLongitude, R.drawable.icon_geo);
		MapStatusUpdate u = MapStatusUpdateFactory
		.newLatLngZoom(new LatLng(searchLatitude, searchLongitude), 16);
		mMapView.getMap().animateMapStatus(u);
	}
	
	/**
	 * Converts page heights, with deviceHeight as the page's full height, into screen pixels. For
	 * deviceHeight 1334 and nowHeight 128 on a 1920-pixel screen, the top is 128/1334*1920 = 184
	 * and the bottom is 1920 minus 114/1334*1920 = 1920 - 164 = 1756.
	 */
	@JavascriptInterface
	public void topbarheight(String deviceHeight, String nowHeight, String deviceWidth)
	{
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);     
		int androidHeight = wm.getDefaultDisplay().getHeight();
		int regionTopHeight = (int)(Float.valueOf(nowHeight) / Float.valueOf(deviceHeight) * androidHeight);
		int regionBottomHeight = androidHeight - (int)((114f / Float.valueOf(deviceHeight)) * androidHeight);
		webview.updateHeightRegion(regionTopHeight, regionBottomHeight);
		
		// Page units per screen pixel, for example 1334 / 1920 gives about 0.695 for height; the
		// width rate uses deviceWidth against the screen width in the same way.
		GameData.deviceData.deviceWebHeightRate = Float.valueOf(deviceHeight) / androidHeight;
		GameData.deviceData.deviceWebWidthRate = Float.valueOf(deviceWidth) / wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Records in the shared NowShowPage state which page the web view now shows; the
	 * redicttosearchpage, redicttologinpage, redicttomainpage and redicttoalertpage methods do the
	 * same for their pages.
	 */
	@JavascriptInterface
	public void redicttoprofilepage()
	{
		NowShowPage.nowPageId = NowShowPage.PROFILE_PAGE;
	}

	
	@JavascriptInterface
	public void redicttosearchpage()
	{
		NowShowPage.nowPageId = NowShowPage.SEARCH_PAGE;
		
		// Fills the search page with the current address, which is still null before the first
		// fix.
		webviewDelegate.setSearchLocation(mylocationStr);
	}
	
	/**
	 * The page reports a login: the token and nickname go into GameData, are saved to the
	 * user-info preferences, become the header key for later requests, and are sent back to the
	 * page.
	 */
	@JavascriptInterface
	public void userdatacallback(String userToken,
		String nickName)
	{
		GameData.userData.userToken = userToken;
		GameData.userData.SetUserNickName(nickName);
		
		SharedPreferences sharedPreferences = getSharedPreferences(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
		editor.putString("userToken", GameData.userData.userToken);
		editor.putString("nickName", GameData.userData.GetUserNickName());
		// commit writes synchronously and returns whether the write succeeded; the result is not
		// checked here.
		editor.commit();//提交修改
		
		httpManager.updateUserKeyForHeader(GameData.userData.userToken);
		webviewDelegate.initUserInfo(GameData.userData.userToken, GameData.userData.GetUserNickName());
	}
	
	/**
	 * Clears the whole user-info preference file, including the WeChat tokens and names saved by
	 * the login chain, then blanks the token and nickname held in GameData.
	 */
	@JavascriptInterface
	public void logoutcompelete()
	{
		SharedPreferences sharedPreferences=getSharedPreferences(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO, Context.MODE_PRIVATE); 
		sharedPreferences.edit().clear().commit();
		GameData.userData.userToken = "";
		GameData.userData.SetUserNickName("");
	}
	
	@JavascriptInterface
	public void redicttologinpage()
	{
		NowShowPage.nowPageId = NowShowPage.LOGIN_PAGE;
	}
	
	@JavascriptInterface
	public void locationsearchwithword(String word)
	{
		getSearchRecommendData(word);
	}
	
	@JavascriptInterface
	public void redicttomainpage()
	{
		NowShowPage.nowPageId = NowShowPage.MAIN_PAGE;
	}
	
	@JavascriptInterface
	public void refreshbikelist()
	{
		// clear removes every overlay, including the route and the search marker, before the bikes
		// are reloaded. Before the first fix there is no location to fetch them for; that fix fetches them.
		mMapView.getMap().clear();
		showRefreshButtonAnimation();
		if (myLocation != null)
		{
			httpManager.getBikesList(myLocation.latitude, myLocation.longitude, 10000);
		}
	}
	
	/**
	 * Clearing isFirLoc lets the next fix recentre the map and refresh mylocationStr. The bikes
	 * are not loaded again, because isFirGetLocation stays false.
	 */
	@JavascriptInterface
	public void relocmyposition()
	{
		isFirLoc = false;
		locationClient.start();
	}

	@JavascriptInterface
	public void redicttoalertpage()
	{
		NowShowPage.nowPageId = NowShowPage.ALERT_PAGE;
	}
	
	/**
	 * With WeChat installed the auth request goes out and its answer returns through onResp;
	 * otherwise a dialog whose OK button does nothing is shown.
	 */
	@JavascriptInterface
	public void presswechatloginbtn()
	{
		//微信登录，如果已安装微信则进行授权登录
		if (api.isWXAppInstalled()) {
			getWeChatAuth();
		} else {
			HttpErrorHandleInfo.ShowAlertDialog("You Device Don't Have Wechat App ,Pls Install it First",
				"OK",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				},
				null,
				null);
		}
	}
	
	/**
	 * Called by the page and again by onRequestPermissionsResult after a camera grant. Without the
	 * permission it only asks for it under request code 1; with it, the scan result returns under
	 * REQUEST_CODE_SCAN.
	 */
	@JavascriptInterface
	public void begintoscan()
	{
		if (ContextCompat.checkSelfPermission(this,
			Manifest.permission.CAMERA)
			== PackageManager.PERMISSION_GRANTED)
		{
			// Permission has already been granted
			Log.i("TEST", "Granted");
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		} else
		{
			ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.CAMERA},
				1);
		}

	}
	
	/**
	 * Plans a walking route between the two points and draws the first route line, taking any
	 * earlier route overlay off the map. The previous planner is destroyed first, so one planner
	 * is kept at a time.
	 */
	private void getPathToDestination(LatLng srcLoc, LatLng dstLoc) {

		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
			mRoutePlanSearch = null;
		}

		mRoutePlanSearch = RoutePlanSearch.newInstance();

		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
			public void onGetWalkingRouteResult(
					WalkingRouteResult walkingRouteResult) {
				if (walkingRouteResult == null
						|| walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(WXEntryActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					// 起终点或途经点地址有歧义
					return;
				}
				if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
					if (routeOverlay != null)
					{
						routeOverlay.removeFromMap();
						routeOverlay = null;
					}
					
					// Only the first of the returned route lines is kept and drawn; zoomToSpan
					// then fits the map to it.
					route = walkingRouteResult.getRouteLines().get(0);
					MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
							mMapView.getMap());
					// The overlay is added beside the marker listener set in onCreate, so a tap on
					// another bike still starts a new route search.
					mMapView.getMap().setOnMarkerClickListener(overlay);
					routeOverlay = overlay;
					overlay.setData(walkingRouteResult.getRouteLines().get(0));
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			}

			// Only walking searches are started here, so the transit, driving and biking results
			// only log.
			public void onGetTransitRouteResult(
					TransitRouteResult transitRouteResult) {
				Log.d("", "");
			}

			public void onGetDrivingRouteResult(
					DrivingRouteResult drivingRouteResult) {
				Log.d("", "");
			}

			@Override
			public void onGetBikingRouteResult(
					BikingRouteResult bikingRouteResult) {
				Log.d("", "");
			}
		};

		mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);

		// Both ends are given as coordinates, so no address lookup is needed for the route.
		PlanNode stNode = PlanNode.withLocation(srcLoc);
		PlanNode enNode = PlanNode.withLocation(dstLoc);
		mRoutePlanSearch
				.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(
						enNode));
	}
	
	/**
	 * Builds the root FrameLayout with the map at the bottom and a black radio group on top of it
	 * that switches the custom map style.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {
		layout = new FrameLayout(this);
		
		layout.addView(mMapView);
		RadioGroup group = new RadioGroup(context);
		group.setBackgroundColor(Color.BLACK);
		RadioButton openBtn = new RadioButton(context);
		openBtn.setText("开启个性化地图");
		openBtn.setId(OPEN_ID);
		openBtn.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Starts checked on the open button, matching the setMapCustomEnable(true) call at the
		// start of onCreate.
		openBtn.setChecked(true);
		group.addView(openBtn, params);
		RadioButton closeBtn = new RadioButton(context);
		closeBtn.setText("关闭个性化地图");
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setId(BAIDU_MAP_CLOSE_ID);
		group.addView(closeBtn, params);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(group, layoutParams);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == OPEN_ID) {
					MapView.setMapCustomEnable(true);
				} else if (checkedId == BAIDU_MAP_CLOSE_ID) {
					MapView.setMapCustomEnable(false);
				}
			}
		});
	}

	/**
	 * Copies the bundled style asset into the app's files directory, deleting any earlier copy
	 * first, and points MapView at the copy.
	 */
	private void setMapCustomFile(Context context) {
		FileOutputStream out = null;
		InputStream inputStream = null;
		String moduleName = null;
		try {
			inputStream = context.getAssets().open("customConfigdir/custom_config.txt");
			// The buffer is sized from available(), and a single read is used to fill it.
			byte[] b = new byte[inputStream.available()];
			inputStream.read(b);
			moduleName = context.getFilesDir().getAbsolutePath();
			File file = new File(moduleName + "/custom_config.txt");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			out = new FileOutputStream(file);
			out.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The path is set after the finally block, so both streams are closed before the map reads
		// the file.
		MapView.setCustomMapStylePath(moduleName + "/custom_config.txt");
	};
	
	/**
	 * Shows the refresh button and starts its animation; a background thread waits
	 * REFRESH_BUTTON_SHOW_ANIMATION_TIME and then calls stopRefreshButtonAnimation. With both
	 * delays at 3000 ms the button animates from 0 to 3 s, is hidden from 3 to 6 s, and is shown
	 * again at 6 s.
	 */
	private void showRefreshButtonAnimation()
	{
		webviewDelegate.showRefreshButton();
		webviewDelegate.beginRefreshButton();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(REFRESH_BUTTON_SHOW_ANIMATION_TIME);
					stopRefreshButtonAnimation();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * Stops and hides the refresh button, then a second background thread shows it again after
	 * REFRESH_BUTTON_SHOW_TIME. The delegate calls in these threads run off the UI thread.
	 */
	private void stopRefreshButtonAnimation()
	{
		webviewDelegate.stopRefreshButton();
		webviewDelegate.hideRefreshButton();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(REFRESH_BUTTON_SHOW_TIME);
					webviewDelegate.showRefreshButton();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Location updates are stopped while the screen is hidden, and onResume starts them again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		locationClient.stop();
	}
 
	@Override
	protected void onResume() {
		// On first launch this start follows the one already made in onCreate.
		super.onResume();
		mMapView.onResume();
		locationClient.start();
	}

	/**
	 * setMapCustomEnable is static, so switching it off here affects map views created afterwards,
	 * until onCreate switches it on again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		MapView.setMapCustomEnable(false);
	}
	/**
	 * Chooses the branch by request code: scan text goes to the page, a payment result shows a
	 * localized dialog, and album or camera images are resized and uploaded.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描二维码/条码回传
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
				webviewDelegate.showOpenAction(content);
			}
		}
		else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// result is compared with the PaymentStatic result strings below; a value that
				// matches none of them shows nothing.
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 * "invalid" - payment plugin not installed
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
				if (result.equals(PaymentStatic.PAYMENT_RESULT_SUCCESS))
				{
					HttpErrorHandleInfo.ShowAlertDialog(LanguagePacketListData.GetLanWithLanId("PAYMENT_SUCCESSFUL"),
						LanguagePacketListData.GetLanWithLanId("OK"),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						},
						"",
						null);
					// The page is told about the recharge only on success; the other outcomes only
					// show their dialog.
					webviewDelegate.userRechargeCompleted();
				} else if (result.equals(PaymentStatic.PAYMENT_RESULT_FAIL))
				{
					HttpErrorHandleInfo.ShowAlertDialog(LanguagePacketListData.GetLanWithLanId("PAYMENT_FAILED"),
						LanguagePacketListData.GetLanWithLanId("OK"),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						},
						"",
						null);
				} else if (result.equals(PaymentStatic.PAYMENT_RESULT_CANCEL))
				{
					HttpErrorHandleInfo.ShowAlertDialog(LanguagePacketListData.GetLanWithLanId("PAYMENT_USER_CANCEL"),
						LanguagePacketListData.GetLanWithLanId("OK"),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						},
						"",
						null);
				} else if (result.equals(PaymentStatic.PAYMENT_RESULT_INVALID))
				{
					HttpErrorHandleInfo.ShowAlertDialog(LanguagePacketListData.GetLanWithLanId("PAYMENT_INVALID"),
						LanguagePacketListData.GetLanWithLanId("OK"),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						},
						"",
						null);
				}
			}
		}
		else if (requestCode == SystemUploadImageUtil.REQUEST_CODE_ALBUM) {
            // The returned content Uri is turned into a file path through the media DATA column,
            // then the image is resized and uploaded. When no data comes back, nothing happens.
            if (data != null) {
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
 
                // 查询多媒体数据库
                Cursor actualimagecursor = managedQuery(uri, proj, null, null,
                        null);
                // 获得用户选择的图片路径所在列的索引值
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                actualimagecursor.moveToFirst();
                // 最后根据索引值获取图片路径
                String img_path = actualimagecursor
                        .getString(actual_image_column_index);
                System.out.println("图片真实路径：" + img_path);
                httpManager.uploadImageToServer(SystemUploadImageUtil.zoomImageForTitleImage(img_path, this));
            }
        }
		else if (requestCode == SystemUploadImageUtil.REQUEST_CODE_CAMERA)
		{
			//进行图片压缩
			Bitmap photo = SystemUploadImageUtil.zoomImageForTitleImage(
				null, this);
			// This branch does not check resultCode before resizing and uploading.
			httpManager.uploadImageToServer(photo);
		}
	}
	
	/**
	 * setIntent keeps getIntent current, and handleIntent passes a WeChat answer delivered to the
	 * running activity on to onResp.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests sent from WeChat are ignored; every type reaches the empty default branch.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
		switch (baseReq.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// WeChat's auth answer: its code starts the login chain of httpRespondFunc at
		// GET_WE_CHAT_TOKEN_INFO.
		if (baseResp instanceof SendAuth.Resp && baseResp.errCode == 0) {
			httpManager.getWeChatToken(WeChatStaticData.APP_ID, WeChatStaticData.APP_SECRET, ((SendAuth.Resp) baseResp).code);
		}
	}

	// 获取微信授权登陆
	private void getWeChatAuth() {
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope lets the login chain ask for nickname and avatar in
		// GET_WE_CHAT_USER_DETAIL_INFO.
		req.scope = "snsapi_userinfo";
		// state is sent unchanged with the request; onResp does not compare it.
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}
	
	/**
	 * The key is the HttpRequestKey of the request that produced the response. Login runs as a
	 * chain: the WeChat token asks for user info, the user info calls createOrLoginAccount, and
	 * that answer arrives under CREATE_OR_LOGIN.
	 */
	private void httpRespondFunc(int key, String retData)
	{
		switch (key)
		{
			// 创建或登录账号
			case HttpRequestKey.CREATE_OR_LOGIN:
			{
				try
				{
					JSONObject jsonObject = new JSONObject(retData);
					int code = jsonObject.getInt("code");
					// 登陆过期，清除用户登陆数据
					if (code == -10006)
					{
						// A login that has expired clears the saved user info; the values held in
						// GameData are not changed here.
						SharedPreferences SP = getSharedPreferences(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO, Context.MODE_PRIVATE);
						boolean ifSuc = SP.edit().clear().commit();
						if (!ifSuc)
						{
							HttpErrorHandleInfo.showCodeStatusErrorInfo("Clear User Data Failed", 0, 2000);
						}
					}
					// 登陆成功，加载用户数据
					else if (code == 1)
					{
						// ParseUserData fills the GameData user fields from the full response
						// before the page receives the token and nickname.
						GameData.userData.ParseUserData(retData);
						
						webviewDelegate.initUserInfo(GameData.userData.userToken, GameData.userData.GetUserNickName());
					}
					// 其它错误类型，由APP控制层解析，
					else
					{
						
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
				break;
			// 创建支付订单
			case HttpRequestKey.GET_PAYMENT_REQUEST:
			{
				try
				{
					JSONObject jsonObject = new JSONObject(retData);
					// The data field is passed as given to Pingpp.createPayment; the payment
					// outcome returns in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
					Pingpp.createPayment(this, jsonObject.getString("data"));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				Log.d("", "");
			}
				break;
			// 请求Wechat 登录Token
			case HttpRequestKey.GET_WE_CHAT_TOKEN_INFO:
			{
				try
				{
					JSONObject jsonData = new JSONObject(retData);
					// From here userToken holds the WeChat access token. getWeChatUserDetailInfo
					// below and createOrLoginAccount after the user info both send it.
					GameData.userData.userToken = jsonData.getString("access_token");
					GameData.userData.refreshUserToken = jsonData.getString("refresh_token");
					GameData.userData.thirdOpenId = jsonData.getString("openid");
					// The unionid is kept as userName and later sent as the account name to
					// createOrLoginAccount.
					GameData.userData.userName = jsonData.getString("unionid");
					SharedPreferences SP = mContext.getSharedPreferences(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO, Context.MODE_PRIVATE); 
					SharedPreferences.Editor editor = SP.edit();
					editor.putString("wechatToken", GameData.userData.userToken);
					editor.putString("wechatOpenId", GameData.userData.thirdOpenId);
					editor.putString("wechatRefreshToken", GameData.userData.refreshUserToken);
					editor.putString("wechatUserName", GameData.userData.userName);
					editor.commit();
					// Its answer comes back to this method as GET_WE_CHAT_USER_DETAIL_INFO.
					httpManager.getWeChatUserDetailInfo(GameData.userData.userToken, GameData.userData.thirdOpenId);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
				break;
			// 获取Wechat用户详细信息
			case HttpRequestKey.GET_WE_CHAT_USER_DETAIL_INFO:
			{
				try
				{
					JSONObject jsonData = new JSONObject(retData);
					// A WeChat error reply carries errcode instead of user fields: 42001 asks for
					// a token refresh with the saved refresh token, 40001 and 40030 show a
					// login-again dialog, and any other code does nothing.
					if (jsonData.has("errcode"))
					{
						int errcode = jsonData.getInt("errcode");
						if (errcode == 42001)
						{
							httpManager.refreshWechatToken(WeChatStaticData.APP_ID, GameData.userData.refreshUserToken);
						}
						if (errcode == 40001)
						{
							HttpErrorHandleInfo.ShowAlertDialog("Your Wechat data is out of date ,pls login again",
								"OK",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{

									}
								},
								null,
								null);
						}
						if (errcode == 40030)
						{
							HttpErrorHandleInfo.ShowAlertDialog("Your Wechat permisson is out of date ,pls login again",
								"OK",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{

									}
								},
								null,
								null);
						}
					} else
					{
						GameData.userData.avatarImageUrlWeChat = jsonData.getString("headimgurl");
						GameData.userData.SetUserNickName(jsonData.getString("nickname"));
						
						SharedPreferences SP = mContext.getSharedPreferences(OhbikeSharedPreference.KEY_OHBIKE_USER_INFO, Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = SP.edit();
						editor.putString("wechatNickName", GameData.userData.GetUserNickName());
						editor.putString("wechatheadimgurl", GameData.userData.avatarImageUrlWeChat);
						editor.commit();
						// The last step of the WeChat login chain; the server's answer returns
						// under CREATE_OR_LOGIN.
						httpManager.createOrLoginAccount(GameData.userData.userName,
							GameData.userData.thirdOpenId,
							NetworkAdressEnv.LOGIN_TYPE_VTC,
							GameData.userData.userToken,
							GameData.userData.userIp,
							GameData.userData.GetUserNickName(),
							GameData.userData.avatarImageUrlWeChat);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
				break;
			// 获取Bike位置
			case HttpRequestKey.GET_BIKES_LIST:
			{
				try
				{
					JSONObject tempJSONObject = new JSONObject(retData);
					// Each element with latitude and longitude becomes a marker. A missing field
					// throws JSONException and ends the loop, keeping the markers already added.
					JSONArray bikeDataList = tempJSONObject.getJSONArray("data");
					for (int i = 0; i < bikeDataList.length(); i ++)
					{
						JSONObject bikeDetailData = bikeDataList.getJSONObject(i);
						double latitude = bikeDetailData.getDouble("latitude");
						double longitude = bikeDetailData.getDouble("longitude");
						
						// -1 selects the default bike icon; each marker stays on the map until
						// refreshbikelist clears it.
						addStaticLocationToMap(latitude, longitude, -1);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
				break;
			// 更新用户数据
			case HttpRequestKey.ANONYMITY_LOGIN:
				// The anonymous login answer is parsed into GameData without a code check.
				GameData.userData.ParseUserData(retData);
				break;
		}
		
		
	}
	
	/**
	 * Adds a fixed marker and keeps no reference to it, so only the map clear in refreshbikelist
	 * removes these markers.
	 */
	private void addStaticLocationToMap(double latitude, double longitude, int resourceId)
	{
		LatLng point = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap;
		// -1 selects the default bike icon.
		if (resourceId == -1)
		{
			bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		}
		else
		{
			bitmap = BitmapDescriptorFactory
				.fromResource(resourceId);
		}
		OverlayOptions option = new MarkerOptions().position(point).icon(
			bitmap);
		mMapView.getMap().addOverlay(option);
	}
	
	/**
	 * Same icon choice as addStaticLocationToMap, but the marker is draggable and kept in
	 * searchResultMarker so the next search place can replace it.
	 */
	private void addMoveableLocationToMap(double latitude, double longitude, int resourceId)
	{
		if (searchResultMarker != null)
		{
			searchResultMarker.remove();
			searchResultMarker = null;
		}
		
		LatLng point = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap;
		if (resourceId == -1)
		{
			bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		}
		else
		{
			bitmap = BitmapDescriptorFactory
				.fromResource(resourceId);
		}
		OverlayOptions option = new MarkerOptions().position(point).icon(
			bitmap).draggable(true);
		searchResultMarker = (Marker) mMapView.getMap().addOverlay(option);
	}
	
	/**
	 * Two BACK presses within REFRESH_BUTTON_SHOW_TIME exit the process. For presses at 0 and 2000
	 * ms the second exits; for presses at 0 and 3500 ms each shows the toast and the second
	 * becomes the new start.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			//判断两次点击的间距（这里设置的是3s）
			long nowTime = System.currentTimeMillis();
			// Strictly greater, so a second press exactly 3000 ms later exits rather than showing
			// the toast again.
			if ((nowTime - prevPressBackTime) > REFRESH_BUTTON_SHOW_TIME)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(WXEntryActivity.mContext, LanguagePacketListData.GetLanWithLanId("PRESS_AGAIN_EXIT_APP"), Toast.LENGTH_LONG).show();
					}
				});
				prevPressBackTime = nowTime;
			}
			else
			{
				//...退出应用程序
				System.exit(0);
			}
		}
		// BACK is consumed here; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Draws walking routes with the app's own start and end icons in place of the overlay's
	 * defaults.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}
}
