/*
 * Shows the signed-in user's collected live streams and collected courses as two tabs on one
 * screen. A radio group switches between two ListViews and slides an indicator image under the
 * checked button. onCreate sets up the views, computes the indicator offsets, creates the handler
 * and reads the user id before it selects the course tab, because that tab's fetch needs the
 * handler and the uid. Each tab fetches only when its adapter is missing or empty. A fetch posts
 * parsed beans or an error to WorkerHandler, which builds the adapters, and the isZhiBo and
 * isCourse flags stop a second fetch for the same tab while one is running.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerCoursesListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.ZhiBoDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.adapter.ZhiBoListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerCollectActivity extends Activity implements
        View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * User id read in onCreate and appended as the uid query parameter of the course request.
     */
    private int Uid;
    /**
     * Shared message slot that each fetch path overwrites just before sending; it keeps nothing
     * between sends.
     */
    Message Msg;
    /** 直播列表 */

    private ZhiBoListAdapter special_adapter;
    private ListView special_listview;
    /** 课程列表 */
    private ListView courses_listview;
    /** 课程列表adapter */
    private CoursesListAdapter courses_adapter;
    /**
     * Empty-state label whose text onCheckedChanged sets for the current tab; WorkerHandler makes
     * it visible only on ERROR.
     */
    private TextView zj_null;
    private TextView back_btn;
    private RadioButton radioButton1,radioButton2;
    private RadioGroup radioGroup;
    private ImageView imageView;
    /**
     * Indicator x positions computed by initPosition: offset sits under the first button and
     * marginOffset under the second.
     */
    private float offset, marginOffset;
    private float radioW;
    /**
     * Text colors swapped between the two buttons on every tab change.
     */
    private int checkedColor = 0xff2069cf;
    private int unCheckedColor = 0xff414443;
    
    private WorkerHandler handler;
    /**
     * Set in onDestroy so WorkerHandler drops results that arrive after the screen is gone.
     */
    private boolean destroyed = false;
    /**
     * Re-entry guards, true while a live-stream (isZhiBo) or course (isCourse) fetch runs, and
     * cleared by that fetch's callbacks or its outer catch.
     */
    boolean isZhiBo=false;
    boolean isCourse=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_special_courses);
        initView();
        // initPosition must run before the first onCheckedChanged, which animates between offset
        // and marginOffset.
        initPosition();
        handler = new WorkerHandler();
        ChuYouApp application= (ChuYouApp) getApplication();
        User user=ChuYouApp.getMy();
        Uid = user.getUid();
        Log.i("我的直播 url",MyConfig.GET_COLLECT_LIVE_LIST());
        Log.i("我的课程 url",MyConfig.OWNER_COURSES_COLLECTION());
        // Calls the listener directly to open on the course tab and start its first fetch; this
        // bypasses the RadioGroup, so it does not change which button the group has checked.
        onCheckedChanged(radioGroup, R.id.radioButton2);
    }

    private void initView(){
        zj_null=(TextView)findViewById(R.id.zj_null);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        back_btn = (TextView) findViewById(R.id.back_btn);
        imageView = (ImageView) findViewById(R.id.img1);
        special_listview = (ListView) findViewById(R.id.special_listview);
        courses_listview = (ListView) findViewById(R.id.courses_listview);
        back_btn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        special_listview
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                // The tapped bean goes to the details screen as a Serializable extra under the key
                // data; CLEAR_TOP brings back an existing instance of that screen if one is
                // already in the task.
                ZhiBoBean data = special_adapter.getItem(position);
                if (data != null) {
                    Intent intent = new Intent(
                            OwnerCollectActivity.this,
                            ZhiBoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        courses_listview
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                // Same hand-off as the live list, passing the Courses bean under data.
                Courses courses = courses_adapter.getItem(position);
                Intent intent = new Intent(
                        OwnerCollectActivity.this,
                        CoursesDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", courses);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;

        }

    }
    
    @SuppressWarnings("deprecation")
    private void initPosition() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        radioW = getResources().getDimension(R.dimen.radioButton);

        // Centers the indicator in the first half of the screen. Example: screenW 1080 and radioW
        // 200 give offset (540 - 200) / 2 = 170 and marginOffset 170 * 3 + 200 = 710, which is the
        // same spot in the second half. screenW / 2 is integer division, so an odd width drops
        // half a pixel.
        offset = (screenW / 2 - radioW) / 2;
        marginOffset = offset * 3 + radioW;

        // A zero-length animation with fill-after places the indicator at offset, under the first
        // button, before any tab is chosen.
        Animation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(0);
        imageView.setAnimation(animation);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Animation animation = null;
        // Hidden on every switch so an error from the other tab does not stay on screen; a later
        // ERROR shows it again with this tab's text.
        zj_null.setVisibility(View.GONE);
        switch (checkedId) {
        case R.id.radioButton1:
            zj_null.setText("主人，你还没有收藏直播哦\n快去收藏一个吧!");
            radioButton1.setTextColor(checkedColor);
            radioButton2.setTextColor(unCheckedColor);
            // Slides from the second button back to the first over the 200 ms set below;
            // fill-after keeps the indicator there.
            animation = new TranslateAnimation(marginOffset, offset, 0, 0);
            special_listview.setVisibility(View.VISIBLE);
            courses_listview.setVisibility(View.GONE);
            // Refetches only when the tab has no adapter or an empty one, so returning to a loaded
            // tab reuses its list, while a tab whose last result was empty asks again.
            if (special_adapter == null || special_adapter.getCount() == 0) {
                String path=MyConfig.GET_COLLECT_LIVE_LIST()+Utils.getTokenString(OwnerCollectActivity.this);
                getNetSpecialData(path);
            }
            break;
        case R.id.radioButton2:
            zj_null.setText("主人，你还没有收藏课程哦\n快去收藏一个吧!");
            radioButton1.setTextColor(unCheckedColor);
            radioButton2.setTextColor(checkedColor);
            animation = new TranslateAnimation(offset, marginOffset, 0, 0);
            special_listview.setVisibility(View.GONE);
            courses_listview.setVisibility(View.VISIBLE);
            if (courses_adapter == null || courses_adapter.getCount() == 0) {
                // The course URL carries both the token string and the uid, so Uid must already be
                // set.
                String path=MyConfig.OWNER_COURSES_COLLECTION()+Utils.getTokenString(OwnerCollectActivity.this)+"&uid="+Uid;
                getNetCoursesData(path);
            }
            break;
        }
        animation.setFillAfter(true);
        animation.setDuration(200);
        imageView.startAnimation(animation);
    }
    
    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops messages still queued; the destroyed flag covers any that are posted after this
        // point.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    
    private void getNetSpecialData(final String  path){
        // Returns at once while a live fetch is still in flight.
        if(isZhiBo){
            return;
        }
        isZhiBo=true;
        try {
            // Offline, the cached reply stored under this exact path is parsed and posted first,
            // so the list can fill from the last reply; the network request below still runs
            // afterwards.
            if(!IsNet.isNets(OwnerCollectActivity.this)){
                String str=CacheSpUtils.getCacheByString(OwnerCollectActivity.this,  path);
                if(!TextUtils.isEmpty(str)){
                    try {
                        JSONObject cacheJson=new JSONObject(str);   
                        Log.i("info_zhuanji", cacheJson.toString());
						int code = cacheJson.getInt("code");
						// The live endpoint counts code 1 with non-null data as success, and each
						// array element becomes one ZhiBoBean.
						if (code==1 && cacheJson.get("data")!=JSONObject.NULL) {
							Log.d("DEBUG", cacheJson.toString());
							JSONArray data=cacheJson.getJSONArray("data");
							ArrayList<ZhiBoBean> list=new ArrayList<ZhiBoBean>();
							for(int i=0;i<data.length();i++){
								ZhiBoBean zhibo = new ZhiBoBean(data.getJSONObject(i));
								list.add(zhibo);
							}
							Msg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS);
							Msg.obj = list;
							handler.sendMessage(Msg);
						}else{
	                        Msg = handler.obtainMessage(WorkerHandler.ERROR);
	                        Msg.obj = "暂无直播信息";
	                        handler.sendMessage(Msg);
						}
					} catch (Exception e) {
					    e.printStackTrace();
						 Msg = handler.obtainMessage(WorkerHandler.ERROR);
	                     handler.sendMessage(Msg);
					}
                }
            }
            // Sent whether or not the device reported a connection; isZhiBo stays true until one
            // of this listener's callbacks runs.
            NetComTools.getInstance(OwnerCollectActivity.this).getNetJson(path, new JsonDataListener() {
				@Override
				public void OnReceive(JSONObject jsonObject) {
					// Every received reply, whatever its code, replaces the cache entry keyed by
					// the full path, token included.
					CacheSpUtils.setCacheByString(OwnerCollectActivity.this, path,jsonObject.toString());
					try {
						Log.i("info_zhuanji", jsonObject.toString());
						int code = jsonObject.getInt("code");
						if (code==1 && jsonObject.get("data")!=JSONObject.NULL) {
							Log.d("DEBUG", jsonObject.toString());
							JSONArray data=jsonObject.getJSONArray("data");
							ArrayList<ZhiBoBean> list=new ArrayList<ZhiBoBean>();
							for(int i=0;i<data.length();i++){
								ZhiBoBean zhibo = new ZhiBoBean(data.getJSONObject(i));
								list.add(zhibo);
							}
							Msg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS);
							Msg.obj = list;
							handler.sendMessage(Msg);
						}else{
		                    Msg = handler.obtainMessage(WorkerHandler.ERROR);
		                    // ERROR messages carry text in obj, but WorkerHandler does not read
		                    // it; the label shows the text onCheckedChanged set.
		                    Msg.obj = "暂无课程信息";
		                    handler.sendMessage(Msg);
						}
					} catch (JSONException e) {
					    e.printStackTrace();
					     Msg = handler.obtainMessage(WorkerHandler.ERROR);
	                     handler.sendMessage(Msg);
					}
					isZhiBo=false;
				}
				@Override
				public void OnError(String error) {
					// A network error only clears the guard, so the live tab posts nothing and
					// keeps whatever it showed.
					isZhiBo=false;
				}
			});
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the guard if the request could not be started, so the next switch to this tab
            // can try again.
            isZhiBo=false;
        }
        
        
        
    }
    
    private void getNetCoursesData(final String  path){
        // Returns at once while a course fetch is still in flight.
        if(isCourse){
            return;
        }
        isCourse=true;
        try {
            if (!IsNet.isNets(OwnerCollectActivity.this)) {
                String str=CacheSpUtils.getCacheByString(OwnerCollectActivity.this,  path);
                if(!TextUtils.isEmpty(str)){
                    try {
                        JSONObject cachejson=new JSONObject(str);
                        int code = cachejson.getInt("code");
                        // The course endpoint counts code 0 with non-null data as success, whereas
                        // the live endpoint uses code 1.
                        if (code == 0 && cachejson.get("data")!=JSONObject.NULL) {
                            Log.d("DEBUG", cachejson.toString());
                            ArrayList<Courses> data = new ArrayList<Courses>();
                            JSONArray array = cachejson.getJSONArray("data");
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = array.getJSONObject(i);
                                Courses courses = new Courses(object);
                                data.add(courses);
                            }
                            Msg = handler.obtainMessage(WorkerHandler.COURSES_SUCCESS);
                            Msg.obj=data;
                            handler.sendMessage(Msg);
                        }else{
                            Msg = handler.obtainMessage(WorkerHandler.ERROR);
                            Msg.obj="暂无课程信息";
                            handler.sendMessage(Msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Msg = handler.obtainMessage(WorkerHandler.ERROR);
                        Msg.obj="数据获取失败，请检测网络设置！";
                        handler.sendMessage(Msg);
                    }
                }
            }
            NetComTools.getInstance(OwnerCollectActivity.this).getNetJson(path, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // The cache write happens before parsing, so even a reply that fails to
                        // parse replaces the stored entry for this path.
                        CacheSpUtils.setCacheByString(OwnerCollectActivity.this, path,jsonObject.toString());
                        int code = jsonObject.getInt("code");
                       
                        if (code==0 && jsonObject.get("data")!=JSONObject.NULL) {
                            Log.d("DEBUG", jsonObject.toString());
                            ArrayList<Courses> data = new ArrayList<Courses>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = array.getJSONObject(i);
                                Courses courses = new Courses(object);
                                data.add(courses);
                            }
                            Msg = handler.obtainMessage(WorkerHandler.COURSES_SUCCESS);
                            Msg.obj=data;
                            handler.sendMessage(Msg);
                        }else{
                            Msg = handler.obtainMessage(WorkerHandler.ERROR);
                            Msg.obj="暂无课程信息";
                            handler.sendMessage(Msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Msg = handler.obtainMessage(WorkerHandler.ERROR);
                        Msg.obj="数据获取失败，请检测网络设置！";
                        handler.sendMessage(Msg);
                    }
                    // Cleared after the message is queued, whether parsing succeeded or threw.
                    isCourse=false;
                }
                @Override
                public void OnError(String error) {
                    Msg = handler.obtainMessage(WorkerHandler.ERROR);
                    // obj holds a string resource id rather than text; as with every ERROR, only
                    // the label's visibility changes.
                    Msg.obj=R.string.get_server_data_faile;
                    handler.sendMessage(Msg);
                    isCourse=false;
                }
            });
           
        } catch (Exception e) {
            // A failure to start the request posts ERROR and clears the guard, so the label
            // appears and a later tab switch can retry.
            e.printStackTrace();
            Msg = handler.obtainMessage(WorkerHandler.ERROR);
            Msg.obj="请检测网络是否通畅！";
            handler.sendMessage(Msg);
            isCourse=false;
        }
            
        
    }

    /**
     * Built with the no-argument Handler constructor in onCreate, so it runs on the main thread's
     * looper, and adapter and view updates from the network callbacks happen there.
     */
    public class WorkerHandler extends Handler {
        /**
         * Message codes matched in handleMessage; REQUEST has no case and falls to default.
         */
        public static final int SPECIAL_SUCCESS = 0x110;
        public static final int COURSES_SUCCESS = 0x001;// 请求成功
        public static final int ERROR = 0x010;// 错误
        public static final int REQUEST = 0x011;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after onDestroy are ignored, so no adapter is attached to a
            // finished screen.
            if (destroyed) {
                return;
            }
            zj_null.setVisibility(View.GONE);
            switch (msg.what) {
            case SPECIAL_SUCCESS:
                // Each success replaces the adapter. An empty list still counts as success,
                // leaving the ListView blank with the label hidden.
                special_adapter = new ZhiBoListAdapter(
                        OwnerCollectActivity.this,
                        (ArrayList<ZhiBoBean>) msg.obj);
                special_listview.setAdapter(special_adapter);
                break;

            case COURSES_SUCCESS:
                // Stored in the field typed CoursesListAdapter, so OwnerCoursesListAdapter must be
                // that type or a subclass of it.
                courses_adapter = new OwnerCoursesListAdapter(OwnerCollectActivity.this,(ArrayList<Courses>)msg.obj);
                courses_listview.setAdapter(courses_adapter);
                break;
            case ERROR:
                zj_null.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }

    }
}
