/*
 * Renders notes from a JSONArray into rows with title, description, time, like and comment counts
 * and source video, caching a parsed Note per position in note_list as rows are bound. Tapping the
 * comment count opens NoteCommentActivity with the row's fields in a Bundle. Tapping the like
 * count sends a like request for the cached note and, when the server answers code 0, reloads the
 * list from the URL last passed to setUrl. Replies travel through each listener's Handler, which
 * shows messages as toasts or swaps in the new array and redraws the list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.NoteCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Note;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteListAdapter extends ListItemAdapter {
	/**
	 * Holds the same context as the ListItemAdapter field of that name, which this field hides.
	 */
	private Context mContext;
	/**
	 * Grows to cover every bound position; an entry stays null until its row has been parsed.
	 */
	private ArrayList<Note> note_list = new ArrayList<Note>();
	private String url;
	public NoteListAdapter(Context context,JSONArray data) {
		super(context, data);
		mContext = context;
	}
	/**
	 * note_list is cleared, so positions are rebuilt from the new array as rows are bound.
	 */
	public void setJsonArray(JSONArray list){
		this.list =null;
		this.list =list;
		note_list.clear();
	}
	public void setUrl(String url){
		this.url = url;
	}
	@Override
	public Note getItem(int position) {
		return note_list.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if(view == null){
			view = inflater.inflate(R.layout.note_list_item_new, null);
			holder = new ViewHolder();
			holder.comment_count = (TextView)view.findViewById(R.id.comment_count);
			holder.zan_count = (TextView)view.findViewById(R.id.zan_count);
			holder.title = (TextView)view.findViewById(R.id.list_item_title);
			holder.contents = (TextView)view.findViewById(R.id.list_item_txt);
			holder.time = (TextView)view.findViewById(R.id.comment_time);
			holder.note_source = (TextView)view.findViewById(R.id.note_source);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Pads with nulls so set(position, ...) below has a slot; for position 3 on an empty cache
		// it adds four nulls.
		while(note_list.size()<=position){
			note_list.add(null);
		}
		try {
			JSONObject json = list.getJSONObject(position);
			if(json.has("username")){
				json.getString("username");
			}else if(json.has("uname")){
				json.getString("uname");
			}
			int id = json.getInt("id");
			// Newlines and then spaces are stripped, so "a b\nc" is shown as "abc".
			String note_title = json.getString("note_title").replaceAll("\n", "");
			String note_description = json.getString("note_description").replaceAll("\n", "");
			note_title = note_title.replaceAll(" ", "");
			note_description = note_description.replaceAll(" ", "");
			String strtime = json.getString("strtime");
			String note_help_count = json.getString("note_help_count");
			String note_comment_count = json.getString("note_comment_count");
			String userface = json.getString("userface");
			String note_source = json.getString("video_title");
			holder.title.setText(note_title);
			holder.contents.setText(note_description);
			holder.time.setText(strtime);
			holder.zan_count.setText(note_help_count);
			holder.comment_count.setText(note_comment_count);
			holder.note_source.setText("源至："+note_source);
			// The two counts must be integer strings for parseInt; the catch below handles only
			// JSONException.
			Note note = new Note(id,note_title, note_description, Integer.parseInt(note_help_count), 
					Integer.parseInt(note_comment_count), strtime, userface,note_source);
			// A note is cached at its own position. Rows not yet bound, or that failed to parse,
			// hold null.
			note_list.set(position, note);
		} catch (JSONException e) {
			// A missing field leaves the recycled row showing its earlier text and the cache slot
			// null, so liking that row sends nothing.
			e.printStackTrace();
		}
		// New listeners carry this bind's position, so a recycled row acts on the note it now
		// shows.
		holder.comment_count.setOnClickListener(new NoteListener(holder,position));
		holder.zan_count.setOnClickListener(new NoteListener(holder,position));
		return view;
	}
	private class ViewHolder{
		TextView comment_count;//评论数量
		TextView zan_count;//点赞数量
		TextView title;//标题
		TextView contents;//内容
		TextView note_source;//笔记来源
		TextView time;//时间
	}
	/**
	 * Each listener owns its own Handler, created while getView runs on the UI thread, so replies
	 * posted to it are handled there.
	 */
	public class NoteListener implements View.OnClickListener{
		
		private ViewHolder mHolder;
		private int mPosition;
		public NoteListener(ViewHolder holder,int position){
			mHolder = holder;
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.comment_count://开启activity
				// On a JSONException the Bundle is never attached, so the activity starts with no
				// extras.
				Intent intent = new Intent(mContext,NoteCommentActivity.class);
				try {
					Bundle bundle = new Bundle();
					JSONObject json = list.getJSONObject(mPosition);
					String userName = "";
					if(json.has("username")){
						userName = json.getString("username");
					}else if(json.has("uname")){
						userName = json.getString("uname");
					}
					bundle.putString("userName", userName);
					bundle.putInt("id", json.getInt("id"));
					bundle.putString("noteTitle", json.getString("note_title"));
					bundle.putString("noteDescription",json.getString("note_description"));
					bundle.putString("strtime", json.getString("strtime"));
					bundle.putString("zan", json.getString("note_help_count"));
					bundle.putString("noteCommentCount", json.getString("note_comment_count"));
					bundle.putString("userFace", json.getString("userface"));
					intent.putExtras(bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// NEW_TASK allows the start from a non-Activity context; CLEAR_TOP closes
				// activities above an existing instance in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				break;
				
			case R.id.zan_count://点赞
				// The lookup is bounds-checked: a row that failed to parse, or a position beyond
				// the cache, sends no request.
				Note likedNote = mPosition < note_list.size() ? note_list.get(mPosition) : null;
				if(likedNote == null){
					break;
				}
				// For a note with id 7 the URL is the help endpoint, then the token string, then
				// &type=3&rid=7.
				String path = MyConfig.NOTE_HELP_URL()
				+Utils.getTokenString(mContext);
				path = path + "&type=3" ;
				path = path + "&rid="
				+likedNote.getId();
				Log.i("info", "rid = " + likedNote.getId());
				appendNoteHeloCount(path);
			default:
				break;
			}
		}
		/**
		 * Sends the like request only when IsNet reports a connection; otherwise nothing happens.
		 * On code 0 the list is fetched again from url; on any other code the server's msg is
		 * shown as a toast through message 0.
		 */
		private void appendNoteHeloCount(String path) {
			try {
				if (IsNet.isNets(mContext)) {
					NetComTools.getInstance(mContext).getNetJson(path,new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								int ret = jsonObject.getInt("code");
								if (ret == 0) {
									getNetData(url);
								} else {
									Message msg = handler.obtainMessage(0);
									msg.obj = jsonObject.getString("msg");
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void OnError(String exception) {

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * A reply with code 0 and non-null data goes to the handler as message 1, which casts data
		 * to JSONArray; any other reply sends message 0 with no text.
		 */
		private void getNetData(String path) {
			try {
				if (IsNet.isNets(mContext)) {
					NetComTools.getInstance(mContext).getNetJson(path,new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								int ret = jsonObject.getInt("code");

								if (ret == 0 && jsonObject.get("data") != JSONObject.NULL) {

									Message msg = handler.obtainMessage(1);
									msg.obj = jsonObject.get("data");
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage(0);
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void OnError(String exception) {
							// A network error shows the get_server_data_faile string resource as a
							// toast.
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
		public final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// Replaces the array and clears the Note cache before redrawing, so the cache
					// is rebuilt from the new rows as they bind.
					setJsonArray((JSONArray)msg.obj);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}
}
