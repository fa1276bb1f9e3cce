/*
 * Shows the user's transaction records in a list, fetched once when the screen opens. initData
 * requests the token-bearing URL, or when offline starts a thread that waits for connectivity and
 * then calls initData again. Each record is parsed into a TransactionRecords object, and the list
 * is given to the adapter and passed on to a GetJsonHandler built around the list view. Empty
 * responses, parse errors and network errors show the no-records label instead.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerTransactionAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TransactionRecords;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.handler.GetJsonHandler;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerTransactionActivity extends Activity implements View.OnClickListener {

    private static final String TITLE = "交易记录";// 标题
    private static final String TITLE_RIGHT = "更多记录";// 右边按钮显示值

    private TextView title_name; // 标题
    private TextView title_back; // 返回按钮
    private TextView title_right;  //  更多记录

    private ListView listview; //  显示listview
    private OwnerTransactionAdapter adapter;
    private GetJsonHandler handler;
    private Thread retryThread;
    /**
     * Label shown when there are no records, when parsing fails or when the request reports an
     * error.
     */
    private TextView wu_jl; // 如果没有 任何记录 则显示该label

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_transaction);
        // initView must run first because the handler is built with the list view. The adapter is
        // attached to the handler before initData, since the response callback fills that adapter.
        initView();
        handler = new GetJsonHandler(this,listview);
        adapter = new OwnerTransactionAdapter(this);
        handler.setAdapter(adapter);
        initData();
    }

    // 控件加载
    private void initView() {
        title_name = (TextView)findViewById(R.id.title_name);//标题
        title_back = (TextView)findViewById(R.id.back_btn);//返回按钮
        title_right = (TextView)findViewById(R.id.title_right);
        listview = (ListView)findViewById(R.id.listview);
        wu_jl = (TextView)findViewById(R.id.wu_jl);
        title_name.setText(TITLE);
        title_right.setText(TITLE_RIGHT);
        // The more-records button gets its text but stays hidden, and no click listener is set on
        // it.
        title_right.setVisibility(View.GONE);
        title_back.setOnClickListener(this);

    }

    /**
     * 关闭页面时，停止请求数据的线程
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the connectivity wait loop, so no request is made after the screen
        // closes.
        if (retryThread != null) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    private void initData() {
        try {
            if(!IsNet.isNets(this)){
                // Polls connectivity in a loop until a network appears or the thread is
                // interrupted, then reruns initData, which now takes the online branch.
                retryThread = new Thread(){
                    @Override
                    public void run(){
                        while(!(IsNet.isNets(OwnerTransactionActivity.this))){
                            if(isInterrupted()){
                                return;
                            }
                        }
                        initData();
                    }
                };
                retryThread.start();
            } else {
                // The token string is appended directly to the base address.
                String url = MyConfig.OWNER_TRANSACTION_URL() + Utils.getTokenString(this);
                NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");// 返回码
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case leads to the no-records branch.
                            if(code == 0 && !jsonObject.isNull("data")){
                                List<TransactionRecords> list = new ArrayList<TransactionRecords>();
                                JSONArray array = jsonObject.getJSONArray("data");
                                for(int i=0; i<array.length(); i++){
                                    JSONObject obj = array.getJSONObject(i);
                                    int id = obj.getInt("id"); // id
                                    int uid = obj.getInt("uid");// 用户 id
                                    int video_id = obj.getInt("video_id");// 交易视频id
                                    // ctime holds a Unix timestamp string that is turned into
                                    // display text with this date-time pattern.
                                    String time = Utils.parseUnixTime(obj.getString("ctime"),"yyyy-MM-dd HH:mm:ss");
                                    String title = obj.getString("title");// title

                                    // The price is stored as a float, so 12 becomes 12.0 and 12.5
                                    // stays 12.5.
                                    float price = (float) obj.getDouble("price");//购买价格

                                    TransactionRecords tr = new TransactionRecords(id, uid, video_id, time, price, title);
                                    list.add(tr);
                                }
                                // handleMessage is called directly, so each message is processed
                                // at once on the callback's thread rather than queued.
                                adapter.setList(list);
                                Message msg = handler.obtainMessage(GetJsonHandler.SUCCESS);
                                handler.handleMessage(msg);
                            } else {
                                // The no-records label is shown here directly, and the EMPTY
                                // message carrying the same text is also handed to the handler.
                                wu_jl.setVisibility(View.VISIBLE);
                                Message msg = handler.obtainMessage(GetJsonHandler.EMPTY);
                                msg.obj = "没有任何记录";
                                handler.handleMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing or mistyped field in any record discards the batch and
                            // shows the empty label.
                            wu_jl.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void OnError(String errorMsg) {
                        wu_jl.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
            // Any other exception retries initData at once.
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and every other view id is
        // ignored.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
