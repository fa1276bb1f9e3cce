/*
 * Plays the videos and documents of one study term, reports watch progress to the server and runs
 * periodic camera captures while a video plays. onCreate reads the intent extras, loads the term's
 * progress summary and builds the tabs and the video fragment. When the user picks an item, the
 * section fragment is expected to call setDVB and then getLastTime; the server's answer routes to
 * a face-check activity, the document viewer, or direct playback through GetVideAddress and play.
 * During playback a one-second Timer posts progress every 60 ticks, and a chain of Handler
 * messages counts down to a random moment when checkvideo photographs the user and uploads the
 * image. onActivityResult resumes, stops or redirects playback according to the result code
 * returned by the check and document activities.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.OwnerRenlianzhuceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CourseMineNewDetail;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.DBVideoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SectionChildBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.DBVideoDownload;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.VideoViewMineFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.CourseMineFragmentNew;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.SignByFaceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine.SignBySignActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.document.FileDisplayActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerBuyShoppingDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialSectionMineFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Base64;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.CacheSpUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.WiFiUtils;

import io.vov.vitamio.listener.MyVideoViewListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CoursesDetailsMineActivity extends FragmentActivity implements View.OnClickListener {


    private Context mContext;

    private TextView back_btn;
    private TextView title;
    private TextView compulsory_term_number, compulsory_term, tv_more, tv_pop_biji, tv_pop_fenxiang;
    private TextView take_term_number, take_term;
    private TextView price;

    private ImageView like_btn;           //收藏
    private PopupWindow popupWindow;        //更多弹出菜单

    private OwnerBuyShoppingDialog obsd;   //购买

    /**
     * Tab label views; initView fills navbar with only the first two ids when allow_review is not
     * 1, so the dianping label is then never bound.
     */
    private TextView[] navbar;
    private int[] textID = {R.id.zhangjie, R.id.xiangqing, R.id.dianping};
    /**
     * ARGB colors for an unselected and the selected tab label, applied by moveLine.
     */
    private int color = 0xff414443;
    private int sectled_color = 0xff2069cf;

    private FragmentManager fm;

    private Fragment details;      //详情
    private Fragment comment;      //评论

    private Courses courses;
    /**
     * offset is the left margin that centers the cursor image inside one tab cell (set by
     * initImage); currIndex is the tab the cursor sits under, used as the start of the next slide.
     */
    private int offset;
    private int currIndex;

    private ImageView bottom_img;
    /**
     * Mirrors the favourite icon: collect flips it before the request and setCollectState confirms
     * or reverts it.
     */
    private boolean is_collect = false;

    private RelativeLayout video;
    private RelativeLayout rl_title;
    private String path = null;
    private VideoViewMineFragment vvf;


    private SurfaceView suf;
    private SurfaceView suf_big;
    private SurfaceHolder sufh;
    /**
     * camer_check hosts the camera preview; checkcamer is nonzero while captures are active for
     * the current video; number comes back as an activity result extra, and the value 101 makes
     * onPause hide the preview.
     */
    private SurfaceView camer_check;
    private int checkcamer;
    private int number;
    private Camera camera;
    /**
     * Tracks whether the camera preview was started, so surfaceDestroyed stops it at most once
     * before releasing the camera.
     */
    private boolean previewrunning = true;
    private ImageView video_cover;

    private LinearLayout ll_tab;


    private SpecialSectionMineFragment section;
    private Button shopping_button;

    /**
     * True while the player was made full screen through the fullscreen button; the back key then
     * leaves full screen instead of finishing, and checkvideo skips its 270-degree rotation.
     */
    private boolean flag_back;
    /**
     * Gates the capture: messages 0 and 1 only call checkvideo while this is true.
     */
    private boolean flag_check;
    private SectionChildBean childBean;
    private int Uid;
    private int Sid;
    private int Vid;
    /**
     * True once the current item counts as fully watched; it hides the capture preview and makes
     * postLastTime skip further posts.
     */
    private boolean flag_complate;
    /**
     * Resume position in seconds from the server; multiplied by 1000 before it is handed to the
     * video fragment.
     */
    private long seektime;
    /**
     * Mintime and Maxtime bound the random capture delay in seconds; mid holds the drawn value
     * until onActivityResult copies it into randomtime.
     */
    public int Mintime;
    public int Maxtime;
    private int mid;
    public boolean isPreviewrunning = false;

    private Timer timer;
    private TimerTask task;
    private String bixiu;
    private String xuanxiu;
    private String xxzs;
    /**
     * errnumber counts consecutive failed or unmatched capture uploads; timer_number counts Timer
     * ticks and is never reset; time_number counts the seconds of the current capture countdown.
     */
    public int errnumber = 0;
    public int timer_number = 0;
    public long time_number = 0;
    private int iscapture;
    private boolean flag_click = false;
    private CourseMineNewDetail courseMineNewDetail;
    /**
     * flag_life is set when a progress post returns isfaceverify 1 and sends the next getLastTime
     * to the face check; flag_life_c does the same after repeated capture failures;
     * flag_isHave_check makes finishing a video ask before playing the next one.
     */
    private boolean flag_life = false;
    private boolean flag_life_c = false;
    private boolean flag_isHave_check = false;
    private String canverify;
    public int isfaceverify;
    public int isTXYoutu;
    public int isdel;

    /**
     * Sent with every term-related request; stays "0" when the intent carries no termid.
     */
    private String termid = "0";
    /**
     * Progress-summary URL built by initData; getNetData does nothing but show a toast when it is
     * null.
     */
    private String url1 = null;
    /**
     * Server time copied from ChuYouApp.systime on each progress post and then advanced by one on
     * each non-posting Timer tick while nonzero.
     */
    private long systime;
    private int Uid1 = 0;
    /**
     * 2 when the selected item's ismajor is "1", otherwise 1; sent as coursetype or ismajor in
     * every progress and capture request.
     */
    private int coursetype = 1;
    private DBVideoBean dbVideoDownload;
    /**
     * Static, so the value is shared by every instance of this activity; a post whose play time
     * equals it is skipped.
     */
    private static long finaTime;   //上次成功提交的播放时间，避免重复提交
    public int type = 0;

    private long randomtime;

    private String pathnet = null;
    /**
     * Positive when the term counts study in minutes; it switches the progress display in
     * getNetData and makes each periodic post refresh that display.
     */
    private int isMinute = 0;
    private IWXAPI api;


    /**
     * Runs on the main thread and receives work from the Timer thread and from network callbacks:
     * 0 is a one-second countdown tick, 1 a capture retry, 2 a periodic progress post, 3 the end
     * of a video, 4 marks the item as 100% in the section list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each delivery either captures or re-sends itself one second later. Example:
                    // with randomtime 30 and time_number starting at 0, deliveries at counts 0 to
                    // 29 increment and reschedule, and the 31st delivery, about 30 seconds after
                    // the first, triggers checkvideo; the chain then stops until the upload
                    // succeeds and restarts it.
                    if (time_number == randomtime) {
                        if (flag_check) {
                            checkvideo();
                        }
                    } else {
                        time_number++;

                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    if (flag_check) {
                        checkvideo();
                    }
                    break;
                case 2:
                    posttime(true);
                    // Only minute-based terms refresh the summary after each post, so the
                    // displayed minutes follow the time just reported.
                    if (isMinute>0){
                        getNetData();
                    }
                    break;
                // Sent by postLastTime when the server confirms a finished video and no
                // confirmation is required; the preview is hidden and the item marked complete
                // before deciding what plays next.
                case 3:
                    camer_check.setVisibility(View.GONE);
                    checkcamer = 0;
                    section.ChangeCache("100%");
                    OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
                    // After a face check has run in this session the next video is not started
                    // automatically; the user must confirm in the dialog.
                    if (section.IsHaveNext()) {
                        if (!flag_isHave_check) {
                            section.playNext();
                        } else {
                            orMineDialog.SetMessage("当前视频已经播放完毕，是否播放下一个视频");
                            orMineDialog.SetTitle("提示");
                            orMineDialog.SetOK("好的");
                            orMineDialog.SetCancel("不用了");
                            orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                                @Override
                                public void dialogDo(Dialog dialog) {
                                    dialog.dismiss();
                                    section.playNext();
                                }

                                @Override
                                public void dialogCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            orMineDialog.show();
                        }
                    } else {
                        orMineDialog.SetMessage("当前课程已经学习完毕");
                        orMineDialog.SetTitle("提示");
                        orMineDialog.SetOK("好的");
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
                        // The whole course is done, so the course list is told to reload.
                        CourseMineFragmentNew.getInstance().setIsFresh();
                    }
                    // Refreshes the progress summary so the finished item is reflected in the
                    // counters.
                    getNetData();
                    break;
                case 4:
                    section.ChangeCache("100%");
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isflag_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: initView and setTab add them anew, so restored ones would lie under them.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.course_details_layout_new);
        android.util.Log.i("devlog", "MDZZ");
        mContext = this;
        fm = getSupportFragmentManager();
        courses = new Courses();
        // Must be read before initData, which embeds Uid1 in url1.
        Uid1 = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        initData();
        // finish only takes effect after onCreate returns, so the view setup below still runs when
        // the user is sent to login.
        if (Uid1 == 0) {
            ToastUtils.show(this, "当前登录信息有误，请重新登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            getNetData();
        }

        initView();
        initPopUpWindow();
        initImage();

        // Only warns about mobile data here; whether playback may use it is decided later in
        // checkWifi.
        if (IsNet.isNets(this)) {
            if (!WiFiUtils.isWifi(this)) {
                ToastUtils.show(this, "请注意,当前网络不是WiFi!");
            }
        } else {
            ToastUtils.show(this, "没有连接到网络！");
        }
        // Adds the section list as the first visible tab; it needs fm and the views prepared
        // above.
        setTab(0);
        initCollect();
    }

    /**
     * Resets the capture countdown and replaces any running Timer with a new one that ticks every
     * second. The task runs on the Timer thread: every 60th tick it sends message 2 to post
     * progress; on other ticks it checks whether playback has reached the end of the video and,
     * the first time it has, posts once more and stops both the capture chain and the Timer.
     */
    public void initTimer() {
        time_number = 0;
        deleteTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // timer_number keeps counting across restarts, so the first post after a
                    // restart can come sooner than 60 seconds. Example: restarted at count 95, the
                    // next post happens at tick 120, 25 seconds later.
                    if (++timer_number % 60 == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        // Exact equality of position and duration is the end-of-video test;
                        // flag_complate prevents a second final post.
                        if (vvf.mVideoView.getCurrentPosition() == vvf.mVideoView.getDuration() && !flag_complate) {
                            handler.sendEmptyMessage(2);
                            setFlag_check(false);
                            removeHandler();
                            deleteTimer();
                        }
                        if (systime != 0) {
                            systime++;
                        }
                    }
                }
            };
        }
        excuteTimer();
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so both references are cleared and
     * initTimer or excuteTimer rebuild them.
     */
    public void deleteTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        timer = null;
        task = null;
    }

    /**
     * Stops only the capture countdown and retry messages; periodic posts (2) and end-of-video
     * messages (3, 4) are not affected.
     */
    public void removeHandler() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    /**
     * Replaces the fullscreen button's listener with one that toggles between normal and full
     * screen; flag_click holds the current state. The capture preview is hidden, given portrait
     * proportions (120 wide, 180 high) in normal mode or landscape ones (180 by 120) in full
     * screen, and shown again only while captures are active and the video is unfinished.
     */
    public void initButtonListener() {
        vvf.mc.mQuanpingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag_click) {
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                    vvf.mNotFullScreen((RelativeLayout.LayoutParams) video.getLayoutParams());
                    flag_back = false;
                    camer_check = (SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 180;
                    params.width = 120;
                    camer_check.setLayoutParams(params);
                    if (checkcamer != 0 && !flag_complate) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_title.setVisibility(View.GONE);
                    ll_tab.setVisibility(View.GONE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                    vvf.mFullScreen((RelativeLayout.LayoutParams) video.getLayoutParams());
                    flag_back = !flag_back;
                    camer_check = (SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 120;
                    params.width = 180;
                    camer_check.setLayoutParams(params);
                    if (checkcamer != 0 && !flag_complate) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                }
                flag_click = !flag_click;
            }
        });
    }

    /**
     * The first run happens one second after scheduling and then once per second.
     */
    public void excuteTimer() {
        if (timer == null || task == null) {
            initTimer();
        }
        timer.schedule(task, 1000, 1000);
    }

    //初始化数据
    private void initData() {
        if (getIntent().hasExtra("termid")) {
            termid = getIntent().getStringExtra("termid");
        }
        if (getIntent().hasExtra("Sid")) {
            Sid = getIntent().getIntExtra("Sid", 0);
        }
        if (getIntent().hasExtra("Vid")) {
            Vid = getIntent().getIntExtra("Vid", 0);
        }
        if (getIntent().hasExtra("path")) {
            pathnet = getIntent().getStringExtra("path");
        }
        if (getIntent().hasExtra("allow_review")) {
            allow_review = getIntent().getIntExtra("allow_review", 0);
        }
        if (getIntent().hasExtra("data")) {
            try {
                courseMineNewDetail = (CourseMineNewDetail) getIntent().getSerializableExtra("data");
                url1 = MyConfig.USER_TERM_COURSE_CLASS() + "&uid=" + Uid1 + "&vid=" + courseMineNewDetail.getId() + "&termid=" + termid;
            } catch (ClassCastException e) {
                ToastUtils.show(this, "视频地址初始化错误");
            }
        } else {
            url1 = MyConfig.USER_TERM_COURSE_CLASS() + "&uid=" + Uid1 + "&vid=" + Vid + "&termid=" + termid;
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }
        // Elective total used as the denominator of the elective counter; defaults to "0".
        if (getIntent().hasExtra("xxzs")) {
            xxzs = getIntent().getStringExtra("xxzs");
        } else {
            xxzs = "0";
        }
    }

    /**
     * Fetches the term summary from url1 and fills the two progress counters. A code of -1 hides
     * the more menu and offers payment through weixinPay using the "fee" extra; any other code
     * shows the menu. The data block is parsed in both cases.
     */
    private void getNetData() {
        if (url1 == null) {
            ToastUtils.show(this, "视频地址错误，即将退出当前页面");
            return;
        } else {
            NetComTools.getInstance(mContext).getNetJson(url1, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("code") == -1) {
                            tv_more.setVisibility(View.GONE);
                            OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);

                            orMineDialog.SetOK("立即购买");
                            orMineDialog.SetMessage(jsonObject.optString("msg"));
                            orMineDialog.SetTitle("提示");
                            orMineDialog.SetCancel("取消");
                            orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                                @Override
                                public void dialogDo(Dialog dialog) {
                                    double fee = getIntent().getDoubleExtra("fee", 0);
                                    if (termid != null && fee != 0) {
                                        weixinPay(fee, termid);
                                    } else {
                                        Toast.makeText(mContext, "课程信息获取失败，请重试", Toast.LENGTH_SHORT).show();
                                    }

                                    dialog.dismiss();
                                }

                                @Override
                                public void dialogCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            orMineDialog.show();
                        } else {
                            tv_more.setVisibility(View.VISIBLE);
                        }
                        // Example for a minute-based term: yixue_zongshu 30 and yingxue_zongshu
                        // 120 display as "30分钟/120分钟", with the first part in blue.
                        isMinute = Integer.valueOf(jsonObject.getJSONObject("data").getString("yingxue_zongshu"));
                        if (isMinute > 0) {
                            compulsory_term.setText("课程时长");
                            take_term.setVisibility(View.GONE);
                            bixiu = "<font color='#5ab1ff'>" + jsonObject.getJSONObject("data").getString("yixue_zongshu") + "分钟</font>/" + jsonObject.getJSONObject("data").getString("yingxue_zongshu") + "分钟";
                        } else {
                            compulsory_term.setText("必修");
                            take_term.setVisibility(View.VISIBLE);
                            bixiu = "<font color='#5ab1ff'>" + jsonObject.getJSONObject("data").getString("bixiu_yixue") + "</font>/" + jsonObject.getJSONObject("data").getString("bixiu_zongshu");
                            // The elective denominator comes from the xxzs extra, not from the
                            // server reply.
                            xuanxiu = "<font color='#5ab1ff'>" + jsonObject.getJSONObject("data").getString("xuanxiu_yixue") + "</font>/" + xxzs;
                            take_term_number.setText(Html.fromHtml(xuanxiu));
                        }
                        //必修：<font color='#5ab1ff'>2</font>/20    选修  <font color='#5ab1ff'>2</font>/20
                        compulsory_term_number.setText(Html.fromHtml(bixiu));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {

                }
            });
        }
    }

    //调用接口，发送当前播放时间，系统时间
    public void postLastTime(final long time, final boolean flag) {
        // Each post restarts from the application's server time, which the Timer then advances
        // second by second.
        systime = ChuYouApp.systime;
        if (time != 0 && finaTime != time && !flag_complate) {
            // Reaching the exact end marks the item complete and stops the preview; the percentage
            // label is left unchanged in this branch but the post below is still sent.
            if (vvf.mVideoView.getCurrentPosition() == vvf.mVideoView.getDuration()) {
                flag_complate = true;
                camer_check.setVisibility(View.GONE);
                checkcamer = 0;
            } else {
                // The flag picks ChangeCache (periodic posts pass true through posttime) or
                // ChangeCacheNew for updating the section label.
                if (flag) {
                    long ti = vvf.mVideoView.getDuration();
                    String playtime;
                    // time is in seconds and the duration in milliseconds. Less than 10 s left
                    // shows 100%: duration 600000 and time 591 give 600000 - 10000 - 591000 < 0.
                    // Otherwise 100000 * time / duration is the percent: time 300 and duration
                    // 1200000 give 25%.
                    if (ti - 10000 - 1000 * time < 0) {
                        playtime = "100%";
                    } else {
                        long count = 100000 * time / ti;
                        playtime = count + "%";
                    }
                    section.ChangeCache(playtime);
                } else {
                    long ti = vvf.mVideoView.getDuration();
                    String playtime;
                    if (ti - 10000 - 1000 * time < 0) {
                        playtime = "100%";
                    } else {
                        long count = 100000 * time / ti;
                        playtime = count + "%";
                    }
                    section.ChangeCacheNew(playtime);
                }
            }
            // The payload is pipe-separated key:value pairs, Base64-encoded and posted as "data";
            // Uid, Vid and Sid are the fields last set by checkWifi or getLastTime.
            String time1 = "playtime:" + time + "|systime:" + systime + "|uid:" + Uid + "|vid:" + Vid + "|sid:" + Sid + "|edition:android|coursetype:" + coursetype + "|termid:" + termid;
            byte[] b1 = time1.getBytes();
            final String time2 = Base64.encode(b1);
            String url = MyConfig.PLAY_TIME_POST();
            android.util.Log.i("posttimeurl", url);
            RequestParams param = new RequestParams();
            param.put("data", time2);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, param, new AsyncHttpResponseHandler() {
                JSONObject result, result1;

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        result = new JSONObject(new String(responseBody));
                        result1 = new JSONObject(result.optString("data"));
                        // The reply nests a JSON object serialized as a string under "data";
                        // isfaceverify arrives as a string and is parsed to an int.
                        isfaceverify = Integer.valueOf(result1.optString("isfaceverify"));
                        int checkFace = result1.optInt("checkFace");
                        int checkSign = result1.optInt("checkSign");
                        String checkFaceReason = result.optString("checkFaceReason");
                        String checkSignReason = result1.optString("checkSignReason");
                        // Only a parsed reply records the time as posted, so after a failure the
                        // same position can be sent again.
                        finaTime = time;
                        // With flag set: isfaceverify 1 starts the section's playvideo and marks
                        // flag_life; isfaceverify 0 with checkFace 1 asks for a face check (plus
                        // signature when checkSign is 1); checkSign 1 alone asks for a signature;
                        // otherwise a finished item triggers message 3. Any other case clears
                        // flag_life.
                        if (isfaceverify == 1 && flag) {
                            section.playvideo();
                            flag_life = true;
                        } else {
                            if (isfaceverify == 0 && flag) {
                                if (checkFace == 1) {
                                    ShowDialogToSign(checkFaceReason, checkSignReason, checkSign, true);
                                    return;
                                } else {
                                    if (checkSign == 1) {
                                        ShowDialogToSign(checkFaceReason, checkSignReason, 0, false);
                                    } else {
                                        if (flag_complate) {
                                            handler.sendEmptyMessage(3);
                                        }
                                    }
                                }
                            } else {
                                flag_life = false;
                            }

                        }
                        android.util.Log.i("posttime", "success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        android.util.Log.i("posttime", e.getMessage());
                        android.util.Log.i("posttime", new String(responseBody));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    android.util.Log.i("posttime", "false");
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    deleteTimer();
                    vvf.onPause();
                    video_cover.setVisibility(View.VISIBLE);
                    orMineDialog.SetMessage("网络异常，请检查您的网络之后再次观看");
                    orMineDialog.SetTitle("提示");
                    orMineDialog.SetOK("好的");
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

                    if (!orMineDialog.isShowing() && !isflag_connect) {
                        orMineDialog.show();
                        isflag_connect = true;
                    }
                }
            });
        }

    }

    /**
     * Marks the item complete (message 4), then asks the user to confirm the term by face check or
     * signature. Server rejection reasons become the message, signature reason first: "A" and "B"
     * become "A,B". With no reasons the text depends on type and sign. Confirming starts
     * SignByFaceActivity (with sign true only when sign is 1) or SignBySignActivity, passing
     * termid; no result is awaited.
     */
    public void ShowDialogToSign(String checkFaceReason, String checkSignReason, final int sign, final boolean type) {
        handler.sendEmptyMessage(4);
        OwnerExitOrMineDialog oeod = new OwnerExitOrMineDialog(mContext);
        String title = "";
        if (checkSignReason != null && !checkSignReason.equals("")) {
            title += checkSignReason;
        }
        if (checkFaceReason != null && !checkFaceReason.equals("")) {
            if (title.equals("")) {
                title += checkFaceReason;
            } else {
                title += "," + checkFaceReason;
            }
        }
        if (title == null || title.equals("")) {
            oeod.SetTitle("当前学期已学完");
            String msg;
            if (type) {
                if (sign == 1) {
                    msg = "是否进行人脸验证和电子签名";
                } else {
                    msg = "是否进行人脸验证确认";
                }
            } else {
                msg = "是否进行电子签名验证确认";
            }
            oeod.SetMessage(msg);
        } else {
            oeod.SetTitle("您的确认信息审核未通过");
            oeod.SetMessage("未通过原因:" + title);
        }
        oeod.SetOK("立即确认");
        oeod.SetCancel("暂时不用");
        oeod.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
            @Override
            public void dialogDo(Dialog dialog) {
                Intent intent;
                if (type) {
                    intent = new Intent(mContext, SignByFaceActivity.class);
                    if (sign == 1) {
                        intent.putExtra("sign", true);
                    } else {
                        intent.putExtra("sign", false);
                    }
                } else {
                    intent = new Intent(mContext, SignBySignActivity.class);
                }
                intent.putExtra("termid", termid);
                mContext.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void dialogCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        oeod.show();
    }


    public void setFlag_check(boolean flag_check) {
        this.flag_check = flag_check;
    }

    /**
     * Without a registered face image stored under face_img, the user is offered the registration
     * screen. Otherwise CamerFacecheckActivity is prepared with the server time, course type,
     * term, subject and resume position, and ShowRemindMsg starts it for a result that
     * onActivityResult handles. type is passed under the key "jsonArray".
     */
    private void DoFaceCheck(int newtime, int finalCoursetype, final int type) {
        String face_img = PreferenceUtil.getInstance(mContext).getString("face_img", null);
        if (TextUtils.isEmpty(face_img)) {
            final OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
            oeccd.setCancelMessage("取消");
            oeccd.setMessage("检测到还未注册人脸，是否立即验证？");
            oeccd.setOkMessage("确定");
            oeccd.setTitle("提示");
            oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {
                @Override
                public void dialogdo(Dialog dialog) {
                    Intent intent = new Intent(mContext, OwnerRenlianzhuceActivity.class);
                    mContext.startActivity(intent);
                    dialog.dismiss();
                }
            });
            oeccd.show();
        } else {
            Intent intent = new Intent(mContext, CamerFacecheckActivity.class);
            intent.putExtra("jsonArray", type);
            intent.putExtra("systime", ChuYouApp.systime);
            intent.putExtra("ismajor", finalCoursetype);
            intent.putExtra("termid", termid);
            intent.putExtra("subjectid", Sid);
            intent.putExtra("subjecttype", 0);
            intent.putExtra("playtime", newtime);
            ShowRemindMsg(intent);
            flag_isHave_check = true;
        }
    }

    public void setChildBean(SectionChildBean childBean) {
        this.childBean = childBean;
    }

    /**
     * Entry point when the user opens an item; setDVB must have supplied dbVideoDownload first,
     * because Sid and Vid come from it. The server reply is Base64 of pipe-separated key:value
     * pairs read by position: 0 canverify, 1 isfaceverify, 2 resume seconds, 3 and 4 the capture
     * delay bounds, 5 isdel, 7 a block flag, 8 iscapture; index 6 is not consulted.
     */
    public void getLastTime(SectionChildBean childBean) {
        final String ismajor = childBean.getIsmajor();
        // Items whose playtime label is exactly "100%" count as complete.
        boolean flag_compalte = childBean.getPlaytime().equals("100%");
        this.childBean = childBean;
        this.flag_complate = flag_compalte;

        if (ismajor.equals("1")) {
            coursetype = 2;
        } else {
            coursetype = 1;
        }
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在获取视频信息。。。");
        progressDialog.show();
        String url = MyConfig.PLAY_TIME_LAST();
        RequestParams param = new RequestParams();
        Sid = Integer.valueOf(dbVideoDownload.getTid());
        Vid = Integer.valueOf(dbVideoDownload.getVid());
        Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        param.put("uid", Uid);
        param.put("sid", Sid);
        param.put("coursetype", coursetype);
        param.put("termid", termid);
        AsyncHttpClient client = new AsyncHttpClient();
        final int finalCoursetype = coursetype;
        final boolean finalFlag_compalte = flag_compalte;
        client.post(url, param, new AsyncHttpResponseHandler() {
            JSONObject result, result1;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    result = new JSONObject(new String(responseBody));
                    byte[] b = Base64.decode(result.optString("data"));
                    String[] s = new String(b).split("\\|");
                    if (result.optInt("code") == 0) {
                        String[] s0 = s[0].split(":");
                        String[] s1 = s[1].split(":");
                        String[] s2 = s[2].split(":");
                        String[] s3 = s[3].split(":");
                        String[] s4 = s[4].split(":");
                        String[] s5 = s[5].split(":");
                        String[] s6 = s[6].split(":");
                        String[] s7 = s[7].split(":");
                        String[] s8 = s[8].split(":");
                        if (s0.length >= 2 && s1.length >= 2 && s2.length >= 2 && s3.length >= 2 && s4.length >= 2 && s5.length >= 2 && s6.length >= 2 && s7.length >= 2 && s8.length >= 2) {
                            seektime = Long.valueOf(s2[1]);
                            Mintime = Integer.valueOf(s3[1]);
                            Maxtime = Integer.valueOf(s4[1]);
                            final int newtime = Integer.valueOf(s2[1]);
                            canverify = s0[1];
                            isfaceverify = Integer.valueOf(s1[1]);
                            isdel = Integer.valueOf(s5[1]);
                            iscapture = Integer.valueOf(s8[1]);
                            // Completed items restart from 0 with no captures and
                            // setMcProcessbar(true); unfinished items with iscapture 1 get
                            // setMcProcessbar(false) and captures enabled.
                            if (finalFlag_compalte) {
                                seektime = 0;
                                checkcamer = 0;
                                vvf.setMcProcessbar(true);
                            } else {
                                if (iscapture == 1) {
                                    vvf.setMcProcessbar(false);
                                    checkcamer = 1;
                                } else {
                                    checkcamer = 0;
                                }
                            }
                            // Field 7 equal to 1 shows the server message and goes no further.
                            if (Integer.valueOf(s7[1]) == 1) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
                                orMineDialog.SetMessage(result.optString("msg"));
                                orMineDialog.SetOK("确定");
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
                            } else {
                                Random random = new Random();
                                // mid lies in [Mintime, Maxtime - 1]: Mintime 60 and Maxtime 300
                                // give nextInt(240) + 60, so 60 to 299 seconds. When Maxtime is
                                // not above Mintime, mid keeps its previous value.
                                if (Maxtime > Mintime && Mintime >= 0) {
                                    mid = random.nextInt(Maxtime - Mintime) + Mintime;
                                }
                                // Routing order: a face check flagged by the last progress post
                                // wins; then canverify must be "0" and isdel not 1; then
                                // isfaceverify 1 (or earlier capture failures) or 2 opens the face
                                // check with type 0 or 1; otherwise the item opens directly.
                                if (flag_life) {
                                    DoFaceCheck(newtime, finalCoursetype, 1);
                                } else {
                                    if (canverify.equals("0") && isdel != 1) {
                                        if (isfaceverify == 1 || flag_life_c) {
                                            DoFaceCheck(newtime, finalCoursetype, 0);
                                        } else if (isfaceverify == 2) {
                                            DoFaceCheck(newtime, finalCoursetype, 1);
                                        } else {
                                            // Items without any check: documents go to the viewer,
                                            // videos start here without waiting for an activity
                                            // result.
                                            if (Integer.valueOf(childBean.getDocutype()) > 0) {
                                                IntentToDocu();
                                            } else {
                                                findViewById(R.id.video_total).setVisibility(View.VISIBLE);
                                                findViewById(R.id.video_cover).setVisibility(View.INVISIBLE);
                                                setPreviewrunning(true);
                                                if (camera == null) {
                                                    initCamera(suf, R.id.camer_check);
                                                }

                                                // The countdown only starts when captures apply to
                                                // this unfinished video.
                                                if (checkcamer != 0 && !flag_complate) {
                                                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                                                    handler.sendEmptyMessage(0);
                                                } else {
                                                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                                                }

                                                vvf.llVideo.setEnabled(true);
                                                initButtonListener();
                                                // seektime is in seconds; the fragment receives
                                                // milliseconds.
                                                vvf.setSeektime(seektime * 1000);
                                                GetVideAddress(Sid,Uid,Vid);

                                                initTimer();
                                            }
                                        }
                                    } else {
                                        // Any other canverify value is shown to the user as the
                                        // reason.
                                        Toast.makeText(mContext, " " + canverify, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                progressDialog.dismiss();
                            }
                        } else {
                            ToastUtils.show(CoursesDetailsMineActivity.this, "视频参数获取失败，请稍候重试");
                            progressDialog.dismiss();
                            return;
                        }
                    } else {
                        // A non-zero reply code offers to log out: the user database and cached
                        // data are cleared and login is opened.
                        progressDialog.dismiss();
                        OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
                        orMineDialog.SetOK("确定");
                        orMineDialog.SetMessage(result.optString("msg"));
                        orMineDialog.SetTitle("提示");
                        orMineDialog.SetCancel("取消");
                        orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                            @Override
                            public void dialogDo(Dialog dialog) {
                                Intent intent = new Intent();
                                ChuYouApp.getMy();
                                UserSqlHelper db = UserSqlHelper.getInstance(CoursesDetailsMineActivity.this);
                                db.clear();
                                CacheSpUtils.cliearCache(CoursesDetailsMineActivity.this);
                                intent.setClass(CoursesDetailsMineActivity.this, LoginActivity.class);
                                startActivity(intent);
                                ChuYouApp application = (ChuYouApp) getApplicationContext();
                                ChuYouApp.loginOut();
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
                    progressDialog.dismiss();
                    String msg;
                    if (childBean != null) {
                        if (Integer.valueOf(childBean.getDocutype()) > 0) {
                            msg = "获取文档参数错误，请重试";
                        } else {
                            msg = "获取视频参数错误，请重试";
                        }
                    } else {
                        msg = "获取视频参数错误，请重试";
                    }
                    Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String msg;
                if (childBean != null) {
                    if (Integer.valueOf(childBean.getDocutype()) > 0) {
                        msg = "获取文档信息失败";
                    } else {
                        msg = "获取视频信息失败";
                    }
                } else {
                    msg = "获取视频信息失败";
                }
                Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                progressDialog.dismiss();
                toast.show();
            }
        });
    }

    /**
     * Starts the face-check intent with request code 0, first showing a notice that captured
     * photos are stored on the server. The notice appears until the user picks "不再提醒", which saves
     * isShow; both buttons continue to the check.
     */
    public void ShowRemindMsg(final Intent intent) {
        Boolean isShow = PreferenceUtil.getInstance(mContext).getBoolean("isShow", false);
        if (isShow) {
            startActivityForResult(intent, 0);
        } else {
            final OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
            orMineDialog.SetCancel("不再提醒");
            orMineDialog.SetTitle("提示");
            orMineDialog.SetOK("知道了");
            orMineDialog.SetMessage("人脸验证与抓拍照片将在系统后台存储，所拍照片后台管理员可随时查看，且可能会用于生成学习证明材料，请在学习中注意个人着装。");
            orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                @Override
                public void dialogDo(Dialog dialog) {
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }

                @Override
                public void dialogCancel(Dialog dialog) {
                    dialog.dismiss();
                    PreferenceUtil.getInstance(mContext).saveBoolean("isShow", true);
                    startActivityForResult(intent, 0);
                }
            });
            orMineDialog.show();

        }
    }

    /**
     * Quietly refreshes the resume point, capture bounds and verification flags, used from
     * onResume and after repeated capture failures. It decodes the same reply format as
     * getLastTime but routes nothing and shows no dialogs; checkcamer is set directly from
     * iscapture.
     */
    public void getLastTime2() {
        String url = MyConfig.PLAY_TIME_LAST();
        RequestParams param = new RequestParams();
        param.put("uid", Uid);
        param.put("sid", Sid);
        param.put("coursetype", coursetype);
        param.put("termid", termid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, param, new AsyncHttpResponseHandler() {
            JSONObject result, result1;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    result = new JSONObject(new String(responseBody));
                    byte[] b = Base64.decode(result.optString("data"));
                    String[] s = new String(b).split("\\|");
                    // Replies with fewer than nine fields are ignored silently.
                    if (s.length < 9) {
                        return;
                    }
                    String[] s0 = s[0].split(":");
                    String[] s1 = s[1].split(":");
                    String[] s2 = s[2].split(":");
                    String[] s3 = s[3].split(":");
                    String[] s4 = s[4].split(":");
                    String[] s5 = s[5].split(":");
                    String[] s6 = s[6].split(":");
                    String[] s7 = s[7].split(":");
                    String[] s8 = s[8].split(":");
                    if (s0.length >= 2 && s1.length >= 2 && s2.length >= 2 && s3.length >= 2 && s4.length >= 2 && s5.length >= 2 && s6.length >= 2 && s7.length >= 2 && s8.length >= 2) {
                        seektime = Long.valueOf(s2[1]);
                        Mintime = Integer.valueOf(s3[1]);
                        Maxtime = Integer.valueOf(s4[1]);
                        canverify = s0[1];
                        isfaceverify = Integer.valueOf(s1[1]);
                        isdel = Integer.valueOf(s5[1]);
                        iscapture = Integer.valueOf(s8[1]);
                        checkcamer = iscapture;
                        Random random = new Random();
                        if (Maxtime > Mintime && Mintime >= 0) {
                            // This variant subtracts 10 seconds: Mintime 60 and Maxtime 300 give
                            // 50 to 289.
                            mid = random.nextInt(Maxtime - Mintime) + Mintime - 10;
                        }
                    } else {
                        ToastUtils.show(CoursesDetailsMineActivity.this, "视频参数初始化错误");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Toast toast = Toast.makeText(mContext, "获取视频信息失败，请重试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Takes one photo while the camera is open: autofocus runs first and a picture is taken
     * whether focusing succeeded or not. The JPEG callback shrinks and rotates the image,
     * compresses it, uploads it with the current play position and decides from the reply whether
     * the countdown restarts, retries or escalates to a full face check.
     */
    public void checkvideo() {
        if (camera != null) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                private Camera.PictureCallback raw = new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                    }
                };
                private Camera.PictureCallback jpeg = new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 decodes at half width and half height, a quarter of the
                        // pixels.
                        options.inSampleSize = 2;
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                        String filename = Environment.getExternalStorageState().toString() + File.separator + "CameraPhoto" + File.separator
                                + "picture.jpg";
                        File file = new File(filename);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        try {
                            BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(file));
                            buf.flush();
                            buf.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        float width = bmp.getWidth();
                        float height = bmp.getHeight();
                        Matrix matrix = new Matrix();
                        float scaleWidth = (float) 480 / width;
                        float scaleHeight = (float) 800 / height;
                        // Both axes use the width factor, so the aspect ratio is kept and the
                        // width becomes 480: a 960x1280 frame becomes 480x640.
                        matrix.postScale(scaleWidth, scaleWidth);
                        // Without the button-driven full screen the image is turned 270 degrees.
                        if (!flag_back) {
                            matrix.postRotate(270);
                        }
                        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        byte[] byteArray = stream.toByteArray();
                        // Images over 20 KB are recompressed with a quality scaled to aim near 20
                        // KB: a first result of 81920 bytes (80 KB) gives quality
                        // 20*1024*100/81920 = 25.
                        if (byteArray.length / 1024 > 20) {
                            ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20 * 1024 * 100 / byteArray.length, stream3);
                            byteArray = stream3.toByteArray();
                        }

                        String url = MyConfig.OWNER_USER_FACECHECK_LOAD();
                        ChuYouApp application = (ChuYouApp) CoursesDetailsMineActivity.this.getApplication();
                        ChuYouApp.getMy();
                        int Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
                        String faceimg = Base64.encode(byteArray);
                        String newtime = vvf.getplaytime();

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("uid", Uid);
                        params.put("faceimg", faceimg);
                        params.put("ismajor", coursetype);
                        params.put("termid", termid);
                        params.put("subjectid", Sid);
                        params.put("subjecttype", 0);
                        params.put("verifytype", 1);
                        params.put("playtime", newtime);
                        android.util.Log.i("devlog_check", newtime);
                        client.post(url, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject result = new JSONObject(new String(responseBody));
                                    String data = result.optString("data");
                                    JSONObject data1 = new JSONObject(data);
                                    boolean ismatch = data1.optBoolean("ismatch");
                                    // A match clears both counters and restarts the countdown, so
                                    // the next capture comes randomtime seconds later.
                                    if (ismatch) {
                                        time_number = 0;
                                        errnumber = 0;
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // No match retries after five seconds twice: errnumber 0
                                        // and 1 retry, and the third failure in a row hides the
                                        // preview, pauses, posts the time, refreshes parameters
                                        // and opens CamerFacecheckActivity; flag_life_c then
                                        // routes the next getLastTime to the face check.
                                        if (errnumber < 2) {
                                            handler.sendEmptyMessageDelayed(1, 5000);
                                            errnumber++;
                                        } else {

                                            findViewById(R.id.camer_check).setVisibility(View.GONE);
                                            vvf.onPause();
                                            vvf.doPosttime();
                                            getLastTime2();
                                            Intent intent = new Intent(mContext, CamerFacecheckActivity.class);
                                            intent.putExtra("data", 962464);
                                            intent.putExtra("ismajor", coursetype);
                                            intent.putExtra("termid", termid);
                                            intent.putExtra("subjectid", Sid);
                                            intent.putExtra("subjecttype", 0);
                                            intent.putExtra("playtime", Integer.valueOf(newtime));
                                            startActivityForResult(intent, 0);
                                            flag_life_c = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // A failed upload counts the same as a mismatch toward the retry
                                // limit.
                                if (errnumber < 2) {
                                    handler.sendEmptyMessageDelayed(1, 5000);
                                    errnumber++;
                                } else {
                                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                                    vvf.onPause();
                                    vvf.doPosttime();
                                    getLastTime2();
                                    Intent intent = new Intent(mContext, CamerFacecheckActivity.class);
                                    intent.putExtra("data", 962464);
                                    intent.putExtra("ismajor", coursetype);
                                    intent.putExtra("termid", termid);
                                    intent.putExtra("subjectid", Sid);
                                    intent.putExtra("subjecttype", 0);
                                    intent.putExtra("playtime", Integer.valueOf(newtime));
                                    startActivityForResult(intent, 0);
                                    flag_life_c = true;
                                }
                            }
                        });

                        // Android's Camera stops its preview after takePicture, so it is restarted
                        // here to keep the preview running.
                        camera.stopPreview();
                        camera.startPreview();
                    }
                };

                private Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                    }
                };

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        CoursesDetailsMineActivity.this.camera.takePicture(null, raw, jpeg);
                    } else {
                        CoursesDetailsMineActivity.this.camera.takePicture(null, raw, jpeg);
                    }
                }
            });
        }
    }

    /**
     * Delegates to the fragment's setLastplaytime with the same flag; message 2 passes true.
     */
    public void posttime(boolean flag) {
        vvf.setLastplaytime(flag);
    }

    /**
     * Prepares the SurfaceView found by the given id as a transparent overlay and registers a
     * callback; the camera is opened in surfaceCreated, when the view's surface appears, and
     * released in surfaceDestroyed.
     */
    public void initCamera(SurfaceView surfaceView, int number) {
        SurfaceView surfaceView1 = (SurfaceView) findViewById(number);
        surfaceView1.setZOrderOnTop(true);
        surfaceView1.setZOrderMediaOverlay(true);
        sufh = surfaceView1.getHolder();
        sufh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sufh.setFixedSize(480, 800);
        sufh.setFormat(PixelFormat.TRANSPARENT);
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // An already open camera is kept, so repeated surface creation does not open a
                // second one.
                if (camera != null)
                    return;
                int num = Camera.getNumberOfCameras();
                // Camera index 1 when the device reports two or more cameras, otherwise index 0.
                if (num == 2)
                    camera = Camera.open(1);
                else
                    camera = Camera.open(num > 1 ? 1 : 0);
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(num > 1 ? 1 : 0, info);
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int degrees = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }

                int result;
                // facing 1 is Camera.CameraInfo.CAMERA_FACING_FRONT, whose preview is mirrored.
                // Example: front camera orientation 270 and rotation 0 give (270 + 0) % 360 = 270,
                // then (360 - 270) % 360 = 90; a back camera with orientation 90 and rotation 90
                // gives 0.
                if (info.facing == 1) {
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360;
                } else {
                    result = (info.orientation - degrees + 360) % 360;
                }
                camera.setDisplayOrientation(result);
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();

                Camera.Parameters param = camera.getParameters();
                param.setPictureFormat(ImageFormat.JPEG);
                param.set("jpeg-quality", 100);
                List<Camera.Size> sizes = param.getSupportedPictureSizes();
                // The first picture and preview sizes in the driver's list whose longer side
                // reaches the screen's longer side are chosen; when none does, the camera's
                // defaults stay.
                int maxSize = Math.max(display.getWidth(), display.getHeight());
                int length = sizes.size();

                if (maxSize > 0) {
                    for (int i = 0; i < length; i++) {
                        if (maxSize <= Math.max(sizes.get(i).width, sizes.get(i).height)) {
                            param.setPictureSize(sizes.get(i).width, sizes.get(i).height);
                            break;
                        }
                    }
                }
                List<Camera.Size> ShowSizes = param.getSupportedPreviewSizes();
                int showLength = ShowSizes.size();
                if (maxSize > 0) {
                    for (int i = 0; i < showLength; i++) {
                        if (maxSize <= Math.max(ShowSizes.get(i).width, ShowSizes.get(i).height)) {
                            param.setPreviewSize(ShowSizes.get(i).width, ShowSizes.get(i).height);
                            break;
                        }
                    }
                }

                camera.setParameters(param);
                try {
                    camera.setPreviewDisplay(sufh);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
                previewrunning = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing camera lets the next surfaceCreated open it again.
                if (camera != null) {
                    if (previewrunning) {
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                        previewrunning = false;
                    }
                    camera.release();
                    camera = null;
                }
            }
        };
        sufh.addCallback(callback);
    }


    @Override
    protected void onDestroy() {
        // Pending countdown, retry and post messages are dropped and the Timer cancelled so
        // nothing posts after destruction.
        super.onDestroy();
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        deleteTimer();
    }

    //初始化是否收藏
    private void initCollect() {
        String url;
        if (courseMineNewDetail != null) {
            url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(this) + "&id=" + courseMineNewDetail.getId();
        } else {
            url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(this) + "&id=" + Vid;
        }
        getCourseDetails(url);
    }

    /**
     * 获得课程详情
     */
    private void getCourseDetails(String url) {
        // Runs only with a network connection; a successful reply also fills courses, which the
        // share and buy actions read.
        try {
            if (IsNet.isNets(this)) {
                NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                                courses.setData(jsonObject.getJSONObject("data"));
                                setCoursesDetails();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置课程详请
     */
    private void setCoursesDetails() {
        //设置收藏
        setCollectState(courses.getIscollect() != 0);

    }

    /**
     * 初始化常弹出窗口
     */
    private void initPopUpWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_more_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because PopupWindow on older Android versions dismisses on
        // outside touches only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        tv_pop_biji = (TextView) view.findViewById(R.id.tv_pop_biji);
        tv_pop_fenxiang = (TextView) view.findViewById(R.id.tv_pop_fenxiang);
        tv_pop_fenxiang.setVisibility(View.GONE);
        // Forwards the launch "data" extra unchanged to the notes screen.
        tv_pop_biji.setOnClickListener(new View.OnClickListener() {//跳转笔记
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(CoursesDetailsMineActivity.this, NoteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tv_pop_fenxiang.setOnClickListener(new View.OnClickListener() {//分享课程
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String url;
                // The literal string "null" is treated like a missing image URL, falling back to
                // big_ids; the intro is cut to 30 characters.
                if (courses.getImg_url() != null && !courses.getImg_url().equals("null")) {
                    url = courses.getImg_url();
                } else {
                    url = courses.getBig_ids();
                }
                new ShareAction(CoursesDetailsMineActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.MORE).withTitle(courses.getVideo_title())
                        .withText(courses.getVideo_intro().length() > 30 ? courses.getVideo_intro().substring(0, 30) : courses.getVideo_intro())
                        .withMedia(new UMImage(mContext, url)).withTargetUrl("http://demo.example/index.php?app=w3g&mod=Video&act=view&id=" + courses.getId())
                        .setCallback(umShareListener).open();
            }
        });

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            // Saving to WeChat favourites reports as collected rather than shared.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Plays only when checkWifi allows it; a local file is used when present, otherwise the remote
     * URI goes through the HttpProxyCacheServer proxy so the stream is cached while it plays.
     */
    public void play(DBVideoBean dvb) {
        if (checkWifi(dvb)) {
            if (dvb.isExist()) {
                vvf.setVideoPath(dvb.getPath());
            } else {
                HttpProxyCacheServer hpcs = ChuYouApp.getProxy(mContext);
                vvf.setVideoPath(hpcs.getProxyUrl(dvb.getUri()));
            }
        }
    }

    //设置视频Fragment
    private void setVideoViewFragment() {
        camer_check = (SurfaceView) findViewById(R.id.camer_check);
        FragmentTransaction transaction = fm.beginTransaction();
        if (vvf == null) {
            transaction.add(R.id.video, vvf = VideoViewMineFragment.getInstance(this));
        }
        transaction.show(vvf);
        transaction.commit();
        vvf.setOnFullScreenListener(new MyVideoViewListener.OnFullScreenListener() {
            @Override
            public void onFullScreenListener(boolean isFullScreen) {
                if (isFullScreen) {
                    rl_title.setVisibility(View.GONE);
                    ll_tab.setVisibility(View.GONE);
                    vvf.mFullScreen((RelativeLayout.LayoutParams) video.getLayoutParams());
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 120;
                    params.width = 180;
                    camer_check.setLayoutParams(params);
                    if (checkcamer != 0 && !flag_complate) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                    flag_click = true;


                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    vvf.mNotFullScreen((RelativeLayout.LayoutParams) video.getLayoutParams());
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 180;
                    params.width = 120;
                    camer_check.setLayoutParams(params);
                    if (checkcamer != 0 && !flag_complate) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                    flag_click = false;
                }
            }
        });
    }


    public void setDVB(DBVideoBean dvb) {
        dbVideoDownload = dvb;
    }

    /**
     * 添加上课记录
     */
    private void addRecord(String tid) {
        HttpUtils utils = new HttpUtils();
        String url = MyConfig.ADD_RECORD() + Utils.getTokenString(this) + "&vid=" + courses.getId() + "&sid=" + tid + "&time=0";
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    //判断网络是否是wifi
    private boolean checkWifi(DBVideoBean dvb) {
        if (IsNet.isNets(this)) {
            isflag_connect = false;
            ChuYouApp application = (ChuYouApp) getApplication();
            ChuYouApp.getMy();
            Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
            Vid = Integer.parseInt(dvb.getVid());
            Sid = Integer.parseInt(dvb.getTid());
            if (!WiFiUtils.isWifi(this)) {
                if (PreferenceUtil.getInstance(this).isOpenNotWifiPlayVideo()) {
                    return true;
                } else {
                    startDialog(dvb);
                    findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
                    return false;
                }
            }

        } else {
            ToastUtils.show(this, "没有连接到网络！");
            return false;
        }
        return true;
    }

    /**
     * 弹出对话框
     */
    private void startDialog(final DBVideoBean dvb) {
        final OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(this);
        oeccd.setCancelMessage("取消");
        oeccd.setMessage("是否打开无wifi时播放下载功能？");
        oeccd.setOkMessage("确定");
        oeccd.setTitle("提示");
        oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {
            @Override
            public void dialogdo(Dialog dialog) {
                PreferenceUtil.getInstance(CoursesDetailsMineActivity.this).setOpenNotWifiPlayVideo();
                findViewById(R.id.video_cover).setVisibility(View.GONE);
                play(dvb);
                dialog.dismiss();
            }
        });
        oeccd.show();
    }


    /**
     * 1 shows the comment tab; read by initData before initView and initImage use it.
     */
    private int allow_review;

    /**
     * 初始化View
     */
    private void initView() {
        video = (RelativeLayout) findViewById(R.id.video);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        back_btn = (TextView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.video_title);
        compulsory_term_number = (TextView) findViewById(R.id.compulsory_term_number);
        take_term_number = (TextView) findViewById(R.id.take_term_number);
        compulsory_term = (TextView) findViewById(R.id.course_compulsory_term);
        take_term = (TextView) findViewById(R.id.course_take_term);
        tv_more = (TextView) findViewById(R.id.tv_more);
        like_btn = (ImageView) findViewById(R.id.like_btn);
        bottom_img = (ImageView) findViewById(R.id.cursor);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        shopping_button = (Button) findViewById(R.id.shopping_button);
        video_cover = (ImageView) findViewById(R.id.video_cover);
        video_cover.setVisibility(View.VISIBLE);
        if (courseMineNewDetail != null) {
            String url = courseMineNewDetail.getImageurl();
            ImageLoaderUtils.displayImage(this.video_cover, url);
            title.setText(courseMineNewDetail.getVideo_title());
        } else {
            if (getIntent().hasExtra("img_url")) {
                String url = getIntent().getStringExtra("img_url");
                ImageLoaderUtils.displayImage(this.video_cover, url);
            }
        }
        tv_more.setOnClickListener(this);
        like_btn.setOnClickListener(this);
        shopping_button.setOnClickListener(this);
        // Example: allow_review 0 gives length 2, so navbar binds only zhangjie and xiangqing.
        int length = textID.length;
        if (allow_review == 1) {
            findViewById(R.id.dianping).setVisibility(View.VISIBLE);
        } else {
            length -= 1;
            findViewById(R.id.dianping).setVisibility(View.GONE);
        }
        navbar = new TextView[length];
        for (int j = 0; j < length; j++) {
            navbar[j] = (TextView) findViewById(textID[j]);
            navbar[j].setOnClickListener(this);
        }
        back_btn.setOnClickListener(this);
        setVideoViewFragment();
        orMineDialog = new OwnerExitOrMineDialog(mContext);

    }


    private final static int CAMERA_RESULT = 4;

    /**
     * 是否购买
     */
    private void isBuy() {
        shopping_button.setText(courses.isBuy() ? "已购买" : "立即购买");
    }

    private OwnerExitOrMineDialog orMineDialog;
    private int bmpW;


    /**
     * Centers the cursor under the first tab: screen width 1080 and image width 120 give (360 -
     * 120) / 2 = 120 with three tabs, and (540 - 120) / 2 = 210 with two.
     */
    public void initImage() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.bottom_img2).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        if (allow_review == 1) {
            offset = (screenW / 3 - bmpW) / 2;
        } else {
            offset = (screenW / 2 - bmpW) / 2;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        bottom_img.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving posts the current play time first.
            case R.id.title_back:
                vvf.doPosttime();
                finish();
                break;

            case R.id.tv_more:
                more();
                break;
            // Favouriting needs an oauth_token; without one the login screen opens.
            case R.id.like_btn:
                if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    collect();
                }
                break;
            case R.id.zhangjie:
                setTab(0);
                moveLine(0);
                break;
            case R.id.xiangqing:
                setTab(1);
                moveLine(1);
                break;
            case R.id.dianping:
                setTab(2);
                moveLine(2);
                break;
            // Only offered while the course is not bought; the dialog's pay callback calls
            // addShopping.
            case R.id.shopping_button:
                if (!courses.isBuy()) {
                    if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        obsd = new OwnerBuyShoppingDialog(this, true);
                        obsd.setListener(new OwnerBuyShoppingDialog.PayListener() {
                            @Override
                            public void pay() {
                                addShopping();
                            }
                        });
                        obsd.setPayMoney("" + courses.getPrice());
                        obsd.setPayIds("" + courses.getId());
                        obsd.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入到购物车
     */
    private void addShopping() {
        if (obsd != null) {
            obsd.dismiss();
        }
        String url = MyConfig.OWNER_PAY_URL() + Utils.getTokenString(mContext);
        url += "&vids=" + courses.getId();
        try {
            if (!IsNet.isNets(this)) {

            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("code") == 1) {
                            Toast.makeText(CoursesDetailsMineActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CoursesDetailsMineActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                        }
                        initCollect();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {
                    Toast.makeText(CoursesDetailsMineActivity.this, "报名失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "报名失败!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Every child activity here is started with request code 0, so only resultCode is examined: 1
     * play or open, 2 stop, 3 resume, 4 camera permission missing, 5 stop with a new progress
     * label. childBean must have been set by getLastTime.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == 1) {  //播放视频或打开文档
            if (childBean.getDocutype().isEmpty()) {
                Toast.makeText(this, "获取视频信息失败，即将退出!", Toast.LENGTH_SHORT).show();
                finish();
            } else if (Integer.parseInt(childBean.getDocutype()) > 0) {
                IntentToDocu();
            } else {
                // A number of 101 makes onPause hide the preview.
                number = data.getIntExtra("number", 0);
                if (camera == null) {
                    initCamera(suf, R.id.camer_check);
                }
                findViewById(R.id.video_total).setVisibility(View.VISIBLE);
                findViewById(R.id.video_cover).setVisibility(View.GONE);
                vvf.setSeektime(seektime * 1000);
                GetVideAddress(Sid,Uid,Vid);
                // The countdown is armed with the mid drawn by getLastTime; captures run only when
                // it is at least 5 seconds and captures apply. Example: mid 120 schedules the
                // first capture about 120 seconds in.
                randomtime = mid;
                errnumber = 0;
                setFlag_check(true);
                setPreviewrunning(true);

                if (randomtime >= 5 && checkcamer != 0) {
                    iscapture = 0;
                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(0);
                } else {
                    findViewById(R.id.camer_check).setVisibility(View.INVISIBLE);
                }

                vvf.llVideo.setEnabled(true);
                initButtonListener();
                initTimer();
            }
        }
        if (resultCode == 2) {    //停止播放
            setPreviewrunning(false);
            vvf.llVideo.setEnabled(false);
            Toast.makeText(this, "您需要验证之后才能观看该视频或文档", Toast.LENGTH_SHORT).show();
            vvf.onPause();
            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
            setFlag_check(false);
            vvf.i = 1;
        }
        // Resumes the video already loaded, so no new address is fetched, and re-arms the
        // countdown and Timer as result 1 does.
        if (resultCode == 3) {      //继续播放
            vvf.onResume();
            number = data.getIntExtra("number", 0);
            if (camera == null) {
                initCamera(suf, R.id.camer_check);
            }
            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            vvf.setSeektime(seektime * 1000);
            randomtime = mid;
            errnumber = 0;
            setFlag_check(true);
            setPreviewrunning(true);

            if (randomtime >= 5 && checkcamer != 0) {
                iscapture = 0;
                handler.sendEmptyMessage(0);
                findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.camer_check).setVisibility(View.INVISIBLE);
            }
            vvf.llVideo.setEnabled(true);

            initButtonListener();
            initTimer();
        }
        // Opens this app's settings page so the user can grant the camera permission.
        if (resultCode == CAMERA_RESULT) {  //跳转设置照相机权限
            final OwnerExitOrMineDialog oemd = new OwnerExitOrMineDialog(mContext);
            oemd.SetMessage("相机权限未获得，请设置之后再尝试");
            oemd.SetOK("去设置");
            oemd.SetCancel("取消");
            oemd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                @Override
                public void dialogDo(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    Uri uri = Uri.fromParts("package", getPackageName(), null);

                    intent.setData(uri);

                    startActivity(intent);

                    dialog.dismiss();
                }

                @Override
                public void dialogCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            oemd.show();
        }
        // The returned playtime string becomes the item's label in the section list, then playback
        // is stopped as for result 2.
        if (resultCode == 5) {
            String str = data.getStringExtra("playtime");
            section.ChangeCache(str);
            setPreviewrunning(false);
            vvf.llVideo.setEnabled(false);
            vvf.onPause();
            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
            setFlag_check(false);
            vvf.i = 1;
        }
    }

    /**
     * Without storage read and write permission it only requests them (request code 10086) and
     * opens nothing; otherwise FileDisplayActivity gets childBean and termid and reports back
     * through onActivityResult.
     */
    public void IntentToDocu() {
        String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(this, "需要访问手机存储权限！", 10086, perms);
        } else {
            Intent intent = new Intent(mContext, FileDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("document", childBean);
            bundle.putSerializable("termid", termid);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Covers and pauses the video and stops the Timer, which ends periodic posts.
     */
    public void CloseVideo() {
        video_cover.setVisibility(View.VISIBLE);
        vvf.onPause();
        deleteTimer();
    }

    /**
     * Set true when playback is started from a check result and false when stopped; the camera
     * preview state is kept separately in previewrunning.
     */
    public boolean isPreviewrunning() {
        return isPreviewrunning;
    }

    public void setPreviewrunning(boolean previewrunning) {
        isPreviewrunning = previewrunning;
    }

    /**
     * super.onKeyUp is not called, so this method replaces the default back handling: full screen
     * is left first, and only a second back posts the time and finishes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (flag_back) {
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    flag_back = false;
                    flag_click = false;
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                    vvf.mNotFullScreen((RelativeLayout.LayoutParams) video.getLayoutParams());
                    camer_check = (SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 180;
                    params.width = 120;
                    camer_check.setLayoutParams(params);
                    if (checkcamer != 0 && !flag_complate) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                } else {
                    finish();
                    vvf.doPosttime();
                }
                return false;
        }
        return false;
    }


    /**
     * 更多弹出框
     */
    private void more() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(tv_more);
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // The icon flips before the request; http confirms it on code 0 or reverts it on a network
        // error.
        is_collect = !is_collect;
        if (is_collect) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }
        String url = MyConfig.COLLECT_COURSES_URL() + Utils.getTokenString(this);
        if (is_collect) {
            url += "&type=1";
        } else {
            url += "&type=0";
        }
        // type 1 adds and type 0 removes the favourite for the detail id or, without one, Vid.
        url += "&sctype=2&source_id=" + (courseMineNewDetail != null ? courseMineNewDetail.getId() : Vid);
        http(url);
    }

    /**
     * 网络请求
     *
     * @param url
     */
    public void http(String url) {
        try {
            if (!IsNet.isNets(this)) {

            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // A server refusal keeps the flipped icon and shows the server's message
                        // on the UI thread.
                        if (jsonObject.getInt("code") == 0) {
                            setCollectState(is_collect);
                        } else {
                            final String msg = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CoursesDetailsMineActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {
                    // Example: not collected, tap sets is_collect true, a network error calls
                    // setCollectState(false) and the icon returns.
                    setCollectState(!is_collect);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否收藏状态
     */
    public void setCollectState(boolean type) {
        if (type) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }
        return;
    }

    /**
     * 下划线移动
     *
     * @param index
     */
    private void moveLine(int index) {
        navbar[index].setTextColor(sectled_color);
        int length = navbar.length;
        for (int i = 0; i < length; i++) {
            if (i != index) {
                navbar[i].setTextColor(color);
            }
        }
        // One tab cell is 2 * offset + bmpW wide: offset 120 and bmpW 120 give 360, so moving from
        // tab 0 to tab 2 slides 0 to 720 px over 200 ms, and fillAfter keeps the cursor there.
        int margin_offset = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(currIndex * margin_offset, index * margin_offset, 0, 0);
        currIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(200);
        bottom_img.startAnimation(animation);
    }

    /**
     * 设置Tab
     *
     * @param index
     */
    private void setTab(int index) {
        // Fragments are created on the first visit to their tab and afterwards shown or hidden, so
        // their state survives tab switches.
        FragmentTransaction transaction = fm.beginTransaction();
        if (details != null) {
            transaction.hide(details);
        }
        if (comment != null) {
            transaction.hide(comment);
        }
        switch (index) {
            case 0:
                if (section == null) {
                    section = SpecialSectionMineFragment.getInstance(this);
                    section.setOne(true);
                    transaction.add(R.id.details_content, section);
                } else {
                    transaction.show(section);
                }
                break;
            case 1:
                if (details == null) {
                    details = DetailsFragment.getInstance(this);
                    transaction.add(R.id.details_content, details);
                } else {
                    transaction.show(details);
                }
                break;
            case 2:
                if (comment == null) {
                    comment = CommentFragment.getInstance(this);
                    transaction.add(R.id.details_content, comment);
                } else {
                    transaction.show(comment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Result extra 101 hides the capture preview while the activity is paused.
        if (number == 101) {
            findViewById(R.id.camer_check).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        if (checkcamer != 0 && !flag_complate) {
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {

        // The preview returns only while captures apply to an unfinished video.
        if (checkcamer != 0 && !flag_complate) {
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
        }


        super.onResume();
        // Refreshes the capture parameters and queries the term's payment type on every return to
        // the screen.
        getLastTime2();
        QueryPayType(termid);
    }


    /**
     * 获取视频地址
     * 参数Sid vid
     */
    public void GetVideAddress(final int Sid, final int Uid, final int Vid) {
        if (Sid != 0 && Uid != 0) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setConnectTimeout(8000);
            client.setResponseTimeout(8000);
            RequestParams params = new RequestParams();
            params.put("sid", Sid);
            params.put("uid", Uid);
            params.put("termid", termid);
            params.put("edition", "andorid");
            String url = MyConfig.VIDEO_ADDRESS_INFO();
            client.post(url, params, new AsyncHttpResponseHandler() {
                JSONObject result, resultdate;

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    try {
                        result = new JSONObject(data);
                        if (result.getInt("code") == 0) {
                            resultdate = result.getJSONObject("data");
                            String info = resultdate.getString("video_addr");
                            byte[] b = Base64.decode(info);
                            pathnet = new String(b);
                            if (pathnet.isEmpty()) {
                                ToastUtils.show(CoursesDetailsMineActivity.this, "视频地址获取错误");
                            } else {
                                DBVideoBean result = DBVideoDownload.getPath(pathnet, mContext, "" + Sid, "" + Vid, true);
                                play(result);
                            }
                        } else {
                            ToastUtils.show(CoursesDetailsMineActivity.this, "视频地址获取错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(CoursesDetailsMineActivity.this, "视频地址获取错误");
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.show(CoursesDetailsMineActivity.this, "视频地址获取错误");
                }
            });
        } else {
            ToastUtils.show(this, "视频地址获取错误");
        }

    }

    /**
     * Requests an order from the server and hands it to WeChat Pay. fee is in yuan and multiplied
     * by 100, so 12.5 becomes 1250.0 in the payload, which is Base64-encoded like the progress
     * posts. On code 0 the PayReq is filled from the server's fields and sent through an IWXAPI
     * created with the returned appid.
     */
    private void weixinPay(double fee, String termid) {

        api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        String url = MyConfig.GENERATEORDER();
        RequestParams params = new RequestParams();
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        String data1 = "fee:" + 100 * fee + "|uid:" + uid + "|term_id:" + termid + "|version:2.0.32" + "|edition:android|systime:" + ChuYouApp.systime;
        byte[] b = data1.getBytes();
        String data = Base64.encode(b);
        params.put("data", data);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(8000);
        client.setResponseTimeout(8000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody);
                    JSONObject result = new JSONObject(s);
                    int code = result.optInt("code");
                    if (code == 0) {
                        JSONObject data = result.optJSONObject("data");
                        api = WXAPIFactory.createWXAPI(mContext, data.getString("appid"));
                        PayReq req = new PayReq();
                        req.appId = data.getString("appid");
                        req.prepayId = data.getString("prepayid");
                        req.sign = data.getString("sign");
                        req.packageValue = data.getString("package");
                        req.nonceStr = data.getString("noncestr");
                        req.timeStamp = data.getString("timestamp");
                        req.partnerId = data.getString("partnerid");
                        api.sendReq(req);
                    } else {
                        Toast.makeText(mContext, "获取订单失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取订单失败，请联系管理员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContext, "链接超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts uid, server time and term id; an unknown user or an empty term id only shows a toast
     * and sends nothing.
     */
    private void QueryPayType(String termid) {
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        if (uid == 0) {
            Toast.makeText(mContext, "账户信息错误，请退出后重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (termid.isEmpty()) {
            Toast.makeText(mContext, "当前学期信息获取失败，即将退出", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("systime", ChuYouApp.systime);
        params.put("term_id", termid);
        AsyncHttpClient client = new AsyncHttpClient();

        String url = MyConfig.QUERYPAYTYPE();
        client.setConnectTimeout(8000);
        client.setResponseTimeout(8000);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject result = new JSONObject(new String(responseBody));
                    int code = result.getInt("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
