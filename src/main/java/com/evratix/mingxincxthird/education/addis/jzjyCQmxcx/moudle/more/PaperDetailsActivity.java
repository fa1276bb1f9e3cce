/*
 * Shows one exam paper's summary and takes the learner from it into the answering screen. Opening
 * the page reads the paper passed in the intent and sends two requests: one for exam details and
 * one for anti-cheating settings. Their replies arrive as messages on a shared Handler, which
 * fills the views and sets the fields that later steps read. The start button then fetches the
 * question set, may pass through a face-check screen, asks the server to set up the attempt, and
 * only then opens the answering screen with the gathered values. Returning to the page repeats the
 * first two requests.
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QuestionInfoNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestDetails;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestListData;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.XUtilsHttp;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperDetailsActivity extends Activity {
	/** 上下文对象 */
	private Context mContext;
	/** 试卷信息对象 */
	private TestListData test;
	/** 试卷详情对象 */
	private TestDetails testDetails;
	/** 试卷状态图片 */
	@ViewInject(R.id.img_paper_state)
	ImageView img_papaer_state;
	/** 考试名称文本框 */
	@ViewInject(R.id.tv_exam_name)
	private TextView tv_exam_name;
	/** 总共:多少题文本框 */
	@ViewInject(R.id.tv_total_question)
	private TextView tv_total_question;
	/** 总分:多少分文本框 */
	@ViewInject(R.id.tv_total_grade)
	private TextView tv_total_grade;
	/** 作答:多少次文本框 */
	@ViewInject(R.id.tv_zuoda2)
	private TextView tv_zuoda2;
	/** 及格:多少分文本框 */
	@ViewInject(R.id.tv_pass_grade)
	private TextView tv_pass_grade;
	@ViewInject(R.id.isExam)
	private TextView tv_isExam;
	/** 试卷发布时间文本框 */
	@ViewInject(R.id.tv_publish_time)
	private TextView tv_publish_time;
	/** 考试总用时文本框 */
	@ViewInject(R.id.tv_total_time)
	private TextView tv_total_time;
	/** 试卷描述文本框 */
	@ViewInject(R.id.tv_exam_describe)
	private TextView tv_exam_describe;
	/** 开始答题 */
	@ViewInject(R.id.btn_start)
	private Button btn_start;
	@ViewInject(R.id.ll_test_loading)
	private LinearLayout ll_test_loading;
	private boolean my;
	@ViewInject(R.id.my_exam)
	private LinearLayout my_exam;
	
	/** 提交记录按钮和提交记录文本框 */
	@ViewInject(R.id.recode_last)
	private TextView recode_last;
	@ViewInject(R.id.right)
	private TextView right;
	@ViewInject(R.id.num)
	private TextView num;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.error)
	private TextView error;
	@ViewInject(R.id.btn_restart)
	private TextView btn_restart;
	/**
	 * Single progress dialog for the start flow: onClickStart shows it, and each outcome of the
	 * question request in getNewQuestionInfo dismisses it after checking isShowing.
	 */
	private ProgressDialog pro;
	private ProgressDialog progressResume;
	
	/**
	 * Question set parsed in getNewQuestionInfo; InitExam reads its attempt number and toDetails
	 * passes it on, so both need a successful question request first.
	 */
	private QuestionInfoNew infoNew;
	
	/**
	 * Attempt id from the question reply. Zero means the server did not set up the attempt, and
	 * the page only offers to close. Otherwise it goes to the face check and, when capture is on,
	 * to the answering screen.
	 */
	private int user_exam_id;
	
	/**
	 * Second settings field; a value above zero together with canverify sends the learner through
	 * the face check before the attempt is set up.
	 */
	private int isfaceverify;
	
	private int exam_total_time;
	
	/**
	 * Sixth settings field; the value 1 ends the settings handling early with a dialog that offers
	 * to log out.
	 */
	private int arrearage;
	
	/**
	 * Minute for the random photo, drawn in case 0. It keeps its last value, 0 at first, when the
	 * start minute is 0.
	 */
	private int ramdom = 0;
	
	/**
	 * Seventh settings field; only the value 1 makes toDetails pass the photo and face fields to
	 * the answering screen.
	 */
	private int iscapture;
	
	/**
	 * True only when the first decoded field has the value 0. Each settings reply sets it anew.
	 */
	private boolean canverify = false;
	
	/**
	 * Sent as is_restart with the question request: 1 by default, and 0 after message 3 when the
	 * server reports an unsubmitted attempt.
	 */
	private int is_restart=1;
	
	/**
	 * Flag from the exam details reply; 1 selects message 3, and any other value selects message
	 * 4.
	 */
	private int has_unSubmit_exam;
	
	/**
	 * Created with the activity on the main thread, so each case can touch views directly. Cases
	 * 0, 5 and 7 read a JSON reply's code and data. Cases 1, 2 and 8 only show a failure toast, 3
	 * and 4 set the start mode, and 6 asks for the paper data again.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				JSONObject result = (JSONObject)msg.obj;
				try {
					String data = result.getString("data");
					String code = result.getString("code");
					// A nonzero code means the settings did not come back, so the same request
					// initData sends is issued again with the stored uid, or 0 if none is stored.
					if(Integer.valueOf(code)!=0){
						Toast.makeText(mContext, "人脸验证数据获取失败，即将重新尝试", Toast.LENGTH_SHORT).show();
						RequestParams params = new RequestParams();
						int uid = PreferenceUtil.getInstance(mContext).getInt(
								"uid", 0);
						params.put("uid", uid);
						MyUrlRequest.getExamVerifyInfo(params, handler);
					}else{
						//获取到base64编码的数据
						//线用base64解码数据
						byte[] decode = Base64.decode(data, Base64.DEFAULT);
						//产生新的数据
						String[] datanew = new String(decode).split("\\|");
						//是否需要验证摄像头
						String verify = datanew[0];
						String[] verifys = verify.split(":");
						//是否需要验证人脸
						String isfaceverifys = datanew[1];
						String[] isfaceverifyss = isfaceverifys.split(":");
						//随机拍照起始时间（分钟）
						String ramdomtimestart = datanew[2];
						String[] ramdomtimestarts = ramdomtimestart.split(":");
						//随机拍照截止时间（分钟）
						String ramdomtimeend = datanew[3];
						String[] ramdomtimeends = ramdomtimeend.split(":");
						//第一次拍照时间（分钟）
						String fristtime = datanew[4];
						String[] fristtimes = fristtime.split(":");
						//防作弊功能权限控制：是否有欠费
						String moneyisarrearage = datanew[5];
						String[] moneyisarrearages = moneyisarrearage.split(":");
						//是否需要抓拍照片
						String isCapture  = datanew[6];
						String[] isCaptures = isCapture.split(":");
						
						Random random = new Random();
						if(ramdomtimestarts.length>=2&&ramdomtimeends.length>=2){
							if(Integer.valueOf(ramdomtimestarts[1])!=0){
								// nextInt needs end greater than start. For example, start 5 and
								// end 15 give a minute from 5 to 14; an end not after the start gives the start.
								int span = Integer.valueOf(ramdomtimeends[1])-Integer.valueOf(ramdomtimestarts[1]);
								ramdom = span>0 ? random.nextInt(span)+Integer.valueOf(ramdomtimestarts[1]) : Integer.valueOf(ramdomtimestarts[1]);
							}
						}
						//如果是0就需要验证摄像头（实际就是需要验证学员人脸）
						canverify = verifys.length>=2&&Integer.valueOf(verifys[1])==0;
						
						if(moneyisarrearages.length>=2){
							arrearage = Integer.valueOf(moneyisarrearages[1]);
							if(arrearage==1){
								//如果指为一表示账号余额不足，不允许进入防作弊系统
								OwnerExitOrMineDialog mydialog = new OwnerExitOrMineDialog(mContext);
								mydialog.SetMessage(result.optString("msg"));
								mydialog.SetOK("确定");
								mydialog.SetCancel("取消");
								mydialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
									@Override
									public void dialogDo(Dialog dialog) {
										//强制推出登陆
										dialog.dismiss();
										// Logs out through the application object and opens the
										// login page; this page is not finished here.
										ChuYouApp mApp = (ChuYouApp) mContext.getApplicationContext();
										mApp.loginOut();
										startActivity(new Intent(mContext,
												LoginActivity.class));
									}
									
									@Override
									public void dialogCancel(Dialog dialog) {
										dialog.dismiss();
									}
								});
								mydialog.show();
								// Leaving the switch here skips the face and capture fields below,
								// so isfaceverify and iscapture keep their earlier values, 0 on a
								// first load.
								break;
							}
						}

						
						if(isfaceverifyss.length>=2){
							//是否需要验证人脸（实际就是前端需要人脸验证）
							isfaceverify = Integer.valueOf(isfaceverifyss[1]);
						}
						if(isCaptures.length>=2){
							iscapture = Integer.valueOf(isCaptures[1]);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 1:
				Toast.makeText(PaperDetailsActivity.this,
						R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(PaperDetailsActivity.this,
						R.string.mine_http_faile, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				btn_start.setText("继续答题");
				is_restart=0;
				break;
			case 4:
				btn_start.setText("开始答题");
				is_restart=1;
				break;
			case 5:
				JSONObject obj = (JSONObject)msg.obj;
				try {
					String data = obj.getString("data");
					String code = obj.getString("code");
					// Unlike the settings reply, the exam details reply counts code 1 as success.
					if(Integer.valueOf(code)!=1){
						Toast.makeText(mContext, "考试信息获取失败", Toast.LENGTH_SHORT).show();
					}else{
						JSONObject oj = obj.getJSONObject("data");
						has_unSubmit_exam =Integer.valueOf( oj.getString("has_unSubmit_exam"));
						// These messages are queued, so the button text changes after this
						// message, including initView below, has finished.
						if(has_unSubmit_exam==1){
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
						
						Gson gson = new Gson();
						testDetails = gson.fromJson(data, TestDetails.class);
						// The limit arrives in minutes and is kept in seconds, e.g. 90 becomes
						// 5400; initView divides by 60 to show it, and 0 stays 0. Each reply
						// parses a fresh object, so the same value is never multiplied twice.
						testDetails.setExam_total_time(Integer.parseInt(testDetails.getExam_total_time())*60+"");
						initView();
						ll_test_loading.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 6:
				getPaperData();
				break;
			case 7:
				JSONObject getInitTest = (JSONObject)msg.obj;
				String times =getInitTest.optString("data");
				// This reply counts code 0 as success, and its data holds the time to use for the
				// attempt.
				if(Integer.valueOf(getInitTest.optString("code"))!=0){
					Toast.makeText(mContext, "初始化试卷失败，请重新尝试", Toast.LENGTH_SHORT).show();
				}else{
					// A stored limit of 0 shows as unlimited, so the server time replaces only a
					// nonzero limit.
					if(Integer.parseInt(testDetails.getExam_total_time())!=0) {
						testDetails.setExam_total_time(times);
					}
					// Both times are passed as -1; the other values come from fields filled by the
					// earlier replies.
					toDetails(-1, -1);
				}
				break;
			case 8:
				// The start button asks again, as after a failing code in case 7.
				Toast.makeText(mContext, "初始化试卷失败，请重新尝试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	
	private boolean isExams = false;
	
	private boolean isQuestionInfo = false;
	
	private boolean isExam = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_details);
		pro = new ProgressDialog(this);
		ViewUtils.inject(this);
		mContext = this;
		initData();
				
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取传递过来的试卷详情信息
		if (!getIntent().hasExtra("test")) {
			// Without the extra the page closes at once and no request is sent.
			Toast.makeText(mContext, "试卷信息初始化错误，即将退出当前页面", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			test = (TestListData) getIntent().getSerializableExtra(
					"test");
			my = getIntent().getBooleanExtra("my", false);
			//如果没有试卷详情信息直接退出
			if (test == null) {
				finish();
			} else {
				//有的话继续
				tv_exam_describe.setText(test.getExam_describe());
				//获取考试的信息
				getPaperData();
				// Both requests go out together, and their replies may arrive in either order. The
				// start button waits only for the details reply, through its testDetails null
				// check.
				RequestParams params = new RequestParams();
				int uid = PreferenceUtil.getInstance(mContext).getInt(
						"uid", 0);
				params.put("uid", uid);
				//获取人脸验证信息
				MyUrlRequest.getExamVerifyInfo(params, handler);
			}
		}

	}

	/**
	 * 初始化试题信息
	 */
	private void initView() {
		// 从TestDetail中解析数据
		tv_exam_name.setText(testDetails.getExam_name());
		tv_total_question.setText("总共:" + testDetails.getContent_sum() + "题");
		tv_total_grade.setText("总分:" + testDetails.getScore_sum() + "分");
		tv_zuoda2.setText(testDetails.getCount() + "次作答");
		tv_pass_grade.setText("及格:" + testDetails.getExam_passing_grade() + "分");
		
		String examModle ="";
		if(!"0".equals(testDetails.getExam_times_mode())){
			examModle = testDetails.getExam_times_mode()+"次";
		}
		// exam_times_mode is the allowed number of attempts, with 0 meaning unlimited. With a
		// limit of 3 and a count of 3 the page closes, though the rest of this method still runs.
		if(Integer.valueOf(testDetails.getExam_times_mode())!=0&&Integer.valueOf(testDetails.getCount())>=Integer.valueOf(testDetails.getExam_times_mode())){
			Toast.makeText(mContext, "当前试卷作答次数已达到最大，即将退出当前页面", Toast.LENGTH_SHORT).show();
			finish();
		}
		/** 1: 通过 0未通过 2 批阅中 3 未作答 */
		if (Integer.valueOf(testDetails.getUser_had_passed()) == 1) {
			img_papaer_state.setImageResource(R.mipmap.pass);
		} else if (Integer.valueOf(testDetails.getUser_had_passed()) == 0) {
			img_papaer_state.setImageResource(R.mipmap.notpass);
		} else if (Integer.valueOf(testDetails.getUser_had_passed()) == 2) {
			img_papaer_state.setImageResource(R.mipmap.checking);
		}
		// Only 3 hides the image; a value outside 0 to 3 leaves it visible with whatever image it
		// had.
		if (Integer.valueOf(testDetails.getUser_had_passed()) == 3) {
			img_papaer_state.setVisibility(View.GONE);
		} else {
			img_papaer_state.setVisibility(View.VISIBLE);
		}
		
		tv_publish_time.setText("发布时间："+ testDetails.getExam_begin_time());
		// Shows the seconds value as whole minutes, e.g. 5400 as 90分钟, or the unlimited text when
		// the value is exactly "0".
		tv_total_time.setText("考试时间:"
				+ (testDetails.getExam_total_time().equals("0")?"无限制":(Integer.valueOf(testDetails.getExam_total_time()) / 60 + "分钟")));
	}

	/**
	 * 获取当前试卷的详情数据
	 */
	private void getPaperData() {
		RequestParams params = new RequestParams();
		// If either id is not positive, no request is sent, testDetails stays null and the start
		// button keeps asking the learner to wait.
		if (Integer.valueOf(test.getExam_id()) > 0
				&& Integer.valueOf(test.getPaper_id()) > 0) {
			// 调用工具类解析
			params.put("id", test.getExam_id());
			params.put("paper_id", test.getPaper_id());
			MyUrlRequest.getExamInfo(params, handler, mContext);
		}
	}
	
	/**
	 * 获取考试
	 */
	private void getNewQuestionInfo(){
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		// The query adds the token string from Utils, then the exam id from the loaded details,
		// the paper id from the intent and the current restart flag.
		String queryExamUrl = MyConfig.TEST_GETNEWQUESTIONINFO_URL()
				+ Utils.getTokenString(this);
		queryExamUrl += "&exam_id=" + testDetails.getExam_id();
		queryExamUrl += "&paper_id=" + test.getPaper_id();
		queryExamUrl += "&is_restart="+is_restart;
		Log.i("info", "getQuestionInfo exam_id = " + testDetails.getExam_id()
				+ ", paper_id = " + test.getPaper_id() + ", is_restart = " + is_restart);
		xutils.get(queryExamUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(pro.isShowing())
					pro.dismiss();
				Toast.makeText(PaperDetailsActivity.this,
						R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					Log.i("info", "getQuestionInfo result = "+result.toString());
					String data = result.getString("data");
					String code = result.optString("code");
					// This endpoint counts code 1 as success.
					if(Integer.valueOf(code)!=1){
					    Toast.makeText(mContext, "试题信息获取失败，请重新尝试", Toast.LENGTH_SHORT).show();
					    if(pro.isShowing())
					    	pro.dismiss();
					}else{
						user_exam_id = Integer.valueOf(result.getJSONObject("data").getString("user_exam_id"));
						if(user_exam_id==0){
							//user_exam_id为0表示没有初始化成功
							OwnerExitOrMineDialog mydialog = new OwnerExitOrMineDialog(mContext);
							mydialog.SetOK("确定");
							mydialog.SetTitle("提示");
							mydialog.SetMessage("当前页面初始化有误，即将退出该页面");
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
							if (pro.isShowing())
								pro.dismiss();
							return;
						}
						// An empty list as data means the paper has no questions, so nothing is
						// started.
						if("[]".equals(data)){
							Toast.makeText(
									PaperDetailsActivity.this,
									R.string.te_wushuju,
									Toast.LENGTH_SHORT).show();
							if (pro.isShowing())
									pro.dismiss();	
							return;
						}else{
							
							Gson gson = new Gson();
							infoNew = gson.fromJson(data,
									QuestionInfoNew.class);
							
							isQuestionInfo = true;
							if(pro.isShowing())
							pro.dismiss();
							
							// The face check needs the first settings field to be 0 and the second
							// above 0; the check screen reports back through onActivityResult.
							if(canverify&&isfaceverify>0){
								Intent intent = new Intent(mContext, CamerFacecheckActivity.class);
								intent.putExtra("termid", "0");
								intent.putExtra("ismajor", 3);
								//jsonArray表示提交次数：从0开始到需要验证
								intent.putExtra("jsonArray",isfaceverify-1);
								intent.putExtra("subjectid", user_exam_id);
								intent.putExtra("subjecttype", 1);
								startActivityForResult(intent, 0);
							}else{
								//否则直接初始化
								InitExam();
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							PaperDetailsActivity.this,
							R.string.te_wushuju,
							Toast.LENGTH_SHORT).show();
					if(pro.isShowing()) 
						pro.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							PaperDetailsActivity.this,
							R.string.te_wushuju,
							Toast.LENGTH_SHORT).show();
					if(pro.isShowing()) 
						pro.dismiss();
				}

			}

		});
	}
	
	
	private void getExamRecodeTime() {
		pro.setMessage("获取考试信息中，请稍候...");
		pro.show();
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		Context context = getApplicationContext();
		String queryExamUrl = MyConfig.GET_EXAM_RECODE_TIME()
				+ Utils.getTokenString(context);
		queryExamUrl += "&exam_id="+testDetails.getExam_id();
		xutils.post(queryExamUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(PaperDetailsActivity.this,
						R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
				pro.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					String data = result.getString("data");
					if("[]".equals(data)){
						return;
					}
					JSONObject datas = new JSONObject(data);
					long ctime = datas.getLong("ctime");
					long time = datas.getLong("time");
					
					toDetails(ctime, time);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PaperDetailsActivity.this,
							R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
				}
				pro.dismiss();
			}

		});
	}
	
	@OnClick(R.id.btn_back)
	public void onClickBack(View v){
		finish();
	}
	
	/**
	 * Packs the loaded details, question set and settings into a bundle for TimorFragmentActivity.
	 * The photo and face values go in only when capture is 1, so otherwise the receiver finds them
	 * absent.
	 */
	private void toDetails(long ctime, long time) {
		Intent intent = new Intent(this, TimorFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("testDetails", testDetails);
		bundle.putSerializable("info", infoNew);
		bundle.putSerializable("isExam", isExam);
		//不需要人脸验证,传递的参数为0
		if(iscapture==1){
			bundle.putInt("iscapture", iscapture);
			bundle.putInt("ramdom", ramdom);
			bundle.putInt("isfaceverify", isfaceverify);
			bundle.putInt("user_exam_id", user_exam_id);
		}
		// isExam is false from its declaration, so the exam id, term id and the two given times
		// are added.
		if (!isExam) {
			bundle.putSerializable("test_id", test.getExam_id());
			bundle.putSerializable("ctime", ctime);
			bundle.putSerializable("time", time);
			bundle.putSerializable("termid", test.getTermid());
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@OnClick(R.id.recode_last)
	public void onClickRecode(View v){
		// testDetails can still be null here if the details reply has not arrived yet.
		Intent intent = new Intent(this, PaperDetailsNewActivity.class);
		intent.putExtra("test", test);
		intent.putExtra("testDetails", testDetails);
		startActivity(intent);
	}
	
	@OnClick(R.id.btn_start)
	public void onClickStart(View v) {
		
		// A missing or empty stored token sends the learner to log in instead of starting.
		if(TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))){
			startActivity(new Intent(this,LoginActivity.class));
			return;
		}
		
		if (testDetails == null) {
			Toast.makeText(this, "正在获取考试数据信息，请稍候...", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The dialog shown here is dismissed by whichever outcome getNewQuestionInfo reaches.
			pro.setMessage("获取考试信息中，请稍候...");
			pro.show();
			getNewQuestionInfo();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. Result 1 goes on to InitExam, and any other result
		// leaves the learner on this page with nothing started.
		switch (resultCode) {
	
		case 1:
			InitExam();
			break;

		default:
			break;
		}
	}
	
	private void InitExam(){
		// Needs infoNew from a successful question request. The uid falls back to 0 when none is
		// stored, and the reply is handled through the handler.
		RequestParams requestParams = new RequestParams();
		int uid = PreferenceUtil.getInstance(mContext).getInt(
				"uid", 0);
		requestParams.put("uid",uid);
		//考试id
		requestParams.put("exam_id", test.getExam_id());
		//试卷id
		requestParams.put("paper_id", test.getPaper_id());
		//考试次数
		requestParams.put("exam_number",infoNew.getUser_exam_number());
		MyUrlRequest.InitExam(requestParams,handler);
	}

	@Override
	protected void onRestart() {
		// Loading again after another screen refreshes the details and settings. For example, if
		// an attempt raised the answer count to the limit, initView then closes the page.
		super.onRestart();
		initData();
	}

}
