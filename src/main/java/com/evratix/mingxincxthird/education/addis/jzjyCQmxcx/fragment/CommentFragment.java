/*
 * Shows the comment list for the album or course whose data arrived in the host activity's intent,
 * and lets a signed-in user post a rated comment through a popup. onAttach decides the module type
 * and id, builds the list URL and calls getNetJson(1). getNetJson fetches the list and posts the
 * outcome to CommentHandler, which builds or refreshes the list adapter and toggles the empty view
 * te_wu. A click on ll_comment opens the popup, and its confirm button builds a post URL for
 * appendComment; on success the list is fetched again. The module type and id are static, so every
 * instance shares them, and onAttach overwrites them on each attach.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.adapter.CommentListAdapter;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsMineActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 *
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends Fragment implements View.OnClickListener {

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the network
     * callbacks and the retry thread can post here while the view changes run on that looper.
     */
    public class CommentHandler extends Handler {
        /**
         * 错误
         */
        public static final int ERROR = 17;
        /**
         * 获取评论成功
         */
        public static final int SUCCESS = 16;
        /**
         * 空数据
         */
        public static final int EMPTY = 272;
        /**
         * 刷新评论
         */
        public static final int UPDATE = 2457;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first hides the empty view, and only ERROR and EMPTY make it visible
            // again, so a successful load or refresh always leaves it hidden.
            te_wu.setVisibility(View.GONE);
            switch (msg.what) {
                case UPDATE:
                    // UPDATE reuses the adapter that an earlier SUCCESS created; if no SUCCESS
                    // came first, adapter is still null here.
                    adapter.setJsonArray((JSONArray) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case SUCCESS:
                    // SUCCESS builds a new adapter every time and hands it this handler, so the
                    // adapter can post messages back here.
                    adapter = new CommentListAdapter(mContext, (JSONArray) msg.obj, handler);
                    listview.setAdapter(adapter);
                    break;
                case ERROR:
                    te_wu.setVisibility(View.VISIBLE);
                    break;
                case EMPTY:
                    te_wu.setVisibility(View.VISIBLE);
                    break;
                // A message with what 3, from anything holding this handler such as the adapter,
                // starts a new fetch with type 3, whose result comes back as UPDATE.
                case 3:
                    getNetJson(3);
                    break;
            }
        }
    }

    private static final String TAG = CommentFragment.class.getSimpleName();
    private Context mContext;
    private CustomPopupWindow popUp;
    private EditText comment_contents;
    private RatingBar ratiing;
    /**
     * 专辑或课程ID
     */
    private static int id;
    /**
     * 模块类型 0 专辑 1 课程 2 其他
     */
    private static int moudle_type;
    /**
     * List URL built in onAttach and reused by every getNetJson call, including the retries;
     * onClick builds its own local url for posting.
     */
    private String url;
    private View root;
    private ListView listview;
    private LinearLayout ll_comment;
    private TextView te_wu;
    private CommentListAdapter adapter;
    private CommentHandler handler;
    /**
     * Started only while the device is offline, and interrupted in onDestroy so that its polling
     * loop can return.
     */
    private Thread retryThread;
    /**
     * One shared instance until it is destroyed. Later calls to getInstance ignore their context
     * argument.
     */
    private static CommentFragment self;

    public CommentFragment() {
        handler = new CommentHandler();
    }

    public static CommentFragment getInstance(Context context) {
        if (self == null) {
            self = new CommentFragment(context);
        }
        return self;
    }

    /**
     * The handler is created here and in the no-argument constructor that the system uses, and
     * every fetch posts its result through it.
     */
    public CommentFragment(Context context) {
        super();
        mContext = context;
        handler = new CommentHandler();
    }

    private Serializable sl;

    /**
     * Reads the activity's "data" extra to choose the module type and id. An album maps to kztype
     * 2, and a course or anything else maps to kztype 1; for example, an album with id 12 gives
     * "...&kztype=2&kzid=12&type=2".
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        sl = activity.getIntent().getSerializableExtra("data");
        if (sl instanceof Special) {
            moudle_type = 0;
            id = ((Special) sl).getId();
            Log.i(TAG, "special id: " + id);
            url = MyConfig.SPECIAL_NOTE_URL() + Utils.getTokenString(mContext) + "&kztype=2&kzid=" + id + "&type=2";
        } else if (sl instanceof Courses) {
            moudle_type = 1;
            id = ((Courses) sl).getId();
            url = MyConfig.SPECIAL_NOTE_URL() + Utils.getTokenString(mContext) + "&kztype=1&kzid=" + id + "&type=2";
        } else {
            // Any extra that is neither an album nor a course is treated as a CourseMineNewDetail,
            // whose id is a string and is parsed to an int here.
            moudle_type = 2;
            if (sl != null) {
                id = Integer.parseInt(((CourseMineNewDetail) sl).getId());
            } else {
                // With no "data" extra at all, the id comes from the int extra "Vid", and it
                // becomes 0 when that extra is also absent.
                id = activity.getIntent().getIntExtra("Vid", 0);
            }
            url = MyConfig.SPECIAL_NOTE_URL() + Utils.getTokenString(mContext) + "&kztype=1&kzid=" + id + "&type=2";
        }

        Log.i(TAG, "url" + url);
        // The first fetch starts at attach time, before onCreateView, and its result reaches the
        // view through the handler.
        getNetJson(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. writeComment later anchors the popup to
        // R.id.main inside this root, so the popup can only be shown after this method has run.
        root = inflater.inflate(R.layout.details_dianping_layout, null);
        te_wu = (TextView) root.findViewById(R.id.te_wu);
        listview = (ListView) root.findViewById(R.id.listview);
        ll_comment = (LinearLayout) root.findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next screen gets a new instance instead of this one and the closed activity.
        if (self == this) {
            self = null;
        }
        // Stops a retry thread that may still be polling, so it does not go on calling getNetJson
        // for a destroyed fragment.
        if (retryThread != null) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The type picks the message used for a successful result: 1 sends SUCCESS, which builds a new
     * adapter, and 3 sends UPDATE, which refreshes the existing one.
     */
    private void getNetJson(final int type) {
        try {
            // When offline, ERROR is posted at once so the empty view appears, and a thread then
            // polls until the network is back.
            if (!IsNet.isNets(getActivity())) {
                handler.sendEmptyMessage(CommentHandler.ERROR);
                retryThread = new Thread() {

                    @Override
                    public void run() {
                        // The loop checks connectivity again and again with no pause. Once the
                        // device is online it runs the same fetch from this thread and stops;
                        // otherwise it returns only after an interrupt.
                        while (true) {
                            if (IsNet.isNets(getActivity())) {
                                getNetJson(type);
                                break;
                            }
                            if (isInterrupted()) {
                                return;
                            }
                        }
                    }
                };
                retryThread.start();
            } else {
                NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            // A list is posted only when code is 0 and data is not JSON null; for
                            // example, {"code":0,"data":null} or a non-zero code shows the empty
                            // view through EMPTY.
                            if (code == 0 && jsonObject.get("data") != JSONObject.NULL) {
                                Message msg = null;
                                if (type == 1) {
                                    msg = handler.obtainMessage(CommentHandler.SUCCESS);
                                } else if (type == 3) {
                                    msg = handler.obtainMessage(CommentHandler.UPDATE);
                                }
                                msg.obj = jsonObject.get("data");
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage(CommentHandler.EMPTY);
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // On a parse failure no message is posted, so te_wu keeps whatever
                            // state it last had.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnError(String erroMsg) {
                        // A failed request shows the empty view.
                        handler.sendEmptyMessage(CommentHandler.ERROR);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment:
                // The host is first treated as CoursesDetailsMineActivity, and a
                // ClassCastException falls back to CoursesDetailsActivity. Both branches follow
                // the same rule: a type of 0 allows commenting, and any other type shows a refusal
                // toast.
                try {
                    CoursesDetailsMineActivity sl = (CoursesDetailsMineActivity) mContext;
                    if (sl.type == 0) {
                        // A missing or empty oauth_token sends the user to LoginActivity instead
                        // of opening the popup.
                        if (TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getString("oauth_token", null))) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            writeComment();
                        }
                    } else {
                        Toast.makeText(mContext, "历史学期不能进行点评", Toast.LENGTH_SHORT).show();
                    }
                } catch (ClassCastException e) {
                    CoursesDetailsActivity sl = (CoursesDetailsActivity) mContext;
                    if (sl.type == 0) {
                        if (TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getString("oauth_token", null))) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            writeComment();
                        }
                    } else {
                        Toast.makeText(mContext, "历史学期不能进行点评", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_close:
                popUp.dismiss();
                // Closing the popup clears the text and rating, so the next time it opens it
                // starts empty.
                comment_contents.setText("");
                ratiing.setRating(0);
                break;
            case R.id.iv_ok:
                // The rating is truncated to an int: 3.5 becomes 3, and 0.5 becomes 0, which is
                // rejected below.
                int score = (int) ratiing.getRating(); //评分
                if (score == 0) {
                    Toast.makeText(mContext, "请评分", Toast.LENGTH_SHORT).show();
                    return;
                }
                String comments = comment_contents.getText().toString();
                if (comments.isEmpty()) {
                    Toast.makeText(mContext, "请输入点评内容", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        // The text is URL-encoded as UTF-8 because it is placed directly into the
                        // query string; for example, "a&b" becomes "a%26b" and does not split into
                        // a new parameter.
                        comments = URLEncoder.encode(comments, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String url = MyConfig.APPEND_COURSE_SPECIAL_COMMENT() + Utils.getTokenString(mContext);
                url += "&content=" + comments;
                //模块 判断是专辑还是课程
                if (moudle_type == 0) {
                    // The kztype rule matches onAttach: module type 0 sends 2, and types 1 and 2
                    // send 1.
                    url += "&kztype=2";
                } else {
                    //kztype不等于2 都是课程
                    url += "&kztype=1";
                }
                // The id is the static value set by the most recent onAttach.
                url += "&kzid=" + id;
                url += "&score=" + score;
                Log.i("点评 url", url);
                appendComment(url);
                break;
        }
    }

    /**
     * 显示点评框
     */
    public void writeComment() {
        // The popup and its views are built only once and then reused, so ratiing and
        // comment_contents stay null until the first call to this method.
        if (popUp == null) {
            popUp = new CustomPopupWindow(mContext, R.layout.dialog_write_comment, new int[]{R.id.iv_close, R.id.iv_ok}, this);
            ratiing = (RatingBar) popUp.findViewById(R.id.grade);
            final TextView tv_num = (TextView) popUp.findViewById(R.id.tv_num);
            comment_contents = (EditText) popUp.findViewById(R.id.et_contents);
            comment_contents.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.length();
                    // The counter shows how many characters remain out of 150; for example, 20
                    // typed characters show 130.
                    tv_num.setText((150 - length) + "");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popUp.showAtLocation(root.findViewById(R.id.main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled as the popup opens, so the user can start typing at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void appendComment(String url) {
        try {
            // When offline, nothing is sent and no message is shown.
            if (IsNet.isNets(getActivity())) {
                NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case 0: //成功
                                    //维护点评界面
                                    comment_contents.setText("");
                                    // On code 0 the popup is reset and closed, and getNetJson(1)
                                    // then reloads the list into a new adapter.
                                    ratiing.setRating(0);
                                    popUp.dismiss();
                                    //更新点评列表
                                    getNetJson(1);
                                    break;
                                default:
                                    // For any non-zero code, the server's "msg" text is shown as
                                    // it arrives.
                                    String message = jsonObject.getString("msg");
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.parse_data_faile, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnError(String erroMsg) {
                        // Every request failure shows the same fixed toast, which says the album
                        // has not been bought and so cannot be commented on.
                        Toast.makeText(mContext, "没有购买专辑，无法点评", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
