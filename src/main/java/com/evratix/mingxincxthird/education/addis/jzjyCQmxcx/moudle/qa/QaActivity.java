/*
 * Shows a paged question-and-answer list, requesting pages of five from the list URL and feeding
 * the adapter from a list that accumulates across pages. The newest, hottest and awaiting-reply
 * tabs set the type parameter, and a category picked in QaClassifyActivity arrives through
 * onChange, using the static instance from getInstance, and sets wdtype. Each reload resets page
 * to 1 and clears the accumulated list before loadData. Responses come back through the handler,
 * which passes them to updateQaList or shows a toast, then hides the refresh header or footer.
 * Pull-to-refresh and load-more drive page and refreshFoot.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Qa;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.QaBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QaActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	public static String TAG=QaActivity.class.getSimpleName();
	
	/**
	 * ARGB tab text colors applied by setTab and clearAll.
	 */
	private static int unselected=0xff414443;
	private static int selected=0xff2069cf;
	//保存最后一个选中的菜单
	private static int selectedIndex=0;
	private TextView title;
	/**
	 * Holds the live instance for getInstance. It is set in onCreate and cleared in onDestroy only
	 * if it still points to this instance, so a newer instance's reference survives an older one's
	 * destruction.
	 */
	private static QaActivity qa;
	private QaListAdapter adapter;
	//classify_btn：快速筛选
	private TextView back,classify_btn;
	private ImageView search,publish;
	private TextView te_wu;
	//default:全部
	private QaBean qb;
	private static String baseUrl;
	/**
	 * page starts at 1 and count at 5. type is the tab (1 newest, 2 hottest, 3 awaiting reply) and
	 * wdtype the category id, where 0 means all.
	 */
	private int page,count,type,wdtype;
	private LinearLayout refreshLayout;
	private ArrayList<Qa> qaList;
	private LoadDataListView listview;
	/**
	 * loaddata_first marks that no adapter exists yet, and isLoadData says whether another page
	 * may exist. refreshFoot says whether the pending request came from load-more (footer) or from
	 * pull-to-refresh (header).
	 */
	private boolean loaddata_first,isLoadData,refreshFoot;
	//最新，最热，待回复
	private TextView newer,hot,reply;
	/**
	 * Messages are read by what: 0 carries a String for a failed or empty load, 1 a JSONArray
	 * page, and 2 means no data. In every case the list is shown and the loading layout hidden.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// With nothing loaded yet the message text is shown; otherwise the empty result is
				// treated as the end of the list.
				if(qaList==null||qaList.size()==0){
					Utils.showToast(QaActivity.this, (String)msg.obj);				
				}else{
					Utils.showToast(QaActivity.this, "已经到最底部！");									
				}
				if(refreshFoot){
					// Undoes the increment from onLoadMore so the next load-more asks for the same
					// page again. For example, a failed page 3 leaves page at 2, and the next
					// onLoadMore requests 3.
					if(page>1)page--;
					listview.footerHiden();
				}else{
					listview.headerHiden();
				}
				listview.setIsRefreshable(false);
				break;
			case 1:
				updateQaList((JSONArray)msg.obj);
				break;
			case 2:
				updateQaList(null);
				break;
			default:
				break;
			}
			listview.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}	
		
	};
	public int getWdtype() {
		return wdtype;
	}




	public void setPage(int page) {
		this.page=page;
	}




	public void setWdtype(int wdtype) {
		this.wdtype=wdtype;
	}




	public static QaActivity getInstance(){
		return qa;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qa_fragment);
		qb=new QaBean(0, "全部", "");
		// Published before the first request so QaClassifyActivity can reach this instance through
		// getInstance.
		qa=this;
		initView();
		initData();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView()
	{
		te_wu=(TextView)findViewById(R.id.te_wu);
		back=(TextView)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
		listview=(LoadDataListView)findViewById(R.id.listview);
		LinearLayout fragment_place=(LinearLayout)findViewById(R.id.fragment_place);
		//应用组件注册到
		ChuYouApp.getInstance().setNetState(fragment_place);
		
		refreshLayout=(LinearLayout)findViewById(R.id.refresh_layout);
		classify_btn = (TextView)findViewById(R.id.classify_btn);
		search = (ImageView) findViewById(R.id.search_btn);
		publish=(ImageView)findViewById(R.id.publish);
		newer=(TextView)findViewById(R.id.newer);
		hot=(TextView)findViewById(R.id.hot);
		reply=(TextView)findViewById(R.id.reply);
		newer.setOnClickListener(this);
		hot.setOnClickListener(this);
		reply.setOnClickListener(this);
		
		search.setOnClickListener(this);
		publish.setOnClickListener(this);
		classify_btn.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		
		back.setOnClickListener(this);
		//设置最新为默认选项
		setTab(0);
		// Kept in step with setTab(0) so that tapping the already-selected newest tab does not
		// reload.
		selectedIndex=R.id.newer;
	}
	
	
	
	private void initData() {
		page=1;
		count=5;
		wdtype=0;
		type=1;
		loaddata_first=true;
		refreshFoot=true;
		isLoadData=true;
		qaList=new ArrayList<Qa>();
		// baseUrl ends with the token string and loadData appends the query parameters to it, so
		// it must be set before the first loadData.
		baseUrl=MyConfig.QA_LIST_URL()+Utils.getTokenString(this);
	}

	
	
	private void loadData(){
		String url=baseUrl;
		url+="&page="+String.valueOf(page);
		url+="&count="+String.valueOf(count);
		url+="&wdtype="+String.valueOf(wdtype);
		url+="&type="+String.valueOf(type);
		Log.i("info_url", url);
		// The response is delivered to handler, which routes it to updateQaList or the toast
		// branch.
		NetDataHelper.getJSONArray(this, handler, url);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(qa==this)qa=null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	

	@Override
	public void onClick(View v) {
		// Hides the empty-data notice on every click, including taps that return early.
		te_wu.setVisibility(View.GONE);
		int index=0;
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			return;
		case R.id.search_btn:
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("type", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		case R.id.publish:
			intent.setClass(this, QaPublish.class);
			intent.putExtra("qb", qb);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		case R.id.newer:
			// Tapping the tab that is already selected does nothing further, which avoids a
			// duplicate reload.
			if(selectedIndex==R.id.newer)return;
			type=1;
			index=0;
			selectedIndex=R.id.newer;
			break;
		case R.id.hot:
			if(selectedIndex==R.id.hot)return;
			type=2;
			index=1;
			selectedIndex=R.id.hot;
			break;
		case R.id.reply:
			if(selectedIndex==R.id.reply)return;
			type=3;
			index=2;
			selectedIndex=R.id.reply;
			
			break;
		case R.id.classify_btn:
			intent.setClass(this, QaClassifyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 100);
			return;

		}
		// Only the three tabs reach this point. A new sort order restarts at page 1 with an empty
		// accumulated list and shows the loading layout.
		page=1;
		listview.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		qaList.clear();
		loadData();
		setTab(index);
	}
	/**
	 * 最新，最热，待回复三个菜单选中状态
	 */
	private void setTab(int index)
	{
		clearAll();
		Drawable img=getResources().getDrawable(R.drawable.bottom_line);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		switch (index) {
		case 0:
			newer.setTextColor(selected);
			newer.setCompoundDrawables(null,null,null,img);

			break;
		case 1:
			hot.setTextColor(selected);
			hot.setCompoundDrawables(null,null,null,img);

			break;
		case 2:
			reply.setTextColor(selected);
			reply.setCompoundDrawables(null,null,null,img);
			break;
		}
	}
	/**
	 * 重置所有最新，最热，待回复样式
	 */
	private void clearAll()
	{
		newer.setTextColor(unselected);
		  newer.setCompoundDrawables(null,null,null,null);  
		hot.setTextColor(unselected);
		hot.setCompoundDrawables(null,null,null,null);  

		reply.setTextColor(unselected);
		reply.setCompoundDrawables(null,null,null,null);  

	}

	/**
	 * isLoadData is true only when a full page came back: with count 5, a page of 5 allows another
	 * load-more and a page of 3 ends paging. The returned list first receives the items already in
	 * qaList, and each new Qa is then passed to ListAddUtils.add for both lists, so qaList holds
	 * every page since the last reset.
	 */
	private ArrayList<Qa>  jsonArrayToList(JSONArray data,ArrayList<Qa> list)
	{
		if(data.length()>=count)
			isLoadData=true;
		else isLoadData=false;
		for(int i=0;i<qaList.size();i++){
			list.add(qaList.get(i));
		}
		try{
			for(int i=0;i<data.length();i++)
			{
				Qa qa=new Qa(data.getJSONObject(i));
				ListAddUtils.add(list,qa);
				ListAddUtils.add( qaList,qa);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return list;
	}
	private void updateQaList(JSONArray jsonArray)
	{
		ArrayList<Qa> list=new ArrayList<Qa>();
		if(jsonArray!=null){
			jsonArrayToList(jsonArray, list);
		}else{
			// No data shows the empty notice and stops further load-more.
			isLoadData=false;
			te_wu.setVisibility(View.VISIBLE);
			
		}
		// The first response creates the adapter and only then registers the refresh listener, so
		// refresh and load-more callbacks start after the first page arrives. Later responses swap
		// the whole list into the same adapter.
		if(loaddata_first)
		{
			adapter=new QaListAdapter(this, list);
			listview.setAdapter(adapter);
			listview.setOnRefreshListener(this);
			loaddata_first=false;
		}else
		{
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		if(refreshFoot){
			listview.footerHiden();
		}else{
			listview.headerHiden();
		}
		listview.setIsRefreshable(false);
	}

	public void onChange(QaBean qb)
	{
		this.qb=qb;
		// Category id 0 stands for all and shows the default title; any other id shows the
		// category's own title. Either way the id becomes wdtype.
		if(qb.getZy_wenda_category_id()==0){
			title.setText("问答");
		}else{
			title.setText(qb.getTitle());
		}
		wdtype=qb.getZy_wenda_category_id();
		page=1;
		qaList.clear();
		listview.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		// Returns to the newest tab (type 1) before the new category is loaded.
		reset();
		loadData();
	}



	/**
	 * Requests the course question list with wdtype sent as order; the result is handled by the
	 * same handler as loadData.
	 */
	public void qaCourse(){
		String url=MyConfig.QA_COURESE_URL()+Utils.getTokenString(this);
		url+="&page="+String.valueOf(page);
		url+="&count="+String.valueOf(count);
		url+="&order="+String.valueOf(wdtype);
		Log.i(TAG, "问答列表URL:"+url);
		NetDataHelper.getJSONArray(this, handler, url);
	}

	private void reset()
	{
		type=1;
		setTab(0);
		selectedIndex=R.id.newer;
	}
	







	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//如果是刷新状态无效
		if(!listview.getIsRefreshable()){
			// Row positions are shifted down by one before the lookup, so position 1 maps to the
			// adapter's first item.
			Qa qa=adapter.getItem(position-1);
			Intent intent=new Intent(this,QaDetailsActivity.class);
			intent.putExtra("isFollow", qa.isFollow_state());
			Bundle bundle=new Bundle();
			bundle.putParcelable("data", qa);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 and marks the header as the one to hide when the
		// response arrives.
		page=1;
		refreshFoot=false;
		qaList.clear();
		loadData();
	}
	@Override
	public void onLoadMore() {
		// When the last page was short or empty, load-more only hides the footer and sends no
		// request.
		if(!isLoadData){
			listview.footerHiden();
		}else{
			refreshFoot=true;
			page++;
			loadData();
		}
	}
	
}
