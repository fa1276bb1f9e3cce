/*
 * Shows a paged list of live entries for one category and opens a detail screen when a row is
 * tapped. onCreateView builds the views, resets the paging state and requests page 1 through
 * NetDataHelper, passing it the WorkerHandler. The handler reacts by message code: 0 is treated as
 * a failure, 1 carries a JSONArray to merge into the list, and 2 shows the empty label. A category
 * change or a pull-to-refresh resets the page to 1 and clears the accumulated courses, while
 * load-more moves to the next page. baseUrl, page, cateId and handler are static, so every
 * instance shares them.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.ClassifyActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.adapter.ZhiBoListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements ClassifyChangeListener so onChange can switch the category, and OnRefreshListener for
 * the pull-refresh and load-more callbacks of LoadDataListView.
 */
public class ZhiBoFragment extends Fragment implements View.OnClickListener,
        ClassifyActivity.ClassifyChangeListener, OnRefreshListener {
    private ZhiBoListAdapter currentAdapter;
    private LoadDataListView listview;
    private View main;
    private static final String TAG = ZhiBoFragment.class.getSimpleName();
    private Context mContext;
    private static String baseUrl;
    private static int page;
    private static int cateId;
    /**
     * Set when the last page held at least count items; while false, onLoadMore makes no request.
     */
    private boolean isLoadData;
    private static int secletedType;
    private int count, pType;
    private ArrayList<ZhiBoBean> courses;
    /**
     * True for initial and load-more requests and false for pull refresh; it picks whether the
     * footer or the header is hidden once a response is handled.
     */
    private boolean refreshFoot;
    /**
     * The first handled response creates the adapter; later responses reuse it.
     */
    private boolean loaddata_first;
    private static final int secleted = 0XFF2069CF;
    private static final int default_color = 0XFF414443;
    private TextView kc_wu;
    private LinearLayout refresh_layout;
    private static WorkerHandler handler;
    private static ZhiBoFragment instance;

    public static ZhiBoFragment getInstance() {
        if (instance == null) {
            instance = new ZhiBoFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: listview must exist before initListener, and initData must set handler,
        // baseUrl and count before loadData uses them.
        initView(inflater);
        initListener();
        initData();
        loadData(page, cateId);
        return main;
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored while the list is still marked refreshing; updateCouresesList
                // and the failure branch clear that mark.
                if (!listview.getIsRefreshable()) {
                    // Subtracts one to turn the list view position into an adapter index, e.g.
                    // position 1 gives the first bean.
                    ZhiBoBean data = currentAdapter
                            .getItem(position - 1);
                    Intent intent = new Intent(mContext,
                            ZhiBoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void initView(LayoutInflater inflater) {
        main = inflater.inflate(R.layout.zhibo_fragment, null);
        kc_wu = (TextView) main.findViewById(R.id.kc_wu);
        fenlei_btn = (TextView) main.findViewById(R.id.fenlei_btn);
        LinearLayout fragment_place = (LinearLayout) main.findViewById(R.id.fragment_place);
        ChuYouApp.getInstance().setNetState(fragment_place);
        refresh_layout = (LinearLayout) main.findViewById(R.id.refresh_layout);
        listview = (LoadDataListView) main.findViewById(R.id.listview);
        fenlei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten=new Intent(getActivity(), ClassifyActivity.class);
                inten.putExtra("type",3);
                inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(inten);
            }
        });
    }

    private void initData() {
        // A new handler is made each time the view is created, and the static field points at it,
        // so loadData always sends to the latest one.
        handler = new WorkerHandler();
        // 地址
        baseUrl = MyConfig.LIVE_LIST_URL() + Utils.getTokenString(mContext);
        cateId = 0;
        // 页码
        page = 1;
        courses = new ArrayList<ZhiBoBean>();
        pType = 0;
        loaddata_first = true;
        refreshFoot = true;
        isLoadData = true;
        // Page size sent as count and also the threshold that jsonArrayToList compares against.
        count = 5;
        this.courses = new ArrayList<ZhiBoBean>();
    }


    // 请求网络
    private void loadData(int page, int cateId) {
        // With cateId 0, page 1 and count 5, the query part is "&cate_id=0&page=1&count=5".
        String url = baseUrl;
        url += "&cate_id=" + cateId;
        url += "&page=" + page;
        url += "&count=" + count;
        // the base part carries the user token, so only the query parameters are logged
        Log.i(TAG, "直播列表 url：" + url.substring(String.valueOf(baseUrl).length()));
        try {
            // If the request throws, a what=0 message goes to the same handler, so the failure
            // branch still restores the list state.
            NetDataHelper.getJSONArray_1(mContext, handler, url);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    // json里的数据，转换成链表
    private void jsonArrayToList(final JSONArray data,
                                 final ArrayList<ZhiBoBean> list) {
        // With count 5, a page of 5 items keeps load-more enabled and a page of 3 turns it off.
        if (data.length() >= count) {
            isLoadData = true;
        } else {
            isLoadData = false;
        }
        // Previously loaded courses go in first, so list ends up as the earlier pages plus the new
        // page.
        for (int i = 0; i < courses.size(); i++) {
            list.add(courses.get(i));
        }
        try {
            for (int i = 0; i < data.length(); i++) {
                ZhiBoBean course = new ZhiBoBean(
                        data.getJSONObject(i));
                ListAddUtils.add(list, course);
                ListAddUtils.add(courses, course);
            }
        } catch (JSONException e) {
            // A parse error stops the loop; items added before it stay in both lists.
            e.printStackTrace();
        }
    }

    // 更新列表
    private void updateCouresesList(final JSONArray JsonArray) {
        ArrayList<ZhiBoBean> list = new ArrayList<ZhiBoBean>();
        if (JsonArray != null) {
            jsonArrayToList(JsonArray, list);
            // The empty label shows only when nothing has been loaded across all pages; every
            // message first hides it again.
            if (list.size() == 0) {
                kc_wu.setVisibility(View.VISIBLE);
            }
        } else {
            isLoadData = false;
        }
        // The refresh listener is registered only after the first data arrives, so refresh and
        // load-more callbacks can't fire before the adapter exists.
        if (loaddata_first) {
            currentAdapter = new ZhiBoListAdapter(mContext, list);
            listview.setAdapter(currentAdapter);
            listview.setOnRefreshListener(this);
            loaddata_first = false;
        } else {
            currentAdapter.setData(list);
            currentAdapter.notifyDataSetChanged();
        }
            if (refreshFoot) {
                listview.footerHiden();
            } else {
                listview.headerHiden();
            }
        // Clearing the refreshing mark re-enables item clicks.
        listview.setIsRefreshable(false);
    }

    @Override
    public void onChange(int cateId) {
        Log.i(TAG, "cateId: " + cateId);
        this.cateId = cateId;
        page = 1;
        courses.clear();
        listview.setVisibility(View.GONE);
        refresh_layout.setVisibility(View.VISIBLE);
        loadData(page, cateId);
    }

    @Override
    public void onLoadMore() {
        if (!isLoadData) {
            listview.footerHiden();
        } else {
            refreshFoot = true;
            page++;
            loadData(page, cateId);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshFoot = false;
        courses.clear();
        loadData(page, cateId);
    }

    @SuppressLint("HandlerLeak")
    public class WorkerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            kc_wu.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    if (refreshFoot) {
                        // Undoes the load-more page increment, e.g. a failed page 3 goes back to
                        // 2, so the next load-more asks for page 3 again.
                        if (page > 1) {
                            page--;
                        }
                        listview.footerHiden();
                    } else {
                        listview.headerHiden();
                    }
                    listview.setIsRefreshable(false);
                    break;
                case 1:
                    updateCouresesList((JSONArray) msg.obj);
                    break;
                case 2:
                    kc_wu.setVisibility(View.VISIBLE);
                    // Passing null sets isLoadData to false and still creates or refreshes the
                    // adapter.
                    updateCouresesList(null);
                    break;
            }
            // Each message ends by showing the list and hiding refresh_layout, undoing what
            // onChange set up.
            listview.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        }
    }

    private static final String[] ORDER_TYPE = new String[]{"saledesc",
            "saleasc", "comtdesc", "comtasc"};
    private static boolean popClose = false;
    private static String orderBy = "";

    private TextView fenlei_btn;

}
