/*
 * Lets the user change their password using three fields for the current, new and confirmation
 * passwords, a toggle that shows or masks them, and a confirm button. On confirm, the trimmed
 * values are checked for emptiness and for the new password matching the confirmation. They are
 * then URL-encoded into the password URL along with the token and sent by modifyPassword. A
 * successful reply clears the fields, and a refusal shows the server's message.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:修改密码界面
 */
public class OwnerChangePwd extends Activity implements View.OnClickListener{

    private TextView back_btn,title_name;
    private static final String TITLE_NAME = "修改密码";
    private EditText et_old_pwd,et_new_pwd,et_confirm_pwd;
    private RadioButton show_pwd;
    private Button confirm_btn;
    /**
     * Static, so it is shared with any other instance; onCreate resets it to true to match the
     * masked fields of a new screen.
     */
    private static boolean isHidden = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_change_pwd);

        back_btn = (TextView)findViewById(R.id.back_btn);
        title_name = (TextView)findViewById(R.id.title_name);
        et_old_pwd = (EditText)findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText)findViewById(R.id.et_confirm_pwd);
        show_pwd = (RadioButton) findViewById(R.id.show_pwd);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);

        back_btn.setOnClickListener(this);
        title_name.setText(TITLE_NAME);
        confirm_btn.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        isHidden = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_btn:
                String oldPwd = et_old_pwd.getText().toString().trim();
                String newPwd = et_new_pwd.getText().toString().trim();
                String confirmPwd = et_confirm_pwd.getText().toString().trim();
                // The checks run after trim, so a field of only spaces counts as empty; the first
                // failing check wins, e.g. empty current and new fields report only the current
                // one.
                if(TextUtils.isEmpty(oldPwd)){
                    Toast.makeText(OwnerChangePwd.this, "当前密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(newPwd)){
                    Toast.makeText(OwnerChangePwd.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(confirmPwd)){
                    Toast.makeText(OwnerChangePwd.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(newPwd.equals(confirmPwd)){
                    //信息完整，开始修改密码
                    String url = MyConfig.MODIFY_PASSWORD_UrL() + Utils.getTokenString(this);
                    //oldpassword password repassword
                    try {
                        // The fields are read and trimmed again, giving the same values already
                        // checked; URLEncoder keeps characters such as & or = in a password from
                        // breaking the query, e.g. "a&b" is sent as "a%26b".
                        url = url + "&" + "oldpassword="+URLEncoder.encode(et_old_pwd.getText().toString().trim(), "UTF-8");
                        url = url + "&" + "password="+URLEncoder.encode(et_new_pwd.getText().toString().trim(), "UTF-8");
                        url = url + "&" + "repassword="+URLEncoder.encode(et_confirm_pwd.getText().toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    modifyPassword(url);
                }else{
                    Toast.makeText(OwnerChangePwd.this, "新密码和确认密码不相同", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.show_pwd:
                // isHidden records the state before this tap: true means the fields are masked
                // now, so they switch to plain text and the button becomes checked.
                if(isHidden){
                    et_old_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_pwd.setChecked(true);
                }else{
                    et_old_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_pwd.setChecked(false);
                }
                // postInvalidate asks each field to redraw with its new transformation.
                et_old_pwd.postInvalidate();
                et_new_pwd.postInvalidate();
                et_confirm_pwd.postInvalidate();
                // Flipped after the branch, so the next tap takes the other branch.
                isHidden = !isHidden;
                break;
            default:
                break;
        }
    }
    private void modifyPassword(String path) {
        try {
            // Without a network, nothing is sent and no message is shown.
            if(IsNet.isNets(this)){
                NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // getBoolean is only evaluated when code is 0; if data is then not a
                            // boolean, a JSONException leads to the generic failure toast below.
                            if (jsonObject.getInt("code")==0&&jsonObject.getBoolean("data")){
                                Toast.makeText(OwnerChangePwd.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                // Clearing the fields after success means a second tap fails the
                                // empty checks instead of resending.
                                et_old_pwd.setText("");
                                et_new_pwd.setText("");
                                et_confirm_pwd.setText("");
                            }else{
                                // Any other reply shows the server's msg; a reply without msg
                                // throws and ends in the generic failure toast.
                                Toast.makeText(OwnerChangePwd.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(OwnerChangePwd.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                        }
                    }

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
