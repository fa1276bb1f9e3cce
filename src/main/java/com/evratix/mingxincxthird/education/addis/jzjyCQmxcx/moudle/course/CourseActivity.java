/*
 * Shows a paged list of courses that is fetched as a JSON array and filtered by price type (pType
 * 0, 1 or 2 from a popup), by category (cateId via onChange) and by sort order (orderBy from the
 * radio tabs). Every filter change resets page to 1, clears the accumulated courses, shows the
 * loading layout and calls loadData. The reply arrives at WorkerHandler, which passes it to
 * updateCouresesList to merge it with earlier pages and bind the adapter. initData must run before
 * the first loadData, because it creates the handler and builds baseUrl. page, cateId,
 * secletedType, baseUrl, orderBy and popClose are static, so they are shared by every instance of
 * this activity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.ClassifyActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseActivity extends Activity implements View.OnClickListener, ClassifyActivity.ClassifyChangeListener, OnRefreshListener {

	/**
	 * The log tag comes from CourseFragment's simple name, not this class.
	 */
	private static final String TAG = CourseFragment.class.getSimpleName();

	private TextView tv_more, title_back, courses_classify, all, free, charge, kc_wu;

	private LinearLayout refresh_layout;

	private LoadDataListView listview;

	private RadioGroup order_tab;

	private CoursesListAdapter currentAdapter;

	private ArrayList<Courses> courses;

	private PopupWindow popupWindow;

	/**
	 * Set when a touch outside closes the popup. The classify label's touch listener then swallows
	 * the next touch and clears the flag, so the tap that closed the popup does not reopen it
	 * through onClick.
	 */
	private static boolean popClose = false;

	/**
	 * isLoadData tells whether another page may exist. loaddata_first forces a new adapter on the
	 * next update. refreshFoot records whether the last load came from load-more (footer) or from
	 * pull-to-refresh (header).
	 */
	private boolean isLoadData, loaddata_first, refreshFoot;

	private int pType;

	/**
	 * Page size sent as the count parameter; initData sets it to 5. jsonArrayToList compares each
	 * reply against it.
	 */
	private int count;

	private static final int default_color = 0xff414443;

	private static final int secleted = 0xff2069cf;

	private WorkerHandler handler;

	private static String baseUrl;

	/**
	 * secletedType holds the id of the checked sort tab, so that re-checking the same tab triggers
	 * no reload.
	 */
	private static int secletedType, cateId;

	private static int page;

	private static CourseFragment instance;

	private static ClassifyActivity.ClassifyChangeListener mContext;

	/**
	 * Only indices 0 and 2 are used by the tab listener.
	 */
	private static final String[] ORDER_TYPE = {"saledesc", "saleasc", "comtdesc", "comtasc"};

	// 排序的方式,第一次获取默认传空
	private static String orderBy = "";

	public static ClassifyActivity.ClassifyChangeListener getInstent() {
		return mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.courses_fragment);
		initView();
		initPopUpWindow();
		initData();
		// Uses the static page and cateId that initData has just set to 1 and 0.
		loadData(page, cateId);
	}

	private void initView() {
		kc_wu = (TextView) findViewById(R.id.kc_wu);
		title_back = (TextView) findViewById(R.id.title_back);
		tv_more = (TextView) findViewById(R.id.tv_more);
		title_back.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		refresh_layout = (LinearLayout) findViewById(R.id.refresh_layout);
		// 课程分类
		courses_classify = (TextView) findViewById(R.id.courses_classify);
		// Returning true consumes the touch, so no click fires for it.
		courses_classify.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popClose) {
					popClose = false;
					return true;
				}
				return false;
			}
		});
		courses_classify.setOnClickListener(this);
		listview = (LoadDataListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks are ignored while a load is pending. The position is shifted by one
				// to skip the list's leading row: tapping position 1 opens adapter item 0.
				if (!listview.getIsRefreshable()) {
					Courses data = currentAdapter.getItem(position - 1);
					Intent intent = new Intent(CourseActivity.this, CoursesDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		order_tab = (RadioGroup) findViewById(R.id.order_tab);
		// The tabs stay unclickable until a load finishes; updateCouresesList and handler message
		// 0 enable them again.
		order_tab.setClickable(false);
		order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (secletedType != checkedId) {
					secletedType = checkedId;
					// Only these three tab ids are mapped. Any other id leaves orderBy unchanged.
					switch (checkedId) {
						case R.id.default_courses:
							orderBy = "";
							break;
						case R.id.sales:
							orderBy = ORDER_TYPE[0];
							break;
						case R.id.comment:
							orderBy = ORDER_TYPE[2];
							break;
					}
					page = 1;
					// The cached courses must be cleared, because jsonArrayToList puts them ahead
					// of every new reply.
					courses.clear();
					loadData(page, cateId);
					changeTabColor();
					((RadioButton) findViewById(checkedId)).setTextColor(secleted);
					order_tab.setClickable(false);
					// 加载数据
					listview.setVisibility(View.GONE);
					refresh_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		handler = new WorkerHandler();
		secletedType = R.id.default_courses;
		// loadData appends every parameter to this URL with a leading "&".
		baseUrl = MyConfig.COURSES_LIST_URL_NEW() + Utils.getTokenString(this);
		/**
		 * 课程分类的值,0为全部大类下的数据,默认加载全部大类下的数据
		 */
		cateId = 0;
		page = 1;
		courses = new ArrayList<Courses>();
		/**
		 * 全部,免费,收费的标志
		 */
		pType = 0;
		loaddata_first = true;
		refreshFoot = true;
		isLoadData = true;
		count = 5;
		courses = new ArrayList<Courses>();
	}

	/**
	 * 异步加载数据
	 */
	private void loadData(int page, int cateId) {
		// With the defaults the result is baseUrl + "&pType=0&cateId=0&orderBy=&page=1&count=5";
		// orderBy stays empty until a sort tab is chosen.
		String url = baseUrl;
		url += "&pType=" + pType;
		// 设置课程大分类
		url += "&cateId=" + cateId;
		url += "&orderBy=" + orderBy;
		// 设置加载的页数
		url += "&page=" + page;
		url += "&count=" + count;
		Log.i(TAG, "课程列表 url：" + url);
		try {
			NetDataHelper.getJSONArray(this, handler, url);
		} catch (Exception e) {
			// If the request throws, message 0 restores the tab and hides the footer, and the same
			// request is then sent once more outside the try.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			NetDataHelper.getJSONArray(this, handler, url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void changeTabColor() {
		// Resets every tab to the default colour; callers then recolour the chosen tab.
		int count = order_tab.getChildCount();
		for (int i = 0; i < count; i++) {
			((RadioButton) order_tab.getChildAt(i)).setTextColor(default_color);
		}
	}

	/**
	 * 全部,免费,收费
	 */
	public void initPopUpWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_course_all_layout, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The background is paired with outside touchability so that touches beyond the popup
		// reach the interceptor below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗口外部可点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// 设置其他的属性
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside restores the closed-arrow icon, dismisses the popup and sets
				// popClose for the classify label's touch listener.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					Drawable img = getResources().getDrawable(R.mipmap.all00);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					courses_classify.setCompoundDrawables(null, null, img, null);
					popupWindow.dismiss();
					popClose = true;
				}
				return false;
			}
		});

		all = (TextView) view.findViewById(R.id.all);
		free = (TextView) view.findViewById(R.id.free);
		charge = (TextView) view.findViewById(R.id.charge);
		// 全部按钮的点击事件
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All, free and charge set pType to 0, 1 and 2 and otherwise run the same
				// reset-and-reload steps.
				pType = 0;
				page = 1;
				String name = ((TextView) arg0).getText().toString();
				courses_classify.setText(name);
				Drawable img = getResources().getDrawable(R.mipmap.all00);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				courses_classify.setCompoundDrawables(null, null, img, null);
				popupWindow.dismiss();
				courses.clear();

				listview.setVisibility(View.GONE);
				refresh_layout.setVisibility(View.VISIBLE);
				loadData(page, cateId);
			}
		});
		// 免费按钮的点击事件
		free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pType = 1;
				page = 1;
				// Matters only before the first reply, since updateCouresesList clears the flag
				// after it builds the first adapter; the null-adapter check still forces that
				// build.
				loaddata_first = false;
				String name = ((TextView) arg0).getText().toString();
				courses_classify.setText(name);
				Drawable img = getResources().getDrawable(R.mipmap.all00);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				courses_classify.setCompoundDrawables(null, null, img, null);
				popupWindow.dismiss();
				courses.clear();
				listview.setVisibility(View.GONE);
				refresh_layout.setVisibility(View.VISIBLE);
				loadData(page, cateId);
			}
		});

		// 收费的点击事件
		charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pType = 2;
				page = 1;
				String name = ((TextView) arg0).getText().toString();
				courses_classify.setText(name);
				Drawable img = getResources().getDrawable(R.mipmap.all00);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				courses_classify.setCompoundDrawables(null, null, img, null);
				popupWindow.dismiss();
				courses.clear();
				listview.setVisibility(View.GONE);
				refresh_layout.setVisibility(View.VISIBLE);
				loadData(page, cateId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				CourseActivity.this.finish();
				break;
			case R.id.tv_more:
				Intent intent = new Intent(CourseActivity.this, ClassifyActivity.class);
				// The classify screen is opened with type 2.
				intent.putExtra("type", 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.courses_classify:
				// Toggles the popup. The open-arrow icon and the highlight colour are shown while
				// it is open, and the popup sits 10 px below the label.
				if (!popupWindow.isShowing()) {
					Drawable img = getResources().getDrawable(R.mipmap.all01);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					courses_classify.setCompoundDrawables(null, null, img, null);
					courses_classify.setTextColor(secleted);
					popupWindow.showAsDropDown(v, 0, 10);
				} else {
					Drawable img = getResources().getDrawable(R.mipmap.all00);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					courses_classify.setCompoundDrawables(null, null, img, null);
					popupWindow.dismiss();
				}
				break;

		}
	}

	@SuppressLint("HandlerLeak")
	public class WorkerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			kc_wu.setVisibility(View.GONE);
			// Message 0 means the request failed, 1 carries a JSONArray in obj, and 2 means no
			// data, which shows the empty view and binds an empty list. After any message, the
			// list is shown again and the loading layout is hidden.
			switch (msg.what) {
				case 0:
					order_tab.setClickable(true);
					listview.footerHiden();
					break;
				case 1:
					updateCouresesList((JSONArray) msg.obj);
					break;
				case 2:
					kc_wu.setVisibility(View.VISIBLE);
					updateCouresesList(null);
					break;
			}
			listview.setVisibility(View.VISIBLE);
			refresh_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置课程长度,判断是否加载数据
	 */
	private void jsonArrayToList(JSONArray data, ArrayList<Courses> list) {
		// A full page suggests there may be more. With count 5, a reply of 5 items keeps load-more
		// enabled and a reply of 3 disables it.
		if (data.length() >= count) {
			isLoadData = true;
		} else {
			isLoadData = false;
		}
		// list is rebuilt from every earlier page plus this reply: page 1 with 5 items followed by
		// page 2 with 3 items gives 8 rows. If parsing throws, the items read before the failure
		// are kept.
		for (int i = 0; i < courses.size(); i++) {
			list.add(courses.get(i));
		}
		try {
			for (int i = 0; i < data.length(); i++) {
				Courses course = new Courses(data.getJSONObject(i));
				ListAddUtils.add(list, course);
				ListAddUtils.add(courses, course);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null array (handler message 2) binds whatever list was built, which is empty here, and
	 * stops further load-more.
	 */
	private void updateCouresesList(JSONArray jsonArray) {
		ArrayList<Courses> list = new ArrayList<Courses>();
		if (jsonArray != null) {
			jsonArrayToList(jsonArray, list);
			// Empty only when no earlier pages are cached and the reply has no items.
			if (list.size() == 0) {
				kc_wu.setVisibility(View.VISIBLE);
			}
		} else {
			isLoadData = false;
		}
		// While loaddata_first is set or no adapter exists yet, the update builds a fresh adapter,
		// registers the refresh listener and clears the flag. Once it is cleared, the existing
		// adapter is refilled instead.
		if (loaddata_first || currentAdapter == null) {
			currentAdapter = new CoursesListAdapter(this, list);
			listview.setAdapter(currentAdapter);
			listview.setOnRefreshListener(this);
			loaddata_first = false;
		} else {
			currentAdapter.setData(list);
			currentAdapter.notifyDataSetChanged();
		}
		// Hides the indicator that started this load: the footer for load-more and first loads,
		// the header for pull-to-refresh.
		if (refreshFoot) {
			listview.footerHiden();
		} else {
			listview.headerHiden();
		}
		// Clearing this flag re-enables item clicks, which the item listener checks.
		listview.setIsRefreshable(false);
		order_tab.setClickable(true);
	}

	@Override
	public void onChange(int cateId) {
		Log.i(TAG, "cateId: " + cateId);
		CourseActivity.cateId = cateId;
		page = 1;
		courses.clear();
		listview.setVisibility(View.GONE);
		refresh_layout.setVisibility(View.VISIBLE);
		loadData(page, cateId);
	}

	@Override
	public void onLoadMore() {
		// When the last reply was short or null, no request is made and only the footer is hidden.
		if (!isLoadData) {
			listview.footerHiden();
		} else {
			refreshFoot = true;
			++page;
			loadData(page, cateId);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// refreshFoot is false so the header, not the footer, is hidden afterwards. Clearing
		// courses makes the list rebuild from page 1 alone.
		refreshFoot = false;
		courses.clear();
		loadData(page, cateId);
	}
}
