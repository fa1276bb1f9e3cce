/*
 * Binds a JSONArray of comments to comment_list_item_new rows: the date from ctime, the author
 * name from userinfo, the avatar from the item's userface, and a description in which
 * ExpressionUtil turns bracketed tokens into expressions. setData replaces the array, and the
 * adapter shows whatever array it last received.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ExpressionUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter{
	
	private int type;
	private Context context;
	private JSONArray data;
	private QaDetailsActivity qa;
	private Handler handler;
	
	/**
	 * Starts with an empty array, so the list shows no rows until setData is called. This
	 * constructor leaves handler null.
	 */
	public CommentListAdapter(Context context){
		this.context=context;
		data=new JSONArray();
	}
	
	public CommentListAdapter(Context context,JSONArray data,Handler handler){
		this.context=context;
		this.data=data;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(JSONArray obj){
		this.data = null;
		this.data = obj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("infop", "item: "+position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.comment_list_item_new, null);
			holder.photo=(ImageView) convertView.findViewById(R.id.user_photo);
			holder.name=(TextView) convertView.findViewById(R.id.user_name);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.description=(TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Views are bound before the try, so a missing field leaves the later fields of a recycled
		// row showing the previous comment.
		try {
			JSONObject item = data.getJSONObject(position);
			String ctime = item.getString("ctime");
			String time = parseTime(ctime);
			holder.time.setText(time);
			JSONObject userInfo = item.getJSONObject("userinfo");
			holder.name.setText(userInfo.getString("uname"));
			ImageLoaderUtils.displayImage(holder.photo, item.getString("userface"));
			String faceString = item.getString("description");
			// The pattern matches '[' followed by 1 to 11 lowercase ASCII letters and then ']',
			// e.g. "[smile]" but not "[Smile]" or a twelve-letter name. The full string length is
			// passed along.
			holder.description.setText(ExpressionUtil.getExpressionString(context, faceString, "\\[[a-z]{1,11}\\]",faceString.length()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Converts Unix seconds to milliseconds and formats yyyy-MM-dd in the default time zone, e.g.
	 * "1" -> 1000 ms -> 1970-01-01 in UTC. Non-numeric input throws NumberFormatException past the
	 * JSONException catch.
	 */
	private String parseTime(String ctime) {
		long time = Long.parseLong(ctime);
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		String str = formatter.format(new Date(time*1000));
		return str;
	}


	public void setType(int type) {
		this.type = type;
	}


	public final class ViewHolder{
		public ImageView photo;
		public TextView name, time;
		public TextView description;
	}
	
	class CommmtListListener implements View.OnClickListener {

		private JSONObject object;
		public CommmtListListener() {
			super();
		}
		
		public CommmtListListener(JSONObject object) {
			super();
			this.object = object;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_count:
				// Acts only with type 4. The cast throws ClassCastException unless context is a
				// QaDetailsActivity, which then receives the whole comment item.
				if(type==4){
					qa=(QaDetailsActivity) context;
					qa.startOtherActivity(object);
				}
				break;
			}
		}
	}
}
