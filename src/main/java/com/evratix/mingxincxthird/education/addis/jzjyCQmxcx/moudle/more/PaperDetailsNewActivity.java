/*
 * Shows one exam paper's details and the user's past attempts, and starts or resumes an attempt.
 * initData reads the "test" and "testDetails" extras and sends three requests: the attempt
 * history, the exam info and the face-verify settings. Each onResume sends them again. Replies
 * that arrive as messages go to handler, which fills testDetails, the start button state and the
 * verify settings that later steps read. The start button checks the login token and the forbid
 * flag, then requests question info for the attempt. The attempt goes through a face check when
 * enabled, or straight to InitExam, and that reply opens the answering screen through
 * toDetailsNew.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.loopj.android.http.RequestParams;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.OwnerRenlianzhuceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.PaparDetaiListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfo;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestDetails;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestListData;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.XUtilsHttp;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新试卷详情界面
 */
public class PaperDetailsNewActivity extends Activity {

	@ViewInject(R.id.num)
	private TextView numce;

	@ViewInject(R.id.time)
	private TextView timece;

	@ViewInject(R.id.right)
	private TextView rightce;

	@ViewInject(R.id.error)
	private TextView errorce;

	/**
	 * listView and lt_exam_recode are injected from the same view id; only listView is given the
	 * adapter here.
	 */
	@ViewInject(R.id.lt_exam_recode)
	private ListView listView;

	@ViewInject(R.id.lt_exam_recode)
	private ListView lt_exam_recode;

	@ViewInject(R.id.btn_start)
	private Button btn_start;

	private QuestionInfo info;

	/**
	 * Question info for the current attempt, parsed by getNewQuestionInfo or getNewUserExamInfo;
	 * InitExam reads its exam number and both start screens receive it.
	 */
	private QuestionInfoNew infoNew;

	private boolean my;

	private PaparDetaiListAdapter adapter;
	@ViewInject(R.id.tv_total_time)
	private TextView tv_total_time;
	@ViewInject(R.id.tv_total_question)
	private TextView tv_total_question;
	@ViewInject(R.id.tv_total_grade)
	private TextView tv_total_grade;
	@ViewInject(R.id.tv_pass_grade)
	private TextView tv_pass_grade;
	@ViewInject(R.id.tv_exam_number)
	private TextView tv_exam_number;
	@ViewInject(R.id.tv_exam_name)
	private TextView tv_exam_name;
	@ViewInject(R.id.tv_exam_describe)
	private TextView tv_exam_describe;
	@ViewInject(R.id.tv_zuoda2)
	private TextView tv_zuoda2;
	/**
	 * 我的考试列表
	 */
	@ViewInject(R.id.my_exam)
	private LinearLayout my_exam;
	/**
	 * Paper summary from the "test" extra; initData finishes the activity when it is null, so
	 * later methods read it without a check.
	 */
	private TestListData test;
	private int uid;
	@ViewInject(R.id.tv_publish_time)
	private TextView tv_publish_time;
	@ViewInject(R.id.img_paper_state)
	private ImageView img_paper_state;
	@ViewInject(R.id.ll_test_loading)
	private LinearLayout ll_test_loading;
	private Context mContext;
	@ViewInject(R.id.start_exam)
	private Button start_exam;
	/**
	 * Starts from the optional "testDetails" extra and is replaced by each exam info reply in
	 * handler case 5, with its total time turned into seconds.
	 */
	private TestDetails testDetails;
	/**
	 * Message text of the latest exam info reply, shown in the dialog when starting is forbidden.
	 */
	private String CheckMsg;

