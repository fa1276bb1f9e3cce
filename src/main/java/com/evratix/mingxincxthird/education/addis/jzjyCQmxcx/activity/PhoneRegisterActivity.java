/*
 * Entry screen for phone registration. It validates the typed number with isMobile and passes it
 * to GetPhoneCode together with any third-party login type and token it received. When both of
 * those extras are present, the email-registration link is hidden. Otherwise that link replaces
 * this screen with EmailRegisterActivity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

public class PhoneRegisterActivity extends Activity implements View.OnClickListener{
	private TextView email_reg=null; //邮箱注册；
	private Button get_phone_code=null; //获取验证码
	private EditText phone_num=null;
	private TextView 	title_back;
	private String logintype,token;//第三方授权登录
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_register_layout_old);
		phone_num =(EditText) findViewById(R.id.phone_number);//电话号码
		title_back = (TextView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		email_reg =(TextView) findViewById(R.id.email_reg);//邮箱注册
		email_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PhoneRegisterActivity.this,EmailRegisterActivity.class);
				// CLEAR_TOP reuses an existing EmailRegisterActivity in the task, closing anything
				// above it. finish() then removes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		get_phone_code=(Button) findViewById(R.id.get_phone_code);
		get_phone_code.setOnClickListener(this);
		logintype=getIntent().getStringExtra("logintype");
		token=getIntent().getStringExtra("token");
		// Both values must be non-null; if only one is present, the email link stays visible.
		if(logintype!=null&&token!=null){
			//使用第三方授权的方式进行登录
			email_reg.setVisibility(View.GONE);
		
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.get_phone_code: //获取验证码。
			String phone=phone_num.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Utils.showToast(PhoneRegisterActivity.this, "手机号码不能为空");
				return;
			}else if(!isMobile(phone)){
				Utils.showToast(PhoneRegisterActivity.this, "手机号码格式不正确");
				return;
			}
			Intent intent=new Intent(PhoneRegisterActivity.this,GetPhoneCode.class);
			intent.putExtra("phone_number", phone);
			intent.putExtra("type", 0);
			// Forwarded even when null, so the next screen can make the same null check.
			intent.putExtra("token", token);
			intent.putExtra("logintype", logintype);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			break;
		}
		
	}
	/**
	 * Requires exactly 11 digits, starting with 1 and then one of 3, 5, 7 or 8, because matches()
	 * tests the whole string. "13800000000" passes, "12800000000" fails, and "1380000000" (10
	 * digits) fails. A null argument would throw, but the caller only passes a trimmed, non-empty
	 * field value.
	 */
	public static boolean isMobile(String mobiles) {
		String telRegex = "[1][3578]\\d{9}"; 
		boolean flag = false;
		flag = mobiles.matches(telRegex);
		return flag; 
}
	
	
}
