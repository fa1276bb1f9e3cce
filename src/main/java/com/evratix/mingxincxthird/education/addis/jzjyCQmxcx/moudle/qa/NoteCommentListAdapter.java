/*
 * Binds a JSONArray of note comments to rows of the second_comment_list layout, one JSON object
 * per row, showing the author's avatar and name, the comment date and note_description rendered as
 * HTML. Tapping a row's comment_count view builds a reply prefix from that comment's author and
 * hands it to the hosting NoteCommentActivity. That happens only after setType(4), and only when
 * the adapter's context is exactly that activity.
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.NoteCommentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteCommentListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	private int type;
	private QaSecondDetailsActivity qa;
	
	/**
	 * Leaves data null, so setData must run before the adapter is attached, because getCount reads
	 * data.length().
	 */
	public NoteCommentListAdapter(Context context) {
		this.context=context;
	}
	
	public NoteCommentListAdapter(Context context,JSONArray data) {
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
		try {
			// The five child views are looked up only for a freshly inflated row; a recycled row
			// reuses the holder stored in its tag.
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.second_comment_list, null);
				holder.photo=(ImageView)convertView.findViewById(R.id.user_photo);
				holder.name=(TextView)convertView.findViewById(R.id.user_name);
				holder.time=(TextView)convertView.findViewById(R.id.time);
				holder.description=(TextView)convertView.findViewById(R.id.comment);
				holder.comment_count=(TextView)convertView.findViewById(R.id.comment_count);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			JSONObject item=data.getJSONObject(position);
			String time=parseTime(item.getString("ctime"));
			holder.time.setText(time);
			JSONObject userinfo = item.getJSONObject("userinfo");
			holder.name.setText(userinfo.getString("uname"));
			ImageLoaderUtils.displayImage(holder.photo, userinfo.getString("avatar_middle"));
			//内容使用html形式转换一次
			holder.description.setText(Html.fromHtml(item.getString("note_description"), new URLImageParser(context, holder.description), null));
			holder.comment_count.setOnClickListener(new CommmtListListener(item));
		} catch (JSONException e) {
			e.printStackTrace();
		}






		return convertView;
	}
	private final class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView time;
		public TextView description;
		public TextView comment_count;
	}
	
	
	
	/**
	 * ctime holds whole seconds since the epoch, so it is multiplied by 1000 before becoming a
	 * Date. For example "1500000000" becomes 1500000000000 ms and is shown as a year-month-day
	 * string in the device's default time zone.
	 */
	private String parseTime(String time){
		long timeStamp = Long.parseLong(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String date = formatter.format(new Date(timeStamp * 1000));
		return date;
	}
	/**
	 * The reply listener acts only when this is 4; the field starts at 0.
	 */
	public void setType(int type) {
		this.type=type;
	}	
	
	public void setData(JSONArray	obj) {
		this.data=obj;
	}	
	
	/**
	 * Each instance keeps the comment its row was bound to. getView sets a new one on every bind,
	 * so a recycled row replies to its latest comment.
	 */
	class CommmtListListener implements View.OnClickListener{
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
					// getClass() equality requires the context to be exactly NoteCommentActivity,
					// not a subclass, before the cast below.
					if(type==4&&context.getClass()==NoteCommentActivity.class){
						NoteCommentActivity qa=(NoteCommentActivity)context;
						JSONObject userinfo = null;
						try {
							userinfo = object.getJSONObject("userinfo");
							qa.setEdit("回复@"+userinfo.getString("uname")+":");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
			}
		}
	}



}
