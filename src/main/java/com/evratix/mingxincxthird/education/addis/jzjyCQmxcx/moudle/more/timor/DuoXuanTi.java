/*
 * Shows a multiple-choice question with the same view setup, question-text callback, image
 * placeholders and explanation panel as the single-choice page. After each initData, the adapter's
 * first getCount calls restore check flags from the stored user answer, a comma-separated string
 * of letters, and then rebuild the answer list from those flags. Taps outside exam mode toggle
 * options, add or remove letters in answers and rewrite the user answer as the letters joined by
 * commas. mContext must be the TimorFragmentActivity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.ImageAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback.CurrentItem;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.TimorFragmentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NumToABC;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DuoXuanTi extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView lv_danxuanti;
    private GridView gv;
    private List<QuestionInfoNew.Question_list.Option_list> list;
    private DuoXuanTiAdapter adapter;
    private TextView tv_timor;
    private TextView tv_answer;
    private TextView tv_isright;
    private TextView tv_guide;
    /**
     * Image URLs collected by imageGetter, in the same way as the single-choice page.
     */
    ArrayList<String> list_img;
    private QuestionInfoNew.Question_list info;
    /**
     * Letters of the checked options. It is rebuilt in option order on first load and then changed
     * in tap order.
     */
    private List<String> answers;
    private boolean isExam;
    /**
     * One-shot flag: the next getCount turns the stored user answer into check flags.
     */
    boolean isFirst = false;
    /**
     * One-shot flag: the next getCount rebuilds answers from the check flags.
     */
    boolean isFirstIn = false;
    private TimorFragmentActivity tf;

    /**
     * Records each image's full URL, prefixing the host when the source has no "http", and returns
     * a placeholder with intrinsic bounds.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

	@Override
	public Drawable getDrawable(String arg0) {

	    if (list_img == null) {
		list_img = new ArrayList<String>();
	    }
	    if (!arg0.contains("http")) {
		list_img.add(ChuYouApp.getHost() + arg0);
	    } else {
		list_img.add(arg0);
	    }

	    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.bai);
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
		    drawable.getIntrinsicHeight());
	    return drawable;
	}
    };

    static class ViewHolder {
	ImageView iv_xuanxiang;
	TextView tv_xuanxiang;
    }

    public DuoXuanTi(Context mContext) {
	super(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return getmRootView();
    }

    @Override
    protected View initView(Context mContext) {

	View view = View.inflate(mContext, R.layout.fragment_duoxuanti, null);
	tv_timor = (TextView) view.findViewById(R.id.tv_timor);

	// The list field is named lv_danxuanti but is bound to R.id.lv_duoxuanti.
	lv_danxuanti = (ListView) view.findViewById(R.id.lv_duoxuanti);
	lv_danxuanti.setOnItemClickListener(this);
	gv = (GridView) view.findViewById(R.id.gv);
	tv_answer = (TextView) view.findViewById(R.id.tv_answer);
	tv_isright = (TextView) view.findViewById(R.id.tv_isright);
	tv_guide = (TextView) view.findViewById(R.id.tv_guide);

	return view;
    }

    @Override
    public void initData(QuestionInfoNew.Question_list info, float user_quest, boolean isExam,int hideJiexi) {
	// Arms both one-shot steps. They run when the ListView calls getCount after setAdapter below.
	isFirst = true;
	isFirstIn = true;
	Log.e("MMP","第一次");
	this.info = info;
	this.isExam = isExam;

	list = this.info.getOption_list();
	answers = new ArrayList<String>();

	list_img = new ArrayList<String>();
	// Throws ClassCastException unless mContext is a TimorFragmentActivity.
	tf = (TimorFragmentActivity) mContext;
	if (info.isQuestion_iscommit()) {
	    tf.changeButton(1);
	} else {
	    tf.changeButton(0);
	}

	// Renders "number、" plus the question HTML when the activity reports the display number.
	tf.setI(new CurrentItem() {

	    @Override
	    public void CallBack(int number) {
		// 当题目改变的时候,我们重架item

		tv_timor.setText(number
			+ "、"
			+ Html.fromHtml(DuoXuanTi.this.info.getQuestion_content(),
				imageGetter, null));

	    }
	});

	if (list_img.size() == 0) {
	    gv.setVisibility(View.GONE);
	} else {
	    gv.setAdapter(new ImageAdapter(mContext, list_img));
	    gv.setVisibility(View.VISIBLE);
	}

	adapter = new DuoXuanTiAdapter();
	lv_danxuanti.setAdapter(adapter);

	tv_answer.setText("参考答案: " + this.info.getQuestion_answer());
	
	// Exam mode hides the panel when hideJiexi > 0. Practice mode always hides it.
	if (isExam) {
		if(hideJiexi>0){
			 ll_jiexi.setVisibility(View.GONE);
		}else {
			 ll_jiexi.setVisibility(View.VISIBLE);
		}
	} else {
		ll_jiexi.setVisibility(View.GONE);
	}

	// Exact string comparison, so order matters. If the reference is "A,C", an answer stored as
	// "C,A" after tapping C then A counts as wrong.
	if (this.info.getQuestion_answer().equals(this.info.getUser_answer())) {
	    tv_isright.setEnabled(true);
	    tv_isright.setText("答对了!");
	} else {
	    tv_isright.setEnabled(false);
	    tv_isright.setText("答错了!");
	}
	tv_guide.setText("题目解析: " + this.info.getQuestion_qsn_guide());

    }

    class DuoXuanTiAdapter extends BaseAdapter {

	/**
	 * getCount has side effects. Each block below runs once per initData because its flag flips
	 * after the first call.
	 */
	@Override
	public int getCount() {
	    
	    if (list != null) {
		if (info.getUser_answer() != null
			&& !info.getUser_answer().equals("") && isFirst) {
		    // Reads every second character, skipping the commas. Example: "A,C" reads index 0 'A'
		    // and index 2 'C', checking the options at ABCToNum of each. This assumes
		    // one-character letters and separators.
		    for (int i = 0; i < info.getUser_answer().toCharArray().length; i = (i + 2)) {
			for (int j = 0; j < list.size(); j++) {
			    if (NumToABC.ABCToNum(info.getUser_answer()
				    .toCharArray()[i]) == j) {
				list.get(j).setUser_check(true);
			    }
			}
		    }
		    isFirst = !isFirst;
		}

		// Collects the letters of all checked options, including options already flagged before
		// the restore. List.toString gives "[X, Y]", and stripping the brackets and spaces leaves
		// "X,Y" as the user answer.
		if (info.getOption_list() != null && isFirstIn) {
		    for (int i = 0; i < info.getOption_list().size(); i++) {
			if (info.getOption_list().get(i).isUser_check()) {
			    answers.add(NumToABC.nuMToABC(i));
			}
		    }
		    isFirstIn = !isFirstIn;
		    info.setUser_answer(answers.toString().replace("[", "")
			    .replace("]", "").replace(" ", ""));
		}
		return list.size();
	    } else {
		return 0;
	    }
	}

	@Override
	public Object getItem(int position) {
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;

	    if (convertView == null) {
		convertView = View.inflate(mContext, R.layout.item_xuanzeti,
			null);
		holder = new ViewHolder();
		holder.iv_xuanxiang = (ImageView) convertView
			.findViewById(R.id.iv_xuanxiang);
		holder.tv_xuanxiang = (TextView) convertView
			.findViewById(R.id.tv_xuanxiang);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    // The mark comes only from the option's user_check flag.
	    if (isExam) {
		holder.iv_xuanxiang.setEnabled(list.get(position)
			.isUser_check());
	    } else {
		holder.iv_xuanxiang.setEnabled(list.get(position)
			.isUser_check()); 
	    }

	    holder.tv_xuanxiang
		    .setText(NumToABC.nuMToABC(position)
			    + "、"
			    + list.get(position).getOption_content());

	    return convertView;
	}

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Taps are ignored in exam mode.
	if (!isExam) {
	    list.get(position).setUser_check(!list.get(position).isUser_check());
	    adapter.notifyDataSetChanged();
	    // is_answer ends true if at least one option is still checked.
	    info.setIs_answer(false);
	    for (QuestionInfoNew.Question_list.Option_list option_list : list) {
		if (option_list.isUser_check()) {
		    info.setIs_answer(true);
		}
	    }
	    // Any tap resets the commit state and the activity button.
	    tf.changeButton(0);

	    info.setQuestion_iscommit(false);
	    // Appends or removes the tapped letter. remove(Object) drops the first equal entry.
	    // Example: tapping C then A gives "C,A".
	    if (list.get(position).isUser_check()) {
		answers.add(NumToABC.nuMToABC(position));
	    } else {
		answers.remove(NumToABC.nuMToABC(position));
	    }
	    info.setUser_answer(answers.toString().replace("[", "")
		    .replace("]", "").replace(" ", ""));

	}
    }
}
