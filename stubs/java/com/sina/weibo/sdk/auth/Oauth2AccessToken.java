// Stand-in for Weibo SDK 3 Oauth2AccessToken (SDK not served): uid, token and expiry time of a sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mAccessToken = "";
    private long mExpiresTime = 0;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) return null;
        // Only uid, token and expiry are read; the SDK's token also keeps the refresh_token entry.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = bundle.getString("uid", "");
        token.mAccessToken = bundle.getString("access_token", "");
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken);
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
