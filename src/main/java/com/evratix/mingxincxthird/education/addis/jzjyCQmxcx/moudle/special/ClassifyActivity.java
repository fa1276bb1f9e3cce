/*
 * Shows a category picker for albums, courses or live sessions, chosen by the intent's "type"
 * extra, and hands the picked category id back to the matching list fragment. onCreate builds the
 * request URL from that type and posts message 0 to ClassifyHandler, which runs getJson. The
 * network callback posts SUCCESS with the "data" array or ERROR with a message, and the handler
 * then installs ClassifyListAdapter or shows a toast. The adapter puts an "all" row first, and
 * each row's ClassifyOnClckListener forwards its id to the fragment and closes the activity.
 * cateId and baseUrl are static, so every nested class reads the values set by the latest
 * onCreate.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CourseFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.ZhiBoFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件和专辑的分类界面，type为2表示分类专辑：type为1表示分类课程，type为3表示分类直播
 */
public class ClassifyActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private ListView listview;
    /**
     * Category endpoint plus the token query string; the "&cateId=" parameter is appended later in
     * ClassifyHandler.
     */
    private static String baseUrl; //请求网络的url
    /**
     * Holds the "type" extra (1 course, 2 album, 3 live). It selects the endpoint, the success
     * code, the id field read from each row, the "all" row label and which fragment is notified.
     */
    private static int cateId; // 列表传进来的数值
    private ClassifyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.special_fenlei);
        initView();
        // Defaults to 2 when the extra is absent, so the screen then behaves as the album picker.
        cateId = getIntent().getIntExtra("type", 2);
        String categoryUrl;
        // Live categories come from a separate endpoint; types 1 and 2 share CLASSIFY_URL and
        // differ only in the cateId parameter sent.
        if(cateId==3){
        	categoryUrl = MyConfig.GET_LIVE_CATEGORY_LIST();
        }else{
        	categoryUrl = MyConfig.CLASSIFY_URL();
        }
        baseUrl = categoryUrl + Utils.getTokenString(this);
        // 只记录不含令牌的地址
        Log.i("baseUrl", categoryUrl);
        handler = new ClassifyHandler();
        // The load is started through the handler rather than by calling getJson directly, so it
        // begins only after onCreate has returned and the looper processes message 0.
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }
    
    
    private void initView(){
        back = (ImageView) findViewById(R.id.close);
        back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
    }


    @Override
    public void onClick(View v) {
        @SuppressWarnings("unused")
		Message msg = new Message();
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
        }
    }
    
    /**
     * Created in onCreate on the UI thread, so every list or toast update runs there. Message 0
     * starts the load, SUCCESS expects a JSONArray in obj, and ERROR expects a String.
     */
    @SuppressLint("HandlerLeak")
	public class ClassifyHandler extends Handler{
        public static final int SUCCESS = 16;
        public static final int ERROR = 17;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Live categories are requested with cateId 0, otherwise the type itself is
                    // sent. For example, type 1 gives baseUrl + "&cateId=1" and type 3 gives
                    // baseUrl + "&cateId=0".
                    String path = baseUrl + "&cateId=" + (cateId==3 ? 0 : cateId);
                    getJson(path);
                    break;
                case SUCCESS:
                    // The cast requires "data" to be a JSON array; getJson passes the value
                    // through without checking its type.
                    JSONArray array = (JSONArray) msg.obj;
                    ClassifyListAdapter adapter = new ClassifyListAdapter(ClassifyActivity.this, array);
                    listview.setAdapter(adapter);
                    break;
                case ERROR:
                    Toast.makeText(ClassifyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    
    /**
     * Turns each outcome of the request into a handler message instead of touching views from
     * inside the listener.
     */
    private void getJson(final String path) {
        try {
            // 无网络时也照常发起请求
            if (!IsNet.isNets(this)) {
            }
            NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                    	// The live endpoint signals success with code 1, the other endpoints with
                    	// code 0; any other code shows the same no-data message as a null "data".
                    	if ( cateId == 3 ? (jsonObject.getInt("code") == 1) : (jsonObject.getInt("code") == 0) ) {
                    		if(jsonObject.get("data") != JSONObject.NULL){
                    			Message msg = handler.obtainMessage(ClassifyHandler.SUCCESS);
                    			msg.obj = jsonObject.get("data");
                    			handler.sendMessage(msg);
                    		}else{
                    			Message msg = handler.obtainMessage(ClassifyHandler.ERROR);
                    			msg.obj = "没有任何数据";
                    			handler.sendMessage(msg);
                    		}
                    	}else{
                    		Message msg = handler.obtainMessage(ClassifyHandler.ERROR);
                			msg.obj = "没有任何数据";
                			handler.sendMessage(msg);
                    	}
    	            }catch (JSONException e) {
    	                // A missing "code" or "data" key lands here and shows the network-failure
    	                // text instead of the no-data text.
    	                e.printStackTrace();
    	                Message msg = handler.obtainMessage(ClassifyHandler.ERROR);
    	    			msg.obj = "访问网络失败，请检测网络设置！";
    	    			handler.sendMessage(msg);
    	            }
                }

                @Override
                public void OnError(String error) {
                	// Transport errors use the string supplied by NetComTools as the toast text.
                	Message msg = handler.obtainMessage(ClassifyHandler.ERROR);
        			msg.obj = error;
        			handler.sendMessage(msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 分类界面与其它界面之间的同步接口
     */
    public interface ClassifyChangeListener{
    	/**
    	 * Receives the chosen category id; 0 stands for the "all" row.
    	 */
    	public void onChange(int id);
    }
    
    /**
     * Wraps the server array and adds one leading "all" row, so list position p maps to data index
     * p - 1.
     */
    public class ClassifyListAdapter extends BaseAdapter{
    	private Context mContext;
    	private JSONArray data = null;
    	public ClassifyListAdapter(Context context,JSONArray data) {
			this.data = data;
			this.mContext = context;
		}
    	
    	@Override
    	public int getCount() {
    		// One more than the array length, so an empty array still yields the single "all" row.
    		return data.length() + 1;
    	}
    	
    	@Override
    	public JSONObject getItem(int position) {
    		JSONObject jsonObject = null;
    		try {
				// Position 0 (the "all" row) returns null, and position 3 returns array element 2.
				// A JSONException also yields null.
				if (position > 0) jsonObject = data.getJSONObject(position - 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		return jsonObject;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Both branches inflate the same layout, so a recycled view from either branch can be
    		// reused by the other through its ViewHolder tag.
    		if (position == 0) {
    			ViewHolder container;
    			View contentView;
    			if (convertView == null) {
    				container = new ViewHolder();
    				contentView = LayoutInflater.from(ClassifyActivity.this).inflate(R.layout.fenlei_list_item, null);
    				container.title = (TextView) contentView.findViewById(R.id.fenlei_title);
    				contentView.setTag(container);
    			} else {
    				contentView = convertView;
    				container = (ViewHolder) convertView.getTag();
    			}
    			
    			if (cateId == 1) {
    				container.title.setText("全部课程");
    			} else if (cateId == 2) {
    				container.title.setText("全部专辑");
    			}else if (cateId == 3) {
    				container.title.setText("全部直播");
    			}
    			// The "all" row reports id 0 to the fragment.
    			container.title.setOnClickListener(new ClassifyOnClckListener(0));
    			return contentView;
    		} else {
    			ViewHolder container;
    			View contentView;
    			if (convertView == null) {
    				container = new ViewHolder();
    				contentView = LayoutInflater.from(ClassifyActivity.this).inflate(R.layout.fenlei_list_item, null);
    				container.title = (TextView) contentView.findViewById(R.id.fenlei_title);
    				contentView.setTag(container);
    			} else {
    				container = (ViewHolder) convertView.getTag();
    				contentView = convertView;
    			}
    			
    			try {
    				int id = 0;
    				JSONObject object = data.getJSONObject(position - 1);
    				container.title.setText(object.getString("title"));
    				// Live rows read "zy_live_category_id" and others read "zy_video_category_id".
    				// If "title" or the id is missing, the exception is only logged and the row is
    				// still returned.
    				if(cateId==3){
    					id = object.getInt("zy_live_category_id");
    				}else{
    					 id = object.getInt("zy_video_category_id");
    				}
    				container.title.setOnClickListener(new ClassifyOnClckListener(id));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			
    			return contentView;
    		}
    	}
    	
    	private final class ViewHolder {
    		TextView title;
    	}
    }
    
    /**
     * Carries one row's category id from getView to the click.
     */
    public class ClassifyOnClckListener implements View.OnClickListener{
    	private int id;
    	public ClassifyOnClckListener(int id) {
    		this.id = id;
    	}

		@Override
		public void onClick(View v) {
			// Notifies the fragment that matches the type; any other type notifies nobody, but the
			// screen still closes.
			if (cateId == 2) {
				SpecialListFragment.newInstance().onChange(id);
			} else if (cateId == 1) {
				CourseFragment.getInstance().onChange(id);
			}else if(cateId == 3){
				ZhiBoFragment.getInstance().onChange(id);
			}
			
			// Closes the picker after the fragment call has returned.
			ClassifyActivity.this.finish();
		}
    }
}
