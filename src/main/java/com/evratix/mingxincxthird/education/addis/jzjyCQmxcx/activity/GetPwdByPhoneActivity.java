/*
 * First step of password recovery by phone. next trims and checks the number, then asks a fixed
 * main server which sub-server host serves that account, sending the app's versionName as well.
 * When the answer has code 0, DoGetPwdUrl opens GetPhoneCode with type 1, the phone number and the
 * returned host, leaving this screen on the back stack. A link swaps to email recovery, and errors
 * are shown as toasts.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPwdByPhoneActivity extends Activity {

    private TextView get_email;

    private Context mContext;
    // 通过电话找回密码，首先应该获取该电话所在网站的裤面地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.getpwd_byphone);
        phone_num = (EditText )findViewById(R.id.phone);
        get_email = (TextView)findViewById(R.id.get_email);

        get_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetPwdByPhoneActivity.this, GetPwdByEmailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    public static boolean isMobile(String mobiles) {

        // matches() tests the whole string: 11 digits, starting with 1 followed by 3, 5, 7 or 8.
        // 13812345678 passes; 14812345678, 1381234567 and +8613812345678 fail.
        String telRegex = "[1][3578]\\d{9}";

        boolean flag = mobiles.matches(telRegex);

        return flag;

    }
    public void back(View v) {
        finish();

    }
    /**
     * next sets this field and the response callback reads it, so the number sent to GetPhoneCode
     * comes from the latest tap.
     */
    private String phone;
    private EditText phone_num;
    private String url;
    public void next(View v)
    {

        phone = phone_num.getText().toString().trim();
        // Empty input gets its own message before the format check runs.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(GetPwdByPhoneActivity.this, "请输入您的手机号码");

        } else if (!isMobile(phone)) {
            Utils.showToast(GetPwdByPhoneActivity.this, "手机号码格式不正确");

        } else {

            String version;
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = null;
            try {
                // Reads this package's versionName, which is sent as the version parameter.
                packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            version = packInfo.versionName;
            url = "http://server.example/index.php?app=api&mod=MainServer&act=getHostForFindPw";
            // The phone number is appended without encoding; isMobile has already limited it to
            // digits, so it needs no escaping.
            url = url + "&account=" + phone;
            url = url + "&version=" + version;
            DoGetPwdUrl(url);
        }

    }

    /**
     * 获取登陆该用户的网址地址
     */
    public void DoGetPwdUrl(final String url) {
        try {
            // Unlike the other recovery screens, this one shows an explicit toast when there is no
            // network.
            if (!IsNet.isNets(mContext)) {
                Toast.makeText(mContext, "您尚未打开网络，请打开后再次尝试", Toast.LENGTH_SHORT).show();
            } else {
                NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code==0){
                                Intent intent = new Intent(GetPwdByPhoneActivity.this, GetPhoneCode.class);
                                intent.putExtra("phone_number", phone);
                                // data.sub_server_host becomes GetPhoneCode's url; if the data
                                // object or key is missing, a JSONException shows the parse-error
                                // toast. This screen is not finished, so back returns to it.
                                intent.putExtra("url", jsonObject.getJSONObject("data").getString("sub_server_host"));
                                intent.putExtra("type", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else {
                                Toast.makeText(mContext,""+jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(mContext,"数据解析错误，请重试尝试",Toast.LENGTH_SHORT).show();
                        }

                    }

                    public void OnError(String error) {
                        Toast.makeText(mContext,"访问网络失败，请检测网络设置！",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            // Failures while starting the request get the same network toast as OnError.
            Toast.makeText(mContext,"访问网络失败，请检测网络设置！",Toast.LENGTH_SHORT).show();
        }
    }
}
