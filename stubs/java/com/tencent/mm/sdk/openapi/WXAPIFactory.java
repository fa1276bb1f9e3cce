// Stand-in for WeChat SDK WXAPIFactory (old com.tencent.mm.sdk package not served): WeChat is absent, so sendReq pays nothing and returns false; the last request is kept.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    /** The last request passed to sendReq. */
    public static BaseReq lastSentReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastSentReq = req;
                return false;
            }
        };
    }
}
