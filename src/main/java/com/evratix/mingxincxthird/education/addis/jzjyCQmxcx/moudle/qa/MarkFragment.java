/*
 * Fetches a list of tags from SPECIAL_MARK_URL plus the token and shows them in a grid, with a
 * refresh panel holding a progress bar until the result arrives. getInstance keeps one static
 * instance and records the requested type in a static flag. onAttach reads that flag into a new
 * MarkListAdapter, registers itself as the static instance and starts the request. The network
 * callback parses each tag into a Mark and posts the list to MarkHandler, whose handleMessage on
 * the main thread swaps the refresh panel for the grid or shows a failure text.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.MarkListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Mark;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkFragment extends Fragment {
	private static MarkFragment markFragment;
	private Context mContext;
	private GridView gridView;
	private MarkListAdapter markAdapter;
	private MarkHandler markHandler;
	/**
	 * Static and read only in onAttach, so the adapter gets the type from the last getInstance
	 * call before attach. A later call changes flag but not an adapter already built.
	 */
	private static int flag = 0;

	private LinearLayout refresh;

	private ProgressBar progressBar;

	private TextView textView;

	private View root;

	private Thread reconnectThread;

	private static String path;

	/**
	 * Once an instance exists, every call returns that same object and overwrites flag.
	 */
	public static MarkFragment getInstance(int type) {
		if (markFragment == null) {
			markFragment = new MarkFragment();
		}
		flag = type;
		return markFragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; onAttach
	 * then makes such a recreated instance the static one.
	 */
	public MarkFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		markAdapter = new MarkListAdapter(mContext, flag);
		// Created on the main thread in onAttach, so messages are handled on the main Looper. The
		// request starts only after the handler and the adapter exist, because the callback uses
		// both.
		markHandler = new MarkHandler();
		markFragment = this;
		path = MyConfig.SPECIAL_MARK_URL() + Utils.getTokenString(mContext);
		getMarks(path);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.mark_layout, null);
		initView(root);
		return root;
	}

	private void initView(View view) {
		gridView = (GridView) view.findViewById(R.id.mark_gridview);

		refresh = (LinearLayout) view.findViewById(R.id.refresh_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		textView = (TextView) view.findViewById(R.id.textView1);

		// Starts with the grid hidden and the refresh panel showing. handleMessage flips these
		// once a result arrives and relies on initView having set these views.
		gridView.setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);

	}

	@SuppressLint("HandlerLeak")
	public class MarkHandler extends Handler {
		public static final int SUCCESS = 0x01;
		public static final int ERROR = 0x10;

		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// The unchecked cast holds because getMarks posts an ArrayList<Mark> as obj with
				// SUCCESS.
				markAdapter.setData((ArrayList<Mark>) msg.obj);
				gridView.setAdapter(markAdapter);
				gridView.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.GONE);
				break;
			case ERROR:
				// On failure both the grid and the refresh panel stay visible, with the spinner
				// replaced by a fixed failure text.
				gridView.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("获取标签失败");
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (reconnectThread != null) {
			// Any exception is swallowed so that onDestroy completes.
			try {
				reconnectThread.interrupt();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A response with a non-zero code or null data, a parse error or an OnError callback reports
	 * ERROR. Only a thrown exception re-requests.
	 */
	private void getMarks(final String path) {
		try {
			if (!IsNet.isNets(getActivity())) {
				reconnectThread = new Thread() {
					public void run() {
						// Checks connectivity and then the interrupt flag on each pass, without
						// sleeping. Once connected it calls getMarks from this background thread
						// and exits.
						while (true) {
							if (IsNet.isNets(getActivity())) {
								getMarks(path);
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
									if (jsonObject.getInt("code") == 0
											&& jsonObject.get("data") != JSONObject.NULL) {
										// data must be a JSONArray. Each element needs id, name
										// and count, and one element missing a field discards the
										// whole list and reports ERROR.
										JSONArray list = (JSONArray) jsonObject
												.get("data");
										ArrayList<Mark> mark_list = new ArrayList<Mark>();
										int len = list.length();
										for (int i = 0; i < len; i++) {
											JSONObject data = list
													.getJSONObject(i);
											Mark mark = new Mark();
											mark.setId(data.getInt("id"));
											mark.setName(data.getString("name"));
											mark.setCount(data.getInt("count"));
											mark_list.add(mark);
										}
										Message msg = markHandler
												.obtainMessage(MarkHandler.SUCCESS);
										msg.obj = mark_list;
										markHandler.sendMessage(msg);
									} else {
										markHandler.sendEmptyMessage(MarkHandler.ERROR);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									markHandler.sendEmptyMessage(MarkHandler.ERROR);
								}
							}

							@Override
							public void OnError(String error) {
								markHandler.sendEmptyMessage(MarkHandler.ERROR);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			getMarks(path);
		}
	}

}
