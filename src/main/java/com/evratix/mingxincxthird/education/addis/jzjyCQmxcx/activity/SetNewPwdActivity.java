/*
 * Final step of a password reset: it takes the phone number and verification code from the
 * launching intent and asks for a new password twice. done, which has the public (View) signature
 * used by layout onClick attributes, validates both fields with isNull and checks that they match.
 * It then sends a GET request built on SET_NEW_PWD through NetComTools and shows the server's
 * result as a toast. The activity stays open after a successful change.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPwdActivity extends Activity{
	private EditText et_pwd,et_confirm_pwd;
	private String phone,code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpwd_done_layout);
		
		Intent intent=getIntent();
		phone=intent.getStringExtra("phone");
		code=intent.getStringExtra("code");
		setView();
	}
	private void setView() {
		et_pwd=(EditText) findViewById(R.id.et_pwd);
		et_confirm_pwd=(EditText) findViewById(R.id.et_confirm_pwd);
	}
	/**
	 * 完成
	 */
	public void done(View v){
		// The || stops early, so when the first field is invalid the confirm field is not checked
		// and shows no error yet.
		if(isNull(et_pwd)||isNull(et_confirm_pwd)){
			return;
		}
		if(et_confirm_pwd.getText().toString().trim().equals(et_pwd.getText().toString().trim())){
			// Only the passwords are URL-encoded; phone and code are appended as they came from
			// the intent.
			String url=MyConfig.SET_NEW_PWD()+"&phone="+phone+"&code="+code+"&pwd="+encodeParam(et_pwd.getText().toString().trim())+"&repwd="+encodeParam(et_confirm_pwd.getText().toString().trim());
			http(url);
		}else{
			et_confirm_pwd.setError("密码不一致，请重新输入！");
		}
	}
	public void http(String path) {
		try {
			// With no network, nothing is sent and the user sees no message.
			if (IsNet.isNets(this)) {
				NetComTools.getInstance(this).getNetJson(path,
						new JsonDataListener() {

							@Override
							public void OnReceive(JSONObject jsonObject) {

								try {
									// On code 0 only a toast is shown; on any other code the
									// server's msg is shown. A missing key throws and shows the
									// generic failure text.
									if(jsonObject.getInt("code")==0){
										Toast.makeText(SetNewPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
										
									}else{
										Toast.makeText(SetNewPwdActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(SetNewPwdActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void OnError(String error) {
								Toast.makeText(SetNewPwdActivity.this, "密码修改失败，请检查网络", Toast.LENGTH_LONG).show();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string if encoding fails. In practice this cannot happen for UTF-8, which
	 * every Java platform must support.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns true when the field is invalid and marks the field with an error. Input is invalid
	 * when it is blank after trimming or not 6–15 characters long. "abc12" (5 characters) is
	 * rejected, "abcdef" is accepted, and "." does not match line breaks.
	 */
	private boolean isNull(EditText et) {
		boolean bool = false;
		if (et.getText().toString().trim().isEmpty()) {
			bool = true;
			et.setError("密码为空，请重新输入！");
			
		}else if(!et.getText().toString().trim().matches("^.{6,15}$")){
			bool = true;
			et.setError("格式错误，密码为6-15位字符！");
		}
		return bool;
	}
}
