/*
 * Shows a single-choice question. initView inflates the layout and wires the listeners. initData
 * binds a Question_list, sets the host activity's button state, and registers a CurrentItem
 * callback that later renders the numbered HTML question text. It then fills the reference-answer,
 * correctness and guide panel. The adapter draws lettered option rows and marks the chosen one.
 * Outside exam mode, tapping an option keeps at most one checked and writes its letter into info's
 * user answer, and the ll_dg_zhiyi row clears the selection and sets the zhiyi flag. initData must
 * run before any click, because it sets info, list and tf.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.ImageAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback.CurrentItem;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.TimorFragmentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NumToABC;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DanXuanTi extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView lv_danxuanti;
	private GridView gv;
	private TextView tv_timor;
	private DanXuanTiAdapter adapter;
	private TextView tv_answer;
	private TextView tv_isright;
	private TextView tv_guide;
	private LinearLayout ll_df_zhiyi;
	private ImageView im_df_zhiyi;

	/**
	 * Image URLs collected by imageGetter while the question HTML is rendered, then shown in the
	 * gv gallery.
	 */
	ArrayList<String> list_img;
	private QuestionInfoNew.Question_list info;
	private boolean isExam;
	private List<QuestionInfoNew.Question_list.Option_list> list;
	private TimorFragmentActivity tf;
	private String[] recode;
	private CurrentItem currentItem;

	/**
	 * For each image source in the question HTML, records a full URL in list_img and returns the
	 * placeholder R.mipmap.bai. Example: "/img/a.png" has no "http", so it is stored as
	 * ChuYouApp.getHost() + "/img/a.png".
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

			Drawable drawable = mContext.getResources().getDrawable(
					R.mipmap.bai);
			// Html draws a drawable inside its bounds, so without setBounds the placeholder would
			// have zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv_xuanxiang;
		TextView tv_xuanxiang;
	}

	public DanXuanTi(Context mContext) {
		super(mContext);

	}

	/**
	 * Returns the view that was already built in the constructor, so initData can fill it before
	 * the fragment is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getmRootView();
	}

	@Override
	protected View initView(Context mContext) {
		View view = View.inflate(mContext, R.layout.fragment_danxuanti, null);
		tv_timor = (TextView) view.findViewById(R.id.tv_timor);
		lv_danxuanti = (ListView) view.findViewById(R.id.lv_danxuanti);
		gv = (GridView) view.findViewById(R.id.gv);
		lv_danxuanti.setOnItemClickListener(this);
		tv_answer = (TextView) view.findViewById(R.id.tv_answer);
		tv_isright = (TextView) view.findViewById(R.id.tv_isright);
		tv_guide = (TextView) view.findViewById(R.id.tv_guide);
		ll_df_zhiyi = (LinearLayout) view.findViewById(R.id.ll_dg_zhiyi);
		ll_df_zhiyi.setOnClickListener(this);
		im_df_zhiyi = (ImageView) view.findViewById(R.id.im_df_zhiyi);
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData(QuestionInfoNew.Question_list info,
			float user_quest, boolean isExam,int hideJiexi) {
		// mContext must be a TimorFragmentActivity; any other Context makes this cast throw
		// ClassCastException.
		tf = (TimorFragmentActivity) mContext;
		if (info.isQuestion_iscommit()) {
			tf.changeButton(1);
		} else {
			tf.changeButton(0);
		}

		this.info = info;
		this.isExam = isExam;
		list = this.info.getOption_list();
		// Starts a fresh image list so the gallery holds only this question's images.
		list_img = new ArrayList<String>();
		// Reads the record saved under tf.test_id and splits it on commas. Example: "A,B" gives
		// ["A","B"]. A null or empty record leaves recode unchanged.
		String exam_recode = PreferenceUtil.getInstance(mContext).getString(
				tf.test_id, null);
		if (exam_recode != null && !exam_recode.equals("")) {
			recode = new String[25];
			recode = exam_recode.split(",");
		}
		im_df_zhiyi.setEnabled(this.info.isQuesttion_zhiyi());
		// The question text is set only when the activity calls CallBack with the display number.
		// Example: number 3 gives "3、" followed by the rendered HTML. Rendering runs imageGetter,
		// which appends to list_img.
		tf.setI(new CurrentItem() {

			@Override
			public void CallBack(int number) {
				// 当题目改变的时候,我们重架item

				tv_timor.setText(number
						+ "、"
						+ Html.fromHtml(DanXuanTi.this.info.getQuestion_content(),
								imageGetter, null));

			}
		});

		// Gallery visibility is decided from list_img as it stands at this point.
		if (list_img.size() == 0) {
			gv.setVisibility(View.GONE);
		} else {
			gv.setAdapter(new ImageAdapter(mContext, list_img));
			gv.setVisibility(View.VISIBLE);
		}

		adapter = new DanXuanTiAdapter();
		lv_danxuanti.setAdapter(adapter);
      Log.e("MMP", "第一次XXXXXX");
		// In exam mode the explanation panel is hidden when hideJiexi > 0 and shown when it is 0
		// or less. Outside exam mode it is always hidden.
		if (isExam) {
			if(hideJiexi>0){
				 ll_jiexi.setVisibility(View.GONE);
			}else {
				 ll_jiexi.setVisibility(View.VISIBLE);
			}
		} else {
			ll_jiexi.setVisibility(View.GONE);
		}
		tv_answer.setText("参考答案: " + this.info.getQuestion_answer());
		// Exact string match. Example: "B" against "B" is right, but "b" against "B" is wrong. The
		// enabled state of tv_isright carries the right/wrong styling.
		if (this.info.getQuestion_answer().equals(this.info.getUser_answer())) {
			tv_isright.setEnabled(true);
			tv_isright.setText("答对了!");
		} else {
			tv_isright.setEnabled(false);
			tv_isright.setText("答错了!");
		}
		tv_guide.setText("题目解析: " + this.info.getQuestion_qsn_guide());

	}

	/**
	 * Rows are addressed only by position in list, so getItem and getItemId return fixed
	 * placeholder values.
	 */
	class DanXuanTiAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list != null ? list.size() : 0;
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

			// In exam mode, only the row whose index equals ABCToNum of the user answer's first
			// character is marked. Any exception, such as from a null or empty answer, leaves the
			// row unmarked.
			if (isExam) {
				try {
					holder.iv_xuanxiang
							.setEnabled(position == NumToABC.ABCToNum(info
									.getUser_answer().toCharArray()[0]));
				} catch (Exception e) {
					e.printStackTrace();
					holder.iv_xuanxiang.setEnabled(false);
				}
			} else {
				// In practice mode the mark comes from the option's own user_check flag.
				holder.iv_xuanxiang.setEnabled(list.get(position)
						.isUser_check());
			}

			// When is_answer is set, the first character of the user answer overrides the mark
			// from the branch above. The length check skips this for an empty answer.
			if (info.isIs_answer()) {

				if (info.getUser_answer().toCharArray().length > 0)
					holder.iv_xuanxiang.setEnabled(position == NumToABC
							.ABCToNum(info.getUser_answer().toCharArray()[0]));
			}

			// The row label is the letter for the position, then "、", then the option text.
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
			// Toggles the tapped option, so tapping the checked option again leaves no answer.
			list.get(position).setUser_check(
					!list.get(position).isUser_check());

			// Unchecks every other option. The commit reset runs once for each other option, so
			// with only one option the button and commit state stay as they were.
			for (int i = 0; i < list.size(); i++) {
				if (i != position) {
					list.get(i).setUser_check(false);

					tf.changeButton(0);
					info.setQuestion_iscommit(false);
				}
			}

			// Any tap clears the zhiyi flag, so a selection and zhiyi never stay set together.
			im_df_zhiyi.setEnabled(false);
			info.setQuesttion_zhiyi(false);
			info.setIs_answer(list.get(position).isUser_check());
			// Stores the tapped option's letter as the answer, or "" when the tap unchecked it.
			if (list.get(position).isUser_check()) {
				info.setUser_answer(NumToABC.nuMToABC(position));
			} else {
				info.setUser_answer("");
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clicking the ll_dg_zhiyi row outside exam mode clears every selection and the answer, then
	 * sets the zhiyi flag.
	 */
	@Override
	public void onClick(View v) {
		if (!isExam) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setUser_check(false);
			}
			info.setIs_answer(false);
			info.setUser_answer("");
			info.setQuesttion_zhiyi(true);
			im_df_zhiyi.setEnabled(info.isQuesttion_zhiyi());
			// Setting the adapter again rebinds every row to the cleared state.
			lv_danxuanti.setAdapter(adapter);
		}
	}

}
