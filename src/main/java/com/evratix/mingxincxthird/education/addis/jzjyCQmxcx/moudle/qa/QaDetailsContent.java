/*
 * Fragment that shows one question and its answers. The question is read from the host's intent in
 * onAttach. onCreateView builds a list with a header row for the question and calls loadData,
 * which sends two requests: one to refresh the question itself and one for its answers. Both
 * replies are routed through handler, which replaces qa or answers and rebinds the adapter and the
 * empty label. A static self holds a reusable instance between getInstance calls and is cleared in
 * onDestroy.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答详情内容：问题正文和回答列表。问题取自宿主 Activity 的 "data"（Qa）；点击一条回答进入回答详情。
 */
public class QaDetailsContent extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "QaDetailsContent";
	/**
	 * Handler message codes: DETAIL carries a fresh Qa, ANSWERS carries a JSONArray, and EMPTY
	 * clears the answers.
	 */
	private static final int DETAIL = 1;
	private static final int ANSWERS = 2;
	private static final int EMPTY = 3;

	/**
	 * Shared instance returned by getInstance; onDestroy clears it only while it still points at
	 * the fragment being destroyed.
	 */
	private static QaDetailsContent self;
	/**
	 * Set by getInstance and handed to the adapter in onCreateView, so it must be set before the
	 * view is built.
	 */
	private int type;
	private Context mContext;
	private Qa qa;
	private ListView listview;
	private View header;
	private TextView title, description, name, time, count, te_wu;
	private ImageView photo;
	private CommentListAdapter adapter;
	/**
	 * Starts as an empty array, so the adapter and onItemClick have an array to read before the
	 * first reply arrives.
	 */
	private JSONArray answers = new JSONArray();

	/**
	 * One instance is kept; a new one is made only when the old one still belongs to a screen
	 * that is closing.
	 */
	public static QaDetailsContent getInstance(int type) {
		// Example: the first call creates the instance. A later call made while the old instance
		// is attached to a finishing activity creates a new one. Otherwise the same object is
		// returned and only its type changes.
		if (self == null || (self.isAdded() && self.getActivity() != null && self.getActivity().isFinishing())) {
			self = new QaDetailsContent();
		}
		self.type = type;
		return self;
	}

	/**
	 * 返回自身；QaDetailsActivity 随后调用 onAttach，由它重新加载问题和回答。
	 */
	public Fragment updata() {
		return this;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// qa is read again on every attach, so attaching to another activity picks up that
		// activity's question. loadData runs here only when a view already exists, because on
		// first use attach comes before onCreateView, which loads by itself.
		qa = (Qa) activity.getIntent().getParcelableExtra("data");
		if (listview != null) {
			loadData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This check stops an older instance that is being destroyed from clearing a newer one
		// that getInstance has since created.
		if (self == this) {
			self = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.qa_details_content, null);
		listview = (ListView) v.findViewById(R.id.qa_answer_list);
		te_wu = (TextView) v.findViewById(R.id.qa_answer_empty);
		header = inflater.inflate(R.layout.qa_details_content_header, null);
		title = (TextView) header.findViewById(R.id.qa_title);
		description = (TextView) header.findViewById(R.id.qa_description);
		name = (TextView) header.findViewById(R.id.qa_name);
		time = (TextView) header.findViewById(R.id.qa_time);
		count = (TextView) header.findViewById(R.id.qa_count);
		photo = (ImageView) header.findViewById(R.id.qa_photo);
		// The header row is not selectable, and it shifts item positions by one; onItemClick
		// subtracts getHeaderViewsCount to undo that.
		listview.addHeaderView(header, null, false);
		adapter = new CommentListAdapter(mContext, answers, handler);
		adapter.setType(type);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Shows the question passed in the intent right away; the DETAIL reply from loadData later
		// replaces it with the server's copy.
		showQa();
		loadData();
		return v;
	}

	private void showQa() {
		if (qa == null || title == null) {
			return;
		}
		title.setText(qa.getWd_title());
		// A null description renders as empty. URLImageParser is passed to Html.fromHtml as the
		// ImageGetter for img tags in the description.
		String html = qa.getWd_description() == null ? "" : qa.getWd_description();
		description.setText(Html.fromHtml(html, new URLImageParser(mContext, description), null));
		name.setText(qa.getUsername());
		time.setText(qa.getCtime());
		count.setText(qa.getWd_comment_count() + "个回答  " + qa.getWd_browse_count() + "次浏览");
		ImageLoaderUtils.displayImage(photo, qa.getUserface());
	}

	private void loadData() {
		if (qa == null) {
			return;
		}
		// The detail request sends the question's wid and uid. Errors and non-zero codes post
		// nothing, so the intent's copy stays displayed.
		String detail = MyConfig.QA_DETAILS_CONTENT() + Utils.getTokenString(mContext) + "&wid=" + qa.getId() + "&uid=" + qa.getUid();
		Log.i(TAG, detail);
		NetComTools.getInstance(mContext).getNetJson(detail, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
						Message msg = handler.obtainMessage(DETAIL);
						msg.obj = new Qa(jsonObject.getJSONObject("data"));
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
		// The answers request posts EMPTY on a non-zero code, null data, a JSON error or a network
		// error, so the empty label appears in each of those cases.
		String path = MyConfig.ASK_COMMENT_URL() + Utils.getTokenString(mContext) + "&wid=" + qa.getId();
		Log.i(TAG, path);
		NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
			@Override
			public void OnReceive(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
						Message msg = handler.obtainMessage(ANSWERS);
						msg.obj = jsonObject.getJSONArray("data");
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(EMPTY);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(EMPTY);
				}
			}

			@Override
			public void OnError(String error) {
				handler.sendEmptyMessage(EMPTY);
			}
		});
	}

	/**
	 * Runs on the Looper of the thread that built the fragment. Unknown codes return early. The
	 * three known codes all fall through to the rebind below, so DETAIL also refreshes the list
	 * with the current answers.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DETAIL:
				qa = (Qa) msg.obj;
				showQa();
				break;
			case ANSWERS:
				answers = (JSONArray) msg.obj;
				break;
			case EMPTY:
				answers = new JSONArray();
				break;
			default:
				return;
			}
			// adapter is null until onCreateView runs, so a reply that arrives earlier only
			// updates the fields.
			if (adapter != null) {
				adapter.setData(answers);
				adapter.notifyDataSetChanged();
				te_wu.setVisibility(answers.length() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with one header, tapping position 1 gives index 0, the first answer.
		// optJSONObject returns null for an index out of range, and the tap is then ignored.
		int index = position - listview.getHeaderViewsCount();
		JSONObject item = answers.optJSONObject(index);
		if (item != null && mContext instanceof QaDetailsActivity) {
			((QaDetailsActivity) mContext).startOtherActivity(item);
		}
	}
}
