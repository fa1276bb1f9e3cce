/*
 * Loads the user's system messages once, when the screen opens, and lists them. getSystemMsg
 * requests the token-bearing URL, or when offline starts a thread that waits for connectivity and
 * then calls it again. Each response item is parsed into a SystemMsg, and the whole list is handed
 * to the adapter. A message to the handler then either refreshes the list or shows the no-messages
 * label with a toast.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerSystemMsgAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SystemMsg;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心---我的系统消息
 */
public class OwnerSystemMsg extends Activity {

    private static final int ERROR = 16;
    private static final int SUCCESS = 17;
    private static final String TITLE_NAME = "系统消息";

    private TextView back_btn;
    private TextView title_name;
    private ListView listview;
    private OwnerSystemMsgAdapter adapter;
    private Thread retryThread;
    private TextView te_wu;

    /**
     * Built as a field with the no-argument constructor, so it handles messages on the thread that
     * creates the activity. Every message first hides the no-messages label, and only ERROR shows
     * it again together with a toast of msg.obj, which must not be null.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            te_wu.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:
                    adapter.notifyDataSetChanged();
                    break;
                case ERROR:
                    te_wu.setVisibility(View.VISIBLE);
                    String text = msg.obj.toString();
                    Toast.makeText(OwnerSystemMsg.this, text, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_system_message);

        back_btn = (TextView) findViewById(R.id.back_btn);
        te_wu = (TextView) findViewById(R.id.te_wu);
        title_name = (TextView) findViewById(R.id.title_name);
        listview = (ListView) findViewById(R.id.listview);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title_name.setText(TITLE_NAME);
        // The adapter is attached empty and filled later by the response callback.
        adapter = new OwnerSystemMsgAdapter(this);
        listview.setAdapter(adapter);

        // The token string is appended directly to the base address, and the same path is reused
        // by every retry.
        final String path = MyConfig.OWNER_SYSTEM_MSG() + Utils.getTokenString(this);
        getSystemMsg(path);
    }

    /**
     * 销毁界面时停止线程
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the connectivity wait loop, so the thread returns without fetching.
        if (retryThread != null) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获得系统消息
     * @param path
     */
    private void getSystemMsg(final String path){
        try {
            if(!IsNet.isNets(this)){
                // Polls connectivity in a loop until a network appears or the thread is
                // interrupted, then reruns this method, which now takes the online branch.
                retryThread = new Thread(){
                    @Override
                    public void run() {
                        while(!(IsNet.isNets(OwnerSystemMsg.this))){
                            if(isInterrupted()){
                                return;
                            }
                        }
                        getSystemMsg(path);
                    }
                };
                retryThread.start();
            } else{
                NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case shows the no-messages label.
                            if(code == 0 && !jsonObject.isNull("data")){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                List<SystemMsg> list = new ArrayList<SystemMsg>();
                                for(int i = 0; i < jsonArray.length(); i ++){
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    int id = json.getInt("id");
                                    String title = json.getString("title");
                                    String content = json.getString("body");
                                    // ctime holds a Unix timestamp string that is turned into
                                    // display text with this date-time pattern.
                                    String time = Utils.parseUnixTime(json.getString("ctime"), "yyyy-MM-dd HH:mm:ss");
                                    // An is_read value of 1 marks the message as read, and any
                                    // other number counts as unread.
                                    boolean state = json.getInt("is_read") == 1 ? true : false;

                                    SystemMsg sMsg = new SystemMsg(id,title,content,time,state);
                                    list.add(sMsg);
                                }

                                // The list reaches the adapter inside the callback, before the
                                // handler is told to refresh the view.
                                adapter.setList(list);
                                Message msg = handler.obtainMessage(SUCCESS);
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage(ERROR);
                                msg.obj = "暂无任何消息";
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A missing or mistyped field in any item discards the whole batch and
                            // shows "no messages".
                            handler.sendMessage(handler.obtainMessage(ERROR, "暂无任何消息"));
                        }
                    }

                    @Override
                    public void OnError(String errorMsg) {
                        handler.sendMessage(handler.obtainMessage(ERROR, "暂无任何消息"));
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
            // Any other exception retries the whole request at once with the same path.
            getSystemMsg(path);
        }
    }
}
