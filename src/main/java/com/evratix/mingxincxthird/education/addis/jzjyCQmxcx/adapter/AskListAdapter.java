/*
 * Binds a JSON array of question entries into list rows showing the author, the title and
 * description with newlines and spaces stripped, the time, the help and comment counts, and the
 * avatar. Each bind gives the two count views a listener holding that row's position and id.
 * Tapping the comment count opens AskCommentActivity with the row's fields in a Bundle. Tapping
 * the help count sends a help request and, when the server returns code 0, fetches the whole list
 * again from the address given to setUrl. The listener's handler then swaps in the new array and
 * redraws, or shows a toast on failure.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.AskCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskListAdapter extends ListItemAdapter {
	private Context mContext;
	/**
	 * List address fetched again after a successful help tap; it stays null until setUrl is
	 * called.
	 */
	private String url;

	public AskListAdapter(Context context, JSONArray array) {
		super(context, array);
		mContext = context;
	}

	/**
	 * Replaces the backing array by reference without redrawing, so the caller must follow with
	 * notifyDataSetChanged, as the handler does.
	 */
	public void setJsonArray(JSONArray data_array) {
		list = null;
		this.list = data_array;
	}

	public void setUrl(String url) {
		this.url = url;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Without a recycled row the layout is inflated once and its child views are cached in a
		// ViewHolder kept as the tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.note_list_item_old, null);
			viewHolder = new ViewHolder();
			viewHolder.head_img = (ImageView) convertView.findViewById(R.id.list_item_img);
			viewHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
			viewHolder.zan_count = (TextView) convertView.findViewById(R.id.zan_count);
			viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_title);
			viewHolder.contents = (TextView) convertView.findViewById(R.id.list_item_txt);
			viewHolder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {

			JSONObject obj = list.getJSONObject(position);
			// Prefers "username", falls back to "uname", and shows an empty string when neither
			// key exists.
			viewHolder.nick_name.setText(obj.has("username") ? obj.getString("username") : obj.optString("uname", ""));

			String title = obj.getString("qst_title").replaceAll("\n", "");
			String txt = obj.getString("qst_description").replaceAll("\n", "");
			viewHolder.title.setText(title.replace(" ", ""));
			viewHolder.contents.setText(txt.replace(" ", ""));
			viewHolder.time.setText(obj.getString("strtime"));
			viewHolder.zan_count.setText(obj.getString("qst_help_count"));
			viewHolder.comment_count.setText(obj.getString("qst_comment_count"));
			// A missing key throws JSONException, caught below. Fields set before that key keep
			// their new text, and the rest keep what the recycled row last showed.
			ImageLoaderUtils.displayImage(viewHolder.head_img, obj.getString("userface"));

			// New listeners are attached on every bind, so a recycled row never acts on the
			// position and id of the row it showed before.
			viewHolder.zan_count.setOnClickListener(new AskListener(viewHolder, position, obj.getInt("id")));
			viewHolder.comment_count.setOnClickListener(new AskListener(viewHolder, position, obj.getInt("id")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {

		TextView zan_count;
		TextView title;
		TextView contents;
		ImageView head_img;
		TextView comment_count;
		TextView nick_name;
		TextView time;

	}

	public class AskListener implements View.OnClickListener {
		private int id;
		private int mPosition;

		/**
		 * Only the id and position are kept; the ViewHolder argument is not stored.
		 */
		public AskListener(ViewHolder viewHolder, int postion, int id) {
			this.id = id;
			this.mPosition = postion;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_count: {
				Intent intent = new Intent(mContext, AskCommentActivity.class);
				try {
					Bundle bundle = new Bundle();

					// The row is read again at tap time from the current list, so it reflects any
					// array swapped in since the bind.
					JSONObject obj = list.getJSONObject(mPosition);
					String username = "";
					if (obj.has("username")) {
						username = obj.getString("username");
					} else if (obj.has("uname")) {
						username = obj.getString("uname");
					}
					bundle.putString("userName", username);
					bundle.putInt("id", obj.getInt("id"));
					bundle.putString("askTitle", obj.getString("qst_title"));// 问答标题
					bundle.putString("askDescription", obj.getString("qst_description"));// 问答描述
					bundle.putString("strtime", obj.getString("strtime"));
					bundle.putString("zan", obj.getString("qst_help_count"));
					bundle.putString("askCommentCount", obj.getString("qst_comment_count"));

					bundle.putString("userFace", obj.getString("userface"));
					intent.putExtras(bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// NEW_TASK allows starting from a non-Activity context. CLEAR_TOP brings an
				// existing AskCommentActivity in the task forward, clearing any activities above
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);

				break;
			}

			case R.id.zan_count: {

				// With id 42 the request is the help address plus the token string, followed by
				// "&type=1&rid=42".
				String url = MyConfig.NOTE_HELP_URL() + Utils.getTokenString(mContext);
				url += "&type=1";
				url += "&rid=" + this.id;

				appendNoteHeloCount(url);
				break;
			}
			default:
				break;
			}
		}

		private void appendNoteHeloCount(String url) {
			try {

				// When the network check fails, no request is sent and nothing is shown.
				if (IsNet.isNets(mContext))
					NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {

							try {
								Log.i("info", "赞成功");
								// Code 0 triggers a full reload, so the new help count comes from
								// the server rather than being changed locally.
								if (jsonObject.getInt("code") == 0) {

									// reload the list from the adapter's url
									getNetData(AskListAdapter.this.url);

								}else{
									// handleMessage is called directly, so the toast runs on the
									// thread that delivers this callback instead of being queued.
									Message msg = handler.obtainMessage(0);
									msg.obj = jsonObject.getString("msg");
									handler.handleMessage(msg);
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}

						}

						@Override
						public void OnError(String error) {

							Message msg = handler.obtainMessage(0);
							msg.obj = mContext.getString(R.string.get_server_data_faile);
							handler.handleMessage(msg);

						}
					});

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		/**
		 * Sends message 1 carrying "data" when code is 0 and data is not JSON null. Otherwise it
		 * sends message 0.
		 */
		private void getNetData(String url) {

			try {

				if (IsNet.isNets(mContext)) {

					NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {

							try {
								if (jsonObject.getInt("code") != 0 || jsonObject.get("data") == JSONObject.NULL) {
									// On a non-zero code or JSON-null data, msg.obj stays unset,
									// unlike the OnError path below.
									Message msg = handler.obtainMessage(0);
									handler.sendMessage(msg);

								} else {

									Message msg = handler.obtainMessage(1);
									msg.obj = jsonObject.get("data");
									handler.sendMessage(msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = handler.obtainMessage(0);
								handler.sendMessage(msg);
							}

						}

						@Override
						public void OnError(String error) {
							Message msg = handler.obtainMessage(0);
							msg.obj = mContext.getString(R.string.get_server_data_faile);
							handler.sendMessage(msg);
						}
					});

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		/**
		 * What 0 shows obj as a toast. What 1 casts obj to JSONArray, so "data" must be a JSON
		 * array, then swaps it in and redraws.
		 */
		public final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setJsonArray((JSONArray) msg.obj);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}
}
