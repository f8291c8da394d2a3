/* Stand-in for ShareSDK (a sharing service): hands a share to the target app by an intent. */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Sharing to a WeChat friend. */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    protected String getTargetPackage() {
        return "com.tencent.mm";
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
