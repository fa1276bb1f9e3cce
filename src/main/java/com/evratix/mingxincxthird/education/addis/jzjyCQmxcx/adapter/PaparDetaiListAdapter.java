/*
 * Lists a user's exam attempts for one paper. Each row shows the attempt number and time, the
 * right and wrong counts and the total score. It also shows the essay-question score or its
 * grading state, and a pass, checking or fail icon judged against passScore. The JSONArray
 * constructor parses the attempts into ExamHistory objects and sets the pass mark. Each row's view
 * button asks the hosting PaperDetailsNewActivity to load that attempt's details.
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ExamHistory;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.PaperDetailsNewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaparDetaiListAdapter extends BaseAdapter {
	protected ArrayList<ExamHistory> studyRecodes;
	protected JSONArray jsonData;
	protected ArrayList<JSONObject> jsonObject;
	protected ListItemVIew listItemVIew;
	private Context context;
	/**
	 * Pass mark for the status icon. Only the JSONArray constructor sets it, so the other
	 * constructors leave it at 0, where any total of zero or more counts as passed.
	 */
	private int passScore;

	{
		studyRecodes = new ArrayList<ExamHistory>();
	}

	public PaparDetaiListAdapter(Context context) {
		this.context = context;
	}

	public PaparDetaiListAdapter(Context context,
			ArrayList<ExamHistory> data) {
		this.context = context;
		studyRecodes = data;
	}

	public PaparDetaiListAdapter(Context context, JSONArray jsonData,int scorePass) {
		this.context = context;
		this.passScore = scorePass;
		// Each element is parsed on its own; one that throws JSONException is printed and skipped,
		// so later attempts still load and move up one position.
		for(int i=0 ;i<jsonData.length();i++){
			try {
				studyRecodes.add(new ExamHistory(jsonData.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the reference without notifying the view, unlike addData.
	 */
	public void setData(ArrayList<ExamHistory> data) {
		studyRecodes = null;
		studyRecodes = data;
	}

	public void addData(ArrayList<ExamHistory> data) {
		studyRecodes.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return studyRecodes.size();
	}

	@Override
	public ExamHistory getItem(int position) {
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
					R.layout.list_papardetail, null);

			listItemVIew.tv_exam_number_list = (TextView) convertView.findViewById(R.id.tv_exam_number_list);
			listItemVIew.tv_exam_time_list = (TextView) convertView.findViewById(R.id.tv_exam_time_list);
			listItemVIew.tv_chakan = (TextView) convertView.findViewById(R.id.tv_chakan);
			listItemVIew.tv_score_list = (TextView) convertView.findViewById(R.id.tv_score_list);
			listItemVIew.tv_topic_corrert = (TextView) convertView.findViewById(R.id.tv_topic_corrert);
			listItemVIew.tv_topic_wrong = (TextView) convertView.findViewById(R.id.tv_topic_wrong);
			listItemVIew.tv_usertime = (TextView) convertView.findViewById(R.id.tv_usertime);
			listItemVIew.img_list_state = (ImageView) convertView.findViewById(R.id.img_list_state);

			convertView.setTag(listItemVIew); // 绑定ViewHolder对象
		} else {
			listItemVIew = (ListItemVIew) convertView.getTag(); // 取出ViewHolder对象
		}

		final ExamHistory item = studyRecodes.get(position);
		listItemVIew.tv_exam_number_list.setText("第"+item.getUser_exam_number()+"次考试");
		listItemVIew.tv_exam_time_list.setText(item.getUser_exam_time());
		
		// Integer.valueOf and Float.valueOf throw NumberFormatException on empty or non-numeric
		// fields. The essay score is shown only when the attempt has subject questions, and -1
		// means it is not yet graded.
		if (Integer.valueOf(item.getHas_subject_question())>0) {
			listItemVIew.tv_score_list.setVisibility(View.VISIBLE);
			if(Float.valueOf(item.getUser_essay_question())>-1){
				listItemVIew.tv_score_list.setText("问答题得分："+item.getUser_essay_question());
			}else{
				listItemVIew.tv_score_list.setText("问答题未批阅！");
			}
			
		} else {
			// INVISIBLE keeps the row's layout the same as rows that show a score.
			listItemVIew.tv_score_list.setVisibility(View.INVISIBLE);
		}
		
		listItemVIew.tv_topic_corrert.setText(item.getUser_right_count() + "题");
		listItemVIew.tv_topic_wrong.setText(item.getUser_error_count() + "题");
		listItemVIew.tv_usertime.setText("考试总得分："+item.getUser_total_score());

		// A new listener is set on every bind, so a recycled row always opens the attempt it
		// currently shows. The cast requires this adapter's context to be a
		// PaperDetailsNewActivity; otherwise the click throws ClassCastException.
		listItemVIew.tv_chakan.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				//查看按钮
				PaperDetailsNewActivity activity = (PaperDetailsNewActivity)context;
				activity.getNewUserExamInfo(item.getUser_exam_number());
			}
		});
		
		// The icon needs both the total and the essay score to be present. Example with passScore
		// 60: a total of "75" gives pass; a total of "55" with subject questions "1" and essay
		// "-1" gives checking; a total of "55" with essay "10" gives fail.
		if(item.getUser_total_score()!=null &&!item.getUser_total_score().equals("")&&item.getUser_essay_question()!=null &&!item.getUser_essay_question().equals("")){
			if(Integer.valueOf(item.getUser_total_score()).intValue()>=passScore){
				listItemVIew.img_list_state.setImageResource(R.mipmap.pass);
			}else{
				if(item.getHas_subject_question().equals("1") && Float.valueOf(item.getUser_essay_question())==-1){
					listItemVIew.img_list_state.setImageResource(R.mipmap.checking);
				}else{
					listItemVIew.img_list_state.setImageResource(R.mipmap.notpass);
				}
			}
		}else{
			// Clears the icon so a recycled row doesn't show its previous attempt's status.
			listItemVIew.img_list_state.setImageDrawable(null);
		}


		return convertView;
	}

	protected final class ListItemVIew { // 自定义控件集合 

		public TextView tv_exam_number_list;
		public TextView tv_exam_time_list;
		public TextView tv_score_list;
		public TextView tv_chakan;
		public TextView tv_topic_corrert;
		public TextView tv_topic_wrong;
		public TextView tv_usertime;
		public ImageView img_list_state;
	}
}
