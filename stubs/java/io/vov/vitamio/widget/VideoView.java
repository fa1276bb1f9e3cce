// Stand-in for the customised Vitamio VideoView (native player not available): no decoding; prepare, play, pause, seek, a position that follows the clock, and a touch that shows the controller.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View implements MediaController.MediaPlayerControl {
    /** Length every opened video is given, as nothing is decoded. */
    public static long sDefaultDuration = 10 * 60 * 1000L;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private MediaController mMediaController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private int mCurrentState = STATE_IDLE;
    private boolean mTargetPlaying;
    private long mDuration = -1;
    private long mSeekWhenPrepared;
    private long mPosition;
    private long mStartedAt;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        handler.removeCallbacksAndMessages(null);
        mUri = uri;
        mMediaPlayer = new MediaPlayer(getContext());
        mCurrentState = STATE_PREPARING;
        mPosition = 0;
        mDuration = -1;
        final MediaPlayer mp = mMediaPlayer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentState = STATE_PREPARED;
                mDuration = sDefaultDuration;
                if (mSeekWhenPrepared != 0) seekTo(mSeekWhenPrepared);
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                if (mTargetPlaying) start();
                // A stream fills its buffer once before it plays.
                dispatchInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                dispatchInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        });
    }

    public Uri getVideoURI() {
        return mUri;
    }

    /** Hands a player event to the info listener, as the native player would. */
    public void dispatchInfo(int what, int extra) {
        if (mMediaPlayer == null) return;
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mMediaPlayer, what, extra);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            pause();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            start();
        }
    }

    /** Hands a buffering percentage to the buffering listener, as the native player would. */
    public void dispatchBufferingUpdate(int percent) {
        if (mMediaPlayer != null && mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, percent);
        }
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
        if (controller != null) controller.setMediaPlayer(this);
    }

    /** A touch shows or hides the controller, as the library's video view does; the touch goes on to the parent. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
            mMediaController.setVisibility(mMediaController.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
        return false;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    private boolean isInPlaybackState() {
        return mCurrentState >= STATE_PREPARED;
    }

    public void start() {
        if (isInPlaybackState() && !isPlaying()) {
            if (mPosition >= mDuration) mPosition = 0;
            mStartedAt = SystemClock.uptimeMillis();
            mCurrentState = STATE_PLAYING;
        }
        mTargetPlaying = true;
    }

    public void pause() {
        if (isPlaying()) {
            mPosition = getCurrentPosition();
            mCurrentState = STATE_PAUSED;
        }
        mTargetPlaying = false;
    }

    /** Nothing to reopen: the player is never suspended, so playback stays as it was. */
    public void resume() {
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        mMediaPlayer = null;
        mCurrentState = STATE_IDLE;
        mTargetPlaying = false;
        mSeekWhenPrepared = 0;
        mPosition = 0;
        mDuration = -1;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mPosition = Math.max(0, Math.min(msec, mDuration));
            mStartedAt = SystemClock.uptimeMillis();
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        if (mCurrentState != STATE_PLAYING) return false;
        if (getCurrentPosition() >= mDuration) {
            mPosition = mDuration;
            mCurrentState = STATE_PAUSED;
            return false;
        }
        return true;
    }

    public long getCurrentPosition() {
        if (!isInPlaybackState()) return 0;
        if (mCurrentState != STATE_PLAYING) return mPosition;
        float speed = mMediaPlayer.getPlaybackSpeed();
        long pos = mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * speed);
        return Math.min(pos, mDuration);
    }

    public long getDuration() {
        return isInPlaybackState() ? mDuration : -1;
    }
}
