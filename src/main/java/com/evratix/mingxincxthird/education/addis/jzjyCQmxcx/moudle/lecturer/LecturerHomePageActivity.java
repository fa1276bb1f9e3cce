/*
 * Shows the courses of one lecturer, whose id arrives as the "id" intent extra, and opens a
 * course's detail screen on tap. onCreate builds the course URL from the token and teacher_id and
 * calls getJSONByVolley. That listener parses the JSON reply into Courses objects and posts
 * SUCCESS, EMPTY or ERROR to RequestHandler. The handler then builds the list adapter or shows a
 * message in tv_wu. It hides refresh_layout on SUCCESS and EMPTY only. retryThread is shared by
 * getJSONByVolley and onDestroy, so the offline wait can be stopped when the screen closes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲师主页
 */
public class LecturerHomePageActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView back_btn;
    private Thread retryThread;
    private RequestHandler handler;
    private LinearLayout refresh_layout;
    private ListView listView;
    private LecturerCourseAdapter lecturerCourseAdapter;
    private int id;
    private String path;
    private TextView tv_wu;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes the retry loop's isInterrupted check return, ending the wait for the
        // network.
        if (retryThread != null) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lecturer_home_page);
        // A missing extra gives id 0, which is still sent as teacher_id.
        id = getIntent().getIntExtra("id", 0);
        initView();
        handler = new RequestHandler();
        // For id 12 the URL ends in the token followed by "&teacher_id=12".
        path = MyConfig.LECTURER_COURSES_URL() + Utils.getTokenString(this) + "&teacher_id=" + id;
        getJSONByVolley(path);
    }

    private void initView() {
        tv_wu = (TextView) findViewById(R.id.tv_wu);
        back_btn = (TextView) findViewById(R.id.back_btn);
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
     * When offline, a background thread waits until the network is reported up and then calls this
     * method again. When online, the request goes through NetComTools. A JSON error or an error
     * callback posts ERROR.
     */
    private void getJSONByVolley(final String path) {
        try {
            if (IsNet.isNets(this) == false) {
                retryThread = new Thread() {
                    public void run() {
                        // The network state is checked repeatedly until it is reported up or the
                        // thread is interrupted.
                        while (IsNet.isNets(LecturerHomePageActivity.this) == false) {
                            if (isInterrupted()) {
                                return;
                            }
                        }
                        // Called again from the background thread, it now takes the online branch
                        // and sends the request.
                        getJSONByVolley(path);
                    }
                };
                retryThread.start();
            } else {
                NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // Only code 0 with a non-null data field counts as success. Code 0
                            // with data null, or any other code, posts EMPTY with the toast text.
                            if (jsonObject.getInt("code") == 0 && jsonObject.get("data")!=JSONObject.NULL) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                ArrayList<Courses> coursesData = new ArrayList<Courses>();
                                for (int i = 0; i < data.length(); i++) {
                                    Courses course = new Courses(data.getJSONObject(i));
                                    coursesData.add(course);
                                }
                                // obtainMessage sets what to SUCCESS, and the parsed list travels
                                // in obj.
                                Message msg = handler.obtainMessage(RequestHandler.SUCCESS);
                                msg.obj = coursesData;
                                handler.sendMessage(msg);
                            }else{
                                Message msg = handler.obtainMessage(RequestHandler.EMPTY);
                                msg.obj = "暂时没有任何数据";
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage(RequestHandler.ERROR);
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void OnError(String error) {
                        Message msg = handler.obtainMessage(RequestHandler.ERROR);
                        handler.sendMessage(msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            getJSONByVolley(path);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the adapter index.
        Courses courses = lecturerCourseAdapter.getItem(position);
        Intent intent = new Intent(this, CoursesDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", courses);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs on the thread that created it in onCreate, so UI changes made here are on that thread.
     */
    public class RequestHandler extends Handler {
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;
        public static final int EMPTY = 3;

        public RequestHandler() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_wu.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:
                    // Each SUCCESS replaces the adapter with one built on the new course list.
                    lecturerCourseAdapter = new LecturerCourseAdapter(LecturerHomePageActivity.this, (ArrayList<Courses>) msg.obj);
                    listView.setAdapter(lecturerCourseAdapter);
                    refresh_layout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    break;
                // On ERROR refresh_layout stays visible, and only the error text appears.
                case ERROR:
                    tv_wu.setText("网络访问错误，请检测网络设置！");
                    tv_wu.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    Toast.makeText(LecturerHomePageActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    refresh_layout.setVisibility(View.GONE);
                    tv_wu.setText("暂无课程！");
                    tv_wu.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
