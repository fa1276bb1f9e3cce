/*
 * Shows one category's paged list of articles, fetched as JSON with Volley and drawn by an inner
 * BaseAdapter over the shared newInfos list. initNewData builds the list URL from cid, newpage,
 * count and the stored uid. getJSONByVolleyArrayCodeNew then either queues the request or, when
 * IsNet reports no network, starts a thread that calls it again once the network is back. Each
 * reply becomes a Message: what 102 carries the data array, and 112 stands for no data or failure.
 * handler parses 102 with Gson, appends the items to newInfos and ends any refresh or load-more
 * animation. Pull-to-refresh resets newpage to 1 and clears the list, while load-more raises
 * newpage so the next page is appended.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.ZiXun;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.DynamicTimeFormat;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the two-argument constructor; when the system recreates the fragment
 * it uses the empty constructor, so cid then comes back from the saved state in onCreate.
 */
@SuppressLint("ValidFragment")
public class BaseZixunFragment extends Fragment {

    private View root;
    /**
     * 1-based page number sent as page=; refresh sets it to 1, load-more adds 1 before fetching,
     * and handler checks it to decide whether an empty reply means the whole list is empty.
     */
    private int newpage= 1;
    /**
     * Category id placed in the list URL; set by the two-argument constructor and saved across
     * recreation under the key cid.
     */
    private String cid;
    private RefreshLayout mRefreshLayout;
    private ListView lv_new;
    private LinearLayout ll_new_loading;
    private NewInfoAdapter newAdapter;
    private TextView tv_new_wu;
    /**
     * Page size sent as count= in every list request.
     */
    private int count = 10;
    private long updateTimestamp;
    private ClassicsHeader mClassicsHeader;
    /**
     * Holds only the most recently parsed page, whose items are then copied into newInfos.
     */
    private List<ZiXun> newTempInfos;
    /**
     * Backing list for NewInfoAdapter and for item-click lookups by position; it grows page by
     * page and is cleared only on refresh.
     */
    private List<ZiXun> newInfos = new ArrayList<>();
    private Context mContext;
    private TextView ceshi;
    private RequestQueue requestQueue;
    /**
     * Set in onDestroy and polled by the offline retry thread so its loop ends once the fragment
     * is gone; volatile because that thread reads it.
     */
    private volatile boolean destroyed;

    public BaseZixunFragment() {
    }

