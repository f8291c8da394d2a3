/* Stand-in for the WeChat SDK (a sign-in service): talks to the WeChat app by intents. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;
    public static final String EXTRA_SCOPE = "wechat_auth_scope";
    public static final String EXTRA_STATE = "wechat_auth_state";
    public static final String EXTRA_CODE = "wechat_auth_code";
    public static final String EXTRA_ERROR_CODE = "wechat_auth_errcode";

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString(EXTRA_SCOPE, scope);
            bundle.putString(EXTRA_STATE, state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
