/*
 * Shows a paged, pull-to-refresh list of lecturers with a search box, and opens a lecturer's
 * detail screen on tap. loadData builds a list URL from the token plus page and count, and
 * searchData builds a search URL. Both hand the request to NetDataHelper with the RequestHandler,
 * whose messages feed updateLecturerList. jsonArrayToList keeps the accumulated rows in lecturers,
 * so each new page is shown as the earlier rows plus the new ones. onRefresh, onLoadMore and
 * afterTextChanged set the flags loaddata_first, refreshFoot, isLoadData and isSearch before each
 * request. These flags decide whether a new adapter is built, which loading indicator is hidden,
 * and whether more pages may be requested.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.lecturer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Lecturer;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LecturerFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshListener, TextWatcher {

    private static final String TAG = LecturerFragment.class.getSimpleName();
    private LoadDataListView listview;
    private ArrayList<Lecturer> lecturers;
    private LecturerListAdapter list_adapter;
    /**
     * Static, so it is shared by every instance of this class. After initData it holds 5, the page
     * size that is both sent in the URL and used to decide whether another page exists.
     */
    private static int count;
    /**
     * Static 1-based page number; initData and onRefresh reset it to 1, and onLoadMore increments
     * it.
     */
    private static int page;

    private static Context mContext;
    private View root;
    private boolean loaddata_first;
    private EditText et_search;
    private TextView tv_wu;
    private LinearLayout prog_layout;
    private boolean isLoadData;
    private boolean refreshFoot;
    private boolean isSearch;
    private RequestHandler handler;
    private Thread retryThread;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static LecturerFragment instance;
    private static String baseUrl;

    public LecturerFragment() {
    }

    public static LecturerFragment getInstance() {
        if (instance == null) {
            instance = new LecturerFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
            final ViewGroup container, @Nullable
                    Bundle savedInstanceState) {
        initView(inflater);
        initData();
        loadData();
        return root;
    }

    private void initView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.lecturer_fragment, null);
        tv_wu = (TextView) root.findViewById(R.id.tv_wu);
        LinearLayout fragment_place = (LinearLayout) root.findViewById(R.id.fragment_place);
        ChuYouApp.getInstance().setNetState(fragment_place);
        et_search = (EditText) root.findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);
        listview = (LoadDataListView) root.findViewById(R.id.listview);
        prog_layout = (LinearLayout) root.findViewById(R.id.prog_layout);
        listview.setOnItemClickListener(this);
    }

    /**
     * baseUrl reads the token through mContext, so this needs onAttach to have run first, which
     * onCreateView guarantees.
     */
    private void initData() {
        handler = new RequestHandler();
        lecturers = new ArrayList<>();
        loaddata_first = true;
        refreshFoot = true;
        page = 1;
        count = 5;
        baseUrl = MyConfig.LECTURER_LIST_URL() + Utils.getTokenString(mContext);
    }

    /**
     * With page 2 the URL becomes baseUrl + "&page=2&count=5".
     */
    private void loadData() {
        String url = baseUrl;
        url += "&page=" + page;
        url += "&count=" + count;
        Log.i(TAG, "讲师列表 page: " + page + ", count: " + count);
        // The returned thread is kept so onDestroy can interrupt it.
        retryThread = NetDataHelper.getJSONByVolleyArray(mContext, handler, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (retryThread != null) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * json字符串转集合数据
     */
    private void jsonArrayToList(JSONArray data, ArrayList<Lecturer> datas) {
        // A full page means more may exist: 5 rows with count 5 sets isLoadData true and allows
        // page 2, while 3 rows sets it false and stops load-more.
        if (data.length() >= count) {
            isLoadData = true;
        } else {
            isLoadData = false;
        }

        // The previously accumulated rows go first into the fresh list, so the adapter receives
        // old and new rows together.
        for (int i = 0; i < lecturers.size(); i++) {
            datas.add(lecturers.get(i));
        }

        try {
            for (int i = 0; i < data.length(); i++) {
                Lecturer bill = new Lecturer(data.getJSONObject(i));
                ListAddUtils.add(datas, bill);
                ListAddUtils.add(lecturers, bill);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateLecturerList(JSONArray jsonArray) {
        ArrayList<Lecturer> data = new ArrayList<>();
        if (jsonArray != null) {
            jsonArrayToList(jsonArray, data);
            // An empty result, either no rows at all or after a search, shows the tv_wu
            // placeholder.
            if (data.size() == 0) {
                tv_wu.setVisibility(View.VISIBLE);
            }
        } else {
            // A null array, sent by handler case 2, stops further paging.
            isLoadData = false;
        }

        // This is the first load or a load after onRefresh: a new adapter is built and the refresh
        // listener is registered.
        if (loaddata_first) {
            list_adapter = new LecturerListAdapter(mContext, data);
            listview.setAdapter(list_adapter);
            listview.setOnRefreshListener(this);
            loaddata_first = false;
        } else {
            // setData clears the adapter's previous list and takes this call's new list; lecturers
            // still holds the running total.
            list_adapter.setData(data);
            list_adapter.notifyDataSetChanged();
        }

        // refreshFoot is true for the first load and for load-more, so the footer indicator is
        // hidden; after a pull refresh the header is hidden instead.
        if (refreshFoot) {
            listview.footerHiden();
        } else {
            listview.headerHiden();
        }

        listview.setIsRefreshable(false);
        listview.setVisibility(View.VISIBLE);
        prog_layout.setVisibility(View.GONE);
    }

    /**
     * 点击item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the list is refreshing. The adapter index is the click position
        // minus one, so click position 3 opens item 2.
        if (!listview.getIsRefreshable()) {
            Lecturer data = list_adapter.getItem(position - 1);
            Intent intent = new Intent(mContext, LecturerDetailsActivity.class);
            intent.putExtra("teacher", data);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onRefresh() {
        // Returns to page 1 and drops the accumulated rows. loaddata_first makes the reply build a
        // new adapter, and clearing isSearch re-enables paging.
        page = 1;
        refreshFoot = false;
        isSearch = false;
        lecturers.clear();
        loaddata_first = true;
        loadData();
    }

    /**
     * 加载更多数据事件
     */
    @Override
    public void onLoadMore() {
        // The next page is requested only when the last list page came back full; search results
        // are not paged.
        if (!isLoadData || isSearch) {
            listview.footerHiden();
        } else {
            refreshFoot = true;
            page++;
            loadData();
        }
    }

    /**
     * 按名称搜索讲师
     */
    private void searchData(String name) {
        // The search URL carries no page or count. UTF-8 encoding turns a space into "+". If
        // encoding fails, the raw name is sent.
        String url = MyConfig.LECTURER_SEARCH_URL() + Utils.getTokenString(mContext);
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url += "&name=" + name;
        Log.i(TAG, "讲师搜索 name: " + name);
        retryThread = NetDataHelper.getJSONByVolleyArray(mContext, handler, url);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * This runs after every edit, so each keystroke sends a search request. An emptied box sends a
     * search with an empty name, not the paged list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        page = 1;
        isLoadData = false;
        isSearch = true;
        lecturers.clear();
        searchData(s.toString());
    }

    @SuppressLint("HandlerLeak")
    public class RequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The placeholder is hidden before each result; the cases below show it again when
            // needed.
            tv_wu.setVisibility(View.GONE);
            switch (msg.what) {
                // A string message is shown as a toast. "ok" also stops further paging.
                case 0:
                    String str = null;
                    try {
                        str = (String) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (str != null) {
                        if (str.equals("ok")) {
                            isLoadData = false;
                        }
                        Utils.showToast(mContext, str);
                        listview.footerHiden();
                    }
                    break;
                // A JSONArray of lecturers is shown through updateLecturerList.
                case 1:
                    JSONArray list = (JSONArray) msg.obj;
                    updateLecturerList(list);// 刷新数据
                    break;
                // This shows the placeholder and passes null, so the list is redrawn and paging
                // stops.
                case 2:
                    tv_wu.setVisibility(View.VISIBLE);
                    updateLecturerList(null);
                    break;
                default:
                    break;
            }
        }
    }
}
