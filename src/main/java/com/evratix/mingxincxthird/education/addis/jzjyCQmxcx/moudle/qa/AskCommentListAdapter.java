/*
 * Binds a JSONArray of reply comments to rows of second_comment_list, showing the date, author
 * name, avatar and an HTML description whose images load through URLImageParser. Each bind
 * attaches a fresh CommmtListListener holding that row's item, so a recycled row never acts on an
 * old comment. When type is 4, tapping the row's comment_count prefills the host activity's input
 * through setEdit on QaSecondDetailsActivity or AskCommentActivity. The text is a fixed prefix,
 * '@', the author's name and a colon.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.AskCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskCommentListAdapter extends BaseAdapter{
	
	private int type;
	private Context context;
	private JSONArray data;

	/**
	 * Leaves data null, so setData must be called before the list asks for getCount.
	 */
	public AskCommentListAdapter(Context context){
		this.context=context;
	}
	
	public AskCommentListAdapter(Context context,JSONArray data){
		this.context=context;
		this.data=data;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Any missing JSON field stops the bind at that point, so a recycled row can keep the
		// previous comment's remaining fields.
		try {
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.second_comment_list, null);
				holder.photo=(ImageView) convertView.findViewById(R.id.user_photo);
				holder.name=(TextView) convertView.findViewById(R.id.user_name);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.description=(TextView) convertView.findViewById(R.id.comment);
				holder.comment_count=(TextView) convertView.findViewById(R.id.comment_count);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			JSONObject item=data.getJSONObject(position);
			String ctime = parseTime(item.getString("ctime"));
			holder.time.setText(ctime);
			JSONObject userInfo = item.getJSONObject("userinfo");
			holder.name.setText(userInfo.getString("uname"));
			ImageLoaderUtils.displayImage(holder.photo, userInfo.getString("avatar_middle"));
			holder.description.setText(Html.fromHtml(item.getString("qst_description"), new URLImageParser(context, holder.description), null));
			holder.comment_count.setOnClickListener(new CommmtListListener(item));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * ctime is Unix seconds as a decimal string. Times 1000 gives milliseconds, formatted as a
	 * date in the default time zone, e.g. "86400" -> 86400000 ms -> 1970-01-02 in UTC. A
	 * non-numeric value throws NumberFormatException, which the JSONException catch in getView
	 * does not stop.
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


	public void setData(JSONArray obj) {
		this.data = obj;
	}
	
	private final class ViewHolder{
		public ImageView photo;
		public TextView name,time,description, comment_count;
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
				// type is set only by setType. context is compared by exact class, so a subclass
				// of either activity does nothing.
				if(type==4){
					if(context.getClass()==QaSecondDetailsActivity.class){
						QaSecondDetailsActivity qa=(QaSecondDetailsActivity)context;
						try {
							JSONObject userInfo = object.getJSONObject("userinfo");
							qa.setEdit("回复@"+userInfo.getString("uname")+":");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(context.getClass()==AskCommentActivity.class){
						AskCommentActivity qa=(AskCommentActivity)context;
						try {
							JSONObject userInfo = object.getJSONObject("userinfo");
							qa.setEdit("回复@"+userInfo.getString("uname")+":");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}
}
