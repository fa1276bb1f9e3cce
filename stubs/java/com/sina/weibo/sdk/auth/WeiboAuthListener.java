// Stand-in for Weibo SDK 3 WeiboAuthListener (SDK not served): outcome of SsoHandler.authorize.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
