/*
 * Paged list of hot questions for the wdtype given in the intent. loadData requests one page of
 * size count, and NetDataHelper replies through handler. The handler appends the results in
 * updateQaList, hides the header or footer indicator according to refreshFoot, and shows or hides
 * the empty label. onRefresh resets to page 1 and clears the list. onLoadMore moves to the next
 * page only while the last page came back full, as tracked by isLoadData.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一周热门：最近七天最热的问答，分页加载，点击进入问答详情。
 */
public class QaHotActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	private final static String TAG = QaHotActivity.class.getSimpleName();
	private TextView back, te_wu;
	private LoadDataListView listview;
	private QaListAdapter adapter;
	private ArrayList<Qa> qaList = new ArrayList<Qa>();
	private int wdtype;
	/**
	 * One-based page number: increased only in onLoadMore and reset to 1 in onRefresh.
	 */
	private int page = 1;
	private int count = 10;
	/**
	 * True when the last page came back full, so more rows may follow; onLoadMore requests the
	 * next page only while it is set.
	 */
	private boolean isLoadData;
	/**
	 * Chooses which indicator handler hides: the footer after a load-more, and the header after a
	 * refresh or the first load.
	 */
	private boolean refreshFoot;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// With an empty list, msg.obj is toasted as text; with rows already shown, the reply
			// is treated as the end of the list.
			case 0:
				if (qaList.size() == 0) {
					Utils.showToast(QaHotActivity.this, (String) msg.obj);
				} else {
					Utils.showToast(QaHotActivity.this, "已经到最底部！");
				}
				isLoadData = false;
				break;
			case 1:
				updateQaList((JSONArray) msg.obj);
				break;
			// Code 2 stops further paging and rebinds the current list unchanged.
			case 2:
				isLoadData = false;
				updateQaList(null);
				break;
			default:
				break;
			}
			if (refreshFoot) {
				listview.footerHiden();
			} else {
				listview.headerHiden();
			}
			// Each reply leaves the list non-refreshable, and onItemClick opens a question only in
			// that state.
			listview.setIsRefreshable(false);
			te_wu.setVisibility(qaList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qa_hot_layout);
		Bundle bundle = getIntent().getExtras();
		wdtype = bundle == null ? 0 : bundle.getInt("wdtype", 0);

		back = (TextView) findViewById(R.id.title_back);
		te_wu = (TextView) findViewById(R.id.te_wu);
		listview = (LoadDataListView) findViewById(R.id.listview);
		back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new QaListAdapter(this, new ArrayList<Qa>());
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		loadData();
	}

	private void loadData() {
		String url = MyConfig.ASK_HOT_URL() + Utils.getTokenString(this);
		url += "&wdtype=" + wdtype;
		url += "&page=" + page;
		url += "&count=" + count;
		Log.i(TAG, "一周热门URL:" + url);
		NetDataHelper.getJSONArray(this, handler, url);
	}

	private void updateQaList(JSONArray data) {
		if (data != null) {
			// Example: with count 10, a reply of 10 rows allows another page, while a reply of 7
			// marks the last page.
			isLoadData = data.length() >= count;
			try {
				for (int i = 0; i < data.length(); i++) {
					// A bad element ends the loop, but rows added before it are kept.
					ListAddUtils.add(qaList, new Qa(data.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter gets a copy, so later changes to qaList, such as the clear in onRefresh, do
		// not reach it until the next rebind.
		adapter.setData(new ArrayList<Qa>(qaList));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!listview.getIsRefreshable()) {
			// The list's header row takes position 0.
			Qa qa = adapter.getItem(position - 1);
			Intent intent = new Intent(this, QaDetailsActivity.class);
			intent.putExtra("isFollow", qa.isFollow_state());
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", qa);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1 and drops the old rows before the request, so the reply
		// replaces the list instead of appending to it.
		page = 1;
		refreshFoot = false;
		qaList.clear();
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Without a full last page, the footer is only hidden and no request is made.
		if (!isLoadData) {
			listview.footerHiden();
		} else {
			refreshFoot = true;
			page++;
			loadData();
		}
	}
}
