/* Stand-in for the WeChat SDK (a sign-in service): talks to the WeChat app by intents. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";
    private final Context context;
    public String registeredAppId;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the WeChat app with the request; it answers the app by an intent to its WXEntryActivity. */
    public boolean sendReq(BaseReq req) {
        Bundle extras = new Bundle();
        req.toBundle(extras);
        context.startActivity(new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(extras)
                .putExtra("appId", registeredAppId).putExtra("callerPackage", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Hands an auth answer of the WeChat app to the handler's onResp; false for any other intent. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(SendAuth.EXTRA_ERROR_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(SendAuth.EXTRA_ERROR_CODE, 0);
        resp.code = intent.getStringExtra(SendAuth.EXTRA_CODE);
        resp.state = intent.getStringExtra(SendAuth.EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }
}
