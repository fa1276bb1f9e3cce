/*
 * Lists the user's questions; each row shows the question description, its time and how many
 * answers it has. The adapter keeps one list, set through setList, and reuses row views through a
 * holder stored in each view's tag.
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

/**
 * 个人问答
 */
public class OwnerQuestionAdapter extends BaseAdapter{

	private Context mContext;

	private LayoutInflater mInflater;


	public OwnerQuestionAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Starts empty, so getCount returns 0 before setList is called.
	 */
	private List<Qa> list = new ArrayList<Qa>();
	/**
	 * A different list replaces the current one after the current one is emptied. The new list is
	 * kept by reference, and the caller must call notifyDataSetChanged.
	 */
	public void setList(List<Qa> list){
		if (this.list != list) {
			this.list.clear();
		}
		this.list =  list;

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
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		OwnerQuestionHolder holder;
		// The item is read before the view check because the binding after both branches uses it.
		Qa qa = list.get(position);

		if (view == null) {
			view = mInflater.inflate(R.layout.my_question_list_item, null);
			holder = new OwnerQuestionHolder();
			holder.qa_title = (TextView) view
					.findViewById(R.id.question_content);
			holder.qa_time = (TextView) view
					.findViewById(R.id.question_time);
			holder.qa_answer=(TextView) view
					.findViewById(R.id.answer_num);
			view.setTag(holder);
		} else {

			holder = (OwnerQuestionHolder) view.getTag();
		}
		holder.qa_title.setText(qa.getWd_description());
		holder.qa_time.setText(qa.getCtime());
		// The answer count is joined to a fixed suffix; a count of 3 shows as "3" followed by that
		// suffix.
		holder.qa_answer.setText(qa.getWd_comment_count()+"人回答");
		return view;
	}
	public class OwnerQuestionHolder{
		public TextView qa_title;
		public TextView qa_time;
		public TextView qa_answer;

	}


}
