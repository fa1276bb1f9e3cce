/*
 * Binds a JSON array of comments into list rows and sends a vote request when a row's vote count
 * is tapped. getView reads each row object from the inherited list and fills a cached ViewHolder,
 * and each bind attaches a new CommentListener that holds the row's position. On a tap, the
 * listener builds a vote URL from the row's id and current isvote value and fetches it through
 * NetComTools. A zero code is forwarded to the constructor's handler as message 3; any other
 * outcome is shown as a toast through the listener's own handler.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends ListItemAdapter {
	
	/**
	 * Receives message 3 with the server's msg text after a successful vote; it is not read for
	 * anything else here.
	 */
	private Handler handlers;
	private Context context;
	
	public CommentListAdapter(Context context, JSONArray list,Handler handler) {
		super(context, list);
		this.handlers = handler;
		this.context = context;
	}
	
	/**
	 * Swaps the backing array without calling notifyDataSetChanged, so the caller, or message 1 of
	 * CommentListener's handler, must refresh the view.
	 */
	public void setJsonArray(JSONArray list) {
		this.list = null;
		this.list = list;
	}
	
	private class ViewHolder {  
	    TextView contents;
	    TextView nick_name;
	    TextView time;
	    TextView zan_count;
	    RatingBar grade;
	    ImageView head_img;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder; 
        if(convertView == null) {   
        	new ViewHolder(); 
        	convertView = inflater.inflate(R.layout.dianping_list_item, null);
        	holder = new ViewHolder();
        	holder.head_img = (ImageView) convertView.findViewById(R.id.list_item_img);
        	holder.zan_count = (TextView) convertView.findViewById(R.id.zan_count);
        	holder.contents = (TextView) convertView.findViewById(R.id.list_item_txt);
        	holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
        	holder.time = (TextView) convertView.findViewById(R.id.comment_time);
        	holder.grade = (RatingBar) convertView.findViewById(R.id.grade);
            convertView.setTag(holder);   
        }else {   
            holder = (ViewHolder)convertView.getTag();   
        }
        // A missing key or a wrong type throws and stops binding at that field, so a recycled row
        // can keep earlier values in the fields after it.
        try {
			JSONObject jsonObj = list.getJSONObject(position);
			holder.nick_name.setText(jsonObj.getString("username"));
			holder.contents.setText(jsonObj.getString("review_description"));
			holder.time.setText(jsonObj.getString("strtime"));
			// An isvote of 0 picks the zan icon, and any other value picks zan1.
			if (jsonObj.getInt("isvote") == 0) {
				Drawable drawable = context.getResources().getDrawable(R.mipmap.zan);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first; without this the icon would have zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.zan_count.setCompoundDrawables(drawable, null, null, null);
			}else {
				Drawable drawable = context.getResources().getDrawable(R.mipmap.zan1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.zan_count.setCompoundDrawables(drawable, null, null, null);
			}
			holder.zan_count.setText(jsonObj.getString("review_vote_count"));
			holder.grade.setRating(jsonObj.getInt("star"));
			ImageLoaderUtils.displayImage(holder.head_img, jsonObj.getString("userface"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // A new listener is attached on every bind, so the click carries the row's current
        // position even when the view has been recycled.
        holder.zan_count.setOnClickListener(new CommentListener(holder,position));
		return convertView;
	}
	
	public class CommentListener implements View.OnClickListener{
		
		private ViewHolder mHolder;
		private int position;
		
		public CommentListener(ViewHolder holder,int position) {
			this.mHolder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			try {
				JSONObject jsonObj = list.getJSONObject(position);
				int id = jsonObj.getInt("id");
				int vote = jsonObj.getInt("isvote");
				String url = MyConfig.COMMENT_VOTE_URL()+Utils.getTokenString(mContext);
				url += "&kzid="+id;
				url += "&type="+vote;
				Log.i("url", url);
				appendCommentHelpCount(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 提交评论的点赞请求
		 * @param path
		 */
		private void appendCommentHelpCount(String path) {
			// When IsNet reports no network, nothing is sent and no message is shown.
			try {
				if (IsNet.isNets(mContext)){
					NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								if (jsonObject.getInt("code") == 0) {
									Message msg = new Message();
									msg.what = 3;
									msg.obj = jsonObject.getString("msg");
									handlers.sendMessage(msg);
								}else {
									// handleMessage is called directly rather than sent, so the
									// toast runs on whatever thread delivers OnReceive instead of
									// being queued to the handler.
									Message msg = handler.obtainMessage(0);
									msg.obj = jsonObject.getString("msg");
									handler.handleMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = handler.obtainMessage(0);
								msg.obj = "网络请求失败,请检测网络设置！";
								handler.handleMessage(msg);
							}
						}

						@Override
						public void OnError(String error) {
							Message msg = handler.obtainMessage(0);
							msg.obj = "网络请求失败,请检测网络设置！";
							handler.handleMessage(msg);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Case 0 toasts msg.obj as a String. Case 1 expects a JSONArray, replaces the data and
		 * refreshes the list.
		 */
		public final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0://显示信息
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 1://刷新列表
					setJsonArray((JSONArray)msg.obj);
					notifyDataSetChanged();
					break;
				}
			}
		};
	}
}
