/*
 * Adapter that shows Appiontment time slots in a ListView. Its rows come from a ready list or from
 * a JSONArray, where each element is wrapped in an Appiontment in order. getView recycles rows
 * through a ListViewItem holder and writes "begin~end" plus the content. It highlights the row
 * whose index equals select. Code in the same package changes select and then calls
 * notifyDataSetChanged to move the highlight.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Appiontment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//预约课程界面
public class AppiontmentListAdapter extends BaseAdapter{
	/**
	 * Backing list for getCount, getItem and getView. setData replaces it and addData appends to
	 * it.
	 */
	protected ArrayList<Appiontment> AppiontData = new ArrayList<Appiontment>();
 	protected ListViewItem listviewitem;
 	private Context mContext;
 	protected JSONArray jsonData;
 	protected ArrayList<JSONObject> jsonObject;
 	/**
 	 * Starts at 0, so the first row is highlighted before any tap.
 	 */
 	protected int select = 0;
 
 	
 	public AppiontmentListAdapter(Context context){
		super();
		mContext = context;
	}
 	
 	public AppiontmentListAdapter(Context context, ArrayList<Appiontment> data){
 	 	super();
 	 	mContext = context;
 	 	AppiontData = data;
 	}
	/**
	 * A JSONException from any element stops construction. jsonData keeps the raw array.
	 */
	public AppiontmentListAdapter(Context context,JSONArray data) throws JSONException{
		mContext=context;
 		jsonData=data;
		ArrayList<Appiontment> AppiontmentList = new ArrayList<Appiontment>();
 		for(int i=0;i<data.length();i++){
 			Appiontment AppiontData=new Appiontment(data.getJSONObject(i));
  			AppiontmentList.add(AppiontData);
 		}
		setData(AppiontmentList);
 	}
	public void setData(ArrayList<Appiontment> data){
		// Unlike addData, this does not call notifyDataSetChanged, so a bound list keeps its old
		// rows until the next notify.
		AppiontData = null;
		AppiontData = data;
	}
	public void addData(ArrayList<Appiontment> data){
		// Appends in place to the current list object, so a list passed in through the constructor
		// grows as well.
		AppiontData.addAll(data);
		notifyDataSetChanged();
	}
    @Override
	public int getCount() {
		return AppiontData.size();
	}
	@Override
	public Appiontment getItem(int position) {
 		return AppiontData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
        	// The holder is only built when a row is inflated; recycled rows get it back from
        	// their tag.
        	listviewitem = new ListViewItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_appiontment, null);
			listviewitem.im_appment=(ImageView) convertView.findViewById(R.id.list_item_appment_im);
			listviewitem.ly_appment=(LinearLayout) convertView.findViewById(R.id.list_item_appment_ly);
			listviewitem.view_appment=convertView.findViewById(R.id.list_item_appment_view);
			listviewitem.tv_appment=(TextView) convertView.findViewById(R.id.list_item_appment_tv);
			listviewitem.tv_content_appment=(TextView) convertView.findViewById(R.id.list_item_appment_tv_content);
			convertView.setTag(listviewitem);
        } else {
        	listviewitem = (ListViewItem) convertView.getTag();
        }
		Appiontment appiont=AppiontData.get(position);
		listviewitem.tv_appment.setText(appiont.getBegindate()+"~"+appiont.getEnddate());
		listviewitem.tv_content_appment.setText(appiont.getContent());
		// The selected row gets the lan background on ly_appment, a white background on
		// view_appment, the shijian1 icon and opaque white text. Every other row gets these
		// swapped, the shijian icon and 0xff333333 text. Both branches set all four, so recycled
		// rows never keep a stale style.
		if (select == position) {
			listviewitem.ly_appment.setBackgroundResource(R.color.lan);
			listviewitem.view_appment.setBackgroundResource(R.color.white);
			listviewitem.im_appment.setImageResource(R.mipmap.shijian1);
			listviewitem.tv_appment.setTextColor(0xffffffff);
		} else {
			listviewitem.ly_appment.setBackgroundResource(R.color.white);
			listviewitem.view_appment.setBackgroundResource(R.color.lan);
			listviewitem.im_appment.setImageResource(R.mipmap.shijian);
			listviewitem.tv_appment.setTextColor(0xff333333);
		}
 		return convertView;
	}
	
	protected final class ListViewItem {
		public LinearLayout ly_appment;
		public View view_appment;
		public ImageView im_appment;
		public TextView tv_appment;
		public TextView tv_content_appment;
 	}
		
	
}
