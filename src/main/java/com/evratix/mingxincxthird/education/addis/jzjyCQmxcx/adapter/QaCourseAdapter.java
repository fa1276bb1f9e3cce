/*
 * Lists course questions. Each row shows a title, an HTML description with images supplied through
 * URLImageParser, the asker's name and avatar, a time and an answer count. setData swaps the
 * backing list, and getView reuses inflated rows through a ListItemView kept in the view's tag.
 * getItemId returns each question's own id rather than its position.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseQa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.URLImageParser;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class QaCourseAdapter extends BaseAdapter{
	
	
	private ArrayList<CourseQa> qa_list;
	private Context mContext;
	
	public QaCourseAdapter(Context context) {
		mContext = context;
		qa_list = new ArrayList<CourseQa>();
	}
	
	public QaCourseAdapter(Context context, ArrayList<CourseQa> data){
		mContext = context;
		// The caller's list is used directly, not copied.
		qa_list = data;
	}
	
	/**
	 * If a different list comes in, the old one is emptied first, so other holders of it see it
	 * cleared; no refresh is triggered here.
	 */
	public void setData(ArrayList<CourseQa> data){
		if (qa_list != data) {
			qa_list.clear();
		}
		qa_list = null;
		qa_list = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItem = null;
		if(convertView == null){
			listItem = new ListItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_course_list, null);
			listItem.image_head = (ImageView)convertView.findViewById(R.id.img_head);
			listItem.title = (TextView)convertView.findViewById(R.id.title);
			listItem.description = (TextView)convertView.findViewById(R.id.content);
			listItem.name = (TextView)convertView.findViewById(R.id.name);
			listItem.time = (TextView)convertView.findViewById(R.id.time);
			listItem.reply = (TextView)convertView.findViewById(R.id.reply);
			convertView.setTag(listItem);
		}else{
			listItem = (ListItemView)convertView.getTag();
		}
		
		CourseQa item = qa_list.get(position);
		// A null entry leaves the recycled row showing whatever it held before.
		if(item !=null){
			listItem.title.setText(item.getQst_title());
		    // Html.fromHtml parses the tags in the description. URLImageParser acts as the image
		    // getter for img tags and is given this row's TextView.
		    listItem.description.setText(Html.fromHtml(item.getQst_description(), new URLImageParser(mContext, listItem.description ), null));
		    listItem.time.setText(item.getCtime());
		    listItem.name.setText(item.getUname());
		    String url = item.getUserface();
		    ImageLoaderUtils.displayImage(listItem.image_head, url);
			// A count of "3" shows "3人回答".
			listItem.reply.setText(item.getQst_comment_count()+"人回答");
		}
		
		return convertView;
	}
	
	private class ListItemView{
		public ImageView image_head;
		public TextView title, description,time, reply, name;
	}

	@Override
	public int getCount() {
		return qa_list.size();
	}

	@Override
	public CourseQa getItem(int position) {
		return qa_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return qa_list.get(position).getId();
	}
	
}
