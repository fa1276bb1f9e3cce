/*
 * Shows the signed-in user's account page: in onCreateView it inflates the layout, binds views and
 * click listeners, loads the profile, and may open the face registration screen. Each resume
 * reloads the profile and, when both stored tokens are present, the count data. Each load first
 * shows any cached copy keyed by the request URL, then asks the network. Count responses are
 * stored in fields and handed to GetJsonHandler, which writes them into the views; profile
 * responses update views directly in their callback. Clicks map each view id to a target screen,
 * and screens that need a login go to the login page while the stored token is empty.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.OwnerRenlianzhuceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.msg.MessageActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.QaActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode.OwnerStudyRecodeMineActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = OwnerFragment.class.getName();

    private View root;
    private Context mContext;
    /**
     * Static, so scrollToTop can reach it without an instance; initView assigns it each time the
     * view is created.
     */
    private static ScrollView scrollview;
    /**
     * Static and shared by every instance; getToken and onStart refresh them from preferences, and
     * onClick gates screens on oauth_token being empty.
     */
    private static String oauth_token, oauth_token_secret, uid;
    private TextView shopping_cart;
    private TextView kaoshi;
    private TextView renlianzhuce;
    private boolean flag_renlian;
    private TextView study_recode;
    private TextView user_name;
    private TextView user_signature;
    private TextView attention_count;
    private TextView fans_count;
    private TextView coin_count;
    private TextView bank_card_count;
    private ImageView msg;
    private ImageView erm;
    private ImageView system_set;
    private ImageView user_info;
    private TextView my_login;
    private LinearLayout ll_denglu_info;
    private LinearLayout ll_user_info;
    private LinearLayout attention_block;
    private LinearLayout fans_block;
    private LinearLayout coin_block;
    private LinearLayout bank_card_block;
    private TextView special_block;
    private TextView courses_blcok;
    private TextView note_block;
    private TextView collect_block;
    private TextView qa_block;
    private ImageView iv_msg_tishi;
    private String url;

    /**
     * The three unread counts are set only from a network count response, never from the cache, so
     * they stay 0 until one succeeds. Their sum decides whether iv_msg_tishi shows, and they are
     * passed as extras when the message screen opens.
     */
    private int no_read_notify = 0;
    private int no_read_message = 0;
    private int no_read_comment = 0;
    /**
     * Read from preferences in initView, 0 when no uid is stored; 0 also stops onClick from
     * sending the message read request.
     */
    private int Uid = 0;

    private PopupWindow popupWindow;
    private SpecialCoursesOrders sc;
    private String face_img;
    private String face_id;
    private String card;
    private String intr;
    private String balance;
    private int i = 0;
    /**
     * Keyed by the response field names, with each value parsed from a string to an int; it is
     * static, so every instance shares the last loaded counts.
     */
    private static HashMap<String, Integer> count_info = new HashMap<String, Integer>();
    /**
     * Set by onResume: true only when both tokens are non-null and non-empty.
     */
    private static boolean isLogin = false;

    private Handler handlers;
    /**
     * False until the first onResume, so the message to handlers goes out only from the second
     * resume on.
     */
    private boolean isOne = false;

    private static OwnerFragment instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OwnerFragment getInstance() {
        if (instance == null) {
            instance = new OwnerFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView and onResume, so mContext and handler are set before
        // any request or handler message uses them.
        super.onAttach(activity);
        this.mContext = activity;
        handler = new GetJsonHandler(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is refetched on every resume, but only when the application object holds a
        // User.
        ChuYouApp app = (ChuYouApp) mContext.getApplicationContext();
        User my = app.getMy();
        if (null != my) {
            String path = MyConfig.OWNER_INFO_URL() + Utils.getTokenString(mContext);
            Log.i("获取用户资料 url", MyConfig.OWNER_INFO_URL());
            getUserDetailsInfo(path);
        }
        // Tokens are re-read here, so a login or logout made on another screen is seen on return
        // to this page.
        getToken();
        // Count data needs both tokens; for example, a stored oauth_token with an empty secret
        // skips the request and sets isLogin to false.
        if (null != oauth_token_secret && null != oauth_token && !oauth_token_secret.equals("") && !oauth_token.equals("")) {
            String path = MyConfig.OWNER_DATA_COUNT() + Utils.getTokenString(mContext);
            getUserInfo(path);
            isLogin = true;
        } else {
            isLogin = false;
        }

        if (isOne) {
            Log.i("info", "onResume");
            if (handlers == null) {
                Log.i("info", "handlers 为空");
            } else {
                Log.i("info", "handlers 不为空");
                // Posted only when handlers has been assigned; with handlers null the resume just
                // logs.
                Message msg = new Message();
                msg.what = 3;
                handlers.sendMessage(msg);
            }
        } else {
            isOne = true;
        }
    }

    //获得token
    private void getToken() {
        oauth_token_secret = PreferenceUtil.getInstance(getActivity()).getString("oauth_token_secret", null);
        oauth_token = PreferenceUtil.getInstance(getActivity()).getString("oauth_token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so root layout attributes that need a parent container are
        // not applied.
        root = inflater.inflate(R.layout.owner_fragment_new, null);
        // Tokens are loaded before the views and listeners are set up so that initUser and onClick
        // see current values.
        getToken();
        //初始化控件
        initView();
        //设置监听器
        initListener();
        //获取个人信息
        initUser();

        //已登录、必须注册人脸且没有上传过面部信息时跳转到人脸注册页面
        String aotu = Utils.getTokenString(mContext);
        // A missing preference counts as 0, so the jump below happens only when 1 has been saved.
        int mustRegisterFace = PreferenceUtil.getInstance(mContext).getInt("mustRegisterFace", 0);
        face_img = PreferenceUtil.getInstance(mContext).getString("face_img", null);
        // face_img comes from preferences, which both loading methods save, so once a non-empty
        // face image has been saved this jump stops; for example, empty face_img, a non-empty
        // token string and mustRegisterFace 1 open OwnerRenlianzhuceActivity.
        if (TextUtils.isEmpty(face_img) && !TextUtils.isEmpty(aotu) && mustRegisterFace == 1) {
            Intent intent = new Intent(getContext(), OwnerRenlianzhuceActivity.class);
            startActivity(intent);
        }

        return root;
    }

    /**
     * Fetches the profile when a User is held and, when that User has code -1, shows its message
     * in a dialog whose two buttons both only dismiss it.
     */
    private void initUser() {
        ChuYouApp app = (ChuYouApp) mContext.getApplicationContext();
        User my = app.getMy();
        //获取用户资料
        if (null != my) {
            String path = MyConfig.OWNER_INFO_URL() + Utils.getTokenString(mContext);
            Log.i("获取用户资料 url", MyConfig.OWNER_INFO_URL());
            getUserDetailsInfo(path);
        }
        //code为-1时弹框提示
        if (null != my && my.getCode() == -1) {
            final OwnerExitOrMineDialog dialog = new OwnerExitOrMineDialog(mContext);
            dialog.SetOK("确定");
            dialog.SetMessage(my.getMsg());
            dialog.SetTitle("提示");
            dialog.SetCancel("取消");

            dialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                @Override
                public void dialogDo(Dialog dialogs) {
                    dialogs.dismiss();
                }

                @Override
                public void dialogCancel(Dialog dialogs) {
                    dialogs.dismiss();
                }
            });
            dialog.show();
        }
    }

    //初始化控件
    private void initView() {
        // Uid is read once when the view is created; for example, uid 42 gives MESSAGE_READ() +
        // "&updatetype=0&uid=42", and with no stored uid the query ends in uid=0.
        Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        url = MyConfig.MESSAGE_READ() + "&updatetype=0&uid=" + Uid;
        scrollview = (ScrollView) root.findViewById(R.id.scrollview);
        study_recode = (TextView) root.findViewById(R.id.study_recode);
        ll_denglu_info = (LinearLayout) root.findViewById(R.id.ll_denglu_info);
        ll_user_info = (LinearLayout) root.findViewById(R.id.ll_user_info);
        msg = (ImageView) root.findViewById(R.id.msg);
        system_set = (ImageView) root.findViewById(R.id.system_set);
        user_info = (ImageView) root.findViewById(R.id.user_info);
        my_login = (TextView) root.findViewById(R.id.my_login);
        kaoshi = (TextView) root.findViewById(R.id.kaoshi);
        renlianzhuce = (TextView) root.findViewById(R.id.renlianzhuce);
        user_name = (TextView) root.findViewById(R.id.user_name);
        user_signature = (TextView) root.findViewById(R.id.user_signature);
        shopping_cart = (TextView) root.findViewById(R.id.shopping_cart);
        iv_msg_tishi = (ImageView) root.findViewById(R.id.iv_msg_tishi);
        attention_count = (TextView) root.findViewById(R.id.attention_count);
        fans_count = (TextView) root.findViewById(R.id.fans_count);
        coin_count = (TextView) root.findViewById(R.id.coin_count);
        bank_card_count = (TextView) root.findViewById(R.id.bank_card_count);
        erm = (ImageView) root.findViewById(R.id.ewm);
        // The QR code view gets its listener here rather than in initListener.
        erm.setOnClickListener(this);
        attention_block = (LinearLayout) root.findViewById(R.id.attention_block);
        fans_block = (LinearLayout) root.findViewById(R.id.fans_block);
        coin_block = (LinearLayout) root.findViewById(R.id.coin_block);
        bank_card_block = (LinearLayout) root.findViewById(R.id.bank_card_block);
        special_block = (TextView) root.findViewById(R.id.special_block);
        courses_blcok = (TextView) root.findViewById(R.id.courses_block);
        note_block = (TextView) root.findViewById(R.id.note_block);
        collect_block = (TextView) root.findViewById(R.id.collect_block);
        qa_block = (TextView) root.findViewById(R.id.qa_block);
    }

    // 设置监听器
    private void initListener() {
        attention_block.setOnClickListener(this);
        fans_block.setOnClickListener(this);
        my_login.setOnClickListener(this);
        user_info.setOnClickListener(this);
        system_set.setOnClickListener(this);
        shopping_cart.setOnClickListener(this);
        msg.setOnClickListener(this);
        coin_block.setOnClickListener(this);
        qa_block.setOnClickListener(this);
        collect_block.setOnClickListener(this);
        kaoshi.setOnClickListener(this);
        renlianzhuce.setOnClickListener(this);
        courses_blcok.setOnClickListener(this);
        note_block.setOnClickListener(this);
        special_block.setOnClickListener(this);
        bank_card_block.setOnClickListener(this);
        study_recode.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only oauth_token decides which pane shows: an empty token shows the login pane and hides
        // the user pane, and any token does the reverse.
        oauth_token = PreferenceUtil.getInstance(getActivity()).getString("oauth_token", null);
        if (TextUtils.isEmpty(oauth_token)) {
            ll_denglu_info.setVisibility(View.VISIBLE);
            ll_user_info.setVisibility(View.GONE);
        } else {
            ll_denglu_info.setVisibility(View.GONE);
            ll_user_info.setVisibility(View.VISIBLE);
        }
    }

    private void initFragment() {
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener has a case below, so each click sets a target class
        // before the activity starts.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_info://查看用户资料
                intent.setClass(mContext, OwnerUserInfo.class);
                break;
            case R.id.my_login://登陆
                intent.setClass(mContext, LoginActivity.class);
                break;
            case R.id.msg://查看消息
                intent.setClass(mContext, MessageActivity.class);
                // These are the counts from the last successful network response, 0 when none has
                // arrived yet.
                intent.putExtra("no_read_message", no_read_message);
                intent.putExtra("no_read_comment", no_read_comment);
                intent.putExtra("no_read_notify", no_read_notify);
                // The read request runs alongside the screen start, and its response is not used.
                if (Uid != 0) {
                    getNetData();
                }
                break;
            case R.id.ewm://二维码
                intent.setClass(mContext, OwnerEemActivity.class);
                break;
            case R.id.system_set://系统设置
                intent.setClass(mContext, OwnerSettingsActivity.class);
                break;
            case R.id.attention_block://查看关注
                intent.setClass(mContext, OwnerAttentionActivity.class);
                break;
            case R.id.fans_block://查看粉丝
                intent.setClass(mContext, OwnerFansActivity.class);
                break;
            case R.id.coin_block://查看余额
                intent.setClass(mContext, OwnerBalance.class);
                break;
            case R.id.bank_card_block:
                intent.setClass(mContext, OwneBankCard.class);
                break;
            case R.id.special_block://查看直播
                // Each login-gated case checks the oauth_token field as last refreshed by getToken
                // or onStart.
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerZhiBoActivity.class);
                }
                break;
            case R.id.courses_block://查看Q&A
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, QaActivity.class);
                }
                break;
            case R.id.collect_block://收藏
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerCollectActivity.class);
                }
                break;
            case R.id.shopping_cart://订单
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerTransactionActivity.class);
                }
                break;
            case R.id.qa_block://问答
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerQaActivity.class);
                }
                break;
            case R.id.note_block://笔记
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerNoteActivity.class);
                }
                break;
            case R.id.study_recode://学习记录
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerStudyRecodeMineActivity.class);
                }
                break;
            case R.id.kaoshi://考试
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerMoreOnlineTestActivity.class);
                }
                break;
            case R.id.renlianzhuce://人脸注册
                if (TextUtils.isEmpty(oauth_token)) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, OwnerRenlianzhuceActivity.class);
                    // The extra is always set, as the empty string when no face image is known, so
                    // the target never finds the key missing.
                    if (!TextUtils.isEmpty(face_img)) {
                        intent.putExtra("face_img", face_img);
                    } else {
                        intent.putExtra("face_img", "");
                    }
                }

                break;

        }
        // With CLEAR_TOP, an instance of the target already in the task has the activities above
        // it removed rather than being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);

    }

    //消息请求数据
    private void getNetData() {
        // Sends the mark-as-read request to url; both callbacks are empty, so the outcome changes
        // nothing on this page.
        NetComTools.getInstance(mContext).getNetJson(url, new JsonDataListener() {

            @Override
            public void OnReceive(JSONObject jsonObject) {

            }

            @Override
            public void OnError(String error_msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the threads is wrapped so any exception from interrupt() is dropped and
        // destruction continues.
        if (null != retryThread) {
            try {
                retryThread.interrupt();
            } catch (Exception e) {
            }
        }
        if (null != thread) {
            try {
                thread.interrupt();
            } catch (Exception e) {
            }
        }
        // Resets the counter field when the fragment is destroyed.
        i = 0;
    }

    //获取用户详细资料
    private void getUserInfo(final String path) {
        final String urls = path;
        // The cache key is the full URL including the token string, so each token has its own
        // cached copy.
        String str = CacheSpUtils.getCacheByString(getActivity(), urls);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject cache_json = new JSONObject(str);
                // Each count comes back as a string; a value such as "12" becomes 12, while a
                // non-numeric value throws and the catch below skips the rest of the cached
                // fields.
                count_info.put("videocont", Integer.parseInt(cache_json.getString("videocont")));
                count_info.put("wdcont", Integer.parseInt(cache_json.getString("wdcont")));
                count_info.put("note", Integer.parseInt(cache_json.getString("note")));
                count_info.put("follow", Integer.parseInt(cache_json.getString("follow")));
                count_info.put("fans", Integer.parseInt(cache_json.getString("fans")));
                face_img = cache_json.getString("face_img");
                PreferenceUtil.getInstance(mContext).saveString("face_img", face_img);
                // face_img is a path appended to the app host to form the image address.
                String uri = ChuYouApp.getHost() + face_img;
                ImageLoaderUtils.displayImage(user_info, uri);
                card = cache_json.getString("card");
                intr = cache_json.getString("intr");
                balance = cache_json.getString("balance");
                //赋值
                attention_count.setText(count_info.get("follow") + "");
                fans_count.setText(count_info.get("fans") + "");
                bank_card_count.setText(card);
                user_signature.setText(intr);
                coin_count.setText(balance);
                // The unread counts are not cached, so this sum uses whatever the last network
                // response left, 0 before any.
                int tolal = no_read_message + no_read_comment + no_read_notify;
                if (tolal > 0) {
                    iv_msg_tishi.setVisibility(View.VISIBLE);
                } else {
                    iv_msg_tishi.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // Offline case: a background thread checks connectivity over and over with no pause.
            // Once a connection is seen, it calls getUserInfo again with the same URL and ends.
            // The thread is kept in retryThread so onDestroy can try to stop it; a thread left by
            // an earlier offline resume is stopped first.
            if (!IsNet.isNets(getActivity())) {
                //无网络时等待网络恢复后重新请求
                if (null != retryThread) {
                    retryThread.interrupt();
                }
                // The worker captures urls, so the retry asks for the same address that failed.
                retryThread = new Thread() {
                    public void run() {
                        while (true) {
                            if (IsNet.isNets(getActivity())) {
                                getUserInfo(urls);
                                return;
                            }
                            if (isInterrupted()) {
                                return;
                            }
                        }
                    }
                };
                retryThread.start();

                return;
            }
            // Runs only when the device is online, after any cached values have been shown.
            NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {

                        int code = jsonObject.getInt("code");
                        // A non-zero code or a null data field posts EMPTY, which handleMessage
                        // has no case for, so the shown values stay as they are.
                        if (code == 0 && jsonObject.get("data") != JSONObject.NULL) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // Cached before the fields are read, so the next call shows this data
                            // from the cache even before a new response arrives.
                            CacheSpUtils.setCacheByString(getActivity(), urls, json.toString());
                            count_info.put("videocont", Integer.parseInt(json.getString("videocont")));
                            count_info.put("wdcont", Integer.parseInt(json.getString("wdcont")));
                            count_info.put("note", Integer.parseInt(json.getString("note")));
                            count_info.put("follow", Integer.parseInt(json.getString("follow")));
                            count_info.put("fans", Integer.parseInt(json.getString("fans")));
                            card = json.getString("card");
                            intr = json.getString("intr");
                            balance = json.getString("balance");
                            no_read_message = Integer.parseInt(json.getString("no_read_message"));
                            no_read_comment = Integer.parseInt(json.getString("no_read_comment"));
                            no_read_notify = Integer.parseInt(json.getString("no_read_notify"));
                            // The fields are filled first and the views are written later by the
                            // handler, so SUCCESS must follow all the assignments above.
                            Message msg = handler.obtainMessage(GetJsonHandler.SUCCESS);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(GetJsonHandler.EMPTY);
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure, like a request error, leaves every shown value as it
                        // was.
                    }
                }

                @Override
                public void OnError(String error_msg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while setting up the request or starting the retry worker calls this
            // method again with the same path, which re-reads the cache and tries again.
            getUserInfo(path);
        }


    }

    /**
     * Created in onAttach and used by the count response callback to post SUCCESS or EMPTY.
     */
    private GetJsonHandler handler;

    /**
     * An inner, non-static class, so it reads the fragment's count map, text fields and views when
     * writing results.
     */
    public class GetJsonHandler extends Handler {
        public final static int ERROR = 16;
        public final static int SUCCESS = 17;
        /**
         * Only ERROR and SUCCESS have cases in handleMessage; EMPTY and any other code fall
         * through with no change.
         */
        public final static int EMPTY = 272;

        private Context mContext;

        private ListView mListView;
        private BaseAdapter mAdapter;

        public GetJsonHandler(Context context) {
            mContext = context;
        }

        public void setAdapter(BaseAdapter adapter) {
            mAdapter = adapter;
            mListView.setAdapter(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case ERROR:

                    // ERROR expects the message text in msg.obj as a String.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case SUCCESS:
                    // Writes the same values and unread badge as the cache branch of getUserInfo,
                    // here from the fields filled by the network response.
                    attention_count.setText(count_info.get("follow") + "");
                    fans_count.setText(count_info.get("fans") + "");
                    bank_card_count.setText(card);
                    user_signature.setText(intr);
                    coin_count.setText(balance);
                    int tolal = no_read_message + no_read_comment + no_read_notify;
                    if (tolal > 0) {
                        iv_msg_tishi.setVisibility(View.VISIBLE);
                    } else {
                        iv_msg_tishi.setVisibility(View.INVISIBLE);
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    }

    //滚动到顶部
    public static void scrollToTop() {
        // Static so it can be called without the instance. initView sets scrollview, so this needs
        // the page's view to have been created once.
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * retryThread holds the offline retry worker started by getUserInfo; onDestroy interrupts both
     * fields when they are set.
     */
    private Thread retryThread, thread;

    //获取用户基本信息
    private void getUserDetailsInfo(String path) {
        final String paths = path;

        Log.i("info", "getUserDetailsInfo");
        // Cached profile data is keyed by the profile URL, which includes the token string.
        String str = CacheSpUtils.getCacheByString(getActivity(), paths);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject cache_json = new JSONObject(str);
                user_name.setText(cache_json.getString("uname"));
                // A previously saved avatar takes priority over the cached one, and the cached
                // value is then saved in its place; so with saved "a" and cached "b", this call
                // shows "a" and the next shows "b".
                String strmine = PreferenceUtil.getInstance(mContext).getString("touxiang", null);
                if (strmine != null) {
                    ImageLoaderUtils.displayImage(user_info, strmine);
                } else {
                    ImageLoaderUtils.displayImage(user_info, cache_json.getString("avatar_middle"));
                }
                PreferenceUtil.getInstance(mContext).saveString("touxiang", cache_json.getString("avatar_middle"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // The connectivity check has an empty body, so the request below is sent whether or
            // not the device is online.
            if (!IsNet.isNets(getActivity())) {

            }
            NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {

                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        Log.i("info", jsonObject.toString());
                        int code = jsonObject.getInt("code");
                        // On code 0 with data, the response is cached, the name and avatar are
                        // shown, and face_img and the avatar are saved so that onCreateView and
                        // later loads can use them.
                        if (code == 0 && jsonObject.get("data") != JSONObject.NULL) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            CacheSpUtils.setCacheByString(getActivity(), paths, json.toString());
                            user_name.setText(json.getString("uname"));
                            ImageLoaderUtils.displayImage(user_info, json.getString("avatar_middle"));
                            face_img = json.getString("face_img");
                            face_id = json.getString("face_id");
                            PreferenceUtil.getInstance(mContext).saveString("face_img", face_img);
                            PreferenceUtil.getInstance(mContext).saveString("touxiang", json.getString("avatar_middle"));
                        } else {
                            // Any other response shows the server's msg text as a short toast.
                            Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error_msg) {
                    // A request error leaves the cached name and avatar in place.
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while setting up the request calls this method again with the same
            // path, re-reading the cache each time.
            getUserDetailsInfo(paths);

        }


    }

}
