/*
 * Shows the signed-in user's course terms in a pull-to-refresh, pageable list, switching between a
 * current-term tab (type 0) and a last-term tab (type 1). Each load builds a URL from baseUrl,
 * page, uid and type and hands it to NetDataHelper with the shared WorkerHandler; the handler
 * reads the reply by msg.what (0 failure, 1 data, 2 empty). Pages pile up in courseMineNews, and
 * every reload from page 1 empties that list first. After each update, rows that still need face
 * or signature confirmation open a dialog that leads to the matching signing activity. page,
 * cateId, handler and isFresh are static, so every instance shares them.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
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

public class CourseMineFragmentNew extends Fragment implements View.OnClickListener, ClassifyActivity.ClassifyChangeListener {
    private static final String TAG = CourseMineFragmentNew.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process, so later calls get the
     * same fragment.
     */
    private static CourseMineFragmentNew instance;
    private static int cateId;
    private static String baseUrl;
    private static String orderBy = "";
    /**
     * Shared page counter: refresh, tab clicks, onChange and onStart set it to 1, and load-more
     * adds one before each request.
     */
    private static int page = 1;
    /**
     * Replaced with a new handler on each initData call, so replies are handled by the most
     * recently created view.
     */
    private static WorkerHandler handler;
    private boolean isOnAct = true;
    private Context mContext;
    private View main;

    private int pType;
    /**
     * Page-size threshold: a reply with at least this many rows (5) keeps load-more enabled.
     */
    private int count;
    private int Uid;
    private String company_id;
    private int type;
    /**
     * True until the first reply arrives; it decides whether updateCouresesList creates the
     * adapter or reuses it.
     */
    private boolean loaddata_first;
    private boolean refreshFoot;
    private MyVerListView listview;
    private LinearLayout course_nowterm;
    private LinearLayout course_lastterm;
    private LinearLayout lt_cf_xxzks, refresh_layout;
    private static int secletedType;
    private TextView now_term, last_term;
    private CoursesMineNewListAdapter currentAdapter;
    private ArrayList<CourseMineNew> courseMineNews;
    /**
     * Set from each page's row count in jsonArrayToList and passed to the refresh layout's
     * load-more switch.
     */
    private boolean isLoadData;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;
    /**
     * Raised by setIsFresh and read by onStart; onPause clears it, so it takes effect on the next
     * start only.
     */
    private static boolean isFresh = false;
    /**
     * Holds only the dialog from the latest ShowDialogToSign call, which onPause dismisses.
     */
    private OwnerExitOrMineDialog oeod = null;
    private TextView kc_wu;
    public static CourseMineFragmentNew getInstance() {
        if (instance == null) {
            instance = new CourseMineFragmentNew();
        }
        return instance;
    }

    /**
     * Keeps the activity as mContext, which initView, initData and every load use; Android calls
     * onAttach before onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * initView has to run before initData, because initData changes the visibility of kc_wu, which
     * initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        initData();
        isOnAct = true;
        return main;
    }
    /**
     * Clears the accumulated list and reloads the current page with the selected tab's type.
     */
    public void updteCurese(){
        courseMineNews.size();
        courseMineNews.clear();
        loadData(page, cateId, type);
        Log.i("page",""+page);
    }
    /**
     * Static, so another screen can ask for a reload before this fragment restarts.
     */
    public static void setIsFresh(){
        isFresh = true;
    }
    /**
     * Inflates the layout, looks up the views, reads uid and company_id from preferences, and
     * connects the refresh layout's refresh and load-more callbacks to loadData.
     */
    private void initView(LayoutInflater inflater) {
        main = inflater.inflate(R.layout.coursesmine_fragment_new, null);
        LinearLayout fragment_place = (LinearLayout) main.findViewById(R.id.fragment_place);
        ChuYouApp.getInstance().setNetState(fragment_place);
        kc_wu = (TextView) main.findViewById(R.id.kc_wu);
        course_nowterm = (LinearLayout) main.findViewById(R.id.course_nowterm);
        course_lastterm = (LinearLayout) main.findViewById(R.id.course_lastterm);
        now_term = (TextView) main.findViewById(R.id.now_term);
        last_term = (TextView) main.findViewById(R.id.last_term);
        now_term.setOnClickListener(this);
        last_term.setOnClickListener(this);
        kc_wu.setOnClickListener(this);
        lt_cf_xxzks = (LinearLayout) main.findViewById(R.id.lt_cf_xxzs);
        refresh_layout = (LinearLayout) main.findViewById(R.id.refresh_layout);
        // Without a saved token (null or empty) the lt_cf_xxzs block is hidden.
        if (Utils.getTokenString(mContext) == null || Utils.getTokenString(mContext).equals("")) {
            lt_cf_xxzks.setVisibility(View.GONE);
        } else {
            lt_cf_xxzks.setVisibility(View.VISIBLE);
        }
        listview = ((MyVerListView) main.findViewById(R.id.listview));

        Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        company_id = PreferenceUtil.getInstance(mContext).getString("company_id", null);
        mRefreshLayout = (RefreshLayout) main.findViewById(R.id.refreshLayout);
        // 随机设置一个一周内的上次更新时间
        int delta = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        // delta is below 604,800,000 ms (seven days), so the header's shown time is always within
        // the past week.
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - delta));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        // A pull-down restarts from page 1 and drops the rows already gathered, so the reply
        // replaces the list.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                if (courseMineNews != null) {
                    courseMineNews.clear();
                }
                loadData(page, cateId, type);
            }
        });
        // Asks for the next page; the handler's reply is then merged with the rows already held in
        // courseMineNews.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadData(page, cateId, type);
                Log.i("page",""+page);
            }
        });

        // Starts a refresh as soon as the view is built, so the first page loads without a pull.
        mRefreshLayout.autoRefresh();

    }

    /**
     * Resets the paging and adapter state and reads uid again; a uid of 0 means there is no user,
     * so kc_wu is shown.
     */
    private void initData() {
        Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        handler = new WorkerHandler();

        baseUrl = MyConfig.USER_TERM();
        courseMineNews = new ArrayList<CourseMineNew>();
        pType = 0;
        loaddata_first = true;
        refreshFoot = true;
        isLoadData = true;
        count = 5;
        type = 0;
        courseMineNews = new ArrayList<CourseMineNew>();
        if (Uid == 0)
        {
            kc_wu.setVisibility(View.VISIBLE);
        }
        else
        {
            kc_wu.setVisibility(View.GONE);
        }
    }

    /**
     * Only page, uid and type are appended; cateId is accepted but not put in the URL. Example:
     * page 2, uid 42, type 1 gives baseUrl + "&page=2&uid=42&type=1".
     */
    private void loadData(int page, int cateId, int type) {
        String url = baseUrl;
        url += "&page=" + page;
        url += "&uid=" + Uid;
        url += "&type="+type;
        Log.i(TAG, "课程列表 url：" + url);
        // If the request throws, a what=0 message puts the failure state on screen, and then the
        // same request is sent again.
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
     * Builds the longer query with pType, cateId, orderBy, page, count, uid, company_id and type,
     * and sends it through NetDataHelper.setDefault.
     */
    private void loadDataTwo(int page, int cateId, int type) {
        String url = baseUrl;
        url += "&pType=" + pType;
        url += "&cateId=" + cateId;
        url += "&orderBy=" + orderBy;
        url += "&page=" + page;
        url += "&count=" + count;
        url += "&uid=" + Uid;
        url += "&company_id=" + company_id;
        url += "&type="+type;
        Log.i(TAG, "课程列表 url：" + url);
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
    }
    /**
     * Opens AppointmentTestActivity for the given term with request code 0;
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance.
     */
    public void IntentMy(String termid) {
        Intent intent = new Intent(mContext,
                AppointmentTestActivity.class);
        intent.putExtra("termid", termid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
    }

    /**
     * Every click, kc_wu included, clears the list and reloads the first page with the selected
     * type. The list stays hidden until the handler answers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kc_wu:
               kc_wu.setVisibility(View.GONE);
                break;
            case R.id.now_term:
                type=0;
                now_term.setTextColor(0xFF5bb0ff);
                last_term.setTextColor(0xFF666666);
                break;
            case R.id.last_term:
                type=1;
                now_term.setTextColor(0xFF666666);
                last_term.setTextColor(0xFF5bb0ff);
                break;

            default:
                break;
        }
        courseMineNews.clear();
        page = 1;
        loadData(page, cateId, type);
        listview.setVisibility(View.GONE);
        refresh_layout.setVisibility(View.VISIBLE);
    }

    /**
     * First copies the rows already gathered into list, then hands each parsed course to
     * ListAddUtils.add for both list and courseMineNews, so list holds every page so far.
     */
    private void jsonArrayToList(JSONArray data, ArrayList<CourseMineNew> list) {
        int length = data.length();
        // Example: 5 rows returned with count 5 keeps load-more on; 3 rows turns it off.
        if (data.length() >= count) {
            isLoadData = true;
        } else {
            isLoadData = false;
        }
        for (int i=0;i < courseMineNews.size();i++) {
            list.add(courseMineNews.get(i));
        }
        int size = list.size();

        try {
            // If a JSONException occurs, parsing stops at the bad row and the load-more switch is
            // left as it was.
            for (int i = 0; i < data.length(); i++) {
                CourseMineNew course = new CourseMineNew(data.getJSONObject(i));
                ListAddUtils.add(list, course);
                ListAddUtils.add(courseMineNews,course);
            }
            if (isLoadData) {
                mRefreshLayout.setEnableLoadMore(true);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread whose Looper it was created on; each message ends the refresh and
     * load-more animations before the reply is read.
     */
    @SuppressLint("HandlerLeak")
    public class WorkerHandler extends Handler {

        public WorkerHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Puts the view in its loaded state first; the cases below show kc_wu again when there
            // is nothing to list.
            kc_wu.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            listview.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
            switch (msg.what) {
                //联网失败
                case 0:
                    kc_wu.setVisibility(View.VISIBLE);
                    Utils.showToast(mContext, "网络连接失败，请检查网络后重试");
                    break;
                case 1:
                    updateCouresesList((JSONArray) msg.obj);


                    // When arg1 is 1, the gathered rows are cleared after display, so the next
                    // reply starts from an empty list.
                    if (msg.arg1 == 1)
                        courseMineNews.clear();
                    break;
                case 2:
                    // An empty page keeps the rows of the pages before it; with none, kc_wu shows.
                    updateCouresesList(new JSONArray());
                    break;

            }

        }
    }

    /**
     * Turns a reply into the full list shown on screen, puts it in the adapter, then goes through
     * the rows for pending confirmations.
     */
    private void updateCouresesList(JSONArray jsonArray) {
        ArrayList<CourseMineNew> list = new ArrayList<CourseMineNew>();
        if (jsonArray != null) {
            jsonArrayToList(jsonArray, list);
            if (list.size()==0)
            {
               kc_wu.setVisibility(View.VISIBLE);
            }
            else
            {
                // On the last-term tab, each row is marked with type 1 so it carries the tab's
                // type.
                if(type==1){
                    for( CourseMineNew cmn: list){
                        cmn.setType(type);
                    }
                }

            }


        } else {
            isLoadData = false;
        }
        // The first reply creates the adapter and attaches it to the list view; later replies swap
        // its data and ask it to redraw.
        if (loaddata_first) {
            currentAdapter = new CoursesMineNewListAdapter(mContext, list);
            listview.setAdapter(currentAdapter);
            loaddata_first = false;
        } else {

            currentAdapter.setData(list);

            currentAdapter.notifyDataSetChanged();
        }

        // Every row with checkSign 1 opens a signature dialog, but the first row with checkFace 1
        // opens a face dialog and ends the loop.
        if(list!=null){
            for( CourseMineNew courseMineNew: list){
                if(courseMineNew.getCheckFace()==1){
                    ShowDialogToSign(courseMineNew,true);
                    break;
                }else if (courseMineNew.getCheckSign()==1){
                    ShowDialogToSign(courseMineNew,false);
                }
            }
        }

    }
    /**
     * type true leads to face verification and false to the electronic signature; the dialog text
     * depends on whether rejection reasons are present.
     */
    public void ShowDialogToSign(final CourseMineNew cm,final boolean type ) {
        oeod = new OwnerExitOrMineDialog(mContext);
        String title = "";
        // Reasons are joined sign first, then face, with a comma: "A" and "B" give "A,B".
        if(cm.getCheckSignReason()!=null&&!cm.getCheckSignReason().equals("")){
            title += cm.getCheckSignReason();
        }
        if(cm.getCheckFaceReason()!=null&&!cm.getCheckFaceReason().equals("")){
            if(title.equals("")){
                title += cm.getCheckFaceReason();
            }else{
                title += ","+cm.getCheckFaceReason();
            }
        }
        // Any reason means a failed review, so the reasons are shown; otherwise the title names
        // the finished term and the message asks for the confirmation still pending.
        if(title!=null&&!title.equals("")){

            oeod.SetTitle("您的确认信息审核未通过");
            oeod.SetMessage("未通过原因:"+title);
        }else{
            oeod.SetTitle("("+cm.getTermname()+")已学完");
            String msg="";
            if(cm.getCheckFace()==1&&cm.getCheckSign()==1){
                msg="是否进行人脸验证和电子签名";
            }else if(cm.getCheckSign()==1){
                msg="是否进行电子签名验证确认";
            }else if(cm.getCheckFace()==1){
                msg="是否进行人脸验证确认";
            }
            oeod.SetMessage(msg);
        }

        oeod.SetOK("立即确认");
        oeod.SetCancel("暂时不用");
        oeod.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
            @Override
            public void dialogDo(Dialog dialog) {
                Intent intent = null;
                // The face activity also gets "sign" true when a signature is pending too, so it
                // can go on to signing afterwards.
                if(type){
                    intent = new Intent(mContext,
                            SignByFaceActivity.class);
                    if(cm.getCheckSign()==1){
                        intent.putExtra("sign",true);
                    }else{
                        intent.putExtra("sign",false);
                    }
                }else{
                    intent = new Intent(mContext,
                            SignBySignActivity.class);
                }
                intent.putExtra("termid", cm.getTermid());
                mContext.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void dialogCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        oeod.show();
    }
    /**
     * With an adapter, a refresh runs when its isPay or isExam flag is set, or when isFresh is
     * raised.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (currentAdapter != null) {
            if (currentAdapter.isPay) {
                mRefreshLayout.autoRefresh();
            } else if (isFresh) {
                mRefreshLayout.autoRefresh();
            } else if(currentAdapter.isExam){
                mRefreshLayout.autoRefresh();
            }
        } else if (isFresh)
        {
            // With no adapter yet, a raised isFresh loads page 1 directly instead of through the
            // refresh animation.
            page = 1;
            if (courseMineNews != null) {
                courseMineNews.clear();
            }
            loadData(page, cateId, type);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (oeod != null && oeod.isShowing()) {
            oeod.dismiss();
        }
        // Cleared here, so a setIsFresh request only affects the next onStart.
        isFresh = false;
    }

    /**
     * Called from ClassifyActivity when the category changes: the page goes back to 1, the rows
     * are dropped, and the list stays hidden until the reply.
     */
    @Override
    public void onChange(int cateId) {
        Log.i(TAG, "cateId: " + cateId);
        // Stored in the static field because the parameter hides it.
        CourseMineFragmentNew.cateId = cateId;
        page = 1;
        courseMineNews.clear();
        listview.setVisibility(View.GONE);
        refresh_layout.setVisibility(View.VISIBLE);
        loadData(page, cateId, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
