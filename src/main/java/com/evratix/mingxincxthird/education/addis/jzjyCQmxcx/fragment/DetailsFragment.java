/*
 * Shows the details of an album, a course, one of the user's courses, a live broadcast, or a
 * course looked up by id, inside whichever activity hosts it. onAttach takes the "data" and "Vid"
 * extras from the host's intent. onCreateView picks moduleType from the runtime type of that
 * extra, fills the header views at once from it, then requests the full record from the server and
 * refills the views from the reply. Every fill also calls getNetData for lecturer data, whose
 * reply travels as a Message through DetailsHandler into a LecturerListAdapter. The static self,
 * moduleType and iszhibo fields are shared by every caller of getInstance.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean.ZhiBoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.MyTextView;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because the class has a constructor taking a Context; the
 * framework recreates fragments through the no-argument one, which leaves mContext null until
 * onAttach sets it.
 */
@SuppressLint("ValidFragment")
public class DetailsFragment extends Fragment {
    /**
     * Written only by setSpecialDetails with the album lecturer URL; the other setters build the
     * same kind of URL in a local variable.
     */
    private String path;
    private DetailsHandler handler;
    private boolean isLecturerList;
    private TextView details_title;
    private RatingBar details_score;
    private static Special data;
    private TextView details_order_count;
    private TextView details_description;
    private GridView mark_gridview;
    private ListView lecturer_list;
    /**
     * The "data" intent extra, or null when the intent has none; its runtime type alone decides
     * moduleType in onCreateView.
     */
    private Serializable detailData;
    private Context mContext;
    private String[] tag_list;
    private TextView mark_title;
    private ScrollView content_scroll;
    /**
     * Album rebuilt from the server reply; the album passed in the intent stays in detailData.
     */
    private Special special;
    /**
     * Single instance handed out by getInstance and cleared in onDestroy.
     */
    private static DetailsFragment self;
    private static int moduleType; // 页面种类，0为专辑，1为课程，2为我的课程，3为直播，4为无传入数据时按Vid获取课程
    /**
     * Live broadcast for module 3; it starts as the intent's bean and is updated in place by
     * getZhiBoDetails.
     */
    private ZhiBoBean zhibo;
    private static boolean iszhibo = false;
    /**
     * Only overwritten in onAttach when the intent carries "Vid", so otherwise it keeps its
     * earlier value, 0 on a fresh instance; module 4 uses it as the course id.
     */
    private int Vid; // 我的课程id

    public DetailsFragment() {
        super();
    }

    /**
     * The mContext set here is replaced by the attaching activity in onAttach, so this value only
     * matters before attachment.
     */
    public DetailsFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The fragment is created once and kept in the static field self until it is destroyed, so
     * every caller until then gets the same instance. Only the first context reaches the
     * constructor, while iszhibo is reset on each call by matching the caller's simple class name
     * against "ZhiBoDetailsActivity".
     */
    public static DetailsFragment getInstance(Context mcontext) {
        // Compares only the simple name, so any class called ZhiBoDetailsActivity in any package
        // counts as the live screen.
        if (mcontext.getClass().getSimpleName().equals("ZhiBoDetailsActivity")) {
            DetailsFragment.iszhibo = true;
        } else {
            DetailsFragment.iszhibo = false;
        }
        if (self == null) {
            self = new DetailsFragment(mcontext);
        }

        return self;
    }

