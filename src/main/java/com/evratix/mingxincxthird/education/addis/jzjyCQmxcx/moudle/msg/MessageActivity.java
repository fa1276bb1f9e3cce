/*
 * Shows the logged-in user's message list. On creation it reads the stored uid and, only when that
 * uid is non-zero, builds the list address and asks NetComTools for JSON. A reply whose "code" is
 * 0 has its "data" array handed to a new MessageListAdapter, which is then set on the list view.
 * The back button closes the screen.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener{

    private TextView title_back;
    private String url;
    private int uid;
    private MessageListAdapter adapter;
    private ListView listview;
    /**
     * Holds the activity itself and is set in onCreate before initView, so the preference lookup
     * and the network call both have a context.
     */
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_new);
        mContext = this;
        initView();
    }

    private void initView() {
        title_back = (TextView) findViewById(R.id.back_btn);
        listview = (ListView) findViewById(R.id.listview_msg);
        // A uid of 0 is the default when none is stored; in that case no request is made and the
        // list stays empty.
        uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        if(uid != 0){
            // The uid is appended as an extra query parameter with "&", so for uid 12 the address
            // ends in "&uid=12".
            url = MyConfig.MESSAGE_LIST()+"&uid="+uid;
            getNetData();
        }
        title_back.setOnClickListener(this);
    }

    private void getNetData() {
        NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // getJSONArray and getInt throw JSONException when "data" or "code" is missing
                    // or has the wrong type, and the catch then leaves the list as it was. The
                    // adapter constructor throws the same way for an element that is not an
                    // object.
                    JSONArray jsonarray = jsonObject.getJSONArray("data");
                    if(jsonObject.getInt("code")==0 && jsonarray!=null){
                        // A fresh adapter is built for each reply, and it parses every element
                        // into a MessageNew before the list is shown.
                        adapter = new MessageListAdapter(mContext,jsonarray);
                        listview.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String error) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
