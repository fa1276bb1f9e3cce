/*
 * Runs a face check with the front camera and reports the outcome to the calling activity through
 * setResult, in one of two modes chosen by the jsonArray intent extra. In the single-shot mode the
 * user presses a button, and one photo is shrunk, Base64-encoded and posted; the reply then closes
 * the screen or lets the user try again. In the action mode a list of head movements is fetched
 * first, and a one-second timer then walks through them, taking two photos per movement that
 * worker threads upload. The timer, the workers and the network callbacks share x, time_clock,
 * number_check and fianlcode, and they pass every screen change to the hander message loop.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback.PreviewcallBack;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes set by this activity: 1 on success with the extra number 101; 3 on a single-shot
 * success when the caller's data extra is non-zero; 2 when the user gives up or the server ends
 * the check; 4 when the camera cannot be opened or configured. The screen-off path finishes
 * without setting a result.
 */
public class CamerFacecheckActivity extends Activity implements View.OnClickListener {
    /**
     * 全局变量
     */
    //取到context
    private Context mContext;
    //控制预览的变量
    private boolean previewrunning = true;
    private boolean checkrunning = false;
    private Handler mBackgroundHandler;
    /**
     * Front camera opened in surfaceCreated and set back to null in surfaceDestroyed. The other
     * exit paths release it without nulling it.
     */
    private Camera camera = null;
    private SurfaceHolder sufh;
    /**
     * Frame decoded at half size by the timed capture in handler_camera. Mthread reads it, and a
     * later capture overwrites it.
     */
    private Bitmap bmp;
    /**
     * Full-size photo from the button-driven capture in TakePicture. The finally block of the
     * upload reply recycles it.
     */
    private Bitmap bmp1;
    private Bitmap bitmapGaos;
    /**
     * JPEG bytes of the latest timed capture, written by Mthread after scaling and before Base64
     * encoding.
     */
    private byte[] byteArray;
    private byte[] bytes;
    /**
     * Progress dialog shown while a button-driven photo is being verified. The reply handlers and
     * onDestroy dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Counts server replies that carry code 0. In single-shot mode it also indexes Moveward to
     * pick the label shown in the toast.
     */
    private int moveID = 0;
    /**
     * Index of the movement whose photos are being taken. The timer, or an early pass from the
     * server, moves it on, and the round ends once it reaches Moveward.length.
     */
    private int x = 0;
    /**
     * Index of the movement label on screen. Message 2 reads Moveward, MovewardId and, through the
     * id, hintImg with it.
     */
    private int number_check = 0;
    /**
     * Outcome of the action round so far: 0 while nothing decisive has come back, 1 after the
     * server passes the check, and -1 after it reports a failure. A value of 1 stops further
     * captures in checkPh; a value of 0 or -1 when the last movement times out opens the retry
     * panel.
     */
    private int fianlcode = 0;
    private PreviewcallBack previewCallback = null;

    //启动界面参数
    private TextView tv_hint;
    private ImageView img_gs;
    private ImageView img_hint;
    private LinearLayout linear_hint;
    private boolean flag_single = false;
    private boolean flag_total = false;
    private Button cancel_hint;
    private Button sure_hint;
    private String[] hintMsg = {"请您正对摄像头稍抬头，保证您的脸部在屏幕中，然后点击下方按钮开始认证",
            "请您正对摄像头稍右偏，保证您的脸部在屏幕中，然后点击下方按钮开始认证",
            "请您正对摄像头稍低头，保证您的脸部在屏幕中，然后点击下方按钮开始认证",
            "请您正对摄像头稍左偏，保证您的脸部在屏幕中，然后点击下方按钮开始认证"};
    /**
     * Indexed by the movement id minus one, so message 2 expects ids from MovewardId to run from 1
     * to 4. Example: id 1 picks the first image.
     */
    private int[] hintImg = {R.mipmap.hint_up,
            R.mipmap.hint_down,
            R.mipmap.hint_left,
            R.mipmap.hint_right};
    private int hintNum = 1;
    /**
     * 控制按钮
     */

    //控制button
    private TextView camera_title;

    /**
     * UI界面参数
     */
    private ImageView living_img;
    private TextView time_camer;
    private LinearLayout dialogmine;
    private SurfaceView suf;
    private LinearLayout renlian;
    private LinearLayout dongtai;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * 数据
     */
    //动作选择
    private int jsonArray;
    /**
     * Movement labels from the data array of the LIFECHECK_ID reply, shown one at a time.
     */
    private String[] Moveward;
    /**
     * Movement ids from the reply's msg array, stored as strings in step with Moveward. They are
     * parsed to pick the voice clip and the hint image.
     */
    private String[] MovewardId;
    /**
     * Sequence number sent with each timed photo. For movement x the early shot is x*2+1 and the
     * late shot is x*2+2, so movement 0 sends 1 and 2, and movement 2 sends 5 and 6.
     */
    private int number_img;

    //震动对象
    private Vibrator mvibrator;

    //时间队列
    private Timer timer1;
    private TimerTask timerTask1;
    //倒计时时长
    private int time_clock = 10;

    private TextView time_time;
    private int totalWidth;
    private int totalheight;

    /**
     * Values read from the intent in onCreate and sent unchanged with each upload; ismajor goes
     * out under the name coursetype.
     */
    private int playtime;
    private String termid;
    private int subjectid;
    private int subjecttype;
    private int ismajor;

    /**
     * Copied from ChuYouApp.systime right before each request and sent inside the encoded param.
     */
    private long systime;

