/*
 * Video view that fills the space its parent gives it and plays the stream URL held by the shared
 * session info. The start, pause, resume and stop methods wrap the base IjkVideoView calls. Pause
 * and resume act only in the matching playing state.
 */
package com.belroria.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.belroria.source.common.util.LogUtil;
import com.belroria.source.common.util.StringUtils;
import com.belroria.source.entity.SessionData.EplayerSessionInfo;

import tv.danmaku.ijk.media.player.view.IjkVideoView;

public class EplayerVideoView extends IjkVideoView {
    public EplayerVideoView(Context context) {
        super(context);
    }

    public EplayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EplayerVideoView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With a suggested size of zero, getDefaultSize returns the spec size for AT_MOST and
        // EXACTLY and zero for UNSPECIFIED. The view therefore stretches to its bounds whatever
        // the video's aspect ratio.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);
        LogUtil.d("EplayerVideoView onMeasure:", "width:" + width + ";height:" + height);
    }

    public void startPlayMedia() {
        // Stops any current playback first. If the URL is not valid, the view stays stopped.
        stopPlayback();
        String liveURL = EplayerSessionInfo.sharedSessionInfo().infoData.getPlayUrl();
        if (StringUtils.isValid(liveURL)) {
            setVideoURI(Uri.parse(liveURL));
            start();
        }
    }

    public void stopPlayMedia() {
        // Stopping and release both call suspend, so they behave the same.
        suspend();
    }

    public void pausePlayMedia() {
        if (isPlaying()) {
            pause();
        }
    }

    public void resumePlayMedia() {
        // Starts only when not already playing, so repeated calls have no further effect.
        if (!isPlaying()) {
            start();
        }
    }

    public void release() {
        suspend();
    }
}
