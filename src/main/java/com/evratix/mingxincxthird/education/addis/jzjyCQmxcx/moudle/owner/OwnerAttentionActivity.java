/*
 * Shows the list of users the current user follows, fetched from the server with the stored uid
 * and token. getAttention either asks NetComTools for the JSON or, when offline, starts a polling
 * thread that retries once the network is back. The JSON callbacks turn the response into
 * Attention objects and post them to GetJsonHandler. GetJsonHandler runs on the main thread and
 * either fills the adapter or shows the empty-list message. onDestroy interrupts the polling
 * thread so it stops.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.AttentionListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Attention;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的 》关注
public class OwnerAttentionActivity extends Activity implements View.OnClickListener{
	private TextView back_btn,guanzhu_null;
	private int userId;
	private GetJsonHandler handler;
	/**
	 * Offline polling thread, kept so onDestroy can interrupt it.
	 */
	private Thread retryThread;
	private AttentionListAdapter adapter;
	private ListView attention_listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_attention);
		
		// Falls back to 0 when no uid is stored.
		userId=PreferenceUtil.getInstance(OwnerAttentionActivity.this).getInt("uid", 0);
		
		initView();
		
		handler = new GetJsonHandler(this);
		// The handler is created before the request, because the response callbacks post to it.
		String path=MyConfig.OWNER_ATTENTION_URL()+Utils.getTokenString(this)+"&user_id="+userId;
		getAttention(path);
	}
	private void initView(){
		guanzhu_null=(TextView) findViewById(R.id.guanzhu_null);
		back_btn=(TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		attention_listview=(ListView) findViewById(R.id.attention_listview);
		adapter=new AttentionListAdapter(this);
		attention_listview.setAdapter(adapter);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(retryThread!=null){
			try{
				retryThread.interrupt();
			}catch(Exception e){
				
			}
		}
	}
	/**
	 * When offline, a background thread polls until the network returns and then retries. Request
	 * errors and JSON errors show the empty message; any other exception retries at once with the
	 * same path, with no count limit.
	 */
	private void getAttention(final String path) {
		try{
			if (!IsNet.isNets(OwnerAttentionActivity.this)) {
				retryThread = new Thread() {
					public void run() {
						while (!IsNet.isNets(OwnerAttentionActivity.this)) {
							// The interrupt check lets onDestroy stop the loop. Once the network
							// returns, getAttention runs again on this thread with the same path.
							if (isInterrupted()) {
								return;
							}
						}
						getAttention(path);
					}
				};
				retryThread.start();
			} else {
				NetComTools.getInstance(OwnerAttentionActivity.this).getNetJson(path,
						new JsonDataListener() {
							Message msg;

							@Override
							public void OnReceive(JSONObject jsonObject) {
								try {
									Log.i("info_guanzhu", jsonObject.toString());
									// Success needs code 0 and a non-null data. An empty array
									// still counts as success: it yields an empty list, which
									// hides the empty message. A data value that is not an array
									// throws JSONException and ends in EMPTY.
									if (jsonObject.getInt("code") == 0&&jsonObject.get("data")!=JSONObject.NULL) {
										JSONArray array = jsonObject.getJSONArray("data");
										List<Attention> list = new ArrayList<Attention>();
										for (int i = 0; i < array.length(); i++) {
											JSONObject data = array.getJSONObject(i);
											Attention atten=new Attention(data);
											list.add(atten);
										}
										msg = handler.obtainMessage(GetJsonHandler.SUCCESS);
										msg.obj = list;
										handler.sendMessage(msg);
									} else {
										msg = handler.obtainMessage(GetJsonHandler.EMPTY);
										msg.obj = "您还没有关注任何人！";
										handler.sendMessage(msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendMessage(handler.obtainMessage(GetJsonHandler.EMPTY, "您还没有关注任何人！"));
								}

							}

							@Override
							public void OnError(String error) {
								handler.sendMessage(handler.obtainMessage(GetJsonHandler.EMPTY, "您还没有关注任何人！"));
							}
						});
			}
		}catch(Exception e){
			e.printStackTrace();
			getAttention(path);
		}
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
	/**
	 * Inner class, so handleMessage reaches the activity's guanzhu_null and adapter directly.
	 * Built with no Looper argument in onCreate, it handles messages on the main thread.
	 */
	public class GetJsonHandler extends Handler {
		private Context mContext;
		private BaseAdapter mAdapter;
		private ListView mListView;
		/**
		 * Distinct message codes. ERROR and EMPTY are shown the same way, by displaying msg.obj in
		 * guanzhu_null.
		 */
		public static final int ERROR = 16;
		public static final int SUCCESS = 17;
		public static final int EMPTY = 272;

		public GetJsonHandler(Context context) {
			mContext = context;
		}

		public void setAdapter(BaseAdapter adapter) {
			mAdapter = adapter;
			mListView.setAdapter(adapter);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				guanzhu_null.setText((String)msg.obj);
				guanzhu_null.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
				// Hides the empty message, hands the list to the adapter, then notifies it so the
				// ListView redraws.
				guanzhu_null.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<Attention> list=(List<Attention>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;
			case EMPTY:
				guanzhu_null.setText((String)msg.obj);
				guanzhu_null.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
