/*
 * Shows the user's own questions and answers in two tabs of one screen, switched by a radio group
 * with a sliding underline. On creation each list is filled first from a cached JSON string keyed
 * by its request URL, if one exists, and then from the network, where each reply overwrites that
 * cache. The loaders record in two flags whether each list came back empty or failed, then post a
 * message to a handler that uses the current tab to decide whether the empty-state text shows and
 * which list is visible. Tapping a row opens a details screen with the matching item from the
 * current tab's list.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerAnswerAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerQuestionAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.QaDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the tab-change listener of the radio group and the row-click listener of both list
 * views.
 */
public class OwnerQaActivity extends Activity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private TextView back_btn;

	private TextView qa_null;
	private ListView question_listview,answer_listview;

	private ImageView bottom_line;
	private int checkedColor = 0xFF2069CF;
	private int unCheckedColor = 0xFF414443;
	private OwnerQuestionAdapter adapter1;
	private OwnerAnswerAdapter adapter2;
	private Message msg;
	/**
	 * Static, but reset to 0 in onCreate and by the back button so each opening starts on the
	 * questions tab.
	 */
	private static int type = 0;
	/**
	 * list holds the questions and list_t the answers; each stays null until a load parses, and
	 * onItemClick indexes them by row position.
	 */
	private ArrayList<Qa> list = null, list_t = null;
	/**
	 * The two request URLs end with the user token and also serve as the cache keys for their
	 * replies.
	 */
	private String pathHui;
	private String pathWen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is static and outlives the instance, so it is set back to the questions tab
		// here.
		type = 0;
		// Both URLs must exist before initView, because initView starts the loads that read and
		// cache under them.
		pathHui = MyConfig.GETHUIDA() + Utils.getTokenString(this);
		pathWen = MyConfig.GETWENDA() + Utils.getTokenString(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qa);
		initView();
		// Runs after initView because it moves bottom_line, which is only found there.
		initCurrsor();
	}

	private void initView() {
		qa_null = (TextView) this.findViewById(R.id.qa_null);
		radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		radioButton1 = (RadioButton) this.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) this.findViewById(R.id.radioButton2);
		back_btn = (TextView) this.findViewById(R.id.back_btn);

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OwnerQaActivity.this.finish();
				// Resets the tab after finishing, so the static field does not carry the answers
				// tab into the next opening.
				type = 0;
			}
		});

		bottom_line = (ImageView) this.findViewById(R.id.bottom_line);

		question_listview = (ListView) this.findViewById(R.id.question_listview);
		answer_listview = (ListView) this.findViewById(R.id.answer_listview);
		question_listview.setOnItemClickListener(this);
		// The answers adapter is attached at once, while the questions adapter is attached only in
		// getQuestion after its data parses.
		adapter2 = new OwnerAnswerAdapter(this);
		answer_listview.setAdapter(adapter2);

		adapter1 = new OwnerQuestionAdapter(this);
		answer_listview.setOnItemClickListener(this);

		// Each loader first reads its cache on this thread and then issues its network request.
		get_huida();
		getQuestion();
	}

	/**
	 * tiwen marks the questions list, and huida the answers list, as empty or failed; both start
	 * false.
	 */
	private boolean tiwen,huida;
	private float radioW, offset, marginOffset;

	private void initCurrsor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		radioW = this.getResources().getDimension(R.dimen.radioButton);
		// Centers the underline under the first of two half-width tabs: with screenW 1080 and
		// radioW 200, offset is (540 - 200) / 2 = 170 and marginOffset is 200 + 510 = 710, which
		// equals 540 + 170, the same spot in the second half.
		offset = (screenW / 2 - radioW) / 2;
		marginOffset = radioW + offset * 3;
		// A zero-length translation that keeps its end position places the line under the first
		// tab from the start.
		Animation animation = new TranslateAnimation(0, offset, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(0);
		bottom_line.setAnimation(animation);
	}

	/**
	 * The message carries no list identity, so either loader's message updates whichever tab is
	 * current when it arrives.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden first; case 0 shows it again only if the current tab's flag is set.
			qa_null.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				if ((type == 0 && tiwen) || (type != 0 && huida)) {
					qa_null.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (type==0) {
					if(tiwen){
						qa_null.setVisibility(View.INVISIBLE);
					}
					adapter1.notifyDataSetChanged();
					question_listview.setVisibility(View.VISIBLE);
					answer_listview.setVisibility(View.GONE);
				}else{
					if(huida){
						qa_null.setVisibility(View.INVISIBLE);
					}
					adapter2.notifyDataSetChanged();
					question_listview.setVisibility(View.GONE);
					answer_listview.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	private void getQuestion() {
		String str = CacheSpUtils.getCacheByString(OwnerQaActivity.this, pathWen);
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject cacheJson = new JSONObject(str);
				Log.i("info_", cacheJson.toString());
				// Success needs code 0 and a non-null data field; an empty data array still counts
				// as success and leaves the flag false.
				if ((cacheJson.getInt("code") == 0) && !cacheJson.isNull("data")) {
					JSONArray array = cacheJson.getJSONArray("data");
					list = new ArrayList<Qa>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Qa qa = new Qa(object);
						list.add(qa);
					}
					adapter1.setList(list);
					// Attaching the adapter here gives the questions list its first data.
					question_listview.setAdapter(adapter1);

					msg = handler.obtainMessage(1);
					tiwen = false;
					// The questions refresh is posted half a second late, while the answers
					// refresh is posted at once.
					handler.sendMessageDelayed(msg, 500);
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = "暂无任何数据";
					tiwen = true;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				msg = handler.obtainMessage(0);
				tiwen = true;
				handler.sendMessage(msg);
			}

		}

		try {
			if (!IsNet.isNets(OwnerQaActivity.this)) {

			}

			// The request goes out whether or not the cache held data, so a cached list can be
			// replaced by the reply.
			NetComTools.getInstance(OwnerQaActivity.this).getNetJson(pathWen, new JsonDataListener() {

				@Override
				public void OnReceive(JSONObject jsonObject) {
					// The raw reply is cached before parsing, so it is stored even if it fails to
					// parse.
					CacheSpUtils.setCacheByString(OwnerQaActivity.this, pathWen, jsonObject.toString());
					try {
						Log.i("info_", jsonObject.toString());
						if ((jsonObject.getInt("code") == 0) && !jsonObject.isNull("data")) {
							JSONArray array = jsonObject.getJSONArray("data");
							list = new ArrayList<Qa>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								Qa qa = new Qa(object);
								list.add(qa);
							}
							adapter1.setList(list);
							question_listview.setAdapter(adapter1);

							msg = handler.obtainMessage(1);
							tiwen = false;
							handler.sendMessageDelayed(msg, 500);
						} else {
							msg = handler.obtainMessage(0);
							msg.obj = "暂无任何数据";
							tiwen = true;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						msg = handler.obtainMessage(0);
						tiwen = true;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void OnError(String error) {
					// A network error marks the questions empty only when no list was loaded, so a
					// list read from the cache stays shown.
					if (list == null) {
						msg = handler.obtainMessage(0);
						tiwen = true;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void get_huida() {
		Log.i("info", "回答： url = " + pathHui);
		String str = CacheSpUtils.getCacheByString(OwnerQaActivity.this, pathHui);
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject cacheJson = new JSONObject(str);
				Log.i("info_wd", cacheJson.toString());
				if ((cacheJson.getInt("code") == 0) && !cacheJson.isNull("data")) {
					JSONArray array = cacheJson.getJSONArray("data");
					list_t = new ArrayList<Qa>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Qa qa = new Qa(object);
						list_t.add(qa);
					}
					// The answers adapter is already attached to its list, so only its data is
					// swapped here.
					adapter2.setList(list_t);
					msg = handler.obtainMessage(1);
					huida = false;
					handler.sendMessage(msg);
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = "暂无任何数据";
					huida = true;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				msg = handler.obtainMessage(0);
				huida = true;
				handler.sendMessage(msg);
			}
		}
		try {
			if (!IsNet.isNets(OwnerQaActivity.this)) {

			}

			NetComTools.getInstance(OwnerQaActivity.this).getNetJson(pathHui, new JsonDataListener() {

				@Override
				public void OnReceive(JSONObject jsonObject) {
					CacheSpUtils.setCacheByString(OwnerQaActivity.this, pathHui, jsonObject.toString());
					try {
						Log.i("info_wd", jsonObject.toString());
						if ((jsonObject.getInt("code") == 0) && !jsonObject.isNull("data")) {
							JSONArray array = jsonObject.getJSONArray("data");
							list_t = new ArrayList<Qa>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								Qa qa = new Qa(object);
								list_t.add(qa);
							}
							adapter2.setList(list_t);
							msg = handler.obtainMessage(1);
							huida = false;
							handler.sendMessage(msg);
						} else {
							msg = handler.obtainMessage(0);
							msg.obj = "暂无任何数据";
							huida = true;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						msg = handler.obtainMessage(0);
						huida = true;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void OnError(String error) {
					// Unlike the questions load, an error here marks the answers empty even when
					// the cache already filled list_t.
					msg = handler.obtainMessage(0);
					huida = true;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// On each tab change this sets the empty-state text, swaps the text colors and visible
		// lists, and slides the underline over 200 ms between offset and marginOffset. The empty
		// text shows only if that tab's flag is set.
		Animation animation = null;
		qa_null.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.radioButton1:
			qa_null.setText("主人，你还没有提问哦\n快去发布第一个问题吧!");
			radioButton1.setTextColor(checkedColor);
			radioButton2.setTextColor(unCheckedColor);
			// Slides back from the second tab's position to the first.
			animation = new TranslateAnimation(marginOffset, offset, 0, 0);
			type = 0;
			if(tiwen){
				qa_null.setVisibility(View.VISIBLE);
			}
			question_listview.setVisibility(View.VISIBLE);
			answer_listview.setVisibility(View.GONE);
			break;
		case R.id.radioButton2:
			qa_null.setText("主人，你还没有回答问题哦\n快去帮帮别人吧!");
			type = 1;
			if(huida){
				qa_null.setVisibility(View.VISIBLE);
			}
			radioButton1.setTextColor(unCheckedColor);
			radioButton2.setTextColor(checkedColor);
			animation = new TranslateAnimation(offset, marginOffset, 0, 0);
			question_listview.setVisibility(View.GONE);
			answer_listview.setVisibility(View.VISIBLE);
			break;

		}
		// Keeping the end position leaves the underline under the chosen tab after the slide.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(200);
		bottom_line.startAnimation(animation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this handler, so type picks the list that matches the visible tab, and
		// the item goes to the details screen as an extra under the key data.
		Intent intent = new Intent(this, QaDetailsActivity.class);
		switch (type) {
		case 0:
			intent.putExtra("data", list.get(position));
			break;
		case 1:
			intent.putExtra("data", list_t.get(position));
			break;
		}
		startActivity(intent);
	}
}
