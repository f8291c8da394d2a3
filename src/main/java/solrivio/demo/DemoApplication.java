/*
 * After the base multidex start-up in super.onCreate, initializes the Baidu map SDK and then
 * ShareSDK with the application object.
 */
package solrivio.demo;

import android.support.multidex.MultiDexApplication;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends MultiDexApplication{
	@Override
	public void onCreate() {
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		super.onCreate();
		SDKInitializer.initialize(this);

		ShareSDK.initSDK(this);
	}
}
