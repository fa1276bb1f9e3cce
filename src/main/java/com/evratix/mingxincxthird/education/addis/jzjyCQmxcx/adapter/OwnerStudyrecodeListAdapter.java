/*
 * Binds study-record rows into a ranked list. Each row shows either an avatar with a name or a
 * phone number, a rank that is a medal image for the first three positions and a number below
 * that, and the learned time formatted from minutes. Rows come from studyRecodes, which the
 * constructors, setData and addData fill. getView reads that list by position and reuses inflated
 * rows through a ListItemVIew holder kept in the view's tag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.StudyRecodes;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OwnerStudyrecodeListAdapter extends BaseAdapter {
	/**
	 * Backing list for every row; getCount and getView read it, so it must not be null when the
	 * list is drawn.
	 */
	protected ArrayList<StudyRecodes> studyRecodes;
	protected JSONArray jsonData;
	protected ArrayList<JSONObject> jsonObject;
	protected ListItemVIew listItemVIew;
	private Context context;

	{
		// Runs before every constructor body, so the Context-only and JSONArray constructors start
		// with an empty list rather than null.
		studyRecodes = new ArrayList<StudyRecodes>();
	}

	public OwnerStudyrecodeListAdapter(Context context) {
		this.context = context;
	}

	public OwnerStudyrecodeListAdapter(Context context,
			ArrayList<StudyRecodes> data) {
		this.context = context;
		studyRecodes = data;
	}

	/**
	 * The array is only stored; rows still come from studyRecodes, which stays empty here until
	 * setData or addData fills it.
	 */
	public OwnerStudyrecodeListAdapter(Context context, JSONArray jsonData) {
		this.context = context;
		this.jsonData = jsonData;
	}

	/**
	 * Swaps the reference without calling notifyDataSetChanged, unlike addData, so the caller must
	 * refresh the view; later addData calls then append into the caller's own list.
	 */
	public void setData(ArrayList<StudyRecodes> data) {
		studyRecodes = null;
		studyRecodes = data;
	}

	public void addData(ArrayList<StudyRecodes> data) {
		// Appends into whatever list is current, including one handed in through the constructor
		// or setData, then redraws.
		studyRecodes.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return studyRecodes.size();
	}

	@Override
	public StudyRecodes getItem(int position) {
		return studyRecodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			listItemVIew = new ListItemVIew();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_studyrecode_fg, null);

			listItemVIew.learncount = (TextView) convertView
					.findViewById(R.id.learncount);
			listItemVIew.userFace = (ImageView) convertView
					.findViewById(R.id.user_face);
			listItemVIew.aname = (TextView) convertView.findViewById(R.id.aname);
			listItemVIew.phone = (TextView) convertView.findViewById(R.id.phone);
			listItemVIew.pm = (TextView) convertView.findViewById(R.id.pm);
			listItemVIew.pm_im = (ImageView)convertView.findViewById(R.id.pm_im);

			convertView.setTag(listItemVIew); // 绑定ViewHolder对象
		} else {
			listItemVIew = (ListItemVIew) convertView.getTag(); // 取出ViewHolder对象
		}

		StudyRecodes item = studyRecodes.get(position);
		// A non-empty avatar URL shows the name and image and blanks the phone; otherwise the
		// image is hidden and the phone is shown instead. Both branches set every field, so a
		// recycled row keeps nothing from its previous record.
		if(item.getUserFace()!=null && !item.getUserFace().equals("")){
			listItemVIew.aname.setText(item.getAname());
			listItemVIew.phone.setText("");
			listItemVIew.userFace.setVisibility(View.VISIBLE);
			ImageLoaderUtils.displayImage(listItemVIew.userFace,item.getUserFace());
		}else{
			listItemVIew.userFace.setVisibility(View.GONE);
			listItemVIew.aname.setText("");
			listItemVIew.phone.setText(item.getPhone());
		}
		// The default rank text is one-based, e.g. position 4 shows "5"; the first three positions
		// then blank it and show a medal image instead.
		listItemVIew.pm.setText(position+1+"");
		if(position ==0 ){
			listItemVIew.pm_im.setVisibility(View.VISIBLE);
			listItemVIew.pm.setText("");
			listItemVIew.pm_im.setImageResource(R.mipmap.pm_1);
		}else if(position==1){
			listItemVIew.pm_im.setVisibility(View.VISIBLE);
			listItemVIew.pm.setText("");
			listItemVIew.pm_im.setImageResource(R.mipmap.pm_2);
		}else if(position==2){
			listItemVIew.pm_im.setVisibility(View.VISIBLE);
			listItemVIew.pm.setText("");
			listItemVIew.pm_im.setImageResource(R.mipmap.pm_3);
		}else{
			// Hides a medal left over when a recycled top-three row is reused further down.
			listItemVIew.pm_im.setVisibility(View.GONE);
		}

		// Integer.valueOf throws NumberFormatException if the count is empty or not a whole
		// number.
		listItemVIew.learncount.setText("已学习"+FormatMinute(Integer.valueOf(item.getLearncount())));

		return convertView;
	}

	/**
	 * Splits the time into hours and remaining minutes from 60 up, e.g. 135 gives "2小时15分钟" and 45
	 * gives "45分钟".
	 */
	private String FormatMinute(int minute){
		String time;
		if(minute>=60){
			time = (minute/60)+"小时"+(minute%60)+"分钟";
		}else{
			time = minute+"分钟";
		}
		return time;
	}
	protected final class ListItemVIew { // 自定义控件集合 
		
		public ImageView userFace;
		public TextView aname,phone,pm;
		public ImageView pm_im;
		public TextView learncount;
		
	}
}
