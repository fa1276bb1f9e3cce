/*
 * Binds a list of Special beans into special_list_item_new rows for a ListView, reusing inflated
 * rows through a holder stored in each view's tag. A list must be supplied through the second
 * constructor or setData before the adapter is used, since getCount reads its size.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class SpecialListAdapter extends BaseAdapter {
	private ArrayList<Special> specials;
	protected Context mContext;
	protected LayoutInflater inflater;

	public SpecialListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public SpecialListAdapter(Context mContext, ArrayList<Special> specials) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.specials = specials;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only when convertView is null; recycled rows get their
		// holder back from the tag.
		ListItemView itemView;
		if (convertView == null) {
			itemView = new ListItemView();
			convertView = inflater.inflate(R.layout.special_list_item_new, null);

			itemView.title = (TextView) convertView.findViewById(R.id.special_title);
			itemView.content = (TextView) convertView.findViewById(R.id.special_content);
			itemView.xuebi_count = (TextView) convertView.findViewById(R.id.xuebi_count);
			itemView.score = (RatingBar) convertView.findViewById(R.id.special_grade);
			itemView.head = (ImageView) convertView.findViewById(R.id.special_cover);
			itemView.tv_video_cont = (TextView) convertView.findViewById(R.id.tv_video_cont);
			convertView.setTag(itemView);
		} else {
			itemView = (ListItemView) convertView.getTag();
		}
		Special item = specials.get(position);
		// A null entry leaves a recycled row showing the previous item's content.
		if (item != null) {
			itemView.title.setText(item.getAlbum_title());
			// Lesson count followed by the "课时" suffix.
			itemView.tv_video_cont.setText(item.getVideo_cont() + "课时");
			itemView.content.setText(item.getAlbum_intro());
			itemView.xuebi_count.setText(item.getPrice("price").toString());
			itemView.score.setRating(item.getAlbum_score());
			ImageLoaderUtils.displayImage(itemView.head, item.getBig_ids());
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return specials.size();
	}

	@Override
	public Object getItem(int position) {
		return specials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is the Special's id, not its position.
		return specials.get(position).getId();
	}

	/**
	 * Holds the looked-up views of one row so recycled rows skip findViewById.
	 */
	protected class ListItemView { // 自定义控件集合  
		public TextView title;
		public TextView content;
		public TextView xuebi_count;

		public RatingBar score;
		public TextView courses_time;
		public ImageView head;
		public TextView tv_video_cont;
	}

	/**
	 * Only swaps the list reference; rows refresh when notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<Special> specials2) {
		specials = null;
		this.specials = specials2;
	}

}
