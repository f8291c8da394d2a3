/* Stand-in for the WeChat SDK (a sign-in service): talks to the WeChat app by intents. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    /** Writes the request into the intent's extras for the WeChat app. */
    public abstract void toBundle(Bundle bundle);
}
