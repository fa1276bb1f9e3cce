/*
 * Shows the signed-in user's balance and links to the recharge, crash and transaction screens.
 * onCreate wires the views, then getBalance requests the balance using the balance URL with the
 * token appended. If the device reports no network, getBalance starts reconnectThread, which polls
 * until a connection appears and then calls getBalance again. A successful reply stores the
 * balance in the static money field and shows it, and onClick passes that value to
 * OwnerCrashActivity. onDestroy interrupts any polling thread that is still waiting.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:我的余额
 */
public class OwnerBalance extends Activity implements View.OnClickListener{

    private TextView back_btn,title_name;
    private static final String TITLE = "我的余额";
    private TextView balance;
    private RelativeLayout crash;
    private RelativeLayout recharge;
    private RelativeLayout transaction;
    /**
     * Static, so it keeps the last balance received by any instance; it is null until a reply has
     * arrived.
     */
    private static String money;
    /**
     * Set only while waiting for a connection; onDestroy interrupts it so its polling loop exits.
     */
    private Thread reconnectThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before setContentView adds the content.
        setContentView(R.layout.owner_balance);

        initView();
        // initView has to run first, because the reply callback writes into the balance view.
        getBalance();
    }

    private void initView() {
        back_btn = (TextView)findViewById(R.id.back_btn);
        title_name = (TextView)findViewById(R.id.title_name);
        balance = (TextView)findViewById(R.id.balance);
        crash = (RelativeLayout)findViewById(R.id.crash);
        recharge = (RelativeLayout) findViewById(R.id.recharge);
        transaction = (RelativeLayout) findViewById(R.id.transaction);

        back_btn.setOnClickListener(this);
        title_name.setText(TITLE);
        crash.setOnClickListener(this);
        recharge.setOnClickListener(this);
        transaction.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(reconnectThread != null){
            try{
                // Interrupting sets the flag that the polling loop in getBalance checks on each
                // pass; anything thrown here is ignored.
                reconnectThread.interrupt();
            }catch(Exception e){
            }
        }
    }

    private void getBalance() {
        try{
            if(!IsNet.isNets(this)){
                reconnectThread = new Thread(){
                    @Override
                    public void run() {
                        // Spins until the connectivity check passes; the interrupt check is the
                        // only other way out, so the thread of a destroyed activity returns
                        // instead of fetching.
                        while(!IsNet.isNets(OwnerBalance.this)){
                            if(isInterrupted()){
                                return;
                            }
                        }
                        // Re-entering getBalance repeats the network check, which now passes, so
                        // the request is issued.
                        getBalance();
                    }
                };
                reconnectThread.start();
            }else{
                final String url = MyConfig.OWNER_BALANCE_URL()+Utils.getTokenString(this);
                NetComTools.getInstance(this).getNetJson(url,new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // Code 0 marks success, and data must be a real object, since a JSON
                            // null would fail the cast below; e.g.
                            // {"code":0,"data":{"balance":"15"}} shows "15 学币".
                            if (jsonObject.getInt("code")==0&&jsonObject.get("data")!= JSONObject.NULL){

                                money = ((JSONObject)jsonObject.get("data")).getString("balance");
                                balance.setText(money+" 学币");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, and the balance text keeps whatever the layout shows.
                    @Override
                    public void OnError(String error) {
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception during setup starts a fresh attempt from the beginning.
            getBalance();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.recharge:
                Intent recharge_intent = new Intent(this,OwnerRechargeActivity.class);
                startActivity(recharge_intent);
                break;
            case R.id.crash:
                Intent crash_intent = new Intent(this,OwnerCrashActivity.class);
                // If this screen's request has not returned yet, money is null or holds a value
                // from an earlier instance.
                crash_intent.putExtra("balance",money);
                startActivity(crash_intent);
                break;
            case R.id.transaction:
                Intent transaction_intent = new Intent(this,OwnerTransactionActivity.class);
                startActivity(transaction_intent);
                break;
            default:
                break;
        }
    }
}
