/*
 * Runs a registration screen where the field named email is checked as a mobile number, and the
 * TextWatchers on most fields store a 0/1 validity flag as that view's tag. doChange reads five of
 * those flags plus the agreement checkbox to decide whether the verification-code button is
 * enabled, and resumes a 120-second resend countdown from the time saved under "currentTime".
 * Tapping reg_btn revalidates the fields, shows a progress dialog and builds a URL of encoded
 * query parameters. If no sub-server host is known yet, newHandler first fetches and stores one,
 * then rebuilds the URL from the saved field strings and calls emailRegist. emailRegist reports
 * through RegisterHandler, which on success opens LoginActivity after one second.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.MessageUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.TimeUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.SmallDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:邮箱注册
 */
public class EmailRegisterActivity extends Activity implements View.OnClickListener{
	TextView title_back;
	/**
	 * Each of these views carries an Integer tag, 1 when its content passed the watcher's check
	 * and 0 otherwise; doChange unboxes the tags of email, real_name, password, idcard and repwd.
	 */
	EditText email,user_name,nick_name,real_name,password,ver_code_edit,repwd,idcard;
	Button ver_code_btn,reg_btn;
	/**
	 * Trimmed snapshots of the fields, written by onClick; newHandler reads them later to rebuild
	 * the register URL, so they must hold the values from the latest reg_btn attempt.
	 */
	String pwd,nickname,realname,emailAdress,repwdStr,vercode,username,idcd;
	RegisterHandler handler;
	/**
	 * Static, so it is shared by every instance of this activity; each dismiss path checks for
	 * null and isShowing first.
	 */
	private static SmallDialog dialog;
	private Context mContext;
	TextView mianze;
	CheckBox checkBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      setContentView(R.layout.email_register_layout);
	      mContext = this;
	      checkBox = (CheckBox) findViewById(R.id.checkBox);
	      mianze = (TextView) findViewById(R.id.mianze);
	      checkBox.setOnClickListener(this);
	      mianze.setOnClickListener(this);
	      title_back = (TextView) findViewById(R.id.title_back);
	      title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
	      });
	      email = (EditText) findViewById(R.id.email);
	      email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The tag is 1 only when the whole text matches isMobile; for example,
				// "1381234567" (ten digits) gives 0 and one more digit gives 1.
				if(!"".equals(s.toString()) && isMobile(s.toString())){
					email.setTag(1);
				}else{
					email.setTag(0);
				}
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	      
	    user_name=(EditText) findViewById(R.id.user_name);
	    user_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().isEmpty()){
					user_name.setTag(1);
				}else{
					user_name.setTag(0);
				}
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    nick_name=(EditText) findViewById(R.id.nick_name);
	    nick_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().isEmpty()){
					nick_name.setTag(1);
				}else{
					nick_name.setTag(0);
				}
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    real_name=(EditText) findViewById(R.id.real_name);
	    real_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().isEmpty()){
					real_name.setTag(1);
				}else{
					real_name.setTag(0);
				}
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    idcard=(EditText) findViewById(R.id.idcard);
	    idcard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Partial input fails the full-string regex, so the tag stays 0 until a complete
				// ID form is typed.
				if(!"".equals(s.toString()) && isValidIDCard(s.toString())){
					idcard.setTag(1);
				}else{
					idcard.setTag(0);
				}
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    password=(EditText) findViewById(R.id.pwd);
	    password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().isEmpty()){
					password.setTag(1);
				}else{
					password.setTag(0);
				}
				// Example: repwd holds "abc" and the password becomes "abc", giving tag 1; typing
				// one more character gives 0.
				String rep = repwd.getText().toString();
				repwd.setTag(!rep.isEmpty() && rep.equals(s.toString()) ? 1 : 0);
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    ver_code_edit=(EditText) findViewById(R.id.ver_code_edit);
	    
	    ver_code_btn=(Button) findViewById(R.id.ver_code_btn);
	    // Starts disabled; only doChange or the countdown's onFinish enables it.
	    ver_code_btn.setEnabled(false);
	    ver_code_btn.setOnClickListener(this);
	    
	    repwd=(EditText) findViewById(R.id.repwd);
	    repwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The match is checked against the password text at the moment this field changes.
				// The password watcher recomputes this tag when the password changes.
				pwd = password.getText().toString();
				if(!s.toString().isEmpty() && s.toString().equals(pwd)){
					repwd.setTag(1);
				}else{
					repwd.setTag(0);
				}
				doChange();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    reg_btn=(Button) findViewById(R.id.reg_btn);
	    reg_btn.setOnClickListener(this);
	    
	    // These tags must be set before any watcher can call doChange, because a null tag would
	    // make the (Integer) unboxing there throw a NullPointerException.
	    email.setTag(0);
	    nick_name.setTag(0);
	    real_name.setTag(0);
	    password.setTag(0);
	    repwd.setTag(0);
	    idcard.setTag(0);
	    phone_reg = (TextView) findViewById(R.id.phone_reg);
	    phone_reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailRegisterActivity.this,PhoneRegisterActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
				// PhoneRegisterActivity in the task instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				EmailRegisterActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Enables the code button only when all five flags are 1 and the checkbox is ticked; user_name
	 * and nick_name are not part of this gate.
	 */
	public void doChange(){
		int email_flag = (Integer) email.getTag();
		int real_name_flag = (Integer) real_name.getTag();
		int password_flag = (Integer) password.getTag();
		int idcard_flag = (Integer) idcard.getTag();
		int repwd_flag = (Integer) repwd.getTag();
		if(email_flag == 1 && real_name_flag == 1 && password_flag == 1 && idcard_flag == 1 && repwd_flag == 1&& checkBox.isChecked()){
			String lastTime = PreferenceUtil.getInstance(mContext).getString("currentTime", null);
			// Cancels the running countdown so that two timers never write to the button text at
			// once.
			if(timer!=null)
				timer.cancel();
			// The gap is taken as seconds, since the remaining time is multiplied by 1000 to get
			// milliseconds. Example: lastTime 30 below now gives a timer of (120-30)*1000 = 90000
			// ms. This branch leaves the button's enabled state as it is; the timer's onFinish
			// re-enables it.
			if(lastTime != null && ((Long.valueOf(TimeUtils.getCurrentTimeNew())-Long.valueOf(lastTime)) < 120)){
				timer = new MyCountDownTimer((120-(Long.valueOf(TimeUtils.getCurrentTimeNew())-Long.valueOf(lastTime)))*1000, 1000);
				timer.start();
			}else{
				ver_code_btn.setEnabled(true);
				ver_code_btn.setBackgroundResource(R.drawable.course_term_shape_test);
				ver_code_btn.setTextColor(getResources().getColor(R.color.white));
			}
		}else{
			ver_code_btn.setEnabled(false);
			ver_code_btn.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
			ver_code_btn.setTextColor(getResources().getColor(R.color.desc));
		}
	}
	MyCountDownTimer timer ;
	
	@Override
	public void onClick(View v) {
		// Within each case, the first failing check shows a toast and break ends the handler, so
		// later checks and the request are skipped.
		switch (v.getId()) {
		case R.id.ver_code_btn:
			pwd = password.getText().toString().trim();
			if("".equals(pwd)){
				Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
				break;
			}
			idcd = idcard.getText().toString().trim();
			if("".equals(idcd) || !isValidIDCard(idcd)){
				Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
				break;
			}
			realname = real_name.getText().toString().trim();
			if("".equals(realname)){
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			repwdStr = repwd.getText().toString().trim();
			if("".equals(repwdStr) || !repwdStr.equals(pwd)){
				Toast.makeText(this, "请保证两次密码输入一致", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!checkBox.isChecked()){
				Toast.makeText(this, "请先同意免责申明", Toast.LENGTH_SHORT).show();
				break;
			}
			// Starts a full 120-second lockout before the code request, and the button's disabled
			// style is applied immediately.
			timer = new MyCountDownTimer(120000,1000);
			timer.start();
			ver_code_btn.setEnabled(false);
			ver_code_btn.setBackgroundResource(R.drawable.course_term_shape_appointment_normal);
			ver_code_btn.setTextColor(getResources().getColor(R.color.desc));
			// Sends the trimmed number field with the ID number; the number itself is not
			// rechecked here.
			MessageUtils.getInstance(mContext).AskServiceMesg(email.getText().toString().trim(), idcd);
			break;
		case R.id.checkBox:
			// The checkbox restyles reg_btn and is also part of doChange's gate, so both are
			// updated on every toggle.
			if(checkBox.isChecked()){
				reg_btn.setBackgroundResource(R.drawable.course_term_shape_test);
				reg_btn.setTextColor(getResources().getColor(R.color.white));
			}else{
				reg_btn.setBackgroundResource(R.drawable.course_term_shape_test_normal);
				reg_btn.setTextColor(getResources().getColor(R.color.desc));
			}
			doChange();
			break;
		case R.id.mianze:
			// Opens MianZeActivity without finishing this one, so back returns to the filled-in
			// form.
			Intent intent = new Intent(mContext,MianZeActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.reg_btn:
            if(checkBox.isChecked()){
			emailAdress = email.getText().toString().trim();
			if("".equals(emailAdress) || !isMobile(emailAdress)){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			pwd = password.getText().toString().trim();
			if("".equals(pwd)){
				Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
				break;
			}

			idcd = idcard.getText().toString().trim();
			if("".equals(idcd) || !isValidIDCard(idcd)){
				Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
				break;
			}
			realname = real_name.getText().toString().trim();
			if("".equals(realname)){
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			vercode = ver_code_edit.getText().toString().trim();
			// Only the length is checked: any six characters pass, digits or not.
			if("".equals(vercode) || vercode.length()!=6){
				Toast.makeText(this, "请输入正确的6位数字验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			repwdStr = repwd.getText().toString().trim();
			if("".equals(repwdStr) || !repwdStr.equals(pwd)){
				Toast.makeText(this, "请保证两次密码输入一致", Toast.LENGTH_SHORT).show();
				break;
			}
			// Blocks repeated taps while the request runs; each failure path re-enables it, but
			// success leaves it blocked until the activity finishes.
			reg_btn.setClickable(false);
	    	dialog = new SmallDialog(this, "验证中,请稍后", 0.0f);
	    	dialog.setCanceledOnTouchOutside(false);
	    	dialog.show();
			handler = new RegisterHandler();
			// login and uname both carry the number field, and nickname and realname both carry
			// realname. This path is used only in the else branch; newHandler builds its own after
			// it sets the host.
			String path = MyConfig.REGISTER_URL()+"&login="+encodeParam(emailAdress)+"&uname="+encodeParam(emailAdress)+"&password="+encodeParam(pwd)+"&idcard="+encodeParam(idcd)+"&nickname="+encodeParam(realname)+"&realname="+encodeParam(realname)+"&type=2&edition=android&verify="+encodeParam(vercode);
			if (ChuYouApp.getHost() == null) {
				// 尚未取得子服务器地址：先向主服务器取地址，newHandler 收到后再注册
				RequestParams params = new RequestParams();
				// newHandler treats a reply with what 0 as a JSON result holding the host, and
				// what -1 as failure text in obj.
				params.put("account", emailAdress);
				params.put("opertype", 0);
				params.put("edition", "android");
				MyUrlRequest.GoMainServer(params, newHandler);
			} else {
				emailRegist(path);
			}
            }else{
            	Toast.makeText(mContext, "请先同意免责声明", Toast.LENGTH_SHORT).show();
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Null becomes the empty string. UTF-8 is a charset every Java platform must support, so the
	 * catch is not expected to run. Example: "a b&c" encodes as "a+b%26c".
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Callers must assign handler before calling this, because both response callbacks post to it.
	 */
	private void emailRegist(String path){
    	try {
    		if(IsNet.isNets(this)){
    			NetComTools netComTools = NetComTools.getInstance(this);
    			netComTools.getNetJson(path, new JsonDataListener() {
    				@Override
    				public void OnReceive(JSONObject jsonObject) {
    					if (dialog != null && dialog.isShowing()) {
    						dialog.dismiss();
    					}
    					try{
    						// getJSONObject throws JSONException when data is missing or not an
    						// object, and so do the two getString calls below when either token
    						// key is absent; all of these end in the catch, which reports a
    						// connection error.
    						if (jsonObject.getInt("code") == 1 && jsonObject.getJSONObject("data") != JSONObject.NULL) {
    							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
    							String oauth_token = jsonObject2.getString("oauth_token");
    							String oauth_token_secret = jsonObject2.getString("oauth_token_secret");
    							Message msg = handler.obtainMessage(RegisterHandler.SUCCESS);
    							handler.sendMessage(msg);
    						} else {
    							Message msg = handler.obtainMessage(RegisterHandler.ERROR);
    							// On failure, the server's msg text is what the user sees through
    							// RegisterHandler's ERROR case.
    							msg.obj = jsonObject.getString("msg");
    							handler.sendMessage(msg);
    							reg_btn.setClickable(true);
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    						Message msg = handler.obtainMessage(RegisterHandler.ERROR);
    						msg.obj = "连接服务器失败,请检查网络设置！";
    						handler.sendMessage(msg);
    						reg_btn.setClickable(true);
    					}
    				}

    				@Override
    				public void OnError(String error) {
    					if (dialog != null && dialog.isShowing()) {
    						dialog.dismiss();
    					}
    					Message msg = handler.obtainMessage(RegisterHandler.ERROR);
    					msg.obj = "连接服务器失败,请检查网络设置！";
    					handler.sendMessage(msg);
    					reg_btn.setClickable(true);
    				}
    			});
    		}else{
    			if (dialog != null && dialog.isShowing()) {
    				dialog.dismiss();
    			}
    			Toast.makeText(this, "连接服务器失败,请检查网络设置！", Toast.LENGTH_SHORT).show();
    			reg_btn.setClickable(true);
    		}
    	} catch (Exception e) {
    		// Any exception while starting the request closes the dialog and frees the button
    		// without showing a toast.
    		if (dialog != null && dialog.isShowing()) {
    			dialog.dismiss();
    		}
    		e.printStackTrace();
    		reg_btn.setClickable(true);
    	}
	}
 
	
	/**
	 * Instances are created on the main thread in onClick and newHandler, so the no-argument
	 * Handler binds to the main looper and every case may touch views.
	 */
	public class RegisterHandler extends Handler{
		public final static int SUCCESS=1;
		public final static int ERROR=16;
		public final static int LOGIN=17;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(EmailRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				Message message = new Message();
				// The one-second delay lets the success toast show before LOGIN switches screens.
				sendEmptyMessageDelayed(LOGIN, 1000);
				break;

			case LOGIN:
	    		Intent intent = new Intent(EmailRegisterActivity.this,LoginActivity.class);
	    		intent.putExtra("flag", 0);
	    		intent.putExtra("current", 4);
	    		// Passes the untrimmed text of the number and password fields, not the trimmed
	    		// snapshots that were sent to the server.
	    		intent.putExtra("name", email.getText().toString());
	    		intent.putExtra("pwd", password.getText().toString());
				EmailRegisterActivity.this.startActivity(intent);
				finish();
				break;
			case ERROR:
				Toast.makeText(EmailRegisterActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				reg_btn.setClickable(true);
				break;	
			default:
				break;
			}
		}
		
	}
	
   /**
    * String.matches needs the whole input to match, so "13812345678" passes, "12812345678" fails
    * on its second digit, and any extra character fails too.
    */
   public static boolean isMobile(String mobiles) {
        
        String telRegex = "[1][" + "3456789" + "]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        

        boolean flag = mobiles.matches(telRegex);

        return flag;

    }
	
	/**
     * 检查email合法性
     */
    private boolean isValidEmail(String mail)
    {
    	Pattern pattern = Pattern.compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})");
    	Matcher mc = pattern.matcher(mail);
    	return mc.matches();
    }
    
    /**
     * 检查验证码是否正规
     */
    private boolean isValCode(String code){
    	Pattern pattern = Pattern.compile("[0-9]");
    	Matcher mc = pattern.matcher(code);
    	return mc.matches();
    }
    
    /**
     * 判断身份证格式是否正确
     */
    private boolean isValidIDCard(String IDCard){
    	// The first branch takes a four-digit year starting 18, 19, 2 or 3 and ends in a digit or
    	// X/x; the second branch is all digits with a two-digit year. In both, the month must be
    	// 01 to 12, so a month of "13" fails.
    	Pattern pattern = Pattern.compile("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}$)");
    	Matcher mc = pattern.matcher(IDCard);
    	return mc.matches();
    }
    @Override
    protected void onPause()
    {
        super.onPause();        
    }
    @Override
    protected void onDestroy()
    {
        // Stops the countdown so onTick and onFinish do not update the button after the activity
        // is gone.
        if(timer!=null)
            timer.cancel();
        super.onDestroy();
    }
    private TextView phone_reg = null;
   /**
    * 定义一个倒计时的内部类
    */ 
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 119500 ms left shows as 119.
			ver_code_btn.setText(millisUntilFinished / 1000 + "秒可再发");
		}

		@Override
		public void onFinish() {
			// Restores the original label and enabled style once the lockout runs out.
			ver_code_btn.setText("发送验证码");
			ver_code_btn.setEnabled(true);
			ver_code_btn.setBackgroundResource(R.drawable.course_term_shape_test);
			ver_code_btn.setTextColor(getResources().getColor(R.color.white));
		}

	}
	
	private Handler newHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				JSONObject result = (JSONObject)msg.obj;
				try {
					// A JSONException only prints its trace; registration below still runs, using
					// whatever host ChuYouApp already had.
					PreferenceUtil.getInstance(mContext).saveString("host", result.getString("sub_server_host"));
					PreferenceUtil.getInstance(mContext).saveString("System_Name", result.getString("sub_server_name"));
					ChuYouApp.setHost(result.getString("sub_server_host"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler = new RegisterHandler();
				// Reuses the field values stored by the last reg_btn attempt, on the host just set.
				String path = MyConfig.REGISTER_URL()+"&login="+encodeParam(emailAdress)+"&uname="+encodeParam(emailAdress)+"&password="+encodeParam(pwd)+"&idcard="+encodeParam(idcd)+"&nickname="+encodeParam(realname)+"&realname="+encodeParam(realname)+"&type=2&edition=android&verify="+encodeParam(vercode);
				emailRegist(path);
				break;
			case -1:
				// Undoes the blocking from the reg_btn tap. A what value other than 0 or -1 is
				// ignored, which leaves the dialog shown and reg_btn unclickable.
				reg_btn.setClickable(true);
            	if(dialog != null && dialog.isShowing()){
    				dialog.dismiss();
    			}
            	Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
