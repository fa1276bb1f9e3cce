/*
 * Shows a purchased course with a title, a price, a collect toggle, three content tabs and a video
 * player that is watched under periodic face checks from the front camera. onCreate reads the
 * Courses object from the intent, builds the views, loads the collect state from the server, shows
 * the chapter tab and prepares a timer task; SetVideoInitialize later adds the video fragment and
 * starts that timer, which saves play time once a minute. getLastTime fetches encoded play
 * settings and either starts playback or opens CamerFacecheckActivity, whose result in
 * onActivityResult resumes the video, opens the camera and arms a handler countdown. When the
 * countdown reaches randomtime, checkvideo takes a photo and uploads it; a match re-arms the
 * countdown, and repeated failures pause the video and return to the check activity. These steps
 * share the fields time_number, randomtime, mid, errnumber, flag_check, seektime and Uid/Vid/Sid,
 * so their order of calls matters.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.CamerFacecheckActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.CoursesMine;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.DBVideoBean;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.DBVideoDownload;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrCacheCleanDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.VideoViewMineFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerBuyShoppingDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialSectionMineFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.service.VideoDownloadService;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Base64;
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
 *  课程详情Activity
 */
public class CourseMineDetailsActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab view ids in display order; an index into this array is the same index setTab and
     * moveLine take, 0 to 2.
     */
    private int[] textID = {R.id.zhangjie, R.id.xiangqing, R.id.dianping };
    private TextView[] navbar;
    private ImageView bottom_img;
    /**
     * Left margin in pixels that centres the cursor image under the first tab, computed once by
     * initImage.
     */
    private int offset;
    /**
     * Tab index the cursor was last animated to; moveLine starts the next animation from this
     * position.
     */
    private int currIndex;
    /**
     * Text colour for tabs that are not selected; sectled_color below is applied to the selected
     * one.
     */
    private int color = 0xFF414443;
    private int sectled_color = 0xFF2069CF;
    private TextView back_btn, tv_pop_biji, tv_pop_fenxiang;
    private FragmentManager fm;
    private SpecialSectionMineFragment section;
    private Fragment details, comment;
    private ImageView like_btn;
    private PopupWindow popupWindow;
    private Courses courses;
    private CoursesMine coursesMine;
    private RelativeLayout video;
    /**
     * Collect state shown by like_btn; collect flips it before the request and setCollectState
     * corrects it from the response.
     */
    private boolean is_collect = false;
    /**
     * Filled from the "is_play_all" field of the course detail response.
     */
    private String is_play_all;//是否全部播放
    private TextView tv_more;
    private Context mContext;
    //摄像头界面
    private RelativeLayout rl_title;
    private LinearLayout ll_tab;
    private SurfaceView suf,suf_big;
    private SurfaceView camer_check;
    private boolean flag, flag1;
    /**
     * flag_back is true while the video is full screen, and decides both the Back key action and
     * the photo rotation in checkvideo; flag_check must be true for handler messages 0 and 1 to
     * start a face check.
     */
    private boolean flag_back, flag_check;
    private TextView title;
    private SurfaceHolder sufh;
    /**
     * previewrunning records whether surfaceCreated started the camera preview, so
     * surfaceDestroyed stops only a running preview; isPreviewrunning is a separate flag reached
     * through the getter and setter below.
     */
    private boolean previewrunning=true,isPreviewrunning;//用于判断摄像头线程启动状态
    /**
     * Failed or unmatched face checks since the last match; checkvideo retries while it is at most
     * 3, so failures at counts 0, 1, 2 and 3 retry and the fifth consecutive failure hands off to
     * CamerFacecheckActivity.
     */
    public int errnumber=0;
    //校验视频
    public int Mintime,Maxtime,isfaceverify,isTXYoutu;
    /**
     * Ids sent with play-time requests, set by play and checkWifi; iscapture must be non-zero for
     * onActivityResult to start the check countdown.
     */
    private int Uid,Vid,Sid,iscapture;
    /**
     * timer_number counts timer ticks (one per second after scheduling); time_number counts
     * handler seconds toward randomtime.
     */
    public int timer_number=0;
    public long time_number=0;
    /**
     * seektime is the last playback position in seconds, multiplied by 1000 before going to the
     * player; randomtime is the countdown second at which the next face check fires.
     */
    private long seektime,randomtime;
    private String canverify;
    /**
     * False while the player is in normal layout; each press of the full-screen button toggles it
     * and picks the layout to switch to.
     */
    private boolean flag_click=false;
    /**
     * systime is copied from ChuYouApp at creation and sent both with play-time uploads and to the
     * check activity.
     */
    private long mid_last,systime,systime_get;
    /**
     * Value returned by the check activity; onPause hides the camera preview when it equals 101.
     */
    private int number;
    //计时器
    private Timer timer;
    private TimerTask task;
    private Button shopping_button;
    /**
     * flag_life is set by postLastTime when the server asks for verification, making getLastTime
     * go straight to the check activity; flag_life_c is set when checkvideo gives up and keeps
     * getLastTime from normal playback.
     */
    private boolean flag_life=false;
    private boolean flag_life_c=false;
    /**
     * Guards SetVideoInitialize so the fragment is added and the TimerTask scheduled only once;
     * scheduling the same TimerTask twice throws IllegalStateException.
     */
    private boolean flag_first = true;
    private VideoViewMineFragment vvf;
    private Camera camera;
    //自由购买支付
    private OwnerBuyShoppingDialog obsd;
    /**
     * Handler on the main thread that runs the face-check cycle: message 0 counts one second per
     * message toward randomtime, message 1 starts a check at once (checkvideo queues it with a 5 s
     * delay to retry), message 2 saves play time.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //如果现在时间值等于校验时间
                    if (time_number == randomtime) {
                        //返回 true 继续校验，false 关闭视频并弹出校验界面
                        if (flag_check) {
                            checkvideo();
                        }
                    } else {
                        // Not yet at the check second: count one more and poll again in a second.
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
                    break;
            }
        };
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragments are not restored: setTab adds them anew, so restored ones would lie under them.
        super.onCreate(null);
        setContentView(R.layout.course_details_layout_new);
        mContext = this;
        fm = getSupportFragmentManager();
        // The caller must pass a Courses object as the serializable "data" extra; initView
        // dereferences it right away.
        courses = (Courses) getIntent().getSerializableExtra("data");
        // Captured once; this same value is sent with every later play-time upload and
        // check-activity launch.
        systime=ChuYouApp.systime;

        initView();
        initImage();
        if (IsNet.isNets(this)) {
            if (!WiFiUtils.isWifi(this)) {
                ToastUtils.show(this,"请注意,当前网络不是WiFi!");
            }
        } else {
            ToastUtils.show(this, "没有连接到网络！");
        }

        // Shows the chapter fragment first; moveLine is not called, so the cursor stays at the
        // offset set by initImage.
        setTab(0);
        initCollect();

        // The task below does nothing until SetVideoInitialize schedules it, because it reads vvf,
        // which only exists after setVideoViewFragment.
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread, so work is handed to the handler; ticks 60, 120, 180
                // and so on each post message 2, saving play time once a minute.
                timer_number++;
                if (timer_number % 60 == 0) {
                    handler.sendEmptyMessage(2);
                }
                // Also saves when playback sits at the end; this posts message 2 on every tick
                // while position equals duration.
                if (vvf.mVideoView.getCurrentPosition() == vvf.mVideoView.getDuration()) {
                    handler.sendEmptyMessage(2);
                }
            }
        };
    }

    private void initView() {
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

        // Title comes from the intent's course, before the detail request returns.
        title.setText(courses.getVideo_title());

        tv_more.setOnClickListener(this);
        like_btn.setOnClickListener(this);
        shopping_button.setOnClickListener(this);

        // Looks up each tab view and routes its clicks to onClick; navbar keeps the same order as
        // textID.
        int length = textID.length;
        navbar = new TextView[length];
        for (int j = 0; j < length; j ++) {
            navbar[j]= (TextView) findViewById(textID[j]);
            navbar[j].setOnClickListener(this);
        }
        back_btn.setOnClickListener(this);
        // Price is also taken from the intent's course and is not refreshed by the detail
        // response.
        price.setText("￥ " + courses.getPrice());

    }
    private int bmpW;
    /**
     *   初始化底部横线的位置
     */
    public void initImage() {
        // The bitmap is decoded only to learn the cursor image width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.bottom_img2).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor in the first third of the screen; with a 1080 px screen and a 120 px
        // image, (360 - 120) / 2 = 120 px.
        offset = (screenW / 3 - bmpW) / 2;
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
            case R.id.like_btn:
                // A missing "oauth_token" preference counts as logged out; the user goes to login
                // instead of toggling.
                if (TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))) {// 未登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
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
            case R.id.shopping_button:
                // Only a course not yet bought opens the payment dialog; for a bought course the
                // button does nothing.
                if (!courses.isBuy()) {
                    // 未购买
                    if(TextUtils.isEmpty(PreferenceUtil.getInstance(this).getString("oauth_token", null))){
                        //未登录购买
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // The payment dialog gets the course price and id as strings; its pay
                        // callback does nothing here.
                        obsd = new OwnerBuyShoppingDialog(this,true);
                        obsd.setListener(new OwnerBuyShoppingDialog.PayListener() {
                            @Override
                            public void pay() {
                            }
                        });
                        obsd.setPayMoney("" + courses.getPrice());
                        obsd.setPayIds("" + courses.getId());
                        obsd.show();
                    }
                }

                break;
        }
    }

    /**
     * 展开更多
     */
    private void more() {
        // With no popup created, the button has no effect.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(tv_more);
        }
    }

    /**
     * 关注
     */
    private void collect() {
        // Flips the state and icon at once, before the server answers; http confirms the state or
        // reverts it on error.
        is_collect = !is_collect;
        if (is_collect) {
            like_btn.setBackgroundResource(R.mipmap.like_pressed);
            is_collect = true;
        } else {
            like_btn.setBackgroundResource(R.mipmap.like);
            is_collect = false;
        }
        // Builds the request from the token string, type=1 to collect or type=0 to remove,
        // sctype=2 and the course id; turning collect on yields
        // "...&type=1&sctype=2&source_id=<id>".
        String url = MyConfig.COLLECT_COURSES_URL() + Utils.getTokenString(this);
        if (is_collect) {
            url += "&type=1";
        } else {
            url += "&type=0";
        }
        url += "&sctype=2&source_id=" + courses.getId();
        http(url);
    }

    /**
     * Sends the collect URL; code 0 keeps the new state, another code shows the server "message"
     * as a toast while the icon keeps the toggled state, and a network error flips it back on the
     * UI thread.
     */
    public void http(String url) {
        try {
            if (!IsNet.isNets(this)) {

            }
            NetComTools comTools = NetComTools.getInstance(this);
            comTools.getNetJson(url, new JsonDataListener() {
                @Override
                public void OnReceive(JSONObject jsonObject) {
                    try {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            setCollectState(is_collect);
                        }
                        else {
                            final String msg = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CourseMineDetailsActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnError(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reverts to the state before collect toggled it, since is_collect
                            // already holds the new value.
                            setCollectState(!is_collect);
                        }
                    });
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon and is_collect together so they cannot disagree; called by the detail
     * response, the collect response and the error path.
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

    /**
     *	切换时将颜色变成选中的颜色,并移动底部横线
     */
    private void moveLine(int index) {
        // Highlights the chosen tab and resets the others to the normal colour.
        navbar[index].setTextColor(sectled_color);

        int length = navbar.length;
        for (int i = 0; i < length; i ++ ) {
            if (i != index) {
                navbar[i].setTextColor(color);
            }
        }

        // Distance between tab positions: two margins plus the image width, one third of the
        // screen; with offset 120 and width 120 it is 360, so moving from tab 0 to 2 animates from
        // 0 to 720 px.
        int margin_offset = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(currIndex * margin_offset,
                index * margin_offset, 0, 0);
        currIndex = index;
        // The animation does not move the view's layout, so fill-after keeps the cursor at the end
        // point; the next animation starts from currIndex to match it.
        animation.setFillAfter(true);
        animation.setDuration(200);
        bottom_img.startAnimation(animation);
    }

    /**
     * 	改变选中的fragment
     */
    private void setTab(int index) {

        // Details and comment are hidden before the chosen fragment is added or shown; each
        // fragment is created on its first selection and reused after that.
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
                    // The chapter fragment gets setOne(true) before it is added.
                    section.setOne(true);
                    transaction.add(R.id.details_content, section);
                }
                else {
                    transaction.show(section);
                }
                break;
            case 1:
                if (details == null) {
                    details = DetailsFragment.getInstance(this);
                    transaction.add(R.id.details_content, details);
                }
                else {
                    transaction.show(details);
                }
                break;
            case 2:
                if (comment == null) {
                    comment = CommentFragment.getInstance(this);
                    transaction.add(R.id.details_content, comment);
                }
                else {
                    transaction.show(comment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    private void initCollect() {
        // URL carries the token and course id; the log line leaves the token out.
        String url = MyConfig.COURSE_DETAIL_URL() + Utils.getTokenString(this) + "&id=" + courses.getId();
        Log.i("课程详情 url", MyConfig.COURSE_DETAIL_URL() + "&id=" + courses.getId());
        getCourseDetails(url);
    }

    /**
     * Requests course details only when the network is up; on code 0 with non-null "data" the
     * course is updated, the collect icon set and is_play_all stored, while errors and other codes
     * change nothing.
     */
    private void getCourseDetails(String url) {
        try {
            if (IsNet.isNets(this)) {
                NetComTools comTools = NetComTools.getInstance(this);
                comTools.getNetJson(url, new JsonDataListener() {

                    @Override
                    public void OnReceive(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                if (jsonObject.get("data") != JSONObject.NULL) {
                                    courses.setData(jsonObject.getJSONObject("data"));
                                    setCoursesDetails();
                                    is_play_all = jsonObject.getJSONObject("data").getString("is_play_all");
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnError(String error) {


                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCoursesDetails() {

        // A non-zero iscollect from the server means the course is already collected.
        setCollectState(courses.getIscollect() != 0);

    }
    private TextView price;
    /**
     * Takes one face photo and uploads it; does nothing until initCamera's surfaceCreated has
     * opened the camera.
     */
    public void checkvideo() {
        if (null != camera) {

            camera.autoFocus(new Camera.AutoFocusCallback() {
                // The raw and shutter callbacks are empty; only the jpeg callback processes the
                // photo.
                private Camera.PictureCallback raw = new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {
                    }
                };

                private Camera.PictureCallback jpeg = new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {
                        //保存图片
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at half width and height to save memory; the full JPEG bytes are
                        // still what gets written to the file.
                        options.inSampleSize = 2;
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,
                                data.length, options);

                        // Each check overwrites the same picture.jpg under a CameraPhoto folder of
                        // external storage, creating the folder first if needed.
                        String filename = Environment.getExternalStorageDirectory().toString() + File.separator + "CameraPhoto"+File.separator+"picture.jpg";
                        File file=new File(filename);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        try {

                            BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
                            bos.write(data);
                            bos.flush();
                            bos.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        // 设置想要的大小
                        int newWidth = 480;
                        int newHeight = 800;
                        // 计算缩放比例
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        // 按宽度比例等比缩放
                        Matrix matrix = new Matrix();
                        // Scales both axes by the width ratio so the aspect ratio holds: a
                        // 960x1280 decode gives 0.5 and 480x640.
                        matrix.postScale(scaleWidth, scaleWidth);
                        // In normal layout (flag_back false) the photo is rotated 270 degrees; in
                        // full screen it is left unrotated.
                        if (!flag_back) {
                            matrix.postRotate(270);
                        }
                        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width,
                                height, matrix, true);

                        //压缩图片
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG quality 80, then Base64, is what the server receives as "faceimg".
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        byte[] photo = baos.toByteArray();

                        String url=MyConfig.OWNER_USER_FACECHECK_LOAD();
                        ChuYouApp chuYouApp = (ChuYouApp) getApplication();
                        ChuYouApp.getMy();
                        // The uid sent here is read from preferences, not taken from the Uid
                        // field.
                        int Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
                        String faceimg= Base64.encode(photo);
                        //上传服务器

                        AsyncHttpClient client=new AsyncHttpClient();
                        RequestParams params =new RequestParams();
                        params.put("uid", Uid);
                        params.put("faceimg", faceimg);
                        client.post(url, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int arg0,
                                                  org.apache.http.Header[] arg1, byte[] arg2) {

                                try {
                                    // Expects a JSON body whose "data" is itself a JSON string
                                    // with an "ismatch" boolean; a body that fails to parse ends
                                    // the cycle with no further message queued.
                                    JSONObject result=new JSONObject(new String(arg2));
                                    String data1=result.optString("data");
                                    JSONObject result1=new JSONObject(data1);
                                    boolean ismatch=result1.optBoolean("ismatch");

                                    // A match clears both counters and restarts the countdown, so
                                    // the next check comes randomtime seconds later with the same
                                    // randomtime.
                                    if(ismatch){
                                        time_number=0;
                                        errnumber=0;
                                        handler.sendEmptyMessage(0);
                                    }else{
                                        // Not matched: retry through message 1 after 5 s while the
                                        // error count allows.
                                        if (errnumber<=3) {
                                            handler.sendEmptyMessageDelayed(1, 5000);
                                            errnumber++;

                                        }else{
                                            //校验失败的一系列操作
                                            findViewById(R.id.camer_check).setVisibility(View.GONE);
                                            vvf.onPause();
                                            getLastTime2();
                                            Intent intent=new Intent(mContext,CamerFacecheckActivity.class);
                                            intent.putExtra("data", 962464);
                                            startActivityForResult(intent, 0);
                                            flag_life_c=true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            @Override
                            public void onFailure(int arg0,
                                                  org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {

                                // A failed upload counts against the same limit as a mismatch.
                                if (errnumber<=3) {
                                    handler.sendEmptyMessageDelayed(1, 5000);
                                    errnumber++;
                                }else{
                                    //校验失败的一系列操作
                                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                                    vvf.onPause();
                                    getLastTime2();
                                    Intent intent=new Intent(mContext,CamerFacecheckActivity.class);
                                    intent.putExtra("data", 962464);
                                    startActivityForResult(intent, 0);
                                    flag_life_c=true;
                                }
                            }
                        });

                        //调用camera.startPreview()可以重启preview模式
                        camera.stopPreview();

                        camera.startPreview();

                    }
                };
                private Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
                    public void onShutter() {
                    }
                };
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                    // Shoots whether or not focusing succeeded; both branches make the same call.
                    if (success) {// 拍照
                        CourseMineDetailsActivity.this.camera.takePicture(null, raw,
                                jpeg);
                    }else{//没聚焦成功也拍照
                        CourseMineDetailsActivity.this.camera.takePicture(null, raw,
                                jpeg);
                    }
                }
            });

        }
    }

    /**
     * Refreshes the play settings after a failed check without a progress dialog, without reading
     * iscapture and without starting any screen; only fields change.
     */
    public void getLastTime2() {
        String url=MyConfig.PLAY_TIME_LAST();
        RequestParams param=new RequestParams();
        param.put("uid", Uid);
        param.put("sid", Sid);

        AsyncHttpClient client=new AsyncHttpClient();
        client.post(url,param, new AsyncHttpResponseHandler() {
            JSONObject result,result1;
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // "data" is Base64 text that decodes to pipe-separated key:value pairs read by
                    // position; for example
                    // "canverify:0|isfaceverify:1|LastPlaytime:35|Mintime:60|Maxtime:180|isdel:0|..."
                    // gives seektime 35, Mintime 60 and Maxtime 180. Fewer than eight segments
                    // throws and is caught, leaving every field unchanged.
                    result=new JSONObject(new String(responseBody));
                    byte[] b=Base64.decode(result.optString("data"));
                    String data=new String(b);
                    String data1[]=data.split("\\|");

                    String a[]=data1[0].split(":");		//canverify
                    String d[]=data1[1].split(":");		//isfaceverify
                    String e[]=data1[2].split(":");		//LastPlaytime
                    String f[]=data1[3].split(":");		//Mintime
                    String g[]=data1[4].split(":");		//Maxtime
                    String h[]=data1[5].split(":");		//isdel
                    String i[]=data1[6].split(":");
                    String j[]=data1[7].split(":");
                    //判断是否为空
                    if (d.length>=2&&e.length>=2) {
                        seektime=Long.valueOf(e[1]);
                        Mintime=Integer.valueOf(f[1]);
                        Maxtime=Integer.valueOf(g[1]);
                    }
                    canverify=a[1];
                    isfaceverify=Integer.valueOf(d[1]);
                    isdel=Integer.valueOf(h[1]);

                    //获取随机校验时间
                    Random random=new Random();
                    if (Maxtime>Mintime&&Mintime>=0) {
                        // Picks the check second: with Mintime 60 and Maxtime 180, nextInt(120)
                        // gives 0 to 119, so mid ranges from 50 to 169. When Maxtime is not above
                        // Mintime, mid keeps its previous value.
                        mid=random.nextInt(Maxtime-Mintime)+Mintime-10;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                Toast toast=Toast.makeText(mContext, "获取视频信息失败，请重试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * isdel equal to 1 blocks playback in getLastTime; mid holds the random check second until
     * onActivityResult copies it into randomtime; path is the local path of the last played video.
     */
    public int isdel;
    private int mid;
    private String path = null;
    /**
     * Adds the video fragment and starts the one-second timer on the first call; later calls do
     * nothing.
     */
    public void SetVideoInitialize(){
        if (flag_first) {
            setVideoViewFragment();
            timer.schedule(task, 1000, 1000);
            flag_first = false;
        }
    }

    // 记录播放时的时间点
    public void posttime(boolean flag) {
        // Delegates the save to the video fragment, passing the flag through.
        vvf.setLastplaytime(flag);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping VideoDownloadService here means downloads run only while this screen is in
        // front.
        if (number==101) {
            findViewById(R.id.camer_check).setVisibility(View.GONE);
        }
        Intent intent=new Intent(mContext,VideoDownloadService.class);
        stopService(intent);
    }

    @Override
    protected void onRestart() {
        // Makes the preview visible again on return; onPause may have hidden it.
        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so the task no longer touches the handler or player after
        // destroy.
        timer.cancel();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1, verification passed: plays the video from local storage or the network,
        // reopens the camera if needed, seeks to the saved position (35 s becomes 35000 ms), takes
        // mid as randomtime and resets errors. The intent must not be null, since its "number"
        // extra is read.
        if (resultCode == 1) {//实名校验成功
            DBVideoBean dvb=DBVideoDownload.getPath(path,mContext, Sid+"", Vid+"", true);
            play(dvb);
            number = data.getIntExtra("number", 0);
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
            if (camera==null) {
                initCamera(suf, R.id.camer_check);
            }
            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            vvf.setSeektime(seektime*1000);
            randomtime=mid;
            errnumber=0;

            vvf.onResume();
            setFlag_check(true);
            setPreviewrunning(true);
            // The countdown runs only when iscapture is non-zero and the check second is at least
            // 5; otherwise no face check is scheduled.
            if (randomtime>=5&&iscapture!=0) {
                time_number=0;
                handler.sendEmptyMessage(0);
            }
            // Replaces the full-screen button handler so the camera preview follows the layout:
            // 120x180 px upright in normal view, 180x120 px wide in full screen, with the title
            // and tabs hidden in full screen.
            vvf.mc.mQuanpingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (flag_click) {
                        rl_title.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                        vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back=false;
                        camer_check=(SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                        params.height = 180;
                        params.width = 120;
                        camer_check.setLayoutParams(params);
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }else{
                        rl_title.setVisibility(View.GONE);
                        ll_tab.setVisibility(View.GONE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                        vvf.mFullScreen((LayoutParams) video.getLayoutParams());
                        // Coming from normal layout flag_back is false, so this sets it to true.
                        flag_back=!flag_back;
                        camer_check=(SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                        params.height = 120;
                        params.width = 180;
                        camer_check.setLayoutParams(params);
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                    // flag_click then records which layout the next press leaves.
                    flag_click=flag_click?false:true;
                }
            });
        }
        // Result 2, verification failed: stops face checks, pauses and hides the video and tells
        // the user verification is needed.
        if (resultCode == 2) {//校验失败
            setPreviewrunning(false);

            Toast.makeText(CourseMineDetailsActivity.this, "您需要验证之后才能观看该视频", Toast.LENGTH_SHORT).show();
            vvf.onPause();
            findViewById(R.id.video_total).setVisibility(View.GONE);
            setFlag_check(false);
            vvf.i=1;
        }
        // Result 3 repeats the result-1 setup without loading a new video; the player resumes the
        // current source.
        if (resultCode ==3) {//切题播放
            vvf.onResume();
            number=data.getIntExtra("number", 0);
            findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
            if (camera==null) {
                initCamera(suf, R.id.camer_check);
            }
            findViewById(R.id.video_total).setVisibility(View.VISIBLE);
            vvf.setSeektime(seektime*1000);
            randomtime=mid;
            errnumber=0;
            setFlag_check(true);
            setPreviewrunning(true);
            if (randomtime>=5&&iscapture!=0) {
                time_number=0;
                handler.sendEmptyMessage(0);
            }
            vvf.mc.mQuanpingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (flag_click) {
                        rl_title.setVisibility(View.VISIBLE);
                        ll_tab.setVisibility(View.VISIBLE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                        vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back=false;
                        camer_check=(SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                        params.height = 180;
                        params.width = 120;
                        camer_check.setLayoutParams(params);
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }else{
                        rl_title.setVisibility(View.GONE);
                        ll_tab.setVisibility(View.GONE);
                        vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                        vvf.mFullScreen((LayoutParams) video.getLayoutParams());
                        flag_back=!flag_back;
                        camer_check=(SurfaceView) findViewById(R.id.camer_check);
                        findViewById(R.id.camer_check).setVisibility(View.GONE);
                        LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                        params.height = 120;
                        params.width = 180;
                        camer_check.setLayoutParams(params);
                        findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    }
                    flag_click=flag_click?false:true;
                }
            });
        }

    }
    //判断摄像头线程是或否为启动状态
    public boolean isPreviewrunning() {
        return isPreviewrunning;
    }

    public void setPreviewrunning(boolean previewrunning) {

        isPreviewrunning = previewrunning;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In full screen, Back returns to the normal layout instead of leaving, and
                // shrinks the preview to 80x120 px.
                if (flag_back) {
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    flag_back=false;
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                    vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                    camer_check=(SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                    params.height = 120;
                    params.width = 80;
                    camer_check.setLayoutParams(params);
                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                }
                else {
                    finish();
                }
                break;
        }
        // Returns false in every case, including after handling Back.
        return false;
    }

    public void play(DBVideoBean dvb) {
        // Proceeds only when checkWifi allows; otherwise nothing is set and the confirm dialog, if
        // shown, calls play again.
        if (checkWifi(dvb)) {
            if (dvb.isExist()) {
                // A downloaded file is played from its path plus extension; otherwise the remote
                // uri is streamed.
                vvf.setVideoPath(dvb.getPath()+dvb.getExtensions());
            } else {
                vvf.setVideoPath(dvb.getUri());
            }
            addRecord(dvb.getTid());

            ChuYouApp chuYouApp = (ChuYouApp) getApplication();
            ChuYouApp.getMy();
            Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
            // Vid and Sid are parsed as integers, so a non-numeric id throws
            // NumberFormatException.
            Vid = Integer.parseInt(dvb.getVid());
            Sid = Integer.parseInt(dvb.getTid());
            path=dvb.getPath();
        }
    }

    /**
     * Records that the section was opened, with time=0; the response is ignored either way.
     */
    private void addRecord(String tid) {
        HttpUtils utils = new HttpUtils();
        String url = MyConfig.ADD_RECORD() + Utils.getTokenString(this) + "&vid=" + courses.getId() + "&sid=" + tid + "&time=0";
        Log.i("info", "添加学习记录   url =  " + MyConfig.ADD_RECORD() + "&vid=" + courses.getId() + "&sid=" + tid + "&time=0");
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {


            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

            }
        });
    }

    //判断是否使用wifi,如未使用wifi则提示用户;
    private boolean checkWifi(final DBVideoBean dvb) {
        // Stores the ids first, then allows playback on WiFi, or off WiFi only if the user enabled
        // it; otherwise shows the confirm dialog and returns false. No network gives a toast and
        // false.
        if (IsNet.isNets(this)) {
            ChuYouApp chuYouApp = (ChuYouApp) getApplication();
            ChuYouApp.getMy();
            Uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
            Vid = Integer.parseInt(dvb.getVid());
            Sid = Integer.parseInt(dvb.getTid());
            // 播放视频
            if (WiFiUtils.isWifi(this)) {
                return true;
            } else {

                if (PreferenceUtil.getInstance(this).isOpenNotWifiPlayVideo()) {
                    return true;
                } else {
                    startDialog(dvb);
                }
            }
        } else {
            ToastUtils.show(this, "没有连接到网络！");
        }



        return false;
    }

    private void startDialog(final DBVideoBean dvb) {
        OwnerExitOrCacheCleanDialog oeccd = new OwnerExitOrCacheCleanDialog(this);
        oeccd.setCancelMessage("取消");
        oeccd.setMessage("是否打开无wifi时播放下载功能？");
        oeccd.setOkMessage("确定");
        oeccd.setTitle("提示");
        oeccd.setDialogCallback(new OwnerExitOrCacheCleanDialog.Dialogcallback() {

            @Override
            public void dialogdo(Dialog dialog) {

                // Confirming saves the preference, so the retried play passes checkWifi straight
                // away.
                PreferenceUtil.getInstance(CourseMineDetailsActivity.this).setOpenNotWifiPlayVideo();
                play(dvb);
                dialog.dismiss();

            }
        });
        oeccd.show();
    }


    /**
     * Sets up the preview on the SurfaceView found by the id argument; the camera opens in
     * surfaceCreated and is released in surfaceDestroyed, so it is held only while that surface
     * exists.
     */
    public void initCamera(final SurfaceView surfaceView, int number) {
        final SurfaceView surfaceView1 = (SurfaceView) findViewById(number);
        // The preview is drawn above the video surface so the small camera window stays visible
        // over playback.
        surfaceView1.setZOrderOnTop(true); // necessary
        surfaceView1.setZOrderMediaOverlay(true);//预览界面置顶
        sufh = surfaceView1.getHolder();
        sufh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sufh.setFixedSize(480, 800);
        sufh.setFormat(PixelFormat.TRANSLUCENT);
        sufh.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                    if (previewrunning) {
                        camera.setPreviewCallback(null);
                        camera.stopPreview();// 通知相关资源对象已经停止绘图，将预览关闭
                        previewrunning = false;
                    }
                    camera.release();// 释放camera相关资源，将相机关闭
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 有多个摄像头时打开前置摄像头
                if (Camera.getNumberOfCameras() == 2) {
                    // Camera 1 is opened whenever there is more than one camera, camera 0
                    // otherwise; both branches reach the same choice.
                    camera = Camera.open(1);
                }
                else {
                    camera = Camera.open(Camera.getNumberOfCameras() > 1 ? 1 : 0);
                }
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(Camera.getNumberOfCameras() > 1 ? 1 : 0, cameraInfo);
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
                // Display rotation from camera and screen angles; the front camera is mirrored, so
                // the sum is negated. Front camera at 270 with the screen at 0 gives (270 + 0) %
                // 360 = 270, then (360 - 270) % 360 = 90.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (cameraInfo.orientation + degrees) % 360;
                    result = (360 - result) % 360;
                }
                else {
                    result = (cameraInfo.orientation - degrees + 360) % 360;
                }
                camera.setDisplayOrientation(result);

                //适配不同大小摄像头

                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                final Display display = windowManager.getDefaultDisplay();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG); //设定相片格式为JPEG
                parameters.set("jpeg-quality", 100);	//设定照片质量
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                // Picks the first supported picture size, in the camera's list order, whose longer
                // side reaches the display's longer side; on a 1920x1080 screen a 2048x1536 entry
                // qualifies. When none qualifies the default size stays.
                int temp = Math.max(display.getWidth(), display.getHeight());
                int length = sizes.size();
                int numPict, maxTemp;
                if (temp > 0) {
                    for (numPict = 0; numPict < length; ++numPict) {
                        maxTemp = Math.max(sizes.get(numPict).width, sizes.get(numPict).height);
                        if (temp <= maxTemp) {
                            parameters.setPictureSize(sizes.get(numPict).width, sizes.get(numPict).height);
                            break;
                        }
                    }
                }
                // The preview size is chosen by the same rule, against the preview size list.
                List<Camera.Size> sizeSs = parameters.getSupportedPreviewSizes();
                int sizeLength = sizeSs.size();
                int tempSize;
                if (temp > 0) {
                    for (tempSize = 0; tempSize < sizeLength; tempSize++) {
                        int temp1 = Math.max(sizeSs.get(tempSize).width, sizeSs.get(tempSize).height);
                        if (temp <= temp1) {
                            parameters.setPreviewSize(sizeSs.get(tempSize).width, sizeSs.get(tempSize).height);
                            break;
                        }
                    }
                }
                camera.setParameters(parameters);

                // A failed setPreviewDisplay is only logged; the preview is still started.
                try {
                    camera.setPreviewDisplay(sufh);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                camera.startPreview();
                previewrunning = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }
    public void setFlag_check(boolean flag_check) {
        this.flag_check = flag_check;
    }
    /**
     * Loads the play settings before playback while a progress dialog is shown; the same
     * positional format as getLastTime2 is used, but a ninth segment, iscapture, is required, so a
     * shorter reply lands in the catch with an error toast.
     */
    public void getLastTime() {
        final ProgressDialog progressDialog=new ProgressDialog(mContext);
        progressDialog.setMessage("正在获取视频信息。。。");
        progressDialog.show();
        String url=MyConfig.PLAY_TIME_LAST();
        RequestParams param=new RequestParams();
        param.put("uid", Uid);
        param.put("sid", Sid);

        AsyncHttpClient client=new AsyncHttpClient();
        client.post(url,param, new AsyncHttpResponseHandler() {
            JSONObject result,result1;
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    if (progressDialog!=null) {
                        progressDialog.dismiss();
                    }

                    result=new JSONObject(new String(responseBody));
                    byte[] b=Base64.decode(result.optString("data"));
                    String data=new String(b);
                    String data1[]=data.split("\\|");

                    String a[]=data1[0].split(":");		//canverify
                    String d[]=data1[1].split(":");		//isfaceverify
                    String e[]=data1[2].split(":");		//LastPlaytime
                    String f[]=data1[3].split(":");		//Mintime
                    String g[]=data1[4].split(":");		//Maxtime
                    String h[]=data1[5].split(":");		//isdel
                    String i[]=data1[6].split(":");
                    String j[]=data1[7].split(":");
                    String k[]=data1[8].split(":");		//iscapture
                    //判断是否为空
                    if (d.length>=2&&e.length>=2) {
                        seektime=Long.valueOf(e[1]);
                        Mintime=Integer.valueOf(f[1]);
                        Maxtime=Integer.valueOf(g[1]);
                    }
                    canverify=a[1];
                    isfaceverify=Integer.valueOf(d[1]);
                    isdel=Integer.valueOf(h[1]);
                    iscapture=Integer.valueOf(k[1]);

                    //获取随机校验时间
                    Random random=new Random();
                    if (Maxtime>Mintime&&Mintime>=0) {
                        mid=random.nextInt(Maxtime-Mintime)+Mintime-10;
                    }
                    // When postLastTime has asked for verification, the check activity opens with
                    // 1 and no other test applies.
                    if (flag_life) {//切题
                        Intent intent3=new Intent(mContext,CamerFacecheckActivity.class);
                        intent3.putExtra("jsonArray", 1);
                        intent3.putExtra("systime", systime);
                        startActivityForResult(intent3, 0);
                    }else{
                        //可播放且没被删除视频
                        if (canverify.equals("0")&&isdel!=1) {
                            //不要人脸检测且不是引导播放正常播放
                            if (isfaceverify!=1&&!flag_life_c) {
                                // isfaceverify 2 opens the check activity with 1; any other value
                                // except 1 plays directly, hiding the cover and seeking to the
                                // saved second.
                                if (isfaceverify==2) {//显示自拍界面
                                    Intent intent1=new Intent(mContext,CamerFacecheckActivity.class);
                                    intent1.putExtra("jsonArray", 1);
                                    intent1.putExtra("systime", systime);
                                    startActivityForResult(intent1, 0);
                                }else{
                                    findViewById(R.id.video_total).setVisibility(View.VISIBLE);
                                    findViewById(R.id.video_cover).setVisibility(View.INVISIBLE);
                                    vvf.setSeektime(seektime*1000);
                                }
                            }else{
                                //进入引导播放
                                Intent intent2=new Intent(mContext,CamerFacecheckActivity.class);
                                intent2.putExtra("jsonArray", 0);
                                intent2.putExtra("systime", systime);
                                startActivityForResult(intent2, 0);
                            }
                        }else{
                            //不可播放
                            Toast.makeText(mContext, " "+canverify, Toast.LENGTH_SHORT).show();
                        }
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Toast toast=Toast.makeText(mContext, "获取视频信息失败，请重试", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                Toast toast=Toast.makeText(mContext, "获取视频信息失败，请重试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     *	初始化视频播放区域
     */
    private void setVideoViewFragment() {
        // Creates the player fragment on the first call only and shows it; vvf must be set here
        // before the timer task runs.
        FragmentTransaction transaction = fm.beginTransaction();

        if (vvf == null) {
            transaction.add(R.id.video, vvf = VideoViewMineFragment.getInstance(this));
        }
        transaction.show(vvf);
        transaction.commit();

        vvf.setOnFullScreenListener(new MyVideoViewListener.OnFullScreenListener() {

            @Override
            public void onFullScreenListener(boolean isFullScreen) {
                // Keeps flag_click matching the layout the player switched to, so the next button
                // press toggles the right way.
                if (isFullScreen) {
                    rl_title.setVisibility(View.GONE);
                    ll_tab.setVisibility(View.GONE);
                    vvf.mFullScreen((LayoutParams) video.getLayoutParams());
                    camer_check=(SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_suofang);
                    LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                    params.height = 120;
                    params.width = 180;
                    camer_check.setLayoutParams(params);
                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    flag_click=true;
                }else{
                    rl_title.setVisibility(View.VISIBLE);
                    ll_tab.setVisibility(View.VISIBLE);
                    vvf.mNotFullScreen((LayoutParams) video.getLayoutParams());
                    camer_check=(SurfaceView) findViewById(R.id.camer_check);
                    findViewById(R.id.camer_check).setVisibility(View.GONE);
                    vvf.mc.mQuanpingButton.setImageResource(R.drawable.mediacontroller_quanping);
                    LayoutParams params = (LayoutParams) camer_check.getLayoutParams();
                    params.height = 180;
                    params.width = 120;
                    camer_check.setLayoutParams(params);
                    findViewById(R.id.camer_check).setVisibility(View.VISIBLE);
                    flag_click=false;
                }
            }
        });
    }

    public void postLastTime(long time,boolean flag) {
        // A zero time is not uploaded.
        if (time!=0) {
            //上传播放时间
            String time1="playtime:"+time+"|systime:"+systime+"|uid:"+Uid+"|vid:"+Vid+"|sid:"+Sid+"|edition:android";
            byte[] b1=time1.getBytes();
            String time2=Base64.encode(b1);
            String url=MyConfig.PLAY_TIME_POST();
            RequestParams param=new RequestParams();
            param.put("data", time2);

            AsyncHttpClient client=new AsyncHttpClient();
            client.post(url, param, new AsyncHttpResponseHandler() {
                JSONObject result,result1;
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {
                        result=new JSONObject(new String(responseBody));
                        result1=new JSONObject(result.optString("data"));
                        isfaceverify=Integer.valueOf(result1.optString("isfaceverify"));
                        // When the server requires face verification and the caller passed true,
                        // the chapter fragment's playvideo is called and flag_life makes
                        // getLastTime open the check activity; any other reply clears flag_life.
                        if (isfaceverify==1&&flag) {
                            section.playvideo();
                            flag_life=true;
                        }else {
                            flag_life=false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                }
            });
        }

    }
}
