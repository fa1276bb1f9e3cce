/*
 * Shows one note, with its title, text, author, time, like count and comment count taken from the
 * launching intent, and loads that note's comments from the server into a list. getNetData fetches
 * the comment JSON and passes the result to the handler as a Message. The handler builds the
 * adapter on the first load and swaps data on later loads, resizing the list and updating the
 * count each time. Sending a comment reloads the list through the shared static path, so a
 * successful send always goes down the later-load branch; liking bumps the shown count locally.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.NoteCommentListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.SociaxUIUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteCommentActivity extends FragmentActivity implements View.OnClickListener {
	private EditText mEdit;
	private Button send_btn;
	/**
	 * id is the note id, sent as pid, rid and kzid in requests; zan is the like count shown and
	 * incremented locally.
	 */
	private int id, zan;
	private String strtime, noteTitle, noteDescription, userName,noteCommentCount;
	private TextView contents,title, name, time, zan_count, comment_count,back, te_wu;
	private ImageView photo;
	private ListView listview;
	private NoteCommentListAdapter adapter;

	private String userFace;
	/**
	 * Static, set in onCreate and read again by the add-comment callback to refresh the same list.
	 */
	private static String path;
	private Thread retryThread;
	/**
	 * Decides whether the handler creates the adapter or only replaces its data; commentCount
	 * below is the count the handler shows.
	 */
	private boolean isFirstLoad;
	private int commentCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_comment);

		isFirstLoad = true;

		// Falls back to 0 when the intent has no "id" extra.
		id = getIntent().getIntExtra("id", 0);
		userName = getIntent().getStringExtra("userName");
		noteTitle = getIntent().getStringExtra("noteTitle");
		noteDescription = getIntent().getStringExtra("noteDescription");
		strtime = getIntent().getStringExtra("strtime");
		// The "zan" extra must be a decimal integer string; a missing or non-numeric value makes
		// parseInt throw here.
		zan = Integer.parseInt(getIntent().getStringExtra("zan"));
		noteCommentCount = getIntent().getStringExtra("noteCommentCount");
		userFace =  getIntent().getStringExtra("userFace");
		String start = MyConfig.QA_DETAILS_CONTENT() + Utils.getTokenString(this) + "&wid=" + id;

		// The "none" note that handler case 0 shows and every handled message first hides.
		te_wu=(TextView)findViewById(R.id.te_wu);
		
		initView();

		
		// For id 42 this becomes the comment URI, then the token string, then "&pid=42&ntype=1".
		path = MyConfig.NOTE_DETAIL_COMMENT_URI()+Utils.getTokenString(this)+"&pid="+id +"&ntype=1";
		Log.i("问答二级评论 url:", path);
		getNetData(path);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.title_back);
		mEdit = (EditText) findViewById(R.id.edittext);
		send_btn = (Button) findViewById(R.id.send_btn);

		mEdit.clearFocus();
		contents = (TextView) findViewById(R.id.contents);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.comment_time);
		photo = (ImageView) findViewById(R.id.user_photo);
		comment_count = (TextView) findViewById(R.id.comment_count);
		zan_count = (TextView) findViewById(R.id.zan_count);
		title = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.listview);

		back.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		zan_count.setOnClickListener(this);

		name.setText(userName);
		zan_count.setText("" + zan);
		time.setText(strtime);
		// Shown as passed in until the handler replaces it with its own count.
		comment_count.setText(noteCommentCount + "人评论");
		
		contents.setText(noteDescription);
		title.setText(noteTitle);
		ImageLoaderUtils.displayImage(photo, userFace);
	}

	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.zan_count:

			// For id 42 the request ends with the token string followed by "&type=3&rid=42".
			url = MyConfig.NOTE_HELP_URL() + Utils.getTokenString(this);
			url = url + "&type=" + 3;
			url = url + "&rid=" + id;
			Log.i("info", "点赞： " + url);
			appendNoteHelpCount(url);

			break;

		case R.id.edittext:
			SociaxUIUtils.showSoftKeyborad(this, mEdit);
			break;

		case R.id.send_btn:
			String notes = mEdit.getText().toString();
			// Only text that is exactly empty is rejected here; text made only of spaces passes
			// and is sent trimmed.
			if (notes.isEmpty()) {
				Toast.makeText(this, "请输入笔记内容", Toast.LENGTH_SHORT).show();
				SociaxUIUtils.hideSoftKeyboard(this, mEdit);
			} else {
				String strSend = "";
				try {
					// The trimmed text is URL-encoded as UTF-8, so "a b" is sent as "a+b" and
					// non-ASCII characters as %XX sequences.
					strSend = URLEncoder.encode(new String(mEdit.getText().toString().trim().getBytes(), "UTF-8"), "UTF-8");
					URLEncoder.encode(notes);

					// 请求添加评论
					url = MyConfig.ADD_NOTE_COMMENT_URI() + Utils.getTokenString(this);
					// Both pid and kzid carry the note id.
					url = url + "&is_open=1&kztype=1&pid="+id+"&content=" + strSend+"&kzid="+id;
					Log.i("note_url", url);
					appendComment(url);
					Log.i("info", url);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}


			}
			break;
		}
	}

	/**
	 * 添加一条回复
	 * 
	 * @param path
	 */
	private void appendComment(String path) {
		try {
			// When offline nothing is sent and the user gets no message.
			if (IsNet.isNets(this)) {
				
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Success needs code 0 and a nonzero "data"; anything else shows the
							// server's "msg".
							if (jsonObject.getInt("code") == 0 && (jsonObject.getInt("data") != 0)) {
								Toast.makeText(NoteCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
								// 评论成功后重置输入窗口
								
								mEdit.setText("");
								// Reloads the whole list, and the handler then adds one to the
								// shown count.
								getNetData(NoteCommentActivity.path);
								
							} else {
								Toast.makeText(NoteCommentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个笔记点赞
	 * @param url
	 */
	private void appendNoteHelpCount(String url) {
		try {
			if (IsNet.isNets(this)) {

				NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// The count is not read back from the server; each successful tap adds
							// one locally.
							if (jsonObject.getInt("code") == 0) {

								zan++;
								zan_count.setText("" + zan);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the retry thread's interrupt flag, which its polling loop checks so it can return.
		if (retryThread != null)
			try {
				retryThread.interrupt();
			} catch (Exception e) {
			}
	}

	/**
	 * 异步获取数据
	 */

	private void getNetData(final String path) {
		try {
			// When offline, a background thread polls the network state in a loop and fetches once
			// it comes back.
			if (!IsNet.isNets(this)) {
				retryThread = new Thread() {
					public void run() {
						while (!IsNet.isNets(NoteCommentActivity.this)) {
							if (isInterrupted()) {
								return;
							}
						}
						// Runs on the retry thread; results still reach the screen only through
						// the handler.
						getNetData(path);
					}
				};
				retryThread.start();
			} else {

				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// A "data" that exists but is not an array makes getJSONArray throw,
							// which ends in case 0.
							if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
								JSONArray array = jsonObject.getJSONArray("data");
								Message msg = handler.obtainMessage(1);
								msg.obj = array;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage(0);
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors and network errors show the "none" note (case 0).
							handler.sendEmptyMessage(0);
						}

					}

					@Override
					public void OnError(String error) {
						handler.sendEmptyMessage(0);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception triggers an immediate new attempt with the same path.
			getNetData(path);

		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * what 0 shows the "none" note and what 1 carries the JSONArray of comments.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every message, then shown again only by case 0.
			te_wu.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				te_wu.setVisibility(View.VISIBLE);
				break;
			case 1:

				if (isFirstLoad) {
					adapter = new NoteCommentListAdapter(NoteCommentActivity.this, (JSONArray) msg.obj);
					// Type 4 is handed to the adapter as-is; its meaning lies in
					// NoteCommentListAdapter.
					adapter.setType(4);
					listview.setAdapter(adapter);
					setListViewHeightBasedOnChildren(listview);

					isFirstLoad = false;
					if(commentCount == 0){
					// The first list holds every comment so far, so its length is the count.
					commentCount = ((JSONArray) msg.obj).length();
					comment_count.setText(commentCount+"人评论");
					}
				} else {

					// Later loads reuse the adapter; because they follow a successful send, the
					// count grows by one, for example 5 becomes 6.
					adapter.setData((JSONArray) msg.obj);
					adapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(listview);
					
					commentCount++;	
					comment_count.setText(commentCount+"人评论");
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Replaces the input box text; public so code holding this activity can prefill it.
	 */
	public void setEdit(String text) {
		mEdit.setText(text);
	}

	/**
	 * 方法功能描述:setListViewHeightBasedOnChildren<br>
	 * 输入参数:<br>
	 * 返回类型:void 调整了listview的高度，解决了嵌套，<br>
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs measures each row as UNSPECIFIED, letting it take its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair: three rows of 100 px with a 2 px divider
		// give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params); // 以上两项通过修改布局参数设置ListView的宽高
	}
}
