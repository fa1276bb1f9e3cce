/*
 * Shows the result of a finished exam. It reads the paper, its question list and the user's
 * answers from the launching intent, and copies each answer onto its question. It then tallies the
 * score and the number of correct answers, and fills the summary views and a grid of answers for
 * each section. All view work runs through the main-thread handler: message 1 fills the summary,
 * and message 0 reads the review report and may offer face or signature confirmation. Message 1,
 * and message 0 unless the face check returns early, then rebuild the section list. postTest sends
 * the tallies as a GET request and posts message 0 once the returned report is stored.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfo;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestDetails;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestReport;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.SignByFaceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.SignBySignActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.XUtilsHttp;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with both the testDetails and questionInfo extras, or it finishes at once;
 * termid, user_exam_number and report are read when present.
 */
public class TestReportActivity extends Activity {

    private Context mContext;

    @ViewInject(R.id.score)
    private TextView scoreTV;
    @ViewInject(R.id.rightnum)
    private TextView rightnumTV;
    @ViewInject(R.id.wrongnum)
    private TextView wrongnumTV;
    @ViewInject(R.id.totalscore)
    private TextView totalscoreTV;
    @ViewInject(R.id.checkscore)
    private TextView checkscoreTV;
    @ViewInject(R.id.lv_test_report)
    private ListView lv_test_report;
    @ViewInject(R.id.wdscore)
    private TextView wdscoreTV;
    @ViewInject(R.id.ll_wd)
    private LinearLayout ll_wd;

    /**
     * timorNew is infoNew's question list, filled with user answers by ResolveAns, and both
     * adapters index into it by absolute position.
     */
    private List<QuestionInfo.Question> timor;
    private List<QuestionInfoNew.Question_list> timorNew;
    private QuestionInfo info;
    private QuestionInfoNew infoNew;
    private List<String> ansList;
    private TestDetails testDetails;

    /**
     * Review result, set either from the intent or from the postTest response, and read only by
     * handler message 0.
     */
    private TestReport report;

    private String termid;
    @ViewInject(R.id.ll_report)
    private LinearLayout ll_report;

    private ListViewAdapter listAdapter;
    private String user_exam_number;
    /**
     * Built by tongJi from the id-answer-attach triples of correctly answered questions joined by
     * +, and sent by postTest.
     */
    private StringBuffer question_lists;
    private BigDecimal user_score;// 用户当前的分数
    private int rightcount;// 答对的题数
    private int errorcount;
    /**
     * Set by tongJi when any question has type 5; it decides whether ll_wd is shown, and wdNum
     * counts those questions so they can be left out of the error count.
     */
    private boolean havewd = false;
    private int wdNum = 0;
    private float user_essay_question;

