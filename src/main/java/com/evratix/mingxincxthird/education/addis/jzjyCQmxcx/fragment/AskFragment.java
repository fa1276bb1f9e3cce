/*
 * Lists the questions or notes stored on the server for the Special or Courses item passed in the
 * host activity's intent, and lets the user post a new one from a popup form. onAttach reads the
 * intent extra, stores its id and type in static fields and builds the list URL. Every onResume
 * calls getNetJson, which either starts a retry thread while offline or sends the request.
 * Responses become messages for AskHandler, which updates the list or the empty-state text on the
 * thread whose looper it was created with. Posting goes through tv_ask, the popup's iv_ok branch
 * and addQuestion, which reloads the list on success.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.AskListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.io.Serializable;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced by the attached activity in onAttach, so the context given to getInstance is used
     * only until attachment.
     */
    private Activity mContext;
    private ListView tiwen_listview;
    private TextView te_wu;
    private View root;

    private AskHandler handler;
    private Serializable extraData;
    /**
     * Static, so the last onAttach sets them for every instance, and the post URL built in onClick
     * reads them.
     */
    private static int id;
    private static int moudle_type;//0 专题，1 课程
    private static AskFragment self;

    //添加问题材料
    private EditText title, contents;
    //按钮
    private TextView tv_ask;
    //自定义弹窗补充问题
    private CustomPopupWindow popUp;
    //适配器
    private AskListAdapter adapter;
    /**
     * List request URL built in onAttach; the SUCCESS branch also hands it to the adapter.
     */
    private String url;
    private Thread retryThread;
    public AskFragment() {
        handler = new AskHandler();
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public AskFragment(Context context) {
        this.mContext = (Activity) context;
        handler = new AskHandler();
    }

    /**
     * Later calls return the first instance until it is destroyed, and ignore the new context.
     * onAttach replaces mContext with the attached activity anyway.
     */
    public static AskFragment getInstance(Context mContext) {
        if (self == null) {
            self = new AskFragment(mContext);
        }
        return self;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext=activity;
        // The "data" extra must be a Special or a Courses, because anything that is not a Special
        // reaches the Courses cast, and a missing extra makes getId throw a NullPointerException.
        extraData = activity.getIntent().getSerializableExtra("data");
        if (extraData instanceof Special) {
            moudle_type = 0;
            id = ((Special) extraData).getId();
            // Example: a Special with id 7 gives the special-note URL, the token string, then
            // "&kztype=2&kzid=7&type=1"; courses use kztype=1 instead.
            url = MyConfig.SPECIAL_NOTE_URL() + Utils.getTokenString(mContext) + "&kztype=2&kzid=" + id + "&type=1";
        } else {
            moudle_type = 1;
            id = ((Courses) extraData).getId();
            url = MyConfig.SPECIAL_NOTE_URL() + Utils.getTokenString(mContext) + "&kztype=1&kzid=" + id + "&type=1";
        }
        Log.i("info_ask", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.details_tiwen_layout, null);
        te_wu = (TextView) root.findViewById(R.id.te_wu);
        tiwen_listview = (ListView) root.findViewById(R.id.tiwen_listview);
        tv_ask = (TextView) root.findViewById(R.id.tv_ask);
        tv_ask.setOnClickListener(this);

        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen refreshes the list.
        getNetJson();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new instance instead of this one and the closed activity.
        if (self == this) {
            self = null;
        }
        if (retryThread != null) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {

            }
        }
    }
        /**
         * The handler is created by both constructors, the no-argument one being the one that the
         * system uses when it rebuilds the fragment.
         */
        public class AskHandler extends Handler {
        public static final int EMPTY = 0x110;
        public static final int SUCCESS = 0x10;
        public static final int ERROR = 0x11;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden first so that only EMPTY and ERROR leave the empty-state text showing.
            te_wu.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:

                    // Each success replaces the old adapter with a fresh one built from the data
                    // array; the cast requires "data" to be a JSONArray.
                    adapter = new AskListAdapter(mContext, (JSONArray) msg.obj);
                    adapter.setUrl(url);
                    tiwen_listview.setAdapter(adapter);

                    break;
                case EMPTY:
                    te_wu.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    te_wu.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void getNetJson() {
        try {
//如果没有网络，就开启一个线程等待网络恢复后重新请求
            if (!IsNet.isNets(getActivity())) {
                // Each resume loads again, so a thread left by an earlier offline resume is stopped.
                if (retryThread != null) {
                    retryThread.interrupt();
                }
                // Polls the network check in a loop until it reports a connection or the thread is
                // interrupted, then runs the request from this background thread; the listener
                // only posts messages to the handler.
                retryThread = new Thread() {
                    @Override
                    public void run() {
                        while (!IsNet.isNets(getActivity())) {
                            if (isInterrupted()) {
                                return;
                            }
                        }
                        getNetJson();
                    }
                };
                retryThread.start();
                return;
            }
            NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // Example: {"code":0,"data":[...]} gives SUCCESS, while
                        // {"code":0,"data":null} or any nonzero code gives EMPTY.
                        if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                            Message msg = handler.obtainMessage(AskHandler.SUCCESS);
                            msg.obj = jsonObject.get("data");
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(AskHandler.EMPTY);
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when "code" or "data" is missing or "code" is not a number, and
                        // it shows the empty-state text.
                        handler.sendEmptyMessage(AskHandler.ERROR);
                    }
                }

                @Override
                public void OnError(String error) {
                    handler.sendEmptyMessage(AskHandler.ERROR);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, such as one thrown by the network check, makes the method start
            // over.
            getNetJson();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask:
                askQuestion();
                break;
            // The iv_close and iv_ok ids belong to the popup, which was created with this fragment
            // as its click listener.
            case R.id.iv_close:
                popUp.dismiss();
                break;
            case R.id.iv_ok:
                // The title is trimmed before the empty check, so whitespace alone is rejected,
                // but the content is not trimmed, so spaces alone pass.
                String title2 = title.getText().toString().trim();
                if (title2.isEmpty()) {
                    Toast.makeText(mContext, "请输入笔记标题", Toast.LENGTH_SHORT).show();
                    break;
                }
                String questions = contents.getText().toString();
                if (questions.isEmpty()) {
                    Toast.makeText(mContext, "请输入笔记内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Encoded so that spaces, ampersands and Chinese text survive in the query string.
                title2 = URLEncoder.encode(title2);
                questions = URLEncoder.encode(questions);
                // This local url shadows the field, so the list URL stays unchanged.
                String url = MyConfig.APPEND_COURSE_SPECIAL_URL() + Utils.getTokenString(mContext);
                url += "&title=" + title2 + "&content=" + questions;
                // Type 0 (Special) maps to kztype=2 and type 1 (Courses) maps to kztype=1,
                // matching the list URL built in onAttach.
                if (moudle_type == 0) {
                    url += "&kztype=2";
                } else {
                    url += "&kztype=1";
                }
                url += "&kzid=" + id;
                addQuestion(url);
                break;
        }
    }

    private void addQuestion(String uri) {
        try {
            // When offline nothing is sent and nothing is shown, and network errors are also
            // dropped by the empty OnError.
            if (IsNet.isNets(getActivity())) {
                NetComTools.getInstance(mContext).getNetJson(uri, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("code") == 0) {
                                // On success the inputs are cleared and the popup closed before
                                // the list reloads, so reopening the popup shows an empty form.
                                title.setText("");
                                contents.setText("");
                                popUp.dismiss();
                                getNetJson();//刷新数据
                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "json exception", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnError(String error) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void askQuestion() {
        // Built once and then reused; this block is also where title and contents are assigned,
        // and the iv_ok branch in onClick reads them.
        if (popUp == null) {
            popUp = new CustomPopupWindow(mContext, R.layout.dialog_write_matter, new int[]{R.id.iv_close, R.id.iv_ok}, this);
            final TextView tv_num = (TextView) popUp.findViewById(R.id.tv_num);
            title = (EditText) popUp.findViewById(R.id.et_title);
            contents = (EditText) popUp.findViewById(R.id.et_contents);
            contents.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.length();
                    // Shows the characters left out of 150, so typing 20 characters shows 130;
                    // past 150 the number goes negative, because nothing here limits the length.
                    tv_num.setText("" + (150 - length));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Anchored at the bottom centre of the host activity's R.id.main view, so the activity
        // layout must contain that id.
        popUp.showAtLocation(mContext.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 切换软键盘的开启与关闭状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