    /**
     * Runs before onCreateView, so detailData and Vid are ready when the module type is chosen
     * there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // getSerializableExtra yields null when the extra is missing, which later selects module
        // 4.
        detailData = activity.getIntent().getSerializableExtra("data");
        if (activity.getIntent().hasExtra("Vid")) {
            Vid = activity.getIntent().getIntExtra("Vid", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means layout_ attributes on the layout's root element are
        // not applied.
        View v = inflater.inflate(R.layout.details_layout_course, null);
        initView(v);
        // The order of checks matters: a null extra fails every instanceof test and reaches the
        // null branch, and any other object falls to the last branch, where it must be a ZhiBoBean
        // or the cast throws ClassCastException, which these catch blocks do not handle.
        if (detailData instanceof Special) {
            moduleType = 0;
            // The first fill uses whatever fields the intent bean carries; a null field throws
            // NullPointerException, which is logged and leaves the later views of that fill empty,
            // while the server request below still runs.
            try {
                setSpecialDetails((Special) detailData);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (detailData instanceof Courses) {
            moduleType = 1;
            Courses course = (Courses) detailData;
            try {
                setCoursesDetails(course);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (detailData instanceof CourseMineNewDetail) {
            moduleType = 2;
            CourseMineNewDetail course_mine = (CourseMineNewDetail) detailData;
            try {
                setCoursesMineDetails(course_mine);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (detailData == null) {
            moduleType = 4;
        } else {
            moduleType = 3;
            zhibo = (ZhiBoBean) detailData;
            try {
                setZhiBoDetails(zhibo);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Created in onCreateView on the main thread, so handleMessage, and the adapter it sets,
        // run on that thread too.
        handler = new DetailsHandler();
        // isLecturerList fixes the shape expected from the lecturer request. When true, "data" is
        // read as an array (album lecturers); when false, it is read as a single object (one
        // teacher). Module 4 also reads a single teacher, so the flag is false there as well.
        if (moduleType == 0) {
            isLecturerList = true;
            Special s = (Special) detailData;
            // The URL is the MyConfig base, then the token string, then "&id=" and the album id;
            // for example id 12 ends the URL with "&id=12".
            String url = MyConfig.SPECIAL_DETAILS_URL() + Utils.getTokenString(mContext) + "&id=" + s.getId();
            Log.i("专辑详情 url", url);
            getSpecialDetails(url);
        } else if (moduleType == 1) {
            isLecturerList = false;
            Courses courses = (Courses) detailData;
            String url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(mContext) + "&id=" + courses.getId();
            Log.i("获取課程详情 url:", url);
            getCourseDetails(url);
        } else if (moduleType == 2) {
            isLecturerList = false;
            CourseMineNewDetail mine = (CourseMineNewDetail) detailData;
            String url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(mContext) + "&id=" + mine.getId();
            Log.i("获取課程详情 url:", url);
            getCourseDetails(url);
        } else if (moduleType == 4) {
            isLecturerList = false;
            // Vid is 0 here unless the intent supplied one, so the request then asks for course id
            // 0.
            String url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(mContext) + "&id=" + Vid;
            Log.i("获取課程详情 url:", url);
            getCourseDetails(url);
        } else {
            isLecturerList = false;
            ZhiBoBean courses = (ZhiBoBean) detailData;
            // Live details are keyed by "live_id" rather than "id".
            String url = MyConfig.GET_ZHIBO_DETAILS() + Utils.getTokenString(mContext) + "&live_id="
                    + courses.getLiveId();
            Log.i("获取直播详情 url:", url);
            getZhiBoDetails(url);
        }

        return v;

    }

    /**
     * Looks up the views once per inflation; the setters and the handler write through these
     * fields.
     */
    private void initView(View v) {
        details_title = (TextView) v.findViewById(R.id.details_title);
        details_score = (RatingBar) v.findViewById(R.id.details_score);
        details_order_count = (TextView) v.findViewById(R.id.details_order_count);
        details_description = (TextView) v.findViewById(R.id.details_description);
        lecturer_list = (ListView) v.findViewById(R.id.lecturer_listview);
        mark_gridview = (GridView) v.findViewById(R.id.mark_gridview);
        mark_title = (TextView) v.findViewById(R.id.mark_title);
    }

    /**
     * Called twice for an album, once with the intent bean and once with the server's bean, so the
     * lecturer request is sent after each. The host must be a SpecialDetailsActivity, since price
     * and collect state are pushed to it through a cast; iscollect 1 means collected and any other
     * value means not collected.
     */
    private void setSpecialDetails(Special special) throws NullPointerException {
        Log.i("info", special.toString());
        details_title.setText(special.getAlbum_title());// name
        details_score.setRating(special.getAlbum_score());
        details_order_count.setText("" + special.getAlbum_order_count());// 订阅人数
        details_description.setText(special.getAlbum_intro().trim());
        ((SpecialDetailsActivity) mContext).setPayMoney("" + special.getPrice("price"));
        if (special.getIscollect() == 1) {
            ((SpecialDetailsActivity) mContext).setCollectState(true);
        } else {
            ((SpecialDetailsActivity) mContext).setCollectState(false);
        }
        // 设置课程讲师列表数据
        path = MyConfig.SPECIAL_LECTURER_URL() + Utils.getTokenString(mContext) + "&id=" + special.getId();

        // The reply is read as an array because isLecturerList is true for albums; onCreateView
        // sets that flag only after this first fill has started, and getNetData reads it when the
        // reply arrives.
        getNetData(path);
    }

