/*
 * Search screen whose mode comes from the "type" extra. Types 2 and 3 send the typed text as a
 * URL-encoded str parameter, and type 3 also loads a tag grid whose taps search by tag id. Any
 * other type except 1 searches lecturers by name. Every request goes through getSearchResult,
 * whose listener turns the JSON data array into the object the current type expects and posts it
 * to searchHandler, which binds the matching adapter on the UI thread. type, path and
 * searchHandler are static, so every instance shares them, and each onCreate sets them again.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.LecturerSearchListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.MarkListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Lecturer;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Mark;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements OnClickListener,OnItemClickListener{
	private EditText edit_text;
	private TextView te_wu;
	private TextView search;
	private TextView cancel;
	private TextView recommend;
	private ListView listview;
	private GridView gridview;//标签
	private CoursesListAdapter coursetAdapter;//专辑、课程
	private QaSearchListAdapter qaAdapter;//问答
	private LecturerSearchListAdapter lectureAdapter;//讲师
	/**
	 * Set only while getMarks waits for the network; onDestroy interrupts it so the wait loop can
	 * end.
	 */
	private Thread retryThread;
	private static SearchHandler searchHandler;
	/**
	 * Main-looper handler created at the end of each getMarks call; the tag callback posts MARK
	 * through it.
	 */
	private Handler handler;
	private MarkListAdapter adapter;//标签Adapter
	private static String path;
	private static boolean loaddata_first=true;
    private static int type;//传过来要搜索的类型  1-专辑；2-课程；3-问答；其他-讲师
    /**
     * Holds the URL-encoded query after serachMark, or the raw tag name after onMarkClick.
     */
    private static String searchContent;
    private static String[] tags;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_mark_layout);
		initView();
		// Built after initView but filled only when the tag list arrives through handler.
		adapter=new MarkListAdapter(this,1);
		searchHandler=new SearchHandler();
		// Tag list URL: the base URL with the token string appended.
		path=MyConfig.SPECIAL_MARK_URL()+Utils.getTokenString(SearchActivity.this);
		// Only the question search shows tags; for other types the grid is never given an adapter.
		if(type==3){
			getMarks(path);
		}
	}
    
	private void initView() {
		te_wu=(TextView) findViewById(R.id.te_wu);
		// type must be read before the branches below. They set the hint and build only that
		// type's adapter, leaving the others null. A missing extra defaults to 1.
		type=getIntent().getIntExtra("type", 1);
		recommend=(TextView) findViewById(R.id.recommend);
		edit_text=(EditText) findViewById(R.id.edit_text);
		search=(TextView) findViewById(R.id.search);
		cancel=(TextView) findViewById(R.id.cancel);
		listview=(ListView) findViewById(R.id.listview);
		gridview=(GridView) findViewById(R.id.mark_gridview);
		search.setOnClickListener(this);
		cancel.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		if(type==1){
			edit_text.setHint("搜索专辑");
			coursetAdapter=new CoursesListAdapter(this);
		}else if(type==2){
			edit_text.setHint("搜索课程");
			coursetAdapter=new CoursesListAdapter(this);
		}else if(type==3){
			edit_text.setHint("搜索您关心的问题");
			qaAdapter=new QaSearchListAdapter(this);
		}else {
			edit_text.setHint("搜索您感兴趣的讲师");
			lectureAdapter=new LecturerSearchListAdapter(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting ends the network-wait loop in getMarks; without it that thread keeps
		// polling after the screen is gone.
		if (retryThread != null) {
			try {
				retryThread.interrupt();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * A thrown exception calls this again with the same path. Any other failure (non-zero code,
	 * null data, JSON error, network error) leaves the tag grid hidden.
	 */
	private void getMarks(final String path) {
		// 获取标签
		try {
			if (!IsNet.isNets(SearchActivity.this)) {
				// 无网络时等待网络恢复后重试
				retryThread=new Thread() {
					public void run() {
						// Checks IsNet repeatedly until the network returns or the thread is
						// interrupted, then requests again from this background thread.
						while (!IsNet.isNets(SearchActivity.this)) {
							if (isInterrupted()) {
								return;
							}
						}
						// This call also builds a new handler on the main looper, so the tag
						// message still reaches the UI thread.
						getMarks(path);
					}
				};
				retryThread.start();
				return;
			}
			NetComTools.getInstance(SearchActivity.this).getNetJson(path,
					new JsonDataListener() {
						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								// Only code 0 with non-null data builds the list. Each element
								// needs id, name and count, and a missing key throws
								// JSONException, which drops the whole list.
								if (jsonObject.getInt("code")==0&&jsonObject.get("data")!=JSONObject.NULL) {
									JSONArray list = (JSONArray) jsonObject.get("data");
									ArrayList<Mark> mark_list = new ArrayList<Mark>();
									for (int i = 0, len = list.length(); i < len; i++) {
										JSONObject data = list.getJSONObject(i);
										Mark mark = new Mark();
										mark.setId(data.getInt("id"));
										mark.setName(data.getString("name"));
										mark.setCount(data.getInt("count"));
										mark_list.add(mark);
									}
									// Posted through handler so the grid is changed on the main
									// thread, not in the network callback.
									Message msg = handler
											.obtainMessage(SearchHandler.MARK);
									msg.obj = mark_list;
									handler.sendMessage(msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void OnError(String error) {
						}
					});

		} catch (Exception e) {
			getMarks(path);
		}

		// Bound to the main looper, so handleMessage runs on the UI thread even when getMarks was
		// called from retryThread.
		handler =new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SearchHandler.MARK:
					// The grid stays hidden until a tag list has loaded.
					adapter.setData((ArrayList<Mark>) msg.obj);
					gridview.setAdapter(adapter);
					gridview.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}
	/**
	 * Created in onCreate, so handleMessage runs on the UI thread and may touch views. msg.obj is
	 * an ArrayList<Courses> for type 2, a JSONArray for type 3 and an ArrayList<Lecturer> for the
	 * lecturer search.
	 */
	public class SearchHandler extends Handler {
		/**
		 * SUCCESS carries results and ERROR a failure; MARK is handled only by the handler built
		 * in getMarks.
		 */
		public static final int SUCCESS = 0X01;
		public static final int ERROR=0x10;
		public static final int MARK=0x11;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Type 1 binds nothing, so only the visibility change below happens.
				if(type==1){
					
				}else if(type==2){
					coursetAdapter.setData((ArrayList<Courses>) msg.obj);
					listview.setAdapter(coursetAdapter);
					recommend.setVisibility(View.VISIBLE);
					recommend.setText("“"+edit_text.getText().toString().trim()+"”相关视频");
				}else if(type==3){
					qaAdapter.setData((JSONArray) msg.obj);
					listview.setAdapter(qaAdapter);
					recommend.setVisibility(View.VISIBLE);
					recommend.setText("“"+edit_text.getText().toString().trim()+"”相关问答");
				}else{
					// Lecturer results get a new adapter on each search, replacing the one built
					// in initView.
					lectureAdapter=new LecturerSearchListAdapter(SearchActivity.this,(ArrayList<Lecturer>) msg.obj);
					listview.setAdapter(lectureAdapter);
				}
				listview.setVisibility(View.VISIBLE);
				break;
			case ERROR:
				// msg.obj is not read here; ERROR only reveals the recommend label.
				recommend.setVisibility(View.VISIBLE);//暂时无法获取数据
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type 1 and the lecturer search open nothing on tap.
		if(type==1){
			
		}else if(type==2){
			Courses course=coursetAdapter.getItem(position);
			Intent intent=new Intent(this,CoursesDetailsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("data", course);
			intent.putExtras(bundle);
			// If the detail screen is already in the task, the activities above it are cleared
			// instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(type==3){
			// The question adapter holds raw JSONObjects; a Qa is built from the tapped one and
			// passed as a Parcelable.
			JSONObject object=(JSONObject) qaAdapter.getItem(position);
			Qa qa=null;
			try {
				qa=new Qa(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent=new Intent(this,QaDetailsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putParcelable("data", qa);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	/**
	 * Called when a tag is tapped. Only the question search reacts, querying by tag id, and
	 * searchContent gets the tag name without encoding.
	 */
	public void onMarkClick(int id,String name){
		if(type==3){
			searchContent=name;
			String url=MyConfig.QA_MARK_URL()+Utils.getTokenString(SearchActivity.this)+"&tagid="+id;
			// The logged URL leaves out the token string.
			Log.i("根据标签搜索 url", MyConfig.QA_MARK_URL()+"&tagid="+id);
			getSearchResult(url);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search:
			serachMark();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
	private void serachMark(){
		
		searchContent=edit_text.getText().toString();
		// Only an exactly empty field is refused; whitespace passes because the text is not
		// trimmed here.
		if(searchContent.equals("")){
			Toast.makeText(SearchActivity.this, "请输入需要搜索的内容！", Toast.LENGTH_SHORT).show();
		}else{
			te_wu.setVisibility(View.GONE);
			Log.i("searchContent:", searchContent);
			try {
				// Encoded so spaces and non-ASCII text survive as a query value, e.g. "a b"
				// becomes "a+b".
				searchContent=URLEncoder.encode(searchContent,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("searchContent=======:", searchContent);
			recommend.setVisibility(View.VISIBLE);
			// Type 1 builds no URL, so nothing is requested. Any type other than 1–3 searches the
			// lecturers by name.
			if(type==1){
			}else if(type==2){
				String url=MyConfig.COURSE_CONENT_URL()+Utils.getTokenString(SearchActivity.this);
				url +="&str="+searchContent;
				Log.i("COURSE serach:", MyConfig.COURSE_CONENT_URL()+"&str="+searchContent);
				getSearchResult(url);
			}else if(type==3){
				String url=MyConfig.QA_CONTENT_URL()+Utils.getTokenString(SearchActivity.this);
				url=url+"&str="+searchContent;
				Log.i("QA", MyConfig.QA_CONTENT_URL()+"&str="+searchContent);
				getSearchResult(url);
			}else{
				String url=MyConfig.LECTURER_SEARCH_URL()+Utils.getTokenString(SearchActivity.this);
				url +="&name="+searchContent;
				getSearchResult(url);
			}
		}
	}
	/**
	 * When IsNet reports no network nothing is requested, no message is posted and the previous
	 * results stay on screen.
	 */
	private void getSearchResult(String url){
		if(IsNet.isNets(this)){
			NetComTools.getInstance(SearchActivity.this).getNetJson(url,
					new JsonDataListener() {
						@Override
						public void OnReceive(JSONObject jsonObject) {
							try {
								// Code 0 with non-null data counts as a hit; anything else shows
								// te_wu and posts ERROR with a text obj.
								if(jsonObject.getInt("code")==0&&jsonObject.get("data")!=JSONObject.NULL){
									JSONArray data=jsonObject.getJSONArray("data");
									Message successMsg=searchHandler.obtainMessage(SearchHandler.SUCCESS);
									// For type 1, SUCCESS is posted with a null obj.
									if(type==1){
										
									}else if(type==2){
										ArrayList<Courses> dataArray=new ArrayList<>();
									    for(int i=0,len=data.length();i<len;i++){
									    	Courses courses=new Courses(data.getJSONObject(i));
									    	dataArray.add(courses);
									    }
									    successMsg.obj=dataArray;
									}else if(type==3){
										// Questions are passed as the raw JSONArray, which
										// qaAdapter.setData takes directly.
										successMsg.obj=data;
									}else{
										ArrayList<Lecturer> dataArray=new ArrayList<>();
										for(int i=0,len=data.length();i<len;i++){
											dataArray.add(new Lecturer(data.getJSONObject(i)));
										}
										successMsg.obj=dataArray;
									}
									searchHandler.sendMessage(successMsg);
								}else{
									te_wu.setVisibility(View.VISIBLE);
									Message errorMsg=searchHandler.obtainMessage(SearchHandler.ERROR);
	                                errorMsg.obj="没有相关数据";//无数据
	                                searchHandler.sendMessage(errorMsg);
								}
							} catch (JSONException e) {
								// A parse error partway through discards the rows already built
								// and posts ERROR instead.
								e.printStackTrace();
								Message errorMsg=searchHandler.obtainMessage(SearchHandler.ERROR);
                                errorMsg.obj=R.string.get_server_data_faile;
                                searchHandler.sendMessage(errorMsg);
							}
						}

						@Override
						public void OnError(String error) {
							// A network failure posts ERROR with no obj.
							Message errorMsg=searchHandler.obtainMessage(SearchHandler.ERROR);
							searchHandler.sendMessage(errorMsg);
						}
					});
		}
	}
}
