/*
 * Plays a course video in a Vitamio VideoView, with an optional trial limit, double-tap full
 * screen and a saved resume position. getInstance stores the context, which must be a
 * CoursesDetailsActivity. onCreateView finds the views, wires the controller and sets isStart.
 * setVideoPath posts to time_handler, which polls until isStart and then calls play. When the
 * player is prepared it sends message 0 to handler, which seeks to seektime and, in trial mode,
 * checks the position every second. onPause keeps the position in seektime, and onDestroy or
 * setLastplaytime reports it to the activity in seconds.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesDetailsActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.listener.MyVideoViewListener;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoViewFragment extends Fragment {

    public VideoView mVideoView;
    private TextView downloadRateView, tv_buy;
    private TextView loadRateView;
    private String path;
    private ProgressBar progressBar;
    public MediaController mc;
    public int i;
    private boolean isquanping;
    private boolean isStart;
    public FrameLayout llVideo;
    private Context context;
    /**
     * The value "0" turns on the trial limit; any other value, including the default "", plays the
     * whole video.
     */
    private String is_play_all = "";
    /**
     * Trial length in seconds, compared with the position in milliseconds: 60 stops playback once
     * the position passes 60000 ms.
     */
    private int playTime;
    /**
     * Seconds, taken as getCurrentPosition() / 1000, so 95400 ms is stored as 95.
     */
    public long lastplaytime = 0;
    /**
     * Milliseconds handed to seekTo when the player is prepared.
     */
    public long seektime;
    public int iscapture;
    private boolean flag;


    public void setSeektime(long seektime) {
        this.seektime = seektime;
    }

    private static VideoViewFragment self;

    /**
     * The framework uses this constructor when it recreates the fragment; onCreate then takes the
     * context from getActivity().
     */
    public VideoViewFragment() {
    }

    private VideoViewFragment(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Each call builds a new fragment; nothing is shared between instances.
     */
    public static VideoViewFragment getInstance(Context context) {
        return new VideoViewFragment(context);
    }

    /**
     * mc is only set in setMVideoView, so calling this before onCreateView throws.
     */
    public void setMcProcessbar(boolean isseekable) {
        mc.setProcessBar(isseekable);
    }

    /**
     * Message 0 also seeks to seektime and starts the trial check, so set playTime before calling
     * this.
     */
    public void setIsPlayAllPlayTime(String is_play_all) {
        this.is_play_all = is_play_all;
        handler.sendEmptyMessage(0);
    }

    public void setPlayTime(int time) {
        this.playTime = time;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is null only when the no-arg constructor was used.
        if (context == null) {
            context = getActivity();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending polls so neither handler touches the player after it is stopped.
        handler.removeCallbacksAndMessages(null);
        time_handler.removeCallbacksAndMessages(null);
        // Keeps the previous value in defualt and reads the position before stopPlayback, which
        // would lose it.
        defualt = lastplaytime;
        lastplaytime = mVideoView.getCurrentPosition() / 1000;
        mVideoView.stopPlayback();
        // The context passed to getInstance must be a CoursesDetailsActivity, or this cast
        // throws when the fragment is destroyed.
        CoursesDetailsActivity cl = (CoursesDetailsActivity) context;
        // A position under one second gives 0 and is not reported.
        if (lastplaytime != 0) {
            cl.postLastTime(lastplaytime, false);
            Log.i("posttimeurl", "2");

        }

        mc.destroyDrawingCache();
        mVideoView.destroyDrawingCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
        // If you pause at 95400 ms, seektime becomes 95000, so on the next prepare playback
        // resumes up to a second earlier.
        lastplaytime = mVideoView.getCurrentPosition() / 1000;
        if (lastplaytime != 0) {
            setSeektime(lastplaytime * 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.resume();

    }

    /**
     * Holds the lastplaytime value from before its latest refresh in onDestroy or setLastplaytime.
     */
    public long defualt = 0;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i("info", "onCreateView");
        View v = inflater.inflate(R.layout.video_view_fragment, null);
        Vitamio.isInitialized(context.getApplicationContext());
        mVideoView = (VideoView) v.findViewById(R.id.buffer);
        progressBar = (ProgressBar) v.findViewById(R.id.probar);
        // llVideo must be found before setMVideoView, because the MediaController constructor
        // takes it.
        llVideo = (FrameLayout) v.findViewById(R.id.ll);
        tv_buy = (TextView) v.findViewById(R.id.tv_buy);
        downloadRateView = (TextView) v.findViewById(R.id.download_rate);
        loadRateView = (TextView) v.findViewById(R.id.load_rate);
        setMVideoView();
        llVideo.setEnabled(false);
        llVideo.setOnClickListener(new View.OnClickListener() {
            // Holds the times of the two most recent clicks; the shift drops the oldest. Clicks at
            // 1000 and 1300 ms give 1000 ≥ 1300 − 500, so full screen toggles. Clicks at 1000 and
            // 1600 ms give 1000 < 1100, so nothing happens.
            long[] mHits = new long[2];

            @Override
            public void onClick(View v) {
                if (onFullScreenListener != null) {
                    // 每次点击时，数组向前移动一位
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

                    // 为数组最后一位赋值
                    mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                    // two clicks within 500 ms toggle full screen
                    if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                        if (isquanping) {
                            onFullScreenListener.onFullScreenListener(false);
                        } else {
                            onFullScreenListener.onFullScreenListener(true);
                        }
                        // The flag flips only after the listener is told, so the next double tap
                        // asks for the opposite state.
                        isquanping = isquanping ? false : true;
                    }
                }
            }
        });
        return v;
    }

    /**
     * Reports the position like onDestroy does, without stopping playback, and passes isShow on to
     * the activity.
     */
    public void setLastplaytime(boolean isShow) {
        defualt = lastplaytime;
        lastplaytime = mVideoView.getCurrentPosition() / 1000;
        if (lastplaytime != 0) {
            CoursesDetailsActivity cl = (CoursesDetailsActivity) context;
            cl.postLastTime(lastplaytime, isShow);
        }
    }


    private void setMVideoView() {
        // The controller starts hidden; the info and buffering listeners below drive the spinner
        // and rate texts.
        mc = new MediaController(context.getApplicationContext(), true, llVideo);
        mVideoView.setMediaController(mc);
        mc.setAnchorView(mVideoView);
        mVideoView.requestFocus();
        mc.setVisibility(View.GONE);
        mVideoView.setOnInfoListener(new MyInfoListener());
        mVideoView
                .setOnBufferingUpdateListener(new MyBufferingUpdateListener());

        mVideoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaplayer) {
                        // Resets speed to normal, then message 0 makes handler seek and begin the
                        // trial check.
                        mediaplayer.setPlaybackSpeed(1.0f);// 播放速度
                        handler.sendEmptyMessage(0);

                    }
                });
        // time_handler waits for this flag before it starts any path.
        isStart = true;
    }

    /**
     * Message 0 comes from onPrepared or setIsPlayAllPlayTime; message 1 is the one-second
     * re-check. Once the limit is passed, playback stops, tv_buy is shown and no further check is
     * scheduled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // "0": only the trial part may be played
            if ("0".equals(is_play_all)) {
                if (mVideoView.getCurrentPosition() > playTime * 1000) {
                    tv_buy.setVisibility(View.VISIBLE);
                    mVideoView.stopPlayback();
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            // Only the message sent on prepare seeks; the once-a-second re-checks (1) don't.
            if (msg.what == 0) {
                mVideoView.seekTo(seektime);
            }

        }
    };
    private MyVideoViewListener.OnFullScreenListener onFullScreenListener;
    private boolean isPlay = false;

    public void setOnFullScreenListener(
            MyVideoViewListener.OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }

    /**
     * May be called before onCreateView; time_handler holds the start until the view is ready.
     */
    public void setVideoPath(String path) {
        if (path == null || path.isEmpty())
            return;
        this.path = path;
        time_handler.sendEmptyMessage(0);
    }

    // waits until the video view is set up, then starts playing
    private Handler time_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isStart) {
                play();
            } else {
                // Checks again every 500 ms until isStart is set.
                time_handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    /**
     * Stops any current stream before loading path, and shows the spinner with blank rate texts
     * until MEDIA_INFO_BUFFERING_END hides them.
     */
    private void play() {
        mc.setVisibility(View.GONE);
        mVideoView.stopPlayback();
        mVideoView.setVideoPath(path);
        tv_buy.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        downloadRateView.setText("");
        loadRateView.setText("");
        downloadRateView.setVisibility(View.VISIBLE);
        loadRateView.setVisibility(View.VISIBLE);
        mc.setVisibility(View.GONE);

    }

    /**
     * When buffering starts while playing, the spinner and rate texts are shown. When not playing,
     * playback starts unless i is 1. Returning true marks each event as handled.
     */
    class MyInfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mVideoView.isPlaying()) {
                        progressBar.setVisibility(View.VISIBLE);
                        downloadRateView.setText("");
                        loadRateView.setText("");
                        downloadRateView.setVisibility(View.VISIBLE);
                        loadRateView.setVisibility(View.VISIBLE);
                    } else {
                        if (i != 1) {
                            mVideoView.start();
                            mc.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mc.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    downloadRateView.setVisibility(View.GONE);
                    loadRateView.setVisibility(View.GONE);
                    break;
                case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                    // extra 256 shows "256kb/s  ".
                    downloadRateView.setText("" + extra + "kb/s" + "  ");
                    break;
            }
            return true;
        }
    }

    /**
     * lp must be llVideo's own layout params, since only llVideo is asked to lay out again with
     * them. The shorter screen side is used because the display may not have rotated yet: at
     * 1080×1920 with density 3 both views become 1080×600.
     */
    public void mNotFullScreen(RelativeLayout.LayoutParams lp) {
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WindowManager.LayoutParams attrs = getActivity().getWindow()
                .getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        DisplayMetrics dm = new DisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        WindowManager wManager = this.getActivity().getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        int height = wManager.getDefaultDisplay().getHeight();
        if (width > height) {
            lp.width = height;
        } else {
            lp.width = width;
        }

        lp.height = (int) (200 * density);
        Log.i("jdoe", "mNotFullScreen: " + width + "," + lp.height);
        llVideo.requestLayout();
        // The cast needs the VideoView to sit inside a CenterLayout in the inflated layout.
        CenterLayout.LayoutParams lpp = (CenterLayout.LayoutParams) mVideoView
                .getLayoutParams();
        if (width > height) {
            lpp.width = height;
        } else {
            lpp.width = width;
        }
        lpp.height = (int) (200 * density);
        mVideoView.requestLayout();
    }

    /**
     * Swaps the sides when the display still reports portrait, so 1080×1920 gives 1920×1080 before
     * the rotation takes effect.
     */
    public void mFullScreen(RelativeLayout.LayoutParams lp) {
        this.getActivity()
                .setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final Window win = getActivity().getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager wManager = getActivity().getWindowManager();
        int width = wManager.getDefaultDisplay().getWidth();
        int height = wManager.getDefaultDisplay().getHeight();
        Log.i("jdoe", "mFullScreen: " + width + "," + height);
        if (width > height) {
            lp.width = width;
            lp.height = height;
        } else {
            lp.width = height;
            lp.height = width;
        }

        llVideo.requestLayout();
        CenterLayout.LayoutParams lpp = (CenterLayout.LayoutParams) mVideoView
                .getLayoutParams();
        if (width > height) {
            lpp.width = width;
            lpp.height = height;
        } else {
            lpp.width = height;
            lpp.height = width;
        }

        mVideoView.requestLayout();
    }

    /**
     * Shows the buffered share as text, e.g. 45 becomes "45%".
     */
    class MyBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            loadRateView.setText(percent + "%");
        }

    }

}
