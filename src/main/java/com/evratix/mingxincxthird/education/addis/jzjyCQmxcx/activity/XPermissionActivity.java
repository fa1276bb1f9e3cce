package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that asks for runtime permissions and reports the outcome to a PermissionHandler.
 */
public class XPermissionActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSION = 0x101;
    private PermissionHandler mHandler;

    public abstract static class PermissionHandler {
        public abstract void onGranted();

        public void onDenied() {
        }

        /**
         * Called when a permission was denied with "don't ask again". Returning false falls back
         * to onDenied.
         */
        public boolean onNeverAsk() {
            return false;
        }
    }

    protected void requestPermission(String[] permissions, PermissionHandler handler) {
        mHandler = handler;
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || mHandler == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (granted) {
            mHandler.onGranted();
        } else if (!neverAsk || !mHandler.onNeverAsk()) {
            mHandler.onDenied();
        }
    }
}
