/*
 * Shows a list of courses with its own row layout, on top of CoursesListAdapter, whose coursesData
 * list and ListItemView holder type it reuses. Only getView is overridden. It inflates
 * courses_list_item_new, caches the child views in a holder set as the view's tag, and fills
 * title, rating, intro, a count and the cover image from the Courses item at that position.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class OwnerCoursesListAdapter extends CoursesListAdapter {

	private Context mContext;
	private ArrayList<Courses> list = new ArrayList<>();
	public OwnerCoursesListAdapter(Context context) {
		super(context);
		// Kept here because getView inflates through this context.
		mContext = context;
	}

	public OwnerCoursesListAdapter(Context context, ArrayList<Courses> coursesData) {
		super(context, coursesData);
		mContext = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OwnerCoursesListAdapter.ListItemView listItemView = null;
		// Child views are looked up only when a new row is inflated; recycled rows get the holder
		// back from the tag.
		if (view == null) {  
			view = LayoutInflater.from(mContext).inflate(R.layout.courses_list_item_new,null);
			listItemView = new OwnerCoursesListAdapter.ListItemView();
			listItemView.image_head=(ImageView) view.findViewById(R.id.course_cover);
			listItemView.grade=(RatingBar) view.findViewById(R.id.course_grade);
			listItemView.title = (TextView) view.findViewById(R.id.course_title);
			listItemView.contents= (TextView) view.findViewById(R.id.course_content);
			listItemView.read_count=(TextView) view.findViewById(R.id.course_reads);
			listItemView.xuebi_count=(TextView) view.findViewById(R.id.xuebi_count);
			// 设置控件集到convertView   
			view.setTag(listItemView);
		}else {
			listItemView = (OwnerCoursesListAdapter.ListItemView)view.getTag();
		}
		// coursesData is the list held by the parent adapter, so rows follow whatever list the
		// parent constructors stored.
		Courses item = coursesData.get(position);
		listItemView.title.setText(item.getVideo_title());
		listItemView.grade.setRating(item.getVideo_score());
		listItemView.contents.setText(item.getVideo_intro());
		// Prefixing "" turns the number into text; TextView.setText with a bare int would instead
		// look it up as a string resource id. The read_count view here shows the comment count.
		listItemView.read_count.setText(""+item.getVideo_comment_count());
		listItemView.xuebi_count.setText(""+item.getPrice());
		// The price is written and then hidden, so this layout never shows it.
		listItemView.xuebi_count.setVisibility(View.GONE);
		String headurl=item.getBig_ids();
		ImageLoaderUtils.displayImage(listItemView.image_head,headurl);
		return view;
	}

}
