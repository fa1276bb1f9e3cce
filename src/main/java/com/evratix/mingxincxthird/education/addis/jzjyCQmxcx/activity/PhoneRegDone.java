/*
 * Final step of phone registration, where the user picks a user name and password. The phone
 * number, verification code and optional third-party login type and token arrive as intent extras
 * in onCreate. Tapping done checks that both fields are non-blank, builds a registration URL with
 * URL-encoded values and hands it to http, whose JSON callback posts a SUCCESS or ERROR message to
 * ActivityHandler. On success the returned tokens and uid are saved to preferences, every activity
 * in ChuYouApp's list is finished, and the login screen opens. The handler field is created in
 * onClick before http runs, because the callbacks post through it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*手机号注册，最后一步时，用户名和密码的设置*/
public class PhoneRegDone extends Activity implements View.OnClickListener{
	private TextView title_back;
	private EditText user_name,password;
	private Button done_btn;
	private String phone_number="";
	private String phone_code;//验证码；
	/**
	 * Both stay null unless the caller put them in the intent; the third-party parameters are
	 * added only when both are non-null.
	 */
	private String logintype,token;//是否通过第三方授权方式（新浪.QQ.腾讯微博）注册
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register_done);
		phone_number=getIntent().getStringExtra("phone");
		phone_code=getIntent().getStringExtra("code");
		logintype=getIntent().getStringExtra("logintype");
		token=getIntent().getStringExtra("token");
		title_back=(TextView) findViewById(R.id.title_back);
		user_name =(EditText) findViewById(R.id.user_name);
		password=(EditText) findViewById(R.id.pwd);
		done_btn=(Button) findViewById(R.id.done_btn);
		title_back.setOnClickListener(this);
		done_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.done_btn:
			if (IsNet.isNets(PhoneRegDone.this)) {
				if("".equals(user_name.getText().toString().trim())){
					Toast.makeText(PhoneRegDone.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				}else if("".equals(password.getText().toString().trim())){
					Toast.makeText(PhoneRegDone.this, "请设置正确的密码", Toast.LENGTH_SHORT).show();
				}else{
					// A fresh handler is made on each submit, on the UI thread that runs onClick,
					// so the network callbacks can post results back to it.
					handler = new ActivityHandler();
					/*特殊字符编码问题*/
					String uname="";
					String pwd="";
					try {
						// Encoding keeps '&', '=' and spaces in user input from splitting or
						// corrupting the query string. If encoding fails, the empty defaults are
						// sent.
						uname = URLEncoder.encode(user_name.getText().toString().trim(), "UTF-8");
						pwd = URLEncoder.encode(password.getText().toString().trim(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String path=MyConfig.REGISTER_URL();
					// The values are trimmed before encoding, so " abc " is registered as "abc".
					path+="&uname="+uname+"&login="+phone_number+"&type=2&password="+pwd+"&code="+phone_code;
					if(logintype!=null&&token!=null){
						//若是第三方登录
						path+="&type_oauth="+logintype+"&type_uid="+token;
					}
					// 日志中不输出密码
					Log.i("info", "path =  "+path.replace("&password="+pwd, "&password=***"));
					// http checks the network again itself, so a connection lost between the two
					// checks still sends nothing.
					http(path);
				}
			}
			break;

		default:
			break;
		}
	}
	public void http(String path) {
		try {
			if (IsNet.isNets(this)) {
				NetComTools.getInstance(this).getNetJson( path,
						new JsonDataListener() {

							@Override
							public void OnReceive(JSONObject jsonObject) {
								JSONObject resultsObj;
								try {
									// The reply counts as an error only when code is non-zero and
									// data is JSON null or at most two characters long, such as
									// "{}" or "[]". A non-zero code with longer data falls into
									// the success branch. A data value that is not an object makes
									// getJSONObject throw, and that is reported as an error.
									if (jsonObject.getInt("code") != 0&& (jsonObject.get("data") == JSONObject.NULL|| jsonObject.getString("data").length() <= 2)) {

										Message msg = handler
												.obtainMessage(ActivityHandler.ERROR);
										msg.obj = jsonObject.getString("msg");
										handler.sendMessage(msg);
									} else {
										resultsObj = jsonObject.getJSONObject("data");
										String 	oauth_token_secret = resultsObj.getString("oauth_token_secret");
										String 	oauth_token = resultsObj.getString("oauth_token");
										int 	uid = resultsObj.getInt("uid");

										 Message msg = handler.obtainMessage(ActivityHandler.SUCCESS);
										 // The tokens and uid are written to preferences before
										 // SUCCESS is sent, so the login screen started by the
										 // handler can already read them.
										 PreferenceUtil preferenceUtil =PreferenceUtil.getInstance(getApplicationContext());
										 preferenceUtil.saveString("oauth_token_secret", oauth_token_secret);
										 preferenceUtil.saveString("oauth_token", oauth_token);
										 preferenceUtil.saveInt("uid", uid);
										 handler.sendMessage(msg);
										 }
								} catch (JSONException e) {
									e.printStackTrace();
									Message msg = handler.obtainMessage(ActivityHandler.ERROR);
									msg.obj = "获取服务器数据失败,请检测网络设置！";
									handler.sendMessage(msg);
							}}
							@Override
							public void OnError(String error) {
								Message msg = handler.obtainMessage(ActivityHandler.ERROR);
								msg.obj = "连接服务器失败,请检测网络设置！";
								handler.sendMessage(msg);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null until the first valid submit in onClick; http's callbacks rely on it having been set.
	 */
	ActivityHandler handler;

	/**
	 * Inner class, so handleMessage can reach this activity's fields and start intents. It uses
	 * the looper of the thread that constructed it, which is the UI thread.
	 */
	public class ActivityHandler extends Handler {
		public static final int SUCCESS = 0x0001;
		public static final int ERROR = 0x0010;

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				//关闭注册过程中所有的Activity，当前注册已完成，获取验证码，或者其它注册页面都可以关闭。
            	ArrayList<Activity> all_activity = ChuYouApp.getAllActivity();
            	// This list may include this activity itself; calling finish again at the end has
            	// no further effect.
            	for (Activity activity : all_activity) {
            		System.out.println("activityName"+activity.getClass().getName());
            		
            		activity.finish();
            	}
				Intent intent=new Intent(PhoneRegDone.this,LoginActivity.class);
				//启动登录界面，并且保留用户名和密码；
				intent.putExtra("flag", 0);
				intent.putExtra("current", 4);
				// "name" carries the phone number, not the user name typed on this screen. "pwd"
				// is the field's raw text, not trimmed.
				intent.putExtra("name",phone_number);
				intent.putExtra("pwd", password.getText().toString());
				startActivity(intent);
				finish();
				break;
			case ERROR:
				Toast.makeText(PhoneRegDone.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
