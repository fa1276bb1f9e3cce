/*
 * Shows a list of Qa questions, each row giving the description, the creation time and the answer
 * count followed by a fixed suffix. The list starts empty and is replaced through setList. Rows
 * are recycled through an OwnerQuestionHolder kept in each view's tag.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;

import java.util.ArrayList;
import java.util.List;

public class OwnerAnswerAdapter extends BaseAdapter {
   private LayoutInflater mInflater;
   private Context mContext;
   /**
    * Starts as an empty list, so getCount returns 0 before setList is called.
    */
   private List<Qa> list=new ArrayList<Qa>();
	public OwnerAnswerAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * The current list, unless it is the same instance, is emptied in place before it is replaced, clearing it for any other
	 * holder. Call notifyDataSetChanged afterwards.
	 */
	public void setList(List<Qa> list){
		if(this.list!=list){
			this.list.clear();
		}
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Qa getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each question's id, not its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OwnerQuestionHolder holder;
		// The item is read before the view is prepared, so an out-of-range position throws before
		// any inflation.
		Qa qa =list.get(position);
		if(view==null){
			view = mInflater.inflate(R.layout.my_question_list_item, null);
			holder = new OwnerQuestionHolder();
			holder.qa_title=(TextView) view.findViewById(R.id.question_content);
			holder.qa_time=(TextView) view.findViewById(R.id.question_time);
			holder.qa_answer=(TextView) view.findViewById(R.id.answer_num);
			view.setTag(holder);
		}else{
			holder = (OwnerQuestionHolder) view.getTag();
		}
		holder.qa_title.setText(qa.getWd_description());
		holder.qa_time.setText(qa.getCtime());
		// The count is joined to the suffix, so a count of 5 shows as 5人回答.
		holder.qa_answer.setText(qa.getWd_comment_count() + "人回答");
		return view;
	}

	public class OwnerQuestionHolder{
		public TextView qa_title;//问提描述
		public TextView qa_time;//问题创建时间
		public TextView qa_answer;//问题回答个数
	}
}
