/*
 * Holds the string code for each share target; the moments code reads "WECHATFRIEND", so compare
 * against these constants.
 */
package com.dorvetec.ohbike.staticinfo;

public class ShareAndInviteStaticInfo {
    // 微信朋友圈
    public static final String SHARE_TYPE_WECHAT_MOMENTS="WECHATFRIEND";
    // 微信好友
    public static final String SHARE_TYPE_WECHAT="WECHAT";
    // 微博
    public static final String SHARE_TYPE_WEIBO="WEIBO";
    // QQ空间
    public static final String SHARE_TYPE_QZONE="QZONE";
    // QQ好友
    public static final String SHARE_TYPE_QQ="QQ";
}
