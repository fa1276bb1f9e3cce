/*
 * Builds a news screen split into category tabs. It fetches the category list for the stored user
 * id, then creates one RadioButton tab and one BaseZixunFragment page per category, and keeps the
 * checked tab and the ViewPager page in step. Each request helper may first replay a cached reply
 * from CacheSpUtils. It then sends a Volley GET, either at once or after a background thread spins
 * until IsNet reports a connection, caches the body and posts a Message. The single Handler
 * dispatches on its what code: 101 for categories, 102 and 103 for new and hot item lists, 112 and
 * 113 for their empty or failed cases. getInstance hands out one static instance, so its lists,
 * page counters and request queue persist between uses.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.ZiXunAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SelectClassifyInfo;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ZiXun;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoListFragment extends Fragment implements View.OnClickListener{
    /**
     * The instance getInstance creates on its first call and returns on every later call.
     */
    private static InfoListFragment info;
    /**
     * Created by whichever request helper runs first, then reused by all three helpers and by
     * their retries.
     */
    private volatile RequestQueue requestQueue;
    /**
     * Set in onAttach, and used by every request helper and adapter to inflate views and read the
     * cache.
     */
    private Context mContext;
    private View root;

    private TextView tv_new, tv_hot;
    private FrameLayout fl_new,fl_hot;
    private ViewPager lv_new;
    private ListView lv_hot;
    private LinearLayout ll_new_loading,ll_hot_loading;
    private TextView tv_new_wu,tv_hot_wu,tv_more;

    /**
     * newInfos and hotInfos collect items across pages; the matching temp lists hold only the page
     * parsed most recently.
     */
    private List<ZiXun> newInfos = new ArrayList<>();
    private List<ZiXun> newTempInfos;
    private List<ZiXun> hotInfos = new ArrayList<>();
    private List<ZiXun> hotTempInfos;
    private NewInfoAdapter newAdapter;
    private HotInfoAdapter hotAdapter;
    private ImageView imageView;

    /**
     * newpage and hotpage are the page numbers put into the list URLs. Cases 112 and 113 read them
     * to tell an empty first page from an empty later page.
     */
    private int newpage = 1;
    private int hotpage = 1;
    /**
     * Page size sent with each list request.
     */
    private int count = 10;

    /**
     * Returns the same object to every caller, so state set by one use of the screen is still
     * there for the next.
     */
    public static InfoListFragment getInstance(){
        if(info==null){
            info = new InfoListFragment();
        }
        return info;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so mContext already exists when onCreateView and the request helpers
        // run.
        mContext = activity;
        super.onAttach(activity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_info_list_new,null);
        // Must run before initPopData: the category reply can be posted from the cache straight
        // away, and case 101 writes into order_tab and lv_new.
        initView();
        initPopData();
        return root;
    }

    private TextView title_back;
    private ZiXunAdapter adapter;
    private MySelectClassifyAdapter popAdapter;
    private TextView tv_item_name;
    private ListView lv_zixun_pop;
    private PopupWindow popupWindow;
    private void initPopData(){
        // Falls back to uid 0 when no uid has been stored.
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        String url = MyConfig.SELECT_CLASSIFY_URI() + "&uid=" + uid;
        getJSONByVolleyArrayCodePop(mContext,handler,url);
    }

    private void initView(){
        LinearLayout fragment_place = (LinearLayout) root.findViewById(R.id.fragment_place);
        ChuYouApp.getInstance().setNetState(fragment_place);

        fl_new = (FrameLayout) root.findViewById(R.id.fl_new);
        ll_new_loading = (LinearLayout) root.findViewById(R.id.ll_new_loading);
        tv_new_wu = (TextView) root.findViewById(R.id.tv_new_wu);
        lv_new = (ViewPager) root.findViewById(R.id.lv_new);
        order_tab = (RadioGroup) root.findViewById(R.id.order_tab);
        // The new tabs start unchecked, so no tab counts as selected yet.
        secletedType = 0;
        // Called when a tab is checked. It sets cid from the checked id, pages the ViewPager to
        // the tab at the same position, highlights that tab, and disables the group until the
        // handler's next message.
        order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips a repeat event for the tab that is already selected, so the page switch
                // and restyling happen once per real change.
                if(secletedType != checkedId){
                    secletedType = checkedId;
                    // idgroup stays null until case 101 has built the tabs. Before then, cid is
                    // left as it was.
                    if(idgroup!=null) {
                        for (int i = 0; i < idgroup.length; i++) {
                            if (checkedId == idgroup[i]) {
                                // Tab ids are the category ids themselves. For example, checking
                                // the tab built from category "8" gives checkedId 8 and cid "8".
                                cid = "" + idgroup[i];
                            }
                        }
                    }
                    switch (checkedId){
                        case R.id.default_courses:
                            // The default_courses tab clears cid, so it is not tied to one
                            // category.
                            cid = null;
                            break;
                    }

                    changeTabColor();
                    // Case 101 adds tabs and pages in the same loop order, so a tab's child index
                    // is also its page index. For example, the second tab shows page 1.
                    for (int i = 0; i < order_tab.getChildCount(); i++) {
                        if(checkedId == order_tab.getChildAt(i).getId()){
                            lv_new.setCurrentItem(i);
                        }
                    }
                    ((RadioButton)root.findViewById(checkedId)).setTextColor(0xffffbc2b);
                    ((RadioButton)root.findViewById(checkedId)).setTextSize(14);
                    // Turned back on at the end of handleMessage, whatever message comes next.
                    order_tab.setEnabled(false);
                }
            }
        });
        // Keeps the tab colours in step with swipes. Only the text colour changes here; the check
        // state and text size are left as they are.
        lv_new.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabColor();
                ((RadioButton)root.findViewById(order_tab.getChildAt(position).getId())).setTextColor(0xffffbc2b);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Loads only the new-order list; nothing here starts the hot list.
     */
    private void initData(){
        initNewData();
    }

    private void initNewData(){
        // order=1 asks for the new list, and initHotData sends order=2. With the defaults, the URL
        // ends in page=1&count=10.
        String newUrl = MyConfig.INFO_LIST_URI()+"&cid="+cid+"&order=1&page="+newpage+"&count="+count;
        getJSONByVolleyArrayCodeNew(mContext,handler,newUrl);
    }

    private void initHotData(){
        String hotUrl = MyConfig.INFO_LIST_URI()+"&cid="+cid+"&order=2&page="+hotpage+"&count="+count;
        getJSONByVolleyArrayCodeHot(mContext,handler,hotUrl);
    }

    private RadioGroup order_tab;
    /**
     * Static, so the last selected tab id is shared by every instance; initView sets it back to 0
     * each time the view is built.
     */
    private static int secletedType;
    @Override
    public void onClick(View v) {

    }
    /**
     * Sets every tab's text to white, so a caller can then highlight just the selected tab.
     */
    public void changeTabColor(){
        // This local count hides the page-size field of the same name.
        int count = order_tab.getChildCount();
        for (int i = 0; i < count; i++)
        {
            RadioButton rb = (RadioButton)order_tab.getChildAt(i);
            rb.setTextColor(0xffffffff);
        }
    }

    private String cid;
    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment. Volley's
     * callbacks and the cache replay post their results here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String json;
            Gson gson = null;
            switch (msg.what){
                case 101:
                    // A reply that arrives once the fragment has left its activity has no tabs to
                    // fill: resources and the child fragment manager need the activity.
                    if (!isAdded()) {
                        break;
                    }
                    json = msg.obj.toString();
                    gson = new Gson();
                    // msg.obj is the JSONArray from the reply, and its toString gives JSON text
                    // that Gson reads into category objects.
                    popInfos = gson.fromJson(json, new TypeToken<List<SelectClassifyInfo>>() {
                    }.getType());
                    // An empty category list hides the pager and shows the "none" text instead of
                    // tabs.
                    if(popInfos.size()>0){
                        ll_new_loading.setVisibility(View.GONE);
                        fragmentList = new ArrayList<>();
                        idgroup = new int[popInfos.size()];
                        // A cached reply and then the network reply can each deliver case 101, so
                        // old tabs are removed first to avoid duplicates.
                        if(order_tab.getChildCount()>0){
                            order_tab.removeAllViews();
                        }
                        for (int i = 0; i < popInfos.size(); i++) {
                            // Each category id must parse as an integer, because it becomes both
                            // the tab's view id and the value stored in idgroup.
                            idgroup[i] = Integer.valueOf(popInfos.get(i).getZy_Topic_category_id());
                            RadioButton rb_tab = new RadioButton(mContext);
                            rb_tab.setId(Integer.valueOf(idgroup[i]));
                            rb_tab.setText(popInfos.get(i).getTitle());
                            rb_tab.setTextColor(getResources().getColor(R.color.white));
                            // An empty drawable replaces the radio circle, so each tab shows only
                            // its title.
                            rb_tab.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                            rb_tab.setTextSize(13.5f);
                            LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margins are in pixels: 12 on the left and right of each tab.
                            ls.setMargins(12,0,12,0);
                            rb_tab.setLayoutParams(ls);

                            order_tab.addView(rb_tab);

                            // Adds one page per tab, in tab order, each made for that tab's
                            // category id.
                            BaseZixunFragment fragment = new BaseZixunFragment(mContext,popInfos.get(i).getZy_Topic_category_id());
                            fragmentList.add(fragment);
                        }
                        // Uses the child fragment manager, so the category pages belong to this
                        // fragment rather than to the activity.
                        lv_new.setAdapter(new ZiXunAdapter(getChildFragmentManager(),fragmentList));
                    }else{
                        lv_new.setVisibility(View.GONE);
                        tv_new_wu.setVisibility(View.VISIBLE);
                        ll_new_loading.setVisibility(View.GONE);
                    }
                    break;
                case 102:
                    lv_new.setVisibility(View.VISIBLE);
                    ll_new_loading.setVisibility(View.GONE);
                    json = msg.obj.toString();
                    gson = new Gson();
                    // Parses the new-order items and adds each one to newInfos through
                    // ListAddUtils.add, keeping earlier pages.
                    newTempInfos = gson.fromJson(json, new TypeToken<List<ZiXun>>() {
                    }.getType());
                    for (ZiXun info : newTempInfos) {
                        ListAddUtils.add(newInfos,info);
                    }

                    // The first page creates the adapter; later pages just tell the existing
                    // adapter that the data changed.
                    if(newAdapter==null){
                        newAdapter = new NewInfoAdapter();
                    }else {
                        newAdapter.notifyDataSetChanged();
                    }
                    break;
                case 103:
                    lv_hot.setVisibility(View.VISIBLE);
                    ll_hot_loading.setVisibility(View.GONE);
                    json = msg.obj.toString();
                    gson = new Gson();

                    // Same flow as case 102, for the hot list. The adapter is attached to lv_hot
                    // the first time it is made.
                    hotTempInfos = gson.fromJson(json, new TypeToken<List<ZiXun>>() {
                    }.getType());
                    for (ZiXun info : hotTempInfos){
                        ListAddUtils.add(hotInfos,info);
                    }

                    if (hotAdapter == null) {
                        hotAdapter = new HotInfoAdapter();
                        lv_hot.setAdapter(hotAdapter);
                    } else {
                        hotAdapter.notifyDataSetChanged();
                    }
                    break;
                case 112:
                    ll_new_loading.setVisibility(View.GONE);
                    // An empty or failed first page hides the list and shows "none"; for later
                    // pages, items already loaded stay visible.
                    if(newpage<=1){
                        lv_new.setVisibility(View.GONE);
                        tv_new_wu.setVisibility(View.VISIBLE);
                    }
                    break;
                case 113:
                    ll_hot_loading.setVisibility(View.GONE);
                    if(hotpage<=1){
                        lv_hot.setVisibility(View.GONE);
                        tv_hot_wu.setVisibility(View.VISIBLE);
                    }
                    break;
                // Codes 0 and 2 from the category helper land here and do nothing except re-enable
                // the tabs below.
                default:
                    break;
            }
            // Runs for every message, which undoes the setEnabled(false) done when a tab is
            // checked.
            order_tab.setEnabled(true);
        }

    };


    private List<SelectClassifyInfo> popInfos;

    /**
     * One page fragment per category, in the same order as the tabs and idgroup.
     */
    private List<BaseZixunFragment> fragmentList;
    /**
     * Category ids in tab order; null until the first category reply is handled.
     */
    private int[] idgroup = null;

    /**
     * Fetches the category list. Returns the waiting thread when offline, or null once the request
     * is queued.
     */
    public Thread getJSONByVolleyArrayCodePop(final Context context, final Handler handler, final String url ){

        // A non-empty cached reply with code 1 and non-null data is posted as 101 at once, so tabs
        // appear before the network answers.
        String str = CacheSpUtils.getCacheByString(mContext,url);
        if(!TextUtils.isEmpty(str)){
            try {
                JSONObject cacheJson = new JSONObject(str);
                Message msg =new Message();
                if(cacheJson.getInt("code")==1){
                    if(cacheJson.get("data")!=JSONObject.NULL){
                        msg.what = 101;
                        msg.obj = cacheJson.getJSONArray("data");
                        handler.sendMessage(msg);
                    }else{
                        // For cached replies with null data or a code other than 1, nothing is
                        // posted; only the network reply reports those cases.
                        msg.what=2;
                        msg.obj="";
                    }
                }else{
                    msg.what=0;
                    msg.obj = cacheJson.getString("msg");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if(!IsNet.isNets(context)){
                // This thread loops until a connection shows up, then calls this method again.
                // That second call takes the normal request path, on this background thread.
                final Thread thread = new Thread(){
                    @Override
                    public void run() {
                        // 等待网络恢复后重新请求
                        while (!IsNet.isNets(context)){

                        }
                        getJSONByVolleyArrayCodePop(context, handler, url);
                    }
                };
                thread.start();
                return thread;
            }
            // One Volley queue serves every call and retry of this shared fragment.
            if (requestQueue == null) {
                // Built on the application context, so the queue does not hold a reference to the
                // activity.
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    // The raw body is cached before its code is checked, so the next call replays
                    // whatever the server last sent.
                    CacheSpUtils.setCacheByString(mContext,url,jsonObject.toString());

                    // A new Message has what 0. If a JSONException is thrown before what is set,
                    // the message still goes out as 0, which only re-enables the tabs.
                    Message msg =new Message();
                    try {
                        if(jsonObject.getInt("code")==1){
                            if(jsonObject.get("data")!=JSONObject.NULL){
                                msg.what = 101;
                                msg.obj = jsonObject.getJSONArray("data");
                            }else{
                                msg.what=2;
                                msg.obj="";
                            }
                        }else{
                            msg.what=0;
                            msg.obj = jsonObject.getString("msg");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ll_new_loading.setVisibility(View.GONE);
                    }finally {
                        // Sends in finally, so the handler gets exactly one message per reply,
                        // even when parsing fails.
                        handler.sendMessage(msg);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Message msg = new Message();
                    msg.what = 0;
                    // obj holds a string resource id (an Integer), not text. Code 0 takes the
                    // handler's default branch, and the toast below shows the message to the user.
                    msg.obj = R.string.get_server_data_faile;
                    handler.sendMessage(msg);
                    Toast.makeText(context, R.string.get_server_data_faile, Toast.LENGTH_SHORT).show();

                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or queuing the request makes this method call itself
            // again with the same arguments.
            getJSONByVolleyArrayCodePop(context, handler, url);
        }
        return null;
    }



    /**
     * Fetches one page of the new-order list. Data posts 102; null data, a code other than 1, a
     * JSON error or a network error all post 112.
     */
    public Thread getJSONByVolleyArrayCodeNew(final Context context, final Handler handler, final String url ){

        CacheSpUtils.getCacheByString(mContext,url);

        try {
            if(!IsNet.isNets(context)){
                final Thread thread = new Thread(){
                    @Override
                    public void run() {
                        // 等待网络恢复后重新请求
                        while (!IsNet.isNets(context)){

                        }
                        getJSONByVolleyArrayCodeNew(context, handler, url);
                    }
                };
                thread.start();
                return thread;
            }
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    // Caches the body under its URL, so each page is stored separately.
                    CacheSpUtils.setCacheByString(mContext,url,jsonObject.toString());

                    try {
                        Message msg =new Message();
                        if(jsonObject.getInt("code")==1){
                            if(jsonObject.get("data")!=JSONObject.NULL){
                                msg.what = 102;
                                msg.obj = jsonObject.getJSONArray("data");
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
                        // A parse error is reported as 112, which ends loading the same way as an
                        // empty page.
                        handler.sendEmptyMessage(112);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A network failure also ends as 112, so the loading view is hidden either
                    // way.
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



    /**
     * Fetches one page of the hot list. It mirrors the new-order helper, but replays any cached
     * reply first as 103 or 113, then posts the network reply the same way.
     */
    public Thread getJSONByVolleyArrayCodeHot(final Context context, final Handler handler, final String url ){

        // When a cached page is replayed, the network reply that follows posts 103 again for the
        // same URL.
        String str = CacheSpUtils.getCacheByString(mContext,url);
        if(!TextUtils.isEmpty(str)){
            try {
                Message msg =new Message();
                JSONObject cacheJson = new JSONObject(str);
                if(cacheJson.getInt("code")==1){
                    if(cacheJson.get("data")!=JSONObject.NULL){
                        msg.what = 103;
                        msg.obj = cacheJson.getJSONArray("data");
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
            if(!IsNet.isNets(context)){
                final Thread thread = new Thread(){
                    @Override
                    public void run() {
                        // 等待网络恢复后重新请求
                        while (!IsNet.isNets(context)){

                        }
                        getJSONByVolleyArrayCodeHot(context, handler, url);
                    }
                };
                thread.start();
                return thread;
            }
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {

                    CacheSpUtils.setCacheByString(mContext,url,jsonObject.toString());

                    try {
                        Message msg =new Message();

                        if(jsonObject.getInt("code")==1){
                            if(jsonObject.get("data")!=JSONObject.NULL){
                                msg.what = 103;
                                msg.obj = jsonObject.getJSONArray("data");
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
            e.printStackTrace();
            getJSONByVolleyArrayCodeHot(context, handler, url);
        }
        return null;
    }

    /**
     * Lists category titles. getCount needs popInfos to be set, so this adapter can only be used
     * after case 101 has run.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            View view = View.inflate(mContext,R.layout.item_select_classify_pop,null);
            // Writes into the shared tv_item_name field, which ends up pointing at the last row
            // built.
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(popInfos.get(position).getTitle());
            return view;
        }
    }

    /**
     * Rows for newInfos. getItem and getItemId return fixed values, so callers must read items
     * from newInfos by position.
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
            // Reuses the ViewHolder stored in the tag of a recycled row, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_info_list, null);
                holder.im_item_tupian = (ImageView) convertView.findViewById(R.id.im_item_tupian);
                holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.tv_item_read = (TextView) convertView.findViewById(R.id.tv_item_read);
                holder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
                holder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoaderUtils.displayImage(holder.im_item_tupian, newInfos.get(position).getImage());
            holder.tv_item_title.setText(newInfos.get(position).getTitle());
            // The read count follows a fixed label prefix.
            holder.tv_item_read.setText("阅读："+newInfos.get(position).getReadcount());
            holder.tv_item_time.setText(newInfos.get(position).getDateline());
            holder.tv_item_content.setText(newInfos.get(position).getDesc());
            return convertView;
        }
    }

    /**
     * Same row binding as NewInfoAdapter, but reading from hotInfos.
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_info_list, null);
                holder.im_item_tupian = (ImageView) convertView.findViewById(R.id.im_item_tupian);
                holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.tv_item_read = (TextView) convertView.findViewById(R.id.tv_item_read);
                holder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
                holder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoaderUtils.displayImage(holder.im_item_tupian, hotInfos.get(position).getImage());
            holder.tv_item_title.setText(hotInfos.get(position).getTitle());
            holder.tv_item_read.setText("阅读："+hotInfos.get(position).getReadcount());
            holder.tv_item_time.setText(hotInfos.get(position).getDateline());
            holder.tv_item_content.setText(hotInfos.get(position).getDesc());
            return convertView;
        }
    }

    /**
     * Holds the five child views of item_info_list, shared by both list adapters.
     */
    static class ViewHolder {
        ImageView im_item_tupian;
        TextView tv_item_title;
        TextView tv_item_read;
        TextView tv_item_time;
        TextView tv_item_content;
    }
}
