/*
 * Shows the user's notes list straight from the network, with no cache. onCreate builds the notes
 * URL plus token and calls getNetData. If offline, getNetData starts a thread that polls
 * connectivity and retries; otherwise it sends the request. Replies become Messages that
 * NoteHandler handles on the main thread, binding a NoteListAdapter or showing a failure toast.
 * Tapping a row passes the adapter's Note object to OwnerNoteDetails as a Parcelable.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.NoteListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Note;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的笔记界面
 */
public class OwnerNoteaActivity extends Activity {
    
    private NoteHandler handler;
    private ListView note_listview;
    private NoteListAdapter adapter;
    private TextView back_btn;
    private Thread reconnectThread;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_biji_layout);
        initView();
        // Created before getNetData so the reply callbacks have a handler to post to.
        handler = new NoteHandler();
        String path = MyConfig.OWNER_NOTE_URL()+Utils.getTokenString(this);
        getNetData(path);
    }
    
    private void initView()
    {
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OwnerNoteaActivity.this.finish();
            }
        });
        note_listview = (ListView)findViewById(R.id.note_listview);
        note_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(OwnerNoteaActivity.this, OwnerNoteDetails.class);
                Bundle bundle = new Bundle();
                // The adapter maps each row position to a Note; rows exist only once SUCCESS has
                // set the adapter, so adapter is set here.
                Note note  = adapter.getItem(position);
                // Read back by the details screen under the key "data".
                bundle.putParcelable("data", note);
                intent.putExtras(bundle);
                OwnerNoteaActivity.this.startActivity(intent);
                Log.d("DEBUG", "onItemClick position:" + position + " note title:" + note.getNote_title());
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
            // EMPTY has no case, so an empty reply leaves the list as it was and shows nothing.
            switch (msg.what) {
                case SUCCESS:
                    adapter = new NoteListAdapter(OwnerNoteaActivity.this, (JSONArray)msg.obj);
                    note_listview.setAdapter(adapter);
                    break;
                case ERROR:
                    Toast.makeText(OwnerNoteaActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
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
    private synchronized void getNetData(final String path) {
        // The method locks the activity, so a call from the polling thread and one from the main
        // thread run one at a time.
        try {
            if (!IsNet.isNets(this)) {
                reconnectThread = new Thread() {
                    public void run() {
                        // Spins without sleeping until connectivity returns or onDestroy
                        // interrupts the thread, then retries from that thread.
                        while (IsNet.isNets(OwnerNoteaActivity.this) == false) {
                            if (isInterrupted()) {
                                return;
                            }
                        }
                        getNetData(path);
                    }
                };
                reconnectThread.start();
            } else {
                NetComTools.getInstance(this).getNetJson(path,
                        new JsonDataListener() {
                            @Override
                            public void OnReceive(JSONObject jsonObject) {
                                try {
                                    // Code 0 with non-null data is SUCCESS and anything else is
                                    // EMPTY, e.g. {"code":1,"data":[...]} is EMPTY.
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
                                    // A reply that fails to parse shows the failure toast.
                                    Message msg = handler
                                            .obtainMessage(NoteHandler.ERROR);
                                    // The toast text comes from the app's string resources, not
                                    // from the server reply.
                                    msg.obj = getString(R.string.get_server_data_faile);
                                    handler.sendMessage(msg);
                                }
                            }
                            
                            @Override
                            public void OnError(String error) {
                                // A request error shows the failure toast.
                                Message msg = handler
                                        .obtainMessage(NoteHandler.ERROR);
                                msg.obj = getString(R.string.get_server_data_faile);
                                handler.sendMessage(msg);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the connectivity check or from starting the request calls
            // getNetData again with the same path on the same thread.
            getNetData(path);
        }
    }

}
