/* Stand-in for ShareSDK (a sharing service): hands a share to the target app by an intent. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context;
    }

    /** Only WeChat friends (Wechat.NAME) is known here. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat(context) : null;
    }
}
