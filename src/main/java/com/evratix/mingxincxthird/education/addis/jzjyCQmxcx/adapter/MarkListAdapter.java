/*
 * Shows tag labels built from Mark objects or from a String array, and routes taps to the hosting
 * screen chosen by flag. With flag 1 a tap calls onMarkClick on the context cast to
 * SearchActivity. With flag 2 a tap toggles the tag's id in tagIds, capped at three selections,
 * colours the label green or white, and reports the tag to the context cast to QaPublish. The
 * context must be the matching activity, since it is cast on every tap.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Mark;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.QaPublish;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.SearchActivity;

import java.util.ArrayList;

/**
 * 标签 适配器
 */
public class MarkListAdapter extends BaseAdapter{

	private Context mContext;
	private SearchActivity sa;
	private QaPublish qaPublish;
	private String[]tags=null;
	private ArrayList<Mark> list=new ArrayList<Mark>();
	private ArrayList<Integer> tagIds=new ArrayList<Integer>();
	/*flag=1 搜索界面标签   flag=2 提问界面标签*/
	private int flag=0;
	public MarkListAdapter(Context context){
		mContext=context;
	}
	public MarkListAdapter(Context context,int flag){
		mContext=context;
		this.flag=flag;
	}
	public MarkListAdapter(Context context,ArrayList<Mark> list){
		mContext=context;
		this.list=list;
	}
	/**
	 * Wraps each string in a Mark with only its name set, so getItem and the listeners still find
	 * a Mark at every position while the text comes from tags.
	 */
	public MarkListAdapter(Context context,String[]tag){
		tags=tag;
		mContext=context;
		list.clear();
		for(int i=0;i<tag.length;i++){
			Mark mark=new Mark();
			mark.setName(tag[i]);
			list.add(mark);
		}
	}
	public void setData(ArrayList<Mark> data){
		if(list!=data){
			list.clear();
		}
		list=data;
	}
	@Override
	public int getCount() {
		// While tags is set the count is the array length, which equals list's size as the
		// String[] constructor builds it.
		return tags != null? tags.length : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view_holder;
		if(convertView == null){
			view_holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mark_item_layout, null);
			view_holder.mark=(TextView)convertView.findViewById(R.id.mark);
			convertView.setTag(view_holder);
		}else{
			view_holder = (ViewHolder) convertView.getTag();
		}
		if(tags != null){
			view_holder.mark.setText(tags[position]);
			view_holder.mark.setOnClickListener(new OnMarkListener(list.get(position).getId(),position));
		}else{
			view_holder.mark.setText(list.get(position).getName());
			view_holder.mark.setOnClickListener(new OnMarkListener(list.get(position).getId(),position));
		}
		// The selection colour is reapplied on each bind because rows are recycled; without it a
		// reused label would keep the previous tag's colour.
		if(flag==2){
			view_holder.mark.setBackgroundColor(tagIds.contains(list.get(position).getId())?Color.GREEN:Color.WHITE);
		}
		return convertView;
	}
	
	
	private class ViewHolder{
		public TextView mark;
	}
	
	public class OnMarkListener implements View.OnClickListener{
		private int tagId=0;
		private int position=0;
		public OnMarkListener(int id,int position){
			tagId=id;
			this.position=position;
		}
		@Override
		public void onClick(View v) {

			switch (flag) {
			case 1:
				sa=(SearchActivity) mContext;
				sa.onMarkClick(tagId,list.get(position).getName());
				break;

			case 2:
				int p=-1;
				// Looks up tagId by value; tagIds.get(i) is unboxed for ==, so numbers are
				// compared, not Integer objects.
				for(int i=0;i<tagIds.size();i++){
					if(tagIds.get(i)==tagId){
						p=i;
						break;
					}
				}
				if(p!=-1){
					// remove(int) removes by the index p, not by value.
					tagIds.remove(p);
					v.setBackgroundColor(Color.WHITE);
				}else{
					// A fourth selection is ignored: tagIds stays at three and the colour is
					// unchanged, though setTags below is still called.
					if(tagIds.size()<3){
						tagIds.add(tagId);
						v.setBackgroundColor(Color.GREEN);
					}
				}
				qaPublish=(QaPublish)mContext;
				qaPublish.setTags(tagId, list.get(position).getName());
				break;
			default:
				break;
			}
		}
		
	}
}
