/*
 * Holds one public, mutable table of page locations picked by position, indexes 0 to 9, mixing
 * pages bundled in the app's assets with pages loaded over the network.
 */
package com.dorvetec.idoltv.data;

/**
 * 用来描述 默认网页的加载信息 显示什么页面
 */
public class Html5PageLoadList {
	public Html5PageLoadList()
	{

	}
	
	/**
	 * Callers address pages by index, so inserting or reordering an entry shifts every later
	 * index; the array is neither final nor copied, so any code can replace an entry at runtime.
	 */
	public static String[] pageLocationList = {"file:///android_asset/apps/VideoH5/www/html/guide.html",//0 指导页面
			"file:///android_asset/apps/VideoH5/www/html/title.html",//1 欢迎页面
			"http://192.168.0.2/h5/VideoH5/app/room.index.html?type=1",//2 房间页面
			"file:///android_asset/apps/VideoH5/www/html/indexView.html",//3 首页
			"file:///android_asset/apps/VideoH5/www/html/room.html",//4 房间中转进入页（视频直播下载后本地打开进入游戏）（分房间登录和房间页面两个页面）
			"file:///android_asset/apps/VideoH5/www/html/profile.html",//5 我的页面
			"http://192.168.0.2/h5/VideoH5/app/room.full.html?type=1",//6 （网络部分）房间视频全屏播放页面 （房间页面点击查看全屏）
			"file:///android_asset/apps/VideoH5/www/html/idol.start.html",//7 （网络部分）首屏 （短视频一屏一个）
			"http://192.168.0.2/h5/VideoH5/app/room.full.html?type=3",//8 游戏全屏
			"file:///android_asset/apps/VideoH5/www/react/html/Idol_offline.html"};//9 进入房间后的首屏 （仅离线体验版）
}
