/*
 * Shows a paged, searchable list of online exams that can be filtered by a category picked from a
 * popup menu, and opens an exam's paper when it is tapped. The host must be HomeActivity, because
 * onAttach and onHiddenChanged cast the context to read and reset the term id. onCreateView wires
 * the views, then builds the popup, then runs initData to fetch the categories and the first exam
 * page. getTestListData builds its GET request from shared state (mId, page, the search text,
 * termid and the stored uid), and its callback merges each page into testListInfos before
 * refreshing TestAdapter. Tapping an exam with a non-zero term id goes through CheckFinishMission,
 * which asks the server whether the term's required content is finished before the paper opens.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belroria.EplayerPluginLibary.util.ToastUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.HomeActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestClassify;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestListData;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.XUtilsHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreOnlineTestFragment extends Fragment implements View.OnClickListener{
	private Context mContext;
	private ListView lv_pop;
	private TextView tv_item_name;
	/**
	 * getInstance always hands out this one object, so the list, page and filter state live on
	 * between uses.
	 */
	private static MoreOnlineTestFragment instance;
	private PopupWindow window;
	private PopAdapter popAdapter;

	private List<TestClassify> testClassifyInfos;
	private TextView tv_more,tv_test_wu;
	private EditText txt;
	private Button search;

	private ListView lv_test;
	private List<TestListData> testListInfos;
	private TestAdapter testAdapter;
	private String mId;
	/**
	 * Page size, sent as the count parameter with each list request.
	 */
	private static int COUNT = 10;
	/**
	 * One-based page number. It is reset to 1 for every new query, raised by scrolling to the end,
	 * and lowered again when a later page comes back without success.
	 */
	private int page;
	private LinearLayout ll_test_loading;

	private DisplayMetrics dm;
	private float density;

	/**
	 * Term filter sent with list requests. It is read from HomeActivity on attach and whenever
	 * visibility changes, and it is reset to "0" when a category is picked or the empty view is
	 * tapped.
	 */
	private String  termid = "0";



	private View main;
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mContext = activity;

		// Throws ClassCastException unless the host activity is a HomeActivity.
		termid = ((HomeActivity) activity).GetTermid();
	}

	public static MoreOnlineTestFragment getInstance(){
		if(instance == null){
			instance = new MoreOnlineTestFragment();
		}
		return instance;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.activity_online_test, null);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		density = dm.density;
		// The order matters: initData's callbacks use lv_pop, ll_test_loading, tv_test_wu and txt,
		// so the views and popup must exist before the first requests go out.
		initView();
		initPopUpWindow();
		initData();
		return main;
	}

	private void initPopUpWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_zixun_layout, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());// 设置为可以触发外部焦点
		window.setOutsideTouchable(true);
		window.setTouchable(true);
		window.setFocusable(true);
		lv_pop = (ListView) view.findViewById(R.id.lv_zixun_pop);
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a category starts a fresh first page for it. The list is cleared first,
				// so the loading view shows no stale rows while the request runs.
				mId = testClassifyInfos.get(position).getExam_category_id();
				page = 1;
				ll_test_loading.setVisibility(View.VISIBLE);
				tv_test_wu.setVisibility(View.GONE);
				testListInfos.clear();
				termid = "0";
				getTestListData();
				window.dismiss();
			}
		});
	}

	private void initView() {
		LinearLayout fragment_place = (LinearLayout)main.findViewById(R.id.fragment_place);
		ChuYouApp.getInstance().setNetState(fragment_place);

		tv_more = (TextView) main.findViewById(R.id.tv_more);
		txt = (EditText) main.findViewById(R.id.txt);
		search = (Button) main.findViewById(R.id.search);
		tv_more.setOnClickListener(this);
		lv_test = (ListView) main.findViewById(R.id.lv_test);
		search.setOnClickListener(this);
		Log.i("xuhong", "onCreateView");

		lv_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parseInt throws on a non-numeric term id. Term-bound exams need the server's
				// completion check, while all others open the paper directly.
				if (Integer.parseInt(testListInfos.get(position).getTermid()) != 0){
					CheckFinishMission(position);
				}else {
					Intent intent = new Intent(mContext, PaperDetailsNewActivity.class);
					if (testListInfos.size() > 0) {
						intent.putExtra("test", (Serializable) testListInfos.get(position));
						startActivity(intent);
					} else {
						initData();
					}
				}
			}
		});

		lv_test.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Loads the next page only once scrolling stops with the last row in view.
						// For example, with 10 rows, last visible position 9 equals size 10 − 1,
						// so page 2 is requested.
						int position = lv_test.getLastVisiblePosition();
						int size = testListInfos.size();
						if (position == size - 1) {
							page++;
							getTestListData();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		ll_test_loading = (LinearLayout) main.findViewById(R.id.ll_test_loading);
		tv_test_wu = (TextView) main.findViewById(R.id.tv_test_wu);
		tv_test_wu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty-state text doubles as a retry button: it reloads page 1 with category
				// "0" and term "0".
				mId = "0";
				page = 1;
				ll_test_loading.setVisibility(View.VISIBLE);
				tv_test_wu.setVisibility(View.GONE);
				testListInfos.clear();
				termid = "0";
				getTestListData();
			}
		});
	}

	//判断是否可以显示答题卷信息
	public void CheckFinishMission(final int position){
		int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
		String url = MyConfig.IS_FINISHALLMISSION();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.setConnectTimeout(8000);
		client.setResponseTimeout(8000);
		if(uid!= 0){
			params.put("uid", uid);
			params.put("termid", testListInfos.get(position).getTermid());
		}

		client.post(url,params,new AsyncHttpResponseHandler() {
			JSONObject object;
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					object = new JSONObject(new String(responseBody));
					String data = object.getString("data");
					// 1 完成
					if (Integer.parseInt(data) == 1){
						Intent intent = new Intent(mContext, PaperDetailsNewActivity.class);
						if(testListInfos.size()>0){
							intent.putExtra("test", (Serializable)testListInfos.get(position));
							startActivity(intent);
						}else{
							// With no rows left to open, the whole fragment reloads instead.
							initData();
						}
					}else {
						OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
						orMineDialog.SetOK("确定");
						orMineDialog.SetMessage("您还未学完当前学期的规定内容，请学完后再试");
						orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
							@Override
							public void dialogDo(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void dialogCancel(Dialog dialog) {
							}
						});
						orMineDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				// Every failure shows the same timeout message, and nothing is retried.
				ToastUtil.showStringToast(mContext,"网络连接超时，请稍候尝试");
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		HomeActivity mContext = (HomeActivity) this.mContext;
		termid = ((HomeActivity) this.mContext).GetTermid();
		ll_test_loading.setVisibility(View.VISIBLE);
		tv_test_wu.setVisibility(View.GONE);
		testListInfos.clear();
		mId = "";
		page = 1;
		getTestListData();
		((HomeActivity) this.mContext).SetTermid("0");
	}

	/**
	 * Creates fresh lists, then requests the categories and the first exam page. The two requests
	 * are independent, and their callbacks may arrive in either order.
	 */
	private void initData() {
		testClassifyInfos = new ArrayList<>();
		getClassify();
		mId = "";
		page = 1;
		testListInfos = new ArrayList<>();
		getTestListData();
	}


	private void getClassify() {
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
		// The uid is appended after the token string, so the token must end where a further query
		// parameter can follow.
		String url = MyConfig.TEST_CLASSIFY_URL()+ Utils.getTokenString(mContext)+"&uid="+uid;
		xutils.get(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(mContext, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject result;
				try {
					result = new JSONObject(responseInfo.result);
					String data = result.getString("data");
					String code =result.getString("code");
					// For categories, code 0 means success. The parsed list replaces
					// testClassifyInfos, and a new PopAdapter is attached each time.
					if (Integer.valueOf(code)==0) {
						Gson gson = new Gson();
						testClassifyInfos = gson.fromJson(data, new TypeToken<List<TestClassify>>() {}.getType());
						popAdapter = new PopAdapter();
						lv_pop.setAdapter(popAdapter);
					}else{
						Toast.makeText(mContext,"考试分类信息初始化失败，即将重新尝试", Toast.LENGTH_SHORT).show();
						// A non-zero code leaves the categories unloaded; opening the menu
						// requests them again.
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});


	}

	private void getTestListData() {
		XUtilsHttp xutils = XUtilsHttp.getInstance();
		String url = MyConfig .TEST_LISTDATA_URL()+ Utils.getTokenString(mContext);
		int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
		url += "&category_id=" + mId;
		url += "&page=" + page;
		// The search text is URL-encoded, so spaces and non-ASCII titles survive the query string.
		url += "&title=" + Uri.encode(txt.getText().toString());
		url += "&user_exam=" + 0;
		url += "&count=" + COUNT;
		url += "&termid=" + termid;
		url += "&uid=" + uid;
		// 请求地址含有登录令牌，不写入日志
		Log.i("info", "request category_id = " + mId + ", page = " + page + ", termid = " + termid);
		xutils.get(url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(mContext, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
				ll_test_loading.setVisibility(View.GONE);
				tv_test_wu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ll_test_loading.setVisibility(View.GONE);
				Log.i("info", "result = " + responseInfo.result);
				JSONObject result;
				try {
					result = new JSONObject(responseInfo.result);
					String data = result.getString("data");
					String code =result.getString("code");
					// An empty or missing code leaves the list and the loading state as they are.
					if(code!=null && !code.equals("")){
						// Success here is code 1, while getClassify treats code 0 as success. Any
						// other non-empty code is not requested again here.
						if(Integer.valueOf(code)==1){
							Gson gson = new Gson();
							List<TestListData>  testListDatas = new ArrayList<TestListData>();
							testListDatas = gson.fromJson(data, new TypeToken<List<TestListData>>() {}.getType());
							// Page 1 swaps in a new list instead of clearing the old one. The
							// adapters read the field on every call, so they pick up the new list.
							if(page==1){
								testListInfos = new ArrayList<TestListData>();
							}
							// 防止重复出现数据
							for (TestListData temp : testListDatas){
								if (!testListInfos.contains(temp)) {
									testListInfos.add(temp);
								}
							}

							if(testListInfos.size()==0){
								tv_test_wu.setVisibility(View.VISIBLE);
							}

							// The first success creates and attaches the adapter. Later successes
							// reattach it only if the list view holds a different adapter, then
							// refresh through the handler.
							if (testAdapter==null) {
								testAdapter = new TestAdapter();
								lv_test.setAdapter(testAdapter);
							}else {
								if (lv_test.getAdapter() != testAdapter) {
									lv_test.setAdapter(testAdapter);
								}
								handler.sendEmptyMessage(0);
							}
						}else{
							// Stepping back lets the next scroll to the end request the same page
							// again. For example, if page 3 fails, page drops to 2, and the next
							// scroll asks for 3 again.
							if(page>1){
								page--;
							}else{
								tv_test_wu.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that cannot be parsed shows the empty state only when no rows are
					// displayed.
					if(testListInfos.size()==0){
						tv_test_wu.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Any message it receives refreshes the exam list from testListInfos.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			testAdapter.notifyDataSetChanged();
		}
	};
	boolean isGet = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_more:
				// If the categories never loaded, they are requested again. The popup still opens
				// at once and fills in when the response sets its adapter.
				if (popAdapter == null) {
					getClassify();
				}
				window.showAsDropDown(tv_more);
				break;
			case R.id.search:
				// Search keeps the current category and term. The old rows stay visible until the
				// page-1 response replaces the list.
				page = 1;
				tv_test_wu.setVisibility(View.GONE);
				getTestListData();
				break;

			default:
				break;
		}
	}

	/**
	 * Lists the exam categories in the popup. getItem returns null, so the click handler reads
	 * testClassifyInfos by position instead. Each row is inflated fresh.
	 */
	class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return testClassifyInfos != null ? testClassifyInfos.size(): 0;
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
			View view = View.inflate(mContext, R.layout.item_select_classify_pop, null);
			tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			tv_item_name.setText(testClassifyInfos.get(position).getExam_category_name());
			return view;
		}

	}

	/**
	 * Caches one recycled exam row's views so getView skips repeated findViewById calls.
	 */
	class ViewHolder{
		TextView tv_item_title;
		TextView tv_item_zuoda;
		TextView tv_item_test_time;
		TextView tv_item_test_duration;
		TextView tv_item_istest;
		ImageView iv_iteme_state;
	}

	class TestAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return testListInfos != null ? testListInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return testListInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its tagged holder whenever the list offers one, and inflates a
		 * new row only when it doesn't.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView = View.inflate(mContext, R.layout.item_test_list, null);
				holder = new ViewHolder();
				holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
				holder.tv_item_zuoda = (TextView) convertView.findViewById(R.id.tv_item_zuoda);
				holder.tv_item_istest = (TextView) convertView.findViewById(R.id.tv_item_istest);
				holder.tv_item_test_duration = (TextView) convertView.findViewById(R.id.tv_item_test_duration);
				holder.tv_item_test_time = (TextView) convertView.findViewById(R.id.tv_item_test_time);
				holder.iv_iteme_state = (ImageView) convertView.findViewById(R.id.img_state);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			TestListData data = testListInfos.get(position);
			// Term-bound exams get their category name prefixed in color, rendered as HTML. Other
			// exams show only the exam name.
			if (Integer.parseInt(data.getTermid())!=0){
				String title = "[<font color='#5ab1ff'>" + data.getExam_category_name() + "</font>]" + data.getExam_name();
				holder.tv_item_title.setText(Html.fromHtml(title));
			}else {
				holder.tv_item_title.setText(data.getExam_name());
			}
			// Maps the pass state to an icon: 1 is passed, 0 is not passed, 2 is being checked.
			// Any other value leaves whatever image the recycled row already had.
			if(Integer.valueOf(data.getUser_had_passed())==1){
				holder.iv_iteme_state.setImageResource(R.mipmap.pass);
			}else if(Integer.valueOf(data.getUser_had_passed())==0){
				holder.iv_iteme_state.setImageResource(R.mipmap.notpass);
			}else if(Integer.valueOf(data.getUser_had_passed())==2){
				holder.iv_iteme_state.setImageResource(R.mipmap.checking);
			}
			holder.tv_item_zuoda.setText(data.getCount()+"次作答");
			// An exam times mode of "0" means unlimited attempts. Any other value is shown as the
			// number of allowed attempts.
			holder.tv_item_istest.setText(data.getExam_times_mode().equals("0")?"作答次数无限制":"可作答"+data.getExam_times_mode()+"次");
			holder.tv_item_test_duration.setText("考试时长："+data.getExam_total_time()+"分钟");
			holder.tv_item_test_time.setText("考试时间："+data.getExam_begin_time()+"~"+data.getExam_end_time());
			return convertView;
		}

	}


}