    /**
     * Runs on the main thread, where message 1 focuses and takes one timed frame. Because checkPh
     * is called from the Timer thread, it only posts here, so the camera calls are made from the
     * thread that opened the camera.
     */
    private Handler handler_camera = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != camera) {
                        camera.autoFocus(new Camera.AutoFocusCallback() {

                            Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
                                public void onShutter() {

                                }
                            };
                            Camera.PictureCallback raw = new Camera.PictureCallback() {
                                public void onPictureTaken(byte[] data,
                                                           Camera camera) {
                                }
                            };
                            Camera.PictureCallback jpeg = new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(byte[] data,
                                                           Camera camera) {
                                    //高分辨率的解码,将内存加大，否则导致图片数据分析失败或者却获取不到预览图像
                                    BitmapFactory.Options outof = new BitmapFactory.Options();
                                    //优化识别
                                    outof.inSampleSize=2;

                                    // The frame goes into the shared bmp field, which the thread
                                    // started next reads. Example: with inSampleSize 2, a
                                    // 1920x1080 picture decodes as 960x540.
                                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length,outof);
                                    //如果识别动作，则直接读取
                                        Mthread mthread = new Mthread();
                                        mthread.start();
                                        // Taking a picture stops the preview, so it is started
                                        // again to keep the face on screen for the next shot of
                                        // the round.
                                        camera.stopPreview();
                                        camera.startPreview();
                                }
                            };

                            @Override
                            public void onAutoFocus(boolean success,
                                                    Camera camera) {
                                // Both branches take the picture in the same way, so a failed
                                // focus does not skip a timed capture. The capture button is
                                // disabled in either case.
                                if (success) {
                                    CamerFacecheckActivity.this.camera.takePicture(null, raw, jpeg);
                                    findViewById(R.id.take_picture).setEnabled(
                                            false);
                                } else {
                                    CamerFacecheckActivity.this.camera.takePicture(null, raw, jpeg);
                                    findViewById(R.id.take_picture).setEnabled(
                                            false);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Main-thread dispatcher for screen changes requested by the timer, the worker threads and the
     * panel buttons. Message 1 starts the countdown, 2 shows the current movement, 3 restarts a
     * round, 4 refreshes the seconds, 5 ends in success, 6 shows the panel, 7 offers a retry and 8
     * gives up.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialogmine.setVisibility(View.GONE);
                    // First tick one second from now, then one tick every second. A TimerTask can
                    // be scheduled only once, which is why message 3 builds a new one.
                    timer1.schedule(timerTask1, 1000, 1000);

                    break;
                case 2:
                    // The senders keep number_check below Moveward.length before posting 2: the
                    // timer checks the bound, the worker stops at the last index, and the panel's
                    // OK button resets it to 0.
                    time_camer.setText(Moveward[number_check]);
                    doPlayYuyin(Integer.parseInt(MovewardId[number_check]));
                    // Example: an id of "2" plays clip play2 and shows hintImg[1].
                    living_img.setImageResource(hintImg[Integer.parseInt(MovewardId[number_check]) - 1]);
                    break;
                case 3:
                    // Starts a new round after a failure. The Timer and TimerTask are replaced
                    // because the old timer was cancelled when the previous round ended.
                    dialogmine.setVisibility(View.GONE);
                    if (timer1 != null) {
                        timer1 = new Timer();
                    }
                    if (timerTask1 != null) {
                        timerTask1 = new TimerTask() {
                            @Override
                            public void run() {
                                synchronized (CamerFacecheckActivity.this) {
                                time_clock--;
                                hander.sendEmptyMessage(4);
                                if (time_clock == 0) {
                                    mvibrator.vibrate(new long[]{0, 1000, 0, 0}, -1);
                                    number_check++;
                                    if (number_check < Moveward.length) {
                                        hander.sendEmptyMessage(2);
                                    }
                                    x++;
                                    time_clock = 10;
                                    if (x >= Moveward.length) {
                                        timer1.cancel();
                                        if (fianlcode == -1 || fianlcode == 0) {
                                            hander.sendEmptyMessage(7);
                                        }
                                    }
                                } else if (time_clock == 8) {
                                    number_img =x*2+1;
                                    checkPh();
                                } else if (time_clock == 3) {
                                    number_img =x*2+2;
                                    checkPh();
                                }
                                }

                            }

                        };
                    }
                    timer1.schedule(timerTask1, 1000, 1000);
                    // With flag false, the reply for the new action list resets time_clock,
                    // number_check and x instead of opening the start panel.
                    getMoveWard(false);
                    flag_total = true;
                    break;

                case 4:
                    // Example: time_clock 7 shows "   7s", with the leading spaces as padding.
                    time_time.setText("   " + time_clock + "s");
                    break;
                case 5:
                    // Success in the action round, posted by Mthread on result code 1. It
                    // vibrates, returns result 1 with number 101 and closes.
                    if (null != camera) {
                        camera.release();
                    }
                    mvibrator.vibrate(new long[]{0, 1000, 0, 0}, -1);
                    Toast toast = Toast.makeText(CamerFacecheckActivity.this,
                            "验证成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                        Intent  datamsg = new Intent();
                        int number = 101;
                    datamsg.putExtra("number", number);
                    setResult(1, datamsg);
                    suf = null;
                    finish();
                    if (null != camera) {
                        camera.release();
                    }
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    break;
                case 6:
                    dialogmine.setVisibility(View.VISIBLE);
                    break;
                // Posted when the last movement's time runs out without a pass. It clears both
                // labels and offers a retry whose OK button posts message 3.
                case 7:
                    time_time.setText(" ");
                    time_camer.setText(" ");
                    StartDialog("重试", "验证失败", "是否重试？如果点击取消将关闭当前页面", 3);
                    break;

                // Cancel on the in-layout panel returns result 2 and closes.
                case 8:
                    dialogmine.setVisibility(View.GONE);
                    Intent datamsgs = new Intent();
                    if (null != camera) {
                        camera.release();
                    }
                    setResult(2, datamsgs);
                    finish();
                    if (null != camera) {
                        camera.release();
                    }
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    break;

            }
        }
    };

    /**
     * Reads the intent, builds the first round's timer task, picks the layout for the mode and
     * registers the surface callback that opens the camera. Nothing is captured until the surface
     * exists and, in action mode, until the start panel is confirmed.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        lastModirTime = System.currentTimeMillis();
        mvibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        timer1 = new Timer();
        // Runs once a second on the Timer thread. Each tick decrements time_clock and posts 4; at
        // 6 and at 3 seconds left it asks for a photo of the current movement; at 0 it vibrates,
        // moves on to the next movement and resets to 10. Example: a three-movement list gives 30
        // ticks and six photos numbered 1 to 6, unless the server passes the check sooner.
        timerTask1 = new TimerTask() {
            @Override
            public void run() {
                // Locks the activity because Mthread also changes x, time_clock and number_check
                // when the server accepts a movement early.
                synchronized (CamerFacecheckActivity.this) {
                time_clock--;
                hander.sendEmptyMessage(4);
                if (time_clock == 0) {
                    mvibrator.vibrate(new long[]{0, 1000, 0, 0}, -1);
                    number_check++;
                    // After the last movement, number_check equals Moveward.length, and message 2
                    // would then index past the arrays, so it is not posted.
                    if (number_check < Moveward.length) {
                        hander.sendEmptyMessage(2);
                    }
                    x++;
                    time_clock = 10;
                    // x reaching the list length ends the round. A code of 1 has already posted
                    // message 5, so only 0 or -1 leads to the retry panel.
                    if (x >= Moveward.length) {
                        timer1.cancel();
                        if (fianlcode == -1 || fianlcode == 0) {
                            hander.sendEmptyMessage(7);
                        }
                    }
                } else if (time_clock == 6) {
                    number_img =x*2+1;
                    checkPh();
                } else if (time_clock == 3) {
                    number_img =x*2+2;
                    checkPh();
                }
                }

            }

        };
        previewCallback = new PreviewcallBack();
        super.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on during the check, because a screen-off broadcast closes the activity
        // through powerBroadcase.
        super.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camer_facecheck);
        // A missing extra gives 0, which selects the single-shot mode.
        jsonArray = getIntent().getIntExtra("jsonArray", 0);
        //课程号
        termid = getIntent().getStringExtra("termid");
        //课程类型
        ismajor = getIntent().getIntExtra("ismajor", 0);
        //学科号
        subjectid = getIntent().getIntExtra("subjectid", 0);
        //课程类型
        subjecttype = getIntent().getIntExtra("subjecttype", 0);
        playtime = getIntent().getIntExtra("playtime", 0);
        // 控件初始化
        time_camer = (TextView) findViewById(R.id.time_camer);
        time_time = (TextView) findViewById(R.id.time_time);
        //获取宽和高
        totalheight = getWindowManager().getDefaultDisplay().getWidth();
        totalheight = getWindowManager().getDefaultDisplay().getHeight();
        living_img = (ImageView) findViewById(R.id.living_img);
        //返回
        findViewById(R.id.button_reback).setOnClickListener(this);
        suf = (SurfaceView) findViewById(R.id.surface);
        sufh = suf.getHolder();
        // Surface type that older camera preview paths required; newer Android versions ignore the
        // setting.
        sufh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //调整摄像头拍摄界面显示的效果，可以模糊
        sufh.setFixedSize(480, 800);
        // Action mode fetches the movement list now; single-shot mode only shows the capture
        // button.
        if (jsonArray == 1) {
            DynamicShow();
        } else {
            StaticShow();
        }
        findViewById(R.id.take_picture).setOnClickListener(this);
        sufh.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releasing and nulling the camera here makes a later surfaceCreated open it again
                // and lets the null checks elsewhere skip it.
                if (null != camera) {
                    if (previewrunning) {
                        previewrunning = false;
                    }
                    camera.release();
                    camera = null;
                }

            }

            @SuppressLint("NewApi")
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Both branches open the front camera. Camera.open throws a RuntimeException when
                // no camera can be opened, and that ends the activity with result 4.
                try {
                    if (Camera.getNumberOfCameras() == 2) {
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    } else {
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    setResult(4);
                    if (null != camera) {
                        camera.release();
                    }
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    finish();
                    return;
                }

                Camera.CameraInfo info =
                        new Camera.CameraInfo();
                // The rotation below uses the info of camera id 1, not of the id that was passed
                // to open.
                Camera.getCameraInfo(1, info);
                int rotation = getWindowManager().getDefaultDisplay()
                        .getRotation();
                int degrees = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break; // Natural orientation
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break; // Landscape left
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;// Upside down
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;// Landscape right
                }
                // Front camera: sensor orientation 270 with rotation 0 gives (270+0)%360 = 270,
                // and mirroring turns this into (360-270)%360 = 90. Back camera: orientation 90
                // with rotation 90 gives (90-90+360)%360 = 0.
                int result;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (info.orientation + degrees) % 360;
                    result = (360 - result) % 360; // compensate the mirror
                } else { // back-facing
                    result = (info.orientation - degrees + 360) % 360;
                }
                try {
                    camera.setDisplayOrientation(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                WindowManager manager = (WindowManager) CamerFacecheckActivity.this
                        .getSystemService(CamerFacecheckActivity.this.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                try {

                    // The parameters are filled in completely and then applied once with
                    // setParameters.
                    Camera.Parameters param = camera.getParameters();
                    param.setPictureFormat(PixelFormat.JPEG);
                    param.set("jpeg-quality", 100);
                    List<Camera.Size> sizes = param
                            .getSupportedPictureSizes();
                    // Example: a 1080x1920 display gives maxSize 1920, and the first supported
                    // size whose larger side is at least 1920 is used. Sizes are tried in the
                    // order the camera lists them; if none is large enough, the camera's default
                    // stays.
                    int maxSize = Math.max(display.getWidth(),
                            display.getHeight());
                    int length = sizes.size();
                    if (maxSize > 0) {
                        for (int i = 0; i < length; i++) {
                            if (maxSize <= Math.max(sizes.get(i).width,
                                    sizes.get(i).height)) {
                                param.setPictureSize(sizes.get(i).width,
                                        sizes.get(i).height);
                                break;
                            }
                        }
                    }
                    // The preview size follows the same rule against the display's longer side,
                    // chosen separately from the picture size.
                    List<Camera.Size> ShowSizes = param
                            .getSupportedPreviewSizes();
                    int showLength = ShowSizes.size();
                    if (maxSize > 0) {
                        for (int i = 0; i < showLength; i++) {
                            if (maxSize <= Math.max(ShowSizes.get(i).width,
                                    ShowSizes.get(i).height)) {
                                param.setPreviewSize(ShowSizes.get(i).width,
                                        ShowSizes.get(i).height);
                                break;
                            }
                        }
                    }
                    camera.setParameters(param);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    setResult(4);
                    if (null != camera) {
                        camera.release();
                    }
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    finish();
                    return;

                }

                try {
                    // The holder must be bound before startPreview; an IOException here is only
                    // logged.
                    camera.setPreviewDisplay(sufh);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();

                previewrunning = true;
                camera.cancelAutoFocus();
            }

        });
    }


    /**
     * Switches the layout to action mode and starts fetching the movement list. Its reply, with
     * flag true, opens the start panel, so the countdown begins only after the user confirms.
     */
    public void DynamicShow() {
        suf.setBackgroundResource(R.mipmap.came);
        camera_title = (TextView) findViewById(R.id.camer_title);
        camera_title.setText("动态验证");
        getMoveWard(true);
        findViewById(R.id.take_picture).setVisibility(View.GONE);
        time_camer.setVisibility(View.VISIBLE);
        renlian = (LinearLayout) findViewById(R.id.renlian);
        renlian.setVisibility(View.GONE);
        dongtai = (LinearLayout) findViewById(R.id.dongtai);
        dongtai.setVisibility(View.VISIBLE);

    }

    /**
     * Single-shot layout: shows the capture button and the renlian panel, and hides the countdown
     * text and the dongtai panel.
     */
    public void StaticShow() {

        findViewById(R.id.take_picture).setVisibility(View.VISIBLE);
        suf.setBackgroundResource(R.mipmap.came);
        time_camer.setVisibility(View.GONE);
        dongtai = (LinearLayout) findViewById(R.id.dongtai);
        dongtai.setVisibility(View.GONE);
        renlian = (LinearLayout) findViewById(R.id.renlian);
        renlian.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        // The receiver is registered on each resume and unregistered in onDestroy.
        IntentFilter powerfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(powerBroadcase, powerfilter);
        super.onResume();
    }

    /**
     * Closes the activity as soon as the screen turns off, after releasing the camera and stopping
     * the timer. It sets no result of its own.
     */
    private BroadcastReceiver powerBroadcase = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (null != camera) {
                    camera.release();
                }
                if (timer1 != null) {
                    timer1.cancel();
                }
                suf = null;
                finish();


            }
        }
    };


    /**
     * The back key asks for confirmation instead of leaving. Confirming returns result 2 and
     * closes; the other button only dismisses the dialog. Returning true consumes the key, so the
     * default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //退出
                OwnerExitOrMineDialog ownerExitOrMineDialog = new OwnerExitOrMineDialog(mContext);
                ownerExitOrMineDialog.SetMessage("是否放弃本次验证");
                ownerExitOrMineDialog.SetTitle("提示");
                ownerExitOrMineDialog.SetOK("确定");
                ownerExitOrMineDialog.SetCancel("再试试");
                ownerExitOrMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                    @Override
                    public void dialogDo(Dialog dialog) {
                        Intent  datamsg = new Intent();
                        setResult(2, datamsg);
                        if (null != camera) {
                            camera.release();
                        }
                        suf = null;
                        finish();
                        if(timer1!=null){
                            timer1.cancel();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void dialogCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                ownerExitOrMineDialog.show();
                return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cleanup for each way out: camera, timer, progress dialog, screen-off receiver and voice
     * player. The receiver has to be unregistered here because onResume registered it.
     */
    protected void onDestroy() {
        super.onDestroy();

        if (null != camera) {
            camera.release();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        unregisterReceiver(powerBroadcase);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Called from the Timer thread. It only posts to handler_camera so that the camera work runs
     * on the main thread, and it is skipped once the server has passed the check (fianlcode 1) or
     * the camera is null.
     */
    private void checkPh() {
            if ((null != camera) && fianlcode != 1) {
                handler_camera.sendEmptyMessage(1);
            }

    }


    /**
     * Handles the capture button and the on-screen back button. The back button shows the same
     * confirmation as the back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                TakePicture();
                break;

            case R.id.button_reback:

                OwnerExitOrMineDialog ownerExitOrMineDialog = new OwnerExitOrMineDialog(mContext);
                ownerExitOrMineDialog.SetMessage("是否放弃本次验证");
                ownerExitOrMineDialog.SetTitle("提示");
                ownerExitOrMineDialog.SetOK("确定");
                ownerExitOrMineDialog.SetCancel("再试试");
                ownerExitOrMineDialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                    @Override
                    public void dialogDo(Dialog dialog) {
                        Intent  datamsg = new Intent();
                        setResult(2, datamsg);
                        if (null != camera) {
                            camera.release();
                        }
                        suf = null;
                        finish();
                        timer1.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void dialogCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                ownerExitOrMineDialog.show();

                break;
            default:
                break;
        }

    }

    /**
     * 拍照
     */
    public void TakePicture() {
        if (null != camera) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
                    public void onShutter() {

                    }
                };
                Camera.PictureCallback raw = new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {

                    }
                };
                Camera.PictureCallback jpeg = new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // An empty JPEG shows an error toast, and nothing is uploaded.
                        if (data.length == 0) {
                            Toast toast = Toast.makeText(CamerFacecheckActivity.this,
                                    "获取图片数据失败", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Log.e("tag", data.length + "");
                            bmp1 = BitmapFactory.decodeByteArray(data, 0,
                                    data.length);
                            //存储图片，
                            String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                            // Saved as Pictures/CameraPhoto/picture.jpg, the same path Mthread
                            // uses, so each capture overwrites the previous one. A failed save is
                            // only logged, and the upload still goes ahead.
                            File filss = new File(file + File.separator +
                                    "CameraPhoto" + File.separator + "picture.jpg");
                            if (!filss.getParentFile().exists()) {
                                filss.getParentFile().mkdirs();
                            }
                            BufferedOutputStream buf = null;
                            try {
                                buf = new BufferedOutputStream(new FileOutputStream(filss));
                                bmp1.compress(Bitmap.CompressFormat.JPEG, 100, buf);
                                buf.flush();
                                buf.close();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            float width = bmp1.getWidth();
                            float height = bmp1.getHeight();
                            Matrix matrix = new Matrix();

                            // Both axes use the width ratio, which keeps the aspect ratio.
                            // Example: a 1920x1080 photo scales by 0.25 to 480x270, and the
                            // 270-degree rotation then makes it 270x480.
                            float scaleWidth = ((float) 480) / width;

                            float scaleHeight = ((float) 800) / height;
                            matrix.postScale(scaleWidth,scaleWidth); // 长和宽放大缩小的比例
                            matrix.postRotate(270);
                            Bitmap bitmap = Bitmap.createBitmap(bmp1, 0, 0, (int) width, (int) height, matrix, true);
                            ByteArrayOutputStream baostream1 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baostream1);
                            byte[] byteArray1 = baostream1.toByteArray();
                            if (byteArray1.length / 1024 > 20) {
                                ByteArrayOutputStream baostream11 = new ByteArrayOutputStream();
                                // Above 20 KB (integer KB, so from 21504 bytes on) the image is
                                // re-encoded at quality 80 * 20480 / size, always below the first
                                // pass's 80. Example: 40960 bytes gives quality 40.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80 * 20480 / byteArray1.length, baostream11);
                                byteArray1 = baostream11.toByteArray();
                            }

                            // A uid of 0 is sent when none is stored.
                            int Uid = PreferenceUtil.getInstance(getApplicationContext()).getInt("uid", 0);
                            String faceimg = Base64.encodeToString(byteArray1, Base64.DEFAULT);
                            systime = ChuYouApp.systime;
                            // Fields are joined as name:value pairs separated by '|', and the
                            // whole string is then Base64-encoded for the param field. The image
                            // inside is already Base64, so it is encoded twice.
                            String param = "uid:" + Uid + "|" + "systime:" + systime + "|" + "number:" + number_img + "|"
                                    + "faceimg:" + faceimg+"|"+
                                    "termid:"+termid+"|"+
                                    "playtime:"+playtime+"|"+
                                    "subjectid:"+subjectid+"|"+
                                    "coursetype:"+ismajor;

                            //base64transcoding

                            String base64string = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
                            //Post方法
                            //需要接口地址，参数，params
                            RequestParams params = new RequestParams();
                            AsyncHttpClient aphttp = new AsyncHttpClient();
                            String url;
                            // Mode 0 posts plain form fields, with verifytype 0, to the face check
                            // address. Any other mode sends only the encoded param to the liveness
                            // address.
                            if (jsonArray == 0) {
                                url = MyConfig.OWNER_USER_FACECHECK_LOAD();
                                params.put("uid", Uid);
                                params.put("faceimg", faceimg);
                                params.put("termid", termid);
                                params.put("coursetype", ismajor);
                                params.put("subjecttype", subjecttype);
                                params.put("subjectid", subjectid);
                                params.put("playtime", playtime);
                                params.put("verifytype", 0);
                            } else {
                                url = MyConfig.LIFECHECK_ACTION();
                                params.put("param", base64string);
                            }
                            aphttp.post(url, params, new AsyncHttpResponseHandler() {
                                /**
                                 * 传输失败
                                 */
                                @Override
                                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                                      Throwable arg3) {
                                    Toast toast = Toast.makeText(
                                            CamerFacecheckActivity.this,
                                            "访问网络失败，请检测网络设置！",
                                            Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    findViewById(R.id.take_picture).setEnabled(true);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (jsonArray == 0) {
                                        findViewById(R.id.take_picture)
                                                .setEnabled(true);
                                        if (null != camera) {
                                            camera.startPreview();
                                        }
                                    }
                                    checkrunning = false;
                                }

                                /**
                                 * 传输成功
                                 */
                                @Override
                                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                                    try {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        // Mode 0 reply: the data field holds a JSON string that is
                                        // parsed a second time. Code 0 with ismatch true is a
                                        // pass, code 0 without it is a mismatch, and any other
                                        // code shows the server's msg.
                                        if (jsonArray == 0) {
                                            String responseinfo = new String(arg2);
                                            JSONObject jsonArray = new JSONObject(new String(arg2));
                                            String data = jsonArray.optString("data");
                                            JSONObject json = new JSONObject(data);
                                            boolean ismatch = json.optBoolean("ismatch");
                                            if (json.optInt("code") == 0) {
                                                if (ismatch) {
                                                    Toast toast = Toast.makeText(CamerFacecheckActivity.this, "验证成功",
                                                            Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    Intent datamsg;
                                                    datamsg = new Intent();
                                                    int numberss = 101;
                                                    // The caller's data extra picks the success code: 0
                                                    // or absent gives 1, anything else gives 3, and both
                                                    // carry number 101.
                                                    if (getIntent().getIntExtra(
                                                            "data", 0) == 0) {
                                                        datamsg.putExtra("number",
                                                                numberss);
                                                        setResult(1, datamsg);
                                                    } else {
                                                        datamsg.putExtra("number",
                                                                numberss);
                                                        setResult(3, datamsg);
                                                    }
                                                    if (null != camera) {
                                                        camera.release();
                                                    }
                                                    if (timer1 != null) {
                                                        timer1.cancel();
                                                    }
                                                    suf = null;
                                                    finish();
                                                } else {
                                                    findViewById(
                                                            R.id.take_picture)
                                                            .setEnabled(true);
                                                    Toast toast1 = Toast
                                                            .makeText(
                                                                    CamerFacecheckActivity.this,
                                                                    "验证失败", Toast.LENGTH_SHORT);
                                                    toast1.setGravity(Gravity.CENTER, 0, 0);
                                                    // The preview was stopped after the upload;
                                                    // restarting it lets the user shoot again.
                                                    camera.startPreview();
                                                    toast1.show();
                                                }
                                            } else {
                                                findViewById(
                                                        R.id.take_picture)
                                                        .setEnabled(true);
                                                Toast toast1 = Toast
                                                        .makeText(
                                                                CamerFacecheckActivity.this,
                                                                json.optString("msg"), Toast.LENGTH_SHORT);
                                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                                camera.startPreview();
                                                toast1.show();
                                            }

                                        } else {
                                            // Other modes: data is Base64 of a colon-separated
                                            // text, and the integer after the first colon is the
                                            // result code. Example: a decoded "a:-1" gives -1.
                                            JSONObject json = new JSONObject(new String(arg2));
                                            String data = json.optString("data");
                                            String msg = json.optString("msg");
                                            byte[] b = Base64.decode(data,Base64.DEFAULT);
                                            String del = new String(b);
                                            int backnumber = Integer.valueOf(del.split(":")[1]);
                                            if (backnumber == 1) {
                                                Toast toast = Toast.makeText(CamerFacecheckActivity.this, "验证成功",
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent  datamsg = new Intent();
                                                int numberss = 101;
                                                datamsg.putExtra("number", numberss);
                                                setResult(1, datamsg);
                                                if (null != camera) {
                                                    camera.release();
                                                }
                                                if (timer1 != null) {
                                                    timer1.cancel();
                                                }
                                                suf = null;
                                                finish();
                                            } else if (backnumber == 0) {
                                                moveID++;
                                                findViewById(
                                                        R.id.take_picture)
                                                        .setEnabled(true);
                                                Toast toast1 = Toast
                                                        .makeText(
                                                                CamerFacecheckActivity.this,
                                                                "" + Moveward[moveID], Toast.LENGTH_SHORT);
                                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                                camera.startPreview();
                                                toast1.show();
                                            } else if (backnumber == -1) {
                                                findViewById(
                                                        R.id.take_picture)
                                                        .setEnabled(true);
                                                Toast toast1 = Toast
                                                        .makeText(
                                                                CamerFacecheckActivity.this,
                                                                "验证失败，请重试", Toast.LENGTH_SHORT);
                                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                                camera.startPreview();
                                                toast1.show();
                                            } else if (backnumber == -2) {
                                                Toast toast = Toast.makeText(CamerFacecheckActivity.this, "非法操作，本次验证将关闭",
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent  datamsg = new Intent();
                                                setResult(2, datamsg);
                                                if (null != camera) {
                                                    camera.release();
                                                }
                                                if (timer1 != null) {
                                                    timer1.cancel();
                                                }
                                                suf = null;
                                                finish();
                                            } else if (backnumber == -3) {
                                                Toast toast = Toast.makeText(CamerFacecheckActivity.this, "失败次数过多，本次验证将关闭，请重新尝试",
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent  datamsg = new Intent();
                                                setResult(2, datamsg);
                                                if (null != camera) {
                                                    camera.release();
                                                }
                                                if (timer1 != null) {
                                                    timer1.cancel();
                                                }
                                                suf = null;
                                                finish();
                                            } else if (backnumber == -4) {
                                                Toast toast = Toast.makeText(CamerFacecheckActivity.this, msg + "",
                                                        Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                                Intent  datamsg = new Intent();
                                                setResult(2, datamsg);
                                                if (null != camera) {
                                                    camera.release();
                                                }
                                                if (timer1 != null) {
                                                    timer1.cancel();
                                                }
                                                suf = null;
                                                finish();
                                            }
                                        }
                                        if (bmp1.isRecycled()) {
                                            bmp1.recycle();
                                            bmp1 = null;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast toast = Toast
                                                .makeText(
                                                        CamerFacecheckActivity.this,
                                                        "数据错误，请稍候重试！",
                                                        Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        if (jsonArray == 0) {
                                            findViewById(R.id.take_picture)
                                                    .setEnabled(true);
                                            camera.startPreview();
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    } finally {
                                        if (bmp1 != null) {
                                            bmp1.recycle();
                                            bmp1 = null;
                                        }
                                        if (bmp != null) {
                                            bmp.recycle();
                                            bmp = null;
                                        }
                                    }

                                }
                            });
                            // The preview stays stopped while the reply is pending; the failure
                            // and mismatch branches restart it.
                            camera.stopPreview();
                        }
                    }
                };

                // Shows the progress dialog and shoots whether or not the focus succeeded.
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.e("focus", success + "");
                    if (success) {
                        dialog = new AlertDialog.Builder(mContext)
                                .setTitle("验证中，请稍后....").show();
                        CamerFacecheckActivity.this.camera.takePicture(null, raw, jpeg);
                        findViewById(R.id.take_picture).setEnabled(false);
                    } else {
                        dialog = new AlertDialog.Builder(mContext)
                                .setTitle("验证中，请稍后....").show();
                        CamerFacecheckActivity.this.camera.takePicture(null, raw, jpeg);
                    }
                }
            });

        }
    }


    /**
     * Uploads one timed frame from bmp off the main thread with a blocking SyncHttpClient, then
     * applies the server's verdict to the shared round state. The JPEG callback starts one of
     * these threads per capture, which gives two per movement.
     */
    class Mthread extends Thread {
        public void run() {
            String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File filss = new File(file + File.separator +
                    "CameraPhoto" + File.separator + "picture.jpg");
            if (!filss.getParentFile().exists()) {
                filss.getParentFile().mkdirs();
            }
            BufferedOutputStream buf = null;
            try {
                buf = new BufferedOutputStream(new FileOutputStream(filss));
                // Same file path as the single-shot capture, so each frame overwrites the last
                // one.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, buf);
                buf.flush();
                buf.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
            float width = bmp.getWidth();
            float height = bmp.getHeight();
            Matrix matrix = new Matrix();
            // bmp is already halved. Example: a 1920x1080 picture arrives as 960x540, scales by
            // 0.5 to 480x270, and the rotation turns it into 270x480.
            float scaleWidth = ((float) 480) / width;
            float scaleHeight = ((float) 800) / height;
            matrix.postScale(scaleWidth, scaleWidth); // 长和宽放大缩小的比例
            matrix.postRotate(270);
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);
            ByteArrayOutputStream baostream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baostream);
            byteArray = baostream.toByteArray();
            // byteArray.length / 1024 is integer division, so the second pass only starts at 21504
            // bytes.
            if (byteArray.length / 1024 > 20) {
                ByteArrayOutputStream baostream1 = new ByteArrayOutputStream();
                // Same size cap as in TakePicture: from 21504 bytes on, quality becomes 80 * 20480 /
                // size, e.g. 102400 bytes gives 16.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80 * 20480 / byteArray.length, baostream1);
                byteArray = baostream1.toByteArray();
            }
            //动态验证
            int Uid = PreferenceUtil.getInstance(getApplicationContext()).getInt("uid", 0);
            String faceimg = Base64.encodeToString(byteArray, Base64.DEFAULT);
            systime = ChuYouApp.systime;
            // number_img is read when this thread runs, so it carries the value current at that
            // moment.
            String param = "uid:" + Uid + "|" + "systime:" + systime + "|" + "number:" + number_img + "|"
                    + "faceimg:" + faceimg+"|"+
                    "termid:"+termid+"|"+
                    "playtime:"+playtime+"|"+
                    "subjectid:"+subjectid+"|"+
                    "coursetype:"+ismajor;

            //base64transcoding

            String base64string = Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
            //Post方法
            //需要接口地址，参数，params
            RequestParams params = new RequestParams();
            SyncHttpClient aphttp = new SyncHttpClient();
            String url;

            url = MyConfig.LIFECHECK_ACTION();

            params.put("param", base64string);
            // Eight-second connect and response limits bound how long a stalled upload can hold
            // this thread.
            aphttp.setConnectTimeout(8000);
            aphttp.setResponseTimeout(8000);
            // Gives this worker thread a Looper before the response handler is built. The
            // quitSafely and loop calls after the post rely on it, since Looper.myLooper() returns
            // null on a thread without one.
            Looper.prepare();
            aphttp.post(url, params, new AsyncHttpResponseHandler() {
                /**
                 * 传输失败
                 */
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                    Toast toast = Toast.makeText(CamerFacecheckActivity.this,
                            "访问网络失败，请检测网络设置！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                /**
                 * 传输成功
                 */
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {

                        JSONObject json = new JSONObject(new String(arg2));
                        String data = json.optString("data");
                        // msg is compared below with x as the number of the photo being answered.
                        // A non-numeric msg throws, and the catch shows the parse-error toast.
                        int msg = Integer.valueOf(json.optString("msg"));
                        byte[] b = Base64.decode(data,Base64.DEFAULT);
                        String del = new String(b);
                        String succ[] = del.split(":");
                        int backnumber;
                        // A reply without a colon counts as -2 and closes the check.
                        if (succ.length < 2) {
                            backnumber = -2;
                        } else {
                            backnumber = Integer.valueOf(succ[1]);
                        }
                        // Code 1 sets fianlcode so that checkPh takes no more photos and the end
                        // of the timer skips the retry panel, then posts 5 to close with success.
                        if (backnumber == 1) {
                            fianlcode = 1;
                            hander.sendEmptyMessage(5);
                        } else if (backnumber == 0) {
                            moveID++;
                            synchronized (CamerFacecheckActivity.this) {
                            // Early pass: only an odd msg, which is the first photo of a movement,
                            // whose movement (msg-1)/2 is still current moves the round on.
                            // Example: x 1 with msg 3 gives (3-1)/2 = 1, so x becomes 2 with a
                            // fresh 10 seconds, while msg 4 or a late reply for movement 0 changes
                            // nothing.
                            if (msg % 2 == 1 && (msg - 1) / 2 == x) {
                                x = x + 1;
                                time_clock = 10;
                                // number_check stays on the last index, so message 2 still reads
                                // inside the arrays.
                                if (number_check != Moveward.length - 1) {
                                    number_check++;
                                }
                                hander.sendEmptyMessage(2);
                                hander.sendEmptyMessage(4);
                                mvibrator.vibrate(new long[]{0, 1000, 0, 0}, -1);
                            }
                            }
                        } else if (backnumber == -1) {
                            // -1 only records the failure. The retry panel appears when the timer
                            // finishes the last movement.
                            fianlcode = -1;
                        } else if (backnumber == -2) {
                            Toast toast = Toast.makeText(CamerFacecheckActivity.this, "非法操作，本次验证将关闭",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent  datamsg = new Intent();
                            setResult(2, datamsg);
                            if (null != camera) {
                                camera.release();
                            }
                            if (timer1 != null) {
                                timer1.cancel();
                            }
                            suf = null;
                            finish();
                        } else if (backnumber == -3) {

                        } else if (backnumber == -4) {
                            Toast toast = Toast.makeText(CamerFacecheckActivity.this, msg + "",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent  datamsg = new Intent();
                            setResult(2, datamsg);
                            if (null != camera) {
                                camera.release();
                            }
                            if (timer1 != null) {
                                timer1.cancel();
                            }
                            suf = null;
                            finish();
                        }

                        if (bmp.isRecycled()) {
                            bmp.recycle();
                            bmp = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(CamerFacecheckActivity.this, "数据解析错误，请稍候重试！",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
            //抛弃主线程，单开一个线程进行操作
            // SyncHttpClient has already run the callback above on this thread. quitSafely lets the
            // loop handle what is queued and then return, so the thread ends with this upload.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }


    }

    long lastModirTime;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取动作指令
     */
    public String[] getMoveWard(final boolean flag) {
        String uri = MyConfig.LIFECHECK_ID();
        AsyncHttpClient aphttp = new AsyncHttpClient();
        int Uid = PreferenceUtil.getInstance(getApplicationContext()).getInt("uid", 0);
        systime = ChuYouApp.systime;
        // The request is uid and systime in the same name:value|name:value form, Base64-encoded.
        String param = "uid:" + Uid + "|" + "systime:" + systime;
        byte[] b = param.getBytes();
        String base64string = Base64.encodeToString(b, Base64.DEFAULT);
        RequestParams params = new RequestParams();
        params.put("param", base64string);
        /**
         * 获取动作指令
         */
        aphttp.post(uri, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                JSONObject json;
                try {
                    json = new JSONObject(new String(arg2));
                    JSONArray data = json.getJSONArray("data");
                    JSONArray dataid = json.getJSONArray("msg");
                    // data holds the labels and msg the matching ids. msg needs at least as many
                    // entries as data, or getString throws and the catch closes the screen with
                    // result 2.
                    if (data.length() > 0) {
                        Moveward = new String[data.length()];
                        MovewardId = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            Moveward[i] = data.getString(i);
                            MovewardId[i] = dataid.getString(i);
                        }
                        if (flag) {
                            StartDialog("开始", "即将开始动态验证",
                                    "请您按照提示偏转脸部，手机震动表示切换至下一个动作或者验证过程结束", 1);
                        } else {
                            flag_single = false;

                            time_clock = 10;
                            number_check = 0;
                            x = 0;
                            flag_total = false;
                        }
                    } else {
                        Toast.makeText(mContext, "获取动作信息失败，即将退出",
                                Toast.LENGTH_SHORT).show();
                        Intent  datamsg = new Intent();
                        setResult(2, datamsg);
                        if (null != camera) {
                            camera.release();
                        }
                        if (timer1 != null) {
                            timer1.cancel();
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "获取动作信息失败，即将退出",
                            Toast.LENGTH_SHORT).show();
                    if (null != camera) {
                        camera.release();
                    }
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    Intent   datamsg = new Intent();
                    setResult(2, datamsg);
                    finish();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Toast.makeText(mContext, "获取动作信息失败，即将退出", Toast.LENGTH_SHORT)
                        .show();
                if (null != camera) {
                    camera.release();
                }
                if (timer1 != null) {
                    timer1.cancel();
                }
                Intent  datamsg = new Intent();
                setResult(2, datamsg);
                finish();

            }

        });
        return null;

    }

    /**
     * Fills and shows the panel built into the layout, not a system dialog. OK resets x and
     * number_check, then posts type (1 for the first start, 3 for a retry) and message 2; Cancel
     * posts 8.
     */
    public void StartDialog(String But, String text, String message,
                            final int type) {


        dialogmine = (LinearLayout) findViewById(R.id.dialog);
        hander.sendEmptyMessage(6);
        Button buttonok = (Button) dialogmine.findViewById(R.id.dialog_ok);
        Button buttoncancel = (Button) dialogmine.findViewById(R.id.dialog_cancel);
        TextView dialog_title = (TextView) dialogmine.findViewById(R.id.dialog_title);
        TextView dialog_text = (TextView) dialogmine.findViewById(R.id.dialog_text);
        dialog_text.setText(message);
        dialog_title.setText(text);
        buttonok.setText(But);
        buttonok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                number_check = 0;
                x = 0;
                hander.sendEmptyMessage(type);
                // For a retry, message 3 fetches the action list again, so the wait text is shown
                // and the first label follows one second later.
                if (type == 3) {
                    time_camer.setText("请稍候");
                    hander.sendEmptyMessageDelayed(2, 1000);
                } else {
                    hander.sendEmptyMessage(2);
                }

            }
        });
        buttoncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hander.sendEmptyMessage(8);

            }
        });
    }


    private MediaPlayer mediaPlayer;

    /**
     * Plays the voice prompt for a movement id from 0 to 4. Any clip still playing is stopped and
     * released first, so only one player exists at a time, and onDestroy releases the last one.
     */
    public void doPlayYuyin(int MovewardId) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Example: id 3 plays play3.
        switch (MovewardId) {
            case 0:
                mediaPlayer = MediaPlayer.create(mContext, R.raw.play0);
                break;
            case 1:
                mediaPlayer = MediaPlayer.create(mContext, R.raw.play1);
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(mContext, R.raw.play2);
                break;
            case 3:
                mediaPlayer = MediaPlayer.create(mContext, R.raw.play3);
                break;
            case 4:
                mediaPlayer = MediaPlayer.create(mContext, R.raw.play4);
                break;
            default:
                break;
        }


        mediaPlayer.start();

    }
}
