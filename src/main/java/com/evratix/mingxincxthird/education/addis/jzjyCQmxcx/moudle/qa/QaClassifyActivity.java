/*
 * Lets the user pick a question category from a grid filled by a request to the category URL. The
 * received categories are followed by two fixed entries, weekly hot and the honor list, so the
 * last two grid positions open QaHotActivity and QaHonorActivity. Any other position is passed to
 * the running QaActivity's onChange. A failed request is retried by calling getClassifyItem again
 * with a higher attempt number. Every grid selection and the close button finish this screen.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QaBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaClassifyActivity extends Activity implements View.OnClickListener {
	private TextView qa_all,qa_kecheng,qa_hot,qa_jishu_wenda,qa_jishu_fenxiang,qa_huodong_jianyi,qa_honor;
	private GridView gv;
	private QaClassifyAdapter adapter;
	private ArrayList<QaBean> list;
	private ImageView close;
	private QaActivity qa;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_classify_new);
		list=new ArrayList<QaBean>();
		close=(ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing with RESULT_OK returns that result to the screen that started this one
				// for a result.
				setResult(RESULT_OK);
				finish();
			}
		});
		initView();
		getClassifyItem(0);
	}

	/**
	 * i counts earlier failed attempts, starting at 0 from onCreate. Each error retries with i+1
	 * until the attempt numbered 10 fails, and then a toast is shown instead, so at most 11
	 * requests are made.
	 */
	private void getClassifyItem(final int i){
		String url = MyConfig.GET_CATE() + Utils.getTokenString(this);
		try {
			NetComTools.getInstance(this).getNetJson(url,	new JsonDataListener() {
				@Override
				public void OnReceive(JSONObject jsonObject) {
					try {
						// Only code 1 with non-null data fills the grid; any other reply leaves it
						// empty and is not retried.
						if(jsonObject.getInt("code")==1){
							if(jsonObject.get("data")!=JSONObject.NULL){
								JSONArray data=jsonObject.getJSONArray("data");
								for (int j= 0; j < data.length(); j++) {
									list.add(new QaBean(data.getJSONObject(j)));
								}
								// These two entries must stay last, because the click handler
								// picks them by their position from the end of the list. Their id
								// of -1 therefore never reaches onChange.
								list.add(new QaBean(-1, "一周热门", ""));
								list.add(new QaBean(-1, "光荣榜", ""));
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void OnError(String error) {
					int count = i;
					if(QaClassifyActivity.this!=null&&count==10){
						ToastUtils.show(QaClassifyActivity.this, "网络不好，请稍后重试！");
					}else{
						count++;
						getClassifyItem(count);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void initView() {
		gv=(GridView)findViewById(R.id.gv);
		adapter=new QaClassifyAdapter(this);
		gv.setAdapter(adapter);
	}
	
	public  class QaClassifyAdapter extends BaseAdapter{
		private Context mContext;
		public QaClassifyAdapter(Context context) {
			mContext=context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public QaBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tx = null;
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.qa_classify_list_item, null);
				tx = (TextView)convertView.findViewById(R.id.classify_name);
				convertView.setTag(tx);
			}else{
				tx=(TextView)convertView.getTag();
			}
			
			tx.setText(getItem(position).getTitle());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list screen is reached through its static instance rather than through a
					// result intent.
					qa=QaActivity.getInstance();
					// Positions are compared with the current list size, which is fixed once the
					// response has filled the list. size-1 is the honor entry, and size-2 is
					// weekly hot, which carries the list screen's current wdtype.
					if(position==list.size()-1){
						Intent intent=new Intent(QaClassifyActivity.this, QaHonorActivity.class);
						startActivity(intent);
					}else if(position==list.size()-2){
						Intent intent=new Intent(QaClassifyActivity.this, QaHotActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("wdtype", qa.getWdtype());
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						qa.onChange(getItem(position));
					}
					// The screen closes after every tap, whichever branch ran.
					finish();
				}
			});
			return convertView;
		}

	}


	@Override
	public void onClick(View v) {
		// Each matched id opens its own screen; the activity finishes after every click handled
		// here, matched or not.
		switch(v.getId()){
		case R.id.qa_kecheng:
				Intent intent=new Intent(this, QaCourseActivity.class);
				startActivity(intent);
			break;
		case R.id.qa_hot:
			intent=new Intent(this, QaHotActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("wdtype", qa.getWdtype());
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.qa_honor:
			intent=new Intent(this, QaHonorActivity.class);
			startActivity(intent);
			break;
		}
		finish();
	}

}
