/*
 * Shows a paged list of albums (Special) that reloads when the category changes, on
 * pull-to-refresh and on load-more. Each load builds a request url from mUrl plus the page,
 * category id and page size. NetDataHelper answers through FragmentHandler: message 1 carries a
 * JSONArray, 2 means no data, 0 carries an error text, and any other code adds or shows a
 * CourseFragment. Albums from all pages loaded so far are kept in specials, and each update gives
 * the adapter a new list built from them. Paging state sits in static fields shared by every
 * instance, and initData resets it on each onCreateView.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CourseFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ListAddUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.NetDataHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.LoadDataListView;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 专辑列表
 */
@SuppressLint("ValidFragment")
public class SpecialListFragment extends Fragment implements
        ClassifyActivity.ClassifyChangeListener, AdapterView.OnItemClickListener, OnRefreshListener {

    private static final String TAG = SpecialListAdapter.class.getSimpleName();

    private View root;
    private LoadDataListView listview;
    private LinearLayout refresh_layout;
    private TextView tv_wu;

    private Context mContext;
    private Handler mHandler;
    private SpecialListAdapter mListAdapter;
    /**
     * Albums from every page loaded since the last refresh or category change; jsonArrayToList
     * appends each response here.
     */
    private ArrayList<Special> specials;
    /**
     * True while the last page came back full, so load-more may ask for another page.
     */
    private boolean isLoadData;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    /**
     * Shared instance handed out by newInstance and getInstance; only newInstance assigns it.
     */
    private static SpecialListFragment instance;
    /**
     * CourseFragment added to R.id.content the first time the handler gets an unknown message
     * code, and only shown after that.
     */
    private Fragment course_fg;

    /**
     * True until the first response creates the adapter and registers the refresh listener.
     */
    private boolean loaddata_first;
    /**
     * True when the pending request came from load-more and false after a pull-to-refresh; it
     * decides whether the footer or the header is hidden when a result or an error arrives.
     */
    private boolean refreshFoot;
    /**
     * Static, so the category, base url, page size and page number are shared by every instance of
     * this fragment.
     */
    private static int catId;
    private static String mUrl;
    private static int count;
    private static int page;


    public static SpecialListFragment newInstance() {

        if (instance == null) {
            instance = new SpecialListFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initView must run before anything touches listview; initData reads mContext, which
        // onAttach set earlier in the lifecycle, to add the token to mUrl.
        initView(inflater);
        fm = getFragmentManager();
        initData();
        // The first load uses page 1 and category 0, as reset by initData.
        loadData(page, catId);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @SuppressLint("InflateParams")
    private void initView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.special_fragment, null);
        listview = (LoadDataListView) root.findViewById(R.id.listview);
        refresh_layout = (LinearLayout) root.findViewById(R.id.refresh_layout);
        tv_wu = (TextView) root.findViewById(R.id.tv_wu);
        listview.setOnItemClickListener(this);
    }

    private void initData() {
        mHandler = new FragmentHandler();
        specials = new ArrayList<Special>();

        loaddata_first = true;
        refreshFoot = true;

        catId = 0;
        // Page size sent as count; a response shorter than this ends load-more.
        count = 5;
        page = 1;
        isLoadData = true;

        mUrl = MyConfig.SPECIAL_LIST_URL() + Utils.getTokenString(mContext);
    }

    private String url;

    /**
     * 加载数据
     *
     * @param page 当前页号
     */
    private void loadData(int page, int catId) {
        url = "";
        url = mUrl;
        // Each new request may be retried once on error, and the handler sets isre when it
        // retries; url is kept in a field so that retry can resend it.
        isre = false;
        // Example: page 2 and category 3 give mUrl + "&page=2&cateId=3&count=5".
        url += "&page=" + page;
        url += "&cateId=" + catId;
        url += "&count=" + count;
        Log.i(TAG, "专辑列表 url: " + url);
        // The result comes back as a message to mHandler and is handled by FragmentHandler.
        NetDataHelper.getJSONArray(mContext, mHandler, url);
        Log.i("info", "专辑查询开始");

    }

    /*
     * param data 转换的json列表数据 param list 转换后列表数据
     */
    private void jsonArrayToList(JSONArray data, ArrayList<Special> list) {


        // A full page means more may exist: with count 5, a page of 5 keeps load-more on and a
        // page of 3 turns it off.
        if (data.length() >= count) {
            isLoadData = true;
        } else {
            isLoadData = false;
        }

        // list starts with all earlier albums, so each update hands the adapter the whole list and
        // not only the new page.
        for (int i = 0; i < specials.size(); i++) {
            list.add(specials.get(i));
        }
        try {
            for (int i = 0; i < data.length(); i++) {
                Special special = new Special(data.getJSONObject(i));

                // Each parsed album goes both into the list for the adapter and into specials for
                // the next page; a JSONException stops parsing and keeps the items read so far.
                ListAddUtils.add(list, special);
                ListAddUtils.add(specials, special);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /*
     * param jsonArray 专辑列表数据
     */
    private void updateSpecialList(JSONArray jsonArray) {

        ArrayList<Special> list = new ArrayList<Special>();

        if (jsonArray != null) {
            jsonArrayToList(jsonArray, list);
            // The empty hint appears only when no album is loaded at all, earlier pages included.
            if (list.size() == 0) {
                tv_wu.setVisibility(View.VISIBLE);
            }
        } else {
            // A null array (message 2) ends load-more and passes an empty list to the adapter.
            isLoadData = false;
        }

        // onRefresh and onLoadMore are wired only here, once the adapter exists.
        if (loaddata_first) {
            mListAdapter = new SpecialListAdapter(mContext, list);
            listview.setAdapter(mListAdapter);
            listview.setOnRefreshListener(this);
            loaddata_first = false;
        } else {
            mListAdapter.setData(list);
            mListAdapter.notifyDataSetChanged();
        }

        if (refreshFoot) {
            listview.footerHiden();
        } else {
            listview.headerHiden();
        }
        // onItemClick acts only while getIsRefreshable is false; this resets it after each result.
        listview.setIsRefreshable(false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * 分类切换,重新加载数据
     *
     * @param catId 分类id
     */
    @Override
    public void onChange(int catId) {
        // A category change starts over from page 1, and setting the static catId makes later
        // refreshes and load-mores use the new category; refresh_layout stays visible until the
        // handler hides it.
        page = 1;
        SpecialListFragment.catId = catId;
        specials.clear();
        refresh_layout.setVisibility(View.VISIBLE);
        loadData(page, catId);
    }

    public static SpecialListFragment getInstance() {
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public class FragmentHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the empty hint; updateSpecialList shows it again when needed.
            tv_wu.setVisibility(View.GONE);

            switch (msg.what) {

                case 1:

                    updateSpecialList((JSONArray) msg.obj);
                    break;

                case 2:

                    updateSpecialList(null);
                    break;

                case 0:
                    String error = (String) msg.obj;
                    // "ok" only stops load-more. Any other text is shown as a toast and the same
                    // url is requested again, once per request started by loadData.
                    if (error.equals("ok")) {
                        isLoadData = false;
                    } else {
                        Utils.showToast(mContext, error);
                        if (!isre) {
                            isre = true;
                            NetDataHelper.getJSONArray(mContext, mHandler, url);
                        } else if (refreshFoot && page > 1) {
                            page--;
                        }
                    }
                    if (refreshFoot) {
                        listview.footerHiden();
                    } else {
                        listview.headerHiden();
                    }
                    listview.setIsRefreshable(false);
                    break;
                default:
                    // Any code other than 0, 1 or 2 adds CourseFragment to R.id.content once and
                    // only shows it on later calls.
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (course_fg == null) {
                        course_fg = CourseFragment.getInstance();
                        transaction.add(R.id.content, course_fg);
                    } else {
                        transaction.show(course_fg);
                    }
                    transaction.commit();

                    break;

            }
            // Whatever the message, the list is shown and the loading layout from onChange is
            // hidden.
            listview.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Clicks act only when the list does not report itself as refreshable.
        if (!listview.getIsRefreshable()) {
            // The adapter position is one less than the list position, so list row 1 maps to the
            // first album.
            Special data = (Special) mListAdapter.getItem(position - 1);

            if (data != null) {
                Intent intent = new Intent(mContext,
                        SpecialDetailsActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                //点击状态复用判断
                bundle.putInt("moudle_type", 0);
                intent.putExtras(bundle);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }

        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the current category from scratch; with refreshFoot
        // false, the result hides the header.
        page = 1;
        refreshFoot = false;
        specials.clear();
        loadData(page, catId);

    }

    @Override
    public void onLoadMore() {

        // When the last page was short or missing, no request is made and the footer is only
        // hidden.
        if (!isLoadData) {
            listview.footerHiden();

        } else {
            refreshFoot = true;
            page++;
            loadData(page, catId);
        }

    }

    /**
     * Set once a failed request has been retried; loadData clears it for each new request.
     */
    private boolean isre = false;


}
