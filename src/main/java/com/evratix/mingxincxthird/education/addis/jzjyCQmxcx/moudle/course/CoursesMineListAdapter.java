/*
 * Adapts a list of CoursesMine beans to list rows that show a cover image, the video title and the
 * my_title text. Rows are recycled through a ListItemView holder kept in the view's tag. setData
 * swaps the backing list without refreshing the list, and addData appends and refreshes.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CoursesMine;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursesMineListAdapter extends BaseAdapter{
	protected ArrayList<JSONObject>				jsonObject;
	/**
	 * Empty by default, so the context-only and JSONArray constructors still give a count of 0.
	 */
	protected	ArrayList<CoursesMine>				coursesData = new ArrayList<CoursesMine>();
	private Context	mContext;
	protected	JSONArray		jsonData;
	protected	ListItemView 	listItem;
	
	public CoursesMineListAdapter(Context context)
	{	
		this.mContext = context;
	}
	public CoursesMineListAdapter(Context context,ArrayList<CoursesMine> data)
	{	
		this.mContext = context;
		this.coursesData = data;
	}
	public CoursesMineListAdapter(Context context,JSONArray data) 
	{	
		this.mContext = context;
		this.jsonData = data;
	}
	/**
	 * Keeps the caller's list itself and does not notify, so the caller must call
	 * notifyDataSetChanged; a null list makes getCount throw NullPointerException.
	 */
	public void setData(ArrayList<CoursesMine> data) 
	{
		this.coursesData = null;
		this.coursesData = data;
	}
	/**
	 * Adds to the stored list, which is the same object the caller passed in.
	 */
	public void addData(ArrayList<CoursesMine> data) 
	{
		this.coursesData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the cover, title and content views are looked up, because only these three are
		// bound below.
		if(convertView == null){	
			listItem = new ListItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.courses_mine_list_item_new, null);

			listItem.image_head = (ImageView) convertView.findViewById(R.id.course_cover);
			listItem.title = (TextView) convertView.findViewById(R.id.course_title);
			listItem.contents = (TextView) convertView.findViewById(R.id.course_content);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItemView)convertView.getTag();
		}
		CoursesMine item = coursesData.get(position);
		listItem.title.setText(item.getVideo_title());
		// The second line shows my_title rather than an intro text.
		listItem.contents.setText(item.getMy_title());

		String url = item.getImg_url();
		ImageLoaderUtils.displayImage(listItem.image_head, url);

		return convertView;
	}
	@Override
	public int getCount() {
		return coursesData.size();
	}
	@Override
	public CoursesMine getItem(int position) {
		return coursesData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public final class ListItemView{
		public TextView	 			title;
		public TextView				contents;
		public TextView				read_count;
		public TextView				xuebi_count;
		public ImageView 			image_head;
		public RatingBar grade;

	}
}
