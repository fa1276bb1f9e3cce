/*
 * Saves a Weibo OAuth token's uid, token text and expiry into the private "com_weibo_sdk_android"
 * preferences. A null context or token is ignored without error.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token in its own store.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
}
