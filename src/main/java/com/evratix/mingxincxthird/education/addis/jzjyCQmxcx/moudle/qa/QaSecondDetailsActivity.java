package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.SociaxUIUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答详情：一条回答、它下面的回复列表和回复输入框。
 */
public class QaSecondDetailsActivity extends FragmentActivity implements View.OnClickListener {
	private EditText mEdit;
	private Button send_btn;
	private int zan;
	private String id, wid, strtime, answer, userName, commentCount;
	private TextView contents, title, name, time, zan_count, comment_count, back, te_wu;
	private ImageView photo;
	private ListView listview;
	private AskCommentListAdapter adapter;

	private String userFace;
	private String path;
	private boolean isFirstLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_comment);

		isFirstLoad = true;
		id = getIntent().getStringExtra("id");
		wid = getIntent().getStringExtra("wid");
		userName = getIntent().getStringExtra("name");
		answer = getIntent().getStringExtra("contents");
		strtime = getIntent().getStringExtra("time");
		try {
			zan = Integer.parseInt(getIntent().getStringExtra("zan_count"));
		} catch (NumberFormatException e) {
			zan = 0;
		}
		commentCount = getIntent().getStringExtra("comment_count");
		userFace = getIntent().getStringExtra("photo");

		te_wu = (TextView) findViewById(R.id.te_wu);
		initView();

		path = MyConfig.APPEND_SECOND_COMMENT() + Utils.getTokenString(this) + "&id=" + id + "&wid=" + wid;
		Log.i("回答回复 url:", path);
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
		comment_count.setText(commentCount + "人评论");
		contents.setText(answer == null ? "" : Html.fromHtml(answer));
		title.setText("回答详情");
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
			url = MyConfig.QA_PD_ZAN() + Utils.getTokenString(this);
			url = url + "&id=" + id;
			Log.i("info", "点赞： " + url);
			appendHelpCount(url);
			break;

		case R.id.edittext:
			SociaxUIUtils.showSoftKeyborad(this, mEdit);
			break;

		case R.id.send_btn:
			String text = mEdit.getText().toString().trim();
			if (text.isEmpty()) {
				Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
				SociaxUIUtils.hideSoftKeyboard(this, mEdit);
			} else {
				try {
					String strSend = URLEncoder.encode(text, "UTF-8");
					url = MyConfig.ADD_SECOND_COMMENT() + Utils.getTokenString(this);
					url = url + "&id=" + id + "&wid=" + wid + "&content=" + strSend;
					Log.i("info", url);
					appendComment(url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * 添加一条回复
	 */
	private void appendComment(String url) {
		if (!IsNet.isNets(this)) {
			Toast.makeText(this, "网络访问失败，请检测网络设置！", Toast.LENGTH_SHORT).show();
			return;
		}
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 0 && jsonObject.optBoolean("data")) {
						Toast.makeText(QaSecondDetailsActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
						mEdit.setText("");
						SociaxUIUtils.hideSoftKeyboard(QaSecondDetailsActivity.this, mEdit);
						getNetData(path);
					} else {
						Toast.makeText(QaSecondDetailsActivity.this, jsonObject.optString("msg", jsonObject.optString("message")), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
				Toast.makeText(QaSecondDetailsActivity.this, "网络访问失败，请检测网络设置！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 回答点赞
	 */
	private void appendHelpCount(String url) {
		if (!IsNet.isNets(this)) {
			return;
		}
		NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 0) {
						zan++;
						zan_count.setText("" + zan);
					} else {
						Toast.makeText(QaSecondDetailsActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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

	/**
	 * 异步获取回复列表
	 */
	private void getNetData(final String path) {
		if (!IsNet.isNets(this)) {
			handler.sendEmptyMessage(0);
			return;
		}
		NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
						Message msg = handler.obtainMessage(1);
						msg.obj = jsonObject.getJSONArray("data");
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage(0);
						msg.obj = jsonObject.optString("msg");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void OnError(String error) {
				handler.sendEmptyMessage(0);
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			te_wu.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				te_wu.setVisibility(View.VISIBLE);
				break;
			case 1:
				JSONArray array = (JSONArray) msg.obj;
				if (array.length() == 0) {
					te_wu.setVisibility(View.VISIBLE);
				}
				if (isFirstLoad) {
					adapter = new AskCommentListAdapter(QaSecondDetailsActivity.this, array);
					adapter.setType(4);
					listview.setAdapter(adapter);
					isFirstLoad = false;
				} else {
					adapter.setData(array);
					adapter.notifyDataSetChanged();
				}
				setListViewHeightBasedOnChildren(listview);
				comment_count.setText(array.length() + "人评论");
				break;
			default:
				break;
			}
		}
	};

	public void setEdit(String text) {
		mEdit.setText(text);
		mEdit.setSelection(text.length());
	}

	/**
	 * 调整 listview 的高度，使其在外层滚动布局中完整显示
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
