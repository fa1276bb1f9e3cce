/*
 * Supplies list rows for Special items, each showing title, intro, question count, a price
 * followed by 学币, a rating and a cover image loaded through ImageLoaderUtils. The backing list
 * comes from the two-argument constructor or from setData, and a null list counts as empty.
 * getView inflates the row layout only when no recycled view is offered, and caches the row's
 * child views in a ViewHolder stored as the view's tag.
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

public class SpecialListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Special> list;

	public SpecialListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public SpecialListAdapter(Context context, ArrayList<Special> data) {
		mContext = context;
		list = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A missing list yields zero rows, so an adapter built with the one-argument constructor
		// can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<Special> data) {
		// The old list is cleared only when a different list replaces it, so passing the same list
		// again keeps its contents. Because the adapter holds the caller's list by reference, that
		// caller's old list is emptied too. Nothing here calls notifyDataSetChanged.
		if (list != null && list != data) {
			list.clear();
		}
		list = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.special_search_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.special_title);
			holder.content = (TextView) convertView.findViewById(R.id.special_content);
			holder.read_count = (TextView) convertView.findViewById(R.id.special_reads);
			holder.xuebi_count = (TextView) convertView.findViewById(R.id.xuebi_count);
			holder.score = (RatingBar) convertView.findViewById(R.id.special_grade);
			holder.head = (ImageView) convertView.findViewById(R.id.special_cover);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row showing whatever item it last displayed.
		Special spe = list.get(position);
		if (spe != null) {
			holder.title.setText(spe.getAlbum_title());
			holder.content.setText(spe.getAlbum_intro());
			holder.read_count.setText(spe.getAlbum_question_count() + "");
			holder.xuebi_count.setText(spe.getPrice("price") + "学币");
			holder.score.setRating(spe.getAlbum_score());
			ImageLoaderUtils.displayImage(holder.head, spe.getBig_ids());
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView read_count;
		public ImageView head;
		public TextView courses_time;
		public TextView xuebi_count;
		public RatingBar score;
	}
}
