// Stand-in for the ijkplayer sample IjkVideoView (not published as a library): no decoding; keeps only the playing state.
package tv.danmaku.ijk.media.player.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {
    private boolean mOpened;
    private boolean mPlaying;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoURI(Uri uri) {
        mOpened = uri != null;
        mPlaying = false;
    }

    /**
     * Marks playing at once, decoding nothing; ijkplayer's IjkVideoView plays only once prepared,
     * otherwise only remembering the target state.
     */
    public void start() {
        if (mOpened) mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void stopPlayback() {
        mOpened = false;
        mPlaying = false;
    }

    public void suspend() {
        mOpened = false;
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
