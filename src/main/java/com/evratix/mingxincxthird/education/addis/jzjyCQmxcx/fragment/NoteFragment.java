/*
 * Lists the notes attached to the item passed in the hosting activity's "data" extra, which is a
 * Special or a Courses, and lets the user post a new note. onAttach reads the extra and builds the
 * list URL into the shared static path, along with moudle_type and id. onResume loads that URL
 * through NetComTools, and the JSON callback posts SUCCESS or EMPTY to NoteHandler, which fills
 * the adapter or shows the empty hint. Tapping ll_note opens a popup whose OK button builds an
 * append URL with the same kztype and kzid, and a successful append reloads the list.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.NoteListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has a constructor that takes a Context, and getInstance keeps one shared instance in self until
 * onDestroy clears it.
 */
@SuppressLint("ValidFragment")
public class NoteFragment extends Fragment implements OnClickListener {
	public AlertDialog dlg = null;
	private Context mContext;
	/** 数据 **/
	private static Serializable sl;
	/** 数据类型 **/
	private static int moudle_type;
	/**
	 * List URL built in onAttach and reused by onResume, by the reload after a successful append,
	 * and by the adapter.
	 */
	private static String path;
	private static NoteFragment self;
	/**
	 * Sent as kzid both when listing notes and when appending one, so the list and the new note
	 * refer to the same item.
	 */
	private int id;

	/*** VIEW **/
	private View root;
	/** listview **/
	private ListView note_listview;
	/** 空列表提示 **/
	private TextView te_wu;
	/** 笔记数据的适配器 **/
	private NoteListAdapter note_adapter;
	/**
	 * Created in the constructor, so it exists before any network callback can post to it.
	 */
	private NoteHandler handler;
	/**
	 * Polling thread started only while offline; it is interrupted by the next offline load or by
	 * onDestroy.
	 */
	private Thread retryThread;
	/** 写笔记 **/
	private LinearLayout ll_note;
	/** 编写笔记的弹出框 **/
	private CustomPopupWindow popUp;
	/** 笔记标题 **/
	private EditText note_title;
	/** 笔记内容 **/
	private EditText note_contents;
	/** 是否公开 **/
	private CheckBox checkBox;

	public NoteFragment(Context context) {
		this.mContext = context;
		handler = new NoteHandler();
	}

