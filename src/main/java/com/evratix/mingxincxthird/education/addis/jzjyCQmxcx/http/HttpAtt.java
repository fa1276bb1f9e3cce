/*
 * Fetches a follow state for a bid and uid and reports it through a handler. The url is built from
 * the configured base, the token string and the wid and uid parameters, and the request only
 * starts when IsNet reports a network. When the response code is 0, the data object's follow_state
 * is sent as the message's what value. Other codes, JSON errors and network errors send nothing.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAtt {
	public static void getAtt(Context c,String bid,String uid,final Handler handler) {
		String url = MyConfig.QA_DETAILS_CONTENT() + Utils.getTokenString(c)
				+ "&wid=" + bid+"&uid="+uid;
		try {
			if (IsNet.isNets(c)) {
				NetComTools.getInstance(c).getNetJson(url,
						new JsonDataListener() {

							@SuppressLint("ShowToast")
							@Override
							public void OnReceive(JSONObject json) {
								try {
									if (json.getInt("code") == 0) {
										JSONObject jsoninfo = json
												.getJSONObject("data");
										
										Message msg = new Message();
										// The caller's handler reads the state from msg.what, so a
										// follow_state of 1 arrives as what == 1.
										msg.what=jsoninfo.getInt("follow_state");
										handler.sendMessage(msg);
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@SuppressLint("ShowToast")
							@Override
							public void OnError(String error) {
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
