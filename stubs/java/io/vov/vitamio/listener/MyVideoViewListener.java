// Stand-in for the customised Vitamio fork's MyVideoViewListener (library not available): the full-screen toggle callback.
package io.vov.vitamio.listener;

public interface MyVideoViewListener {

    interface OnFullScreenListener {
        void onFullScreenListener(boolean isFullScreen);
    }
}
