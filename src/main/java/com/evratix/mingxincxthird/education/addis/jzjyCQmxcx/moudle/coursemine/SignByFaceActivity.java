/*
 * Runs a front-camera face check. It opens the camera when the preview surface appears, captures
 * one photo on request, shrinks and rotates it into a small JPEG, and uploads it as Base64 with
 * the term id and user id. Control passes from the capture button through TakePicture's autofocus
 * and jpeg callbacks, which store the result in the bytes field, to the submit button, which hands
 * bytes to PostImg. The reply comes back through handler as a SUCCESS or FAILED message. Success
 * closes the screen, optionally chaining to SignBySignActivity, while failure restarts the preview
 * for another attempt. Back presses and the back controls go through ShowDialog, whose cancel
 * choice finishes the activity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SignByFaceActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private SurfaceView sf_tp;
    private Button rb_tp, tp_tp, cp_tp, tj_tp;

    private SurfaceHolder sfh_tp;
    private Camera camera;
    /**
     * Tracks whether surfaceCreated started the preview; surfaceDestroyed clears it before the
     * camera is released.
     */
    private boolean previewRunning = false;
    private ImageView im_tp;
    private LinearLayout linear_img;
    /**
     * Full-size bitmap decoded from the last JPEG capture; the scaled upload copy is derived from
     * it.
     */
    private Bitmap bitmapData;
    /**
     * Upload payload: the scaled, rotated JPEG from the most recent completed capture. It stays
     * null until the first jpeg callback finishes, and PostImg rejects null with a toast.
     */
    private byte[] bytes;
    private TextView reback;
    /**
     * Term id from the launching intent; it is sent with the upload and passed on to
     * SignBySignActivity.
     */
    private String termid;
    /**
     * User id read from preferences, 0 when the key is absent.
     */
    private int uid = 0;
    private RelativeLayout relate_face;
    private ProgressDialog prodialog;
    private static final int PICTURE_CUT = 12;
    /**
     * Holds the dialog built by ShowDialog; initFace uses a local of the same name instead.
     */
    private OwnerExitOrMineDialog dialog;
    /**
     * Intent flag: when true, a successful check opens SignBySignActivity before this screen
     * finishes.
     */
    private boolean sign;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signbyface);
        mContext = this;
        initFace();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed by returning true, so the key never closes the screen directly; the
            // user must choose in the confirmation dialog, whose cancel button finishes the
            // activity.
            case KeyEvent.KEYCODE_BACK:
                ShowDialog("正在进行人脸确认，您确定要返回吗？", "继续确认", "好的", false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFace() {
        // Launch inputs are read first, since PostImg and the handler depend on termid, uid and
        // sign.
        termid = getIntent().getStringExtra("termid");
        uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        sign = getIntent().getBooleanExtra("sign", false);
        rb_tp = (Button) findViewById(R.id.rb_tp);
        tp_tp = (Button) findViewById(R.id.tp_tp);
        cp_tp = (Button) findViewById(R.id.cp_tp);
        tj_tp = (Button) findViewById(R.id.tj_tp);
        im_tp = (ImageView) findViewById(R.id.im_tp);
        linear_img = (LinearLayout) findViewById(R.id.linear_img);
        reback = (TextView) findViewById(R.id.reback);
        relate_face = (RelativeLayout) findViewById(R.id.relate_face);
        reback.setOnClickListener(this);
        prodialog = new ProgressDialog(mContext);
        prodialog.setMessage("正在进行人脸验证，请稍候");

        rb_tp.setOnClickListener(this);
        tp_tp.setOnClickListener(this);
        cp_tp.setOnClickListener(this);
        tj_tp.setOnClickListener(this);
        sf_tp = (SurfaceView) findViewById(R.id.sf_tp);
        sfh_tp = sf_tp.getHolder();
        // The push-buffer type lets the camera feed the surface directly, and setFixedSize asks
        // for a 480x800 buffer regardless of the view's layout size.
        sfh_tp.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sfh_tp.setFixedSize(480, 800);
        // The camera is opened and configured only once the surface exists, because
        // setPreviewDisplay needs a live holder. It is released when the surface goes away, so
        // each new surface reopens it.
        sfh_tp.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT; //设置打开前置摄像头
                //设置预览角度，兼容多个系统
                Camera.CameraInfo info = new Camera.CameraInfo();
                try {
                    Camera.getCameraInfo(cameraId, info);
                } catch (RuntimeException e) {
                    // 没有 1 号摄像头（只有一个后置摄像头）时用 0 号
                    cameraId = 0;
                    Camera.getCameraInfo(cameraId, info);
                }
                // cameraId is whichever id passed getCameraInfo, so info.facing below describes
                // the camera actually opened.
                camera = Camera.open(cameraId);
                // Converts the display rotation into degrees so the preview can be turned to match
                // how the sensor is mounted.
                int rotation = getWindowManager().getDefaultDisplay()
                        .getRotation();
                int degree = 0;
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degree = 0;
                        break;
                    case Surface.ROTATION_90:
                        degree = 90;
                        break;
                    case Surface.ROTATION_180:
                        degree = 180;
                        break;
                    case Surface.ROTATION_270:
                        degree = 270;
                        break;
                }
                int result;
                // Worked example for a front camera with sensor orientation 270 on an unrotated
                // display: (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. A back camera with
                // orientation 90 gives (90 - 0 + 360) % 360 = 90.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (info.orientation + degree) % 360;
                    result = (360 - result) % 360; // compensate the mirror
                } else { // back-facing
                    result = (info.orientation - degree + 360) % 360;
                }
                camera.setDisplayOrientation(result);
                //设置相机属性
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG);
                parameters.set("jpeg-quality", 100);
                // 获取到底层支持的摄像头拍照分辨率
                List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                // 屏幕较长的边
                int m = Math.max(display.getWidth(), display.getHeight());
                // If no supported size reaches the screen's longer side, the loop ends without
                // setting a size and the camera keeps its current picture size. Which size wins
                // depends on the order in which the camera lists them.
                int picture_size = sizes.size();
                for (int i = 0; i < picture_size; i++) {
                    // 取第一个较长边不小于屏幕较长边的尺寸作为拍照尺寸
                    if (m <= Math.max(sizes.get(i).width, sizes.get(i).height)) {
                        parameters.setPictureSize(sizes.get(i).width, sizes.get(i).height);
                        break;
                    }
                }
                // Preview size uses the same first-match rule against the screen's longer side,
                // and falls back the same way to the current setting when nothing matches.
                sizes = parameters.getSupportedPreviewSizes();
                int preview_szie = sizes.size();
                for (int i = 0; i < preview_szie; i++) {
                    if (m <= Math.max(sizes.get(i).width, sizes.get(i).height)) {
                        parameters.setPreviewSize(sizes.get(i).width, sizes.get(i).height);
                        break;
                    }
                }
                // All parameters are applied in one call before the preview starts. A failing
                // setPreviewDisplay is only logged, and startPreview still runs.
                camera.setParameters(parameters);
                try {
                    camera.setPreviewDisplay(sfh_tp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
                previewRunning = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releasing here frees the camera for the next surfaceCreated. Nulling the field
                // makes TakePicture and the retake path skip camera calls until the camera is
                // reopened.
                if (camera != null) {
                    if (previewRunning) {
                        previewRunning = false;
                    }
                    camera.release();
                    camera = null;
                }
            }
        });
        // A one-button notice shown each time the screen opens; its OK only dismisses.
        OwnerExitOrMineDialog dialog = new OwnerExitOrMineDialog(mContext);
        dialog.SetTitle("提示");
        dialog.SetMessage("您正在进行人脸验证学习完毕，请注意您的着装");
        dialog.SetOK("知道了");
        dialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
            @Override
            public void dialogDo(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void dialogCancel(Dialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback://点击确认返回
                ShowDialog("正在进行人脸确认，您确定要返回吗？", "继续确认", "好的", false);
                break;
            case R.id.rb_tp://点击返回
                ShowDialog("正在进行人脸确认，您确定要返回吗？", "继续确认", "好的", false);
                break;
            // TakePicture works asynchronously, so the buttons switch to review mode at once while
            // the jpeg callback fills in bytes later. Disabling tp_tp blocks a second capture
            // while one is pending.
            case R.id.tp_tp://点击拍照
                TakePicture();
                tp_tp.setEnabled(false);
                linear_img.setVisibility(View.VISIBLE);
                tp_tp.setVisibility(View.GONE);
                rb_tp.setVisibility(View.GONE);
                reback.setVisibility(View.VISIBLE);
                tj_tp.setEnabled(true);
                break;
            // Retake restarts the preview that the jpeg callback stopped and returns to capture
            // mode. bytes keeps the old photo until the next capture replaces it.
            case R.id.cp_tp://点击重拍
                if (camera != null) {
                    camera.startPreview();
                }
                tp_tp.setEnabled(true);
                tp_tp.setVisibility(View.VISIBLE);
                rb_tp.setVisibility(View.VISIBLE);
                linear_img.setVisibility(View.GONE);
                reback.setVisibility(View.GONE);
                break;
            // Submit is disabled to prevent duplicate uploads. If bytes is still null, PostImg
            // only shows a toast, and submit stays disabled until the next capture or a FAILED
            // reply enables it.
            case R.id.tj_tp://点击提交
                PostImg(bytes);
                tj_tp.setEnabled(false);
                break;
        }

    }

    private void TakePicture() {
        if (camera != null) {
            // The photo is taken from inside the autofocus callback, so capture follows the focus
            // attempt. Both outcomes still take a picture; only the shutter callback differs.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                private Camera.PictureCallback raw = new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                    }
                };
                private Camera.PictureCallback jpeg = new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // Stopping the preview keeps the captured frame on screen for review;
                        // retake or a failed check starts it again.
                        camera.stopPreview();
                        bitmapData = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // A full-quality copy is written to the app's internal files directory,
                        // overwriting the same path on every capture. A write failure is only
                        // logged, and the upload path continues.
                        String filePath = getFilesDir().toString() + File.separator + "CameraPhoto" + File.separator + "picture.jpg";
                        File file = new File(filePath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        BufferedOutputStream bos = null;
                        try {
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            bitmapData.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //旋转图片
                        int width = bitmapData.getWidth();
                        int height = bitmapData.getHeight();
                        // 设置想要的大小
                        int newWidth = 480;
                        int newHeight = 800;
                        // 计算缩放比例
                        float scaleWidth = ((float) newWidth) / width;
                        float scaleHeight = ((float) newHeight) / height;
                        // 取得想要缩放的matrix参数
                        Matrix matrix = new Matrix();
                        // Both axes use the width ratio, so the aspect ratio is kept. A 1280x960
                        // capture gives 480 / 1280 = 0.375 and becomes 480x360, and the 270-degree
                        // turn then makes it 360x480.
                        matrix.postScale(scaleWidth, scaleWidth);
                        matrix.postRotate(270);
                        Bitmap bm = Bitmap.createBitmap(bitmapData, 0, 0, width,
                                height, matrix, true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        byte[] bytes = baos.toByteArray();
                        // bsize is whole kilobytes by integer division, so the recompress step
                        // runs only from 21 KB (21504 bytes) upward.
                        int bsize = bytes.length / 1024;
                        //如果大于20k就进行压缩
                        if (bsize > 20) {
                            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                            // Quality shrinks in proportion to how far the first pass overshot 20
                            // KB: an 81920-byte result gives 80 * 20480 / 81920 = 20. Because
                            // bytes.length is at least 21504 here, s is at most 76, and the
                            // product 1638400 fits in an int.
                            int s = 80 * 20480 / bytes.length;
                            bm.compress(Bitmap.CompressFormat.JPEG, s, baos1);
                            bytes = baos1.toByteArray();
                        }
                        // Publishes the result to the field read by the submit button. Until this
                        // line runs, the field still holds the previous capture or null.
                        SignByFaceActivity.this.bytes = bytes;
                    }
                };

                private Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                    }
                };

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.takePicture(shutter, raw, jpeg);
                    } else {
                        camera.takePicture(null, raw, jpeg);
                    }
                }
            });

        }
    }

    /**
     * Builds a fresh two-button dialog on each call. With type true, the OK choice opens
     * SignBySignActivity with the term id and finishes this screen. With false, which every caller
     * here passes, OK only dismisses. The cancel choice always dismisses and finishes.
     */
    public void ShowDialog(String Tip, String ok, String cancel, final boolean type) {
        dialog = new OwnerExitOrMineDialog(mContext);
        dialog.SetTitle("提示");
        dialog.SetMessage(Tip);
        dialog.SetOK(ok);
        dialog.SetCancel(cancel);
        dialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
            @Override
            public void dialogDo(Dialog dialog) {
                if (type) {
                    Intent intent = new Intent(mContext, SignBySignActivity.class);
                    intent.putExtra("termid", termid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                dialog.dismiss();
            }

            @Override
            public void dialogCancel(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    public void PostImg(byte[] bytes) {
        // A null payload means no capture has completed yet.
        if (bytes == null) {
            Toast.makeText(mContext, "上传的图片不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prodialog != null) {
            prodialog.show();
        }
        //转换为string进行上传
        String imagebase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        RequestParams params = new RequestParams();
        params.put("termid", termid);
        params.put("uid", uid);
        params.put("faceImg", imagebase64);
        params.put("signImg", "");
        // The request answers through handler, which dismisses the progress dialog in both
        // outcomes.
        MyUrlRequest.DoFaceImageCheck(params, handler);
    }


    /**
     * Message codes that handler recognizes in msg.what. Any other code is ignored and leaves the
     * progress dialog open.
     */
    private static final int SUCCESS = 1;  // 网络请求成功
    private static final int FAILED = -1; // 网络请求失败

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views. Both branches call msg.obj.toString(), so obj must be non-null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SUCCESS://请求成功
                    if (prodialog != null && prodialog.isShowing()) {
                        prodialog.dismiss();
                    }
                    Toast.makeText(mContext, msg.obj.toString() + "验证成功", Toast.LENGTH_SHORT).show();
                    // On success the camera screen always finishes; sign decides whether
                    // SignBySignActivity is the next step.
                    if (sign) {
                        Intent intent = new Intent(mContext, SignBySignActivity.class);
                        intent.putExtra("termid", termid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case FAILED:
                    if (prodialog != null && prodialog.isShowing()) {
                        prodialog.dismiss();
                    }
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Failure returns to capture mode like a retake and re-enables submit, so the
                    // same photo can be sent again.
                    if (camera != null) {
                        camera.startPreview();
                    }
                    tp_tp.setEnabled(true);
                    tp_tp.setVisibility(View.VISIBLE);
                    rb_tp.setVisibility(View.VISIBLE);
                    linear_img.setVisibility(View.GONE);
                    reback.setVisibility(View.GONE);
                    tj_tp.setEnabled(true);
                    break;
            }
        }
    };

}