    /**
     * Carries lecturer replies from the network callbacks to the list; SUCCESS builds the adapter,
     * ERROR is dropped.
     */
    public class DetailsHandler extends Handler {
        public static final int SUCCESS = 0x01;//获取数据成功
        public static final int ERROR = 0x10;//获取数据失败

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    LecturerListAdapter adatper = null;
                    // The cast mirrors getNetData, which put a JSONArray or a JSONObject into
                    // msg.obj by the same flag, so the flag must not change between sending and
                    // handling.
                    if (isLecturerList) {
                        adatper = new LecturerListAdapter((JSONArray) msg.obj);
                    } else {

                        adatper = new LecturerListAdapter((JSONObject) msg.obj);
                    }
                    lecturer_list.setAdapter(adatper);
                    break;
                // ERROR messages from the detail requests carry the server's "message" string and
                // those from getNetData carry nothing; both end here with no effect.
                case ERROR:
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new instance instead of this one, its closed activity and its Vid.
        if (self == this) {
            self = null;
        }
    }

    /**
     * Requests the album record; on code 0 with non-null "data" it rebuilds special and refills
     * the views, which also re-requests the lecturers. A missing "code" or "message" key throws
     * JSONException, which is logged; OnError does nothing, so a failed request leaves the first
     * fill in place.
     */
    private void getSpecialDetails(String url) {
        try {
            if (!IsNet.isNets(getActivity())) {
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jO) {
                    try {
                        // jO.get throws JSONException when "data" is absent, while a JSON null
                        // value passes get and is caught by the comparison with JSONObject.NULL.
                        if (jO.getInt("code") == 0 && jO.get("data") != JSONObject.NULL) {
                            special = new Special(jO.getJSONObject("data"));
                            setSpecialDetails(special);
                        } else {
                            Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                            msg.obj = jO.getString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String arg0) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getZhiBoDetails(String url) {
        try {
            if (!IsNet.isNets(getActivity())) {
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jO) {
                    try {
                        // Success is code 1 here, whereas the album, course and lecturer requests
                        // expect 0.
                        if (jO.getInt("code") == 1 && jO.get("data") != JSONObject.NULL) {
                            Log.i("info", "zhibo: obj = " + jO.getJSONObject("data"));
                            // Merges the reply into the bean from the intent; if zhibo is null the
                            // call throws NullPointerException and the catch builds a new bean
                            // from the same "data" object.
                            try {
                                zhibo.setData(jO.getJSONObject("data"));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                zhibo = new ZhiBoBean(jO.getJSONObject("data"));
                            }
                            setZhiBoDetails(zhibo);
                        } else {
                            Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                            msg.obj = jO.getString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void OnError(String arg0) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by modules 1, 2 and 4. Each successful reply becomes a Courses and goes through
     * setCoursesDetails, so a module 2 screen ends up with the server's order count and teacher
     * instead of the placeholders set by setCoursesMineDetails.
     */
    private void getCourseDetails(String url) {
        try {
            if (!IsNet.isNets(getActivity())) {
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jO) {
                    try {
                        if (jO.getInt("code") == 0 && jO.get("data") != JSONObject.NULL) {
                            Courses courses = new Courses(jO.getJSONObject("data"));
                            setCoursesDetails(courses);
                        } else {
                            Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                            msg.obj = jO.getString("message");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The description is treated as HTML and rendered through Html.fromHtml; the lecturer is
     * fetched as a single teacher by teacher_id.
     */
    private void setZhiBoDetails(ZhiBoBean courses) throws NullPointerException {
        details_title.setText(courses.getTitle());
        details_score.setRating(courses.getScore());
        details_description.setText(Html.fromHtml(courses.getInfo()));
        details_order_count.setText(courses.getOrder_count());
        // 设置课程讲师列表数据
        String path = MyConfig.LECTURER_DETAILS_URL() + Utils.getTokenString(mContext)
                + "&teacher_id=" + courses.getTeacher_id();

        Log.i("info", "课程讲师url= " + path);

        getNetData(path);
    }

    /**
     * Collect state is pushed only when the host's simple class name is CoursesDetailsActivity, so
     * other hosts skip the cast; iscollect 1 means collected, any other value not collected.
     */
    private void setCoursesDetails(Courses courses) throws NullPointerException {
        details_title.setText(courses.getVideo_title());
        details_score.setRating(courses.getVideo_score());
        details_order_count.setText("" + courses.getVideo_order_count());
        details_description.setText(courses.getVideo_intro());
        int type = courses.getIscollect();
        if (mContext.getClass().getSimpleName().equals("CoursesDetailsActivity")) {
            if (type == 1) {
                ((CoursesDetailsActivity) mContext).setCollectState(true);
            } else {
                ((CoursesDetailsActivity) mContext).setCollectState(false);
            }
        }
        // 设置课程讲师列表数据
        String path = MyConfig.LECTURER_DETAILS_URL() + Utils.getTokenString(mContext)
                + "&teacher_id=" + courses.getTeacher_id();

        Log.i("info", "课程讲师url= " + path);

        getNetData(path);
    }

    /**
     * Fills from the user's own course record with fixed placeholders: order count "0" and
     * teacher_id "0" in the lecturer URL; a successful getCourseDetails reply later replaces both.
     */
    private void setCoursesMineDetails(CourseMineNewDetail coursesMineDetails) throws NullPointerException {
        details_title.setText(coursesMineDetails.getVideo_title());
        details_score.setRating(coursesMineDetails.getVideo_score());
        details_order_count.setText("0");
        details_description.setText(coursesMineDetails.getVideo_intro());
        int type = coursesMineDetails.getIscollect();
        if (mContext.getClass().getSimpleName().equals("CoursesDetailsActivity")) {
            if (type == 1) {
                ((CoursesDetailsActivity) mContext).setCollectState(true);
            } else {
                ((CoursesDetailsActivity) mContext).setCollectState(false);
            }
        }
        // 设置课程讲师列表数据
        String path = MyConfig.LECTURER_DETAILS_URL() + Utils.getTokenString(mContext)
                + "&teacher_id=" + "0";

        Log.i("info", "课程讲师url= " + path);

        getNetData(path);
    }

    /**
     * Fetches lecturer data for the given URL; the reply's "data" must be an array when
     * isLecturerList is true and an object otherwise. On a mismatch, for example an object while
     * the flag is true, getJSONArray throws JSONException, which is swallowed, so no message is
     * sent and the list stays empty.
     */
    private void getNetData(String url) {
        try {
            if (!IsNet.isNets(getActivity())) {
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                @Override
                public void OnError(String arg0) {

                }

                @Override
                public void OnReceive(JSONObject jO) {
                    try {
                        // Any code other than 0, or a JSON null "data", sends ERROR without a
                        // payload.
                        if (jO.getInt("code") == 0 && jO.get("data") != JSONObject.NULL) {
                            Message msg = handler.obtainMessage(DetailsHandler.SUCCESS);
                            if (isLecturerList) {
                                JSONArray array = jO.getJSONArray("data");
                                msg.obj = array;
                            } else {
                                JSONObject object = jO.getJSONObject("data");
                                msg.obj = object;
                            }
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(DetailsHandler.ERROR);
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 课程讲师列表
    public class LecturerListAdapter extends BaseAdapter {
        /**
         * Set only by the array constructor; when non-null it drives the row count and contents,
         * otherwise objects is used.
         */
        private JSONArray data;
        /**
         * One-element array built by the single-teacher constructor.
         */
        private JSONObject[] objects;

        public LecturerListAdapter(JSONArray data) {
            super();
            this.data = data;
        }

        public LecturerListAdapter(JSONObject data) {
            super();
            objects = new JSONObject[1];
            objects[0] = data;
        }

        /**
         * With isEnabled false for every position, rows can't be selected or clicked.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Example: an array of 3 lecturers gives 3 rows; the single-object constructor leaves data
         * null, giving objects.length, which is 1.
         */
        @Override
        public int getCount() {
            return data == null ? objects.length : data.length();
        }

        @Override
        public Object getItem(int position) {
            return new Object();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row's ViewHolder from its tag, inflating and caching the child views
         * only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder view_holder = null;
            if (convertView == null) {
                view_holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.courses_lecturer_list_item_new, null);
                view_holder.photo = (ImageView) convertView
                        .findViewById(R.id.list_item_img);
                view_holder.name = (TextView) convertView
                        .findViewById(R.id.list_item_title);
                view_holder.contents = (MyTextView) convertView
                        .findViewById(R.id.list_item_txt);
                view_holder.view = convertView
                        .findViewById(R.id.view);
                convertView.setTag(view_holder);
            } else {
                view_holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject item;
                // Position indexes the array; in single mode every row maps to the one object, and
                // getCount limits that to position 0.
                if (data != null) {
                    item = data.getJSONObject(position);
                } else {
                    item = objects[0];
                    // Single mode hides the child with id view in the row.
                    view_holder.view.setVisibility(View.GONE);
                }
                ImageLoaderUtils.displayImage(view_holder.photo,
                        item.getString("headimg"));
                view_holder.name.setText(item.getString("name"));
                // The keys read are "headimg", "name" and "inro" as spelled; a missing key throws
                // JSONException after the earlier fields are set, so a recycled row may keep the
                // previous lecturer's later fields.
                String intro = item.getString("inro");
                // replaceAll takes regexes; these strip every newline and every space, including
                // those between words, so "Senior\n teacher" becomes "Seniorteacher".
                intro = intro.replaceAll("\n", "");
                intro = intro.replaceAll(" ", "");
                view_holder.contents.setText(intro);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored as that row's tag.
         */
        private class ViewHolder {
            ImageView photo;
            TextView name;
            MyTextView contents;
            View view;
        }
    }

}
