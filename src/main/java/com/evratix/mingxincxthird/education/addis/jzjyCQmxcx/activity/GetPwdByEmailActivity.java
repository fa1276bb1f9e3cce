/*
 * Password recovery by email. The next button sends the entered address to the EM_SET_NEW_PWD
 * endpoint and closes the screen when the server answers with code 0; otherwise it shows the
 * server's msg. A phone link swaps this screen for GetPwdByPhoneActivity, and the back control
 * finishes it. All network work goes through NetComTools with a JsonDataListener callback.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPwdByEmailActivity extends Activity implements View.OnClickListener {

    EditText email;
    Button next_btn;
    TextView title_back;
    TextView get_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getpwd_byemail);

        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        email = (EditText) findViewById(R.id.email);
        next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);

        get_phone = (TextView)findViewById(R.id.phone);
        get_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.title_back:
                finish();
                break;

            case R.id.phone:
                // CLEAR_TOP reuses the task's existing phone screen if one is below this one, and
                // finish removes this screen, so the two screens replace each other instead of
                // stacking.
                Intent intent = new Intent(GetPwdByEmailActivity.this, GetPwdByPhoneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.next_btn:
                // Whitespace-only input counts as empty and sets an error on the field instead of
                // sending a request.
                if (!email.getText().toString().trim().isEmpty()) {
                    http();
                } else {
                    email.setError("邮箱不能为空！");
                }
                break;
        }
    }

    private void http(){
        try {
            // Without a network, the tap does nothing visible.
            if (IsNet.isNets(GetPwdByEmailActivity.this)) {
            	String uri = MyConfig.EM_SET_NEW_PWD() + "&email=" + Uri.encode(email.getText().toString().trim());
                NetComTools.getInstance(GetPwdByEmailActivity.this).getNetJson(uri, new JsonDataListener() {

                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code==0){
                                Toast.makeText(GetPwdByEmailActivity.this,"申请成功！",Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(GetPwdByEmailActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response missing code or msg ends here and shows a generic failure
                            // toast.
                            e.printStackTrace();
                            Toast.makeText(GetPwdByEmailActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void OnError(String error) {
                        Toast.makeText(GetPwdByEmailActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions from building or starting the request are only printed; no toast is
            // shown.
            e.printStackTrace();

        }
    }
}
