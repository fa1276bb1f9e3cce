package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belroria.EplayerPluginLibary.util.ToastUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CourseSpecialFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.CourseMineFragmentNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.lecturer.LecturerFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.InfoListFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more.MoreOnlineTestFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.UpdateAppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen with five bottom tabs, each backed by a fragment that is created on first use and
 * then only hidden or shown. On start it refreshes the server host, checks the app version and
 * shows the notification badge.
 */
public class HomeActivity extends XPermissionActivity implements View.OnClickListener {

    /**
     * 用来保存底部学习，问答，考试，兑换，我的按钮
     */
    private TextView[] tv_bottom = new TextView[5];

    private TextView home_bottom_course; // 学习按钮
    private TextView home_bottom_qa; // 问答
    private TextView home_bottom_more; // 考试
    private TextView home_bottom_lecturer; // 兑换
    /**
     * Static, so the selected tab outlives this activity instance. The first setTabIndex() in
     * onCreate shows whichever tab was last selected, before the intent flag picks one.
     */
    public static int tab_index = 0;// 用来保存当前显示的fragment对应的索引
    private TextView home_bottom_owner; // 我的

    /**
     * 选中高亮颜色
     */
    private static final int secletedColor = 0xFF2069CF;
    /**
     * 未选中底色颜色
     */
    private static final int unsecletedColor = 0xFF787878;
    /**
     * Static time of the last back press that only showed the hint. It is compared against the
     * next press in onKeyUp.
     */
    private static long firstTime = 0;
    private static final int MOUDLE_NUM = 5;
    private static final int COURSE = 0;
    private static final int QA = 1;
    private static final int MORE = 2;
    private static final int ZHIBO = 3;
    private static final int LECTURER = 5;
    private static final int OWNER = 4;
    private FragmentManager frag_manager; // Fragment管理者
    private Fragment course_fg; // 学习界面
    private Fragment lecturer_fg; // 讲师模块
    private Fragment owner_fg; // 我的模块
    private Fragment qa_fg; // 问答模块
    private Fragment coursemine_fg; //我的课程
    private Fragment more_fg; // 考试
    private Fragment courseminenew_fg;
    private Context mcontext;
    private String account;
    /**通知数量**/
    private TextView message_count;
    /**查询通知的接口**/
    public String url;
    /**uid**/
    public int Uid;
    /**系统活动时间**/
    public long systime = 0;
    private ProgressDialog prodialog;
    /**
     * Two entries per tab, in tab order: index 2*i is the pressed icon and 2*i+1 the unpressed
     * one. For tab 2, drawables[4] is test_pressed and drawables[5] is test_unpressed.
     */
    private static Drawable[] drawables = new Drawable[MOUDLE_NUM * 2];
    private static int[] drawableId = new int[]{R.mipmap.course_pressed, R.mipmap.course_unpressed,
            R.mipmap.minecourse_pressed, R.mipmap.minecourse_unpressed, R.mipmap.test_pressed,
            R.mipmap.test_unpressed, R.mipmap.info_pressed, R.mipmap.info_unpressed,
            R.mipmap.my_pressed, R.mipmap.my_unpressed};

    /**每次点击按钮时的课堂id，默认为0：处在课堂列表界面**/
    private String termid = "0";

    /**
     * Counts retries the user confirmed in startDialog(). It is reset to 0 when a version response
     * arrives.
     */
    private int errtimes = 0;

