package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback;

import android.hardware.Camera;

/**
 * Preview frames are not inspected; pictures are taken with takePicture.
 */
public class PreviewcallBack implements Camera.PreviewCallback {

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }
}
