/*
 * Shows the signed-in user's notes list, replaying any cached reply at once and then refreshing it
 * from the network. onCreate builds a URL from the notes endpoint plus a token string, which
 * getNetData uses both as the request address and as the cache key. Each reply becomes a Message
 * to NoteHandler on the main thread. NoteHandler fills the list through NoteListAdapter, keeps the
 * array in list so taps can read fields, or shows a status label. Tapping a row copies that note's
 * fields into NoteCommentActivity, and onDestroy interrupts any connectivity-polling thread.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.NoteCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.NoteListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的笔记界面
 */
public class OwnerNoteActivity extends Activity {
    
    private NoteHandler handler;
    private ListView note_listview;
    private NoteListAdapter adapter;
    private TextView back_btn;
    private TextView biji_null;
    private Thread reconnectThread;
    /**
     * Set together with the adapter on each SUCCESS, so row n of the list is element n of this
     * array.
     */
    private JSONArray list;
    private String path;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_biji_layout);
        initView();
        // Must exist before getNetData runs, because a cache hit posts its message during that
        // call.
        handler = new NoteHandler();
        // The same string is the cache key, the request URL and the URL handed to the adapter.
        path = MyConfig.OWNER_NOTE_URL()+Utils.getTokenString(this);
        getNetData(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initView()
    {
        biji_null = (TextView)findViewById(R.id.biji_null);
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OwnerNoteActivity.this.finish();
            }
        });
        note_listview = (ListView)findViewById(R.id.note_listview);
        note_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(OwnerNoteActivity.this,NoteCommentActivity.class); 
                try {
                    Bundle bundle = new Bundle();
                    // Rows exist only after a SUCCESS message has set the adapter, and list is
                    // assigned just before that, so a tap always finds an array here.
                    JSONObject data = list.getJSONObject(position);
                    String userName="";
                    // Notes may carry the author under either key; if neither is present, an empty
                    // name is passed.
                    if(data.has("username"))
                    {
                        userName=data.getString("username");
                    }else if(data.has("uname"))
                    {
                        userName=data.getString("uname");
                    }
                    bundle.putString("userName",userName); 
                    bundle.putInt("id", data.getInt("id"));
                    bundle.putString("noteTitle", data.getString("note_title"));
                    bundle.putString("noteDescription", data.getString("note_description"));
                    bundle.putString("strtime", data.getString("strtime"));
                    bundle.putString("zan", data.getString("note_help_count"));
                    bundle.putString("noteCommentCount", data.getString("note_comment_count"));
                    bundle.putString("userFace", data.getString("userface"));
                    intent.putExtras(bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OwnerNoteActivity.this.startActivity(intent); 
            }
        });
    }
       
    
    
    @SuppressLint("HandlerLeak")
    public class NoteHandler extends Handler {
        
        public static final int SUCCESS = 16;
        public static final int ERROR = 17;
        public static final int EMPTY = 0x110;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden on every message, so a SUCCESS after an earlier EMPTY or error clears the old
            // label.
            biji_null.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:
                    // A cached reply and a network reply can both arrive; the later one builds a
                    // new adapter and replaces the earlier list.
                    adapter = new NoteListAdapter(OwnerNoteActivity.this, (JSONArray)msg.obj);
                    list = (JSONArray)msg.obj;
                    adapter.setUrl(path);
                    note_listview.setAdapter(adapter);
                    break;
                case ERROR:
                    biji_null.setText("获取数据失败，请重试！");
                    biji_null.setVisibility(View.VISIBLE);
                    Toast.makeText(OwnerNoteActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case EMPTY:
                    biji_null.setText("暂时没有笔记");
                    biji_null.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only set when getNetData found no network.
        if(reconnectThread!=null)
        {
            try {
                reconnectThread.interrupt();
            } catch (Exception e) {
            }
        }
    }
    
    //根据url获取网络数据
    private void getNetData(final String path) {
        // A cached reply is shown first and the request still runs below, so the screen can update
        // twice.
        String dataString = CacheSpUtils.getCacheByString(this, path);
        if (!TextUtils.isEmpty(dataString)) {
            JSONObject data;
            try {
                data = new JSONObject(dataString);
                // Code 0 with non-null data is SUCCESS and anything else is EMPTY, e.g.
                // {"code":0,"data":null} shows "暂时没有笔记". A reply with no "code" key throws and
                // posts nothing.
                if (data.getInt("code") == 0
                        && data.get("data") != JSONObject.NULL) {
                    Message msg = handler.obtainMessage(NoteHandler.SUCCESS);
                    msg.obj = data.get("data");
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(NoteHandler.EMPTY);
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the cache hit.
        try {
            if (!IsNet.isNets(this)) {
                reconnectThread = new Thread() {
                    
                    public void run() {
                        // Spins without sleeping until connectivity returns or onDestroy
                        // interrupts the thread.
                        while (IsNet.isNets(OwnerNoteActivity.this) == false) {
                            if (isInterrupted()) {
                                return;
                            }
                        }
                        // Re-enters from the worker thread, so the cache is replayed again before
                        // the request is made.
                        getNetData(path);
                    }
                };
                
                reconnectThread.start();
            } else {
                NetComTools.getInstance(this).getNetJson(path,
                        new JsonDataListener() {
                            @Override
                            public void OnReceive(JSONObject jsonObject) {
                                
                                // Stored before parsing, so even a reply that leads to EMPTY is
                                // what the next launch replays.
                                CacheSpUtils.setCacheByString(
                                        OwnerNoteActivity.this, path,
                                        jsonObject.toString());
                                try {
                                    
                                    if (jsonObject.getInt("code") == 0
                                            && jsonObject.get("data") != JSONObject.NULL) {
                                        Message msg = handler
                                                .obtainMessage(NoteHandler.SUCCESS);
                                        msg.obj = jsonObject.get("data");
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = handler
                                                .obtainMessage(NoteHandler.EMPTY);
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            
                            // No message is sent, so the screen keeps whatever the cache produced,
                            // or stays blank.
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
