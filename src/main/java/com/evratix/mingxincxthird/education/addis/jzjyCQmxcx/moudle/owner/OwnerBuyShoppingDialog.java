/*
 * Builds a purchase confirmation dialog that shows a price, the user's balance, an agreement
 * checkbox and confirm, recharge and cancel buttons. The constructor inflates the layout, wires
 * the buttons and requests the balance, whose reply reaches bHandler and sets money. The caller
 * then sets the price with setPayMoney and the target with setPayIds before calling show. On
 * confirm, a PayListener set through setListener takes over. Otherwise pay sends the purchase
 * request itself, and buyHandler reports the result, dismisses the dialog and notifies any
 * Dialogcallback.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerBuyShoppingDialog implements View.OnClickListener{

    private static final int GET_BANLANCE_SUCCESS = 0;
    private static final int GET_BANLANCE_ERROR = 1;
    private static final int BUY_SUCCESS = 2;
    private static final int BUY_ERROR = 3;

    private Dialog dialog;
    private TextView pay_money;
    private TextView balance;
    private CheckBox agree;
    private Button confirm;
    private Button recharge;
    private Button cancel;
    private Context context;
    private String vids;

    /**
     * Balance parsed from the server's reply; it stays 0 until that reply arrives, or if the reply
     * can't be parsed.
     */
    private float money;
    /**
     * Price set by setPayMoney; pay compares money against it.
     */
    private float buyMoney;
    private PayListener listener;
    private Dialogcallback dialogcallback;
    /**
     * In pay, true selects OWNER_PAY_URL with a vids parameter and false selects
     * OWNER_PAY_SPECIAL_URL with an id parameter.
     */
    private boolean type;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the dialog; getBanlance delivers its result here.
     */
    private Handler bHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_BANLANCE_SUCCESS:
                    JSONObject object = (JSONObject)msg.obj;
                    try {

                        // A non-numeric balance string throws NumberFormatException before setText
                        // runs, so both money and the label stay unchanged.
                        money = Float.parseFloat(object.getString("balance"));
                        balance.setText(object.getString("balance")+"学币");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_BANLANCE_ERROR:
                    break;
                case BUY_SUCCESS:
                    // BUY_SUCCESS expects a non-null Boolean in obj.
                    boolean result = (Boolean) msg.obj;
                    if (result)
                        Utils.showToast(context, "购买成功");
                    else
                        Utils.showToast(context, "购买失败");
                    break;
                case BUY_ERROR:
                    Utils.showToast(context, msg.obj+"");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the reply to the purchase request sent by pay; for what values 0 and 1, obj must be
     * a String to show. Every message, whatever its what, closes the dialog and calls
     * dialogcallback with an empty string.
     */
    private Handler buyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Utils.showToast(context, (String)msg.obj);
                    break;
                case 1:
                    Utils.showToast(context, (String)msg.obj);
                    break;
                default:
                    break;
            }
            dismiss();
            if(dialogcallback != null)
                dialogcallback.dialogdo("");
        }
    };

    public OwnerBuyShoppingDialog(Context context,boolean type) {
        this.type = type;
        this.context = context;
        dialog = new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.owner_buy_shopping);

        initView();

        // Reset before getBanlance, so pay refuses any positive price until the real balance
        // arrives.
        money = 0;
        buyMoney = 0;
        getBanlance();
    }

    private void initView(){
        pay_money = (TextView)dialog.findViewById(R.id.pay_money);
        balance = (TextView)dialog.findViewById(R.id.balance);
        agree = (CheckBox)dialog.findViewById(R.id.agree);
        confirm = (Button)dialog.findViewById(R.id.confirm);
        recharge = (Button)dialog.findViewById(R.id.recharge);
        cancel = (Button)dialog.findViewById(R.id.cancel);

        confirm.setOnClickListener(this);
        recharge.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.confirm:
                pay();
                break;
            case R.id.recharge:
                Intent intent = new Intent(context, OwnerRechargeActivity.class);
                context.startActivity(intent);
                // The dialog closes as the recharge screen opens; buying afterwards needs a new
                // dialog, whose constructor fetches a fresh balance.
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setPayMoney(String money){
        pay_money.setText(money+"学币");
        // Float.parseFloat throws on text that is not a number, after the price label has already
        // been set.
        buyMoney = Float.parseFloat(money);
    }

    public void setPayIds(String ids){
        // Sent unchanged as vids or id, depending on type.
        vids = ids;
    }

    private void pay(){
        // With a listener set, the checkbox and balance checks below are skipped entirely.
        if(listener == null){
            // Example: a balance of "12.5" and a price of "10" give 12.5 >= 10, so the request
            // goes out; with the box unchecked, or a price of 10.5, the user only sees a toast.
            if(agree.isChecked() && money >= buyMoney){
                String url = "";
                if(type){
                    url = MyConfig.OWNER_PAY_URL()+Utils.getTokenString(context);
                    url += ("&vids="+vids);
                }else{
                    url = MyConfig.OWNER_PAY_SPECIAL_URL()+Utils.getTokenString(context);
                    url += ("&id="+vids);
                }
                Log.i("购买url", url);
                // The reply is handled by buyHandler.
                NetDataHelper.getJSONBoolean(context, buyHandler, url, true);
            }else{
                Utils.showToast(context, "无法购买");
            }
        }else{
            listener.pay();
        }
    }

    public void setListener(PayListener listener){
        this.listener = listener;
    }

    private void getBanlance(){
        String url = MyConfig.OWNER_BALANCE_URL()+Utils.getTokenString(context);
        // bHandler receives the data object under GET_BANLANCE_SUCCESS or GET_BANLANCE_ERROR.
        NetDataHelper.getJSON(context, bHandler, url, GET_BANLANCE_SUCCESS, GET_BANLANCE_ERROR,1);
    }

    public interface PayListener{
        public void pay();
    }
    public interface Dialogcallback {
        public void dialogdo(String result);
    }
}