    public BaseZixunFragment(Context context,String cid) {
        mContext = context;
        this.cid = cid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context passed to the constructor with the one the fragment is actually
        // attached to.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the saved value only when the constructor gave no cid, as after recreation
        // through the no-argument constructor.
        if (cid == null && savedInstanceState != null) {
            cid = savedInstanceState.getString("cid");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cid", cid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raised before the queue is stopped so a waiting retry thread leaves its loop; clearing
        // requestQueue makes a later fetch build a new queue.
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated root is kept when the view is recreated, for example on return from the
        // back stack, so it is detached from its old parent and returned again without being
        // rebuilt or refetched.
        if (root != null) {
            ViewGroup root_parent = (ViewGroup) root.getParent();
            if (root_parent != null) {
                root_parent.removeView(root);
            }
        } else {
            // First creation only: views are wired up and page 1 is requested.
            root = inflater.inflate(R.layout.fragment_zixunbase, null);
            initView();
            initNewData();
        }
        return root;
    }

    private void initView() {

        lv_new = (ListView)root.findViewById(R.id.lv_new);
        ll_new_loading = (LinearLayout)root.findViewById(R.id.ll_new_loading);
        tv_new_wu = (TextView) root.findViewById(R.id.tv_new_wu);
        mRefreshLayout =(RefreshLayout)root.findViewById(R.id.refreshLayout);

        Random r = new Random();
        // random "last updated" time within the past week
        int period = r.nextInt(604800000);
        // The cast assumes the layout's refresh header is a ClassicsHeader.
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - period));
        SimpleDateFormat sdf = new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA);
        mClassicsHeader.setTimeFormat(sdf);
        // Being the later call, the DynamicTimeFormat replaces the SimpleDateFormat set just above
        // as the header's time format.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // The clear runs after the request is queued but before its reply, because the
                // reply only reaches newInfos later through handler on the main thread, so page 1
                // is not appended after stale items.
                newpage = 1;
                initNewData();

                if(newAdapter!=null){
                    newInfos.clear();
                    newAdapter.notifyDataSetChanged();
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The next page is requested, and handler appends its items to newInfos.
                newpage = newpage+1;
                initNewData();
            }
        });

        lv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext,InfoDetailsActivity.class);
                // The clicked row's id is sent under the key id, which InfoDetailsActivity reads
                // with getStringExtra to build its detail URL.
                intent.putExtra("id",newInfos.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initNewData() {
        // uid defaults to 0 when none is stored in preferences.
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        // For example, page 2 gives the base list URI followed by
        // &cid=<cid>&order=1&page=2&count=10&uid=<uid>.
        String newUrl = MyConfig.INFO_LIST_URI()+"&cid="+cid+"&order=1&page="+newpage+"&count="+count+"&uid="+uid;
        getJSONByVolleyArrayCodeNew(getContext(),handler,newUrl);
    }

    /**
     * Built without a Looper argument, so it delivers on the thread that creates the fragment,
     * which is where the list views are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 102:
                    lv_new.setVisibility(View.VISIBLE);
                    ll_new_loading.setVisibility(View.GONE);
                    tv_new_wu.setVisibility(View.GONE);
                    // msg.obj is a JSONArray, so toString yields the JSON text that Gson parses
                    // into ZiXun objects.
                    String newData = msg.obj.toString();
                    Gson g = new Gson();
                    newTempInfos = g.fromJson(newData, new TypeToken<List<ZiXun>>() {
                    }.getType());
                    for (ZiXun news: newTempInfos) {
                        ListAddUtils.add(newInfos,news);
                    }

                    // The adapter is created on the first page that returns data; later pages only
                    // notify it.
                    if (newAdapter == null) {
                        newAdapter = new NewInfoAdapter();
                        lv_new.setAdapter(newAdapter);
                    } else {
                        newAdapter.notifyDataSetChanged();
                    }
                    break;
                case 112:
                    ll_new_loading.setVisibility(View.GONE);
                    // An empty or failed reply shows the empty notice only for the first page; on
                    // later pages the items already loaded stay visible.
                    if (newpage <= 1) {
                        lv_new.setVisibility(View.GONE);
                        tv_new_wu.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // Both finish calls run for every message, so whichever of refresh or load-more
            // started the request stops its animation.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    };

    /**
     * Reads newInfos directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class NewInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A row is inflated and its views cached in a ViewHolder tag only when the ListView
            // passes no view to reuse.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_info_list, null);
                holder.im_item_tupian = (ImageView) view.findViewById(R.id.im_item_tupian);
                holder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                holder.tv_item_read = (TextView) view.findViewById(R.id.tv_item_read);
                holder.tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
                holder.tv_item_content = (TextView) view.findViewById(R.id.tv_item_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every field is set again on each call because a recycled row still shows the
            // previous item's data.
            ImageLoaderUtils.displayImage(holder.im_item_tupian,newInfos.get(i).getImage());
            holder.tv_item_title.setText(newInfos.get(i).getTitle());
            holder.tv_item_read.setText("阅读："+newInfos.get(i).getReadcount());
            holder.tv_item_time.setText(newInfos.get(i).getDateline());
            holder.tv_item_content.setText(newInfos.get(i).getDesc());

            return view;
        }
    }

    static class ViewHolder {
        ImageView im_item_tupian;
        TextView tv_item_title;
        TextView tv_item_read;
        TextView tv_item_time;
        TextView tv_item_content;
    }




    /**
     * Returns the retry thread when offline, otherwise null after queuing the request. The offline
     * thread checks IsNet in a loop until the network returns or the fragment is destroyed, then
     * calls this method again from that thread. Code 1 with non-null data becomes message 102; any
     * other code, null data, a JSON exception or a Volley error becomes 112.
     */
    public  Thread getJSONByVolleyArrayCodeNew(final Context context, final Handler handler, final String url) {

        CacheSpUtils.getCacheByString(mContext, url);
        try {
            if (!(IsNet.isNets(context))) {
                Thread t = new Thread() {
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
                t.start();
                return t;
            } else {
                // 请求队列只新建一次，之后复用
                if (requestQueue == null) {
                    // Built from the application context, so the queue holds that rather than the
                    // activity.
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
                // 新建一个Request对象
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject arg0) {
                                // Every reply is cached under its url before code is checked,
                                // including replies that produce no data.
                                CacheSpUtils.setCacheByString(mContext, url, arg0.toString());
                                try {

                                    Message msg = new Message();
                                    // For example, {"code":1,"data":[...]} becomes message 102,
                                    // while {"code":1,"data":null} or any other code becomes 112.
                                    if (arg0.getInt("code") == 1) {

                                        if (arg0.get("data") != JSONObject.NULL) {

                                            msg.what = 102;
                                            msg.obj = arg0.getJSONArray("data");
                                            handler.sendMessage(msg);

                                        } else {
                                            msg.what = 112;
                                            msg.obj = "";
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        msg.what = 112;
                                        msg.obj = "";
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
                requestQueue.add(jsonRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup leads to another attempt with the same arguments.
            getJSONByVolleyArrayCodeNew(context, handler, url);
        }

        return null;
    }

}
