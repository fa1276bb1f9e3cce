/*
 * Final step of password recovery. The phone, verified code and sub-server host arrive as intent
 * extras set by GetPhoneCode, and the user types the new password twice. done checks the pair and
 * builds a savePwd request on that host. resetPassword sends it and, on code 0, opens
 * LoginActivity and closes this screen; otherwise it shows the server's msg or a failure toast.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPwdDone extends Activity {

    private EditText et_pwd;
    private EditText et_confirm_pwd;
    private String phone;
    private String code;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getpwd_done_layout);

        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        et_pwd = (EditText)findViewById(R.id.et_pwd);
        url = getIntent().getStringExtra("url");
        et_confirm_pwd = (EditText)findViewById(R.id.et_confirm_pwd);
    }



    public void back(View v) {
        finish();
    }

    public void done(View v) {
        String confirm_pwd = et_confirm_pwd.getText().toString().trim();
        // Only the confirmation field is tested for empty; the equality check below then ensures
        // the first field is non-empty too. Both values are trimmed, so "abc " and "abc" match.
        if (confirm_pwd.isEmpty()) {
            Toast.makeText(GetPwdDone.this, "请输入密码", Toast.LENGTH_LONG).show();
        } else if (!confirm_pwd.equals(et_pwd.getText().toString().trim())) {
            Toast.makeText(GetPwdDone.this, "密码不一致", Toast.LENGTH_LONG).show();
        } else {
            // The same value is sent as both pwd and repwd, and each parameter goes through
            // SetNewPwdActivity.encodeParam. The url must end where index.php can follow directly.
            String path = url+"index.php?app=api&mod=Login&act=savePwd&phone=" + SetNewPwdActivity.encodeParam(phone) + "&code=" + SetNewPwdActivity.encodeParam(code)  + "&pwd=" + SetNewPwdActivity.encodeParam(confirm_pwd) + "&repwd=" + SetNewPwdActivity.encodeParam(confirm_pwd);
            resetPassword(path);
        }
    }

    private void resetPassword(final String path) {
        try {
            // With no network, nothing is sent and no message appears.
            if (IsNet.isNets(GetPwdDone.this)) {
                NetComTools.getInstance(GetPwdDone.this).getNetJson(path, new JsonDataListener() {

                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if(code==0){
                                Toast.makeText(GetPwdDone.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(GetPwdDone.this, LoginActivity.class);
                                // CLEAR_TOP brings an existing LoginActivity in the task to the
                                // top and removes the recovery screens above it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                String mes = jsonObject.getString("msg");
                                Toast.makeText(GetPwdDone.this, mes, Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            // A response missing code or msg ends here with a generic failure
                            // toast.
                            e.printStackTrace();
                            Toast.makeText(GetPwdDone.this, "密码修改失败", Toast.LENGTH_LONG).show();
                        }

                    }

                    public void OnError(String error) {

                        Toast.makeText(GetPwdDone.this, "密码修改失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions while starting the request are only printed.
            e.printStackTrace();

        }
    }

}
