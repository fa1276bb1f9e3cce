/*
 * Shows a paged course list with category tabs built from server data and pay-type filters, and
 * sends a tapped course to its details, to face registration or to login. onCreateView first runs
 * initView, which requests the category list asynchronously and wires pull-to-refresh and
 * load-more, and then runs initData, which sets the request base address, the message handler and
 * the paging state. List requests are built by loadData from the shared static filters and handed
 * to NetDataHelper together with the handler. WorkerHandler then merges each result into the
 * accumulated courses list, swaps the adapter data and turns load-more on or off. A refresh, or a
 * change of tab, pay filter or category, resets page to 1 and clears the accumulated list before
 * reloading.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.OwnerRenlianzhuceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.ClassifyActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.DynamicTimeFormat;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.MyVerListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends Fragment implements View.OnClickListener,
        ClassifyActivity.ClassifyChangeListener {

    private static final String TAG = CourseFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Cleared in onDestroy only when it still points at the fragment being destroyed.
     */
    private static CourseFragment instance;
    /**
     * Creates the fragment lazily on the first call and returns that same object on every later
     * call until that fragment is destroyed.
     */
    public static CourseFragment getInstance() {

        if (instance == null)
            instance = new CourseFragment();
        return instance;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Static, so it is shared by every instance of this fragment; initData replaces it and
     * onDestroy nulls it.
     */
    private static WorkerHandler handler;

    // 0代表全部,1代表免费, 2代表付费
    private int pType;
    // 0代表所有分类
    private static int cateId;
    /**
     * 1-based page number sent to the server. It is reset to 1 by pull-to-refresh, by the pay-type
     * filters, by the category tabs and by onChange.
     */
    private static int page;
    /**
     * ARGB text colors: changeTabColor paints every tab with default_color, then the checked tab
     * is painted with secleted.
     */
    private static final int default_color = 0xff414443;
    private static final int secleted = 0xff2069cf;
    /**
     * Id of the last checked tab; onCheckedChanged reloads only when the newly checked id differs
     * from it.
     */
    private static int secletedType;

    // 排序的方式
    private static final String[] ORDER_TYPE = new String[]{"saledesc",
            "saleasc", "comtdesc", "comtasc",};
    /**
     * Sent as the orderBy query parameter; the default tab resets it to an empty value.
     */
    private static String orderBy = "";
    private static boolean popClose = false;
    private ClassicsHeader mClassicsHeader;
    /**
     * Course list address that ends with the login token; loadData logs only the text after it.
     */
    private static String baseUrl;

    /**
     * Every course loaded since the last reset, across all pages; each new page is appended to it,
     * and a fresh copy is handed to the adapter.
     */
    private ArrayList<Courses> courses;
    private boolean refreshFoot;

    private CoursesListAdapter currentAdapter;
    /**
     * True until the first list update creates the adapter; later updates reuse that adapter
     * through setData.
     */
    private boolean loaddata_first;
    private RadioGroup order_tab;
    private RadioButton second;
    private RadioButton third;

    private TextView all;
    private TextView free;
    private TextView charge;

    private MyVerListView listview;
    private RefreshLayout mRefreshLayout;
    private TextView courses_classify;
    private View main;
    private PopupWindow popupWindow;
    /**
     * Set by each response: true only when the page came back full, which keeps load-more enabled.
     */
    private boolean isLoadData;
    /**
     * Page size sent as count; a response with fewer rows than this is treated as the last page.
     */
    private int count;
    private LinearLayout lt_cf_xxzks;
    private int Uid;
    private String company_id;
    private TextView kc_wu;
    private LinearLayout refresh_layout;
    private String newUrl;
    /**
     * Category ids from the server, in tab order; each id is also the view id of its tab, so a
     * checked id can be mapped back to a category.
     */
    private int[] idgroup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView(inflater);
        initData();
        return main;
    }

    /**
     * 页面更新数据的方法
     */
    public void updteCurese() {
        // Reloads the current page and category into an emptied list; page is not reset, so if
        // page is 3, only page 3 is shown afterwards.
        if (courses.size() != 0)
            courses.clear();
        loadData(page, cateId);
    }

    private void initView(LayoutInflater inflater) {
        main = inflater.inflate(R.layout.courses_fragment, null);

        kc_wu = main.findViewById(R.id.kc_wu);
        refresh_layout = main.findViewById(R.id.refresh_layout);

        // The uid is added to the category request; a missing uid is sent as 0.
        int uid = PreferenceUtil.getInstance(mContext)
                .getInt("uid", 0);
        newUrl = MyConfig.CLASSIFY_URL() + "&uid=" + uid;
        // Tabs are added asynchronously when the category response arrives, so they can appear
        // after the list has started loading.
        getNetData();
        listview = main.findViewById(R.id.listview);

        mRefreshLayout = main
                .findViewById(R.id.refreshLayout);
        Random rand = new Random();
        // A random offset below 604,800,000 ms, so the header shows a last-update time somewhere
        // in the previous seven days.
        int diff = rand.nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = ((ClassicsHeader) mRefreshLayout.getRefreshHeader());
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()
                - diff));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm",
                Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over at page 1 with an empty accumulated list, keeping
                // the current filters.
                page = 1;
                if (courses != null) {
                    courses.clear();

                }
                loadData(page, cateId);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the accumulated list, so the next page is appended to what is
                // already shown.
                page++;
                loadData(page, cateId);
            }
        });
        mRefreshLayout.autoRefresh();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the adapter's current list, which holds every page loaded since
                // the last reset.
                Courses data = currentAdapter.getItem(position);
                String face_id = PreferenceUtil.getInstance(mContext)
                        .getString("face_id", null);
                // The first branch checks only that a token exists and that a face id is stored;
                // the second needs a non-empty token with no face id; anything else goes to login.
                if (Utils.getTokenString(mContext) != null && face_id != null) {
                    Intent intent = new Intent(mContext,
                            CoursesDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole Courses object is passed as a Serializable extra under the key
                    // data.
                    bundle.putSerializable("data", data);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else if (Utils.getTokenString(mContext) != null
                        && !Utils.getTokenString(mContext).equals("")) {
                    Toast.makeText(mContext, "您尚未进行人脸注册，请登陆后观看",
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(
                            mContext,
                            OwnerRenlianzhuceActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "您尚未登录，请登陆后观看",
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext,
                            LoginActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });

        order_tab = main.findViewById(R.id.order_tab);
        Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        company_id = PreferenceUtil.getInstance(mContext).getString("company_id", null);
        // 这里自动加载课程
        // 这里是课程排行的地方;
        order_tab.setClickable(false);
        order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (secletedType != checkedId) {
                    secletedType = checkedId;
                    // A checked id equal to a server category id makes that id the category; any
                    // other tab leaves cateId unchanged unless it is the default tab.
                    if (idgroup != null) {
                        for (int i = 0; i < idgroup.length; i++) {
                            if (checkedId == idgroup[i]) {
                                cateId = idgroup[i];
                            }
                        }
                    }
                    switch (checkedId) {
                        // The default tab clears the ordering and goes back to category 0, which
                        // means all categories.
                        case R.id.default_courses:
                            orderBy = "";
                            cateId = 0;
                            break;
                        default:
                            break;
                    }
                    // The list is cleared and page reset before loading, so results from the old
                    // tab are not mixed with the new one.
                    courses.clear();
                    page = 1;
                    loadData(page, cateId);
                    changeTabColor();
                    RadioButton radioButton = main.findViewById(checkedId);
                    radioButton.setTextColor(secleted);
                    order_tab.setClickable(false);
                    // The list is hidden behind the loading layout until WorkerHandler shows it
                    // again.
                    listview.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    private void getNetData() {
        NetComTools.getInstance(mContext).getNetJson(newUrl, new JsonDataListener() {

            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // Expects a data array whose entries carry zy_video_category_id as a numeric
                    // string and a title; each entry becomes one tab.
                    JSONArray jsonarry = jsonObject.getJSONArray("data");
                    if (jsonarry != null) {
                        idgroup = new int[jsonarry.length()];
                        for (int i = 0; i < jsonarry.length(); i++) {
                            idgroup[i] = Integer.valueOf(jsonarry.getJSONObject(i).getString("zy_video_category_id"));
                            RadioButton radioButton = new RadioButton(mContext);
                            // The category id is used as the view id, which lets onCheckedChanged
                            // turn a checked id back into a cateId.
                            radioButton.setId(Integer.valueOf(jsonarry.getJSONObject(i).getString("zy_video_category_id")));
                            radioButton.setText(jsonarry.getJSONObject(i).getString("title"));
                            // An empty BitmapDrawable replaces the radio circle, so each tab shows
                            // only its text.
                            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap)null));
                            radioButton.setTextSize(15.5f);
                            LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ls.setMargins(15, 0, 15, 0);
                            radioButton.setLayoutParams(ls);
                            order_tab.addView(radioButton);


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String error) {

            }
        });

    }

    /**
     * Must run before any list request, because loadData reads baseUrl and sends to handler.
     */
    private void initData() {
        ChuYouApp app = (ChuYouApp) getActivity().getApplicationContext();
        ChuYouApp.getMy();
        Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        company_id = PreferenceUtil.getInstance(mContext).getString("company_id", null);
        handler = new WorkerHandler();
        // Matches the default tab, so checking it again does not trigger a reload.
        secletedType = R.id.default_courses;
        // 调整加载地址
        baseUrl = MyConfig.COURSES_LIST_URL_NEW()
                + Utils.getTokenString(mContext);
        // 默认设置一个cateid的id 当做分类
        cateId = 0;

        page = 1;
        courses = new ArrayList<>();
        // 加载全部
        pType = 0;
        loaddata_first = true;
        refreshFoot = true;
        isLoadData = true;
        count = 5;
        courses = new ArrayList<>();

    }

    /**
     * The parameters shadow the static page and cateId fields. With pType 0, cateId 0, an empty
     * orderBy, page 1, count 5, uid 12 and no company id, the query appended to baseUrl is
     * &pType=0&cateId=0&orderBy=&page=1&count=5&uid=12&company_id=null, because Java concatenation
     * writes a null String as null.
     */
    private void loadData(int page, int cateId) {
        String url = baseUrl;
        // 根据现有的条件进行处理
        url += ("&pType=" + pType);
        url += ("&cateId=" + cateId);
        url += ("&orderBy=" + orderBy);
        // 你要请求第几页
        url += ("&page=" + page);
        url += ("&count=" + count);
        url += ("&uid=" + Uid);
        url += ("&company_id=" + company_id);
        // 发送请求，日志中不输出含令牌的基础地址
        Log.i(TAG, "课程列表 url：" + url.substring(baseUrl.length()));
        try {
            NetDataHelper.getJSONArray(mContext, handler, url);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            NetDataHelper.getJSONArray(mContext, handler, url);
        }
    }

    /**
     * Builds the same query as loadData but sends it through NetDataHelper.setDefault; its
     * fallback retries through getJSONArray.
     */
    private void loadDataTwo(int page, int cateId) {
        String url = baseUrl;
        // 根据现有的条件进行处理
        url += ("&pType=" + pType);
        url += ("&cateId=" + cateId);
        url += ("&orderBy=" + orderBy);
        // 你要请求第几页
        url += ("&page=" + page);
        url += ("&count=" + count);
        url += ("&uid=" + Uid);
        url += ("&company_id=" + company_id);
        // 发送请求，日志中不输出含令牌的基础地址
        Log.i(TAG, "课程列表 url：" + url.substring(baseUrl.length()));
        try {
            NetDataHelper.setDefault(mContext, handler, url);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            NetDataHelper.getJSONArray(mContext, handler, url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
        // Pending messages are removed so that no queued response touches this fragment's views
        // after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public class WorkerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            kc_wu.setVisibility(View.GONE);
            switch (msg.what) {

                case 0:
                    order_tab.setClickable(true);
                    break;

                case 1:
                    updateCouresesList((JSONArray) msg.obj);
                    // With arg1 equal to 1, the accumulated list is emptied after the adapter has
                    // received its copy, so the rows stay on screen but the next load starts from
                    // nothing.
                    if (msg.arg1 == 1) {
                        courses.clear();
                    }
                    break;
                case 2:
                    kc_wu.setVisibility(View.VISIBLE);
                    // A null array turns load-more off and pushes the accumulated list to the
                    // adapter again.
                    updateCouresesList((JSONArray) null);
                    break;

                default:
                    break;
            }


            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();

            listview.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);

        }
    }

    /**
     * 修改按钮的颜色
     */
    public void changeTabColor() {
        // Every child is cast to RadioButton and reset to default_color; the caller then
        // highlights the checked one.
        int count = order_tab.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton childAt = (RadioButton) order_tab.getChildAt(i);
            childAt.setTextColor(default_color);

        }
    }

    /**
     * 将弹出的布局进行处理
     * 添加监听事件
     */
    public void initPopUpWindow() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.pop_course_all_layout, null, false);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside touchability so that touches outside
        // the popup can be handled.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置外部是否能够点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // 设置焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On an outside touch the arrow icon is reset and the popup closed; returning
                // false still lets the touch be handled normally.
                if (event.getAction() == event.ACTION_OUTSIDE) {
                    // 关闭dialog 将标签的状态也改成关闭
                    Drawable nav = getResources().getDrawable(R.mipmap.all00);
                    // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                    // are set to its natural size first.
                    nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
                    courses_classify.setCompoundDrawables(null, null, nav, null);
                    popupWindow.dismiss();
                    popClose = true;
                }
                return false;
            }
        });
        all = view.findViewById(R.id.all);
        free = view.findViewById(R.id.free);
        charge = view.findViewById(R.id.charge);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全部 根据pType进行查询
                pType = 0;
                page = 1;
                String trim = ((TextView) v).getText().toString();
                courses_classify.setText(trim);
                Drawable nav = getResources().getDrawable(R.mipmap.all00);
                nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
                courses_classify.setCompoundDrawables(null, null, nav, null);
                popupWindow.dismiss();
                courses.clear();
                listview.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.VISIBLE);
                loadData(page, cateId);

            }
        });
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 免费
                pType = 1;
                page = 1;
                loaddata_first = false;
                String trim = ((TextView) v).getText().toString();
                courses_classify.setText(trim);
                Drawable nav = getResources().getDrawable(R.mipmap.all00);
                nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
                courses_classify.setCompoundDrawables(null, null, nav, null);
                popupWindow.dismiss();
                courses.clear();
                listview.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.VISIBLE);
                loadData(page, cateId);

            }
        });

        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 付费
                pType = 2;
                page = 1;
                String trim = ((TextView) v).getText().toString();
                courses_classify.setText(trim);
                Drawable nav = getResources().getDrawable(R.mipmap.all00);
                nav.setBounds(0, 0, nav.getMinimumWidth(), nav.getMinimumHeight());
                courses_classify.setCompoundDrawables(null, null, nav, null);
                popupWindow.dismiss();
                courses.clear();
                listview.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.VISIBLE);
                loadData(page, cateId);


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    /**
     * Sets isLoadData from the page size: with count 5, a response of 3 rows marks the last page
     * and 5 rows keeps load-more on. The returned list is the accumulated courses followed by the
     * new rows, which are also added to the field; with 5 rows already loaded and 5 new ones, list
     * and courses both end with 10.
     */
    private void jsonArrayToList(JSONArray data, ArrayList<Courses> list) {
        int length = data.length();
        if (length >= count) {
            isLoadData = true;
        } else {
            isLoadData = false;
        }
        for (int i = 0; i < courses.size(); i++) {
            list.add(courses.get(i));
        }
        int size = list.size();
        try {
            for (int i = 0; i < data.length(); i++) {
                // The local variable shadows the field, which is why the field is reached through
                // this.courses.
                Courses courses = new Courses(data.getJSONObject(i));
                ListAddUtils.add(list, courses);
                ListAddUtils.add(this.courses, courses);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateCouresesList(JSONArray jsonArray) {

        // A new list on every update, so the adapter never shares its list with the accumulated
        // courses field.
        ArrayList<Courses> list = new ArrayList<>();

        if (jsonArray != null) {
            jsonArrayToList(jsonArray, list);
            // The empty marker is shown only when there are neither earlier rows nor new ones.
            if (list.size() == 0) {
                kc_wu.setVisibility(View.VISIBLE);
            }
        } else
            isLoadData = false;

        // The adapter is created on the first update only; later updates replace its data and
        // notify it.
        if (loaddata_first) {

            currentAdapter = new CoursesListAdapter(mContext, list);
            listview.setAdapter(currentAdapter);
            loaddata_first = false;
        } else {
            currentAdapter.setData(list);
            currentAdapter.notifyDataSetChanged();
        }
        if (isLoadData) {
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mRefreshLayout.setEnableLoadMore(false);
        }

        order_tab.setClickable(true);
    }

    /**
     * 切换分类后从第一页重新加载课程
     */
    @Override
    public void onChange(int cateId) {
        Log.i(TAG, "cateId: " + cateId);
        // The static field is set too, so later refreshes and load-more requests keep the new
        // category.
        CourseFragment.cateId = cateId;
        page = 1;
        courses.clear();
        listview.setVisibility(View.GONE);
        refresh_layout.setVisibility(View.VISIBLE);
        loadData(page, cateId);
    }

}
