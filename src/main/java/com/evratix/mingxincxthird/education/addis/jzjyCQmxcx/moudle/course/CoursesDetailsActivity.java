/*
 * Shows one course's detail page, with a video player fragment at the top and sections, details
 * and dianping tabs below it, plus actions to collect, buy, take notes and share. Before a video
 * plays, getLastTime asks the server for a Base64, pipe-separated settings record. From it the
 * page either opens face verification, whose outcome returns through onActivityResult, or fetches
 * the video address and plays it. While capture is on, the Handler counts seconds to a random
 * point between the server's minimum and maximum, and checkvideo then photographs the viewer and
 * uploads the image. A match restarts the count; repeated failures pause playback and require a
 * new face check. Uid, Sid, Vid, seektime and mid are shared between these network callbacks and
 * must be set before the later steps read them.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.OwnerRenlianzhuceActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CoursesMine;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.DBVideoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.DBVideoDownload;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.VideoViewFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerBuyShoppingDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialSectionFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.service.VideoDownloadService;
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

/**
 * Implements OnClickListener itself, so the back, more, like, buy and tab views all route their
 * clicks to the single onClick below.
 */
public class CoursesDetailsActivity extends FragmentActivity implements OnClickListener{

    private ImageView like_btn;
    private ImageView bottom_img;
    private TextView back_btn, title,tv_more, price,tv_pop_biji,tv_pop_fenxiang;
    private Button shopping_button;
    /**
     * Ids of the three tab labels, in tab order; navbar holds only the ones that are shown.
     */
    private int[] textID;
    private LinearLayout ll_tab;
    private TextView[] navbar;
    /**
     * ARGB colours for tab text: dark grey for unselected tabs and blue for the selected one,
     * applied by moveLine.
     */
    private int color = 0xff414443, sectled_color = 0xff2069cf;
    private Fragment comment, details;
    private SpecialSectionFragment section;
    private Courses courses;
    private CoursesMine coursesMine;
    private OwnerBuyShoppingDialog obsd;
    /**
     * Switched before the request by collect, then confirmed or reverted by the reply through
     * setCollectState.
     */
    private boolean is_collect = false;  //true-已经收藏
    private int currIndex, offset, bmpW;  // 动画图片偏移量、动画图片宽度
    private FragmentManager fm;
    private ImageView video_cover;
    private RelativeLayout video,rl_title;
    private VideoViewFragment vvf;
    private Context mContext;
    /**
     * pathnet holds the decoded video address from the server; path is the local path of the last
     * DBVideoBean passed to play or checkWifi.
     */
    private String path = null;
    private String pathnet = null;
    private PopupWindow popupWindow;
    /**
     * Set when initCamera starts the preview, so surfaceDestroyed stops the preview at most once
     * before releasing the camera.
     */
    private boolean previewrunning=true;
    /**
     * Bounds in seconds from the settings record; the capture delay mid is drawn from Mintime
     * inclusive to Maxtime exclusive.
     */
    public int Mintime;
    public int Maxtime;
    /**
     * Consecutive capture attempts that failed or did not match; retries continue while it is at
     * most 3, so the fifth failure in a row forces a full face check.
     */
    public int errnumber=0;
    /**
     * Seconds counted by the one-second Timer since onCreate; every multiple of 60 triggers a
     * play-time report.
     */
    public int timer_number = 0;
    /**
     * Seconds counted so far by Handler message 0 toward randomtime; reset to 0 whenever a new
     * countdown starts.
     */
    public long time_number=0;
    /**
     * Last playback position in seconds, as returned by the server; it is multiplied by 1000
     * before being handed to the player.
     */
    private long seektime;
    /**
     * Nonzero while periodic capture is on; it decides whether the small camera preview is shown
     * after each layout change and on resume.
     */
    private int checkcamer;
    private int iscapture;
    private long systime_get;
    private boolean flag_click = false;//全屏标志
    /**
     * Set by postLastTime when the server asks for verification during playback; the next
     * getLastTime then goes straight to a type-1 face check.
     */
    private boolean flag_life = false;
    /**
     * Set after repeated capture failures, so the next getLastTime demands a type-0 face check
     * even if the server's isfaceverify would allow direct playback.
     */
    private boolean flag_life_c = false;
    public int type = 0;
    private int Vid;
    private int Sid;
    private int Uid;
    /**
     * Random capture delay in seconds, computed from Mintime and Maxtime; it becomes randomtime
     * when a countdown starts.
     */
    private int mid;
    private long mid_last;
    /**
     * Target second count for the current countdown; capture runs when time_number equals it.
     */
    private long randomtime;
    public int isTXYoutu;
    public int isfaceverify;
    public int isdel;
    private SurfaceView suf_big,suf,camer_check;
    private SurfaceHolder sufh;
    private String is_play_all;
    private Timer timer;
    private TimerTask task;
    private long systime;
    private Camera camera;
    public boolean isPreviewrunning ;
    private String canverify;
    /**
     * The "number" extra returned by the verification screen; the value 101 makes onPause hide the
     * camera preview.
     */
    private int number;
    /**
     * While true, Handler messages 0 and 1 and the no-camera retry in checkvideo keep triggering
     * captures; result code 2 turns it off.
     */
    private boolean flag_check;
    /**
     * True while the player is full-screen: the back key then leaves full-screen instead of
     * closing the page, and checkvideo skips the 270-degree rotation.
     */
    private boolean flag_back;
    /**
     * Bean set by setDVB; when present, getLastTime takes Sid and Vid from it instead of from
     * earlier play or checkWifi calls.
     */
    private DBVideoBean dbVideoDownload;
    /**
     * Created on the main thread, so every message runs on the UI thread. What 0 is a one-second
     * countdown that ends in a capture, 1 retries a capture at once, and 2 reports the play time
     * through the player fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch(msg.what){
                case 0:
                    // An exact comparison: the count goes up by one each second, so with
                    // randomtime 90 the capture runs about 90 seconds after the countdown starts.
                    if(time_number==randomtime){


                            if (flag_check)
                            {
                                // When capture is off, the countdown simply ends here with no
                                // further message, and nothing more happens until some code sends
                                // message 0 again.
                                checkvideo();
                            }

                    }else{
                        // Increments the count and re-posts itself after 1000 ms; this chain of
                        // delayed messages is the countdown clock.
                        time_number++;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }

                    break;
                case 1:
                    // Retry path used after a failed or rejected upload, and while no camera is
                    // open; it skips the countdown.
                    if (flag_check)
                    {
                        checkvideo();
                    }
                    break;
                case 2:
                    // Posted from the Timer thread, so the player fragment is only touched on the
                    // UI thread.
                    posttime(true);
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle arg0) {
        // Fragments are not restored: initView and setTab add them anew, so restored ones would lie under them.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
        setContentView(R.layout.course_details_layout);
        mContext = this;
        // Starts the server-time request; its return value is ignored because the reply arrives
        // later and sets systime itself.
        getSystime();
        fm = getSupportFragmentManager();
        // The "data" extra must hold a Courses object: initView and initImage read its title,
        // price and review setting right away.
        courses=(Courses) getIntent().getSerializableExtra("data");
        // Called before initView, yet its reply uses vvf; this relies on the reply arriving after
        // initView has created the player fragment.
        getPlayTime();
        initView();
        initPopUpWindow();
        initImage();
        if (IsNet.isNets(this)) {
            if (!WiFiUtils.isWifi(this)) {
                ToastUtils.show(this, "请注意,当前网络不是WiFi!");
            }
        }else {
            ToastUtils.show(this, "没有连接到网络！");
        }
        // Opens the sections tab first, so the section fragment exists before getCourseDetails may
        // call section.play on it.
        setTab(0);
        // Loads the full course record, which sets the collect icon and buy button and may
        // auto-play a video named in the intent.
        initCollect();
        timer = new Timer();
        // Runs on the Timer's own thread, not the UI thread, so it only counts and posts messages;
        // the UI work happens in the Handler.
        task = new TimerTask() {

            @Override
            public void run() {
                timer_number++;
                // timer_number is 60, 120, 180 and so on once a minute, so the play time is
                // reported every minute of the page's life.
                if (timer_number%60==0)
                {
                    handler.sendEmptyMessage(2);
                }
                // Holds for every tick while the player sits at its end, so a report is posted
                // once a second for as long as that lasts.
                if (vvf.mVideoView.getCurrentPosition()==vvf.mVideoView.getDuration())
                {
                    // 播放到结尾时提交播放时间
                    handler.sendEmptyMessage(2);
                }

                // Stays 0 until the getSystime reply sets it; from then it is advanced by one per
                // tick to follow the server clock without further requests.
                if(systime != 0)
                {
                    systime += 1;
                }
            }
        };
        // First run after one second, then once every second until onDestroy cancels the timer.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Issues the request and returns at once, so the returned value is whatever systime held
     * before the reply.
     */
    public long getSystime(){
        String url = MyConfig.SYSTEM_TIME();
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new AsyncHttpResponseHandler() {
            JSONObject result;
            JSONObject result1;

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    result = new JSONObject(new String(arg2));
                    String data = result.optString("data");
                    byte[] b = Base64.decode(data);
                    // The reply's "data" is Base64 text whose decoded form is a decimal number,
                    // which becomes the local copy of server time.
                    systime = Long.valueOf(new String(b));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {


            }
        });
        return systime;
    }


    public void setFlag_check(boolean flag_check){
        this.flag_check = flag_check;
    }

    /**
     * 提交播放时间
     */
    public void postLastTime(long time,boolean flag){
        // Replaces the locally ticked server time with the app-wide copy before building the
        // report. A time of 0 sends nothing. For example, time 120 with uid 5, vid 7 and sid 3 is
        // sent as "playtime:120|systime:S|uid:5|vid:7|sid:3|edition:android", Base64-encoded in
        // the "data" field.
        systime = ChuYouApp.systime;
        if (time !=0){
            String time_post = "playtime:"+time+"|systime:"+systime+"|uid:"+Uid+"|vid:"+Vid+"|sid:"+Sid+"|edition:android";

            byte[] b1 = time_post.getBytes();
            String data = Base64.encode(b1);
            String url = MyConfig.PLAY_TIME_POST();
            RequestParams param = new RequestParams();
            param.put("data",data);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, param,new AsyncHttpResponseHandler(){
                JSONObject result;
                JSONObject result1;

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        result = new JSONObject(new String(arg2));
                        String data = result.optString("data");
                        result1 = new JSONObject(data);
                        // The reply's "data" is itself a JSON string. isfaceverify 1 with flag set
                        // makes the section fragment start playback again and marks flag_life, so
                        // the following getLastTime runs a face check. Any other answer clears
                        // flag_life.
                        isfaceverify = Integer.valueOf(result1.optString("isfaceverify"));
                        if (isfaceverify == 1 && flag)
                        {
                            section.playvideo();
                            flag_life = true;
                        }else
                        {
                            flag_life = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {


                }
            });
        }

    }

    public void setDVB(DBVideoBean dvb){
        this.dbVideoDownload = dvb;
    }
    /**
     * 获取当前课程视频上次播放时间;
     */
    public void getLastTime(final boolean flag_compalte){
        // Fetches the settings record for the current course video and decides from it whether to
        // verify the face first or to play at once. flag_compalte true means a replay: start from
        // 0, allow seeking and take no captures. The progress dialog is dismissed in each handled
        // branch below.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在获取视频信息。。。");
        progressDialog.show();
        String url = MyConfig.PLAY_TIME_LAST();
        RequestParams param = new RequestParams();


            // Without setDVB, the Sid and Vid left by the last play or checkWifi call are sent, so
            // one of these must have run first.
            if(dbVideoDownload != null){
                this.Sid = Integer.valueOf(dbVideoDownload.getTid());
                this.Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
                this.Vid = Integer.valueOf(dbVideoDownload.getVid());
            }

        param.put("uid", Uid);
        param.put("sid", Sid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, param,new AsyncHttpResponseHandler(){
            JSONObject result,result1;
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String x = new String(arg2);
                    result = new JSONObject(new String(x));
                    String data = result.optString("data");
                    byte[] b = Base64.decode(data);
                    // The pipe is escaped because String.split takes a regular expression; each
                    // piece is "key:value", and the value is index 1 after splitting on the colon.
                    String[] s = new String(b).split("\\|");

                    int code = result.optInt("code");
                    int newtime = 0;
                    //第0个，是否可以人脸验证
                    //第1个，是否需要人脸验证
                    //第2个，上次播放时间
                    //第3个最小范围
                    //第4个最大范围
                    //第5个，是否删除 1表示删除
                    //第7个，为-1时只提示返回的信息
                    //第8个，是否抓拍 1表示抓拍
                    //第9个，视频地址
                    if(code ==0){
                        // At least ten pieces are needed, since indexes 0 to 9 are read without a
                        // length check.
                        String[] s0 = s[0].split(":");
                        String[] s1 = s[1].split(":");
                        String[] s2 = s[2].split(":");
                        String[] s3 = s[3].split(":");
                        String[] s4 = s[4].split(":");
                        String[] s5 = s[5].split(":");
                        String[] s6 = s[6].split(":");
                        String[] s7 = s[7].split(":");
                        String[] s8 = s[8].split(":");
                        String[] s9 = s[9].split(":");
                        // Seek time and the capture range are updated only when pieces 1 and 2
                        // both carry a value; otherwise the old values stay, and newtime is 0.
                        if (s1.length >= 2 && s2.length >= 2){
                            seektime = Long.valueOf(s2[1]);
                            Mintime = Integer.valueOf(s3[1]);
                            Maxtime = Integer.valueOf(s4[1]);
                            newtime = Integer.valueOf(s2[1]);
                        }

                        // The address in piece 9 is decoded with Android's Base64 using DEFAULT
                        // flags, not with the project's Base64 class used for the outer data.
                        byte[] video_address = android.util.Base64.decode(s9[1], android.util.Base64.DEFAULT);
                        pathnet = new String(video_address);

                        // Kept as text: only "0" leads to playback or verification, and any other
                        // value is shown raw in a toast.
                        canverify = s0[1];
                        isfaceverify = Integer.valueOf(s1[1]);
                        isdel = Integer.valueOf(s5[1]);
                        iscapture = Integer.valueOf(s8[1]);
                        if(flag_compalte)
                        {
                            seektime = 0;
                            // 如果回放的话，所有都不检测
                            checkcamer = 0;
                            vvf.setMcProcessbar(true);
                            checkcamer = 0;
                        }else
                        {
                            // For a normal view with capture on, the progress bar is disabled so
                            // the user cannot seek past the capture schedule.
                            if (iscapture == 1)
                            {
                                vvf.setMcProcessbar(false);
                                checkcamer = 1;
                            }else
                            {
                                checkcamer = 0;
                            }

                        }
                        // A value of -1 in piece 7 stops the flow here: the server's message is
                        // shown, both buttons only close the dialog, and no video is loaded.
                        int isDelete = Integer.valueOf(s7[1]);
                        if (isDelete == -1){
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            OwnerExitOrMineDialog  orMineDialog = new OwnerExitOrMineDialog(mContext);
                            orMineDialog.SetMessage(result.optString("msg"));
                            orMineDialog.SetOK("确定");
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
                        }else
                        {
                            Random random;
                            random = new Random();
                            // For example, Mintime 60 and Maxtime 300 give nextInt(240) + 60, a
                            // value from 60 to 299. The guard keeps the bound passed to nextInt
                            // positive; when the range is unusable, mid keeps its previous value.
                            if (Maxtime > Mintime && Mintime >= 0){
                                mid = random.nextInt(Maxtime - Mintime) + Mintime;
                            }
                            // Order of checks: a pending flag_life asks for verification type 1.
                            // Otherwise, with canverify "0" and the video not deleted,
                            // isfaceverify 1 or a forced re-check asks for type 0, isfaceverify 2
                            // asks for type 1, and any other value plays directly.
                            if (flag_life) {
                                DoFaceCheck(newtime, 0,1);
                            } else if (canverify.equals("0") && isdel !=1) {
                                if (isfaceverify ==1 || flag_life_c) {
                                    DoFaceCheck(newtime, 0,0);
                                }else if (isfaceverify == 2){
                                    DoFaceCheck(newtime, 0,1);
                                }else {
                                    // Direct playback: shows the player area and hides the cover
                                    // image before the address is fetched.
                                    findViewById(R.id.video_total).setVisibility(View.VISIBLE);
                                    findViewById(R.id.video_cover).setVisibility(View.INVISIBLE);

                                    setPreviewrunning(true);
                                    if (camera == null) {
                                        // Only registers the surface callback; the camera itself
                                        // opens when the preview surface is created.
                                        initCamera(suf, R.id.camer_check);
                                    }
                                    if (checkcamer != 0) {
                                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                                        // Starts a fresh countdown to the random delay, with the
                                        // error count cleared.
                                        randomtime = mid;
                                        time_number = 0;
                                        errnumber = 0;
                                        setFlag_check(true);
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                                    }

                                    vvf.llVideo.setEnabled(true);

                                    // Replaces the player's full-screen button handler. flag_click
                                    // true means the player is full-screen and is restored;
                                    // otherwise it goes full-screen. The camera preview is resized
                                    // to 120 wide by 180 tall in normal layout and 180 by 120 in
                                    // full-screen, and is shown again only when capture is on.
                                    vvf.mc.mQuanpingButton.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            if (flag_click) {
                                                rl_title.setVisibility(View.VISIBLE);
                                                ll_tab.setVisibility(View.VISIBLE);
                                                vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                                                vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                                                flag_back = false;
                                                camer_check = (SurfaceView) findViewById(R.id.camer_check);
                                                findViewById(R.id.camer_check).setVisibility(View.GONE);
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                                                params.height = 180;
                                                params.width = 120;
                                                camer_check.setLayoutParams(params);
                                                if (checkcamer !=0) {
                                                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                rl_title.setVisibility(View.GONE);
                                                ll_tab.setVisibility(View.GONE);
                                                vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                                                vvf.mFullScreen((LayoutParams) video.getLayoutParams());
                                                // Entering full-screen toggles flag_back rather than
                                                // setting it, so its value here depends on what the
                                                // previous full-screen change left.
                                                flag_back = !flag_back;
                                                camer_check = (SurfaceView) findViewById(R.id.camer_check);
                                                findViewById(R.id.camer_check).setVisibility(View.GONE);
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                                                params.height = 120;
                                                params.width = 180;
                                                camer_check.setLayoutParams(params);
                                                if (checkcamer !=0) {
                                                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                                                }
                                            }
                                            flag_click = !flag_click;
                                        }
                                    });
                                    // seektime is in seconds and the player takes milliseconds: 95
                                    // becomes 95000.
                                    vvf.setSeektime(seektime * 1000);
                                    // Fetches a fresh address and starts playback through play
                                    // once it arrives.
                                    GetVideAddress(Sid,Uid,Vid);
                                }
                            } else {
                                Toast.makeText(mContext," "+canverify,Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }else{
                        progressDialog.dismiss();
                        // Any nonzero code offers a logout. OK clears the local user database and
                        // cache, opens the login screen and calls the app's loginOut; Cancel only
                        // closes the dialog.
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
                                UserSqlHelper db = UserSqlHelper.getInstance(CoursesDetailsActivity.this);
                                db.clear();
                                CacheSpUtils.cliearCache(CoursesDetailsActivity.this);
                                intent.setClass(CoursesDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                ChuYouApp app = (ChuYouApp) getApplicationContext();
                                app.loginOut();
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
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(mContext, "获取视频信息失败，请重试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    /**
     *需人脸验证，判断用户人脸是否注册
     */
    private void DoFaceCheck(int newtime,int finalCoursetype, int type){

        // Without a stored face image the user is offered the registration screen, and nothing
        // plays. With one, the verification screen is started for a result through ShowRemindMsg.
        // type comes from getLastTime as 0 or 1 and travels in the "jsonArray" extra. Every shown
        // caller passes 0 for finalCoursetype.
        String face_img = PreferenceUtil.getInstance(mContext).getString("face_img",null);
        if (TextUtils.isEmpty(face_img)){
            final OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(mContext);
            oeccd.setCancelMessage("取消");
            oeccd.setMessage("检测到还未注册人脸，是否立即验证？");
            oeccd.setOkMessage("确定");
            oeccd.setTitle("提示");
            oeccd.setDialogCallback(
                    new OwnerExitOrCacheCleanDialog.Dialogcallback() {
                        @Override
                        public void dialogdo(Dialog dialog) {

                                Intent intent = new Intent(mContext,OwnerRenlianzhuceActivity.class);
                                mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    }
            );
            oeccd.show();
        }else {
            Intent intent = new Intent(mContext,CamerFacecheckActivity.class);
            intent.putExtra("jsonArray",type);
            // Passes the app-wide server time, not the local systime copy ticked by the Timer.
            intent.putExtra("systime",ChuYouApp.systime);
            intent.putExtra("ismajor",finalCoursetype);
            intent.putExtra("termid","0");
            intent.putExtra("subjectid",Sid);
            intent.putExtra("subjecttype",0);
            // The start position in seconds from the settings record, or 0 when the record lacked
            // it.
            intent.putExtra("playtime",newtime);
            ShowRemindMsg(intent);
        }

    }

    public void ShowRemindMsg(final Intent intent) {

        // Once the user has picked "不再提醒", the "isShow" preference is true and verification starts
        // without the notice.
        if (PreferenceUtil.getInstance(mContext).getBoolean("isShow",false)) {
            startActivityForResult(intent, 0);
        }else {
            OwnerExitOrMineDialog orMineDialog = new OwnerExitOrMineDialog(mContext);
            orMineDialog.SetCancel("不再提醒");
            orMineDialog.SetTitle("提示");
            orMineDialog.SetOK("知道了");
            orMineDialog.SetMessage("人脸验证与抓拍照片将在系统后台存储，所拍照片后台管理员可随时查看，且可能会用于生成学习证明材料，请在学习中注意个人着装。");
            orMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                @Override
                public void dialogDo(Dialog dialog) {
                    // Both buttons start verification: "知道了" leaves the notice on for next time,
                    // while the cancel button saves the preference first so it is not shown again.
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }

                @Override
                public void dialogCancel(Dialog dialog) {
                    dialog.dismiss();
                    PreferenceUtil.getInstance(mContext).saveBoolean("isShow",true);
                    startActivityForResult(intent, 0);
                }
            });
            orMineDialog.show();

        }

    }

    /**
     * When no camera is open and checks are on, it tries again after 5 s, so a capture due while
     * the preview surface is gone runs once the camera reopens.
     */
    public void checkvideo()
    {
        // Focuses, photographs, scales and compresses the image, then uploads it for matching. The
        // reply either restarts the countdown, schedules a retry, or forces a full verification.
        if (camera != null){
            camera.autoFocus(new Camera.AutoFocusCallback() {
                private Camera.PictureCallback raw = new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {
                    }
                };
                private Camera.PictureCallback jpeg = new Camera.PictureCallback() {

                    public void onPictureTaken(byte[] data, Camera camera) {

                        // The JPEG is decoded to a bitmap and its raw bytes are also written to
                        // CameraPhoto/picture.jpg on external storage, replacing the previous
                        // capture.
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        String filename = Environment.getExternalStorageDirectory() + File.separator+ "CameraPhoto" + File.separator+ "picture.jpg";
                        File file = new File(filename);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        try {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            bos.write(data);
                            bos.flush();
                            bos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                                /** 缩放图片 **/
                        float width = (float) bmp.getWidth();
                        float height = (float) bmp.getHeight();
                        Matrix matrix = new Matrix();
                        // The width-based factor is applied to both axes, keeping the aspect
                        // ratio: a 1920x1080 photo scales by 0.25 to 480x270.
                        float scale_w = 480 / width;
                        float scale_h = 800 / height;
                        matrix.postScale(scale_w, scale_w);

                        // In normal layout the image is turned 270 degrees; in full-screen it is
                        // left unrotated.
                        if(!flag_back){
                            matrix.postRotate(270);
                        }
                        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);
                        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos1);
                        byte[] byteArray1 = baos1.toByteArray();
                        // Images over 20 KB at quality 80 are compressed again at a quality
                        // inversely proportional to their size. A 51200-byte image gives 2048000 /
                        // 51200 = 40, and a 204800-byte one gives 10.
                        if (byteArray1.length/1024 > 20)
                        {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG,2000*1024/byteArray1.length, baos);
                            byteArray1 = baos.toByteArray();
                        }

                        String url = MyConfig.OWNER_USER_FACECHECK_LOAD();
                        ChuYouApp app = (ChuYouApp) getApplication();
                        ChuYouApp.getMy();
                        // A local Uid read from preferences, shadowing the field, so the upload
                        // always uses the logged-in user.
                        int Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
                        String faceimg = Base64.encode(byteArray1);
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("uid",Uid);
                        params.put("faceimg",faceimg);

                        client.post(url, params, new AsyncHttpResponseHandler(){
                            @Override
                            public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
                                // Retries in 5 s through message 1 while errnumber is 0 to 3.
                                // After that the camera view is hidden, playback is paused, the
                                // settings are reloaded through getLastTime2, and full
                                // verification is demanded with flag_life_c set.
                                if (errnumber<=3){
                                    handler.sendEmptyMessageDelayed(1, 5000);
                                    errnumber++;
                                }else {
                                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                                    vvf.onPause();
                                    getLastTime2();
                                    Intent intent = new Intent(mContext,CamerFacecheckActivity.class);
                                    intent.putExtra("data",962464);
                                    startActivityForResult(intent,0);
                                    flag_life_c = true;
                                }

                            }

                            @Override
                            public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
                                try {
                                    JSONObject result = new JSONObject(new String(arg2));
                                    String data = result.optString("data");
                                    JSONObject result2 = new JSONObject(data);
                                    boolean ismatch = result2.optBoolean("ismatch");
                                    // A match clears both counters and starts a new countdown to
                                    // the same randomtime, so captures repeat at that interval.
                                    if (ismatch){
                                        time_number = 0;
                                        errnumber = 0;
                                        handler.sendEmptyMessage(0);
                                    }else
                                    {

                                        if (errnumber<=3){
                                            handler.sendEmptyMessageDelayed(1, 5000);
                                            errnumber++;
                                        }else {
                                            findViewById(R.id.camer_check).setVisibility(View.GONE);
                                            vvf.onPause();
                                            getLastTime2();
                                            Intent intent = new Intent(mContext,CamerFacecheckActivity.class);
                                            intent.putExtra("data",962464);
                                            startActivityForResult(intent,0);
                                            flag_life_c = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The Camera API stops the preview after takePicture, so it is restarted
                        // for the next capture.
                        camera.stopPreview();
                        camera.startPreview();
                    }
                };
                private Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
                    public void onShutter() {

                    }
                };

                // A picture is taken whether focusing succeeded or not.
                public void onAutoFocus(boolean success, Camera camera) {
                    if(success){
                        CoursesDetailsActivity.this.camera.takePicture(null, raw, jpeg);
                    }else{
                        CoursesDetailsActivity.this.camera.takePicture(null, raw, jpeg);
                    }
                }
            });

        }else if (flag_check){
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }
    /**
     * 获取当前课程视频上次播放时间;
     */
    public void getLastTime2(){
        // Reloads the settings record after repeated capture failures without showing dialogs or
        // touching playback. It refreshes seek time, range and flags, and copies iscapture
        // straight into checkcamer. The new mid is read by onActivityResult when verification
        // returns.
        String url = MyConfig.PLAY_TIME_LAST();
        RequestParams param = new RequestParams();
        param.put("uid", Uid);
        param.put("sid", Sid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, param,new AsyncHttpResponseHandler(){
            JSONObject result,result1;
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    result = new JSONObject(new String(arg2));
                    String data = result.optString("data");
                    byte[] b = Base64.decode(data);
                    String[] s = new String(b).split("\\|");

                    //第0个，是否可以人脸验证
                    //第1个，是否需要人脸验证
                    //第2个，上次播放时间
                    //第3个最小范围
                    //第4个最大范围
                    //第5个，是否删除 1表示删除
                    //第8个，是否抓拍 1表示抓拍
                    String[] s0 = s[0].split(":");
                    String[] s1 = s[1].split(":");
                    String[] s2 = s[2].split(":");
                    String[] s3 = s[3].split(":");
                    String[] s4 = s[4].split(":");
                    String[] s5 = s[5].split(":");
                    String[] s6 = s[6].split(":");
                    String[] s7 = s[7].split(":");
                    String[] s8 = s[8].split(":");
                    // As in getLastTime, the range is updated only when pieces 1 and 2 carry
                    // values.
                    if (s1.length >= 2 && s2.length >= 2){
                        seektime = Long.valueOf(s2[1]);
                        Mintime = Integer.valueOf(s3[1]);
                        Maxtime = Integer.valueOf(s4[1]);
                    }

                    canverify=s0[1];
                    isfaceverify=Integer.valueOf(s1[1]);
                    isdel=Integer.valueOf(s5[1]);
                    iscapture=Integer.valueOf(s8[1]);
                    checkcamer = iscapture;
                    Random random = new Random();
                    if (Maxtime > Mintime && Mintime >= 0){
                        mid = random.nextInt(Maxtime-Mintime)+Mintime;
                        // Moves the next capture 10 s earlier: a range of 60 to 300 gives 50 to
                        // 289. A value under 5 then skips capture in onActivityResult.
                        mid -=10;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                Toast toast = Toast.makeText(mContext, "获取视频信息失败，请重试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    public void posttime(boolean flag)
    {
        // Delegates the play-time report to the player fragment; flag is passed through unchanged.
        vvf.setLastplaytime(flag);
    }

    public void initCamera(SurfaceView surfaceView,int number)
    {
        // The preview view is always looked up by the given id, so the surface argument does not
        // affect which view is used.
        surfaceView = (SurfaceView) findViewById(number);
        // Both calls make the small preview draw above the video surface, which would otherwise
        // hide it.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        sufh = surfaceView.getHolder();
        // Push-buffer surfaces are needed for camera preview on older Android versions.
        sufh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sufh.setFixedSize(480, 800);
        sufh.setFormat(PixelFormat.TRANSLUCENT);
        sufh.addCallback(new SurfaceHolder.Callback(){

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Guards against a second open when the surface is recreated while a camera is
                // still held.
                if (camera != null) {
                    return;
                }
                // Uses camera index 1 when the device has more than one camera, and index 0
                // otherwise; cameraId records which one so its info can be read.
                int cameraId = 1;
                if (Camera.getNumberOfCameras() > 1){
                    camera = Camera.open(1);
                }else {
                    cameraId = 0;
                    camera = Camera.open(0);
                }


                    Camera.CameraInfo info=new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    WindowManager tempWM = CoursesDetailsActivity.this.getWindowManager();
                    int degrees=tempWM.getDefaultDisplay().getRotation();
                    switch(degrees){
                        case Surface.ROTATION_0:
                            degrees=0;
                            break;
                        case Surface.ROTATION_90:
                            degrees=90;
                            break;
                        case Surface.ROTATION_180:
                            degrees=180;
                            break;
                        case Surface.ROTATION_270:
                            degrees=270;
                            break;
                    }
                    int result;
                    // The front camera's image is mirrored, so its angle is negated: orientation
                    // 270 at rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90.
                    // A back camera at orientation 90 and rotation 0 gives 90.
                    if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        result=(info.orientation+degrees)%360;
                        result=(360-result)%360;
                    } else {
                        result=(info.orientation-degrees+360)%360;
                    }
                    camera.setDisplayOrientation(result);


                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取手机屏幕分辨率
                Display display = wm.getDefaultDisplay();
                Camera.Parameters param = camera.getParameters();
                param.setPictureFormat(ImageFormat.JPEG);
                param.set("jpeg-quality", 100);

                //设置拍照效果图大小
                List<Camera.Size> supportedPicture = param.getSupportedPictureSizes();
                // Uses the longer screen side and takes the first listed picture size whose longer
                // side reaches it. For a 1080x1920 screen that is the first size with a side of at
                // least 1920; if none qualifies, the camera's default stays.
                int width = Math.max(display.getWidth(), display.getHeight());
                int length = supportedPicture.size();
                if ( width > 0 ) {
                    for (int i = 0; i < length; i++) {
                        if (width <= Math.max(supportedPicture.get(i).width, supportedPicture.get(i).height)) {
                            param.setPictureSize(supportedPicture.get(i).width, supportedPicture.get(i).height);
                            break;
                        }
                    }
                }

                //设置摄像头预览框大小
                List<Camera.Size> supportPreviews = param.getSupportedPreviewSizes();
                // Despite the name, this holds the number of supported preview sizes; the same
                // rule picks the preview size.
                int pHeight = supportPreviews.size();
                if ( width > 0 ) {
                    for (int i = 0; i < pHeight; i++) {
                        if (width <= Math.max(supportPreviews.get(i).width, supportPreviews.get(i).height)) {
                            param.setPreviewSize(supportPreviews.get(i).width, supportPreviews.get(i).height);
                            break;
                        }
                    }
                }

                camera.setParameters(param);
                try {
                    //通过SurfaceView显示取景画面
                    camera.setPreviewDisplay(sufh);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called only after setParameters and setPreviewDisplay, since the preview needs
                // both in place.
                camera.startPreview();
                previewrunning = true;

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releasing and nulling the camera lets the next surfaceCreated open it again;
                // while it is null, checkvideo waits and retries every 5 s.
                if (CoursesDetailsActivity.this.camera != null)
                {
                    if(previewrunning){
                        CoursesDetailsActivity.this.camera.setPreviewCallback(null);
                        CoursesDetailsActivity.this.camera.stopPreview();
                        previewrunning=false;
                    }
                    CoursesDetailsActivity.this.camera.release();
                    CoursesDetailsActivity.this.camera = null;}

            }
        });
    }


    /**
     * Asks the server for a play-time value; the integer in "data" goes to the player fragment,
     * and failures are ignored.
     */
    public void getPlayTime(){
        HttpUtils utils = new HttpUtils();
        String url = MyConfig.PLAY_TIME();
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    vvf.setPlayTime(json.getInt("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown, retry and report messages are removed, and the Timer is cancelled, so
        // none of them fire after the page is gone.
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (timer!=null) {
            timer.cancel();
        }
    }

    private void initCollect(){
        // The URL carries the login token and the course id; the same request is repeated after a
        // purchase to refresh the buy state.
        String url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(this) + "&id="+courses.getId();
        android.util.Log.i("课程详情 url", "id=" + courses.getId());
        getCourseDetails(url);
    }

    private void getCourseDetails(String url) {
        try {
            if (IsNet.isNets(this)) {
                NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            // Only code 0 with non-null data updates the page; anything else
                            // leaves the current state as it is.
                            if (jsonObject.getInt("code") == 0
                                    && jsonObject.get("data") != JSONObject.NULL) {
                                courses.setData(jsonObject.getJSONObject("data"));
                                setCoursesDetails();
                                // A missing is_play_all key throws and is caught below, skipping
                                // the auto-play step.
                                is_play_all = jsonObject.getJSONObject("data").getString("is_play_all");
                                vvf.setIsPlayAllPlayTime(is_play_all);

                                // Local copies read from the intent: when both ids are nonzero,
                                // the section fragment plays that video. Because initCollect runs
                                // again after a purchase, that auto-play repeats then.
                                int Vid = getIntent().getIntExtra("Vid",0);
                                int Sid = getIntent().getIntExtra("Sid",0);
                                String path = getIntent().getStringExtra("path");

                                if (Vid != 0 && Sid != 0) {
                                    section.play(path, Sid,Vid);
                                }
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


    private void setCoursesDetails(){
        // 同步修改收藏状态
        setCollectState(courses.getIscollect()==0?false:true);
        //是否已经购买
        isBuy();
    }
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // Compares the platform's enum name, so only the favourite target reports a collect
            // success and every other platform reports a share.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mContext,platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 初始化点击按钮的popupWindow对象
     */
    private void initPopUpWindow(){
        // Builds the "more" menu with two actions. The note action opens NoteActivity with the
        // same "data" extra this page received, and the share action opens the share panel for
        // this course.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_more_layout, null);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable lets the popup close on outside touches on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);//设置触摸
        popupWindow.setFocusable(true);
        tv_pop_biji=(TextView) view.findViewById(R.id.tv_pop_biji);
        tv_pop_fenxiang=(TextView) view.findViewById(R.id.tv_pop_fenxiang);
        tv_pop_biji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                Intent intent = new Intent(CoursesDetailsActivity.this,
                        NoteActivity.class);
                // 把对象携带到下个界面
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tv_pop_fenxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                String img_url;
                // The literal string "null" is treated like a missing URL, and big_ids is used
                // instead.
                if (courses.getImg_url() != null && !courses.getImg_url().equals("null")){
                    img_url= courses.getImg_url();
                }else{
                    img_url = courses.getBig_ids();
                }

                new ShareAction(CoursesDetailsActivity.this)
                        .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN_FAVORITE,SHARE_MEDIA.MORE)
                        .withTitle(courses.getVideo_title())
                        .withText(courses.getVideo_intro().length()>30?courses.getVideo_intro().substring(0,30):courses.getVideo_intro())
                        .withMedia(new UMImage(mContext, img_url))
                        .withTargetUrl("http://demo.example/index.php?app=w3g&mod=Video&act=view&id="+ courses.getId())
                        .setCallback(umShareListener)
                        .open();
            }

        });
    }
    /**
     * Plays the local file when the bean marks it as existing, otherwise its remote URI. Then it
     * records the user, video, section and path, which later requests such as getLastTime and
     * GetVideAddress read. The vid and tid strings must be numeric.
     */
    public void play(DBVideoBean dvb) {
        //视频本地路径
        if(dvb.isExist()){
            vvf.setVideoPath(dvb.getPath()+dvb.getExtensions());

        }else {
            // 设定视频播放地址
            vvf.setVideoPath(dvb.getUri());
        }
        ChuYouApp app = (ChuYouApp) getApplication();
        ChuYouApp.getMy();
        this.Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        this.Vid =Integer.parseInt(dvb.getVid());
        this.Sid = Integer.parseInt(dvb.getTid());
        this.path = dvb.getPath();
    }
    // 初始化视频播放控件
    private void setVideoViewFragment() {
        // Adds the player fragment only once and shows it; the listener mirrors the full-screen
        // button logic for changes started inside the player.
        FragmentTransaction transaction = fm.beginTransaction();
        if (vvf == null) {
            vvf = VideoViewFragment.getInstance(this);
            transaction.add(R.id.video, vvf);
        }
        transaction.show(vvf);
        transaction.commit();
        vvf.setOnFullScreenListener(new MyVideoViewListener.OnFullScreenListener() {
            public void onFullScreenListener(boolean arg0) {
                if (arg0) {
                    rl_title.setVisibility(View.GONE);
                    ll_tab.setVisibility(View.GONE);
                    vvf.mFullScreen((LayoutParams) video.getLayoutParams());

                    camer_check = (SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    // Full-screen from the player sets flag_back directly, so the back key then
                    // leaves full-screen.
                    flag_back = true;
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 120;
                    params.width = 180;
                    camer_check.setLayoutParams(params);
                    if (checkcamer !=0) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                    flag_click = true;
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    flag_back = false;
                    vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                    camer_check = (SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);


                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 180;
                    params.width = 120;
                    camer_check.setLayoutParams(params);
                    if (checkcamer !=0) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                    flag_click = false;
                }
            }
        });
    }

    // 发送网络请求，添加学习记录
    private void addRecord(String tid) {
        // Sends a learning-record request with time fixed at 0; both the reply and any failure are
        // ignored.
        HttpUtils utils = new HttpUtils();
        String url = MyConfig.ADD_RECORD() + Utils.getTokenString(this) + "&vid="
                + courses.getId() + "&sid=" + tid + "&time=0";
        android.util.Log.i("info", "添加学习记录   vid = " + courses.getId() + " sid = " + tid);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            }
        });
    }

    /**
     * Returns true only when a network is present and it is WiFi, or playing on mobile data is
     * allowed. It records the ids from the bean whenever a network exists. On mobile data without
     * permission it shows a dialog and returns false; with no network it shows a toast and returns
     * false.
     */
    public boolean checkWifi(DBVideoBean dvb){
        if (IsNet.isNets(this)) {
            ChuYouApp app = (ChuYouApp) getApplication();
            ChuYouApp.getMy();
            this.Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
            this.Vid = Integer.parseInt(dvb.getVid());
            this.Sid = Integer.parseInt(dvb.getTid());
            this.path = dvb.getPath();
            if (WiFiUtils.isWifi(this)) {
                return true;
            } else if(PreferenceUtil.getInstance(this).isOpenNotWifiPlayVideo()){
                return true;
            }
            else {
                startDialog(dvb);
            }


        }else {
            ToastUtils.show(this, "没有连接到网络！");
        }
        return false;
    }

    private void startDialog(final DBVideoBean dvb) {
        final OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(this);
        oeccd.setCancelMessage("取消");
        oeccd.setMessage("是否打开无wifi时播放下载功能？");
        oeccd.setOkMessage("确定");
        oeccd.setTitle("提示");
        oeccd.setDialogCallback(
                new OwnerExitOrCacheCleanDialog.Dialogcallback() {
                    @Override
                    public void dialogdo(Dialog dialog) {
                        // Saving the preference and calling getLastTime directly continues to
                        // playback without another checkWifi call.
                        PreferenceUtil.getInstance(CoursesDetailsActivity.this).setOpenNotWifiPlayVideo();
                        getLastTime(false);
                        dialog.dismiss();
                    }
                }
        );
        oeccd.show();
    }
    private void initView() {
        // 加载控件
        video = (RelativeLayout) findViewById(R.id.video);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        back_btn = (TextView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title);
        tv_more = (TextView) findViewById(R.id.tv_more);
        price = (TextView) findViewById(R.id.price);
        like_btn = (ImageView) findViewById(R.id.like_btn);
        bottom_img = (ImageView) findViewById(R.id.cursor);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        shopping_button = (Button) findViewById(R.id.shopping_button);
        title.setText(courses.getVideo_title());  // 设置课程名称

        tv_more.setOnClickListener(this);
        like_btn.setOnClickListener(this);
        shopping_button.setOnClickListener(this);

        textID = new int[] { R.id.zhangjie, R.id.xiangqing, R.id.dianping };
        int length = textID.length;
        // When dianping is off, navbar shrinks to two entries, so only the first two ids get
        // labels and listeners; moveLine and setTab are then never called for index 2 from a
        // click.
        if (Integer.valueOf(courses.getAllow_review()) == 1) {
            findViewById(R.id.dianping).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dianping).setVisibility(View.GONE);
            length = length - 1;
        }
        navbar = new TextView[length];
        for (int i = 0; i < length; i++) {
            navbar[i] = (TextView) findViewById(textID[i]);
            navbar[i].setOnClickListener(this);
        }
        // 返回按钮点击监听
        back_btn.setOnClickListener(this);
        // 设置课程价格
        price.setText(("￥ " + courses.getPrice()));
        // 视频封面
        video_cover = (ImageView) findViewById(R.id.video_cover);
        video_cover.setVisibility(View.VISIBLE);
        String url2 =courses.getImg_url();
        ImageLoaderUtils.displayImage(video_cover,url2);

        // Must run after the views are found, because the player's full-screen listener uses
        // rl_title, ll_tab and video.
        setVideoViewFragment();
    }

    private void isBuy(){
        shopping_button.setText(courses.isBuy() ? "已购买" : "立即购买");
    }

    public void initImage() {
        // Centres the underline under the first tab: for a 1080-px screen, 3 tabs and a 100-px
        // image, offset = (360 - 100) / 2 = 130.
        bmpW = BitmapFactory.decodeResource(getResources(),R.mipmap.bottom_img2).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        if (Integer.valueOf(courses.getAllow_review()) == 1) {
            offset = (int) ((screenW / 3 - bmpW) / 2);
        } else {
            offset = (int) ((screenW / 2 - bmpW) / 2);
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        bottom_img.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_more:
                more();
                break;
            // Collecting and buying both require an oauth_token in preferences; without one, the
            // login screen opens instead.
            case R.id.like_btn:
                // 收藏之前判断是否登录
                if(TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))){
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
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
            case R.id.shopping_button:
                //课程已经购买了，不能点击购买
                if(courses.isBuy()){
                }else if(TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))){
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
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
                break;

            default:
                break;

        }
    }

    private void addShopping() {
        if (obsd != null) {
            obsd.dismiss();
        }
        String url = MyConfig.OWNER_PAY_URL() + Utils.getTokenString(mContext);
        url += "&vids=" + courses.getId();
        android.util.Log.i("info", "buyCourse：" + courses.getId());
        try {
            if (IsNet.isNets(this)) {
            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // This endpoint reports success with code 1, unlike the others here, which
                        // use 0.
                        if (jsonObject.getInt("code") == 1) {
                            Toast.makeText(CoursesDetailsActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CoursesDetailsActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                        }
                        initCollect();	//重新获取完提交后的课程报名状态
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {
                    Toast.makeText(CoursesDetailsActivity.this, "报名失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "报名失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is ignored and resultCode alone chooses the action. Code 1 means
        // verification passed: fetch the address and play from seektime, open the camera, and
        // start a countdown when mid is at least 5 and capture is on. data must be non-null for
        // codes 1 and 3.
        if(resultCode == 1) {
            video_cover.setVisibility(View.GONE);
            GetVideAddress(Sid,Uid,Vid);
            number = data.getIntExtra("number", 0);

            if (camera == null) {
                initCamera(suf, R.id.camer_check);
            }

            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            findViewById(R.id.video_cover).setVisibility(View.GONE);
            vvf.setSeektime(seektime * 1000);
            vvf.llVideo.setEnabled(true);
            randomtime = mid;
            errnumber = 0;
            setFlag_check(true);
            setPreviewrunning(true);
            if (randomtime>=5 && iscapture != 0)
            {
                time_number = 0;
                handler.sendEmptyMessage(0);
                findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.camer_check).setVisibility(View.INVISIBLE);
            }
            vvf.mc.mQuanpingButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (flag_click) {
                        rl_title.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                        vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back = false;
                        camer_check = (SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                        params.height = 180;
                        params.width = 120;
                        camer_check.setLayoutParams(params);
                        if (checkcamer !=0) {
                            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_title.setVisibility(View.GONE);
                        ll_tab.setVisibility(View.GONE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                        vvf.mFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back = !flag_back;
                        camer_check = (SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                        params.height = 120;
                        params.width = 180;
                        camer_check.setLayoutParams(params);
                        if (checkcamer !=0) {
                            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                        }
                    }
                    flag_click = !flag_click;
                }
            });
        }
        // Verification refused or abandoned: captures stop and the cover image is shown again.
        if(resultCode == 2) {
            setPreviewrunning(false);
            Toast.makeText(this,"您需要验证之后才能观看该视频",Toast.LENGTH_SHORT).show();
            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
            setFlag_check(false);
            vvf.i = 1;
        }
        // Return from the forced re-check after failed captures: playback resumes in place instead
        // of fetching the address again, and the countdown uses the mid set by getLastTime2.
        if (resultCode == 3)
        {
            vvf.onResume();

            number = data.getIntExtra("number", 0);
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
            if (camera == null) {
                initCamera(suf, R.id.camer_check);
            }

            vvf.setSeektime(seektime * 1000);
            vvf.llVideo.setEnabled(true);
            randomtime = mid;
            errnumber = 0;
            setFlag_check(true);
            setPreviewrunning(true);
            if (randomtime>=5 && iscapture != 0)
            {
                time_number = 0;
                handler.sendEmptyMessage(0);
                // On this path the camera view was already shown above, and here the video area is
                // made visible.
                findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.camer_check).setVisibility(View.INVISIBLE);
            }
            vvf.mc.mQuanpingButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (flag_click) {
                        rl_title.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                        vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back = false;
                        camer_check = (SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                        params.height = 180;
                        params.width = 120;
                        camer_check.setLayoutParams(params);
                        if (checkcamer !=0) {
                            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                        }


                    } else {
                        rl_title.setVisibility(View.GONE);
                        ll_tab.setVisibility(View.GONE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                        vvf.mFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back = !flag_back;
                        camer_check = (SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                        params.height = 120;
                        params.width = 180;
                        camer_check.setLayoutParams(params);
                        if (checkcamer !=0) {
                            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                        }
                    }
                    flag_click = !flag_click;
                }
            });

        }
        // The verification screen lacked camera permission; OK opens this app's system settings
        // page.
        if (resultCode == 4){

            OwnerExitOrMineDialog oemd = new OwnerExitOrMineDialog(
                    mContext);
            oemd.SetMessage("相机权限未获得，请设置之后再尝试");
            oemd.SetOK("去设置");
            oemd.SetCancel("取消");
            oemd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {

                @Override
                public void dialogDo(Dialog dialog) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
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
    }

    public boolean isPreviewrunning() {

        // Reports the value set through setPreviewrunning, which is separate from the
        // previewrunning flag used by the camera callbacks.
        return isPreviewrunning;
    }

    public void setPreviewrunning(boolean isPreviewrunning) {
        this.isPreviewrunning = isPreviewrunning;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // In full-screen, back restores the normal layout, resets both full-screen flags
                // and resizes the camera view; otherwise it closes the page.
                if (flag_back)
                {
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    flag_back = false;
                    flag_click = false;
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                    vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                    camer_check = (SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) camer_check.getLayoutParams();
                    params.height = 180;
                    params.width = 120;
                    camer_check.setLayoutParams(params);
                    if (checkcamer !=0) {
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                }else {
                    finish();
                }
                break;
        }
        // Returns false, so the key event is not marked as consumed.
        return false;
    }


    // 点击更多
    private void more() {
        // 选择弹出popupwindow对象
        if (popupWindow.isShowing()) {
            // Toggles the menu: a second tap on "more" closes it, otherwise it drops down under
            // the button.
            popupWindow.dismiss();// 关闭
        } else {
            popupWindow.showAsDropDown(tv_more);// 显示
        }
    }

    /**
     * The icon is switched before the request. On code 0 the server reply confirms the new state;
     * on any other code or a failed request the icon is switched back, and a reply's message is shown.
     */
    private void collect() {
        // Flips the state, updates the icon and sends the matching request: type=1 to collect and
        // type=0 to remove, with sctype=2 and the course id.
        is_collect = !is_collect;
        if (is_collect) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }

        String url = MyConfig.COLLECT_COURSES_URL()
                + Utils.getTokenString(this);
        if(is_collect)
            url += "&type=1";
        else
            url += "&type=0";
        url += "&sctype=2&source_id=" + courses.getId();
        http(url);
    }

    public void http(String url) {
        try {
            if (IsNet.isNets(this)) {
            }
            NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        // Code 0 confirms the state already shown; any other code reverts it and
                        // shows the server's "message" on the UI thread.
                        if (jsonObject.getInt("code") == 0) {
                            setCollectState(is_collect);
                        } else {
                            setCollectState(!is_collect);
                            final String msg = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CoursesDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {
                    // A failed request reverts the icon to the state before the tap.
                    setCollectState(!is_collect);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the icon and is_collect in step; both the details load and the collect reply go
     * through here.
     */
    public void setCollectState(boolean type) {
        if (type) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }
    }

    private void moveLine(int index) {
        navbar[index].setTextColor(sectled_color);
        int length = navbar.length;
        for (int i = 0; i < length; i++) {
            if (i != index)
                navbar[i].setTextColor(color);
        }
        // 移动线条
        int margin_offset = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(
                currIndex * margin_offset, index * margin_offset, 0, 0);
        currIndex = index;
        // fillAfter keeps the line at its end position; the next animation starts from currIndex,
        // which was updated above.
        animation.setFillAfter(true);
        animation.setDuration(200);
        bottom_img.startAnimation(animation);
    }

    @SuppressWarnings({ "deprecation" })
    private void setTab(int index) {
        // Hides every created tab fragment, then adds the chosen one on first use or shows it, so
        // each fragment is created once and keeps its state between tab switches.
        FragmentTransaction transaction = fm.beginTransaction();
        if (section != null) {
            transaction.hide(section);
        }
        if (details != null) {
            transaction.hide(details);
        }
        if (comment != null) {
            transaction.hide(comment);
        }
        switch (index) {
            case 0:
                if (section == null) {
                    section = SpecialSectionFragment.getInstance(this);
                    section.setOne(true);
                    transaction.add(R.id.details_content, section);
                } else
                    transaction.show(section);
                break;
            case 1:
                if (details == null) {
                    details = DetailsFragment.getInstance(this);
                    transaction.add(R.id.details_content, details);
                } else
                    transaction.show(details);
                break;
            case 2:
                if (comment == null) {
                    comment = CommentFragment.getInstance(this);
                    transaction.add(R.id.details_content, comment);
                } else
                    transaction.show(comment);
                break;
            default:
                break;
        }
        transaction.commit();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the camera view when verification returned number 101; the download service is
        // stopped every time the page pauses.
        if (number == 101) {
            findViewById(R.id.camer_check).setVisibility(View.GONE);
        }
        Intent intent = new Intent(mContext, VideoDownloadService.class);
        stopService(intent);
    }
    @Override
    protected void onRestart() {
        // Shows the camera view again on return when capture is on, since onPause or a layout
        // change may have hidden it.
        if (checkcamer != 0) {
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
        }
        super.onRestart();
    }
    @Override
    protected void onResume() {
        if (checkcamer != 0) {
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /*
     *获取视频地址，完成之后跳转播放
     *@param Uid 用户ID
     */
    public void GetVideAddress(int Sid, int Uid ,int Vid){
        // Needs nonzero Sid and Uid, which play, checkWifi or getLastTime must already have set. A
        // code-0 reply carries a Base64 video_addr. DBVideoDownload.getPath turns it into a bean
        // for the section and video, and play starts it. Each failure only shows a toast.
        if (Sid !=0 && Uid !=0){
            AsyncHttpClient client = new AsyncHttpClient();
            // Both connect and response timeouts are 8000 ms, so an unreachable server reaches
            // onFailure within about 8 s per stage.
            client.setConnectTimeout(8000);
            client.setResponseTimeout(8000);
            RequestParams params = new RequestParams();
            params.put("sid",Sid);
            params.put("uid",Uid);
            String url = MyConfig.VIDEO_ADDRESS_INFO();
            client.post(url, params, new AsyncHttpResponseHandler(){
                JSONObject result;
                JSONObject resultdate;
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String data = new String(arg2);
                    try {
                        result = new JSONObject(data);
                        int code = result.getInt("code");
                        if (code == 0){
                            resultdate = result.getJSONObject("data");
                            String info = resultdate.getString("video_addr");
                            byte[] b = Base64.decode(info);
                            pathnet = new String(b);
                            // This local result shadows the JSONObject field; the ids are passed
                            // as strings.
                            DBVideoBean result = DBVideoDownload.getPath(pathnet,mContext,""+Sid,""+Vid,true);
                            play(result);
                        }else {
                            ToastUtils.show(CoursesDetailsActivity.this, "视频地址获取错误");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(CoursesDetailsActivity.this, "视频地址获取错误");
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    ToastUtils.show(CoursesDetailsActivity.this, "视频地址获取错误");
                }
            });


        }else {
            ToastUtils.show(CoursesDetailsActivity.this, "视频地址获取错误");
        }


    }
}
