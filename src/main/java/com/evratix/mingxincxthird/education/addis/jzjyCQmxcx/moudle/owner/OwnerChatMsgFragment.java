/*
 * Polls a chat-message list over the network every 30 seconds on a background thread and shows it
 * in a list. onAttach reads the ids from the host activity's intent, builds the request path once
 * and starts the poller. Each poll turns the JSON array into ChatMsg objects, gives them to the
 * adapter and posts a status message to GetJsonHandler, which gets the list view and adapter in
 * initView. onStop clears the volatile run flag and interrupts the poller, and onStart starts a
 * new one only if it was stopped.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.ChatMsgViewAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ChatMsg;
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

/**
 * @description：业主消息列表Fragment
 */
public class OwnerChatMsgFragment extends Fragment {
    private ChatMsgThread chatMsgThread;
    private int list_id;
    private int fromId;
    private int uid;
    private String path;
    private GetJsonHandler handler;
    private ChatMsgViewAdapter adapter;
    private ListView listview;
    /**
     * Written by the lifecycle methods and read by the polling thread, hence volatile; it is set
     * in onAttach before onStart unboxes it, so it is not null there.
     */
    private volatile Boolean run;
    private Context mContext;
    /**
     * Message count of the last applied response, used to skip responses whose count has not
     * changed.
     */
    private int preLength;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        adapter = new ChatMsgViewAdapter(activity);
        handler = new GetJsonHandler(activity);
        handler.setListViewLast(true);
        // parseInt throws NumberFormatException if an extra is missing or not numeric, so the host
        // activity must supply all three as numeric strings.
        list_id = Integer.parseInt(activity.getIntent().getStringExtra("list_id"));
        fromId = Integer.parseInt(activity.getIntent().getStringExtra("from_id"));
        uid = Integer.parseInt(activity.getIntent().getStringExtra("to_uid"));
        Log.d("DEBUG", "list_id: " + list_id);
        Log.d("DEBUG", "fromId: " + fromId);
        Log.d("DEBUG", "uid: " + uid);
        // The token is read once here, so every later poll reuses the same token and list_id.
        path = MyConfig.OWNER_CHAT_LIST_URL() + Utils.getTokenString(mContext) + "&list_id=" + list_id;
        Log.d("DEBUG ==============", path);
        run = true;
        preLength=0;
        chatMsgThread = new ChatMsgThread();
        chatMsgThread.start();
    }

    /**
     * Posts SUCCESS without changing the adapter's list, the same signal sent after a new list is
     * applied.
     */
    public void gaibian() {
        Message msg = handler.obtainMessage(GetJsonHandler.SUCCESS);
        handler.sendMessage(msg);
    }

    public void getChatList() {
        try {
            // Without a connection no request is made and no message is posted, so the screen
            // keeps its last state until the next poll.
            if (IsNet.isNets(getActivity())) {
                NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        Message msg;
                        try {
                            // A non-zero code or a JSON null data yields EMPTY; data that is
                            // present but not an array makes getJSONArray throw and is reported as
                            // ERROR.
                            if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                                msg = handler.obtainMessage(GetJsonHandler.SUCCESS);
                                JSONArray array = jsonObject.getJSONArray("data");
                                // With 5 messages last time, a new response of 5 is skipped and
                                // one of 6 is applied. A response of exactly 20 is always applied,
                                // even when the count matches. At start, preLength is 0, so an
                                // empty array is skipped and no message is posted.
                                if(preLength != array.length() || array.length() == 20) {
                                    preLength=array.length();
                                    List<ChatMsg> chat_list = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        int from_id = object.getInt("from_uid");
                                        String content = object.getString("content");
                                        String time = object.getString("mtime");
                                        JSONObject obj = object.getJSONObject("user_info");
                                        int uuid = object.getInt("uid");
                                        ChatMsg chat = new ChatMsg(from_id, time, content);
                                        chat.setHead(obj.getString("avatar_small"));
                                        // A message counts as type true when its from_uid differs
                                        // from the record's own uid.
                                        if (from_id != uuid) {
                                            chat.setMsgType(true);
                                        } else {
                                            chat.setMsgType(false);
                                        }
                                        chat_list.add(chat);
                                    }
                                    adapter.setList(chat_list);
                                    handler.sendMessage(msg);
                                }
                            } else {
                                msg = handler.obtainMessage(GetJsonHandler.EMPTY);
                                msg.obj = "数据为空";
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure shows the same network-failure text as OnError, so
                            // the user cannot tell the two apart.
                            msg = handler.obtainMessage(GetJsonHandler.ERROR);
                            msg.obj = "网络访问失败，请检测网络设置！";
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        Message msg = handler.obtainMessage(GetJsonHandler.ERROR);
                        msg.obj = "网络访问失败，请检测网络设置！";
                        handler.sendMessage(msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception makes the method call itself again at once, with no delay and no
            // retry limit.
            getChatList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.owner_chat_content, null);
        initView(v);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DEBUG", "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start run is already true from onAttach, so no second thread is created.
        if (!run) {
            run = true;
            chatMsgThread = new ChatMsgThread();
            chatMsgThread.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("DEBUG", "onStop");
        // The thread is interrupted so it leaves its sleep and ends without another request.
        run = false;
        chatMsgThread.interrupt();
        try {
            // The wait is bounded to 500 ms, so onStop does not block longer if the thread is
            // still inside getChatList.
            chatMsgThread.join(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initView(View root) {
        listview = (ListView) root.findViewById(R.id.listview);
        listview.setSelector(android.R.color.transparent);
        handler.setListView(listview);
        handler.setAdapter(adapter);

    }

    private class ChatMsgThread extends Thread {
        @Override
        public void run() {
            // An interrupt that arrives while getChatList is running leaves the interrupt flag
            // set, so the following sleep throws at once and the thread returns.
            while (run) {
                getChatList();
                try {
                    // 30 * 1000 = 30000 ms, so one request every 30 seconds plus the time each
                    // call takes.
                    sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

}
