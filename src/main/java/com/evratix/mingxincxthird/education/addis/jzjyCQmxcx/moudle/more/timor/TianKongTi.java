/*
 * Shows one fill-in-the-blank question. initData renders the HTML title, which collects image URLs
 * into list_img before the code decides whether the image grid shows. It then fills the answer
 * views, the reference answer, the right/wrong label and the guide text. In exam mode the saved
 * answer appears in one read-only field. Otherwise a list with one editable row per blank is
 * shown, and AAdadapter writes each edit into the question's answer slots and asks the question to
 * check itself. initData must run after initView, which looks up the views.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.ImageAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TianKongTi extends BaseFragment {
    private boolean isExam;
    private TextView tv_timor;
    private QuestionInfoNew.Question_list.Option_list option;
    private EditText et_daan;
    private TextView tv_answer;
    private TextView tv_isright;
    private TextView tv_guide;
    private QuestionInfoNew.Question_list question;
    ArrayList<String> list_img;//保存图片网址的集合
    private GridView gv;
    private ListView lv;

    public TianKongTi(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getmRootView();
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(mContext, R.layout.fragment_tiankongti, null);
        tv_timor = (TextView) view.findViewById(R.id.tv_timor);
        gv = (GridView) view.findViewById(R.id.gv);
        lv = (ListView) view.findViewById(R.id.lv);
        et_daan = (EditText) view.findViewById(R.id.et_daan);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tv_isright = (TextView) view.findViewById(R.id.tv_isright);
        tv_guide = (TextView) view.findViewById(R.id.tv_guide);
        return view;
    }

    @Override
    public void initData(QuestionInfoNew.Question_list question, float user_quest, boolean isExam, int
            isReleased_analysis) {
        this.question = question;
        this.isExam = isExam;
        // A null or empty option list leaves option null.
        if (question.getOption_list() == null || question.getOption_list().isEmpty()) {
            option = null;
        } else {
            // Only the first option is used.
            option = question.getOption_list().get(0);
        }
        list_img = new ArrayList<>();
        // Rendering calls imageGetter for each image while it parses, so list_img is filled by the
        // time its size is checked below.
        tv_timor.setText(Html.fromHtml(question.getQuestion_content(), imageGetter, null));
        if (list_img.size() == 0) {
            gv.setVisibility(View.GONE);
        } else {
            gv.setAdapter(new ImageAdapter(mContext, list_img));
            gv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(question.getUser_answer()))
            et_daan.setText(question.getUser_answer());
        else {
            et_daan.setText("");

        }
        //是否考试
        if (isExam == true) {
            lv.setVisibility(View.GONE);
            // A positive isReleased_analysis hides the analysis block in exam mode.
            if (isReleased_analysis > 0) {
                ll_jiexi.setVisibility(View.GONE);
            } else {
                ll_jiexi.setVisibility(View.VISIBLE);
            }
            et_daan.setVisibility(View.VISIBLE);//考试中答案只能显示不能更改
            et_daan.setFocusable(false);
        } else {
            ll_jiexi.setVisibility(View.GONE);//非考试模式下没有解析
            // In practice mode the single field is hidden, and answers are typed in the per-blank
            // list instead.
            et_daan.setFocusable(false);
            lv.setVisibility(View.VISIBLE);
            et_daan.setVisibility(View.GONE);
            lv.setAdapter(new AAdadapter());
        }
        //参考答案
        tv_answer.setText("参考答案: " + question.getQuestion_answer());
        //答案是否正确
        if ((question.getQuestion_answer().equals(question.getUser_answer()))) {
            // The right label is shown only when the saved answer equals the reference exactly;
            // the reference answer must be non-null for this comparison.
            tv_isright.setEnabled(true);
            tv_isright.setText("答对了!");
        } else {
            tv_isright.setEnabled(false);
            tv_isright.setText("答错了!");
        }
        //解析
        tv_guide.setText("题目解析: " + question.getQuestion_qsn_guide());


    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            if (list_img == null) {
                list_img = new ArrayList<>();
            }
            // Sources without "http" get the app host put in front; each call appends, so a
            // repeated image is listed twice.
            list_img.add((!s.contains("http")) ? ChuYouApp.getHost() + s : s);
            Drawable d = mContext.getResources().getDrawable(R.mipmap.bai);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    /**
     * Lists one editable row per blank behind a hidden row 0, so row n edits answer slot n-1. With
     * 3 blanks there are 4 rows, and row 1 maps to slot 0. select holds the row last touched,
     * which the watcher and rebinding rely on.
     */
    class AAdadapter extends BaseAdapter {
        /**
         * -1 means no row has been touched, so no row takes focus and no watcher stores text.
         */
        int select = -1;

        @Override
        public int getCount() {
            // The answer array is created on the first count with one null slot per blank; a null
            // slot shows as empty text.
            if (question.getAnswer() == null) {
                question.setAnswer(new String[question.getQuestion_option_count()]);
            }
            return question.getQuestion_option_count() + 1;
        }

        @Override
        public String getItem(int i) {
            // Valid only for position 1 and up, since position 0 would index -1 and throw. getView
            // never calls it for row 0.
            return question.getAnswer()[i - 1];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder = null;
            if (convertView == null) {
                holder = new viewHolder();
                convertView = View.inflate(mContext, R.layout.tiankong_answer_item, null);
                holder.et = (EditText) convertView.findViewById(R.id.et);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.myTextWatcher = new MyTextWatcher();
                holder.et.addTextChangedListener(holder.myTextWatcher);
                holder.updatePosition(position);
                // The touch records the row from the field's tag and returns false so the field
                // still handles it. Only rows above 0 get tags, and row 0 is hidden, so it is
                // never touched.
                holder.et.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        select = (int) v.getTag();
                        return false;
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            if (position == 0) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                // a recycled row must save its text under the position it now shows
                holder.updatePosition(position);
                holder.et.setTag(position);
                holder.num.setText(position + ".");//编号
                // Setting the text fires the watcher. Only the selected row writes it back, and
                // that write repeats the stored value.
                holder.et.setText(getItem(position));//答案
                // Rebinding can move focus off the field being typed in, so focus and the cursor
                // go back to the touched row and are taken from every other row.
                if (select == position) {
                    holder.et.requestFocus();
                    holder.et.setSelection(holder.et.getText().length());//移动光标到最后面
                } else {
                    holder.et.clearFocus();
                }
            }
            return convertView;


        }

        class MyTextWatcher implements TextWatcher {
            private int position;

            public void updatePosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The guard stops text from rows being bound or recycled from overwriting a slot.
                // Only the touched row's text is stored, at index select - 1.
                if (select == position)
                    question.setAnswer(editable.toString(), select - 1);

                // Runs after every change, including changes that were not stored.
                question.checkAnswer();//开启检查
            }
        }

        class viewHolder {
            TextView num;
            EditText et;
            MyTextWatcher myTextWatcher;

            public void updatePosition(int position) {
                myTextWatcher.updatePosition(position);
            }
        }
    }

}
