/*
 * Shows a lecturer's profile and course list. onCreate fills the header at once from the Lecturer
 * passed as "teacher", then sends two independent requests keyed by its id. getLecturer overwrites
 * the header fields directly in its callback. getCourses sends its outcome to RequestHandler as a
 * SUCCESS, EMPTY or ERROR message. The handler builds the adapter that onItemClick later reads to
 * open a course's details.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.lecturer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Lecturer;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲师详情：讲师资料 + 讲师课程
 */
public class LecturerDetailsActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView back_btn;
    private ImageView lecturer_head;
    private TextView lecturer_name, lecturer_count, lecturer_intro;
    private LinearLayout refresh_layout;
    private ListView listView;
    private TextView tv_wu;
    private LecturerCourseAdapter lecturerCourseAdapter;
    private RequestHandler handler;
    private Lecturer teacher;
    /**
     * Stays 0 when no teacher extra is passed, and both requests are then still sent with
     * teacher_id=0.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lecturer_details);
        teacher = (Lecturer) getIntent().getSerializableExtra("teacher");
        initView();
        handler = new RequestHandler();
        if (teacher != null) {
            id = teacher.getId();
            ImageLoaderUtils.displayImage(lecturer_head, teacher.getHead_img());
            lecturer_name.setText(teacher.getName());
            lecturer_count.setText("课程：" + teacher.getVideo_count());
            lecturer_intro.setText(teacher.getIntro());
        }
        // Both URLs end with "&teacher_id=" and the id, appended after the token string.
        getLecturer(MyConfig.LECTURER_DETAILS_URL() + Utils.getTokenString(this) + "&teacher_id=" + id);
        getCourses(MyConfig.LECTURER_COURSES_URL() + Utils.getTokenString(this) + "&teacher_id=" + id);
    }

    private void initView() {
        back_btn = (TextView) findViewById(R.id.back_btn);
        lecturer_head = (ImageView) findViewById(R.id.lecturer_head);
        lecturer_name = (TextView) findViewById(R.id.lecturer_name);
        lecturer_count = (TextView) findViewById(R.id.lecturer_count);
        lecturer_intro = (TextView) findViewById(R.id.lecturer_intro);
        tv_wu = (TextView) findViewById(R.id.tv_wu);
        refresh_layout = (LinearLayout) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 讲师资料（headimg, name, inro）
     */
    private void getLecturer(String path) {
        // When offline, the header keeps whatever the intent supplied and no message is shown.
        if (!IsNet.isNets(this)) {
            return;
        }
        NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // Fields change only for code 0 with non-null data; any other reply leaves the
                    // header as it was, and OnError below ignores failures too.
                    if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        ImageLoaderUtils.displayImage(lecturer_head, data.optString("headimg"));
                        lecturer_name.setText(data.optString("name"));
                        // Newlines and ASCII spaces are stripped, e.g. "Ten years\n of teaching"
                        // becomes "Tenyearsofteaching".
                        lecturer_intro.setText(data.optString("inro").replaceAll("\n", "").replaceAll(" ", ""));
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
     * 讲师课程
     */
    private void getCourses(String path) {
        if (!IsNet.isNets(this)) {
            // Unlike getLecturer, being offline is reported, as the network error text in tv_wu.
            handler.sendEmptyMessage(RequestHandler.ERROR);
            return;
        }
        NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // Code 0 with a data array gives SUCCESS even when the array is empty, and the
                    // handler then shows the no-courses text. Any other code or null data gives
                    // EMPTY. A missing code or an element that is not a JSON object ends in ERROR.
                    if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        ArrayList<Courses> coursesData = new ArrayList<Courses>();
                        for (int i = 0; i < data.length(); i++) {
                            coursesData.add(new Courses(data.getJSONObject(i)));
                        }
                        // obtainMessage takes a pooled Message; the list travels in obj and is
                        // cast back in handleMessage.
                        Message msg = handler.obtainMessage(RequestHandler.SUCCESS);
                        msg.obj = coursesData;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(RequestHandler.EMPTY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(RequestHandler.ERROR);
                }
            }

            @Override
            public void OnError(String error) {
                handler.sendEmptyMessage(RequestHandler.ERROR);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's course list, and the chosen course goes to
        // CoursesDetailsActivity under "data".
        Courses courses = lecturerCourseAdapter.getItem(position);
        Intent intent = new Intent(this, CoursesDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", courses);
        intent.putExtras(bundle);
        // If a CoursesDetailsActivity is already in the task, the activities above it are finished
        // rather than a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled on that thread's looper,
     * where the views may be changed.
     */
    public class RequestHandler extends Handler {
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;
        public static final int EMPTY = 3;

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both status views are hidden first, so each message starts from a clean state and
            // shows at most tv_wu.
            tv_wu.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:
                    ArrayList<Courses> list = (ArrayList<Courses>) msg.obj;
                    // A new adapter is built for each SUCCESS rather than an old one being
                    // updated.
                    lecturerCourseAdapter = new LecturerCourseAdapter(LecturerDetailsActivity.this, list);
                    listView.setAdapter(lecturerCourseAdapter);
                    listView.setVisibility(View.VISIBLE);
                    if (list.size() == 0) {
                        tv_wu.setText("暂无课程！");
                        tv_wu.setVisibility(View.VISIBLE);
                    }
                    break;
                case ERROR:
                    tv_wu.setText("网络访问错误，请检测网络设置！");
                    tv_wu.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    tv_wu.setText("暂无课程！");
                    tv_wu.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
