/*
 * Shows the signed-in user's album list with pull-to-refresh and load-more, one page at a time.
 * getNetSpecialData builds a paged URL from the token and the page counter. When online it
 * requests that URL. When offline it replays the JSON cached for that URL and starts a thread that
 * waits for connectivity and then retries. Both paths parse the data array into Special items,
 * advance page and post a message to WorkerHandler, which creates the adapter or replaces or
 * appends its data. onRefresh resets page and isNew before fetching, while onLoadMore fetches with
 * the page as it stands.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerSpecialListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心---我的专辑
 */
public class OwnerSpecialActivity extends Activity implements OnRefreshListener {

    private static final String TAG = SpecialCoursesOrders.class.getSimpleName();
    private OwnerSpecialListAdapter special_adapter;
    private TextView back_btn;//返回按钮
    private LoadDataListView special_listview;
    /**
     * True until a non-empty batch arrives. While it is true, a parsed batch replaces the list, or
     * shows the empty label if the batch has no items. After that, every batch is appended.
     */
    private boolean isNew = true;//是否是新数据
    /**
     * Page number placed in the next request URL. It starts at 1 and grows by one after each
     * parsed response, so once the first page is parsed the next load-more asks for page=2.
     */
    private int page = 1;// 下一页
    private String url;//链接
    /**
     * Set when a response has a non-zero code or no data.
     */
    private boolean end;
    /**
     * Created in initView on the UI thread, so messages posted from network callbacks or from the
     * waiting thread are handled on that thread.
     */
    private WorkerHandler handler;
    private TextView empty_data;
    private LinearLayout refresh_layout;
    private Thread pendingThread;
    /**
     * Newest thread waiting for connectivity. It is replaced on each offline call and interrupted
     * in onDestroy.
     */
    private Thread waitThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_special_activity);
        initView();
        initListener();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions thrown by interrupt are ignored so that destruction always completes.
        if (pendingThread != null) {
            try {
                pendingThread.interrupt();
            } catch (Exception e) {
            }
        }
        if (waitThread != null) {
            try {
                waitThread.interrupt();
            } catch (Exception e){
            }
        }
    }

    private void initView() {
        special_listview = (LoadDataListView) findViewById(R.id.special_listview);
        special_listview.setOnRefreshListener(this);
        refresh_layout = (LinearLayout) findViewById(R.id.refresh_layout);
        empty_data = (TextView) findViewById(R.id.empty_data);
        // The handler must exist before the first fetch below, because both the cached and the
        // network paths post to it.
        handler = new WorkerHandler(getApplicationContext());
        // special_adapter is still null at this point, so the first request passes false.
        getNetSpecialData(special_adapter != null);
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {
        special_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping list position 3 reads adapter item 2.
                Special data = (Special) special_adapter.getItem(position - 1);//得到点击的item的数据（第0行是列表头）
                if (data != null) {
                    Intent intent = new Intent(getApplicationContext(), SpecialDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    bundle.putInt("moudle_type", 0);
                    intent.putExtras(bundle);
                    // The start call uses the application context, which is not an Activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required. The details screen is also kept out of
                    // the recents list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Offline fallback that parses the JSON last cached under the current url and posts the same
     * messages a network response would, so the screen shows the last seen page. It does nothing
     * if no cache exists for that url. On any parse exception it prints the stack trace and posts
     * nothing.
     */
    private void getDefault() {
        String jsonString = CacheSpUtils.getCacheByString(this, url);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                int code = obj.getInt("code");//解析返回码
                // A zero code with a non-null data field counts as a page. Anything else marks the
                // list ended and shows the empty label.
                if (code == 0 && !(obj.get("data") == JSONObject.NULL)) {
                    Log.d("DEBUG", obj.toString());
                    ArrayList<Special> data = new ArrayList<Special>();
                    JSONArray array = obj.getJSONArray("data");//解析data
                    int length = array.length();
                    for (int i = 0; i < length; i++) {//遍历
                        JSONObject courseJSON = array.getJSONObject(i);
                        Special teacherData = new Special(courseJSON);
                        data.add(teacherData);
                    }
                    // Advanced for a cached page too, so the next call asks for the following
                    // page.
                    page++;
                    Message msg;
                    if (isNew) {
                        if (data.size() == 0) {
                            msg = handler.obtainMessage(WorkerHandler.SPECIAL_EMPTY);
                        } else {
                            msg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS);
                            isNew = false;
                        }
                    } else {
                        msg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS_UPDATA);
                    }
                    msg.obj = data;
                    handler.sendMessage(msg);
                } else {
                    end = true;
                    Message msg = handler.obtainMessage(WorkerHandler.SPECIAL_EMPTY);
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取得我的专辑
     */
    private void getNetSpecialData(final boolean isNull) {
        // Example: with page 1 the URL is the special URL, then the token string, then &page=1.
        // The field is reassigned on every call, and the response callback reads it when the
        // response arrives to use as its cache key.
        url = MyConfig.OWNER_SPECIAL_URL() + Utils.getTokenString(this) + "&page=" + page;
        Log.i("info", url);
        try {
            if (!IsNet.isNets(this)) {
                getDefault();
                // Each refresh or load-more calls this again, so the wait of an earlier call is
                // ended first; onDestroy only reaches the newest one.
                if (waitThread != null) {
                    waitThread.interrupt();
                }
                // Polls connectivity in a loop and gives up only when interrupted. Once a network
                // is found it reruns this method, which then takes the online branch with the
                // current page.
                waitThread = new Thread() {
                    @Override
                    public void run() {
                        while (!(IsNet.isNets(OwnerSpecialActivity.this))) {
                            if (isInterrupted()) {
                                return;
                            }
                        }
                        getNetSpecialData(isNull);
                    }
                };
                waitThread.start();
            } else {
                NetComTools.getInstance(getApplicationContext()).getNetJson(url, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        // 解析
                        try {
                            Log.i("info","jsonObject = " + jsonObject);
                            //设置缓存
                            CacheSpUtils.setCacheByString(OwnerSpecialActivity.this, url, jsonObject.toString());
                            int code = jsonObject.getInt("code");//解析返回码
                            // Unlike the cache path, this path also treats an empty-string data
                            // field as no data.
                            if (code == 0 && (jsonObject.get("data") != JSONObject.NULL && !jsonObject.get("data").toString().isEmpty())) {
                                Log.d("DEBUG", jsonObject.toString());
                                ArrayList<Special> data = new ArrayList<Special>();
                                JSONArray array = jsonObject.getJSONArray("data");//解析data
                                int length = array.length();
                                for (int i = 0; i < length; i++) {//遍历
                                    JSONObject courseJSON = array.getJSONObject(i);
                                    Special teacherData = new Special(courseJSON);
                                    data.add(teacherData);
                                }
                                page++;
                                Message msg;
                                // Example: a first page of 5 items posts SPECIAL_SUCCESS, clears
                                // isNew and moves page to 2. The next page of 5 then goes out as
                                // SPECIAL_SUCCESS_UPDATA and is appended.
                                if (isNew) {
                                    if (data.size() == 0) {
                                        msg = handler.obtainMessage(WorkerHandler.SPECIAL_EMPTY);
                                    } else {
                                        msg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS);
                                        isNew = false;
                                    }
                                } else {
                                    msg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS_UPDATA);
                                }
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                end = true;
                                Message msg = handler.obtainMessage(WorkerHandler.SPECIAL_EMPTY);
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnError(String errorMsg) {
                        // Shows the empty label; page only moves on a parsed response.
                        handler.sendEmptyMessage(WorkerHandler.SPECIAL_EMPTY);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception other than those caught in the callback retries the whole call at once
            // with the same page.
            getNetSpecialData(isNull);
        }
    }

    @Override
    public void onRefresh() {
        // Both are reset so the next response replaces the list rather than appending to it.
        page = 1;
        isNew = true;
        getNetSpecialData(special_adapter != null);
    }

    @Override
    public void onLoadMore() {
        getNetSpecialData(special_adapter != null);
    }

    /**
     * Applies parsed pages to the list on the UI thread. The two success cases return early, so
     * the refresh layout stays as it is. The empty and error cases fall through to the end and
     * hide it.
     */
    public class WorkerHandler extends Handler {
        public static final int ERROR = 16;
        public static final int SPECIAL_SUCCESS = 0x110;
        public static final int SPECIAL_SUCCESS_UPDATA = 0x220;
        public static final int SPECIAL_EMPTY = 0x111;
        private Context mContext;
        private boolean isCourseEmpty = false;

        public WorkerHandler(Context context) {
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SPECIAL_SUCCESS:
                    if (special_adapter == null) {
                        // The first batch builds the adapter and sizes the list to fit all its
                        // rows. Later SPECIAL_SUCCESS batches replace the adapter's data in place.
                        special_adapter = new OwnerSpecialListAdapter(mContext, (ArrayList<Special>) msg.obj);
                        special_listview.setAdapter(special_adapter);
                        setListViewHeightBasedOnChildren(special_listview);
                    } else {
                        special_adapter.setData((ArrayList<Special>) msg.obj);
                        special_adapter.notifyDataSetChanged();
                    }
                    special_listview.setVisibility(View.VISIBLE);
                    return;
                case SPECIAL_EMPTY:
                    special_listview.setVisibility(View.GONE);
                    empty_data.setVisibility(View.VISIBLE);
                    break;
                case SPECIAL_SUCCESS_UPDATA:
                    if (special_adapter == null) {
                        // If no adapter exists yet, an appended batch creates it just as a first
                        // page would.
                        special_adapter = new OwnerSpecialListAdapter(mContext, (ArrayList<Special>) msg.obj);
                        special_listview.setAdapter(special_adapter);
                        setListViewHeightBasedOnChildren(special_listview);
                    } else {
                        // Adds the batch after the rows already shown.
                        special_adapter.addData((ArrayList<Special>) msg.obj);
                        special_adapter.notifyDataSetChanged();
                    }
                    special_listview.setVisibility(View.VISIBLE);
                    return;
                case ERROR:
                    // Concatenating with an empty string turns a null obj into the text "null"
                    // rather than throwing.
                    Toast.makeText(mContext, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            refresh_layout.setVisibility(View.GONE);
        }

        /**
         * 重新计算listview的高度
         * @param listView 计算高度的listview
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // A spec of 0 means UNSPECIFIED in both directions, so each row reports its
                // natural height.
                listItem.measure(0, 0);  // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
            layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            listView.setLayoutParams(layoutParams);
        }
    }
}
