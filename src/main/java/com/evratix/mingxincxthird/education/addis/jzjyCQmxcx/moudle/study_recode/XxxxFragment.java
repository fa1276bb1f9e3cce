/*
 * Shows the signed-in user's study time and two ranking lists, fetched from three server endpoints
 * on background threads. onCreateView builds the views; initView starts the company and all-user
 * ranking threads, and initData starts the study-info thread. Each thread posts the stored uid and
 * runs its own looper until the HTTP callback quits it. On success it hands results to the shared
 * handler as message 0, 1 or 2, which fills the time text views or sets an adapter on one of the
 * two ViewPager pages. A failed request shows a toast and finishes the host activity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerStudyrecodeListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerStudyrecodePmAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.StudyRecodes;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XxxxFragment extends Fragment implements View.OnClickListener {
	private View main;
	private TextView yxks;
	private TextView bxks;
	private ViewPager viewpager;
	private TextView gspm;
	private TextView ypm;
	private ListView listview1;
	private ListView listview2;
	private ArrayList<StudyRecodes> list;
	private OwnerStudyrecodeListAdapter osla;
	private ImageView tx;
	private TextView xxzsc;
	private TextView ywcks;
	private TextView zxxks;
	private ArrayList<View> viewlist;
	private Context mContext;
	/**
	 * Written by the study-info callback on its worker thread and read by the handler after
	 * message 0; only crtLearned, crtShouldLearn, totalLearned and totalShouldLearn are displayed.
	 */
	private int total;
	private int mustTotal;
	private int shouldTotal;
	private int mustLearned;
	private int shouldLearned;
	private int totalLearnedTime;
	private int crtLearned;
	private int crtShouldLearn;
	private int totalLearned;
	private int totalShouldLearn;
	private String image_uri;
	/**
	 * Singleton slot filled by getInstance and cleared in onDestroy.
	 */
	private static XxxxFragment instance;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		initView(inflater);	
		initData();
		return main;
	}
	/**
	 * 格式化时间
	 */
	private String FormatMinute(int minute){
		String time="";
		// Splits minutes into hours and remainder once the value reaches 60: 135 gives "2小时15分钟",
		// 60 gives "1小时0分钟", 45 gives "45分钟".
		if(minute>=60){
			time=minute/60+"小时"+minute%60+"分钟";
		}else{
			time=minute+"分钟";
		}
		return time;
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The request runs on its own thread, so the study fields are filled later, when message 0
		// arrives; it reads mContext, which onAttach sets before onCreateView.
		StudyInfoThread mthread=new StudyInfoThread();
		mthread.start();
	}
	/**
	 * 初始化视图
	 */
	private void initView(LayoutInflater inflater) {
		// Inflated without a parent, so the layout_ attributes of the layout's root are not
		// applied; this view is what onCreateView returns.
		main=inflater.inflate(R.layout.fragment_xxxx, null);
		yxks=(TextView)main.findViewById(R.id.tx_ac_fx_yxks);
		bxks=(TextView)main.findViewById(R.id.tx_ac_fx_bxks);
		xxzsc=(TextView)main.findViewById(R.id.tx_ac_fx_xxzsc);
		ywcks=(TextView)main.findViewById(R.id.tx_ac_fx_ywcks);
		zxxks=(TextView)main.findViewById(R.id.tx_ac_fx_zxxks);
		gspm=(TextView)main.findViewById(R.id.tx_ac_fg_gspm);
		ypm=(TextView)main.findViewById(R.id.tx_ac_fg_ypm);
		// Page 0 is shown first, so the gspm tab starts highlighted to match.
		gspm.setTextColor(getResources().getColor(R.color.lan));
		gspm.setOnClickListener(this);
		ypm.setOnClickListener(this);
		tx=(ImageView)main.findViewById(R.id.im_fg_fc_tx);//头像
		viewpager=(ViewPager)main.findViewById(R.id.vp_fg_fc_ct);
		//为两个listview加载界面
		View view1=inflater.inflate(R.layout.studyrecode_list_pm, null);
		// The same layout is inflated twice so each page gets its own ListView; page 0 holds
		// listview1 (company ranking, message 1) and page 1 holds listview2 (all ranking, message
		// 2).
		View view2=inflater.inflate(R.layout.studyrecode_list_pm, null);
		listview1=(ListView)view1.findViewById(R.id.lt_fg_fc_ct);
		listview2=(ListView)view2.findViewById(R.id.lt_fg_fc_ct);
		//新建集合，让viewpager通过适配器显示视图
		viewlist=new ArrayList<View>();
		viewlist.add(view1);
		viewlist.add(view2);
		OwnerStudyrecodePmAdapter ospa=new OwnerStudyrecodePmAdapter(viewlist);
		viewpager.setAdapter(ospa);
		// Keeps the two tab colours in step when the user swipes; onClick sets the same colours
		// when a tab is tapped.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					gspm.setTextColor(getResources().getColor(R.color.lan));
					ypm.setTextColor(getResources().getColor(R.color.gray));
					
					break;
                case 1:
                    gspm.setTextColor(getResources().getColor(R.color.gray));
					ypm.setTextColor(getResources().getColor(R.color.lan));
					break;
				default:
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Both ranking requests start here and run in parallel, so their replies may arrive in
		// either order; each reply fills only its own list.
		CompanyRankThread  mthread1=new CompanyRankThread();
		AllRankThread mthread2 =new AllRankThread();
		mthread2.start();
		mthread1.start();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the slot only when it still points at this object, so destroying an older
		// fragment does not drop a newer instance.
		if (instance == this) {
			instance = null;
		}
	}
	// 获得该Fragment的一个实例
	public static XxxxFragment getInstance() {
		// Creates the instance when none is held and returns that same object until it is destroyed.
		if (instance == null) {
			instance = new XxxxFragment();
		}
		return instance;
	}
	@Override
	public void onClick(View v) {
		// Each tab selects its page with a smooth scroll; clicks from any other id are ignored.
		switch (v.getId()) {
		case R.id.tx_ac_fg_gspm:
			gspm.setTextColor(getResources().getColor(R.color.lan));
			ypm.setTextColor(getResources().getColor(R.color.gray));
	        viewpager.setCurrentItem(0, true);
			break;
		case R.id.tx_ac_fg_ypm:
			gspm.setTextColor(getResources().getColor(R.color.gray));
			ypm.setTextColor(getResources().getColor(R.color.lan));
	        viewpager.setCurrentItem(1, true);
			break;

		}
		
	}
	//更新学习数据及单位/全部排名
	private Handler handler=new Handler(){
		// Runs on the looper of the thread that created the fragment, so views are touched there
		// and not on the request threads. Message 0 means the study fields are ready; 1 and 2
		// carry the JSONArray from the "data" key for the company and all rankings.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The fields were written before sendEmptyMessage, and passing through the message
				// queue orders that write before this read.
				bxks.setText(""+FormatMinute(crtLearned)); 
				yxks.setText(""+FormatMinute(crtShouldLearn));
				zxxks.setText(""+FormatMinute(totalShouldLearn));
				ywcks.setText(""+FormatMinute(totalLearned));
				//头像
	            ImageLoaderUtils.displayImage(tx,image_uri);
				break;
			case 1://单位
				// A null array, when the reply had no "data" array, leaves the current adapter in
				// place; entries that are not JSON objects are skipped and the rest still shown.
				// Both cases reuse the list and osla fields, so those end up holding whichever
				// ranking arrived last.
				list=new ArrayList<StudyRecodes>();
				JSONArray jsonArray = (JSONArray) msg.obj;
				if (jsonArray == null) break;
				int length = jsonArray.length();
				for (int x = 0; x < length; x++) {
					
					try {
						new StudyRecodes(jsonArray.getJSONObject(x));
						list.add(new StudyRecodes(jsonArray.getJSONObject(x)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				osla=new OwnerStudyrecodeListAdapter(mContext, list);
				listview1.setAdapter(osla);
				break;
			case 2://全部
				list=new ArrayList<StudyRecodes>();
				JSONArray jsonArray1 = (JSONArray) msg.obj;
				if (jsonArray1 == null) break;
				int length1 = jsonArray1.length();
				for (int x = 0; x < length1; x++) {
					
					try {
						new StudyRecodes(jsonArray1.getJSONObject(x));
						list.add(new StudyRecodes(jsonArray1.getJSONObject(x)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				osla=new OwnerStudyrecodeListAdapter(mContext, list);
				listview2.setAdapter(osla);
				break;
			}
			
		};
	};
	/**
	 * 全部排名
	 */
	class AllRankThread extends Thread{
		public void run() {
			String url=MyConfig.LEADERBOARDALL();
			// Falls back to 0 when no uid is stored; the uid is the only request parameter sent.
			int Uid=PreferenceUtil.getInstance(mContext).getInt("uid", 0);
			ChuYouApp.getInstance();
			String data="edition:android|version:2.0.31|systime:"+ChuYouApp.systime+"|uid:"+Uid;
			byte[] b = data.getBytes();
			Base64.encodeToString(b, Base64.DEFAULT);
			RequestParams params=new RequestParams();
			params.put("uid", Uid);
			AsyncHttpClient client=new AsyncHttpClient();
			// Looper.prepare runs before the response handler is built, so that handler has a
			// looper on this thread to deliver its callbacks; Looper.loop then blocks until a
			// callback quits it, and the thread ends.
			Looper.prepare();
			client.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Message msg=new Message();
					try {
						JSONObject josn=new JSONObject(new String(responseBody));
						JSONArray resultArray = josn.optJSONArray("data");
						msg.what=2;
						msg.obj=resultArray;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached whether or not the body parsed, so a malformed reply still ends the
					// thread, just without updating the list.
					Looper.myLooper().quit();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Runs on this worker thread, which has a looper, so the toast can be created
					// here; getActivity returns null once the fragment is detached, hence the
					// check before finishing.
					Toast.makeText(mContext, "获取数据失败，即将退出当前页面", Toast.LENGTH_SHORT).show();
					Activity activity = getActivity();
					if (activity != null) activity.finish();
					Looper.myLooper().quit();
				}
			});
			Looper.loop();
		};
	}
	/**
	 * 单位排名
	 */
	class CompanyRankThread extends Thread{
		/**
		 * Same flow as AllRankThread, but with the company ranking URL and message 1, which fills
		 * listview1.
		 */
		public void run() {
			String url=MyConfig.LEADERBOARDCOMPANY();
			int Uid=PreferenceUtil.getInstance(mContext).getInt("uid", 0);
			ChuYouApp.getInstance();
			String data="edition:android|version:2.0.31|systime:"+ChuYouApp.systime+"|uid:"+Uid;
			byte[] b = data.getBytes();
			Base64.encodeToString(b, Base64.DEFAULT);
			RequestParams params=new RequestParams();
			params.put("uid", Uid);
			AsyncHttpClient client=new AsyncHttpClient();
			Looper.prepare();
			client.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Message msg=new Message();
					try {
						JSONObject josn=new JSONObject(new String(responseBody));
						JSONArray resultArray = josn.optJSONArray("data");
						msg.what=1;
						msg.obj=resultArray;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Looper.myLooper().quit();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "获取数据失败，即将退出当前页面", Toast.LENGTH_SHORT).show();
					Activity activity = getActivity();
					if (activity != null) activity.finish();
					Looper.myLooper().quit();
				}
			});
			Looper.loop();
		};
	}


	/**
	 * 上部数据
	 */

	class StudyInfoThread extends Thread{
		/**
		 * Same request pattern; on success it reads ten integers and the userFace string from the
		 * "data" object into the fragment's fields, then sends message 0.
		 */
		public void run() {
			String url=MyConfig.STUDYINFO();
			int Uid=PreferenceUtil.getInstance(mContext).getInt("uid", 0);
			ChuYouApp.getInstance();
			String data="edition:android|version:2.0.33|systime:"+ChuYouApp.systime+"|uid:"+Uid;
			byte[] b = data.getBytes();
			Base64.encodeToString(b, Base64.DEFAULT);
			RequestParams params=new RequestParams();
			params.put("uid", Uid);
			AsyncHttpClient client=new AsyncHttpClient();
			Looper.prepare();
			client.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					JSONObject result;
					
					try {
						result = new JSONObject(new String(responseBody));
						// The "data" value is read as a string and parsed again; a value that does
						// not parse throws, is caught below, and no message is sent, so the views
						// keep their layout text.
						JSONObject result1=new JSONObject(result.optString("data"));
						total=result1.optInt("total");
						mustTotal=result1.optInt("mustTotal");
						shouldTotal=result1.optInt("shouldTotal");
						mustLearned=result1.optInt("mustLearned");
						shouldLearned=result1.optInt("shouldLearned");
						totalLearnedTime=result1.optInt("totalLearnedTime");
						crtLearned=result1.optInt("crtLearned");
						crtShouldLearn=result1.optInt("crtShouldLearn");
						totalLearned=result1.optInt("totalLearned");
						totalShouldLearn=result1.optInt("totalShouldLearn");
						// The avatar address the handler passes to ImageLoaderUtils for tx.
						image_uri = result1.optString("userFace");
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Looper.myLooper().quit();
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "获取数据失败，即将退出当前页面", Toast.LENGTH_SHORT).show();
					Activity activity = getActivity();
					if (activity != null) activity.finish();
					Looper.myLooper().quit();
					
				}
			});
			// Blocks until onSuccess or onFailure quits the looper.
			Looper.loop();
			
		};
	}


}