	/**
	 * 1 when the exam info reply reports an unsubmitted attempt; handler turns it into message 3
	 * or 4 to set the button.
	 */
	private int has_unSubmit_exam;
	@ViewInject(R.id.isExam)
	private TextView tv_isExam;
	/**
	 * Sent as is_restart with the question info request: 1 asks for a new attempt, 0 continues
	 * one. It stays 1 until an exam info reply says otherwise.
	 */
	private int is_restart = 1;
	/**
	 * Set from the question info reply; 0 stops the start flow with a dialog, otherwise it goes to
	 * the face check as subjectid and to the exam screen when capture is on.
	 */
	private int user_exam_id;
	private String user_exam_number;
	/**
	 * Capture mode from the verify reply; only the value 1 makes toDetailsNew add the capture,
	 * random, face and attempt extras.
	 */
	private int iscapture;
	/**
	 * Face try count from the verify reply; a value above 0 together with canverify sends the
	 * start flow through the face check.
	 */
	private int isfaceverify;
	private int ramdom = 0;
	private boolean canverify = false;
	/**
	 * Created on the main thread during construction, so every case runs on the UI thread and may
	 * touch views. Cases 0, 5 and 7 read a JSONObject in msg.obj: verify settings, exam info and
	 * exam init replies.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					JSONObject result = (JSONObject) msg.obj;
					try {
						// The verify data is Base64 text of pipe-separated "name:value" fields
						// read by position: 0 check status, 1 face tries, 2 and 3 the random
						// range, 5 arrearage, 6 capture mode. Each value is index 1 of its split,
						// so "x:3" yields 3.
						String data = result.getString("data");
						String code = result.getString("code");
						if (Integer.valueOf(code) == 0) {
							byte[] bytes = Base64.decode(data, Base64.DEFAULT);
							data = new String(bytes);
							String[] datanew = data.split("\\|");
							String[] checkstatus = datanew[0].split(":");
							String[] face_trytime = datanew[1].split(":");
							String[] ic_mintime = datanew[2].split(":");
							String[] ic_maxtime = datanew[3].split(":");

							datanew[4].split(":");
							String[] arrearages = datanew[5].split(":");
							String[] capture_mode = datanew[6].split(":");
							Random random = new Random();
							// The length checks skip fields that carry no value after the colon,
							// so those settings keep their earlier values.
							if ((ic_mintime.length >= 2) && (ic_maxtime.length >= 2)) {
								if (Integer.valueOf(ic_mintime[1]) != 0) {
									// Picks a value in [min, max). For example, min 5 and max 20
									// gives nextInt(15) + 5, which is 5 to 19. When max is not
									// greater than min, nextInt would throw on its bound, so min is used.
									// A min of 0 leaves ramdom at its earlier value.
									int span = Integer.valueOf(ic_maxtime[1]) - Integer.valueOf(ic_mintime[1]);
									ramdom = span > 0 ? random.nextInt(span) + Integer.valueOf(ic_mintime[1]) : Integer.valueOf(ic_mintime[1]);
								}
							}
							// Each verify reply sets canverify anew: true only for a check status of 0.
							canverify = (checkstatus.length >= 2) && Integer.valueOf(checkstatus[1]) == 0;
							// An arrearage of 1 offers logout and the login screen; the return
							// skips the face-try and capture updates, so they keep their previous
							// values.
							if (arrearages.length >= 2) {
								arrearage = Integer.valueOf(arrearages[1]);
								if (arrearage == 1) {
									OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
									orMineDialog.SetMessage(result.optString("msg"));
									orMineDialog.SetOK("确定");
									orMineDialog.SetCancel("取消");
									orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
										@Override
										public void dialogDo(Dialog dialog) {
											dialog.dismiss();
											ChuYouApp chuYouApp = (ChuYouApp) mContext.getApplicationContext();
											chuYouApp.loginOut();
											startActivity(new Intent(mContext, LoginActivity.class));
										}

										@Override
										public void dialogCancel(Dialog dialog) {
											dialog.dismiss();
										}
									});
									orMineDialog.show();
									return;
								}
							}
							if (face_trytime.length >= 2) {
								isfaceverify = Integer.valueOf(face_trytime[1]);
							}
							if (capture_mode.length >= 2) {
								iscapture = Integer.valueOf(capture_mode[1]);
							}
						} else {
							Toast.makeText(mContext, "人脸验证数据获取失败，即将重新尝试", Toast.LENGTH_SHORT).show();
							RequestParams params = new RequestParams();
							int uid = PreferenceUtil.getInstance(mContext)
									.getInt("uid", 0);
							params.put("uid", uid);
							MyUrlRequest.getExamVerifyInfo(params, handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(PaperDetailsNewActivity.this, R.string.mine_http_faile, Toast.LENGTH_SHORT).show();
					break;

				case 2:
					Toast.makeText(PaperDetailsNewActivity.this, R.string.mine_http_faile, Toast.LENGTH_SHORT).show();
					break;
				// Sets up continuing the unsubmitted attempt: the next question info request is
				// sent with is_restart 0.
				case 3:
					start_exam.setText("继续答题");
					is_restart = 0;
					break;
				case 4:
					start_exam.setText("开始答题");
					is_restart = 1;
					break;
				// Unlike the verify and init replies, this reply counts as success only with code
				// 1.
				case 5:
					JSONObject json = (JSONObject) msg.obj;
					try {
						String data = json.getString("data");
						String code = json.getString("code");
						CheckMsg = json.getString("msg");
						if (Integer.valueOf(code) != 1) {
							Toast.makeText(mContext, "考试信息获取失败", Toast.LENGTH_SHORT).show();
							return;
						}
						String statusStr = json.getJSONObject("data").getString("has_unSubmit_exam");
						has_unSubmit_exam = Integer.valueOf(statusStr);
						if (has_unSubmit_exam == 1) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
						// testDetails is rebuilt from the fresh reply each time, so the
						// minutes-to-seconds step never compounds: "90" becomes "5400". initView
						// needs this object, so it runs only after parsing.
						Gson gson = new Gson();
						testDetails = gson.fromJson(data, TestDetails.class);
						testDetails.setExam_total_time(Integer.parseInt(testDetails.getExam_total_time()) * 60 + "");
						initView();
						ll_test_loading.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Asks for the exam info again; its reply comes back through case 5.
				case 6:
					getExamInfo();
					break;

				case 7:
					// Success here is code 0. A nonzero total time is replaced by the data string
					// from the reply; a total of 0 is kept as is.
					JSONObject initResult = (JSONObject) msg.obj;
					String dataString = initResult.optString("data");
					if (Integer.valueOf(initResult.optString("code")) != 0) {
						Toast.makeText(mContext, "初始化试卷失败，请重新尝试", Toast.LENGTH_SHORT).show();
						return;
					}
					if (Integer.parseInt(testDetails.getExam_total_time()) != 0) {
						testDetails.setExam_total_time(dataString);
					}
					// With isExam false, toDetailsNew adds test_id, termid and the -1 ctime and
					// time values.
					isExam = false;
					toDetailsNew(-1, -1);
					break;
				case 8:
					// The start button asks again, as after a failing code in case 7.
					Toast.makeText(mContext, "初始化试卷失败，请重新尝试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}

		;
	};
	private boolean isExams = false;
	private boolean isQuestionInfo = false;

	private ProgressDialog pro;
	private boolean isExam = false;
	private int arrearage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_details_new);
		pro = new ProgressDialog(this);
		mContext = this;
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * The intent must carry "test"; without it the page shows a toast and closes.
	 */
	private void initData() {
		if (getIntent().hasExtra("test")) {
			testDetails = (TestDetails) getIntent().getSerializableExtra("testDetails");
			test = (TestListData) getIntent().getSerializableExtra("test");
			my = getIntent().getBooleanExtra("my", false);
			if (test == null) {
				finish();
			} else {
				tv_exam_describe.setText(test.getExam_describe());
				uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
				getPaperNewData();
				getExamInfo();
				RequestParams params = new RequestParams();
				int uid = PreferenceUtil.getInstance(mContext)
						.getInt("uid", 0);
				params.put("uid", uid);
				MyUrlRequest.getExamVerifyInfo(params, handler);
			}
		} else {
			Toast.makeText(mContext, "试卷信息初始化错误，即将退出当前页面", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Reads both test and testDetails, so it is called only from case 5 after testDetails is
	 * parsed. An attempt mode of "0" means no limit: label "无次数限制", start button shown. With mode
	 * "3", a count of 2 shows the button and a count of 3 hides it.
	 */
	private void initView() {
		tv_exam_name.setText(test.getExam_name());
		tv_total_question.setText("总共:" + test.getContent_sum() + "题");
		tv_total_grade.setText("总分:" + test.getScore_sum() + "分");
		tv_pass_grade.setText("及格:" + test.getExam_passing_grade() + "分");
		String max_count_mine;
		if ("0".equals(test.getExam_times_mode())) {
			max_count_mine = "无次数限制";
		} else {
			max_count_mine = test.getExam_times_mode() + "次";
		}
		String s = "可作答：" + max_count_mine;
		tv_zuoda2.setText(s);
		String max_count;
		if ("0".equals(test.getExam_times_mode())) {
			max_count = "";
		} else {
			max_count = "/" + test.getExam_times_mode();
		}
		// The attempt count shown comes from testDetails, while the button check below uses the
		// count in test.
		s = "已做答次数：<font color='#5ab1ff'>" + testDetails.getCount() + "</font>" + max_count;
		tv_exam_number.setText(Html.fromHtml(s));
		tv_publish_time.setText("发布时间：" + test.getExam_begin_time());
		if (test.getExam_times_mode().equals("0")) {
			start_exam.setVisibility(View.VISIBLE);
		} else {
			if (Integer.valueOf(test.getExam_times_mode()) > test.getCount()) {
				start_exam.setVisibility(View.VISIBLE);
			} else {
				start_exam.setVisibility(View.GONE);
			}
		}

		// 1, 0 and 2 choose the pass, fail and checking images; 3 hides the image; any other value
		// keeps the previous image and shows it.
		if (Integer.valueOf(testDetails.getUser_had_passed()) == 1) {
			img_paper_state.setImageResource(R.mipmap.pass);
		} else if (Integer.valueOf(testDetails.getUser_had_passed()) == 0) {
			img_paper_state.setImageResource(R.mipmap.notpass);
		} else if (Integer.valueOf(testDetails.getUser_had_passed()) == 2) {
			img_paper_state.setImageResource(R.mipmap.checking);
		}
		if (Integer.valueOf(testDetails.getUser_had_passed()) == 3) {
			img_paper_state.setVisibility(View.GONE);
		} else {
			img_paper_state.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 接口请求：获取考试记录
	 */
	private void getPaperNewData() {
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		String url = MyConfig.TEST_HISTORY_LIST() + Utils.getTokenString(this);
		url += "&examid=" + test.getExam_id();
		url += "&paper_id=" + test.getPaper_id();
		url += "&uid=" + uid;
		Log.i("info", "getPaperData url = " + url);
		xutils.get(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(PaperDetailsNewActivity.this, R.string.xutil_http_faile);
				// The loading panel is also hidden by a successful exam info reply; on failure
				// here it is hidden so the page is not left covered.
				ll_test_loading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonBean;
				try {
					Log.i("info", "getPaperData result  =  " + arg0.result);
					jsonBean = new JSONObject(arg0.result);
					JSONArray data = jsonBean.getJSONArray("data");
					if (!"[]".equals(data)) {
						if (testDetails != null) {
							adapter = new PaparDetaiListAdapter(mContext, data, Integer.valueOf(test.getExam_passing_grade()));
						} else {
							adapter = new PaparDetaiListAdapter(mContext, data, Integer.valueOf(test.getExam_passing_grade()));
						}
						listView.setAdapter(adapter);
						isQuestionInfo = true;
						if (pro.isShowing()) {
							pro.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Loads one past attempt by its number and opens the report screen. isExam is set to true
	 * first, so toDetails leaves out test_id, ctime and time. The dialog is dismissed on both
	 * outcomes.
	 */
	public void getNewUserExamInfo(final String exam_number) {
		final ProgressDialog mydialog = new ProgressDialog(mContext);
		mydialog.setMessage("正在获取试卷信息。。。");
		mydialog.show();
		user_exam_number = exam_number;
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		String url = MyConfig.TEST_NEW_GETUSEREXAMINFO_URL() + Utils.getTokenString(this);
		url += "&exam_id=" + test.getExam_id();
		url += "&test_number=" + exam_number;
		url += "&paper_id=" + test.getPaper_id();
		xutils.get(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mydialog.dismiss();
				Toast.makeText(PaperDetailsNewActivity.this, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonBean;
				mydialog.dismiss();
				try {
					jsonBean = new JSONObject(arg0.result);
					String data = jsonBean.getString("data");
					if (!"[]".equals(data)) {// 有数据
						Gson gson = new Gson();
						infoNew = gson.fromJson(data, QuestionInfoNew.class);

						isQuestionInfo = true;
						if (pro.isShowing()) {
							pro.dismiss();
						}
						isExam = true;
						toDetails(-1, -1);
						mydialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Sends the request only when both exam id and paper id are positive; otherwise no reply comes
	 * and case 5 never fills testDetails.
	 */
	public void getExamInfo() {
		RequestParams params = new RequestParams();
		if ((Integer.valueOf(test.getExam_id()) > 0) && (Integer.valueOf(test.getPaper_id())) > 0) {
			params.put("id", test.getExam_id());
			params.put("paper_id", test.getPaper_id());
			MyUrlRequest.getExamInfo(params, handler, mContext);
		}
	}

	/**
	 * Runs after onCreate and on every return to this page, such as after an exam, so the attempt
	 * list, button text and counts are reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getExamInfo();
		getPaperNewData();
		RequestParams params = new RequestParams();
		int uid = PreferenceUtil.getInstance(mContext)
				.getInt("uid", 0);
		params.put("uid", uid);
		MyUrlRequest.getExamVerifyInfo(params, handler);
	}

	/**
	 * @describe 返回
	 */
	@OnClick(R.id.back)
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * The bundle's "isExam" is always true here; the field only decides whether test_id, ctime and
	 * time are added.
	 */
	private void toDetails(long ctime, long time) {
		Intent intent = new Intent(this, TestReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("testDetails", testDetails);
		bundle.putSerializable("questionInfo", infoNew);
		bundle.putSerializable("isExam", true);
		if (!isExam) {
			bundle.putSerializable("test_id", test.getExam_id());
			bundle.putSerializable("ctime", ctime);
			bundle.putSerializable("time", time);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Passes the field isExam; the capture extras are added only when iscapture is 1, so the exam
	 * screen gets ramdom and user_exam_id only then.
	 */
	private void toDetailsNew(long ctime, long time) {
		Intent intent = new Intent(this, TimorFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("testDetails", testDetails);
		bundle.putSerializable("info", infoNew);
		bundle.putSerializable("isExam", isExam);
		if (iscapture == 1) {
			bundle.putInt("iscapture", iscapture);
			bundle.putInt("ramdom", ramdom);
			bundle.putInt("isfaceverify", isfaceverify);
			bundle.putInt("user_exam_id", user_exam_id);
		}
		if (!isExam) {
			bundle.putSerializable("test_id", test.getExam_id());
			bundle.putSerializable("ctime", ctime);
			bundle.putSerializable("time", time);
			bundle.putSerializable("termid", test.getTermid());
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/**
	 * 开始考试
	 */
	@OnClick(R.id.btn_start)
	public void onClickStartExam(View v) {
		if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {
			startActivity(new Intent(PaperDetailsNewActivity.this, LoginActivity.class));
		} else {
			if (testDetails == null) {
				Toast.makeText(PaperDetailsNewActivity.this, "正在获取考试数据信息，请稍候...", Toast.LENGTH_SHORT).show();
				return;
			}
			if ((Integer.valueOf(testDetails.getUser_exam_forbid())) > 0) {
				final OwnerExitOrMineDialog oemd = new OwnerExitOrMineDialog(mContext);
				oemd.SetTitle("提示");
				oemd.SetOK("确定");
				oemd.SetMessage(CheckMsg);
				oemd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
					@Override
					public void dialogDo(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void dialogCancel(Dialog dialog) {

					}
				});

				oemd.show();
			} else {
				pro.setMessage("获取考试信息中，请稍候...");
				pro.show();
				getNewQuestionInfo();
			}
		}
	}

	/**
	 * Sends is_restart so the server starts or continues an attempt. The reply must have code 1
	 * and a nonzero user_exam_id before its data is parsed. The flow then branches on canverify
	 * and isfaceverify: face registration, face check, or InitExam.
	 */
	private void getNewQuestionInfo() {
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		String url = MyConfig.TEST_GETNEWQUESTIONINFO_URL() + Utils.getTokenString(this);
		url += "&exam_id=" + testDetails.getExam_id();
		url += "&paper_id=" + test.getPaper_id();
		url += "&is_restart=" + is_restart;
		Log.i("info", "getQuestionInfo url = " + url);
		xutils.get(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(PaperDetailsNewActivity.this, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
				if (pro != null && pro.isShowing()) {
					pro.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonBean;
				try {
					if (pro != null && pro.isShowing()) {
						pro.dismiss();
					}
					jsonBean = new JSONObject(arg0.result);
					Log.i("info", "getQuestionInfo result = " + jsonBean.toString());
					String data = jsonBean.getString("data");
					String code = jsonBean.optString("code");
					if (Integer.valueOf(code) != 1) {
						Toast.makeText(mContext, "试题信息获取失败，请重新尝试", Toast.LENGTH_SHORT).show();
						return;
					}
					user_exam_id = Integer.valueOf(jsonBean.getJSONObject("data").getString("user_exam_id"));
					if (user_exam_id == 0) {
						OwnerExitOrMineDialog mydialog = new OwnerExitOrMineDialog(mContext);
						mydialog.SetOK("确定");
						mydialog.SetTitle("提示");
						mydialog.SetMessage("当前页面初始化有误，即将退出该页面");
						// The dialog cannot be cancelled; its OK closes this page.
						mydialog.SetCancelAble(false);
						mydialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
							@Override
							public void dialogDo(Dialog dialog) {
								finish();
								dialog.dismiss();
							}

							@Override
							public void dialogCancel(Dialog dialog) {
								dialog.dismiss();
							}
						});
						mydialog.show();
						return;
					}

					// A "[]" data string means no questions; the flow stops with a toast.
					if ("[]".equals(data)) {// 数据为空
						Toast.makeText(PaperDetailsNewActivity.this, R.string.te_wushuju, Toast.LENGTH_SHORT).show();
						if (pro.isShowing()) {
							pro.dismiss();
						}
					} else {
						Gson gson = new Gson();
						// 数据解析
						infoNew = gson.fromJson(data, QuestionInfoNew.class);

						isQuestionInfo = true;
						if (pro.isShowing()) {
							pro.dismiss();
						}
						if (canverify && isfaceverify > 0) {
							String face_img = PreferenceUtil.getInstance(mContext).getString("face_img", null);
							// No stored face image means the user is offered face registration
							// instead of a check; the attempt is not initialised on that path.
							if (TextUtils.isEmpty(face_img)) {
								OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
								oeccd.setCancelMessage("取消");
								oeccd.setMessage("检测到还未注册人脸，是否立即验证？");
								oeccd.setOkMessage("确定");
								oeccd.setTitle("提示");
								oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {
									@Override
									public void dialogdo(Dialog dialog) {
										Intent intent = new Intent(mContext, OwnerRenlianzhuceActivity.class);
										mContext.startActivity(intent);
										dialog.dismiss();
									}
								});
								oeccd.show();
							} else {
								// The check runs as request 0; onActivityResult continues to
								// InitExam when it returns result 1. "jsonArray" carries the try
								// count minus one, so 3 tries send 2.
								Intent intent = new Intent(mContext, CamerFacecheckActivity.class);
								intent.putExtra("termid", "0");
								intent.putExtra("ismajor", 3);
								intent.putExtra("jsonArray", isfaceverify - 1);
								intent.putExtra("subjectid", user_exam_id);
								intent.putExtra("subjecttype", 1);
								startActivityForResult(intent, 0);
							}
						} else {
							InitExam();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PaperDetailsNewActivity.this, R.string.te_wushuju, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PaperDetailsNewActivity.this, R.string.te_wushuju, Toast.LENGTH_SHORT).show();
					if (pro.isShowing()) {
						pro.dismiss();
					}
				}

			}
		});
	}


	/**
	 * Needs infoNew from a parsed question reply for the exam number; the reply reaches handler,
	 * where case 7 checks its code and opens the exam screen.
	 */
	private void InitExam() {
		RequestParams requestParams = new RequestParams();
		int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
		requestParams.put("uid", uid);
		requestParams.put("exam_id", test.getExam_id());
		requestParams.put("paper_id", test.getPaper_id());
		requestParams.put("exam_number", infoNew.getUser_exam_number());
		MyUrlRequest.InitExam(requestParams, handler);
	}

	/**
	 * Only resultCode is checked. Result 1 from the face check continues to InitExam; any other
	 * result leaves the user on this page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 1:
				InitExam();
				break;

			default:
				break;
		}
	}

}
