/*
 * Lets the user request an SMS code for a phone number and then verify it. An intent extra named
 * type chooses between two flows: 0 means registration, and any other value means password
 * recovery. onCreate reads the extras and sets the title and request action. The send button asks
 * MessageUtils for a code and starts a 120-second countdown that keeps the button disabled;
 * onPause cancels the countdown and onResume rebuilds it from lasttime. next builds the
 * verification URL and checkPhoneCode sends it. Its callbacks post SUCCESS or ERROR to
 * ActivityHandler, which shows the error or opens the next screen with the phone, code and url.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api.Api;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api.ApiException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.UserDataInvalidException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.VerifyErrorException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.MessageUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneCode extends Activity implements View.OnClickListener {

	private Context   mContext;
	private TextView title;
	private Button   send_code;
	private String send_msg = "";
	private String        phone_number;
	private CountDownTimer timer;
	private int           time;
	private EditText      mes_code;
	private ActivityHandler handler;
	/**
	 * This field is static, so every instance and the handler see the value set by the most
	 * recently created instance; any value other than 0 takes the recovery branches.
	 */
	private static int type;// 0：注册；1：找回密码
	/**
	 * Holds the action name that ActivityThread passes to oauth.sendCode: GetRegphoneCode for
	 * registration, phoneGetPwd for recovery.
	 */
	private static String act; //验证码请求方式
	private String url;
	private String code_url;
	private String phone_code;
	/**
	 * logintype and token are read only when type is 0, and are forwarded only to PhoneRegDone.
	 */
	private String logintype;
	private String token;
	private TextView title_back;

	private final int TIME_VALUE = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.getphone_code_reg);
		mContext = this;
		mes_code = (EditText) findViewById(R.id.mes_code);
		title = (TextView) findViewById(R.id.title);
		send_code = (Button) findViewById(R.id.send_code);
		send_code.setOnClickListener(this);
		title_back = (TextView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		handler = new ActivityHandler(TIME_VALUE);
		type =  getIntent().getIntExtra("type", 0);
		// In recovery this is the sub-server host from GetPwdByPhoneActivity; next appends
		// index.php directly to it.
		url = getIntent().getStringExtra("url");

		if(type == 0){
			logintype = getIntent().getStringExtra("logintype");
			token = getIntent().getStringExtra("token");
		}

		phone_number = getIntent().getStringExtra("phone_number");
		if (type==0)
		{		act = "GetRegphoneCode";
			title.setText("注册");
		}
		else
		{	act = "phoneGetPwd";
			title.setText("找回密码");
		}//验证码请求方式
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling does not call onFinish, so the button stays disabled and lasttime keeps the
		// remaining milliseconds for onResume.
		if (timer != null)
			timer.cancel();

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only a countdown that was started and has not finished is resumed; if it was paused with
		// 75000 ms left, the new timer counts down from 75 s. Before any send, timer is null and
		// nothing starts.
		if (timer != null && lasttime > 0) {
			timer = new MyCountDownTimer(lasttime, 1000);
			timer.start();
		}


	}


	/**
	 * Milliseconds left on the countdown; onTick writes it and onFinish resets it to 0.
	 */
	private long lasttime = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;
		case R.id.send_code:
			// The button is disabled right after this call, so repeated taps cannot send another
			// request until onFinish enables it again.
			MessageUtils.getInstance(mContext).AskServiceMesg(phone_number,"");
			send_code.setEnabled(false);
			send_code.setBackgroundColor(getResources().getColor(R.color.pad_rec_text));
			send_code.setTextColor(getResources().getColor(R.color.desc));
			// Runs 120000 ms in 1000 ms ticks; the new timer replaces the field, and onPause and
			// onResume both act on that field.
			timer = new MyCountDownTimer(1000 * 120, 1000);
			timer.start();
			break;

		default:
			break;
		}
	}

	/**
	 * 验证手机验证码
	 */
	private void checkPhoneCode(String path) {
		try {
			// With no network, nothing is sent and no message is shown.
			if (IsNet.isNets(this)) {
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

					public void OnReceive(JSONObject jsonObject) {
						try {
							// If the code or msg key is missing, control lands in the
							// JSONException catch, which only prints the trace, so the user sees
							// nothing.
							int code = jsonObject.getInt("code");
							if(code==0){
								// Results are posted to the handler, so the next screen is started
								// from handleMessage on the thread that created the handler in
								// onCreate.
								Message msg = handler.obtainMessage(ActivityHandler.SUCCESS);
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage(ActivityHandler.ERROR);
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void OnError(String error) {
						Message msg = handler.obtainMessage(ActivityHandler.ERROR);
						msg.obj = "访问网络失败，请检测网络设置！";
						handler.sendMessage(msg);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage(ActivityHandler.ERROR);
			msg.obj ="访问网络失败，请检测网络设置！";
			handler.sendMessage(msg);
		}

	}

	/**
	 * 后退按钮监听
	 */
	public void back(View v) {
		finish();
	}
	public void next(View v)
	{	String verify_code = mes_code.getText().toString().trim();
		// The input is trimmed first, so a blank entry is rejected here without any request.
		if("".equals(verify_code)){
			Utils.showToast(this,"请输入收到的短信验证码");
		} else {
			if (type == 0) {
				// Registration verifies against the configured endpoint using login and code
				// parameters; recovery uses the host passed in url.
				code_url = MyConfig.AUTH_PHONE_CODE_URL()+"&login="+phone_number+"&code="+verify_code;
			} else {
                if (url.isEmpty()) {
                    Utils.showToast(this, "短信验证地址错误");
                    return;
                }
				code_url = url+"index.php?app=api&mod=Login&act=clickRepwdCode&phone="+phone_number+"&code="+verify_code;
			}

			checkPhoneCode(code_url);
		}
		
		

	}

	/**
	 * 发送延时服务
	 */
	class MyCountDownTimer extends android.os.CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 119400 ms shows as 119s.
			send_code.setText(millisUntilFinished / 1000 + "s后重发");
			lasttime = millisUntilFinished;
		}

		public void onFinish() {
			// Reset to 0 so that onResume does not restart a finished countdown.
			lasttime = 0;
			send_code.setText("重新发送");
			send_code.setEnabled(true);
			send_code.setBackgroundColor(getResources().getColor(R.color.lan));
			send_code.setTextColor(getResources().getColor(R.color.white));

		}
	}


	/**
	 * 请求服务器，处理结果的Handler
	 */
	private final class ActivityHandler extends Handler {

		private int time;

		public ActivityHandler(int time) {
			this.time = time;
		}

		public static final int AUTH_ERROR = 0;

		public static final int AUTH_SUCCESS = 1;

		public static final int TIME_TASK = 2;

		public static final int SUCCESS = 3;

		public static final int ERROR = 4;

		public static final int AUTH_CODE = 17;

		@Override
		public void handleMessage(Message msg) {
			// AUTH_SUCCESS and AUTH_ERROR come from ActivityThread; AUTH_ERROR is dropped without
			// any feedback.
			switch (msg.what) {
			case AUTH_SUCCESS:
				// 提示发送短信结果
				Utils.showToast(GetPhoneCode.this, (String) msg.obj);
				break;
			case AUTH_ERROR:
				break;


			case SUCCESS:
				Intent view;
				if(type == 0){
					view = new Intent(GetPhoneCode.this, PhoneRegDone.class);
					view.putExtra("token", token);
					view.putExtra("logintype", logintype);
				} else {
					view = new Intent(GetPhoneCode.this, GetPwdDone.class);
				}
				Bundle bun = new Bundle();
				bun.putString("phone", phone_number);
				// The code is read from the field again at this point, so it is whatever the field
				// holds when the response arrives.
				bun.putString("code", mes_code.getText().toString().trim());
                bun.putString("url", url);
				view.putExtras(bun);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of the
				// target in the task; finish then removes this screen either way.
				view.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(view);
				finish();
				break;

			case ERROR:

				Utils.showToast(GetPhoneCode.this, (String) msg.obj);
				break;
			}
		}
	}

	/**
	 * Requests a code through the application's Oauth object and posts the outcome to handler. The
	 * context must be the application object for the cast to succeed. The text returned by
	 * sendCode is kept in send_msg and shown as a toast through AUTH_SUCCESS.
	 */
	public class ActivityThread implements Runnable {

		private Context context;

		public ActivityThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// 线程发送请求并获取结果
			ChuYouApp app = (ChuYouApp) context;
			Api.Oauth oauth = app.getOauth();
			Message msg = new Message();
			try {
				send_msg = oauth.sendCode(phone_number, act);

				msg.what = ActivityHandler.AUTH_SUCCESS;
				msg.obj = send_msg;
				handler.sendMessage(msg);
			} catch (ApiException e) {
				msg.what = ActivityHandler.AUTH_ERROR;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			} catch (VerifyErrorException e) {
				msg.what = ActivityHandler.AUTH_ERROR;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			} catch (UserDataInvalidException e) {
				msg.what = ActivityHandler.AUTH_ERROR;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}
		}

	}

}
