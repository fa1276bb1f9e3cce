/*
 * A withdrawal screen that moves coins to the user's bound bank card. The balance arrives in the
 * launching Intent under "balance" and is shown once. The bound card is fetched again on every
 * resume, which sets cardId and the card label. cardId is the state shared between that fetch, the
 * card-label tap and crash(): 0 means no card, so a tap opens OwneBankCard and a submit is
 * refused. Coming back from that screen triggers onResume, so a newly bound card shows up.
 * Submitting validates the amount, sends money and card_id as query parameters, and keeps the
 * button disabled until a reply or error arrives.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:提现（提到已绑定的银行卡）
 */
public class OwnerCrashActivity extends Activity implements View.OnClickListener {

    private TextView back_btn, title_name;
    private TextView crash_balance, crash_card;
    private EditText crash_money;
    private Button confirm_btn;
    /**
     * Raw balance text from the Intent, which may be null. The label shows null as "0", and
     * crash() then parses it to a maximum of 0.
     */
    private String balance;
    /**
     * Bank card id returned by the server. 0 stands for "no card bound" and blocks withdrawal;
     * only getBankCard changes it.
     */
    private int cardId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_crash);
        balance = getIntent().getStringExtra("balance");

        back_btn = (TextView) findViewById(R.id.back_btn);
        title_name = (TextView) findViewById(R.id.title_name);
        crash_balance = (TextView) findViewById(R.id.crash_balance);
        crash_card = (TextView) findViewById(R.id.crash_card);
        crash_money = (EditText) findViewById(R.id.crash_money);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        title_name.setText("提现");
        // A missing extra is shown as "0" rather than "null".
        crash_balance.setText("可提现余额：" + (balance == null ? "0" : balance) + " 学币");
        back_btn.setOnClickListener(this);
        crash_card.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the card after the user returns from
        // binding one.
        getBankCard();
    }

    /**
     * 获取绑定的银行卡，没有卡时不能提现
     */
    private void getBankCard() {
        // When offline the label shows the error and cardId keeps its previous value, which is 0
        // on first entry, so a submit is still refused.
        if (!IsNet.isNets(this)) {
            crash_card.setText("网络访问错误，请检测网络设置！");
            return;
        }
        NetComTools.getInstance(this).getNetJson(MyConfig.OWNER_BANK_CARD() + Utils.getTokenString(this), new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // A card is accepted only for code 0 with non-null data. Any other reply
                    // resets cardId to 0, so an unbound state clears a stale id.
                    if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                        JSONObject card = jsonObject.getJSONObject("data");
                        cardId = card.getInt("id");
                        String account = card.optString("account");
                        // Keeps the last four characters, e.g. "6222021234567890" gives "7890". An
                        // account of four characters or fewer is shown whole.
                        String tail = account.length() > 4 ? account.substring(account.length() - 4) : account;
                        crash_card.setText("提现到：" + card.optString("bankofdeposit") + " 尾号" + tail);
                    } else {
                        cardId = 0;
                        crash_card.setText("您还没有绑定银行卡，点击绑定");
                    }
                } catch (JSONException e) {
                    // If "code" or "id" is missing, getInt throws before any assignment, so cardId
                    // and the label stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String error) {
                crash_card.setText("网络访问错误，请检测网络设置！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.crash_card:
                // With a card already bound, the tap does nothing.
                if (cardId == 0) {
                    startActivity(new Intent(this, OwneBankCard.class));
                }
                break;
            case R.id.confirm_btn:
                crash();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: amount format, then balance, then card. Only one message is
     * shown per tap.
     */
    private void crash() {
        String money = crash_money.getText().toString().trim();
        float value;
        try {
            // Non-numeric input becomes 0 and is rejected below as an invalid amount.
            value = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            value = 0;
        }
        float max = 0;
        try {
            // A null or non-numeric balance throws here and leaves max at 0, so every positive
            // amount then fails the balance check.
            max = Float.parseFloat(balance);
        } catch (Exception e) {
        }
        // For example, "abc" gives 0 and the invalid-amount toast. "50" against balance "30" gives
        // the over-balance toast. "20" against "30" with cardId 0 asks the user to bind a card.
        if (TextUtils.isEmpty(money) || value <= 0) {
            Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
        } else if (value > max) {
            Toast.makeText(this, "提现金额不能大于余额", Toast.LENGTH_SHORT).show();
        } else if (cardId == 0) {
            Toast.makeText(this, "请先绑定银行卡", Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed text is sent as typed, not the parsed float, so "20.50" stays "20.50".
            String url = MyConfig.OWNER_CRASH_MONEY() + Utils.getTokenString(this) + "&money=" + money + "&card_id=" + cardId;
            // Disabled to block duplicate submissions; both callbacks re-enable it.
            confirm_btn.setEnabled(false);
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    confirm_btn.setEnabled(true);
                    try {
                        // Success needs code 0 and a data value of true. Otherwise the server's
                        // msg is shown, or the default when msg is absent.
                        if (jsonObject.getInt("code") == 0 && jsonObject.optBoolean("data")) {
                            Toast.makeText(OwnerCrashActivity.this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(OwnerCrashActivity.this, jsonObject.optString("msg", "提现失败"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {
                    confirm_btn.setEnabled(true);
                    Toast.makeText(OwnerCrashActivity.this, "网络访问错误，请检测网络设置！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
