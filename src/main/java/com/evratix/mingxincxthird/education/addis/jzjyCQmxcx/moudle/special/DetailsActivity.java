/*
 * Shows the detail page for either an album (Special) or a course (Courses) passed in the "data"
 * intent extra, then loads the lecturer information shown beneath it. The album path runs
 * getSpecialDetails, then setSpecialDetails, then getNetData with the album id. The course path
 * runs getCourseDetails, then setCoursesDetails, then getNetData with the teacher id.
 * isLecturerList, set in onCreate, tells both getNetData and DetailsHandler whether the lecturer
 * "data" is an array (albums) or a single object (courses). A fetch that finds no network starts a
 * thread that polls until the network returns and then repeats the fetch, and onDestroy interrupts
 * those threads.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.MarkListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.MyTextView;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情界面
 *
 */
public class DetailsActivity extends Activity{
	
	/**
	 * Filled from the album detail response; setSpecialDetails then reads it and builds the
	 * lecturer URL from its id.
	 */
	private Special special;
	/**
	 * The raw extra: a Special instance selects the album path, and anything else is cast to
	 * Courses.
	 */
	private Serializable serializableData;
    private TextView details_title;
    private RatingBar details_score;
    private ListView lecturer_list;
    private GridView mark_gridview;
    
    private TextView details_order_count;
    private TextView details_description;
    private TextView mark_title;
    private ScrollView content_scroll;
    /**
     * Static, so every instance of this activity shares it and it reflects the latest onCreate.
     */
    private static int moduleType;
    private DetailsHandler handler;
    /**
     * Lecturer URL built by setSpecialDetails; the course path uses its own local variable
     * instead.
     */
    private String path;
    /**
     * Tag strings from the loaded album or course, shown through MarkListAdapter when not null.
     */
    private String[] tag_list;
    
