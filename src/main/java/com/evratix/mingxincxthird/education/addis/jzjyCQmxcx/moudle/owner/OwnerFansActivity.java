/*
 * Loads the current user's fans from a URL built from the fans endpoint and the stored token, and
 * shows them in a list. getFans sends the request, parses the JSON reply into Attention objects
 * and posts the result to GetJsonHandler. On the main thread, the handler either fills
 * FansListAdapter or shows the no-fans text. If there is no network at first, a background thread
 * keeps checking connectivity and then calls getFans again. onDestroy interrupts that thread.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.FansListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Attention;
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
 * 我的粉丝activity
 *
 */
public class OwnerFansActivity extends Activity implements AdapterView.OnItemClickListener {
	private FansListAdapter adapter;
	private TextView fans_null;
	private TextView back_btn;
	private ListView fans_listview;
	private GetJsonHandler handler;
	private Thread retryThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_fans);
		initView();
		// Must exist before getFans runs, because every callback posts to it. It is created in
		// onCreate, so it is bound to the main thread's Looper and handleMessage runs on the UI
		// thread.
		handler = new GetJsonHandler(this);
		
		// The token string is appended directly to the endpoint, with no separator added here.
		String path = MyConfig.OWNER_FANS_URL() + Utils.getTokenString(this);
		getFans(path);
	}
	private void initView() {
		fans_null = (TextView) findViewById(R.id.fans_null);
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OwnerFansActivity.this.finish();
			}
		});
		fans_listview = (ListView) findViewById(R.id.fans_listview);
		adapter = new FansListAdapter(this);
		fans_listview.setAdapter(adapter);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// retryThread is set only when the network was down on the first attempt. Stopping it ends a wait
		// loop that is still spinning.
		if(retryThread != null) {
			try {
				retryThread.interrupt();
			}catch(Exception e) {
			}
		}
	}
	private void getFans(final String path){
		try {
			if (!IsNet.isNets(this)) {
				// wait on a background thread until the network is available, then retry
				retryThread = new Thread() {
					@Override
					public void run() {
						// Checks connectivity repeatedly with no pause between checks. It leaves
						// only when the network returns or the thread is interrupted.
						while(!IsNet.isNets(OwnerFansActivity.this)) {
							if(isInterrupted()) {
								return;
							}
						}
						// Runs on the background thread. The network is now up, so getFans takes
						// the request branch.
						getFans(path);
					}
					
				};
				retryThread.start();
				return ;
			}
			NetComTools.getInstance(this).getNetJson(path,
					new JsonDataListener() {
						private Message msg;
						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								Log.i("info_fans", jsonObject.toString());
								// Success needs code 0 and a non-null data value. For example,
								// {"code":0,"data":null} or any nonzero code is sent as EMPTY.
								if(jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {//操作成功
									
									JSONArray array = jsonObject.getJSONArray("data");
									List<Attention> list = new ArrayList<Attention>();
									// Each array element becomes one Attention. An empty array
									// still produces SUCCESS with an empty list, so the no-fans
									// text stays hidden.
									for (int i = 0; i < array.length(); i++) {
										JSONObject data = array.getJSONObject(i);
										Attention atten = new Attention(data);
										list.add(atten);
									}
									msg = handler.obtainMessage(
											GetJsonHandler.SUCCESS);
									msg.obj = list;
									handler.sendMessage(msg);
									
								}else{//操作失败
									msg = handler.obtainMessage(
											GetJsonHandler.EMPTY);
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse failure shows the no-fans text, as a failed request does.
								handler.sendEmptyMessage(GetJsonHandler.ERROR);
								return;
							}

						}
						@Override
						public void OnError(String error) {
							handler.sendEmptyMessage(GetJsonHandler.ERROR);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the connectivity check or from starting the request retries with
			// the same path.
			getFans(path);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
	}
	
	public class GetJsonHandler extends Handler {

		private ListView mListView;
		private Context mContext;

		/**
		 * ERROR and EMPTY lead to the same visible result. Only SUCCESS touches the list.
		 */
		public static final int EMPTY = 0X110, ERROR = 0X10, SUCCESS = 0X11;

		public GetJsonHandler(Context context) {
			mContext = context;
		}

		public void setAdapter(BaseAdapter adapter) {
			mListView.setAdapter(adapter);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The text is hidden first so that SUCCESS leaves it hidden. The ERROR and EMPTY
			// branches show it again.
			fans_null.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				fans_null.setText("暂时没有任何粉丝！");
				fans_null.setVisibility(View.VISIBLE);
				
				break;

			case SUCCESS:
				List<Attention> list = (List<Attention>) msg.obj;
				// Replaces the adapter's data with the parsed list. notifyDataSetChanged then
				// makes the ListView redraw its rows.
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				break;

			case EMPTY:

				fans_null.setText("暂时没有任何粉丝！");
				fans_null.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	

}
