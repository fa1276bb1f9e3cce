/*
 * Lists the comments the signed-in user has received, fetched from the comment URL with the user's
 * token appended. When the device reports no connection, getCommentList starts a background thread
 * that polls until the connection returns and then calls itself again; onDestroy interrupts that
 * thread. A successful reply becomes OwnerComment beans in the single adapter, which is handed to
 * GetJsonHandler together with a SUCCESS message. An empty or failing reply shows the te_wu label
 * instead.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerCommentListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.OwnerComment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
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

public class OwnerCommentActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TITLE = "收到的评论";
	private TextView back_btn;
	private TextView title;
	private TextView te_wu;
	private ListView listView;
	
	private GetJsonHandler handler;
	private OwnerCommentListAdapter adapter;
	/**
	 * Holds the polling thread started while offline, so onDestroy can interrupt it.
	 */
	private Thread retryThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_comment);
		initView();
		String path=MyConfig.OWNER_COMMENT_URL()+Utils.getTokenString(OwnerCommentActivity.this);
		getCommentList(path);
	}
	
	private void initView(){
        te_wu=(TextView)findViewById(R.id.te_wu);
		back_btn=(TextView)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title_name);
		title.setText(TITLE);
		listView=(ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The handler receives the ListView here and the filled adapter later, just before SUCCESS
		// is sent.
		handler=new GetJsonHandler(this, listView);
		// One adapter serves the whole screen, and each successful reply replaces its list through
		// setList.
		adapter=new OwnerCommentListAdapter(this);
	}
	
	@Override
	public void onDestroy() {
			super.onDestroy();
			if(retryThread!=null){
				try {
					// Any exception thrown by interrupt() is ignored so onDestroy still completes.
					retryThread.interrupt();
				} catch (Exception e) {
				}
			}
	}

	private void getCommentList(final String path){
		try {
			if(!IsNet.isNets(this)){
				// wait for the network to come back, then retry
				retryThread = new Thread() {
                    @Override
                    public void run() {
                        // Spins without sleeping, checking connectivity on every pass; an
                        // interrupt ends the loop with no retry.
                        while (!IsNet.isNets(OwnerCommentActivity.this)) {
                            if (isInterrupted()) {
                                return;
                            }
                        }
                        // The retry runs on this background thread, so once online the request is
                        // issued from there.
                        OwnerCommentActivity.this.getCommentList(path);
                    }
                };
                retryThread.start();
			}else{
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Code 0 with non-null data is success. Every item must carry uidinfo,
							// id, uid, ctime, info and to_comment, or the JSONException path
							// shows the empty label.
							if(jsonObject.getInt("code")==0 && jsonObject.get("data")!=JSONObject.NULL){
								// Hidden before parsing starts; if a JSONException interrupts the
								// loop, the catch shows the label again and the adapter keeps its
								// previous list.
								te_wu.setVisibility(View.GONE);
								JSONArray array=jsonObject.getJSONArray("data");
								List<OwnerComment> list=new ArrayList<OwnerComment>();
								for(int i=0;i<array.length();i++){
									JSONObject object=array.getJSONObject(i);
									// Only uname and avatar_small are read from uidinfo, to build
									// the User shown beside each comment.
									JSONObject user_info=object.getJSONObject("uidinfo");
									int id=object.getInt("id");
									int uid=object.getInt("uid");
									String uname=user_info.getString("uname");
									String img=user_info.getString("avatar_small");
									// ctime is passed as a string to Utils.parseUnixTime, which
									// formats it to minute precision for display.
									String time=Utils.parseUnixTime(object.getString("ctime"), "yyyy-MM-dd HH:mm");
									String info=object.getString("info");
									String to_comment=object.getString("to_comment");
									User user=new User(uname, img);
									OwnerComment comment=new OwnerComment(id, uid, info,to_comment,time, user);
									list.add(comment);
								}
								adapter.setList(list);
								handler.setAdapter(adapter);
								Message msg=handler.obtainMessage(GetJsonHandler.SUCCESS);
								handler.sendMessage(msg);
							}else{
								te_wu.setVisibility(View.VISIBLE);
								// Any code other than 0, or null data, sends EMPTY with a message
								// text in obj for GetJsonHandler.
								Message msg=handler.obtainMessage(GetJsonHandler.EMPTY);
								msg.obj="暂未收到任何评论";
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure or a network error shows the empty label; any other
							// exception requests the same path again.
							te_wu.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void OnError(String error) {
						// A network error only shows the label; no message reaches the handler, so
						// the list stays as it was.
						te_wu.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			getCommentList(path);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			  finish();
			break;

		default:
			break;
		}
	}

}
