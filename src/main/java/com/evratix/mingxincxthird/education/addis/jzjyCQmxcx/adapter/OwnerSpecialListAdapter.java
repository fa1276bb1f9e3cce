/*
 * Shows special albums as rows with title, lesson count, intro, price, rating and cover image. The
 * list comes from the second constructor or setData, and addData appends to it. Row views are
 * reused through a ListItemView holder kept in each view's tag. The context, inflater and holder
 * type are protected so subclasses can reuse them.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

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

public class OwnerSpecialListAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater inflater;
	private ArrayList<Special> specials;

	/**
	 * Leaves specials unset; the two-argument constructor is the one that supplies a list.
	 */
	public OwnerSpecialListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public OwnerSpecialListAdapter(Context mContext, ArrayList<Special> specials) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.specials = specials;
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
		return specials.get(position).getId();
	}

	/**
	 * When a different list is passed, the current one is emptied before the swap; the new list is
	 * held by reference.
	 */
	public void setData(ArrayList<Special> list){
		if (specials != list) specials.clear();
		specials=null;
		specials=list;
	}
	/**
	 * Appends to the list currently held, which is the caller's list from the constructor or
	 * setData, so the caller sees the added items too. notifyDataSetChanged is left to the caller.
	 */
	public void addData(ArrayList<Special> list){
		specials.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView itemView;
		// Child views are looked up once per inflated row and kept in the tag for reuse.
		if (convertView == null) {
			itemView = new ListItemView();

			convertView = inflater.inflate(
					R.layout.owner_special_list_item_new,
					null);

			itemView.title = (TextView) convertView
					.findViewById(R.id.special_title);
			itemView.content = (TextView) convertView
					.findViewById(R.id.special_content);
			itemView.xuebi_count = (TextView) convertView
					.findViewById(R.id.xuebi_count);
			itemView.score = (RatingBar) convertView.findViewById(R.id.special_grade);
			itemView.head = (ImageView) convertView
					.findViewById(R.id.special_cover);
			itemView.tv_video_cont=(TextView) convertView.findViewById(R.id.tv_video_cont);
			convertView.setTag(itemView);
		} else {
			itemView = (ListItemView) convertView.getTag();
		}

		Special item = specials.get(position);

		// A null entry skips every setter, so the row keeps the values its view last showed.
		if (item != null) {
			itemView.title.setText(item.getAlbum_title());
			// The lesson count is joined to a fixed suffix; a count of 12 shows as "12" followed
			// by that suffix.
			itemView.tv_video_cont.setText(item.getVideo_cont() + "课时");
			itemView.content.setText(item.getAlbum_intro());
			// getPrice takes a key argument, and its result is turned into text with toString.
			itemView.xuebi_count.setText(item.getPrice("price").toString());
			itemView.score.setRating(item.getAlbum_score());

			ImageLoaderUtils.displayImage(itemView.head,item.getBig_ids());
		}

		return convertView;
	}

	protected class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView content;
		public TextView courses_time;
		public TextView xuebi_count;
		public RatingBar score;
		public ImageView head;
		public TextView tv_video_cont;

	}

}
