/*
 * Shows a list of course questions that the server sorts in one of three ways, picked by three
 * tabs. onCreate binds the views, resets state, highlights the first tab and starts a load.
 * loadData appends the sort code held in type to the token-bearing base URL and hands it to
 * NetDataHelper together with qcHandler. qcHandler either toasts an error text or passes the array
 * (or null) to updateQaList, which creates the adapter on the first result and swaps its data on
 * later ones. Tapping a different tab changes type, hides the list behind the loading layout and
 * loads again.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.QaCourseAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseQa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QaCourseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	private final static String TAG = QaCourseActivity.class.getSimpleName();
	private LinearLayout refresh_layout;
	private LoadDataListView listview;
	private TextView newer;
	private TextView hot;
	private TextView reply;

	private TextView back;
	private String url;
	private int type;
	/**
	 * True until the first result reaches updateQaList, which then creates the adapter and clears
	 * the flag.
	 */
	private boolean isFirstLoad;

	private boolean isLoadData;
	private boolean refreshFoot;

	private ArrayList<CourseQa> qaList;
	private QaCourseAdapter adapter;
	/**
	 * Opaque ARGB text colours for idle tabs (unselected) and the highlighted tab (selected).
	 */
	private static int unselected = 0xff414443;
	private static int selected = 0xff2069cf;

	/**
	 * Holds the view id of the last tapped tab, not a 0–2 index. It is static, so all instances
	 * share it, and initData resets it to 0; as 0 matches no tab id, the first tap on any tab, the
	 * already highlighted newer tab included, reloads the list.
	 */
	private static int selectedIndex = 0;
	/**
	 * what 0 carries an error text, 1 a JSONArray, 2 no data; whatever the code, the list is shown
	 * again and the loading layout hidden.
	 */
	private Handler qcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Utils.showToast(QaCourseActivity.this, (String) msg.obj);
					break;
				case 1:
					updateQaList((JSONArray) msg.obj);
					break;
				case 2:
					updateQaList(null);
					break;
				default:
					break;
			}
			listview.setVisibility(View.VISIBLE);
			refresh_layout.setVisibility(View.GONE);
		}


	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_courese_layout);
		initView();
		initData();
		setTab(0);
		loadData();
	}

	private void initView() {

		back = (TextView) findViewById(R.id.title_back);
		refresh_layout = (LinearLayout) findViewById(R.id.refresh_layout);
		listview = (LoadDataListView) findViewById(R.id.listview);

		newer = (TextView) findViewById(R.id.newer);
		hot = (TextView) findViewById(R.id.hot);
		reply = (TextView) findViewById(R.id.reply);

		back.setOnClickListener(this);
		newer.setOnClickListener(this);
		hot.setOnClickListener(this);
		reply.setOnClickListener(this);
		listview.setOnItemClickListener(this);

	}

	private void initData() {
		isFirstLoad = true;
		type = 1;
		selectedIndex = 0;
		qaList = new ArrayList<CourseQa>();
		// The token query is already on the base, so loadData adds its parameter with '&'.
		url = MyConfig.QA_COURESE_URL() + Utils.getTokenString(this);
	}

	private void loadData() {
		String path = url;
		// type is 1, 2 or 3 for newer, hot or reply; the path is rebuilt from url on each call, so
		// order parameters never pile up.
		path += "&order=" + type;
		Log.i(TAG, "问答列表URL:" + path);

		NetDataHelper.getJSONArray(this, qcHandler, path);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				return;
			case R.id.newer:
				// A repeat tap on the active tab returns early and sends no request.
				if (selectedIndex != R.id.newer) {
					selectedIndex = R.id.newer;
					type = 1;
					index = 0;
				} else {
					return;
				}
				break;
			case R.id.hot:
				if (selectedIndex != R.id.hot) {
					selectedIndex = R.id.hot;
					type = 2;
					index = 1;
				} else {
					return;
				}

				break;
			case R.id.reply:
				if (selectedIndex != R.id.reply) {
					selectedIndex = R.id.reply;
					type = 3;
					index = 2;
				} else {
					return;
				}
				break;

			default:
				break;
		}
		// The loading layout covers the list until qcHandler gets the reply.
		listview.setVisibility(View.GONE);
		refresh_layout.setVisibility(View.VISIBLE);
		qaList.clear();
		loadData();
		setTab(index);
	}

	/**
	 * 设置选中的tab文字颜色和指示线条
	 * 
	 * @param index
	 *            tab索引值， 0 为 newer, 1 为 hot ,2 为 reply
	 */
	private void setTab(int index) {
		clearAll();
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size or the underline would not show.
		Drawable img = getResources().getDrawable(R.drawable.bottom_line);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		switch (index) {
			case 0:
				newer.setTextColor(selected);
				newer.setCompoundDrawables(null, null, null, img);
				break;
			case 1:
				hot.setTextColor(selected);
				hot.setCompoundDrawables(null, null, null, img);
				break;
			case 2:
				reply.setTextColor(selected);
				reply.setCompoundDrawables(null, null, null, img);
				break;

			default:
				break;
		}
	}

	/**
	 * 清除所有tab的选中状态
	 */
	private void clearAll() {

		newer.setTextColor(unselected);
		newer.setCompoundDrawables(null, null, null, null);
		hot.setTextColor(unselected);
		hot.setCompoundDrawables(null, null, null, null);
		reply.setTextColor(unselected);
		reply.setCompoundDrawables(null, null, null, null);

	}

	/**
	 * 数组转化为课程提问集合
	 * 
	 * @param data
	 *            要转换的JSONArray数据
	 * @param list
	 *            转换后的ArrayList集合
	 */
	private void jsonArrayToList(JSONArray data, ArrayList<CourseQa> list) {
		try {
			// Each element becomes one CourseQa; a JSONException ends the loop, keeping the items
			// added before it.
			for (int i = 0; i < data.length(); i++) {
				CourseQa qa = new CourseQa(data.getJSONObject(i));
				list.add(qa);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新适配器中的数据
	 */
	private void updateQaList(JSONArray jsonArray) {

		// A fresh list per reply, so new rows replace the old ones rather than adding to them;
		// null input leaves it empty, so the list shows no rows.
		ArrayList<CourseQa> list = new ArrayList<CourseQa>();
		if (jsonArray != null) {
			jsonArrayToList(jsonArray, list);
		} else {
			isLoadData = false;

		}
		// The refresh listener is registered only once, together with the first adapter.
		if (isFirstLoad) {
			adapter = new QaCourseAdapter(this, list);
			listview.setAdapter(adapter);

			// 添加LoadDataListView监听
			listview.setOnRefreshListener(this);
			isFirstLoad = false;

		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();

		}
		listview.setIsRefreshable(false);
	}

	/**
	 * 列表点击事件监听
	 * 
	 * @param position
	 *            点击项位置
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh() {
		// Only hides the header; no new request is sent.
		listview.headerHiden();
	}

	@Override
	public void onLoadMore() {
		// Only hides the footer; nothing more is loaded.
		listview.footerHiden();
	}

}
