/*
 * Shows a paged list of online exams that the user can narrow by picking a category from a
 * drop-down popup or by typing a title and tapping search. onCreate wires the views, builds the
 * popup, then fetches the category list and the first page of exams. getTestListData is the single
 * request path: it builds the URL from mId, page, the search text, the userExam() suffix and
 * COUNT, then merges the reply into testListInfos, which TestAdapter reads directly. The fields
 * page, loading and requestSeq are shared by the scroll listener, the popup, the search button and
 * the reply callbacks, so that only the newest request's reply is applied. Subclasses can override
 * isMy() and userExam() to show the user's own exams.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestClassify;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.TestListData;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.XUtilsHttp;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  更多的在线测试界面
 */

public class MoreOnlineTestActivity extends Activity implements View.OnClickListener{

    private TextView title_back;
    private TextView tv_more;
    private ListView lv_test;
    private TestAdapter testAdapter;
    private TextView tv_item_name;  // 分类的名字
    private List<TestClassify> testClassifyInfos;  // 考试分类列表（数据）
    private PopupWindow window;
    private ListView lv_pop;
    private PopAdapter popAdapter;
    private String mId;  //分类id
    /**
     * Starts at 1; it is reset to 1 by the category popup and by search, and raised by one by the
     * scroll listener.
     */
    private int page;    // 当前页加载第几页
    /**
     * Set true when a list request is sent and cleared only by the reply to the newest request, so
     * the scroll listener cannot stack page requests.
     */
    private boolean loading;   // 列表请求进行中
    /**
     * Raised by one for every list request; each callback compares its captured copy with this
     * value to tell whether a newer request has replaced it.
     */
    private int requestSeq;    // 最近一次列表请求的序号
    private List<TestListData> testListInfos;   // 考试列表的数据集合
    /**
     * Sent as the count query parameter, so each page asks for up to ten rows.
     */
    private static int COUNT = 10;  //每页加载多少条
    private LinearLayout ll_test_loading;
    private TextView tv_test_wu;
    private Button search;
    private EditText txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        density = dm.density;
        // initView must run before initData, because getTestListData reads txt and the callbacks
        // touch ll_test_loading and lv_test. initPopUpWindow must also run first, because the
        // category reply sets its adapter on lv_pop.
        initView();
        initPopUpWindow();
        initData();
    }

    private void initPopUpWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_zixun_layout,null);
        window = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets a PopupWindow close on an outside touch or the back
        // key, together with the outside-touchable and focusable flags below.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setFocusable(true);
        lv_pop = (ListView) view.findViewById(R.id.lv_zixun_pop);
        // 给popWindow 的 listView设置点击事件
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes testClassifyInfos, the same list that PopAdapter draws, so the
                // tapped row maps to its category id.
                mId = testClassifyInfos.get(position).getExam_category_id();
                page = 1;
                ll_test_loading.setVisibility(View.VISIBLE);
                tv_test_wu.setVisibility(View.GONE);
                // The old rows are dropped at once; the page 1 reply will replace the list anyway,
                // since requestPage is 1.
                testListInfos.clear();
                getTestListData();
                window.dismiss();
            }
        });
    }

    private void initView() {
        title_back = (TextView) findViewById(R.id.title_back);
        txt = (EditText) findViewById(R.id.txt);
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(this);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        lv_test = (ListView) findViewById(R.id.lv_test);
        //lv_test item条目监听事件
        lv_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳到试卷详情页面
                Intent intent = new Intent(MoreOnlineTestActivity.this,PaperDetailsNewActivity.class);
                // The detail screen receives the clicked row as a Serializable extra under "test",
                // and "my" tells whether this list is the user's own exams.
                intent.putExtra("test",(Serializable) testListInfos.get(position));
                intent.putExtra("my",isMy());
                startActivity(intent);
            }
        });
        //给lv_test 列表设置滚动监听
        lv_test.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:  // 空闲状态
                        int lastVisiblePosition = lv_test.getLastVisiblePosition();
                        int size = testListInfos.size();
                        // A new page is requested only when scrolling stops with the last row on
                        // screen and no list request is in flight. For example, with 10 rows loaded, position 9 being visible
                        // raises page from 1 to 2. The page number is raised before the request,
                        // so the URL carries the new value.
                        if (lastVisiblePosition == size - 1 && !loading) {  //加载数据
                            page++;
                            getTestListData();
                        }
                        break;

                    case SCROLL_STATE_FLING:  //滚动状态
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        ll_test_loading = (LinearLayout) findViewById(R.id.ll_test_loading);
        tv_test_wu = (TextView) findViewById(R.id.tv_test_wu);
        // 设置title返回按钮点击事件
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // 获取分类数据
        testClassifyInfos = new ArrayList<TestClassify>();
        // The request is asynchronous, so the popup stays empty until the reply sets its adapter.
        getClassify();
        // An empty mId sends category_id with no value in the first request.
        mId = "";  //当前页展示的分类数据id
        page = 1;  //当前页加载第几页
        testListInfos = new ArrayList<TestListData>();
        getTestListData();  // 请求考试列表数据
    }

    // 分类数据
    private void getClassify() {

        XUtilsHttp xutils = XUtilsHttp.getInstance();
        String url = MyConfig.TEST_CLASSIFY_URL() + Utils.getTokenString(this);

        xutils.get(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String data = new JSONObject(responseInfo.result).getString("data");
                    Gson gson = new Gson();
                    // The field is replaced rather than filled, and both PopAdapter and the popup
                    // click listener read the field, so they see the new list.
                    testClassifyInfos = gson.fromJson(data, new TypeToken<List<TestClassify>>() {
                    }.getType());
                    popAdapter = new PopAdapter();
                    lv_pop.setAdapter(popAdapter);   //设置适配器

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MoreOnlineTestActivity.this, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private DisplayMetrics dm;
    private float density;

    // 是否本人的考试（我的考试覆写）
    protected boolean isMy() {
        return false;
    }

    // 考试列表请求的范围参数（我的考试覆写）
    protected String userExam() {
        return "&user_exam=0";
    }

    // 在线考试列表的数据
    private void getTestListData() {
        XUtilsHttp xutils = XUtilsHttp.getInstance();
        String url = MyConfig.TEST_LISTDATA_URL() + Utils.getTokenString(this);
        // mId goes into the URL as it is, while the title below is percent-encoded.
        url += "&category_id=" + mId;
        url += "&page=" + page;
        String title = txt.getText().toString();
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run. If it
            // did, the raw text would be sent.
            title = URLEncoder.encode(title, "UTF-8");  // 搜索词编码后再拼入url
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url += "&title=" + title;
        url += userExam();
        url += "&count=" + COUNT;
        Log.i("info","result = " + url);
        loading = true;
        // Capturing the sequence and page number matters when the user searches or picks a
        // category while a request is in flight. For example, a page 2 request gets seq 2, then
        // search sends seq 3 with page 1. The late page 2 reply sees 2 != 3 and is ignored, and
        // the page 1 reply sees requestPage 1 and rebuilds the list.
        final int seq = ++requestSeq;
        final int requestPage = page;
        xutils.get(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale success is dropped entirely, so it neither clears loading nor changes
                // the list.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // The loading view is hidden as soon as a successful response to the latest
                // request arrives, before the body is parsed.
                ll_test_loading.setVisibility(View.GONE);
                Log.i("info","result = " + responseInfo.result);
                try {
                    // The reply must carry a JSON array under "data". If it does not, the
                    // JSONException is caught after loading and the loading view have already been
                    // reset, so the list stays as it was.
                    String data = new JSONObject(responseInfo.result).getString("data");
                    Gson gson = new Gson();
                    List<TestListData> tempList = new ArrayList<TestListData>();
                    tempList = gson.fromJson(data, new TypeToken<List<TestListData>>() {
                    }.getType());
                    // A first-page reply starts a fresh list, and any later page is appended. For
                    // example, if a page 2 reply holds 10 rows and 3 are already shown, 7 rows are
                    // added.
                    if (requestPage == 1) {
                        testListInfos = new ArrayList<TestListData>();   //加载第一页时重新创建集合，不然重复
                    }
                    for (TestListData testListInfo : tempList) {   //把新数据添加到testListInfos集合中，跳过已有的
                        // contains relies on TestListData.equals, so rows the server repeats
                        // across pages are shown once.
                        if (testListInfos.contains(testListInfo)) {
                            continue;
                        }
                        testListInfos.add(testListInfo);
                    }
                    // The empty-state text depends on the merged list, not on the size of this
                    // reply.
                    if (testListInfos.size() == 0) {
                        tv_test_wu.setVisibility(View.VISIBLE);
                    } else {
                        tv_test_wu.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first successful reply. Afterwards a notify is
                    // enough, because the adapter reads the testListInfos field even after it
                    // points to a new list.
                    if (testAdapter == null) {
                        testAdapter = new TestAdapter();
                        lv_test.setAdapter(testAdapter);
                    } else {
                        testAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the newest request's failure resets loading and hides the loading view, but
                // a toast is shown for every failure.
                if (seq == requestSeq) {
                    loading = false;
                    ll_test_loading.setVisibility(View.GONE);
                }
                Toast.makeText(MoreOnlineTestActivity.this, R.string.xutil_http_faile, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // Anchors the category popup just below the tv_more label.
                window.showAsDropDown(tv_more);
                break;
            case R.id.search:
                // Search restarts at page 1 with the current category. The current rows stay until
                // the reply replaces them, and the loading view is not shown again.
                page = 1;
                getTestListData();
                break;
        }
    }

    /**
     * Draws rows straight from the activity's testListInfos field, so it needs no list of its own.
     */
    class TestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while testListInfos is null.
            return testListInfos != null ? testListInfos.size() : 0;   //三目运算符  疑问句? true:false;
        }

        @Override
        public Object getItem(int position) {
            return testListInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position; the click handler also indexes testListInfos by
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated only when the ListView supplies no old one,
            // and the holder saves the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(MoreOnlineTestActivity.this, R.layout.item_test_list, null);
                holder = new ViewHolder();
                holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);  // 标题
                holder.tv_item_zuoda = (TextView) convertView.findViewById(R.id.tv_item_zuoda);  // 总的作答人数
                holder.tv_item_istest = (TextView) convertView.findViewById(R.id.tv_item_istest);   // 第几次考试
                holder.tv_item_test_duration = (TextView) convertView.findViewById(R.id.tv_item_test_duration);  // 考试时长
                holder.tv_item_test_time = (TextView) convertView.findViewById(R.id.tv_item_test_time);   // 考试时间
                holder.iv_iteme_state = (ImageView) convertView.findViewById(R.id.img_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TestListData data = testListInfos.get(position);
            // getTermid must hold an integer string. A non-zero value puts the category name in
            // front of the exam name, in color. For example, category "Math" and exam "Quiz" show
            // as [Math]Quiz.
            if (Integer.parseInt(data.getTermid()) != 0) {
                String title = "[<font color='#5ab1ff'>" + data.getExam_category_name() + "</font>]" + data.getExam_name();
                holder.tv_item_title.setText(Html.fromHtml(title));
            } else {
                holder.tv_item_title.setText(data.getExam_name());
            }
            // Only the value 1 shows the pass icon, and any other number shows notpass.
            if (Integer.valueOf(data.getUser_had_passed()) == 1) {
                holder.iv_iteme_state.setImageResource(R.mipmap.pass);
            } else {
                holder.iv_iteme_state.setImageResource(R.mipmap.notpass);
            }
            holder.tv_item_zuoda.setText(data.getCount() + "人作答");
            holder.tv_item_istest.setText("第" + data.getTest_number() + "次考试");   // 第几次考试
            holder.tv_item_test_duration.setText("考试时长：" + data.getExam_total_time() + "分钟");
            holder.tv_item_test_time.setText("考试时间：" + data.getExam_begin_time() + "~" + data.getExam_end_time());
            return convertView;
        }
    }
    /**
     * Holds one row's child views and is stored on that row through setTag.
     */
    class ViewHolder {
        ImageView iv_iteme_state;
        TextView tv_item_title;
        TextView tv_item_zuoda;
        TextView tv_item_istest;
        TextView tv_item_test_duration;
        TextView tv_item_test_time;
    }
    /**
     * Draws the category names for the popup. getItem and getItemId carry no data, because the
     * click handler reads testClassifyInfos by position.
     */
    class PopAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return testClassifyInfos != null ? testClassifyInfos.size() : 0;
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
            // Each call inflates a new row, so no rows are recycled in this list.
            View view = View.inflate(MoreOnlineTestActivity.this,R.layout.item_select_classify_pop,null);
            // The tv_item_name field is overwritten on every call and ends up holding the view of
            // the last row drawn.
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(testClassifyInfos.get(position).getExam_category_name());
            return view;
        }
    }

}