    /**
     * Asks the main server for this account's sub-server host and sends the reply to newHandler.
     * If both stored credentials are empty, it goes back to login instead.
     */
    private void getHost() {
        String login_name = PreferenceUtil.getInstance(mcontext).getString(
                "username", null);
        String login_pwd = PreferenceUtil.getInstance(mcontext).getString(
                "userpwd", null);
        if (TextUtils.isEmpty(login_name) && TextUtils.isEmpty(login_pwd)) {
            Intent intentnew = new Intent(this, LoginActivity.class);
            intentnew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentnew);
            finish();
        } else {
            PackageManager packageManager = mcontext.getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = packageManager.getPackageInfo(mcontext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = packInfo.versionName;
            RequestParams params = new RequestParams();
            params.put("account", login_name);
            params.put("password", login_pwd);
            params.put("opertype", 0);
            params.put("edition", "android");
            params.put("version", version);
            // lastDate is saved only when newHandler gets a reply (what 0). After a failure, the
            // 24-hour condition in onCreate still holds on the next start, so the request is tried
            // again.
            MyUrlRequest.GoMainServer(params, newHandler);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Fragments are not restored: setTabIndex adds them anew, so restored ones would lie under them.
        super.onCreate(null);
        mcontext = HomeActivity.this;
        ((ChuYouApp) getApplicationContext()).saveActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_activity);
        frag_manager = getSupportFragmentManager();

        Uid = PreferenceUtil.getInstance(mcontext).getInt("uid", 0);
        url = MyConfig.MESSAGE_PROMPT() + "&uid=" + Uid;
        prodialog = new ProgressDialog(mcontext);
        prodialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prodialog.setMessage("正在获取地址，请稍候...");
        prodialog.setCancelable(false);
        account = PreferenceUtil.getInstance(mcontext).getString("username", "");

        initView(); // 获取底部按钮并添加监听器
        getDrawableTop();
        setTabIndex(); // 默认第一选项卡
        if (Uid != 0) {
            getMessagedata();
        }
        // Refreshes the host when more than 24 * 60 * 60 * 1000 = 86,400,000 ms have passed since
        // the last success, or when the stored flag is not 237.
        long todayDate = System.currentTimeMillis();
        long lastDate = PreferenceUtil.getInstance(mcontext).getLong("lastDate", 0L);
        int flag_version = PreferenceUtil.getInstance(mcontext).getInt("flag_version", 0);
        if (todayDate - lastDate > 24 * 60 * 60 * 1000 || flag_version != 237) {
            // The flag is written before the request is made. A failed request does not make the
            // flag check trigger again; only the 24-hour check does.
            PreferenceUtil.getInstance(mcontext).saveInt("flag_version", 237);
            getHost();

        }
        // The host is read here in the same call. newHandler updates it only when its message is
        // handled.
        if ((ChuYouApp.getHost()) == null) {//兜底主服务器改错的情况
            Intent intentnew = new Intent(this, LoginActivity.class);
            intentnew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentnew);
            finish();
        }else {
            Intent intent1 = getIntent();
            // flag 0, 1 and 2 open the QA, MORE and OWNER tabs, but only when a "current" extra is
            // also present. With no flag the QA tab is shown.
            int flag = intent1.getIntExtra("flag", -1);
            if (flag != -1) {
                switch (flag) {
                    case 0:
                        int current = intent1.getIntExtra("current", -1);
                        if (current != -1) {
                            tab_index = QA;
                            setTabIndex();
                        }
                        break;
                    case 1:
                        int current_1 = intent1.getIntExtra("current", -1);
                        if (current_1 != -1) {
                            tab_index = MORE;
                            setTabIndex();
                        }
                        break;
                    case 2:
                        int current_0 = intent1.getIntExtra("current", -1);
                        if (current_0 != -1) {
                            tab_index = OWNER;
                            setTabIndex();
                        }
                        break;
                }
            } else {
                tab_index = QA;
                setTabIndex();
            }
        }
        // When permission is denied, a dialog that cannot be cancelled offers to open this
        // package's page in the app settings.
        requestPermission(new String[]{
                android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.USE_SIP,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.SEND_SMS,
                android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_WAP_PUSH,
                android.Manifest.permission.RECEIVE_MMS,
        }, new PermissionHandler() {
            @Override
            public void onGranted() {
                Toast.makeText(HomeActivity.this, "授权成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenied() {
                super.onDenied();
                new AlertDialog.Builder(HomeActivity.this)
                        .setTitle("权限申请")
                        .setMessage("在设置-应用-权限中开始电话权限，以保证功能的正常使用")
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).setCancelable(false).show();

            }

            @Override
            public boolean onNeverAsk() {
                return super.onNeverAsk();
            }
        });
    }

    /**
     * Only called when a uid is stored. A count above zero shows the badge. A count of zero leaves
     * the badge as it is.
     */
    private void getMessagedata() {
        NetComTools.getInstance(mcontext).getNetJson(url, new JsonDataListener() {

            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    if (Integer.valueOf(code) == 0) {
                        String data = jsonObject.getString("data");
                        int count = Integer.valueOf(data);
                        if (count > 0) {
                            handle.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnError(String error) {//断网

            }
        });
    }

    /**
     * what 0 stores the sub-server host and name in preferences and sets it on the app, then
     * records the time of this success. what -1 shows the server's message.
     */
    private Handler newHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject result = (JSONObject) msg.obj;
                    try {
                        PreferenceUtil.getInstance(mcontext).saveString("host", result.getString("sub_server_host"));
                        PreferenceUtil.getInstance(mcontext).saveString("System_Name", result.getString("sub_server_name"));
                        ChuYouApp.setHost(result.getString("sub_server_host"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Long date = System.currentTimeMillis();
                    PreferenceUtil.getInstance(mcontext).saveLong("lastDate", date);
                    break;
                case -1:
                    Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Badge visibility: what 1 shows it, what 0 hides it. Opening the OWNER tab sends 0.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    message_count.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    message_count.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * what -1 (request failed) shows the retry dialog. Each OK there raises errtimes and re-sends
     * what 2 after 5000 ms. With errtimes at 0, 1 and 2 the dialog appears again; at 3 the process
     * exits, so three retries are allowed.
     */
    public Handler verhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -1:
                    if (errtimes >= 3) {
                        ToastUtil.showStringToast(mcontext, "连接服务器错误次数过多，即将退出");
                        System.exit(0);
                    } else {
                        startDialog();
                    }
                    break;
                case 1:
                    errtimes = 0;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    compareVer(jsonObject);
                    break;
                case 2:
                    checkVersionNew();
                    break;
            }
        }
    };

    /**
     * The version string is split on dots and weighted 100/10/1: "2.3.8" gives 2*100 + 3*10 + 8 =
     * 238, which is above 237 and triggers the update dialog.
     */
    private void compareVer(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        int code = jsonObject.optInt("code");
        if (code == 0 && data != null) {
            String andro_lest_vesion = data.optString("andro_lest_vesion");//最新版本
            String andro_dl_addr = data.optString("andro_dl_addr");//下载地址
            int del = data.optInt("isdel");
            if (andro_lest_vesion != null && !andro_lest_vesion.equals("")) {
                String[] ver_info = andro_lest_vesion.split("\\.");
                int new_version = 0;
                if (ver_info.length > 0) {
                    new_version = Integer.valueOf(ver_info[0]) * 100
                            + (ver_info.length > 1 ? Integer.valueOf(ver_info[1]) : 0) * 10
                            + (ver_info.length > 2 ? Integer.valueOf(ver_info[2]) : 0);
                }
                if (new_version > 237) {
                    // The update dialog is shown only while getProdialog() returns false.
                    if (!UpdateAppUtils.getInstance(mcontext).getProdialog()) {
                        startDialogVer(andro_dl_addr);
                    }
                }
            }
            // isdel == 1 sends the user to login and finishes this screen, whatever the version
            // result was.
            if (del == 1) {
                Intent intent = new Intent(mcontext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // Any non-zero code, or a missing data object, only shows the server's msg text.
            Toast.makeText(mcontext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }

    private void checkVersionNew() {
        RequestParams params = new RequestParams();
        params.put("edition", "android");
        params.put("account", account);
        MyUrlRequest.getApkDownload(params, verhandler);

    }

    private void startDialog() {
        final OwnerExitOrMineDialog oeomd = new OwnerExitOrMineDialog(mcontext);
        oeomd.SetMessage("连接服务器失败，点击确定重试，点击取消退出程序");
        oeomd.SetOK("确定");
        oeomd.SetCancel("取消");
        oeomd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {

            @Override
            public void dialogDo(Dialog dialog) {
                errtimes++;
                verhandler.sendEmptyMessageDelayed(2, 5000);
                dialog.dismiss();
            }

            @Override
            public void dialogCancel(Dialog dialog) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        oeomd.show();
    }

    /**
     * The dialog cannot be cancelled. "手动下载" opens the address in a browser and leaves the dialog
     * showing. OK dismisses it and hands the address to UpdateAppUtils.
     */
    private void startDialogVer(final String loadAdd) {

        final OwnerExitOrMineDialog ownerExitOrMineDialog = new OwnerExitOrMineDialog(mcontext);
        ownerExitOrMineDialog.SetMessage("版本过低，请下载最新版本");
        ownerExitOrMineDialog.SetOK("确定");
        ownerExitOrMineDialog.SetCancel("手动下载");
        ownerExitOrMineDialog.SetCancelAble(false);
        ownerExitOrMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
            @Override
            public void dialogDo(Dialog dialog) {
                dialog.dismiss();
                UpdateAppUtils.getInstance(mcontext).check(loadAdd);

            }

            @Override
            public void dialogCancel(Dialog dialog) {
                Uri uri = Uri.parse(loadAdd);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Tags the browser request with this package name.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, mcontext.getPackageName());

                mcontext.startActivity(intent);

            }
        });
        ownerExitOrMineDialog.show();
    }


    @Override
    protected void onStart() {
        // Runs on every onStart, so the version is checked again each time the screen comes back
        // to the foreground.
        checkVersionNew();

        super.onStart();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // The first press is consumed by returning true. A second press within 2000 ms
                // ends the whole process with System.exit rather than finishing this activity.
                if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2000毫秒，则不退出
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else {// 两次按键小于2000毫秒时，退出应用
                    System.exit(0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void SetTermid(String termid) {
        this.termid = termid;
    }

    public String GetTermid() {
        return this.termid;
    }

    // 定义单击事件监听器
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_bottom_course:
                tab_index = COURSE;
                setTabIndex();
                break;
            case R.id.home_bottom_qa:
                tab_index = QA;
                setTabIndex();
                break;
            case R.id.home_bottom_more:
                tab_index = MORE;
                setTabIndex();
                break;
            case R.id.home_bottom_lecturer:
                tab_index = ZHIBO;
                setTabIndex();
                break;
            case R.id.home_bottom_owner:
                tab_index = OWNER;
                handle.sendEmptyMessage(0);
                setTabIndex();
                break;
        }
    }

    /**
     * Hides every fragment created so far, resets all five buttons to the unpressed icon and grey
     * text, then adds or shows the fragment for tab_index and highlights its button. All of this
     * is done in one transaction.
     */
    public void setTabIndex() {
        FragmentTransaction transaction = frag_manager.beginTransaction(); // 开启事务

        hideFragments(transaction); // 隐藏所有以激活的fragment

        // 所有底部按钮先设为未选中状态
        for (int i = 0; i < MOUDLE_NUM; ++i) {
            // Unpressed icon for button i sits at 2*i+1; the pressed one, used below, at 2*i.
            tv_bottom[i].setCompoundDrawables(null, drawables[2 * i + 1], null, null);
            tv_bottom[i].setTextColor(unsecletedColor);
        }
        switch (tab_index) {

            case COURSE:
                if (course_fg == null) {
                    course_fg = CourseSpecialFragment.getInstance();
                    transaction.add(R.id.content, course_fg); // 添加到管理者
                } else {
                    transaction.show(course_fg); // 显示界面
                }
                // For COURSE, tab_index is 0, so drawables[0] is the same entry as tab_index * 2.
                home_bottom_course.setCompoundDrawables(null, drawables[tab_index], null, null);
                home_bottom_course.setTextColor(secletedColor);

                break;
            case QA:
                if (courseminenew_fg == null) {
                    courseminenew_fg = CourseMineFragmentNew.getInstance();
                    transaction.add(R.id.content, courseminenew_fg); // 添加到管理者
                } else {
                    transaction.show(courseminenew_fg); // 显示界面
                }
                home_bottom_qa.setCompoundDrawables(null, drawables[tab_index * 2], null, null);
                home_bottom_qa.setTextColor(secletedColor);

                break;

            case MORE:
                if (more_fg == null) {
                    more_fg = MoreOnlineTestFragment.getInstance();
                    transaction.add(R.id.content, more_fg); // 添加到管理者
                } else {
                    transaction.show(more_fg); // 显示界面
                }
                home_bottom_more.setCompoundDrawables(null, drawables[tab_index * 2], null, null);
                home_bottom_more.setTextColor(secletedColor);

                break;

            case ZHIBO:

                if (qa_fg == null) {
                    qa_fg = InfoListFragment.getInstance();
                    transaction.add(R.id.content, qa_fg);

                } else {
                    transaction.show(qa_fg);
                }
                home_bottom_lecturer.setCompoundDrawables(null, drawables[tab_index * 2], null,
                        null);
                home_bottom_lecturer.setTextColor(secletedColor);
                break;

            case OWNER:
                if (owner_fg == null) {
                    owner_fg = OwnerFragment.getInstance();
                    transaction.add(R.id.content, owner_fg);
                } else {
                    transaction.show(owner_fg);
                }
                home_bottom_owner.setCompoundDrawables(null, drawables[tab_index * 2], null, null);
                home_bottom_owner.setTextColor(secletedColor);
                break;
            case LECTURER:
                if (lecturer_fg == null) {
                    lecturer_fg = LecturerFragment.getInstance();
                    transaction.add(R.id.content, lecturer_fg);
                } else {
                    transaction.show(lecturer_fg);
                }
                home_bottom_qa.setCompoundDrawables(null, drawables[tab_index + 3], null, null);
                home_bottom_qa.setTextColor(secletedColor);
                break;
        }
        transaction.commit(); // 提交事务
    }

    /**
     * 初始化底部按钮，并添加监听器
     */
    private void initView() {
        home_bottom_course = (TextView) findViewById(R.id.home_bottom_course);
        home_bottom_lecturer = (TextView) findViewById(R.id.home_bottom_lecturer);
        home_bottom_qa = (TextView) findViewById(R.id.home_bottom_qa);
        home_bottom_more = (TextView) findViewById(R.id.home_bottom_more);
        home_bottom_owner = (TextView) findViewById(R.id.home_bottom_owner);
        message_count = (TextView) findViewById(R.id.message_count);
        home_bottom_course.setOnClickListener(this);
        home_bottom_lecturer.setOnClickListener(this);
        home_bottom_qa.setOnClickListener(this);
        home_bottom_more.setOnClickListener(this);
        home_bottom_owner.setOnClickListener(this);
        // This order must match the pairs in drawableId. Button index 1 (qa) uses the minecourse
        // icons, and index 3 (lecturer) uses the info icons.
        tv_bottom[0] = home_bottom_course;
        tv_bottom[1] = home_bottom_qa;
        tv_bottom[2] = home_bottom_more;
        tv_bottom[3] = home_bottom_lecturer;
        tv_bottom[4] = home_bottom_owner;
    }

    /**
     * Loads all ten tab icons into the static array used by setTabIndex. It must run after
     * initView and before the first setTabIndex.
     */
    private void getDrawableTop() {
        for (int i = 0; i < MOUDLE_NUM * 2; ++i) {
            Drawable img = getResources().getDrawable(drawableId[i]);
            // 这一步必须要做,否则不会显示.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            drawables[i] = img;
        }
    }

    /**
     * 隐藏Fragment
     * <p>
     * 在用fragment上把不显示的fragment隐藏起来
     *
     * @param transaction
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (course_fg != null) {
            transaction.hide(course_fg);
        }
        if (lecturer_fg != null) {
            transaction.hide(lecturer_fg);
        }
        if (qa_fg != null) {
            transaction.hide(qa_fg);
        }
        if (courseminenew_fg != null) {
            transaction.hide(courseminenew_fg);
        }
        if (coursemine_fg != null) {
            transaction.hide(coursemine_fg);
        }
        if (more_fg != null) {
            transaction.hide(more_fg);
        }
        if (owner_fg != null) {
            transaction.hide(owner_fg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart while the exam tab (index 2) is selected, the exam fragment is told it is
        // hidden.
        if (tab_index == MORE)
            more_fg.onHiddenChanged(true);
        ChuYouApp.getSystime();
    }

}
