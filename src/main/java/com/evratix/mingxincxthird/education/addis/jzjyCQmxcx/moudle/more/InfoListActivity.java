/*
 * Shows a two-tab list of articles, loaded page by page, plus a popup of categories that filters
 * both tabs. Each loader method first replays any cached JSON stored under its URL, then fetches
 * the same URL with Volley, caches the reply and posts the data array to one shared main-thread
 * Handler. The handler parses the array with Gson, appends the items to that tab's list and
 * refreshes its adapter. Message codes link the parts: 101 for categories, 102 and 103 for a page
 * of the first or second tab, and 112 and 113 for an empty or failed page of those tabs. Scrolling
 * a tab to its last row advances that tab's page and fetches it, while picking a category resets
 * both tabs and reloads page 1.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SelectClassifyInfo;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ZiXun;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * zixun的列表
 */
public class InfoListActivity extends Activity implements View.OnClickListener {

    private TextView title_back;
    private TextView tv_more;
    private PopupWindow popupWindow;
    private ListView lv_zixun_pop;
    private TextView tv_new;
    private TextView tv_hot;
    private ImageView imageView;
    /**
     * Set in initPosition from a dimension resource and used only there, to derive offset and
     * marginOffset.
     */
    private float radioW;
    /**
     * Horizontal position of the indicator under the first tab; the slide back to the first tab
     * ends here.
     */
    private float offset;
    /**
     * Horizontal position of the indicator under the second tab.
     */
    private float marginOffset;
    private TextView tv_item_name;
    /**
     * Category id added to every list URL. It is null until a category is picked, and a picked id
     * of "0" is turned back into null; string concatenation then writes the text null into the
     * query.
     */
    private String cid;
    private List<SelectClassifyInfo> popInfos;
    private FrameLayout fl_new;
    private FrameLayout fl_hot;
    private LinearLayout ll_new_loading;
    private LinearLayout ll_hot_loading;
    private ListView lv_new;
    private ListView lv_hot;
    private TextView tv_new_wu;
    private TextView tv_hot_wu;
    private List<ZiXun> newInfos=new ArrayList<>();
    private List<ZiXun> hotInfos=new ArrayList<>();
    /**
     * 1-based page numbers, one per tab. The scroll listeners increment them before each fetch,
     * and a category pick resets them to 1. Codes 112 and 113 read them to tell a failed first
     * page from a failed later page.
     */
    private int newpage=1;
    private int hotpage=1;
    /**
     * Page size sent as the count parameter for both tabs.
     */
    private int count=10;
    /**
     * Most recent parsed page for each tab. The handler replaces these with every reply and copies
     * their items into newInfos or hotInfos, which the adapters read.
     */
    private List<ZiXun> newTempInfos=new ArrayList<>();
    private List<ZiXun> hotTempInfos=new ArrayList<>();
    private NewInfoAdapter newAdapter;
    private HotInfoAdapter hotAdapter;
    /**
     * Set in onDestroy. It is volatile so the network-polling threads started by the loaders see
     * the change and leave their loops.
     */
    private volatile boolean destroyed;
    /**
     * Created by the first loader call that finds the network available, then shared by all three
     * loaders. It is volatile because a polling thread can call a loader off the main thread.
     */
    private volatile RequestQueue requestQueue;
    /**
     * Created in a field initializer while the activity is built on the main thread, so it runs
     * its messages on the main looper. Loaders, including calls from polling threads, can
     * therefore post here while every list view is touched only on that thread. For codes 101 to
     * 103, msg.obj holds a JSONArray that is turned back into text with toString for Gson.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //最新
                case 102:
                    lv_new.setVisibility(View.VISIBLE);
                    ll_new_loading.setVisibility(View.GONE);
                    String newResult = msg.obj.toString();
                    Gson newGson=new Gson();
                    newTempInfos=newGson.fromJson(newResult,new TypeToken<List<ZiXun>>(){}.getType());
                    // Pages are appended, not replaced, so newInfos grows with each page. A loader
                    // can post a cached copy and then the network copy of the same page, so the
                    // same page can reach this loop twice.
                    for (ZiXun info : newTempInfos) {
                        ListAddUtils.add(newInfos,info);
                    }
                    // The adapter is created when the first page arrives. Later pages, and the
                    // reset after a category pick, only notify it.
                    if(newAdapter==null){
                        newAdapter=new NewInfoAdapter();
                        lv_new.setAdapter(newAdapter);
                    }else{
                        newAdapter.notifyDataSetChanged();
                    }
                    break;
                case 112:
                    ll_new_loading.setVisibility(View.GONE);
                    // An empty or failed first page swaps the list for the empty-state text. For a
                    // later page the rows already shown stay, and only the loading view is hidden.
                    if (newpage <= 1) {
                        lv_new.setVisibility(View.GONE);
                        tv_new_wu.setVisibility(View.VISIBLE);
                    }
                    break;
                //最热
                case 103:
                    lv_hot.setVisibility(View.VISIBLE);
                    ll_hot_loading.setVisibility(View.GONE);
                    String hotResult = msg.obj.toString();
                    Gson hotGson=new Gson();
                    hotTempInfos=hotGson.fromJson(hotResult,new TypeToken<List<ZiXun>>(){}.getType());
                    for (ZiXun info : hotTempInfos) {
                        ListAddUtils.add(hotInfos,info);
                    }
                    if(hotAdapter==null){
                        hotAdapter=new HotInfoAdapter();
                        lv_hot.setAdapter(hotAdapter);
                    }else{
                        hotAdapter.notifyDataSetChanged();
                    }
                    break;
                case 113:
                    ll_hot_loading.setVisibility(View.GONE);
                    // Applies the same first-page rule as code 112, for the second tab.
                    if (hotpage <= 1) {
                        lv_hot.setVisibility(View.GONE);
                        tv_hot_wu.setVisibility(View.VISIBLE);
                    }
                    break;
                //分类
                case 101:
                    String result = msg.obj.toString();
                    Gson gson=new Gson();
                    // Each 101 message replaces the whole category list and attaches a fresh
                    // adapter, so a network reply that follows a cached one shows the newer list.
                    popInfos = gson.fromJson(result, new TypeToken<List<SelectClassifyInfo>>() {
                    }.getType());
                    popAdapter=new MySelectClassifyAdapter();
                    lv_zixun_pop.setAdapter(popAdapter);
                    break;

            }
        }
    };
    private MySelectClassifyAdapter popAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView binds the views that initPosition, the click listeners and the handler rely on.
        // A loader can read its cache during onCreate, but the messages it posts run only after
        // onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        initView();
        initPopUpWindow();
        initPosition();
        initData();
        initPopData();
    }

    @Override
    protected void onDestroy() {
        // The flag ends any polling thread at its next loop check, and stopping the shared queue
        // halts its dispatcher threads.
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initPopData() {
        // The category URL also serves as the cache key inside the loader.
        String popUri = MyConfig.SELECT_CLASSIFY_URI();
        getJSONByVolleyArrayCodePop(this,handler,popUri);
    }


    private void initView() {
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once in initPopUpWindow and shown again under the More label
                // on every tap.
                popupWindow.showAsDropDown(tv_more);
            }
        });
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_new.setOnClickListener(this);

        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_hot.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.img1);
        fl_new = (FrameLayout) findViewById(R.id.fl_new);
        fl_hot = (FrameLayout) findViewById(R.id.fl_hot);

        ll_new_loading = (LinearLayout) findViewById(R.id.ll_new_loading);
        ll_hot_loading = (LinearLayout) findViewById(R.id.ll_hot_loading);

        tv_new_wu = (TextView) findViewById(R.id.tv_new_wu);
        tv_hot_wu = (TextView) findViewById(R.id.tv_hot_wu);

        lv_new = (ListView) findViewById(R.id.lv_new);
        lv_hot = (ListView) findViewById(R.id.lv_hot);

        // The position indexes straight into the accumulated list that the adapter draws from;
        // getItem is not used.
        lv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(InfoListActivity.this,InfoDetailsActivity.class);
                intent.putExtra("id",newInfos.get(position).getId());
                startActivity(intent);
            }
        });
        lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(InfoListActivity.this,InfoDetailsActivity.class);
                intent.putExtra("id",hotInfos.get(position).getId());
                startActivity(intent);
            }
        });

        lv_new.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //判断滚动到底部
                        int NewScrollPosition = lv_new.getLastVisiblePosition();
                        int newScrollSize = newInfos.size();
                        if (NewScrollPosition == newScrollSize - 1) {
                            newpage++;
                            initNewData();
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_hot.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //判断滚动到底部
                        int HotScrollPosition = lv_hot.getLastVisiblePosition();
                        int hotScrollSize = hotInfos.size();
                        if (HotScrollPosition == hotScrollSize - 1) {
                            hotpage++;
                            initHotData();
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }



    private void initPopUpWindow() {
        // Inflated with a null parent; the popup takes its size from the content through
        // WRAP_CONTENT.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_zixun_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with the outside-touchable and focusable settings, lets
        // a tap outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        lv_zixun_pop = (ListView) view.findViewById(R.id.lv_zixun_pop);
        lv_zixun_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The picked row's category id filters both tabs. An id of "0" maps to null, the
                // same value cid has before any pick.
                cid = popInfos.get(position).getZy_Topic_category_id();
                if("0".equals(cid)){
                    cid=null;
                }
                // Both tabs restart at page 1 with emptied lists. Notifying the adapters removes
                // the old rows before the new pages arrive.
                newpage=1;
                hotpage=1;
                newInfos.clear();
                hotInfos.clear();
                newTempInfos.clear();
                hotTempInfos.clear();
                // A list that has delivered no page yet has no adapter to notify.
                if(newAdapter!=null){
                    newAdapter.notifyDataSetChanged();
                }
                if(hotAdapter!=null){
                    hotAdapter.notifyDataSetChanged();
                }
                initData();
                // These visibility changes run after initData but still before any 102, 103, 112
                // or 113 message is handled. Handler messages are processed on this same main
                // thread, and only after this click handler returns.
                ll_hot_loading.setVisibility(View.VISIBLE);
                ll_new_loading.setVisibility(View.VISIBLE);
                tv_new_wu.setVisibility(View.GONE);
                tv_hot_wu.setVisibility(View.GONE);
                lv_new.setVisibility(View.GONE);
                lv_hot.setVisibility(View.GONE);
            }
        });
    }



    private void initData() {
        // Requests the current page of each tab: newpage for the first tab and hotpage for the
        // second.
        initNewData();
        initHotData();
    }

    private void initNewData() {
        getIntent();
        // Results for order=1 come back as code 102 into the first tab. The full URL, page number
        // included, is also the cache key, so each page and category is cached separately. For
        // example, a null cid with newpage 2 gives ...&cid=null&order=1&page=2&count=10.
        String uri = MyConfig.INFO_LIST_URI()+"&cid="+cid+"&order=1&page="+newpage+"&count="+count;
        getJSONByVolleyArrayCodeNew(this,handler,uri);
    }

    private void initHotData() {
        getIntent();
        // Results for order=2 come back as code 103 into the second tab, and each URL is cached
        // under its own key.
        String uri = MyConfig.INFO_LIST_URI()+"&cid="+cid+"&order=2&page="+hotpage+"&count="+count;
        getJSONByVolleyArrayCodeHot(this,handler,uri);
    }

    private void initPosition() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        radioW=getResources().getDimension(R.dimen.more_hot_new);
        // Centres an indicator of width radioW in the left half of the screen and sets a second
        // position further right. For example, a width of 1080 with radioW 120 gives offset (540 -
        // 120) / 2 = 210 and marginOffset 210 * 3 + 40 = 670. w/2 is integer division, so an odd
        // width loses half a pixel.
        offset=(w/2-radioW)/2;
        marginOffset=offset*3+radioW/3;
        // A zero-length animation with fillAfter places the indicator at offset with no visible
        // slide.
        Animation animation=new TranslateAnimation(0,offset,0,0);
        animation.setFillAfter(true);
        animation.setDuration(0);
        imageView.setAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        Animation animation=null;
        // Only tv_new and tv_hot register this listener, so one of the two cases always sets
        // animation.
        switch (v.getId()){
            case R.id.tv_new:
                tv_new.setTextColor(getResources().getColor(R.color.lan));
                tv_hot.setTextColor(getResources().getColor(R.color.black));
                fl_new.setVisibility(View.VISIBLE);
                fl_hot.setVisibility(View.GONE);
                // Slides the indicator from the second tab's position back to the first, and
                // fillAfter holds it there once the 200 ms run ends.
                animation=new TranslateAnimation(marginOffset,offset,0,0);
                break;
            case R.id.tv_hot:
                tv_new.setTextColor(getResources().getColor(R.color.black));
                tv_hot.setTextColor(getResources().getColor(R.color.lan));
                fl_hot.setVisibility(View.VISIBLE);
                fl_new.setVisibility(View.GONE);
                // Slides the indicator from the first tab's position to the second.
                animation=new TranslateAnimation(offset,marginOffset,0,0);
                break;
        }
        animation.setFillAfter(true);
        animation.setDuration(200);
        imageView.startAnimation(animation);
    }

    /**
     * Builds the rows of the category popup, one per entry in popInfos, each showing its title. A
     * new row view is inflated on every call, and convertView is never reused.
     */
    class MySelectClassifyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return popInfos.size();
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
            View view = View.inflate(InfoListActivity.this, R.layout.item_select_classify_pop, null);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(popInfos.get(position).getTitle());
            return view;
        }
    }
    /**
     * Builds the rows of the second tab from hotInfos. The ViewHolder kept in each row's tag lets
     * a recycled view skip the findViewById lookups.
     */
    class HotInfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return hotInfos.size();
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
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView = View.inflate(InfoListActivity.this, R.layout.item_info_list, null);
                holder.im_item_tupian = (ImageView) convertView.findViewById(R.id.im_item_tupian);
                holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.tv_item_read = (TextView) convertView.findViewById(R.id.tv_item_read);
                holder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
                holder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // Every field is set again on each call, because a recycled row still shows the
            // previous item's content.
            ImageLoaderUtils.displayImage(holder.im_item_tupian,hotInfos.get(position).getImage());
            holder.tv_item_title.setText(hotInfos.get(position).getTitle());
            holder.tv_item_read.setText("阅读："+hotInfos.get(position).getReadcount());
            holder.tv_item_time.setText(hotInfos.get(position).getDateline());
            holder.tv_item_content.setText(hotInfos.get(position).getDesc());

            return convertView;
        }
    }

    /**
     * Uses the same row layout and binding as HotInfoAdapter, but reads newInfos.
     */
    class NewInfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return newInfos.size();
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
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView = View.inflate(InfoListActivity.this, R.layout.item_info_list, null);
                holder.im_item_tupian = (ImageView) convertView.findViewById(R.id.im_item_tupian);
                holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.tv_item_read = (TextView) convertView.findViewById(R.id.tv_item_read);
                holder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
                holder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            ImageLoaderUtils.displayImage(holder.im_item_tupian,newInfos.get(position).getImage());
            holder.tv_item_title.setText(newInfos.get(position).getTitle());
            holder.tv_item_read.setText("阅读："+newInfos.get(position).getReadcount());
            holder.tv_item_time.setText(newInfos.get(position).getDateline());
            holder.tv_item_content.setText(newInfos.get(position).getDesc());

            return convertView;
        }
    }

    /**
     * Shared by both article adapters, which inflate the same item_info_list layout.
     */
    static class ViewHolder{
        ImageView im_item_tupian;
        TextView tv_item_title;
        TextView tv_item_read;
        TextView tv_item_time;
        TextView tv_item_content;
    }

    //分类
    public Thread getJSONByVolleyArrayCodePop(final Context context, final Handler handler, final String url) {
        //去本地获取数据
        String str = CacheSpUtils.getCacheByString(InfoListActivity.this, url);
        // Loads categories in two steps. A cached reply stored under this URL is parsed and posted
        // as 101 at once, then the URL is fetched again so a fresh list follows. Only code 1 with
        // a non-null data array posts a message; any other cached reply posts nothing.
        if(!TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                Message msg=new Message();
                if(jsonObject.getInt("code")==1){
                    if(jsonObject.get("data")!= JSONObject.NULL){
                        msg.what=101;
                        msg.obj=jsonObject.getJSONArray("data");
                        handler.sendMessage(msg);
                    }else{
                        msg.what=2;
                        msg.obj="";
                    }
                }else{
                    msg.what=0;
                    msg.obj=jsonObject.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // With no network, the method starts a thread that checks IsNet.isNets over and over
            // until the network returns or the activity is destroyed, then calls this method again
            // from that thread. That thread is returned; every other path returns null.
            if(!IsNet.isNets(context)){
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        while (!destroyed) {
                            if (IsNet.isNets(context)) {
                                getJSONByVolleyArrayCodePop(context, handler, url);
                                break;
                            }
                        }
                    }
                };
                thread.start();
                return thread;
            }
            // One queue for the screen, stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }

            // The reply is cached under the URL before parsing, so the next call replays it even
            // if the parsing below throws.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    //设置缓存
                    CacheSpUtils.setCacheByString(InfoListActivity.this,url,jsonObject.toString());
                    try {
                        Message msg=new Message();
                        if(jsonObject.getInt("code")==1){
                            if(jsonObject.get("data")!= JSONObject.NULL){
                                msg.what=101;
                                msg.obj=jsonObject.getJSONArray("data");
                                handler.sendMessage(msg);
                            }else{
                                msg.what=2;
                                msg.obj="";
                            }
                        }else{
                            msg.what=0;
                            msg.obj=jsonObject.getString("msg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // A failed category request posts nothing, so any list already shown from the
                // cache stays.
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            getJSONByVolleyArrayCodePop(context, handler, url);
        }
        return null;
    }
    //最新
    public Thread getJSONByVolleyArrayCodeNew(final Context context, final Handler handler, final String url) {
        //去本地获取数据
        String str = CacheSpUtils.getCacheByString(InfoListActivity.this, url);
        // Unlike the category loader, every readable cached reply posts a message: 102 with the
        // data array, or 112 when data is null or code is not 1. A cached reply that fails to
        // parse posts nothing, and the network fetch still runs.
        if(!TextUtils.isEmpty(str)){
            try {
                Message msg=new Message();
                JSONObject jsonObject = new JSONObject(str);
                if(jsonObject.getInt("code")==1){
                    if(jsonObject.get("data")!= JSONObject.NULL){
                        msg.what=102;
                        msg.obj=jsonObject.getJSONArray("data");
                        handler.sendMessage(msg);
                    }else{
                        msg.what=112;
                        msg.obj="";
                        handler.sendMessage(msg);
                    }
                }else{
                    msg.what=112;
                    msg.obj="";
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Uses the same offline polling as the category loader and runs this method again once
            // the network returns.
            if(!IsNet.isNets(context)){
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        while (!destroyed) {
                            if (IsNet.isNets(context)) {
                                getJSONByVolleyArrayCodeNew(context, handler, url);
                                break;
                            }
                        }
                    }
                };
                thread.start();
                return thread;
            }
            // One queue for the screen, stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    //设置缓存
                    CacheSpUtils.setCacheByString(InfoListActivity.this,url,jsonObject.toString());
                    // Code 1 with data posts 102. Every other outcome, including a parse error
                    // here or a request error below, posts 112 so the tab's loading view is
                    // hidden.
                    try {
                        Message msg=new Message();
                        if(jsonObject.getInt("code")==1){
                            if(jsonObject.get("data")!= JSONObject.NULL){
                                msg.what=102;
                                msg.obj=jsonObject.getJSONArray("data");
                                handler.sendMessage(msg);
                            }else{
                                msg.what=112;
                                msg.obj="";
                                handler.sendMessage(msg);
                            }
                        }else{
                            msg.what=112;
                            msg.obj="";
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(112);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handler.sendEmptyMessage(112);
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            getJSONByVolleyArrayCodeNew(context, handler, url);
        }
        return null;
    }
  //最热
    public Thread getJSONByVolleyArrayCodeHot(final Context context, final Handler handler, final String url) {
        //去本地获取数据
        String str = CacheSpUtils.getCacheByString(InfoListActivity.this, url);
        // Works like the first-tab loader for the second tab, with 103 for data and 113 for empty
        // or failed replies.
        if(!TextUtils.isEmpty(str)){
            try {
                Message msg=new Message();
                JSONObject jsonObject = new JSONObject(str);
                if(jsonObject.getInt("code")==1){
                    if(jsonObject.get("data")!= JSONObject.NULL){
                        msg.what=103;
                        msg.obj=jsonObject.getJSONArray("data");
                        handler.sendMessage(msg);
                    }else{
                        msg.what=113;
                        msg.obj="";
                        handler.sendMessage(msg);
                    }
                }else{
                    msg.what=113;
                    msg.obj="";
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Uses the same offline polling as the other loaders and runs this method again for
            // the same page URL.
            if(!IsNet.isNets(context)){
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        while (!destroyed) {
                            if (IsNet.isNets(context)) {
                                getJSONByVolleyArrayCodeHot(context, handler, url);
                                break;
                            }
                        }
                    }
                };
                thread.start();
                return thread;
            }
            // One queue for the screen, stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    //设置缓存
                    CacheSpUtils.setCacheByString(InfoListActivity.this,url,jsonObject.toString());
                    // Maps each outcome as the first-tab loader does: data becomes 103, and
                    // anything else becomes 113.
                    try {
                        Message msg=new Message();
                        if(jsonObject.getInt("code")==1){
                            if(jsonObject.get("data")!= JSONObject.NULL){
                                msg.what=103;
                                msg.obj=jsonObject.getJSONArray("data");
                                handler.sendMessage(msg);
                            }else{
                                msg.what=113;
                                msg.obj="";
                                handler.sendMessage(msg);
                            }
                        }else{
                            msg.what=113;
                            msg.obj="";
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(113);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handler.sendEmptyMessage(113);
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Calls itself again with the same URL, so the same page is requested once more.
            e.printStackTrace();
            getJSONByVolleyArrayCodeHot(context, handler, url);
        }
        return null;
    }
}
