/*
 * Shows two lists of purchased items, courses and albums, each fetched as JSON over the network
 * and handed to the UI through a WorkerHandler bound to the main thread. The two requests run in a
 * chain: initView asks for courses, and WorkerHandler asks for albums only once the course result
 * arrives as success or empty. A course request that ends in ERROR shows a toast and never starts
 * the album request. While the device is offline, each request is moved onto a polling thread, and
 * onDestroy interrupts both threads. Each list's height is set from its rows, so every row is laid
 * out.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerCoursesListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.OwnerSpecialListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCoursesOrders extends Fragment {

    private static final String TAG = SpecialCoursesOrders.class.getSimpleName();
    private ListView courses_listview;
    private ListView special_listview;
    private TextView tv_course;
    private TextView tv_special;
    private LinearLayout contents_courses;
    private LinearLayout contents_special;
    private TextView empty_data;
    private CoursesListAdapter courses_adapter;// 我购买的课程Adapter
    private OwnerSpecialListAdapter special_adapter;//我购买的专辑Adapter
    /**
     * Courses URL with the user token appended, built once in initView and reused when the handler
     * from getHandler receives a message whose what is 3.
     */
    private String path;
    /**
     * Set in onAttach; initView reads it to build WorkerHandler and the URL, so onAttach must run
     * before onCreateView, as the fragment lifecycle ensures.
     */
    private Context mContext;
    /**
     * Every network callback posts its result here instead of touching views, so the callback's
     * own thread is irrelevant.
     */
    private WorkerHandler handler;
    /**
     * Kept only so onDestroy can interrupt them; each is replaced whenever a new offline retry
     * starts.
     */
    private Thread courseRetryThread,specialRetryThread;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout params from the XML root are not
        // resolved against a container.
        View v = inflater.inflate(R.layout.owner_orders_special,null);
        initView(v);
        initListener();
        return v;
    }


    private void initView(View v){
        courses_listview = (ListView) v.findViewById(R.id.courses_listview);
        special_listview = (ListView) v.findViewById(R.id.special_listview);
        tv_course = (TextView) v.findViewById(R.id.tv_course);
        tv_special = (TextView) v.findViewById(R.id.tv_special);
        contents_courses = (LinearLayout) v.findViewById(R.id.contents_courses);
        contents_special = (LinearLayout) v.findViewById(R.id.contents_special);
        empty_data = (TextView) v.findViewById(R.id.empty_data);
        // Handler() with no Looper binds to the calling thread's Looper; onCreateView runs on the
        // main thread, so handleMessage later runs there too.
        handler = new WorkerHandler(mContext);
        path = MyConfig.OWNER_COURSES_URL() + Utils.getTokenString(mContext);
        Log.i("购买课程url", MyConfig.OWNER_COURSES_URL());
        // On first creation courses_adapter is still null, so false is passed.
        getNetCoursesData(path, courses_adapter!=null);
    }

    private void initListener(){
        // 列表监听器，点击之后打开相应的课程
        courses_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to the adapter row, as the list has no header views
                // added here.
                Courses courses = courses_adapter.getItem(position);
                Intent intent = new Intent(mContext, CoursesDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",courses);
                intent.putExtras(bundle);
                // CLEAR_TOP reuses an existing details activity in the task, finishing the ones
                // above it, instead of stacking a duplicate.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
        special_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the album adapter's getItem returns a Special; a null item
                // makes the click do nothing.
                Special data = (Special) special_adapter.getItem(position);
                if (data != null){
                    Intent intent = new Intent(mContext,SpecialDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",data);
                    // 跳转过去的标识
                    bundle.putInt("moudle_type", 0);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from interrupt() are swallowed so destroying the fragment never fails here.
        if (courseRetryThread != null){
            try {
                courseRetryThread.interrupt();
            }catch (Exception e){}
        }
        if (specialRetryThread != null){
            try {
                specialRetryThread.interrupt();
            }catch (Exception e){}
        }

    }

    /**
     * 获取网络的课程数据
     * @param path 获取课程的路径
     * @param isNull 判断是第一次进入还是更新，true表示更新
     */
    private void getNetCoursesData(final String path, final boolean isNull) {
        // IsNet is checked against getActivity(), while the request itself uses mContext.
        try {
            if (!IsNet.isNets(getActivity())){
                // While offline, this thread checks IsNet until it reports a connection and then
                // repeats the request from itself. It is kept in courseRetryThread so onDestroy can stop it.
                courseRetryThread = new Thread(){
                    @Override
                    public void run() {
                        // The loop re-checks connectivity with no delay between checks, ending
                        // either on reconnection or once interrupt() from onDestroy is seen.
                        while (!IsNet.isNets(getActivity())){
                            if (isInterrupted()){
                                return;
                            }
                        }
                        // Runs on the retry thread, so the request is started from that thread;
                        // results still reach the UI only through handler.
                        getNetCoursesData(path,isNull);
                    }
                };
                courseRetryThread.start();
            }else {
                NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            // A response counts as success only if code is 0 and data is not JSON
                            // null; anything else, including a missing data key, goes to the empty
                            // branch.
                            if (code == 0 && jsonObject.get("data") != JSONObject.NULL) {
                                Log.d(TAG, jsonObject.toString());
                                // 解析json数据，存放在data中
                                ArrayList<Courses> data = new ArrayList<Courses>();
                                JSONArray array = jsonObject.getJSONArray("data");
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    // A malformed entry is dropped and the rest of the list is
                                    // kept. The album loop has no such per-item catch, so one bad
                                    // album entry fails the whole album request.
                                    try {
                                        JSONObject object = array.getJSONObject(i);
                                        Courses courses = new Courses();
                                        courses.setId(object.getInt("id"));//课程id
                                        courses.setBig_ids(object.getString("big_ids"));//所属课程id
                                        courses.setVideo_title(object.getString("video_title"));//视频课程标题
                                        courses.setVideo_intro(object.getString("video_intro"));//上传视频介绍
                                        courses.setVideo_order_count(object.getInt("video_order_count"));//预约次数
                                        data.add(courses);

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // 发送消息给ui线程，进行adaper适配
                                Message sucessMsg = handler.obtainMessage(WorkerHandler.COURSES_SUCCESS);
                                sucessMsg.obj = data;
                                handler.sendMessage(sucessMsg);
                            }else {
                                // The text placed in obj is not read by the COURSES_EMPTY case.
                                Message errorMsg = handler.obtainMessage(WorkerHandler.COURSES_EMPTY);
                                errorMsg.obj = "暂无课程信息";
                                handler.sendMessage(errorMsg);
                                Log.e(TAG, "无购买课程信息");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that can't be parsed shows the failure toast.
                            Message errorMsg = handler.obtainMessage(WorkerHandler.ERROR);
                            errorMsg.obj = mContext.getString(R.string.get_server_data_faile);
                            handler.sendMessage(errorMsg);
                            Log.e(TAG, "JSONObject数据解析错误");
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        // A network failure is reported the same way as a parse failure: a short
                        // toast with the shared failure string.
                        Message errorMsg = handler.obtainMessage(WorkerHandler.ERROR);
                        errorMsg.obj = mContext.getString(R.string.get_server_data_faile);
                        handler.sendMessage(errorMsg);
                    }
                });
            }

        }catch (Exception e){
            // Any other exception while starting the request makes the method call itself again
            // right away with the same arguments.
            e.printStackTrace();
            getNetCoursesData(path,isNull);
        }

    }

    /**
     * 获取网络已购专辑数据
     * @param path 地址，包含token
     * @param isNull 判断是第一次进入还是更新，true表示更新
     */
    private void getNetSpecialData(final String path, final boolean isNull) {
        try {
            // Same offline handling as the course request, using its own thread field so both
            // retries can be pending at once.
            if (!IsNet.isNets(getActivity())){
                specialRetryThread = new Thread(){
                    @Override
                    public void run() {
                        // Busy-polls until connected or interrupted, as the course retry loop
                        // does.
                        while (!IsNet.isNets(getActivity())){
                            if (isInterrupted()){
                                return;
                            }
                        }
                        getNetSpecialData(path,isNull);
                    }
                };
                specialRetryThread.start();
            }else {
                NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {

                        try {
                            Log.i("info", "jsonObject = " + jsonObject);
                            int code = jsonObject.getInt("code");
                            // Same success test as the course request: code 0 and a non-null data
                            // value.
                            if (code == 0 && jsonObject.get("data") != JSONObject.NULL) {
                                Log.d("DEBUG", jsonObject.toString());
                                // 解析json数据，存放在data中
                                ArrayList<Special> data = new ArrayList<Special>();
                                JSONArray array = jsonObject.getJSONArray("data");
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    // Each album entry is parsed by the Special constructor from
                                    // the raw JSON object, not field by field here.
                                    JSONObject object = array.getJSONObject(i);
                                    Special special = new Special(object);
                                    data.add(special);
                                }
                                // 发送消息给ui线程，进行adaper适配
                                Message sucessMsg = handler.obtainMessage(WorkerHandler.SPECIAL_SUCCESS);
                                sucessMsg.obj = data;
                                handler.sendMessage(sucessMsg);
                            }else {
                                // No obj is attached; WorkerHandler only checks whether courses
                                // were also empty.
                                Message errorMsg = handler.obtainMessage(WorkerHandler.SPECIAL_EMPTY);
                                handler.sendMessage(errorMsg);
                                Log.d(TAG,"没有购买专辑信息");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message errorMsg = handler.obtainMessage(WorkerHandler.ERROR);
                            errorMsg.obj = mContext.getString(R.string.get_server_data_faile);
                            handler.sendMessage(errorMsg);
                        }

                    }

                    @Override
                    public void OnError(String error) {
                        // Album failures use the shared ERROR case, so the album group stays as it
                        // was.
                        Message errorMsg = handler.obtainMessage(WorkerHandler.ERROR);
                        errorMsg.obj = mContext.getString(R.string.get_server_data_faile);
                        handler.sendMessage(errorMsg);
                    }
                });
            }

        }catch (Exception e){
            // As in the course request, any non-JSON exception retries immediately with the same
            // path.
            e.printStackTrace();
            getNetSpecialData(path,isNull);
        }


    }

    /**
     * 获取handler
     * @return
     */
    public Handler getHandler(){
        // Exposes the separate handlers instance, not WorkerHandler; messages sent to it control a
        // course reload.
        return handlers;
    }

    /**
     * 创建handler，处理ui更新
     */
    private Handler handlers = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Re-requests courses with the stored path; passing courses_adapter != null gives
                // true once a course list has been shown.
                case 3:
                    getNetCoursesData(path, courses_adapter!=null);
                    break;
            }
        }
    };

    /**
     * Inner class, so it reads and writes the fragment's views and adapters directly; it turns
     * each result code into view changes and starts the album request after any course outcome
     * other than ERROR.
     */
    public class WorkerHandler extends Handler {

        /**
         *获取专辑信息成功
         */
        public static final int SPECIAL_SUCCESS = 272;
        /**
         *获取专辑信息失败
         */
        public static final int SPECIAL_EMPTY = 273;
        /**
         *获取专辑信息成功并且ListView存在，进行更新
         */
        public static final int SPECIAL_SUCCESS_UPDATA = 544;
        /**
         *获取失败
         */
        public static final int ERROR = 16;
        /**
         *获取课程信息成功
         */
        public static final int COURSES_SUCCESS = 1;
        /**
         *获取课程信息失败
         */
        public static final int COURSES_EMPTY = 4368;
        /**
         *获取课程信息成功并且ListView存在，进行更新
         */
        public static final int COURSES_SUCCESS_UPDATA = 2;
        /**
         * Shadows the fragment's mContext; set from the constructor argument, which initView
         * passes the same Context.
         */
        private Context mContext;

        /**
         * Set by COURSES_EMPTY and never reset here, so it stays true for the handler's lifetime.
         */
        private boolean isCourseEmpty = false;

        public WorkerHandler(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A new adapter is created on each success instead of reusing the old one, then
                // the list is resized to fit every row.
                case COURSES_SUCCESS:
                    courses_adapter = new OwnerCoursesListAdapter(mContext, (ArrayList<Courses>) msg.obj);
                    courses_listview.setAdapter(courses_adapter);
                    setListViewHeightBasedOnChildren(courses_listview);
                    // The album URL is rebuilt on each course outcome, so the token is read again
                    // at that moment.
                    String url = MyConfig.OWNER_SPECIAL_URL() + Utils.getTokenString(mContext);
                    Log.i("购买专辑url", MyConfig.OWNER_SPECIAL_URL());
                    getNetSpecialData(url, special_adapter!=null);
                    // The group is shown and titled only while GONE, so the title text is set once
                    // per reveal.
                    if ((contents_courses.getVisibility() == View.GONE)){
                        contents_courses.setVisibility(View.VISIBLE);
                        // USER_TYPE 1 picks the first-person title; any other value gives the
                        // third-person one.
                        if (MyConfig.USER_TYPE == 1){
                            tv_course.setText("我购买的课程");
                        }else {
                            tv_course.setText("TA购买的课程");
                        }
                    }
                    break;
                // Reuses the current adapter, so this case depends on courses_adapter already
                // being set; the list height is not recalculated.
                case COURSES_SUCCESS_UPDATA:
                    courses_adapter.setData((ArrayList<Courses>) msg.obj);
                    courses_adapter.notifyDataSetChanged();
                    String urls = MyConfig.OWNER_SPECIAL_URL() + Utils.getTokenString(mContext);
                    Log.i("购买专辑url", MyConfig.OWNER_SPECIAL_URL());
                    // This ternary yields the same value as special_adapter != null.
                    getNetSpecialData(urls, special_adapter == null?false:true);
                    break;
                case COURSES_EMPTY:
                    isCourseEmpty = true;
                    // This local path shadows the fragment's path field, which keeps the courses
                    // URL.
                    String path = MyConfig.OWNER_SPECIAL_URL() + Utils.getTokenString(mContext);
                    getNetSpecialData(path,special_adapter == null?false:true);
                    break;
                case ERROR:
                    // The empty-string prefix turns a null obj into the text null instead of
                    // throwing.
                    Toast.makeText(mContext, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case SPECIAL_EMPTY:
                    // The empty-data view appears only when courses were reported empty before the
                    // albums were; an album-empty result after a course success changes nothing.
                    if (isCourseEmpty){
                        empty_data.setVisibility(View.VISIBLE);
                        //暂无信息
                    }
                    break;
                case SPECIAL_SUCCESS:
                    // As with courses, a fresh adapter replaces the old one and the height is
                    // recalculated from its rows.
                    special_adapter = new OwnerSpecialListAdapter(mContext, (ArrayList<Special>) msg.obj);
                    special_listview.setAdapter(special_adapter);
                    setListViewHeightBasedOnChildren(special_listview);
                    if ((contents_special.getVisibility() == View.GONE)){
                        contents_special.setVisibility(View.VISIBLE);
                        if (MyConfig.USER_TYPE == 1){
                            tv_special.setText("我购买的专辑");
                        }else {
                            tv_special.setText("TA购买的专辑");
                        }
                    }
                    break;
                // Updates the existing adapter in place and needs special_adapter to be non-null
                // already.
                case SPECIAL_SUCCESS_UPDATA:
                    special_adapter.setData((ArrayList<Special>) msg.obj);
                    special_adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    /**
     * 添加数据到列表后，动态设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set, the layout params are left unchanged.
        if (listAdapter != null) {

            int totalHeight = 0;
            // Every row is inflated and measured, so the cost grows with the item count.
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size
                // rather than one limited by the list width.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            int dividerHeight = listView.getDividerHeight();
            // Dividers sit only between rows, hence count - 1; for example, 3 rows of 100 px with
            // a 2 px divider give 300 + 2 × 2 = 304 px.
            params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            // The cast needs the list's layout params to be MarginLayoutParams, or it throws
            // ClassCastException; every margin is reset to zero.
            mlp.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(params);
        }
    }
}
