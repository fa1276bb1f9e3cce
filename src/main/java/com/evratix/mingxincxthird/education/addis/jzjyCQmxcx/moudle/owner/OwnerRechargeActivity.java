/*
 * A coin top-up screen. The entered amount is validated, then recharge requests an order from
 * OWNER_RECHARGE_URL with the token and money. A successful reply's data holds WeChat payment
 * parameters. These build a PayReq that is sent through an IWXAPI created and registered with the
 * appid from that same reply. The confirm button stays disabled from the request until the order
 * reply or error.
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:充值学币（下单后用微信支付）
 */
public class OwnerRechargeActivity extends Activity implements View.OnClickListener {

    private TextView back_btn, title_name;
    private EditText recharge_money;
    private Button confirm_btn;
    /**
     * Created anew for each successful order reply, using the appid from that reply; it is null
     * until then.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_recharge);
        back_btn = (TextView) findViewById(R.id.back_btn);
        title_name = (TextView) findViewById(R.id.title_name);
        recharge_money = (EditText) findViewById(R.id.recharge_money);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        title_name.setText("充值");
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
                String money = recharge_money.getText().toString().trim();
                float value;
                try {
                    // Non-numeric input becomes 0 and is rejected below.
                    value = Float.parseFloat(money);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                // For example, "0", "-5" and "abc" are rejected, while "10" passes and is sent as
                // typed.
                if (TextUtils.isEmpty(money) || value <= 0) {
                    Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
                } else if (!IsNet.isNets(this)) {
                    Toast.makeText(this, "网络访问错误，请检测网络设置！", Toast.LENGTH_SHORT).show();
                } else {
                    recharge(MyConfig.OWNER_RECHARGE_URL() + Utils.getTokenString(this) + "&money=" + money);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 生成充值订单，返回微信预支付信息后调起支付
     */
    private void recharge(String url) {
        // Disabled so repeated taps cannot create several orders at once.
        confirm_btn.setEnabled(false);
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                confirm_btn.setEnabled(true);
                try {
                    // The order is used only for code 0 with non-null data. Otherwise the server
                    // msg is shown, or "获取订单失败".
                    if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        api = WXAPIFactory.createWXAPI(OwnerRechargeActivity.this, data.getString("appid"));
                        // The app is registered with the appid before any request is sent through
                        // this instance.
                        api.registerApp(data.getString("appid"));
                        // Each field comes from a same-named key, with "package" going to
                        // packageValue. Any missing key throws JSONException and leads to the
                        // contact-administrator toast.
                        PayReq req = new PayReq();
                        req.appId = data.getString("appid");
                        req.prepayId = data.getString("prepayid");
                        req.sign = data.getString("sign");
                        req.packageValue = data.getString("package");
                        req.nonceStr = data.getString("noncestr");
                        req.timeStamp = data.getString("timestamp");
                        req.partnerId = data.getString("partnerid");
                        // false means the request could not be handed to WeChat; a true result is
                        // not checked any further here.
                        if (!api.sendReq(req)) {
                            Toast.makeText(OwnerRechargeActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(OwnerRechargeActivity.this, jsonObject.optString("msg", "获取订单失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OwnerRechargeActivity.this, "获取订单失败，请联系管理员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnError(String error) {
                confirm_btn.setEnabled(true);
                Toast.makeText(OwnerRechargeActivity.this, "链接超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
