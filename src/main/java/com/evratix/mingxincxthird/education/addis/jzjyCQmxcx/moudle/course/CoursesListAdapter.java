/*
 * Adapts a list of Courses beans to list rows. Each row shows a cover image, a rating, a title, an
 * intro, a comment count and a required label. Rows are recycled through a ListItemView holder
 * kept in the view's tag. setData replaces the backing list without refreshing the list, while
 * addData appends to it and refreshes.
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursesListAdapter extends BaseAdapter{
	protected ArrayList<JSONObject>				jsonObject;
	/**
	 * Starts as an empty list so getCount works with the context-only and JSONArray constructors,
	 * which leave it unchanged.
	 */
	protected	ArrayList<Courses>				coursesData = new ArrayList<Courses>();
	private Context	mContext;
	protected	JSONArray		jsonData;
	protected	ListItemView 	listItem;
	
	public CoursesListAdapter(Context context)
	{	
		this.mContext = context;
	}
	public CoursesListAdapter(Context context,ArrayList<Courses> data) 
	{	
		this.mContext = context;
		this.coursesData = data;
	}
	public CoursesListAdapter(Context context,JSONArray data) 
	{	
		this.mContext = context;
		this.jsonData = data;
	}
	/**
	 * Stores the caller's list itself and does not call notifyDataSetChanged, so the caller must
	 * refresh the list; passing null makes getCount throw NullPointerException.
	 */
	public void setData(ArrayList<Courses> data) 
	{
		this.coursesData = null;
		this.coursesData = data;
	}
	/**
	 * Appends to whatever list the constructor or setData stored, so the caller's own list grows
	 * too.
	 */
	public void addData(ArrayList<Courses> data) 
	{
		this.coursesData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to recycle, and a recycled row reuses
		// the holder stored in its tag.
		if(convertView == null){	
			listItem = new ListItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.courses_list_item_new, null);

			listItem.image_head = (ImageView) convertView.findViewById(R.id.course_cover);
			listItem.grade =(RatingBar) convertView.findViewById(R.id.course_grade);
			listItem.title = (TextView) convertView.findViewById(R.id.course_title);
			listItem.contents = (TextView) convertView.findViewById(R.id.course_content);
			listItem.read_count = (TextView) convertView.findViewById(R.id.course_reads);
			listItem.xuebi_count = (TextView) convertView.findViewById(R.id.xuebi_count);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItemView)convertView.getTag();
		}
		Courses item = coursesData.get(position);
		listItem.title.setText(item.getVideo_title());
		listItem.grade.setRating(item.getVideo_score());
		listItem.contents.setText(item.getVideo_intro());
		// Joining the count to an empty string turns it into text for setText.
		listItem.read_count.setText(""+item.getVideo_comment_count());
		// A recycled row may still show the label from an earlier item, so the else branch clears
		// it; a null getRequired value throws NullPointerException here.
		if(item.getRequired().equals("1")){
			listItem.xuebi_count.setText("必修");
		}else{
			listItem.xuebi_count.setText("");
		}

		String url = item.getImg_url();
		ImageLoaderUtils.displayImage(listItem.image_head, url);

		return convertView;
	}
	@Override
	public int getCount() {
		return coursesData.size();
	}
	@Override
	public Courses getItem(int position) {
		return coursesData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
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