	/**
	 * Every call returns the same shared instance until it is destroyed, so a context passed after
	 * the first call is ignored; onAttach replaces mContext with the attaching activity anyway.
	 */
	public static NoteFragment getInstance(Context context) {
		if (self == null)
			self = new NoteFragment(context);
		return self;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		Intent intent = activity.getIntent();
		// The extra must be a Special or a Courses, because any other value, null included, goes
		// to the Courses branch.
		sl = intent.getSerializableExtra("data");
		// The adapter is made here, before onCreateView, and initView sets it on the list, so
		// onAttach must run first.
		note_adapter = new NoteListAdapter(mContext, null);
		// A Special gives moudle_type 0 and kztype=2; anything else gives moudle_type 1 and
		// kztype=1. For example, Special id 7 ends the URL with "&kztype=2&kzid=7&type=3". onClick
		// maps moudle_type back to the same kztype.
		if (sl instanceof Special) {
			moudle_type = 0;
			id = ((Special) sl).getId();
			path = MyConfig.SPECIAL_NOTE_URL()
					+ Utils.getTokenString(mContext) + "&kztype=2&kzid=" + id
					+ "&type=3";
		} else {
			moudle_type = 1;
			id = ((Courses) sl).getId();
			path = MyConfig.SPECIAL_NOTE_URL()
					+ Utils.getTokenString(mContext) + "&kztype=1&kzid=" + id
					+ "&type=3";
		}
		Log.i("info_note", path);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.details_biji_layout, null);
		te_wu = (TextView) root.findViewById(R.id.te_wu);
		initView(root);
		return root;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Loading on every resume means that returning to this screen refreshes the notes.
		getNetData(path);
	}

	/**
	 * 初始化VIEW
	 * 
	 * @param v
	 */
	private void initView(View v) {
		note_listview = (ListView) v.findViewById(R.id.note_listview);
		note_listview.setAdapter(note_adapter);
		ll_note = (LinearLayout) v.findViewById(R.id.ll_note);
		ll_note.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The next screen gets a new instance instead of this one and the closed activity.
		if (self == this) {
			self = null;
		}
		if (retryThread != null) {
			try {
				retryThread.interrupt();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 加载笔记列表，无网络时等待网络恢复后重新加载
	 * 
	 * @param url
	 */
	private void getNetData(final String url) {
		// When offline, a background thread polls until the network returns and then calls this
		// method again; a JSON error or OnError shows the empty hint.
		try {
			if (!IsNet.isNets(getActivity())) {
				// Each resume loads again, so a thread left by an earlier offline resume is stopped.
				if (retryThread != null) {
					retryThread.interrupt();
				}
				retryThread = new Thread() {
					@Override
					public void run() {
						// The loop has no pause. It checks connectivity before the interrupt flag,
						// so it ends either by reloading or by returning after an interrupt.
						while (true) {
							if (IsNet.isNets(getActivity()))
								break;
							if (isInterrupted())
								return;
						}
						// This runs on the polling thread, which now sees a connection and takes
						// the network branch.
						NoteFragment.this.getNetData(url);
					}

				};
				retryThread.start();
				return;
			} else {
				NetComTools.getInstance(mContext).getNetJson(url,
						new JsonDataListener() {
							@Override
							public void OnReceive(JSONObject jsonObject) {
								try {
									// SUCCESS needs code 0 and a non-null "data", which the
									// handler casts to a JSONArray. {"code":0,"data":null} or any
									// nonzero code posts EMPTY.
									if (jsonObject.getInt("code") == 0
											&& jsonObject.get("data") != JSONObject.NULL) {
										Message msg = handler
												.obtainMessage(NoteHandler.SUCCESS);
										msg.obj = jsonObject.get("data");
										Log.i("info_obj1", msg.obj.toString());
										handler.sendMessage(msg);
									} else {

										Message msg = handler
												.obtainMessage(NoteHandler.EMPTY);
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(NoteHandler.EMPTY);
								}
							}

							@Override
							public void OnError(String error) {
								handler.sendEmptyMessage(NoteHandler.EMPTY);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception starts the same load again with the same URL.
			getNetData(url);
		}

	}

	public class NoteHandler extends Handler {
		/**
		 * The distinct what values that handleMessage switches on.
		 */
		public static final int SUCCESS = 0x0010, ERROR = 0x0011,
				EMPTY = 0x0110;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The hint is hidden first, so only EMPTY and ERROR leave it visible; SUCCESS hides
			// it.
			te_wu.setVisibility(View.GONE);
			switch (msg.what) {
			case NoteHandler.SUCCESS:
				// 设置笔记显示
				Log.i("info_obj2", msg.obj.toString());
				note_adapter.setJsonArray((JSONArray) (msg.obj));
				// The adapter also receives the list URL built in onAttach.
				note_adapter.setUrl(path);
				note_adapter.notifyDataSetChanged();
				break;
			case NoteHandler.EMPTY:
				// 空列表
				te_wu.setVisibility(View.VISIBLE);
				break;
			case NoteHandler.ERROR:
				// 加载错误
				te_wu.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, (String) (msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}

	}

	public void writeNote() {
		// The popup is built once and then reused, so the title, content and checkbox fields keep
		// pointing at its views and later calls only show it again.
		if (popUp == null) {
			popUp = new CustomPopupWindow(mContext,
					R.layout.dialog_write_note, new int[] { R.id.iv_close,
							R.id.iv_ok }, this);
			final TextView tv_num = (TextView) popUp.findViewById(R.id.tv_num);
			note_title = (EditText) popUp.findViewById(R.id.et_title);
			checkBox = (CheckBox) popUp.findViewById(R.id.isOpen);
			note_contents = (EditText) popUp.findViewById(R.id.et_contents);
			note_contents.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					int contents_length = s.length();
					// Shows 150 minus the current length; for example, 40 characters shows "110",
					// and the count goes negative past 150.
					tv_num.setText(150 - contents_length + "");
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
				}
			});
			// The popup resizes when the keyboard opens, so the keyboard does not cover the input
			// fields.
			popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		popUp.showAtLocation(root.findViewById(R.id.main),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it shows alongside the popup that just opened.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 提交新笔记，成功后重新加载笔记列表
	 * 
	 * @param url
	 */
	private void appendNote(String url) {
		try {
			// When offline, nothing is sent and the user sees no message.
			if (IsNet.isNets(getActivity())) {
				NetComTools.getInstance(mContext).getNetJson(url,
						new JsonDataListener() {

							@Override
							public void OnReceive(JSONObject jsonObject) {
								try {
									// On code 0 the inputs are cleared before the popup closes, so
									// the next writeNote opens empty; then the list reloads from
									// path.
									if (jsonObject.getInt("code") == 0) {
										note_title.setText("");
										note_contents.setText("");
										popUp.dismiss();
										NoteFragment.this.getNetData(path);
									} else {
										String message = jsonObject
												.getString("message");
										Toast.makeText(mContext, message,
												Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(mContext, "json exception",
											Toast.LENGTH_LONG).show();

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
	public void onClick(View v) {
		// The popup also routes iv_close and iv_ok here, because writeNote passes this fragment as
		// its click listener.
		switch (v.getId()) {
		case R.id.ll_note:
			writeNote();
			break;
		case R.id.iv_close:
			popUp.dismiss();
			break;
		case R.id.iv_ok:
			String title = note_title.getText().toString().trim();
			// The title is trimmed before the empty check, but the content is not, so content made
			// only of spaces is accepted.
			if (title.isEmpty()) {
				Toast.makeText(mContext, "请输入笔记标题", Toast.LENGTH_SHORT).show();
				return;
			}
			String notes = note_contents.getText().toString();
			if (notes.isEmpty()) {
				Toast.makeText(mContext, "请输入笔记内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Single-argument URLEncoder.encode uses the platform default charset; for example,
			// "my note" becomes "my+note".
			title = URLEncoder.encode(title);
			notes = URLEncoder.encode(notes);
			String url = MyConfig.APPEND_SPECIAL_NOTE()
					+ Utils.getTokenString(mContext);
			url = url + "&title=" + title + "&content=" + notes;
			// Uses the same mapping as onAttach, so the new note is filed under the item being
			// listed.
			if (moudle_type == 0) {
				url = url + "&kztype=2";
			} else {
				url = url + "&kztype=1";
			}
			url = url + "&kzid=" + id;
			// A checked box sends is_open=1 and an unchecked one sends is_open=0.
			if (checkBox.isChecked()) {
				url = url + "&is_open=1";
			} else {
				url = url + "&is_open=0";
			}
			appendNote(url);
			break;
		}
	}
}
