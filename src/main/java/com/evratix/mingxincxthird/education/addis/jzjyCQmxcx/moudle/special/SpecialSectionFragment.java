/*
 * Lists the sections of a course or album in an expandable list and starts playback of a tapped
 * section in the host activity. onAttach reads the course from the activity's intent, builds the
 * catalog url, posts cached data and starts a network fetch; both results reach SectionHandler,
 * which builds an EXAdapter from the JSONArray. A child click highlights the row through
 * setItemView and passes the section's JSONObject to play. play resolves the video through
 * DBVideoDownload and hands the result to SpecialDetailsActivity or CoursesDetailsActivity. The
 * last tapped positions, the first-highlight flag and the highlighted TextView are kept in fields,
 * so playvideo and later clicks can reuse them.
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
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.DBVideoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.DBVideoDownload;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.EXAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SpecialSectionFragment extends Fragment {

    private ExpandableListView expandableListView;
    private EXAdapter adapter;
    private TextView course_name, course_time;
    private String url;
    private Context mContext;
    private Context c;
    private TextView kc_wu;
    /**
     * True until the first row is highlighted; setItemView clears it and setOne sets it from
     * outside.
     */
    private boolean isOne = true;


    /**
     * Instance returned by getInstance; onDestroy clears it only if it still points to the
     * fragment being destroyed.
     */
    private static SpecialSectionFragment self;
    /**
     * Course or album id read in onAttach and put into the url; because it is static, every
     * instance shares it.
     */
    private static int id;

    private void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * One shared instance per context. A call from a different context gets a new instance, so
     * dialogs and casts use that caller's context.
     */
    public static SpecialSectionFragment getInstance(Context context) {
        if (self == null || self.mContext != context) {
            self = new SpecialSectionFragment();
        }
        self.setContext(context);
        return self;
    }

    public void setOne(boolean isOne) {
        this.isOne = isOne;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is replaced by the attached activity; click handling and the casts in play
        // depend on it being the host activity.
        mContext = activity;
        ChuYouApp application = (ChuYouApp) getActivity().getApplicationContext();
        ChuYouApp.getMy();
        // uid falls back to 0 when it is not stored and is then sent as &uid=0.
        int Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        // The "data" extra must be castable to Courses or the next line throws; its id selects the
        // catalog to load.
        sl = activity.getIntent().getSerializableExtra("data");
        id = ((Courses) sl).getId();

        // Cached data for this url is posted first, then a network request starts. Both deliver
        // message 1 to the same handler, so the list can be built twice.
        // An album (SpecialDetailsActivity) lists its courses' sections from the album catalog.
        url = (sl instanceof Special ? MyConfig.SPECIAL_COURSES_URL() : MyConfig.COURSES_LIST_NEW()) + Utils.getTokenString(mContext) + "&id=" + id + "&uid=" + Uid;
        // The url also serves as the cache key: getNetData stores the fresh array under it, and
        // for id 12 and uid 7 it ends in "&id=12&uid=7".
        CacheSpUtils.getCacheByJSONArray(getActivity(), handler, url);
        getNetData();
    }

    private Serializable sl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the list has no adapter until SectionHandler receives message
        // 1.
        View v = inflater.inflate(R.layout.special_details_section, null);
        expandableListView = (ExpandableListView) v.findViewById(R.id.expandableListView);
        kc_wu = (TextView) v.findViewById(R.id.kc_wu);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
                // Only a CoursesDetailsActivity runs previews. While one runs, playback waits
                // for the dialog's confirm; otherwise the row is highlighted and played at once.
                // The positions are stored either way, even if the dialog is cancelled. Returning
                // false leaves the default click handling in place.
                boolean flag = mContext instanceof CoursesDetailsActivity && ((CoursesDetailsActivity) mContext).isPreviewrunning();
                if (flag) {
                    OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
                    oeccd.setCancelMessage("取消");
                    oeccd.setMessage("是否切换到视频？");
                    oeccd.setOkMessage("确定");
                    oeccd.setTitle("提示");
                    oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {

                        @Override
                        public void dialogdo(Dialog dialog) {
                            play(adapter.getChild(groupPosition, childPosition));
                            setItemView(v);
                            dialog.dismiss();
                        }
                    });
                    oeccd.show();
                } else {
                    setItemView(v);
                    play(adapter.getChild(groupPosition, childPosition));
                }
                // Stored for playvideo, which plays this child again.
                groupPositions = groupPosition;
                childPositions = childPosition;
                return false;
            }
        });

        return v;
    }

    private boolean isPaly = false;


    /**
     * Plays the last tapped child again; before any tap both positions are 0, which is the first
     * child of the first group.
     */
    public void playvideo() {
        play(adapter.getChild(groupPositions, childPositions));
    }

    /**
     * Asks whether to open the video now; confirming only sets flag_me.
     */
    private void startDialog() {
        OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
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
     * The first call only colours the tapped title with lan (a null view just clears isOne); later
     * calls set the previous title back to hui and colour the new one with lan. Tapping row A and
     * then row B leaves A in hui and B in lan.
     */
    private void setItemView(View view) {

        if (isOne) {
            View v = view;
            Log.i("info", "  v == " + (v == null));
            if (v != null) {
                course_name = (TextView) v.findViewById(R.id.course_name);
                course_name.setTextColor(getResources().getColor(R.color.lan));
                // course_time is looked up only on this first call.
                course_time = (TextView) v.findViewById(R.id.course_time);
            }
            isOne = false;
        } else {
            if (course_name != null) {
                course_name.setTextColor(getResources().getColor(R.color.hui));
            }
            // Unlike the first call, this path does not check view for null.
            course_name = (TextView) view.findViewById(R.id.course_name);
            course_name.setTextColor(getResources().getColor(R.color.lan));
        }

    }

    private boolean flag_me = false;
    private int groupPositions, childPositions;

    /**
     * Reads the section id, video id, address and completion flag from the row, then resolves the
     * playable path through DBVideoDownload; SpecialDetailsActivity gets only the path, while
     * CoursesDetailsActivity gets the whole bean plus the resume and check calls.
     */
    private void play(JSONObject data) {
        String path = null;
        int tid = 0, vid = 0;
        boolean flag_compate = false;
        try {
            tid = data.getInt("zy_video_section_id");
            vid = data.getInt("vid");
            path = data.getString("video_address");
            // is_over equal to "1" makes getLastTime receive true.
            if (data.getString("is_over").equals("1")) {
                flag_compate = true;
            }

            // A missing address, an empty one or the text "null" stops here with a toast.
            if (path == null || path.isEmpty() || path.equals("null")) {
                Toast.makeText(mContext, "没有播放地址哟，请稍后重试！", Toast.LENGTH_SHORT).show();
                return;
            }

            // A set isPaly swallows one play request and is cleared, so the next request plays.
            if (isPaly) {
                path = null;
                isPaly = false;
                return;
            }
        } catch (JSONException e) {

            // A JSONException is only printed; the method goes on with whatever was read so far,
            // starting from a null path, ids 0 and false.
            e.printStackTrace();
        }catch (NullPointerException e) {

            // A NullPointerException, for example from a null row, ends the method.
            e.printStackTrace();
            return;
        }
        DBVideoBean result = DBVideoDownload.getPath(path, getActivity(), tid + "", vid + "", false);
        // Album screens get only the resolved path; any other host must be a
        // CoursesDetailsActivity or the cast below throws.
        if (mContext instanceof SpecialDetailsActivity) {
            ((SpecialDetailsActivity) mContext).play(result.getPath());
            return;
        }
        final CoursesDetailsActivity sl = (CoursesDetailsActivity) mContext;
        sl.posttime(false);
        sl.setDVB(result);
        sl.getLastTime(flag_compate);
        sl.setFlag_check(false);
    }

    /**
     * Plays a given address on the course screen, with the same empty-address and isPaly checks as
     * the row variant; mContext must be a CoursesDetailsActivity.
     */
    public void play(String path, int tid, int vid) {
        try {
            if (path == null || path.isEmpty() || path.equals("null")) {
                Toast.makeText(mContext, "没有播放地址哟，请稍后重试！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (isPaly) {
                isPaly = false;
                return;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        DBVideoBean result = DBVideoDownload.getPath(path, getActivity(), tid + "", vid + "", false);
        final CoursesDetailsActivity sl = (CoursesDetailsActivity) mContext;
        sl.posttime(false);
        sl.play(result);
        // The resume position is fetched only when checkWifi accepts the bean, and the completion
        // flag is always false here.
        if (sl.checkWifi(result)) {
            sl.getLastTime(false);
        }
        sl.setFlag_check(false);
    }

    private Thread reserveThread;

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The closed activity is not kept for the next screen.
        if (self == this) {
            self = null;
        }

        // Stops reserveThread if one was set; any exception from stop is ignored.
        if (reserveThread != null) {
            try {
                reserveThread.stop();
            } catch (Exception e) {

            }
        }

    }

    /**
     * A field initializer, so the handler exists before onAttach posts cached data to it.
     */
    private SectionHandler handler = new SectionHandler();

    private void getNetData() {
        try {

            // When offline, cached data is posted again; the network request below starts either
            // way.
            if (!IsNet.isNets(getActivity())) {
                CacheSpUtils.getCacheByJSONArray(getActivity(), handler, url);
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // On code 0 the data array is cached under url before message 1 is sent;
                        // any other code shows the server's msg in a dialog whose two buttons only
                        // dismiss it.
                        if (jsonObject.getInt("code") == 0) {
                            android.os.Message msg = handler.obtainMessage(1);
                            msg.obj = jsonObject.get("data");
                            CacheSpUtils.setCacheByString(getActivity(), url, jsonObject.getJSONArray("data")
                                    .toString());
                            handler.sendMessage(msg);

                        } else {
                            OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
                            orMineDialog.SetOK("确定");
                            orMineDialog.SetMessage(jsonObject.getString("msg"));
                            orMineDialog.SetTitle("提示");
                            orMineDialog.SetCancel("取消");
                            orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {

                                @Override
                                public void dialogDo(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void dialogCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            orMineDialog.show();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }

                // Network errors are ignored, which leaves whatever the cache showed.
                @Override
                public void OnError(String error) {
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one section's details and plays its address on an album screen; mContext must be a
     * SpecialDetailsActivity.
     */
    private void getCourseDetails(String url, final int tid, final int vid) {

        try {

            if (!IsNet.isNets(getActivity())) {

            }

            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // A null data object counts as failure and shows the server's msg as a
                        // toast.
                        if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                            String path = jsonObject.getJSONObject("data").getString("video_address");
                            DBVideoBean result = DBVideoDownload.getPath(path, getActivity(), tid
                                    + "", vid + "", true);
                            SpecialDetailsActivity sl = (SpecialDetailsActivity) mContext;
                            sl.play(result.getPath());
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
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
     * Turns catalog messages into list content or a hint in kc_wu: 1 carries the JSONArray, while
     * EMPTY and ERROR only set the hint text.
     */
    public class SectionHandler extends Handler {
        public static final int EMPTY = 272;
        public static final int ERROR = 17;

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //课程列表
                case 1:
                    // An empty text form of the payload shows the offline hint instead of a list.
                    if (TextUtils.isEmpty(msg.obj.toString())) {
                        kc_wu.setVisibility(View.VISIBLE);
                        kc_wu.setText("哇，这里我还没缓冲好呢\n开一下网好不好！");
                    } else {
                        kc_wu.setVisibility(View.GONE);
                        // A new adapter is built for every message 1, so the cached list and the
                        // fresh list replace each other in turn.
                        adapter = new EXAdapter(mContext, (JSONArray) msg.obj);
                        expandableListView.setAdapter(adapter);
                        // Group 0 is expanded at once; if there is no group or group 0 has no
                        // child, the no-courses hint is shown.
                        expandableListView.expandGroup(0, false);
                        if (adapter.getGroupCount() > 0 && adapter.getChildrenCount(0) > 0) {
                            if (isOne) {
                            }
                        } else {
                            kc_wu.setVisibility(View.VISIBLE);
                            kc_wu.setText("该专辑暂无课程！");
                        }
                    }
                    break;
                case EMPTY:
                    kc_wu.setVisibility(View.VISIBLE);
                    kc_wu.setText("该专辑暂无课程！");
                    break;
                case ERROR:
                    kc_wu.setVisibility(View.VISIBLE);
                    kc_wu.setText("哇，这里我还没缓冲好呢\n开一下网好不好！");
                    break;
            }
        }

    }

}
