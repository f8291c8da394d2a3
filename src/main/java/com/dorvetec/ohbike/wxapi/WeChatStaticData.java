/*
 * Holds the WeChat app id and secret as static constants.
 */
package com.dorvetec.ohbike.wxapi;

public class WeChatStaticData {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
