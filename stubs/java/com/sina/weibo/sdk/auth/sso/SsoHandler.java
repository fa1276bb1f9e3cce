// Stand-in for Weibo SDK 3 SsoHandler (SDK not served): sign-in completes on the main looper with a token made from the app key.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String uid = Integer.toHexString(("SINA:" + mAuthInfo.getAppKey()).hashCode());
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "sina_" + uid);
        values.putString("expires_in", "7776000");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
