/*
 * Shows the user's bank card. On creation it builds the card-list address with the token string
 * and passes it, together with BankHandler, to NetDataHelper, keeping the returned thread. The
 * handler reacts to three message codes: 0 shows the error text; 1 turns the returned object into
 * a one-card list and hides the add button; 2 shows the empty hint and the add button with an
 * empty list. The add button opens OwnerAddBankCard for a result, and any return reloads the list.
 * onDestroy sets destroyed, drops queued messages and interrupts the thread.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerBankCardAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.BankCard;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OwneBankCard extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = OwneBankCard.class.getSimpleName();

    private TextView tv_wu;

    // top
    private TextView back_btn;
    private TextView add_btn;

    private ListView listView;
    private OwnerBankCardAdapter adapter;

    /**
     * The first list update creates the adapter and wires the item listener; later updates reuse
     * that adapter through setData and notifyDataSetChanged.
     */
    private boolean isFirstLoad;// 是否第一次加载

    private BankHandler bankHandler;

    private String url;// 银行卡列表网络请求地址
    private ArrayList<BankCard> list;


    private Thread retryThread;

    /**
     * Set in onDestroy and checked first in handleMessage, so a message that is already being
     * dispatched does not touch views.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_bank);
        initView();
        // initData must run before loadData, because it creates the handler and the address that
        // loadData uses.
        initData();
        loadData();
    }

    private void initView() {
        tv_wu = (TextView)findViewById(R.id.tv_wu);
        back_btn = (TextView) findViewById(R.id.back_btn);
        add_btn = (TextView) findViewById(R.id.add_btn);
        listView = (ListView) findViewById(R.id.listview);
        back_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);

    }

    private void initData() {
        bankHandler = new BankHandler();
        isFirstLoad = true;
        // The token string is appended straight onto the base address.
        url = MyConfig.OWNER_BANK_CARD() + Utils.getTokenString(this);
    }

    private void loadData() {
        // 不记录带 token 的完整地址
        Log.i(TAG, "获取银行卡列表 url:" + MyConfig.OWNER_BANK_CARD());
        // Each call replaces the stored thread, so onDestroy can interrupt only the most recent
        // one.
        retryThread = NetDataHelper.getJSONObject(this, bankHandler, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Passing null removes every queued callback and message belonging to this handler.
        bankHandler.removeCallbacksAndMessages(null);
        if (retryThread != null) {
            try {
                // Any exception raised by interrupt is caught and ignored.
                retryThread.interrupt();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.add_btn:
                Intent intent = new Intent();
                intent.setClass(OwneBankCard.this, OwnerAddBankCard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code 100 is not checked in onActivityResult.
                startActivityForResult(intent, 100);
                break;

            default:
                break;
        }
    }

    public class BankHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // The hint is hidden first and only case 2 shows it again, so it is visible only after
            // an empty result.
            tv_wu.setVisibility(View.GONE);
            switch (msg.what) {
                // 获取银行卡信息出错
                case 0:
                    // String concatenation turns a null obj into the text "null" rather than
                    // throwing.
                    Utils.showToast(OwneBankCard.this, msg.obj + "");
                    break;
                // 获取银行卡信息成功
                case 1:
                    // For code 1, msg.obj is cast to JSONObject, so it must carry one.
                    updateCouresesList((JSONObject) msg.obj);
                    add_btn.setVisibility(View.INVISIBLE);

                    break;

                case 2:
                    add_btn.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    tv_wu.setVisibility(View.VISIBLE);
                    updateCouresesList(null);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds a single BankCard from the whole object; on a parse failure it only logs, and the
     * list stays empty.
     */
    private void jsonArrayToList(
            JSONObject data,
            ArrayList<BankCard> list) {
        try {
            BankCard bankCard = new BankCard(data);
            list.add(bankCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新或加载 listview
     *
     * @param couresesJson 银行卡信息：json
     */
    private void updateCouresesList(JSONObject couresesJson) {
        // A new list is made on every call, so no earlier card survives. A null argument gives an
        // empty list, which is what case 2 relies on.
        list = new ArrayList<>();
        if (couresesJson != null) {
            jsonArrayToList(couresesJson, list);
        }

        if (isFirstLoad) {
            adapter = new OwnerBankCardAdapter(OwneBankCard.this, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            isFirstLoad = false;
        } else {
            // For example, after the add screen returns and the reload yields code 1, the same
            // adapter gets the new one-card list and redraws.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked, so leaving the add screen in
        // any way triggers a reload.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }


}