    /**
     * Must be set before any lecturer response arrives, because getNetData and DetailsHandler both
     * branch on it: true expects a JSON array and false a single JSON object.
     */
    private boolean isLecturerList = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_layout);
        serializableData = getIntent().getSerializableExtra("data");
        if(serializableData instanceof Special){
        	moduleType = 0;// 专辑
        }else{
        	moduleType = 1;// 课程
        }
        initView();
        handler = new DetailsHandler();
        // The flag and the URL are chosen together, so the shape of the lecturer data matches what
        // the handler casts it to.
        if(moduleType == 0){ // 专辑
        	isLecturerList = true;
        	Special s = (Special) serializableData;
            String url = MyConfig.SPECIAL_DETAILS_URL() + Utils.getTokenString(this)
                            + "&id=" + s.getId();
            // 只记录不含令牌的信息
            Log.i("专辑详情 url", "id=" + s.getId());
        	// 获得专辑详细信息
        	getSpecialDetails(url);
        }else{ //课程
        	isLecturerList = false;
        	Courses courses = (Courses) serializableData;
        	String url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(this) 
      				+ "&id=" + courses.getId();
        	// 只记录不含令牌的信息
        	Log.i("获取课程详情 url:", "id=" + courses.getId());
        	// 获得课程详细信息
        	getCourseDetails(url);
        }
    }
    
    private void initView(){
        details_title = (TextView) findViewById(R.id.details_title);
        details_score = (RatingBar) findViewById(R.id.details_score);
        details_order_count = (TextView) findViewById(R.id.details_order_count);
        details_description = (TextView) findViewById(R.id.details_description);
        lecturer_list = (ListView) findViewById(R.id.lecturer_listview);
        mark_gridview = (GridView) findViewById(R.id.mark_gridview);
        mark_title = (TextView) findViewById(R.id.mark_title);
        
    }
    
    /**
     * Holds the latest offline-wait thread of the album fetch so onDestroy can interrupt it.
     */
    private Thread specialRetryThread;
    /**
     * 获取专辑详细信息，无网络时等待网络恢复后重试
     */
    private void getSpecialDetails(final String url){
    	try {
    		// When offline, the request is deferred to a background thread; when online, it is
    		// sent at once.
    		if (!IsNet.isNets(this)) {
    			specialRetryThread = new Thread(){
    				@Override
    				public void run() {
    					// Polls the connectivity check without sleeping. Before the network
    					// returns, the only way out is an interrupt, which onDestroy sends.
    					while( !IsNet.isNets(DetailsActivity.this) ){
    						if(isInterrupted()){
    							return;
    						}
    					}
    					// Calls the fetch again from this background thread once connected; if the
    					// check reports offline again, another wait thread is started.
    					getSpecialDetails(url);
    				}
    			};
    			specialRetryThread.start();
            } else {
            	NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                    	try {
                    		// Code 0 with non-null data fills the page. Otherwise the server's
                    		// "message" is toasted. A missing "message" throws and shows an
                    		// empty toast.
                    		if (jsonObject.getInt("code") == 0 ) {
                    			if(jsonObject.get("data") != JSONObject.NULL){
                    				// Special parses the "data" object, then setSpecialDetails
                    				// fills the views and starts the lecturer request.
                    				special = new Special(jsonObject.getJSONObject("data"));
                    				setSpecialDetails();
                    			}else{
                    				Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                        			msg.obj = jsonObject.getString("message");
                        			handler.sendMessage(msg);
                    			}
              
                    		}else{
                    			Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                    			msg.obj = jsonObject.getString("message");
                    			handler.sendMessage(msg);
                    		}
    	                }catch (JSONException e) {
    	                	// A JSONException thrown anywhere in the try block, including inside
    	                	// the Special constructor or setSpecialDetails, sends ERROR with no
    	                	// text.
    	                	e.printStackTrace();
    	                	handler.sendEmptyMessage(DetailsHandler.ERROR);
    	                	return;
    	                }
                    }

                    @Override
                    public void OnError(String error) {
                    	handler.sendEmptyMessage(DetailsHandler.ERROR);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception from the check or from starting the request retries this method
            // at once with the same URL.
            getSpecialDetails(url);
        }
    	
    }
    
    /**
     * 设置专辑的详细信息字段
     */
    private void setSpecialDetails(){
    	details_title.setText(special.getAlbum_title());
    	details_score.setRating(special.getAlbum_score());
    	details_order_count.setText(special.getAlbum_order_count()+"");
    	// Newlines and spaces are all stripped from the intro, so "a b\nc" is shown as "abc".
    	String intro = special.getAlbum_intro().replaceAll("\n","").replaceAll(" ","");
    	details_description.setText(intro);
    	// A null tag array leaves the grid without an adapter.
    	tag_list = special.getStr_tag();
    	if(tag_list == null){}
    	if(tag_list != null){
    		MarkListAdapter mark_adapter = new MarkListAdapter(DetailsActivity.this, tag_list);
        	mark_gridview.setAdapter(mark_adapter);
    	}
    	// The album's own id is sent as "id" to the lecturer endpoint. Its "data" is read as a
    	// JSON array because isLecturerList is true on this path.
    	path = MyConfig.SPECIAL_LECTURER_URL() + Utils.getTokenString(this) 
				+ "&id=" + special.getId();
    	getNetData(path);
    	
    }
    
    /**
     * Holds the latest offline-wait thread of the lecturer fetch for onDestroy.
     */
    private Thread lecturerRetryThread;
  	/**
  	 * Posts SUCCESS with the "data" array or object to DetailsHandler. A bad code, a null "data"
  	 * or a parse failure posts ERROR with no text. Offline handling mirrors getSpecialDetails.
  	 */
  	private void getNetData(final String path){
  		try {
  			if (!IsNet.isNets(this)) {
  				lecturerRetryThread = new Thread(){
  					@Override
  					public void run() {
  						while( !IsNet.isNets(DetailsActivity.this) ){
  							if(isInterrupted()){
  								return;
  							}
  						}
						getNetData(path);
  					}
  				};
  				lecturerRetryThread.start();
  	        } else {
	              	NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
	                      @Override
	                      public void OnReceive(JSONObject jsonObject) {
	                    	try {
	                      		if (jsonObject.getInt("code") == 0) {
	                      			if(jsonObject.get("data") != JSONObject.NULL){
	                      				Message msg = handler.obtainMessage(DetailsHandler.SUCCESS);
	                    				// The shape read here must match the cast in
	                    				// DetailsHandler, which checks the same flag.
	                    				if(isLecturerList){
	                    					JSONArray array = jsonObject.getJSONArray("data");
	                    					msg.obj = array;
	                    				}else{
	                    					JSONObject object = jsonObject.getJSONObject("data");
	                    					msg.obj = object;
	                    				}
	                    				handler.sendMessage(msg);
	                      			}else{
	                    				Message msg = handler.obtainMessage(DetailsHandler.ERROR);
	                    				handler.sendMessage(msg);
	                      			}
	                			}else{
	                				Message msg = handler.obtainMessage(DetailsHandler.ERROR);
	                				handler.sendMessage(msg);
	                			}
	      	                }catch (JSONException e1) {
	      	                	// A parse failure, including "data" of the wrong JSON type,
	      	                	// reports ERROR too.
	      	                	handler.sendEmptyMessage(DetailsHandler.ERROR);
	      	                }
	                 }
	
	
	       
	                 @Override
	                public void OnError(String error) {
	                	handler.sendEmptyMessage(DetailsHandler.ERROR);
	               }
	           });
	        }
	    } catch (Exception e) {
	    		e.printStackTrace();
	    		// Any other exception retries this method at once with the same path.
	    		getNetData(path);
	    }
		 
	
	}
  	
  	/**
  	 * Holds the latest offline-wait thread of the course fetch for onDestroy.
  	 */
  	private Thread courseRetryThread;
  	/**
  	 * 获取课程详情
  	 */
    private void getCourseDetails(final String url){
    	try {
    		// Follows the same offline wait, response checks and retry rules as getSpecialDetails,
    		// but builds a Courses object and continues with setCoursesDetails.
    		if (!IsNet.isNets(this)) {
    			courseRetryThread = new Thread(){
    				@Override
    				public void run() {
    					while( !IsNet.isNets(DetailsActivity.this) ){
    						if(isInterrupted()){
    							return;
    						}
    					}
						getCourseDetails(url);
    				}
    			};
    			courseRetryThread.start();
            } else {
            	NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                    	try {
                    		if (jsonObject.getInt("code") == 0 ) {
                    			if(jsonObject.get("data") != JSONObject.NULL){
                    				// A JSONException from here or from setCoursesDetails reaches
                    				// the catch below and sends ERROR with no text.
                    				Courses courses = new Courses(jsonObject.getJSONObject("data"));
                        			setCoursesDetails(courses);
                    			}else{
                    				Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                        			msg.obj = jsonObject.getString("message");
                        			handler.sendMessage(msg);
                    			}
                    		}else{
                    			Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                    			msg.obj = jsonObject.getString("message");
                    			handler.sendMessage(msg);
                    		}
    	                }catch (JSONException e) {
    	                	e.printStackTrace();
    	                	handler.sendEmptyMessage(DetailsHandler.ERROR);
    	                	return;
    	                }
                    }

                    @Override
                    public void OnError(String error) {
                    	handler.sendEmptyMessage(DetailsHandler.ERROR);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            getCourseDetails(url);
        }
    }
    
    /**
     * 设置课程的详细信息字段
     */
    private void setCoursesDetails(Courses courses){
    	details_title.setText(courses.getVideo_title());
    	details_score.setRating(courses.getVideo_score());
    	details_order_count.setText(courses.getVideo_order_count()+"");
    	// Unlike the album intro, the course intro is shown as received.
    	details_description.setText(courses.getVideo_intro());
    	courses.getIscollect(); //是否被收藏
    	tag_list = courses.getStr_tag();
    	if(tag_list != null){
    		MarkListAdapter mark_adapter = new MarkListAdapter(DetailsActivity.this, tag_list);
        	mark_gridview.setAdapter(mark_adapter);
    	}
    	
    	// A course is followed by a single lecturer lookup by teacher id. isLecturerList is false
    	// here, so the response "data" is read as one JSON object.
    	String path = MyConfig.LECTURER_DETAILS_URL() + Utils.getTokenString(this) 
    					+ "&teacher_id=" + courses.getTeacher_id();
		
    	getNetData(path);
    }
    
    
    
    
    /**
     * Renders lecturers either from a JSON array (albums) or from a one-element array holding a
     * single object (courses). Exactly one of data and objects is set, depending on which
     * constructor was used.
     */
    public class LecturerListAdapter extends BaseAdapter{
    	private JSONArray data;
    	private JSONObject objects[];
    	
    	public LecturerListAdapter(JSONArray array) {
			this.data = array;
		}
		public LecturerListAdapter(JSONObject data) {
			objects = new JSONObject[1];
			objects[0] = data;
		}
		@Override
		public boolean areAllItemsEnabled() {
			// Reporting every row as disabled stops lecturer rows from responding to taps or
			// selection.
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// A null array means the single-object constructor was used, which gives a count of 1.
			return data == null ? objects.length : data.length();
		}

		@Override
		public Object getItem(int position) {
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder view_holder;
			if(convertView == null){
				view_holder = new ViewHolder();
				convertView = LayoutInflater.from(DetailsActivity.this).inflate(R.layout.courses_lecturer_list_item_new, null);
				view_holder.photo = (ImageView) convertView.findViewById(R.id.list_item_img);
				view_holder.name = (TextView) convertView.findViewById(R.id.list_item_title);
				view_holder.contents = (MyTextView) convertView.findViewById(R.id.list_item_txt);
				convertView.setTag(view_holder);
			}else{
				view_holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				JSONObject item;
				if(data != null){
					// Reads the keys "headimg", "name" and "inro". If one is missing, the
					// exception is only logged and the view is returned with the fields set so
					// far.
					item = data.getJSONObject(position);
				}else{
					item = objects[0];
				}
				
				ImageLoaderUtils.displayImage(view_holder.photo, item.getString("headimg"));
				
				view_holder.name.setText(item.getString("name"));
				// Uses the same whitespace stripping as the album intro: "a b\nc" becomes "abc".
				String intro = item.getString("inro").replaceAll("\n","").replaceAll(" ","");
				view_holder.contents.setText(intro);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return convertView;
		}
		
		private class ViewHolder{
			ImageView photo;
			TextView name;
			MyTextView contents;
		}
    }
    
	/**
	 * Created in onCreate on the UI thread, so list and toast updates run there. SUCCESS is 1 and
	 * ERROR is 16.
	 */
	public class DetailsHandler extends Handler{
    	public static final int SUCCESS = 1;
    	public static final int ERROR = 16;
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case SUCCESS:
    			LecturerListAdapter adapter ;
    			if(isLecturerList){
    				JSONArray array = (JSONArray) msg.obj;
                    adapter = new LecturerListAdapter(array);
    			}else{
    				JSONObject obj = (JSONObject) msg.obj;
                    adapter = new LecturerListAdapter(obj);
    			}
                
                lecturer_list.setAdapter(adapter);
				break;
			case ERROR:
				// msg.obj is null for every ERROR sent without an obj; when it is set, it is the
				// server's "message" string.
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
    	}
    }

    /**
     * Interrupts any pending offline-wait thread, so its polling loop returns instead of running a
     * fetch after the activity is gone. A thread that has already left its loop is not stopped by
     * this.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(courseRetryThread != null){
    		try{
    			courseRetryThread.interrupt();
    		} catch(Exception e){}
    	}
    	if(lecturerRetryThread != null){
    		try{
    			lecturerRetryThread.interrupt();
    		} catch(Exception e){}
    	}
    	if(specialRetryThread != null){
    		try{
    			specialRetryThread.interrupt();
    		} catch(Exception e){}
    	}
    }
}
