/*
 * Shows the lesson list of one course inside the course-detail screen and hands the chosen lesson
 * to that host activity for playback. onAttach reads the course id and term from the activity's
 * intent and builds the list URL. It gives SectionHandler to the cache loader and then requests
 * fresh data, whose lesson array is posted to SectionHandler as message 1 so it can rebuild the
 * list and adapter. A tapped row is confirmed by a dialog when a preview is running, then play()
 * gives a resolved video bean to CoursesDetailsMineActivity. currentPosition and
 * lastCurrentPosition track the playing row for playNext, IsHaveNext and the ChangeCache methods,
 * which write progress back into the list and re-save it under the same URL key.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.DBVideoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SectionChildBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.DBVideoDownload;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsMineActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.EXAdapterMineNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：我的课程
 */
@SuppressLint("ValidFragment")
public class SpecialSectionMineFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares one value; onAttach overwrites it from the
     * intent each time a fragment attaches.
     */
    private static int id;// 专辑ID
    private ListView expandableListView;
    private List<SectionChildBean> list;
    /**
     * True until the first row is highlighted; setItemView uses it to decide whether a previously
     * highlighted row must be reset, and setOne lets the host set it again.
     */
    private boolean isOne = true;
    private RelativeLayout relate_section;
    private TextView course_name, course_time,kc_wu;
    /**
     * currentPosition is the list index of the lesson last played; lastCurrentPosition is the
     * index before it, kept so ChangeCacheNew can record progress for the lesson just left.
     */
    private int currentPosition,lastCurrentPosition;
    private boolean isPaly = false;
    private EXAdapterMineNew adapter;

    private Context mContext;
    private Thread playThread;

    private Context appContext;

    private Serializable sectionData;

    private String termid;
    private boolean flag_me = false;
    /**
     * Built with the fragment, so it already exists when onAttach hands it to the cache loader.
     */
    private SectionHandler handler = new SectionHandler();
    /**
     * Serves as both the request address and the key under which the lesson array is cached.
     */
    private String url;

    private void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * The stored context is only provisional; onAttach replaces mContext with the attaching
     * activity.
     */
    public static SpecialSectionMineFragment getInstance(Context mContext) {
        SpecialSectionMineFragment fragment = new SpecialSectionMineFragment();
        fragment.setContext(mContext);
        return fragment;
    }

    public void setOne(boolean isOne) {
        this.isOne = isOne;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        list = new ArrayList<>();
        ChuYouApp applicationContext = (ChuYouApp) getActivity().getApplicationContext();
        User my = ChuYouApp.getMy();
        // Falls back to 0 when no uid has been stored.
        int Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        sectionData = activity.getIntent().getSerializableExtra("data");
        termid = activity.getIntent().getStringExtra("termid");
        // A serialized course under "data" takes precedence; its string id is parsed with
        // Integer.valueOf, which throws NumberFormatException if it is not numeric. Otherwise the
        // int extra "Vid" is used, defaulting to 0.
        if (sectionData != null) {
            id = Integer.valueOf(((CourseMineNewDetail) sectionData).getId());
        } else {
            id = activity.getIntent().getIntExtra("Vid", 0);
        }
        // Example: vid 12, uid 5 and no termid extra give "...&vid=12&uid=5&termid=null", because
        // string concatenation turns a null termid into the text "null".
        url = MyConfig.COURSEMINE_NEW_LIST() + "&vid=" + id + "&uid=" + Uid + "&termid=" + termid;
        // The cached copy is requested before the network call, so a stored list can appear before
        // the fresh response arrives.
        CacheSpUtils.getCacheByJSONArray(getActivity(), handler, url);
        getNetData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.special_details_section_new, null);
        expandableListView = (ListView) v.findViewById(R.id.expandableListView);
        kc_wu=(TextView) v.findViewById(R.id.kc_wu);
        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //播放视频
                final CoursesDetailsMineActivity detailsActivity = (CoursesDetailsMineActivity) mContext;
                // The host must be CoursesDetailsMineActivity; a running preview means the switch
                // is confirmed by a dialog first.
                boolean flag = detailsActivity.isPreviewrunning();
                String face_img = PreferenceUtil.getInstance(mContext).getString("face_img", null);
                // Playback is allowed only while the activity's type is 0; any other value shows a
                // toast saying past terms cannot be watched.
                if (detailsActivity.type == 0) {
                    String msg = "";
                    final int type;
                    // Maps the row's document type to a prompt: "0" is a video (type 0), "1" to
                    // "5" are doc, docx, pdf, ppt and pptx documents (type 1), and unknown values
                    // fall back to type 0 with an empty prompt.
                    switch (adapter.getItem(position).getDocutype()) {
                        case "0":
                            msg = "是否切换到该视频";
                            type = 0;
                            break;
                        case "1":
                            msg = "是否切换到该doc文档";
                            type = 1;
                            break;
                        case "2":
                            msg = "是否切换到该docx文档";
                            type = 1;
                            break;
                        case "3":
                            msg = "是否切换到该pdf文档";
                            type = 1;
                            break;
                        case "4":
                            msg = "是否切换到该ppt文档";
                            type = 1;
                            break;
                        case "5":
                            msg = "是否切换到该pptx文档";
                            type = 1;
                            break;
                        default:
                            type = 0;
                            break;
                    }
                    // After the user confirms, the lesson plays, the dialog closes and the
                    // activity's preview flag is cleared, so the next tap plays without asking.
                    if (flag) {
                        final OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
                        oeccd.setCancelMessage("取消");
                        oeccd.setMessage(msg);
                        oeccd.setOkMessage("确定");
                        oeccd.setTitle("提示");

                        oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {

                            @Override
                            public void dialogdo(Dialog dialog) {
                                playDocOrVideo(position, view, type);
                                dialog.dismiss();
                                detailsActivity.isPreviewrunning = false;
                            }
                        });
                        oeccd.show();
                    } else {
                        playDocOrVideo(position, view, type);
                    }
                } else {
                    Toast.makeText(mContext, "历史学期不能观看", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    /**
     * The old index moves into lastCurrentPosition before currentPosition changes, which lets
     * ChangeCacheNew update the row that was playing.
     */
    private void playDocOrVideo(int position, View view, int type) {
        lastCurrentPosition = currentPosition;
        currentPosition = position;
        play(adapter.getItem(position));
        setItemView(view);
    }

    /**
     * Confirming only sets flag_me to true; this callback does not dismiss the dialog.
     */
    private void startDialog() {
        final OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
        oeccd.setCancelMessage("取消");
        oeccd.setMessage("是否立即打开该视频？");
        oeccd.setOkMessage("确定");
        oeccd.setTitle("提示");

        oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {

            @Override
            public void dialogdo(Dialog dialog) {
                flag_me = true;
            }
        });
        oeccd.show();
    }

    /**
     * The first call just highlights the given row and remembers its views; later calls first
     * restore the remembered row to grey text on white, then highlight the new row.
     */
    private void setItemView(View view) {
        if (isOne) {
            View v = view;
            Log.i("info", "  v == " + (v == null));
            if (v != null) {
                course_name = (TextView) v.findViewById(R.id.course_name);
                course_name.setTextColor(getResources().getColor(R.color.lan));
                course_time = (TextView) v.findViewById(R.id.course_time);
                relate_section = (RelativeLayout) v.findViewById(R.id.relat_section_bg);
                relate_section.setBackgroundColor(getResources().getColor(R.color.relat_section));
            }
            // Cleared even when the view was null, so the next call may find course_name unset,
            // which the null check below allows for.
            isOne = false;
        } else {
            if (course_name != null){
                course_name.setTextColor(getResources().getColor(R.color.hui));
                relate_section.setBackgroundColor(getResources().getColor(R.color.white));
            }
            course_name = (TextView) view.findViewById(R.id.course_name);
            course_name.setTextColor(getResources().getColor(R.color.lan));
            relate_section = (RelativeLayout) view.findViewById(R.id.relat_section_bg);
            relate_section.setBackgroundColor(getResources().getColor(R.color.relat_section));
        }

    }

    /**
     * Replays the lesson at currentPosition.
     */
    public void playvideo() {
        play(adapter.getItem(currentPosition));
    }

    /**
     * Stores the progress on the current row, refreshes the adapter, then rewrites the whole list
     * as JSON under the URL key so a later cached load shows the new progress. The list must
     * contain currentPosition, so an empty list throws IndexOutOfBoundsException.
     */
    public void ChangeCache(String playtime) {
        list.get(currentPosition).setPlaytime(playtime);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        try {
            CacheSpUtils.setCacheByString(getActivity(), url, TojsonArray(list).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as ChangeCache, but updates the row at lastCurrentPosition, the lesson that was playing
     * before the latest switch.
     */
    public void ChangeCacheNew(String playtime) {
        list.get(lastCurrentPosition).setPlaytime(playtime);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            CacheSpUtils.setCacheByString(getActivity(), url, TojsonArray(list).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans up to size-1 rows after the current one, wrapping round, and plays the first whose
     * progress is not "100%". Example: 4 rows with current 2 checks 3, 0, then 1. If none
     * qualifies, nothing plays but currentPosition still ends size-1 steps ahead, here at 1.
     */
    public void playNext() {
        for (int i = 0; i < list.size() - 1; i++) {
            currentPosition++;
            if (currentPosition >= list.size()) {
                currentPosition -= list.size();
            }

            if (!list.get(currentPosition).getPlaytime().equals("100%")) {
                play(list.get(currentPosition));
                // Converts the list position to a child index among the visible rows; getChildAt
                // returns null for an off-screen row, and then the highlight is skipped.
                View next = expandableListView.getChildAt(currentPosition - expandableListView.getFirstVisiblePosition());
                if (next != null) {
                    setItemView(next);
                }
                break;
            }
        }
    }

    /**
     * True when any row other than the current one is below "100%", the same candidates playNext
     * looks at.
     */
    public boolean IsHaveNext() {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getPlaytime().equals("100%") && i != currentPosition) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null bean or field raises a NullPointerException, which is caught so the method returns
     * without playing.
     */
    private void play(SectionChildBean scb) {
        String zid, vid, path, playtime;
        try {
            zid = scb.getZy_video_section_id();
            vid = scb.getVid();
            path = scb.getVideo_address();
            scb.getIsmajor();
            playtime = scb.getPlaytime();
            // Rejects a null or empty address, and also the literal text "null".
            if (path == null || path.isEmpty() || path.equals("null")) {
                Toast.makeText(mContext, "没有播放地址哟，请稍后重试！", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        if (playtime.equals("100%")) {
        }

        // Resolves the playable source from the address and the section and course ids passed as
        // strings; getCourseDetails calls the same method with true as the last argument.
        DBVideoBean result = DBVideoDownload.getPath(path, getActivity(), zid + "", vid + "", false);
        CoursesDetailsMineActivity detailsActivity = (CoursesDetailsMineActivity) mContext;
        boolean flag = detailsActivity.isPreviewrunning();
        // A running preview first gets posttime(false); then the new bean is set before
        // getLastTime, the check flag is reset, and the activity's handler and current video are
        // cleared.
        if (flag) {
            detailsActivity.posttime(false);
        }
        detailsActivity.setDVB(result);
        detailsActivity.getLastTime(scb);
        detailsActivity.setFlag_check(false);
        detailsActivity.removeHandler();
        detailsActivity.CloseVideo();
    }

    /**
     * Stops the worker thread if one was set; any exception from stop is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playThread != null) {
            try {
                playThread.stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * When offline, the cache is read again, but the request is still sent.
     */
    public void getNetData() {
        try {
            if (!IsNet.isNets(getActivity())) {
                CacheSpUtils.getCacheByJSONArray(getActivity(), handler, url);
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        //如果联网成功则取网络数据
                        Message msg = handler.obtainMessage(1);
                        // Expects a response shaped like {"data":{"data":[{"child":[...]}]}}; the
                        // child array of the first entry is both cached as text and posted as
                        // message 1. A missing key throws JSONException, which is logged, and
                        // nothing is posted.
                        msg.obj = jsonObject.getJSONObject("data").getJSONArray("data")
                                .getJSONObject(0).getJSONArray("child");
                        CacheSpUtils.setCacheByString(getActivity(), url, jsonObject.getJSONObject("data").getJSONArray("data")
                                .getJSONObject(0).getJSONArray("child").toString());
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps list order; each bean becomes one object through TojsonObject.
     */
    public JSONArray TojsonArray(List<SectionChildBean> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (SectionChildBean scb : list) {
            array.put(TojsonObject(scb));
        }
        return array;
    }

    /**
     * Writes 20 fields; with org.json, putting a null value removes the key rather than storing
     * null.
     */
    public JSONObject TojsonObject(SectionChildBean bean) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("zy_video_section_id", bean.getZy_video_section_id());
        object.put("title", bean.getTitle());
        object.put("pid", bean.getPid());
        object.put("vid", bean.getVid());
        object.put("cid", bean.getCid());
        object.put("eid", bean.getEid());
        object.put("wid", bean.getWid());
        object.put("sort", bean.getSort());
        object.put("class_time", bean.getClass_time());
        object.put("company_id", bean.getCompany_id());
        object.put("l_class", bean.getL_class());
        object.put("l_buy", bean.getL_buy());
        object.put("ispublicsource", bean.getIspublicsource());
        object.put("playtime", bean.getPlaytime());
        object.put("isover", bean.getIsover());
        object.put("ismajor", bean.getIsmajor());
        object.put("video_address", bean.getVideo_address());
        object.put("type", bean.getType());
        object.put("url_address", bean.getUrl_address());
        object.put("v_title", bean.getV_title());
        return object;
    }

    /**
     * The host must be SpecialDetailsActivity. When code is 0 and data is not JSON null, the
     * returned video address is resolved and its path is played; otherwise the server's msg is
     * shown in a toast.
     */
    private void getCourseDetails(String url, final int tid, final int vid) {
        try {
            if (!IsNet.isNets(getActivity())) {
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        //如果联网成功则取网络数据
                        if (jsonObject.getInt("code") == 0 &&jsonObject.get("data")!= JSONObject.NULL){
                            SpecialDetailsActivity specialActivity = (SpecialDetailsActivity) mContext;
                            DBVideoBean result = DBVideoDownload.getPath(jsonObject.getJSONObject(
                                    "data").getString("video_address"), getActivity(), tid + "", vid + "", true);
                            specialActivity.play(result.getPath());

                        }else {
                            Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 rebuilds the lesson list from a JSONArray; ERROR and EMPTY only show a notice in
     * kc_wu.
     */
    public class SectionHandler extends Handler {
        public static final int ERROR = 0x11;//错误
        public static final int EMPTY = 0x110;//为空
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新页面
            switch (msg.what) {
                case 1:
                    // A fresh list replaces the old one, so currentPosition and
                    // lastCurrentPosition now index the new data.
                    list = new ArrayList<>();
                    // An empty JSONArray prints as "[]", not an empty string, so it takes the else
                    // branch and ends with the "no lessons" notice.
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        kc_wu.setVisibility(View.VISIBLE);
                        kc_wu.setText("哇，这里我还没缓冲好呢\n开一下网好不好！");
                    } else {
                        kc_wu.setVisibility(View.GONE);
                        JSONArray ja = (JSONArray) msg.obj;
                        // A bad element shows an error notice, but the loop goes on, so valid rows
                        // are still added.
                        for (int i = 0; i < ja.length(); i++) {
                            try {
                                SectionChildBean scb = new SectionChildBean(ja.getJSONObject(i));
                                list.add(scb);
                            } catch (JSONException e) {
                                kc_wu.setVisibility(View.VISIBLE);
                                kc_wu.setText("数据错误，请稍候重试！");
                            }
                        }
                        // A new adapter is built for every message, replacing whatever the list
                        // showed before.
                        adapter = new EXAdapterMineNew(mContext, list);
                        expandableListView.setAdapter(adapter);
                        if (list.size() == 0) {
                            kc_wu.setVisibility(View.VISIBLE);
                            kc_wu.setText("该课程暂无课时");
                        }
                    }
                    break;
                case ERROR:
                    kc_wu.setVisibility(View.VISIBLE);
                    kc_wu.setText("哇，这里我还没缓冲好呢\n开一下网好不好！");
                    break;
                case EMPTY:
                    kc_wu.setVisibility(View.VISIBLE);
                    kc_wu.setText("该专辑暂无课程！");
                    break;

            }
        }
    }
}
