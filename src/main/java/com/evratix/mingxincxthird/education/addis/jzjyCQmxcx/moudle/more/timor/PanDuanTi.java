/*
 * Shows one true/false question as a single-choice option list, followed by the reference answer,
 * a right/wrong label and the guide text. initData binds the question bean and must run after
 * initView, which looks up the views. Taps in onItemClick set the option check flags and write the
 * user answer into the bean. In exam mode taps are ignored and rows are marked from the stored
 * letter answer; otherwise rows follow each option's check flag. The host activity gets the button
 * state and later supplies the question number through a callback that renders the title.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.TimorFragmentActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NumToABC;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PanDuanTi extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set per question by initData; true freezes the choice and makes rows read the stored answer
     * instead of check flags.
     */
    private boolean isExam;
    private TextView tv_timor;
    private ListView lv_panduanti;
    private PanDuanTiAdapter adapter;
    private TextView tv_isright;
    private TextView tv_guide;
    private QuestionInfoNew.Question_list info;
    private TextView tv_answer;
    private GridView gv;
    /**
     * Host activity, reached by casting mContext, so initData needs a context that is a
     * TimorFragmentActivity or the cast throws.
     */
    private TimorFragmentActivity tf;
    ArrayList<String> list_img;//保存图片网址的集合

    public PanDuanTi(Context context) {
        super(context);
    }

    private List<QuestionInfoNew.Question_list.Option_list> list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getmRootView();
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(mContext, R.layout.fragment_panduanti, null);
        tv_timor = (TextView) view.findViewById(R.id.tv_timor);
        lv_panduanti = (ListView) view.findViewById(R.id.lv_panduanti);
        // Clicks go to onItemClick, which reads list, info and adapter, so a click before initData
        // runs would hit null fields.
        lv_panduanti.setOnItemClickListener(this);
        gv = (GridView) view.findViewById(R.id.gv);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tv_isright = (TextView) view.findViewById(R.id.tv_isright);
        tv_guide = (TextView) view.findViewById(R.id.tv_guide);


        return view;
    }

    @Override
    public void initData(QuestionInfoNew.Question_list info, float user_quest, boolean isExam, int isReleased_analysis) {
        this.info = info;
        this.isExam = isExam;
        list = info.getOption_list();
        list_img = new ArrayList<>();
        tf = ((TimorFragmentActivity) mContext);

        // Button state is 1 for a question already committed and 0 otherwise; onItemClick also
        // drops it back to 0 when the choice changes.
        if (info.isQuestion_iscommit()) {
            tf.changeButton(1);
        } else {
            tf.changeButton(0);
        }

        // The title is set only when the activity invokes this callback. For i = 3 it reads "3、"
        // plus the rendered HTML, and that rendering calls imageGetter for each image, appending
        // its URL to list_img.
        tf.setI(new CurrentItem() {
            @Override
            public void CallBack(int i) {
                tv_timor.setText(i + "、" + Html.fromHtml(PanDuanTi.this.info.getQuestion_content(), imageGetter, null));
            }
        });
        if (list_img.size() == 0) {
            gv.setVisibility(View.GONE);
        } else {
            gv.setAdapter(new ImageAdapter(mContext, list_img));
            gv.setVisibility(View.VISIBLE);
        }

        adapter = new PanDuanTiAdapter();
        lv_panduanti.setAdapter(adapter);


        //是否考试
        if (isExam) {
            // In exam mode a positive isReleased_analysis hides the analysis block, and zero or
            // less shows it.
            if (isReleased_analysis > 0) {
                ll_jiexi.setVisibility(View.GONE);
            } else {
                ll_jiexi.setVisibility(View.VISIBLE);
            }
        } else {
            ll_jiexi.setVisibility(View.GONE);//非考试模式下没有解析
        }
        //参考答案
        tv_answer.setText("参考答案: " + info.getQuestion_answer());

        //答案是否正确
        if (info.getQuestion_answer().equals(info.getUser_answer())) {
            // A null user answer compares unequal and gets the wrong label; a null reference
            // answer would throw at the comparison.
            tv_isright.setEnabled(true);
            tv_isright.setText("答对了!");
        } else {
            tv_isright.setEnabled(false);
            tv_isright.setText("答错了!");
        }
        //解析
        tv_guide.setText("题目解析: " + info.getQuestion_qsn_guide());

    }

    /**
     * Each image source met while rendering is stored as a URL, with a fixed host put before
     * sources lacking "http", and a repeated source is stored again. A placeholder drawable set to
     * its intrinsic size stands in so the text can lay out.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            if (list_img == null) {
                list_img = new ArrayList<>();
            }
            list_img.add((!source.contains("http")) ? "http://edu.example" + source : source);
            Drawable d = mContext.getResources().getDrawable(R.mipmap.bai);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isExam) {
            // Tapping flips the chosen option, so a second tap on it clears the choice.
            list.get(position).setUser_check(!list.get(position).isUser_check());
            // Every other option is cleared to keep a single choice. With two options and position
            // 1 tapped, option 0 is unchecked, the button drops to 0 and the commit flag resets. A
            // one-option list never enters this branch.
            for (int i = 0; i < list.size(); i++) {
                if (i != position) {
                    list.get(i).setUser_check(false);
                    tf.changeButton(0);
                    info.setQuestion_iscommit(false);
                }
            }
            info.setIs_answer(list.get(position).isUser_check());
            // The stored answer is the letter NumToABC gives for the position, or "" once the
            // option is unchecked.
            if (list.get(position).isUser_check()) {
                info.setUser_answer(NumToABC.nuMToABC(position));
            } else {
                info.setUser_answer("");
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds one row per option; getItem and getItemId are placeholders, because rows read list by
     * position directly.
     */
    class PanDuanTiAdapter extends BaseAdapter {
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
                convertView = View.inflate(mContext, R.layout.item_xuanzeti, null);
                holder = new ViewHolder();
                holder.iv_xuanxiang = (ImageView) convertView.findViewById(R.id.iv_xuanxiang);
                holder.tv_xuanxiang = (TextView) convertView.findViewById(R.id.tv_xuanxiang);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //是否考试
            if (isExam) {
                try {
                    // Exam rows are marked by comparing the position with the number for the first
                    // letter of the stored answer. A null or empty answer throws, and the catch
                    // leaves the row unmarked.
                    holder.iv_xuanxiang.setEnabled(position == NumToABC.ABCToNum(info.getUser_answer().toCharArray()[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.iv_xuanxiang.setEnabled(false);
                }
            } else {
                // Outside exams the row follows the option check flag that onItemClick maintains.
                holder.iv_xuanxiang.setEnabled(list.get(position).isUser_check());

            }

            // The label is the position's letter, "、", then the option text.
            holder.tv_xuanxiang.setText(NumToABC.nuMToABC(position) + "、" + list.get(position).getOption_content());
            return convertView;
        }

    }

    static class ViewHolder {
        ImageView iv_xuanxiang;
        TextView tv_xuanxiang;
    }


}
