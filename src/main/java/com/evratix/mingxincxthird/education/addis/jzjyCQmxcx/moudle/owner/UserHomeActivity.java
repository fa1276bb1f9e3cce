/*
 * Shows a user's five activity counters above an embedded SpecialCoursesOrders child fragment, and
 * sends taps on each counter block to its own activity. onAttach builds the request path from
 * OWNER_DATA_COUNT and the token, then fetches the counts before any view exists. The network
 * callback stores them in the static count_info map and posts SUCCESS to GetJsonHandler, which
 * copies them into the TextViews assigned by initView. onCreateView inflates the layout, binds the
 * views and installs the child fragment, and onDestroy interrupts any thread still waiting for a
 * connection.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeActivity extends Fragment implements View.OnClickListener{
	private TextView back_btn, sixin_btn, attention_btn, user_name,
			courses_count, qa_count, note_count, attention_count, fans_count;
	private ImageView user_info;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Context mContext;
	private View root;
	private GetJsonHandler handler;
	private ScrollView scrollview;
	/**
	 * Static, so the last fetched counts are shared by every instance of this fragment. The keys
	 * videocont, wdcont, note, follow and fans feed courses_count, qa_count, note_count,
	 * attention_count and fans_count in that order.
	 */
	private static HashMap<String, Integer> count_info = new HashMap<String, Integer>();
	
	private LinearLayout courses_blcok, qa_block, note_block, attention_block,
			fans_block;
	/**
	 * Set only when getUserInfo finds no connection; onDestroy interrupts it so the polling loop
	 * can end.
	 */
	private Thread reconnectThread;
	private SpecialCoursesOrders sc;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		fm = getChildFragmentManager();
		// Created here on the main thread, so the handler is bound to the main Looper and
		// handleMessage can touch views. It must exist before getUserInfo runs because the
		// callback posts to it.
		handler = new GetJsonHandler(mContext);
		final String path = MyConfig.OWNER_DATA_COUNT()
				+ Utils.getTokenString(mContext);
		getUserInfo(path);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.owner_user_fragment, null);
		initView();
		initFragment();
		return root;
	}

	/**
	 * When offline, a background thread polls IsNet until a connection appears and then calls back
	 * in. A JSON error or an OnError callback leaves the counters as they are; any other thrown
	 * exception re-issues the same request with the same path.
	 */
	private void getUserInfo(final String path) {
		try {
			if (!IsNet.isNets(getActivity())) {
				reconnectThread = new Thread() {
					public void run() {
						// Spins without sleeping, checking connectivity and then the interrupt
						// flag on each pass. The first check that finds a connection issues the
						// request from this background thread and ends the loop.
						while (true) {
							if (IsNet.isNets(getActivity())) {
								getUserInfo(path);
								break;
							}
							if (isInterrupted()) {
								return;
							}
						}
					}
				};
				reconnectThread.start();
			} else {
				NetComTools.getInstance(mContext).getNetJson(path,
						new JsonDataListener() {
							@Override
							public void OnReceive(JSONObject jsonObject) {
								try {
									// JSON null in data arrives as the JSONObject.NULL sentinel,
									// so it is compared by identity. A missing code or data key
									// throws JSONException instead, which is only logged and sends
									// no message.
									if (jsonObject.getInt("code") == 0
											&& jsonObject.get("data") != JSONObject.NULL) {
										JSONObject data = jsonObject
												.getJSONObject("data");
										// All five counts are put before SUCCESS is sent, so
										// handleMessage finds every key. A missing field throws
										// before any message is sent and can leave the map partly
										// updated.
										count_info.put("videocont",
												data.getInt("videocont"));
										count_info.put("wdcont",
												data.getInt("wdcont"));
										count_info.put("note",
												data.getInt("note"));
										count_info.put("follow",
												data.getInt("follow"));
										count_info.put("fans",
												data.getInt("fans"));
										Message msg = handler
												.obtainMessage(GetJsonHandler.SUCCESS);
										handler.sendMessage(msg);
									} else {
										// EMPTY has no case in handleMessage, so the counters keep
										// whatever text they already show.
										Message msg = handler
												.obtainMessage(GetJsonHandler.EMPTY);
										handler.sendMessage(msg);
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
			getUserInfo(path);
		}
	}

	private void initView() {
		back_btn = (TextView) root.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		sixin_btn = (TextView) root.findViewById(R.id.letter_btn);
		sixin_btn.setOnClickListener(this);

		attention_btn = (TextView) root.findViewById(R.id.attention_btn);
		attention_btn.setOnClickListener(this);

		user_info = (ImageView) root.findViewById(R.id.user_info);
		user_info.setOnClickListener(this);

		user_name = (TextView) root.findViewById(R.id.user_name);

		courses_count = (TextView) root.findViewById(R.id.courses_count);
		qa_count = (TextView) root.findViewById(R.id.qa_count);
		note_count = (TextView) root.findViewById(R.id.note_count);
		attention_count = (TextView) root.findViewById(R.id.attention_count);
		fans_count = (TextView) root.findViewById(R.id.fans_count);

		courses_blcok = (LinearLayout) root.findViewById(R.id.courses_block);
		courses_blcok.setOnClickListener(this);
		qa_block = (LinearLayout) root.findViewById(R.id.qa_block);
		qa_block.setOnClickListener(this);
		note_block = (LinearLayout) root.findViewById(R.id.note_block);
		note_block.setOnClickListener(this);
		attention_block = (LinearLayout) root
				.findViewById(R.id.attention_block);
		attention_block.setOnClickListener(this);
		fans_block = (LinearLayout) root.findViewById(R.id.fans_block);
		fans_block.setOnClickListener(this);
		scrollview = (ScrollView) root.findViewById(R.id.scrollview);
	}

	/**
	 * Uses the child fragment manager taken in onAttach, so SpecialCoursesOrders lives inside this
	 * fragment in the contents container of root; replace drops any fragment already there.
	 */
	private void initFragment() {
		ft = fm.beginTransaction();
		sc = new SpecialCoursesOrders();
		ft.replace(R.id.contents, sc);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// The intent is only started by the cases that break out of the switch. The two buttons
		// and unknown ids return with no action.
		Intent intent = new Intent();
		switch (v.getId()) {
		// mContext is the Activity passed to onAttach, so the cast holds and back finishes the
		// host activity.
		case R.id.back_btn:
			((Activity) mContext).finish();
			return;
		case R.id.attention_btn:
			return;
		case R.id.letter_btn:
			return;
		case R.id.attention_block:
			intent.setClass(mContext, OwnerAttentionActivity.class);
			break;
		case R.id.fans_block:
			intent.setClass(mContext, OwnerFansActivity.class);
			break;
		case R.id.courses_block:
			intent.setClass(mContext, OwnerCollectActivity.class);
			break;
		case R.id.qa_block:
			intent.setClass(mContext, OwnerQaActivity.class);
			break;
		case R.id.note_block:
			intent.setClass(mContext, OwnerNoteActivity.class);
			break;
		default:
			return;
		}
		// If the target activity is already in the task, the activities above it are closed and it
		// is brought forward rather than stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (reconnectThread != null) {
			reconnectThread.interrupt();
		}
	}

	public class GetJsonHandler extends Handler {
		/**
		 * Distinct message codes; getUserInfo sends SUCCESS and EMPTY.
		 */
		public static final int SUCCESS = 17;
		public static final int ERROR = 16;
		public static final int EMPTY = 272;
		private Context mContext;
		private ListView mListView;
		private BaseAdapter mAdapter;

		public GetJsonHandler(Context mContext) {
			this.mContext = mContext;
		}

		public void setAdapter(BaseAdapter adapter) {
			mAdapter = adapter;
			mListView.setAdapter(mAdapter);
		}

		/**
		 * Runs on the main thread. SUCCESS writes each count as "" + value, so the Integer becomes
		 * its decimal text, e.g. 12 -> "12". ERROR expects msg.obj to be a String for the toast.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				courses_count.setText("" + count_info.get("videocont"));
				qa_count.setText("" + count_info.get("wdcont"));
				note_count.setText("" + count_info.get("note"));
				attention_count.setText("" + count_info.get("follow"));
				fans_count.setText("" + count_info.get("fans"));
				break;
			case ERROR:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}
}