    /**
     * Sign reason comes first, then face reason after a comma: sign reason X with face reason Y
     * gives 未通过原因:X,Y. With no reason the dialog prompts instead, worded by type and sign. OK
     * opens face verification when type is true, passing sign == 1 as the boolean sign extra, or
     * the signature screen otherwise; both receive termid.
     */
    public void ShowDialogToSign(String checkFaceReason, String checkSignReason,
                                 final int sign, final boolean type) {
        OwnerExitOrMineDialog ownerDialog = new OwnerExitOrMineDialog(mContext);
        String title = "";
        if (checkSignReason != null && !checkSignReason.equals("")) {
            title += checkSignReason;
        }
        if (checkFaceReason != null && !checkFaceReason.equals("")) {
            if (title.equals("")) {
                title += checkFaceReason;
            } else {
                title += "," + checkFaceReason;
            }
        }
        if (title != null && !title.equals("")) {
            ownerDialog.SetTitle("您的确认信息审核未通过");
            ownerDialog.SetMessage("未通过原因:" + title);
        } else {
            ownerDialog.SetTitle("当前学期已学完");
            String msg;
            if (type) {
                if (sign == 1) {
                    msg = "是否进行人脸验证和电子签名";
                } else {
                    msg = "是否进行人脸验证确认";
                }
            } else {
                msg = "是否进行电子签名验证确认";
            }
            ownerDialog.SetMessage(msg);
        }
        ownerDialog.SetOK("立即确认");
        ownerDialog.SetCancel("暂时不用");
        ownerDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {

            @Override
            public void dialogDo(Dialog dialog) {
                Intent intent;
                if (type) {
                    intent = new Intent(mContext, SignByFaceActivity.class);
                    if (sign == 1) {
                        intent.putExtra("sign", true);
                    } else {
                        intent.putExtra("sign", false);
                    }
                } else {
                    intent = new Intent(mContext, SignBySignActivity.class);
                }
                intent.putExtra("termid", termid);
                mContext.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void dialogCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        ownerDialog.show();
    }

    /**
     * Created on the main thread, so messages sent from initData and from the HTTP callback run
     * there after the current work finishes. Message 0 needs report set and message 1 needs
     * infoNew.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // checkFace and checkSign must be integer strings or Integer.valueOf throws.
                    // Face takes precedence: when it is 1 the one dialog covers both checks, and
                    // the early return skips the adapter reset below.
                    if (Integer.valueOf(report.getCheckFace()).intValue() == 1) {
                        ShowDialogToSign(report.getCheckFaceReason(),
                                report.getCheckSignReason(),
                                Integer.valueOf(report.getCheckSign()), true);
                        return;
                    } else {
                        // Only the signature is required on this path, so sign is passed as 0 and
                        // type as false.
                        if (Integer.valueOf(report.getCheckSign()).intValue() == 1) {
                            ShowDialogToSign(report.getCheckFaceReason(),
                                    report.getCheckSignReason(), 0, false);
                        }
                    }
                    break;
                case 1:
                    if (havewd) {
                        ll_wd.setVisibility(View.VISIBLE);
                    } else {
                        ll_wd.setVisibility(View.GONE);
                    }
                    // Summary numbers come from the values already in infoNew, not from the totals
                    // tongJi computes.
                    scoreTV.setText(infoNew.getUser_total_score() + "分");
                    rightnumTV.setText(infoNew.getUser_right_count()+"");
                    wrongnumTV.setText(infoNew.getUser_error_count() + "");
                    totalscoreTV.setText(infoNew.getScore() + "");
                    checkscoreTV.setText(infoNew.getExam_passing_grade() + "");
                    // Null, empty, or a value of 0 or less shows 未批改, while "12.5" shows 12.5分; a
                    // non-numeric string makes Float.valueOf throw.
                    if(infoNew.getUser_essay_question()!=null&&!infoNew.getUser_essay_question().equals(""))  {
                        if (Float.valueOf(infoNew.getUser_essay_question()) > 0) {
                            wdscoreTV.setText(infoNew.getUser_essay_question() + "分");
                        } else {
                            wdscoreTV.setText("未批改");
                        }
                    }else{
                        wdscoreTV.setText("未批改");
                    }
                    break;
            }
            // A fresh adapter is set on every message that reaches here, so the list redraws from
            // the current data.
            listAdapter = new ListViewAdapter();
            lv_test_report.setAdapter(listAdapter);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_report);
        ViewUtils.inject(this);
        initData();

        // Assigned after initData; its only readers, ShowDialogToSign and its callback, run from
        // handler messages the looper delivers after onCreate returns.
        mContext = this;
    }

    @OnClick(R.id.ll_title_back)
    public void OnclickTitle_back(View v) {
        finish();
    }

    /**
     * Order matters: answers are copied onto the questions before tongJi compares them, and tongJi
     * must set havewd and wdNum before message 1 is handled.
     */
    private void initData() {
        if (getIntent().hasExtra("testDetails")
                && getIntent().hasExtra("questionInfo")) {
            infoNew = (QuestionInfoNew) getIntent().getSerializableExtra("questionInfo");
            testDetails = (TestDetails) getIntent().getSerializableExtra("testDetails");
            user_exam_number = getIntent().getStringExtra("user_exam_number");
            timorNew = infoNew.getQuestion_list();
            ResolveAns(timorNew);
            termid = getIntent().getStringExtra("termid");
            tongJi();
            // A report passed in the intent triggers the confirmation check without any network
            // call.
            if (getIntent().hasExtra("report")) {
                report = (TestReport) getIntent().getSerializableExtra("report");
                handler.sendEmptyMessage(0);
            }
        } else {
            Toast.makeText(this, "初始化当前页面失败，即将退出当前页面", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    /**
     * 将用户选择的答案添加到试题中
     *
     * @param list
     */
    public void ResolveAns(List<QuestionInfoNew.Question_list> list) {
        ansList = new ArrayList<String>();
        // Entry i of the user answer list is taken as the answer to question i, so that list must
        // be at least as long as the question list. Entries of 未填 are skipped, leaving that
        // question's user_answer unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (!infoNew.getUser_answer_list().get(i).getUser_question_answer().equals("未填")) {
                list.get(i).setUser_answer(
                        infoNew.getUser_answer_list().get(i).getUser_question_answer());
            }
        }
    }

    /**
     * A question counts as correct when its answer equals the user's ignoring case, so AB matches
     * ab; a null user answer never matches. Each correct question adds its points to user_score,
     * its getUser_score to user_essay_question and an entry to question_lists. Type 5 questions
     * are counted whether or not they match.
     */
    private void tongJi() {

        user_score = BigDecimal.ZERO;
        rightcount = 0;
        user_essay_question = 0;
        question_lists = new StringBuffer();

        for (int i = 0; i < timorNew.size(); i++) {
            if (timorNew.get(i).getQuestion_type().equals("5")) {
                havewd = true;
                wdNum++;
            }
            if (infoNew.getQuestion_list().get(i).getQuestion_answer()
                    .equalsIgnoreCase(infoNew.getQuestion_list().get(i).getUser_answer())) {
                // getPaper_content_point() must be a decimal number string.
                user_score = user_score.add(new BigDecimal(infoNew.getQuestion_list()
                        .get(i).getPaper_content_point()));
                rightcount++;
                user_essay_question += infoNew.getQuestion_list().get(i).getUser_score();
                String attach_id;
                // A null attach id becomes 0; otherwise brackets are stripped from its string
                // form, so a value printing as [12] becomes 12.
                if(infoNew.getQuestion_list().get(i).getAttach_id()==null){
                    attach_id="0";
                }else{
                    attach_id=infoNew.getQuestion_list().get(i).getAttach_id().toString()
                            .replace("[", "").replace("]", "").trim();
                }
                // Only entries after the first get a + prefix. Correct questions 7 and 9 with
                // answers A and B and no attachments give 7-A-0+9-B-0.
                if (question_lists.length() == 0) {
                    question_lists.append(infoNew.getQuestion_list().get(i).getQuestion_id() + "-" + infoNew.getQuestion_list()
                            .get(i).getUser_answer()
                            + "-"
                            + attach_id
                    );
                } else {
                    question_lists.append("+"
                            + infoNew.getQuestion_list().get(i).getQuestion_id() + "-" + infoNew.getQuestion_list()
                            .get(i).getUser_answer()
                            + "-"
                            + attach_id
                    );
                }
                // 连接
            }
        }
        // The summary views are filled by handler message 1 only after every tally above is
        // complete.
        handler.sendEmptyMessage(1);

    }

    /**
     * 上传本次考试成绩到服务器
     */
    private void postTest() {
        // XUtils网络请求
        XUtilsHttp xutils = XUtilsHttp.getInstance();
        String token = Utils.getTokenString(this);
        String url = MyConfig.TEST_POST_URL() + token;
        int uid = PreferenceUtil.getInstance(this).getInt("uid", 0);
        // uid 0 is the default for a missing preference and is treated as no current user.
        if (uid == 0) {
            Toast.makeText(TestReportActivity.this, "获取当前用户失败", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
        if (infoNew == null || testDetails == null) {
            Toast.makeText(this, "获取当前试卷信息失败，将退出后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
        url += "&uid=" + uid;
        url += "&exam_id=" + testDetails.getExam_id();
        url += "&paper_id=" + infoNew.getPaper_id();
        // stripTrailingZeros with toPlainString drops trailing zeros without scientific notation:
        // 12.50 sends 12.5, and 100 sends 100 rather than 1E+2.
        url += "&user_score=" + user_score.stripTrailingZeros().toPlainString();
        url += "&total_date=" + testDetails.getUser_time();
        url += "&exam_end_time="
                + URLEncoder.encode(testDetails.getExam_end_time());
        url += "&rightcount=" + rightcount;
        // Type 5 questions are left out of the error count: a count of 20 with 15 right and 2 of
        // type 5 gives 3.
        url += "&errorcount=" + (infoNew.getCount() - rightcount-wdNum);// 答错的题数
        // Encoding turns the + separators into %2B, so the server does not read them as spaces.
        url += "&question_list="
                + URLEncoder.encode(question_lists.toString());
        url += "&user_exam_number=" + infoNew.getUser_exam_number();
        url += "&termid=" + termid;
        // 日志中不输出令牌
        Log.i("info", "postTest  url  == "
                + (token != null && !token.isEmpty() ? url.replace(token, "***") : url));
        xutils.get(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // Only the data field of the response becomes the TestReport; on a JSON error the
                // trace is printed and no dialog is shown.
                try {
                    JSONObject result = new JSONObject(response.result);
                    String data = result.getString("data");
                    Gson gson = new Gson();
                    report = gson.fromJson(data, TestReport.class);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The user is sent to PaperDetailsActivity, and this activity stays in the back
                // stack beneath it.
                Toast.makeText(TestReportActivity.this, "数据提交失败！",
                        Toast.LENGTH_SHORT).show();
                startActivity(new Intent(TestReportActivity.this,
                        PaperDetailsActivity.class));
            };
        });
    }

    /**
     * One row per section in getPaper_problemse_list, each row holding a grid of that section's
     * questions.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoNew.getPaper_problemse_list() != null ? infoNew.getPaper_problemse_list().size() : 0;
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
            PopViewHolder popHolder;
            if (convertView == null) {
                popHolder = new PopViewHolder();
                convertView = View.inflate(TestReportActivity.this,
                        R.layout.item_pop_datika, null);
                popHolder.tv_tixing = (TextView) convertView
                        .findViewById(R.id.tv_tixing);
                popHolder.gv_timor = (GridView) convertView
                        .findViewById(R.id.gv_timor);
                popHolder.img_bg = (ImageView) convertView
                        .findViewById(R.id.img_bg);
                convertView.setTag(popHolder);
            } else {
                popHolder = (PopViewHolder) convertView.getTag();
            }
            // Finds the index in timorNew of the section's first question; if none matches, it
            // stays 0. The grid reads onward from there, so a section's questions must sit next to
            // each other in timorNew.
            int firstPosition = 0;
            boolean isfirst = true;
            for (int i = 0; i < timorNew.size(); i++) {
                if (isfirst && timorNew.get(i).getPaper_problem_id().equals(infoNew.getPaper_problemse_list().get(position).getProblem_id())) {
                    firstPosition = i;
                    break;
                }
            }
            // Only the first row sets the result image: 0 is not passed, 1 passed and 2 under
            // review, and any other value sets nothing.
            if (position == 0) {
                if (infoNew.getUser_exam_passed().equals("0")) {
                    // 未通过
                    popHolder.img_bg.setImageResource(R.mipmap.notpass);
                } else if (infoNew.getUser_exam_passed().equals("1")) {
                    popHolder.img_bg.setImageResource(R.mipmap.pass);
                } else if (infoNew.getUser_exam_passed().equals("2")) {
                    popHolder.img_bg.setImageResource(R.mipmap.checking);
                }
            }
            ItemGridViewAdapter itemGridViewAdapter = new ItemGridViewAdapter(position, firstPosition);
            popHolder.gv_timor.setAdapter(itemGridViewAdapter);
            popHolder.gv_timor.setSelector(android.R.color.transparent);
            // Copied into finals for the listener. tihao is the absolute question index: in a
            // section that starts at 4, the third cell gives 6.
            final int tixing = position;
            final int finalFirstPosition = firstPosition;
            popHolder.gv_timor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(TestReportActivity.this,
                            TimorFragmentActivity.class);
                    intent.putExtra("tixing", tixing);
                    intent.putExtra("tihao", finalFirstPosition
                            + position);
                    intent.putExtra("testDetails", testDetails);
                    intent.putExtra("info", infoNew);
                    intent.putExtra("isExam", true);
                    startActivity(intent);
                }

            });
            popHolder.tv_tixing.setText(infoNew.getPaper_problemse_list().get(position).getProblem_title());
            return convertView;
        }

    }

    /**
     * Grid of one section; tixing is the section index and firstPosition the index in timorNew of
     * the section's first question.
     */
    class ItemGridViewAdapter extends BaseAdapter {

        private int tixing;
        private int firstPosition;

        public ItemGridViewAdapter(int tixing, int firstPosition) {
            super();
            this.tixing = tixing;
            this.firstPosition = firstPosition;
        }

        @Override
        public int getCount() {
            // Counts questions whose problem id matches the section, so the grid covers timorNew
            // from firstPosition through firstPosition + size - 1.
            int size = 0;
            if (timorNew != null) {
                for (QuestionInfoNew.Question_list question_list : timorNew) {
                    if (question_list.getPaper_problem_id().equals(infoNew.getPaper_problemse_list().get(tixing).getProblem_id())) {
                        size = size + 1;
                    }
                }
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, and convertView is never reused; cells are
            // numbered from 1 within the section.
            TextView tv = (TextView) View.inflate(TestReportActivity.this,
                    R.layout.item_gv_test_report_timor_tv, null);
            tv.setText((position + 1) + "");
            QuestionInfoNew.Question_list question_list = timorNew.get(firstPosition + position);
            QuestionInfoNew.User_answer_list user_answer_list=infoNew.getUser_answer_list().get(firstPosition + position);
            String tx = timorNew.get(firstPosition + position).getQuestion_type();
            // Questions other than type 5 are coloured by is_user_answer_right: 1 uses
            // gv_item_timor_bg_lv and any other value gv_item_timor_bg_hong.
            if (Integer.valueOf(tx) != 5) {
                if (question_list.getIs_user_answer_right().equals("1")) {
                    tv.setBackground(getResources().getDrawable(
                            R.drawable.gv_item_timor_bg_lv));
                } else {
                    tv.setBackground(getResources().getDrawable(
                            R.drawable.gv_item_timor_bg_hong));
                }
            } else {
                // Type 5 cells use the paper-wide essay score: null or a value of -1 or less gives
                // gv_item_timor_bg_ju, and anything above -1, including 0, gives
                // gv_item_timor_bg_lan.
                if (infoNew.getUser_essay_question() == null) {
                    tv.setBackground(getResources().getDrawable(
                            R.drawable.gv_item_timor_bg_ju));
                } else {
                    if (Float.valueOf(infoNew.getUser_essay_question()) > -1) {
                        tv.setBackground(getResources().getDrawable(
                                R.drawable.gv_item_timor_bg_lan));
                    } else {
                        tv.setBackground(getResources().getDrawable(
                                R.drawable.gv_item_timor_bg_ju));
                    }
                }
            }
            return tv;
        }

    }

    /**
     * Holds one row's views in the row's tag, so recycled rows skip findViewById.
     */
    static class PopViewHolder {
        TextView tv_tixing;
        GridView gv_timor;
        ImageView img_bg;
    }
}
