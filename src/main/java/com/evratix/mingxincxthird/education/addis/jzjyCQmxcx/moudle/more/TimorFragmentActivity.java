/*
 * Runs one exam paper with one question per ViewPager page, or replays a finished paper read-only
 * when isExam is true. onCreate validates the intent and builds one fragment per question. Outside
 * review it starts a one-second timer that counts elapsed time, counts down a limited exam and
 * starts a face check at a set minute. Each page change goes through showQuestion, which fills
 * that question's fragment and sets the commit button from the question's committed flag.
 * commitAnswer and postTest read answers from the Question_list objects: commitAnswer sends one
 * answer, and postTest grades the objective questions locally, sends the whole paper, then hands
 * over through getReportInfo and toReport to TestReportActivity. The submitting flag keeps
 * postTest from running twice, whether the timer or the dialog calls it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestDetails;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestReport;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback.CurrentItem;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor.BaseFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor.DanXuanTi;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor.DuoXuanTi;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor.PanDuanTi;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor.TianKongTi;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.timor.ZhuGuanTi;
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
 * 答题页：一题一页（单选、多选、判断、填空、问答），逐题提交、计时、交卷后进入成绩报告。
 * isExam 为 true 时是查看答卷（只读，显示解析）。
 */
public class TimorFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/** 本地答题记录的键（DanXuanTi 读取） */
	public String test_id;

	private TestDetails testDetails;
	private QuestionInfoNew info;
	private boolean isExam;
	private String termid;
	private int iscapture;
	/**
	 * The elapsed minute at which the face check runs; used only when iscapture is 1 and this
	 * value is positive.
	 */
	private int ramdom;
	private int isfaceverify;
	/**
	 * Sent with each single answer and with the face check; falls back to the paper's own
	 * user_exam_id when the intent gives 0.
	 */
	private int user_exam_id;
	/** 剩余秒数，0 表示不限时 */
	private int remain;
	/**
	 * True when the exam has a positive time limit; it decides whether the clock counts remain
	 * down or used up.
	 */
	private boolean limited;
	/** 已用秒数 */
	private long used;
	/**
	 * Set on entry to postTest and cleared only when submission fails, so any later call while a
	 * submission is pending or done does nothing.
	 */
	private boolean submitting = false;

	private List<QuestionInfoNew.Question_list> questions;
	/**
	 * Index-aligned with questions: fragments.get(i) shows questions.get(i).
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * The page currently selected in the ViewPager, kept up to date by onPageSelected.
	 */
	private int current = 0;
	/** The question being filled by showQuestion. */
	private int shown = 0;

	private TextView tv_exam_title, tv_exam_time, tv_tihao;
	private ViewPager vp_timor;
	private Button btn_last, btn_commit, btn_next, btn_submit;

	private Handler handler = new Handler();
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			used++;
			if (limited) {
				remain--;
				tv_exam_time.setText(formatTime(remain));
				// At zero the paper is submitted automatically and the timer is not posted again;
				// postTest also removes any pending tick.
				if (remain <= 0) {
					Toast.makeText(TimorFragmentActivity.this, "考试时间到，自动交卷", Toast.LENGTH_SHORT).show();
					postTest();
					return;
				}
			} else {
				tv_exam_time.setText(formatTime(used));
			}
			// Face capture at the chosen minute of the exam.
			if (iscapture == 1 && ramdom > 0 && used == ramdom * 60L) {
				// used grows by one per tick, so the check fires once, e.g. ramdom 5 fires at used
				// 300. An exam resumed with used already past that second never fires it.
				faceCheck();
			}
			// Each tick re-posts itself one second later, so the clock runs until postTest or
			// onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timor);
		Intent intent = getIntent();
		testDetails = (TestDetails) intent.getSerializableExtra("testDetails");
		info = (QuestionInfoNew) intent.getSerializableExtra("info");
		isExam = intent.getBooleanExtra("isExam", false);
		// Without the test details or at least one question the page cannot be built, so it closes
		// at once.
		if (testDetails == null || info == null || info.getQuestion_list() == null
				|| info.getQuestion_list().size() == 0) {
			Toast.makeText(this, "试卷信息初始化错误，即将退出当前页面", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		test_id = intent.getStringExtra("test_id");
		termid = intent.getStringExtra("termid");
		iscapture = intent.getIntExtra("iscapture", 0);
		ramdom = intent.getIntExtra("ramdom", 0);
		isfaceverify = intent.getIntExtra("isfaceverify", 0);
		user_exam_id = intent.getIntExtra("user_exam_id", 0);
		// The paper's id is a string; a non-numeric value leaves user_exam_id at 0.
		if (user_exam_id == 0 && info.getUser_exam_id() != null) {
			try {
				user_exam_id = Integer.parseInt(info.getUser_exam_id());
			} catch (NumberFormatException e) {
				user_exam_id = 0;
			}
		}
		questions = info.getQuestion_list();
		initView();
		initFragments();

		if (isExam) {
			// Review: read only, no timer, start at the question picked in the report.
			btn_commit.setVisibility(View.GONE);
			btn_submit.setVisibility(View.GONE);
			tv_exam_time.setVisibility(View.GONE);
			// An out-of-range tihao, e.g. 12 on a 10-question paper, falls back to the first
			// question.
			current = intent.getIntExtra("tihao", 0);
			if (current < 0 || current >= questions.size()) {
				current = 0;
			}
		} else {
			try {
				// The parsed value is used directly as seconds remaining, so "3600" first shows
				// 60:00. A missing or non-numeric value means no limit, and the clock counts up
				// instead.
				remain = Integer.parseInt(testDetails.getExam_total_time());
			} catch (Exception e) {
				remain = 0;
			}
			limited = remain > 0;
			long time = intent.getLongExtra("time", -1);
			// An elapsed time passed in as "time" resumes the count; the default -1 and 0 both
			// start from zero.
			used = time > 0 ? time : 0;
			tv_exam_time.setText(formatTime(limited ? remain : used));
			handler.postDelayed(timer, 1000);
		}
		// setCurrentItem reports no selection when the item is already current, as with 0 on a new
		// pager, so showQuestion is called directly to fill the first page.
		vp_timor.setCurrentItem(current, false);
		showQuestion(current);
	}

	private void initView() {
		tv_exam_title = (TextView) findViewById(R.id.tv_exam_title);
		tv_exam_time = (TextView) findViewById(R.id.tv_exam_time);
		tv_tihao = (TextView) findViewById(R.id.tv_tihao);
		vp_timor = (ViewPager) findViewById(R.id.vp_timor);
		btn_last = (Button) findViewById(R.id.btn_last);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		findViewById(R.id.title_back).setOnClickListener(this);
		btn_last.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_exam_title.setText(testDetails.getExam_name());
	}

	/**
	 * One fragment per question. Type "5" is an essay (as in TestReportActivity); 1 single
	 * choice, 2 multiple choice, 3 true/false, 4 fill in the blanks.
	 */
	private void initFragments() {
		for (int i = 0; i < questions.size(); i++) {
			String type = questions.get(i).getQuestion_type();
			BaseFragment fragment;
			if ("5".equals(type)) {
				fragment = new ZhuGuanTi(this);
			} else if ("2".equals(type)) {
				fragment = new DuoXuanTi(this);
			} else if ("3".equals(type)) {
				fragment = new PanDuanTi(this);
			} else if ("4".equals(type)) {
				fragment = new TianKongTi(this);
			} else {
				// Any other type, null included, is shown as single choice.
				fragment = new DanXuanTi(this);
			}
			fragments.add(fragment);
		}
		// A limit equal to the page count keeps every question's fragment alive, so paging never
		// destroys and recreates one.
		vp_timor.setOffscreenPageLimit(fragments.size());
		vp_timor.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		vp_timor.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				showQuestion(position);
			}
		});
	}

	/**
	 * Fills the question's fragment; the fragment hands back its CurrentItem through setI, which
	 * tells it its 1-based number at once: the fragments collect the question's figures while the
	 * text renders and show their grid right after setI.
	 */
	private void showQuestion(int position) {
		QuestionInfoNew.Question_list question = questions.get(position);
		// Set before initData, because setI answers with shown + 1 while the fragment is being
		// filled.
		shown = position;
		changeButton(question.isQuestion_iscommit() ? 1 : 0);
		fragments.get(position).initData(question, userScore(question), isExam, hideAnalysis());
		// E.g. the last of 10 questions reads 第10题 / 共10题, with next disabled and previous
		// enabled.
		tv_tihao.setText("第" + (position + 1) + "题 / 共" + questions.size() + "题");
		btn_last.setEnabled(position > 0);
		btn_next.setEnabled(position < questions.size() - 1);
	}

	/**
	 * Score shown for an essay in review, or -1 while essays are not graded.
	 */
	private float userScore(QuestionInfoNew.Question_list question) {
		if (!isExam) {
			return -1;
		}
		String essay = info.getUser_essay_question();
		try {
			// In review the stored score is used only when user_essay_question parses to a
			// positive number; "0", an empty string or text such as "abc" give -1.
			if (essay != null && !essay.equals("") && Float.valueOf(essay) > 0) {
				return question.getUser_score();
			}
		} catch (NumberFormatException e) {
		}
		return -1;
	}

	private int hideAnalysis() {
		return "1".equals(info.getHideAnalysis()) ? 1 : 0;
	}

	public void setI(CurrentItem currentItem) {
		currentItem.CallBack(shown + 1);
	}

	/**
	 * 0 = the shown question is not committed, 1 = committed.
	 */
	public void changeButton(int state) {
		// Returns early when called before initView has bound the button.
		if (btn_commit == null) {
			return;
		}
		if (state == 1) {
			btn_commit.setText("已提交");
			btn_commit.setEnabled(false);
		} else {
			btn_commit.setText("提交本题");
			btn_commit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.btn_last:
				if (current > 0) {
					// The page change fires onPageSelected, which updates current and calls
					// showQuestion.
					vp_timor.setCurrentItem(current - 1);
				}
				break;
			case R.id.btn_next:
				if (current < questions.size() - 1) {
					vp_timor.setCurrentItem(current + 1);
				}
				break;
			case R.id.btn_commit:
				commitAnswer(current);
				break;
			case R.id.btn_submit:
				confirmSubmit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// In review nothing can be lost, so the page closes without asking.
		if (isExam) {
			finish();
			return;
		}
		OwnerExitOrMineDialog dialog = new OwnerExitOrMineDialog(this);
		dialog.SetTitle("提示");
		dialog.SetMessage("考试尚未交卷，确定退出吗？");
		dialog.SetOK("退出");
		dialog.SetCancel("继续答题");
		dialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
			@Override
			public void dialogDo(Dialog dialog) {
				dialog.dismiss();
				finish();
			}

			@Override
			public void dialogCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private String attachIds(QuestionInfoNew.Question_list question) {
		if (question.getAttach_id() == null || question.getAttach_id().size() == 0) {
			// Questions without attachments send "0"; otherwise ids are comma-joined, e.g. 12 and
			// 15 give "12,15".
			return "0";
		}
		return TextUtils.join(",", question.getAttach_id());
	}

	/**
	 * 提交本题答案（EXAM_ONE_ANSWER）
	 */
	private void commitAnswer(final int position) {
		final QuestionInfoNew.Question_list question = questions.get(position);
		// Essays (type "5") may be committed without text; every other type needs an answer first.
		if (TextUtils.isEmpty(question.getUser_answer()) && !"5".equals(question.getQuestion_type())) {
			Toast.makeText(this, "请先作答", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = MyConfig.EXAM_ONE_ANSWER() + Utils.getTokenString(this);
		url += "&user_exam_id=" + user_exam_id;
		url += "&question_id=" + question.getQuestion_id();
		// The answer and the attachment ids are URL-encoded because they may hold commas, spaces
		// or other reserved characters; a null answer is sent empty.
		url += "&answer=" + URLEncoder.encode(question.getUser_answer() == null ? "" : question.getUser_answer());
		url += "&attach_id=" + URLEncoder.encode(attachIds(question));
		// Disabled while the request runs so the same answer is not sent twice; each failure path
		// below enables it again.
		btn_commit.setEnabled(false);
		XUtilsHttp.getInstance().get(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.getInt("code") == 0) {
						question.setQuestion_iscommit(true);
						JSONObject data = result.optJSONObject("data");
						if (data != null) {
							question.setUser_score((float) data.optDouble("user_score", 0));
						}
						// The user may have paged away while the request ran, so the button change
						// and the advance apply only if the committed question is still shown; on
						// the last question the page stays put.
						if (position == current) {
							changeButton(1);
						}
						if (position == current && current < questions.size() - 1) {
							vp_timor.setCurrentItem(current + 1);
						}
					} else {
						btn_commit.setEnabled(true);
						Toast.makeText(TimorFragmentActivity.this, result.optString("msg", "提交失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					btn_commit.setEnabled(true);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				btn_commit.setEnabled(true);
				Toast.makeText(TimorFragmentActivity.this, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void confirmSubmit() {
		// Every empty answer is counted for the warning, essays included.
		int notAnswered = 0;
		for (QuestionInfoNew.Question_list question : questions) {
			if (TextUtils.isEmpty(question.getUser_answer())) {
				notAnswered++;
			}
		}
		OwnerExitOrMineDialog dialog = new OwnerExitOrMineDialog(this);
		dialog.SetTitle("交卷");
		dialog.SetMessage(notAnswered > 0 ? "还有" + notAnswered + "题未作答，确定交卷吗？" : "确定交卷吗？");
		dialog.SetOK("交卷");
		dialog.SetCancel("继续答题");
		dialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
			@Override
			public void dialogDo(Dialog dialog) {
				dialog.dismiss();
				postTest();
			}

			@Override
			public void dialogCancel(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 交卷（TEST_POST_URL），参数与 TestReportActivity.postTest 相同；question_list 含全部已答题目。
	 */
	private void postTest() {
		if (submitting) {
			return;
		}
		submitting = true;
		handler.removeCallbacks(timer);
		// Only objective questions are scored here: an answer is right when it equals the stored
		// answer ignoring case, e.g. "ab" matches "AB". Essays are counted in wdNum instead.
		BigDecimal user_score = BigDecimal.ZERO;
		int rightcount = 0;
		int wdNum = 0;
		StringBuilder question_lists = new StringBuilder();
		for (QuestionInfoNew.Question_list question : questions) {
			if ("5".equals(question.getQuestion_type())) {
				wdNum++;
			} else if (question.getQuestion_answer() != null
					&& question.getQuestion_answer().equalsIgnoreCase(question.getUser_answer())) {
				try {
					user_score = user_score.add(new BigDecimal(question.getPaper_content_point()));
				} catch (NumberFormatException | NullPointerException e) {
				}
				// An unreadable point value adds nothing to the score, but the question still
				// counts as right.
				rightcount++;
			}
			// Unanswered questions are left out of question_list but still count toward errorcount
			// below.
			if (TextUtils.isEmpty(question.getUser_answer())) {
				continue;
			}
			if (question_lists.length() > 0) {
				question_lists.append("+");
			}
			// Each entry is id-answer-attachments and entries are joined with "+", e.g.
			// 101-A-0+102-AB-12,15.
			question_lists.append(question.getQuestion_id() + "-" + question.getUser_answer() + "-" + attachIds(question));
		}
		int uid = PreferenceUtil.getInstance(this).getInt("uid", 0);
		String url = MyConfig.TEST_POST_URL() + Utils.getTokenString(this);
		url += "&uid=" + uid;
		url += "&exam_id=" + testDetails.getExam_id();
		url += "&paper_id=" + info.getPaper_id();
		// stripTrailingZeros drops a zero fraction, so points of 2.0 and 3.0 are sent as 5 rather
		// than 5.0.
		url += "&user_score=" + user_score.stripTrailingZeros().toPlainString();
		// Seconds counted by the timer, including any time carried in through the intent.
		url += "&total_date=" + used;
		url += "&exam_end_time=" + URLEncoder.encode(testDetails.getExam_end_time() == null ? "" : testDetails.getExam_end_time());
		url += "&rightcount=" + rightcount;
		// Everything that is neither right nor an essay counts as an error, unanswered questions
		// included: 10 questions with 2 essays and 6 right give 2.
		url += "&errorcount=" + (questions.size() - rightcount - wdNum);
		url += "&question_list=" + URLEncoder.encode(question_lists.toString());
		url += "&user_exam_number=" + info.getUser_exam_number();
		url += "&termid=" + (termid == null ? "0" : termid);
		Log.i("info", "postTest exam_id = " + testDetails.getExam_id());
		XUtilsHttp.getInstance().get(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					if (result.getInt("code") == 0 && result.get("data") != JSONObject.NULL) {
						TestReport report = new Gson().fromJson(result.getString("data"), TestReport.class);
						getReportInfo(report);
						// On success submitting stays true, because this page is about to be
						// replaced by the report.
						return;
					}
					Toast.makeText(TimorFragmentActivity.this, result.optString("msg", "交卷失败"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(TimorFragmentActivity.this, "交卷失败", Toast.LENGTH_SHORT).show();
				}
				// Reached only after a rejected or unreadable reply; clearing the flag lets the
				// user submit again.
				submitting = false;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				submitting = false;
				Toast.makeText(TimorFragmentActivity.this, "数据提交失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 取本次答卷的批改结果（与 PaperDetailsNewActivity.getNewUserExamInfo 相同），再进入成绩报告
	 */
	private void getReportInfo(final TestReport report) {
		String url = MyConfig.TEST_NEW_GETUSEREXAMINFO_URL() + Utils.getTokenString(this);
		url += "&exam_id=" + testDetails.getExam_id();
		url += "&test_number=" + info.getUser_exam_number();
		url += "&paper_id=" + info.getPaper_id();
		XUtilsHttp.getInstance().get(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				QuestionInfoNew graded = null;
				try {
					String data = new JSONObject(responseInfo.result).getString("data");
					// An empty array means no graded paper, so the local info is shown instead;
					// any parse or network failure does the same, and the report page opens in
					// every case.
					if (!"[]".equals(data)) {
						graded = new Gson().fromJson(data, QuestionInfoNew.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				toReport(graded != null ? graded : info, report);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toReport(info, report);
			}
		});
	}

	private void toReport(QuestionInfoNew questionInfo, TestReport report) {
		Intent intent = new Intent(this, TestReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("testDetails", testDetails);
		bundle.putSerializable("questionInfo", questionInfo);
		bundle.putSerializable("isExam", true);
		bundle.putString("user_exam_number", info.getUser_exam_number());
		bundle.putString("termid", termid);
		if (report != null) {
			bundle.putSerializable("report", report);
		}
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing after the start removes the answering page from the back stack, so back from
		// the report does not return to it.
		finish();
	}

	/**
	 * 考试中随机抓拍人脸（与 PaperDetailsActivity 进入考试前的验证相同）
	 */
	private void faceCheck() {
		Intent intent = new Intent(this, CamerFacecheckActivity.class);
		intent.putExtra("termid", "0");
		intent.putExtra("ismajor", 3);
		// isfaceverify is passed reduced by one and never below zero: 3 gives 2, while 0 or 1 give
		// 0.
		intent.putExtra("jsonArray", isfaceverify > 0 ? isfaceverify - 1 : 0);
		intent.putExtra("subjectid", user_exam_id);
		intent.putExtra("subjecttype", 1);
		// Request code 2 matches the face-check branch in onActivityResult.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Pictures picked for an essay answer go to the essay shown now.
			BaseFragment fragment = fragments.get(current);
			// If the current page holds another question type, the result is dropped.
			if (fragment instanceof ZhuGuanTi) {
				((ZhuGuanTi) fragment).onhjActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 2 && resultCode == 2) {
			// Result code 2 from the face check closes the page without submitting the paper.
			Toast.makeText(this, "人脸验证未通过，考试结束", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Runnable, which would otherwise keep re-posting itself and touching this
		// activity's views.
		handler.removeCallbacks(timer);
	}

	private static String formatTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Minutes are not wrapped into hours: 3725 seconds shows 62:05, and a negative count shows
		// 00:00.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
