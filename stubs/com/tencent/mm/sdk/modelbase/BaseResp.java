/* Stand-in for the WeChat SDK (a sign-in service): talks to the WeChat app by intents. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 where the request succeeded. */
    public int errCode;
}
