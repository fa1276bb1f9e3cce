/*
 * A feedback form. On confirm the text is trimmed and rejected if empty or if there is no network.
 * Otherwise it is URL-encoded into a content parameter after the SUGGEST_COMMIT address and token,
 * and commit sends it. commit disables the button until the reply, then finishes on success or
 * shows the server message.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
 * Description:意见反馈
 */
public class OwnerFankuiActivity extends Activity implements View.OnClickListener {

    private TextView back_btn, title_name;
    private EditText fankui_content;
    private Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_fankui);
        back_btn = (TextView) findViewById(R.id.back_btn);
        title_name = (TextView) findViewById(R.id.title_name);
        fankui_content = (EditText) findViewById(R.id.fankui_content);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        title_name.setText("意见反馈");
        back_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // Trimming makes whitespace-only input count as empty.
                String content = fankui_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (!IsNet.isNets(this)) {
                    Toast.makeText(this, "网络访问错误，请检测网络设置！", Toast.LENGTH_SHORT).show();
                } else {
                    String url = MyConfig.SUGGEST_COMMIT() + Utils.getTokenString(this);
                    try {
                        // Encoding keeps spaces, "&" and Chinese text from breaking the query,
                        // e.g. "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java platform
                        // must support.
                        url = url + "&content=" + URLEncoder.encode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    commit(url);
                }
                break;
            default:
                break;
        }
    }

    private void commit(String url) {
        // Disabled so repeated taps cannot send duplicate feedback while the request is pending.
        confirm_btn.setEnabled(false);
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                confirm_btn.setEnabled(true);
                try {
                    // If "code" is missing, getInt throws and no toast appears, though the button
                    // has already been re-enabled.
                    if (jsonObject.getInt("code") == 0) {
                        Toast.makeText(OwnerFankuiActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                        // The input is cleared before finishing, so nothing lingers if the
                        // activity is shown again before it is destroyed.
                        fankui_content.setText("");
                        finish();
                    } else {
                        Toast.makeText(OwnerFankuiActivity.this, jsonObject.optString("msg", "提交失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String error) {
                confirm_btn.setEnabled(true);
                Toast.makeText(OwnerFankuiActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
