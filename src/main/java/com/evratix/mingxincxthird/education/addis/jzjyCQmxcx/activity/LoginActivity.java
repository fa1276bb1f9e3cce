/*
 * Signs a user in either with an account and password or with a QQ, WeChat or Sina Weibo token,
 * then opens HomeActivity. Password login first asks the main server for a sub-server host through
 * newHandler, then posts a LOGIN_WEB message to ActivityHandler. ActivityHandler runs on a Worker
 * thread's looper and calls the blocking Oauth authorize. Third-party tokens take the same route
 * through authLogin, waiting in authMsg while no host is known. Results return to DialogHandler on
 * the main thread, and the static dialog, handler, dialogHandler, thread and mContext fields are
 * shared by these handlers and replaced by each new instance's onCreate.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api.Api;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api.ApiException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.DataInvalidException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.VerifyErrorException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.thread.Worker;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.AccessTokenKeeper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.SmallDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
    private EditText user_name;
    private EditText user_pwd;
    private TextView guest_login;
    private TextView forget_pwd;
    private Button login_btn;//登陆按钮
    private Button register_btn;//注册按钮
    /**
     * Static and set in onCreate to the latest instance; the nested handlers and SDK callbacks use
     * it for preferences, toasts and starting activities.
     */
    private static Context mContext;
    /**
     * Created by login() and closed from newHandler on a server error, from DialogHandler on
     * either outcome, or from the Umeng listener.
     */
    private static SmallDialog dialog;
    /**
     * Bound to the Worker looper, so its login work never blocks the UI thread.
     */
    private static ActivityHandler handler;//WebHandler
    /**
     * Assigned in initView on the main thread; a Handler built without a looper binds to the
     * creating thread's looper, so its messages run on the UI thread.
     */
    private static DialogHandler dialogHandler = null;//UIHandler
    private static Worker thread = null;//自定义线程持有Looper对象，处理耗时操作
    /**
     * Kept per instance so onDestroy quits only the Worker this screen created, even after a newer
     * LoginActivity has overwritten the static thread.
     */
    private Worker ownThread;//本界面创建的线程；thread 可能已被新的登录界面替换
    private ImageView close;
    /**
     * Reads -1 when the intent has no "flag" extra (plain login screen); 0 means auto-login with
     * the name and password passed in the intent.
     */
    private int flag;//标识界面是直接进入Login还是自动登录
    /**
     * Read from the intent only on the auto-login path and put into the HomeActivity intent only
     * when flag is -1.
     */
    private int current;
    private int mustRegisterFace;
    /**
     * Set by authLogin while the sub-server host is unknown, and cleared when newHandler forwards
     * it or when the main server reports an error.
     */
    private Message authMsg;//等待子服务器地址的第三方授权结果
    private UMShareAPI mShareAPI = null;

    /**
     * Built during field initialisation on the main thread, so it runs there; it receives the
     * main-server reply, with what -1 carrying an error text and what 0 carrying the JSON result.
     */
    private Handler newHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //服务器响应错误
                case -1:
                    // Dropping the pending token here stops a later successful reply from
                    // forwarding a token whose request already failed.
                    authMsg = null;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                //服务器返回正确的接口
                case 0:
                    JSONObject result = (JSONObject) msg.obj;
                    Long date = System.currentTimeMillis();
                    String host ;
                    // Stores the reply time in milliseconds since the epoch under "lastDate".
                    PreferenceUtil.getInstance(mContext).saveLong("lastDate", date);
                    try {
                        // The host is both persisted and set on ChuYouApp; authLogin checks
                        // ChuYouApp.getHost(), so later third-party logins skip this round trip.
                        PreferenceUtil.getInstance(mContext).saveString("host", result.getString("sub_server_host"));
                        host = result.getString("sub_server_host");
                        PreferenceUtil.getInstance(mContext).saveString("System_Name",result.getString("sub_server_name"));
                        ChuYouApp.setHost(host);
                        // The break inside the try leaves the switch, so a third-party reply never
                        // also triggers a password login.
                        if (authMsg != null) {//第三方登录等待的地址已取到
                            handler.sendMessage(authMsg);
                            authMsg = null;
                            break;
                        }
                        // The fields are read again when the reply arrives, so the credentials
                        // sent are whatever the text fields hold at that moment.
                        String login_name = user_name.getText().toString().trim();
                        String login_pwd = user_pwd.getText().toString().trim();
                        Bundle data = new Bundle();
                        data.putString("username",login_name);
                        data.putString("password",login_pwd);
                        // obtainMessage targets handler, so LOGIN_WEB is processed on the Worker
                        // thread by loginWeb.
                        Message msgmine = handler.obtainMessage(handler.LOGIN_WEB);
                        msgmine.setData(data);
                        handler.sendMessage(msgmine);
                    } catch (JSONException e) {
                        // If "sub_server_host" or "sub_server_name" is missing, nothing is sent to
                        // handler and only the stack trace is printed.
                        e.printStackTrace();
                    }
                    break;
            }
        }


    };
    private SsoHandler mSsoHandler;//新浪授权引导登陆
    private AuthListener mLoginListener = new AuthListener();//新浪授权监听

    /**
     *QQ，微信授权回调接口
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功！" , Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            Message msg = new Message();
            msg.obj = data.get("access_token");
            // Maps the platform to an ActivityHandler code, e.g. QQ gives AUTH_QQ (0x110) and
            // WEIXIN gives AUTH_RENREN (0x101); any other platform leaves what at 0, which no
            // ActivityHandler case handles.
            int what = 0;
            if (platform.equals(SHARE_MEDIA.QQ)) {
                what = ActivityHandler.AUTH_QQ;
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                what = ActivityHandler.AUTH_RENREN;
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                what = ActivityHandler.AUTH_SINA;
            }
            msg.what = what;
            authLogin(msg);
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败！" + t.getMessage(), Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "退出授权！", Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the framework rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_layout_yjwx);
        // mContext is needed before initView, which reads the saved username through
        // PreferenceUtil.
        mContext = this;
        mShareAPI = UMShareAPI.get(this);
        initView();
        // A new Worker is made for every instance; handler must exist before any main-server reply
        // reaches newHandler, which posts to it.
        thread = new Worker((ChuYouApp) getApplicationContext(), "auth user");
        ownThread = thread;
        handler = new ActivityHandler(thread.getLooper());
        flag = getIntent().getIntExtra("flag", -1);
        // flag 为 0 时使用传入的用户名、密码自动登录
        if (flag != -1&&flag==0) {
            // In auto-login the intent's "current", "name" and "pwd" extras fill the fields, and
            // login() then reads them back from the views.
            current = getIntent().getIntExtra("current", 0);
            user_name.setText(getIntent().getStringExtra("name"));
            user_pwd.setText(getIntent().getStringExtra("pwd"));
            login();
        }
    }

    /**
     * Finds the views, registers this activity as the click listener, pre-fills the last used
     * username and creates the UI-thread DialogHandler.
     */
    private void initView() {
        user_name = (EditText) findViewById(R.id.user_name);
        user_pwd = (EditText) findViewById(R.id.password);
        guest_login = (TextView) findViewById(R.id.guest_login);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        register_btn = (Button) findViewById(R.id.register_btn);// 得到注册按钮
        close = (ImageView)findViewById(R.id.close);
        close.setOnClickListener(this);
        sina_weibo_login = (ImageView) findViewById(R.id.sina_weibo_login);
        sina_weibo_login.setOnClickListener(this);
        qq_login = (ImageView) findViewById(R.id.qq_login);
        qq_login.setOnClickListener(this);
        renren_login = (ImageView) findViewById(R.id.renren_login);
        renren_login.setOnClickListener(this);
        register_btn.setOnClickListener(this);//设置监听事件
        guest_login.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        LinearLayout fragment_place = (LinearLayout) findViewById(R.id.fragment_place);
        ChuYouApp.getInstance().setNetState(fragment_place);
        // The username saved by an earlier login() pre-fills the field; with nothing saved the
        // field stays empty.
        String username = PreferenceUtil.getInstance(mContext).getString("username", null);
        if (username != null){
            user_name.setText(username);
        }

        // Guest login is hidden when ChuYouApp still tracks activities; the guest branch of
        // onClick applies the same size check.
        ArrayList<Activity> allActivity = ChuYouApp.getAllActivity();
        if (allActivity.size()>0){
           guest_login.setVisibility(View.GONE);
        }

        // Replaces the static dialogHandler, so replies from older Worker threads also reach this
        // instance's UI.
        dialogHandler = new DialogHandler();
    }

    /**
     *登陆
     */
    private  void login() {
        final String login_name = user_name.getText().toString().trim();
        final String login_pwd = user_pwd.getText().toString().trim();
        // Saved before validation, so an empty name or password is also written to preferences.
        PreferenceUtil.getInstance(mContext).saveString("username", login_name);//保存输入的用户名
        PreferenceUtil.getInstance(mContext).saveString("userpwd", login_pwd);//保存输入的密码

        // Validation stops at the first empty field, checking the name before the password, and
        // focuses that field without contacting the server.
        if (TextUtils.isEmpty(login_name)) {
            Utils.showToast(LoginActivity.this, "用户名不能为空");
            user_name.requestFocus();
        }  else if (TextUtils.isEmpty(login_pwd)) {
            Utils.showToast(LoginActivity.this, "密码不能为空");
            user_pwd.requestFocus();
        } else {
            dialog = new SmallDialog(this, "验证中,请稍后", 0.0f);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            //1.获取一个packageManager对象
            PackageManager packageManager = mContext.getPackageManager();
            //2.获取包的信息,flag传普通信息0
            PackageInfo packInfo = null;
            // Flags 0 request only the basic package info, which is enough to read versionName.
            try {
                packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //5.获取versionName
            String version = packInfo.versionName;

            // The main server receives account, password, opertype 0, edition "android" and the
            // app's version name.
            RequestParams params = new RequestParams();

            //7. 包装请求参数以及版本号
            params.put("account",login_name);
            params.put("password", login_pwd);
            params.put("opertype",0);
            params.put("edition","android");
            params.put("version",version);

            // The reply arrives at newHandler, which stores the sub-server host and then posts
            // LOGIN_WEB to handler.
            MyUrlRequest.GoMainServer(params,newHandler);
        }
    }


    /**
     *第三方授权结果交给handler；尚未取得子服务器地址时先向主服务器取地址，newHandler 取到后再交给handler
     */
    private void authLogin(Message msg) {
        if (ChuYouApp.getHost() == null) {
            authMsg = msg;
            // This request carries no account, only opertype and edition, because it is used only
            // to learn the sub-server host.
            RequestParams params = new RequestParams();
            params.put("opertype",0);
            params.put("edition","android");
            MyUrlRequest.GoMainServer(params,newHandler);
        } else {
            // With a host already known the token message goes straight to the Worker thread.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭界面
            case R.id.close:
                finish();
                break;
            // 注册
            case R.id.register_btn:
                Intent intent = new Intent(this, EmailRegisterActivity.class);
                this.startActivity(intent);
                break;

            case R.id.login_btn:
                login();
                break;
            case R.id.guest_login:
                ArrayList<Activity> allActivity = ChuYouApp.getAllActivity();
                // When no tracked activity exists HomeActivity is started first; otherwise
                // finishing simply reveals the activity already underneath.
                if (allActivity.size()==0){
                    Intent intent1 = new Intent(this, HomeActivity.class);
                    startActivity(intent1);
                }
                finish();
                break;
            case R.id.forget_pwd:
                Intent intents = new Intent(this, GetPwdByPhoneActivity.class);
                this.startActivity(intents);
                break;
            case R.id.sina_weibo_login:
                // Each third-party button does nothing while IsNet.isNets reports no network.
                if (IsNet.isNets(this)){
                    AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.example/sina2/callback",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    // The SsoHandler is kept in a field so onActivityResult can hand it the result
                    // of the Weibo authorisation screen.
                    mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
                    mSsoHandler.authorize(mLoginListener);
                }
                break;
            case R.id.qq_login:
                if (IsNet.isNets(this)){
                    // QQ and WeChat both report back through umAuthListener.
                    mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                }
                break;
            case R.id.renren_login:
                if (IsNet.isNets(this)){
                    mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting stops this instance's Worker looper; messages still queued for handler are not
        // processed afterwards.
        if (ownThread != null) {
            ownThread.quit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs receive every result; each completes only its own authorisation flow and then
        // calls its listener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if(mSsoHandler != null){
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the main thread and turns Worker-thread outcomes into UI changes: on error a toast
     * and a closed dialog, on success HomeActivity and finishing this screen.
     */
    private final class DialogHandler extends Handler {
        public static final int AUTH_ERROR = 0;
        public static final int AUTH_SUCCESS = 2;
        public static final int SINA_LOGIN=3;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTH_ERROR:
                    Log.d("DEBUG", (String) msg.obj);
                    Toast.makeText(LoginActivity.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
                    // The error text is set on the dialog just before it is dismissed; the toast
                    // above is what the user actually reads.
                    if (dialog != null) {
                        dialog.setContent((String) msg.obj);
                        dialog.dismiss();
                    }
                    user_name.requestFocus();
                    break;
                case AUTH_SUCCESS:
                    ChuYouApp applicationContext = (ChuYouApp) getApplicationContext();
                    applicationContext.loginOut();
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);

                    //  flag=-1 用户直接点击"登陆",根据本地是否保存了face_img决定首页的flag
                    if (flag == -1) {
                        String face_img = PreferenceUtil.getInstance(getApplicationContext()).getString("face_img", null);
                        // With no saved face_img, HomeActivity gets flag 2 and a null face_img
                        // extra; with one saved it gets flag 0; on auto-login (flag 0) neither
                        // extra is added.
                        if(face_img == null ) {
                            intent.putExtra("flag", 2);
                            intent.putExtra("face_img",face_img);
                        }
                        else {
                            intent.putExtra("flag", 0);
                        }
                        intent.putExtra("current",current);
                    }
                    startActivity(intent);
                    if(null != dialog && dialog.isShowing()) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                    // Finishing here means the back key from HomeActivity does not return to the
                    // login form.
                    finish();
                    break;
            }
        }
    }

    /**
     * Handles four message codes on the Worker looper: LOGIN_WEB for password login and three
     * token codes that become third-party login URLs.
     */
    private class ActivityHandler extends Handler {
        /**
         * The four codes (0x10, 0x11, 0x101, 0x110) are distinct, and none equals 0.
         */
        private final static int LOGIN_WEB = 0x10;//使用用户名、密码登陆
        private static final int AUTH_SINA = 0x11;
        private static final int AUTH_RENREN = 0x101;
        private static final int AUTH_QQ = 0x110;
        private final static long SLEEP_TIME = 2000L;
        public ActivityHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_WEB:
                    Bundle data = msg.getData();
                    String username = data.getString("username");
                    String password = data.getString("password");
                    loginWeb( username,password);
                    break;
                case ActivityHandler.AUTH_SINA:
                    // The token and the login type are appended to the third-party login URL; the
                    // type strings are "sina", "weixin" and "qzone" for the three codes.
                    String sina_path = MyConfig.THIRD_LOGIN_URL() + "&app_token=" + msg.obj.toString() + "&app_login_type=sina";
                    authThirdLogin(sina_path, "sina", msg.obj.toString());
                    break;
                case AUTH_RENREN:
                    String renren_path = MyConfig.THIRD_LOGIN_URL() + "&app_token=" + msg.obj.toString() + "&app_login_type=weixin";
                    authThirdLogin(renren_path, "weixin", msg.obj.toString());
                    break;
                case AUTH_QQ:
                    String qq_path = MyConfig.THIRD_LOGIN_URL() + "&app_token=" + msg.obj.toString() + "&app_login_type=qzone";
                    authThirdLogin(qq_path, "qzone", msg.obj.toString());
                    break;
            }
        }

        /**
         * Calls the third-party login URL; on a bound account it reports success and stores the
         * returned tokens, otherwise it opens PhoneRegisterActivity with the token and login type.
         */
        private void authThirdLogin(String path, final String type, final String token) {
            Log.i("info", "third login type = " + type);
            try {
                if (IsNet.isNets(mContext)){
                    NetComTools.getInstance(mContext).getNetJson(path, new JsonDataListener() {
                        @Override
                        public void OnReceive(JSONObject jsonObject) {
                            try {
                                // Success needs code 0 and a non-null "data" whose text is longer
                                // than 2 characters, so an empty object "{}" (length 2) takes the
                                // PhoneRegisterActivity branch.
                                if (jsonObject.getInt("code") == 0 && (jsonObject.get("data") != JSONObject.NULL) && jsonObject.getString("data").length() > 2) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    Message message = dialogHandler.obtainMessage(dialogHandler.AUTH_SUCCESS);
                                    dialogHandler.sendMessage(message);
                                    // Stops the static Worker looper after success; the success
                                    // message has already been posted to DialogHandler before the
                                    // tokens below are written.
                                    thread.quit();
                                    PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
                                    preferenceUtil.saveString("oauth_token_secret", data.getString("oauth_token_secret"));
                                    preferenceUtil.saveString("oauth_token", data.getString("oauth_token"));
                                    preferenceUtil.saveInt("uid", data.getInt("Uid"));
                                    preferenceUtil.saveInt("flag_version", 237);
                                    Log.i("userId",data.getInt("Uid")+"");
                                } else {
                                    // The platform token and login type travel with the intent, so
                                    // the next screen can continue with the same third-party
                                    // identity.
                                    Intent intent = new Intent( mContext, PhoneRegisterActivity.class);
                                    intent.putExtra("token", token);
                                    intent.putExtra("logintype", type);
                                    Log.e("info", "type =  " + type);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // A malformed success body is reported with the same network-error
                                // text as a failed request.
                                Message errorMessage = dialogHandler.obtainMessage(dialogHandler.AUTH_ERROR);
                                errorMessage.obj = "访问网络错误，请检测网络设置！";
                                dialogHandler.sendMessage(errorMessage);
                            }
                        }

                        @Override
                        public void OnError(String error) {
                            Message errorMessage = dialogHandler.obtainMessage(dialogHandler.AUTH_ERROR);
                            errorMessage.obj = "访问网络错误，请检测网络设置！";
                            dialogHandler.sendMessage(errorMessage);
                        }
                    });
                }
            } catch (Exception e) {
                // An exception while starting the request is only printed; DialogHandler receives
                // no message for it.
                e.printStackTrace();
            }
        }

        /**
         *用户名、密码登陆接口
         * @param username 用户名
         * @param password 密码
         */
        private void loginWeb(String username, String password) {
            // Runs on the Worker thread, so the blocking authorize call does not freeze the UI.
            ChuYouApp app = thread.getApp();
            Api.Oauth oauth = app.getOauth();
            Message msg = new Message();
            try {
                User my = oauth.authorize(username, password, 0, mContext);
                // The user is set on ChuYouApp and added to the local user database before any
                // preference is written.
                ChuYouApp.setMy(my);
                UserSqlHelper.getInstance(mContext).addUser(my, true);
                msg.what = DialogHandler.AUTH_SUCCESS;
                // The Worker looper is quit on success, so this thread handles no later login
                // messages.
                thread.quit();
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
                preferenceUtil.saveString("oauth_token_secret", my.getOauthTokenSecret());
                preferenceUtil.saveString("oauth_token", my.getOauthToken());
                preferenceUtil.saveString("face_id", my.getFace_id());
                preferenceUtil.saveString("face_img", my.getFace_img());
                preferenceUtil.saveInt("uid", my.getUid());
                preferenceUtil.saveString("account", username);
                preferenceUtil.saveString("company_id",my.getCompany_id());
                // The stored values let later screens read tokens, uid, face data, account and
                // company id without a new login.
                preferenceUtil.saveInt("mustRegisterFace",my.getMustRegisterFace());
            } catch (DataInvalidException e) {
                // All four checked failures produce AUTH_ERROR with the exception's message as the
                // toast text.
                msg.obj = e.getMessage();
                msg.what = DialogHandler.AUTH_ERROR;
            } catch (VerifyErrorException e) {
                msg.obj = e.getMessage();
                msg.what = DialogHandler.AUTH_ERROR;
            } catch (ApiException e) {
                msg.obj = e.getMessage();
                msg.what = DialogHandler.AUTH_ERROR;
            } catch (PackageManager.NameNotFoundException e) {
                msg.obj = e.getMessage();
                msg.what = DialogHandler.AUTH_ERROR;
            }finally {
                // Sent in finally, so the UI gets one message whether authorize succeeded or threw
                // a checked exception.
                dialogHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 新浪授权接口
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Log.e("info","onComplete");
            // 从 Bundle 中解析 Token
             Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a parsed, still-valid session continues; otherwise the callback ends silently
            // with no toast.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                Toast.makeText(getApplicationContext(), "授权成功！" , Toast.LENGTH_SHORT).show();
                Message msg = new Message();
                msg.obj = mAccessToken.getToken();
                msg.what = ActivityHandler.AUTH_SINA;
                // The Weibo token joins the same authLogin path as QQ and WeChat, waiting for the
                // sub-server host if needed.
                authLogin(msg);
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(mAccessToken.getExpiresTime()));

                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
            }
        }

        @Override
        public void onWeiboException( WeiboException e ) {
            Log.e("info","onWeiboException"+"  "+e.getMessage());
            // The SDK's message is shown as is; the login dialog is not involved in the Weibo
            // flow.
            Toast.makeText(mContext,  e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Log.e("info","onCancel");
            Toast.makeText(mContext, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assigned and given click listeners in initView.
     */
    private ImageView sina_weibo_login;
    private ImageView renren_login;
    private ImageView qq_login;
}
