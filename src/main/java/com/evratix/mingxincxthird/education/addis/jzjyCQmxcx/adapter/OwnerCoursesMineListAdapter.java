/*
 * Shows the user's own courses with the row layout courses_mine_list_item_new, on top of
 * CoursesMineListAdapter, whose coursesData list of CoursesMine items and ListItemView holder it
 * reuses. getView is the only override. It caches the cover, title and content views in a holder
 * on first inflate, then sets the video title, the item's own title line and the cover image.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CoursesMine;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesMineListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class OwnerCoursesMineListAdapter extends CoursesMineListAdapter {


	private Context mContext;
	private ArrayList<Courses> list = new ArrayList<>();
	public OwnerCoursesMineListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public OwnerCoursesMineListAdapter(Context context, ArrayList<CoursesMine> coursesData) {
		super(context, coursesData);
		mContext = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OwnerCoursesMineListAdapter.ListItemView listItemView = null;
		// A new row needs its three child views looked up and stored as the tag; a recycled one
		// reads them back.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.courses_mine_list_item_new,null);
			listItemView = new OwnerCoursesMineListAdapter.ListItemView();
			listItemView.image_head=(ImageView) view.findViewById(R.id.course_cover);
			listItemView.title = (TextView) view.findViewById(R.id.course_title);
			listItemView.contents= (TextView) view.findViewById(R.id.course_content);
			// 设置控件集到convertView
			view.setTag(listItemView);
		}else {
			listItemView = (OwnerCoursesMineListAdapter.ListItemView)view.getTag();
		}
		// Rows read the parent's coursesData list, so whatever list the constructors passed up is
		// what is shown.
		CoursesMine item = coursesData.get(position);
		listItemView.title.setText(item.getVideo_title());
		// The second text line shows getMy_title rather than an intro text.
		listItemView.contents.setText(item.getMy_title());
		String headurl=item.getBig_ids();
		ImageLoaderUtils.displayImage(listItemView.image_head,headurl);
		return view;
	}

}
