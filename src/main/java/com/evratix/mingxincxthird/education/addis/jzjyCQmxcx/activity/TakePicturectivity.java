package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Base64;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸拍照注册：前置摄像头拍一张照片，上传注册（flag 为 true 时重新注册），成功后以结果码 1 和
 * face_img 返回。
 */
public class TakePicturectivity extends Activity implements View.OnClickListener {
    private static final String TAG = "TakePicturectivity";
    private Camera camera;
    private SurfaceView surface;
    private boolean flag;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_take_picture);
        flag = getIntent().getBooleanExtra("flag", false);
        ((TextView) findViewById(R.id.take_title)).setText(flag ? "重新注册人脸" : "拍照注册人脸");
        findViewById(R.id.take_back).setOnClickListener(this);
        findViewById(R.id.take_btn).setOnClickListener(this);
        surface = (SurfaceView) findViewById(R.id.take_surface);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
            releaseCamera();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_back:
                finish();
                break;
            case R.id.take_btn:
                if (camera == null) {
                    Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
                    return;
                }
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera c) {
                        Bitmap bitmap = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap == null) {
                            Toast.makeText(TakePicturectivity.this, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                            c.startPreview();
                            return;
                        }
                        uploadPhoto(bitmap);
                    }
                });
                break;
        }
    }

    /**
     * 裁成正方形、压缩到 100KB 以内后上传注册；注册成功再把照片作为 face 上传保存。
     */
    private void uploadPhoto(Bitmap bitmap) {
        if (!IsNet.isNets(this)) {
            Toast.makeText(this, "访问网络失败，请检测网络设置！", Toast.LENGTH_SHORT).show();
            if (camera != null) {
                camera.startPreview();
            }
            return;
        }
        String url = flag ? MyConfig.OWNER_USER_CHECKAGIAN() : MyConfig.OWNER_USER_FACECHECK();
        int uid = PreferenceUtil.getInstance(getApplicationContext()).getInt("uid", 0);
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap bmp = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        byte[] byteArray = stream.toByteArray();
        if (byteArray.length / 1024 > 100) {
            stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 40 * 102400 / byteArray.length, stream);
            byteArray = stream.toByteArray();
        }
        final File file = new File(getCacheDir(), "face.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(byteArray);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String faceimg = Base64.encode(byteArray);
        String s = "edition:android|systime:" + ChuYouApp.systime + "|uid:" + uid;
        String data = Base64.encode(s.getBytes());

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在注册，请稍候...");
        dialog.setCancelable(false);
        dialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(8000);
        client.setResponseTimeout(8000);
        RequestParams params = new RequestParams();
        params.put("data", data);
        params.put("faceimg", faceimg);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissDialog();
                Toast.makeText(TakePicturectivity.this, "访问网络失败，请检测网络设置！", Toast.LENGTH_SHORT).show();
                if (camera != null) {
                    camera.startPreview();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject result = new JSONObject(new String(responseBody));
                    if (result.optInt("code") == -1) {
                        dismissDialog();
                        Toast.makeText(TakePicturectivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (camera != null) {
                            camera.startPreview();
                        }
                        return;
                    }
                    JSONObject result1 = new JSONObject(result.optString("data"));
                    int errorcode = result1.optInt("errorcode");
                    if (errorcode == 0) {
                        MyConfig.CHECKZHUCE = true;
                        PreferenceUtil.getInstance(getApplicationContext()).saveString("face_id", result1.optString("face_id"));
                        uploadFace(file);
                    } else {
                        dismissDialog();
                        if (errorcode == -1302) {
                            Toast.makeText(TakePicturectivity.this, "不能重复注册", Toast.LENGTH_SHORT).show();
                        } else if (errorcode == -1101) {
                            Toast.makeText(TakePicturectivity.this, "人脸检测失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TakePicturectivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                        if (camera != null) {
                            camera.startPreview();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                    Toast.makeText(TakePicturectivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    if (camera != null) {
                        camera.startPreview();
                    }
                }
            }
        });
    }

    /**
     * 保存注册照片，然后读取用户信息中的 face_img 返回。
     */
    private void uploadFace(File file) {
        String url = MyConfig.OWNER_USER_UPLOAD() + Utils.getTokenString(getApplicationContext());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            params.put("face", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadFaceImg();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i(TAG, new String(responseBody));
                loadFaceImg();
            }
        });
    }

    private void loadFaceImg() {
        String url = MyConfig.OWNER_INFO_URL() + Utils.getTokenString(this);
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                String faceImg = "";
                JSONObject data = jsonObject.optJSONObject("data");
                if (jsonObject.optInt("code", -1) == 0 && data != null) {
                    faceImg = data.optString("face_img");
                }
                done(faceImg);
            }

            @Override
            public void OnError(String error) {
                done("");
            }
        });
    }

    private void done(String faceImg) {
        dismissDialog();
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        if (faceImg != null && faceImg.length() > 0) {
            PreferenceUtil.getInstance(getApplicationContext()).saveString("face_img", faceImg);
        }
        Intent intent = new Intent();
        intent.putExtra("face_img", faceImg);
        setResult(1, intent);
        finish();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
