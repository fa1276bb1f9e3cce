/*
 * Runs the owner's face registration screen: it shows the current face image if one is passed in,
 * and either starts photo capture in TakePicturectivity or, once a face exists, asks the server
 * whether registering again is allowed. The button's label doubles as state: "拍照注册" (register by
 * photo) means no face yet, and any other label routes through ChcekFace. A result with code 1
 * from the capture screen brings back a new relative image path, which replaces the shown image
 * and switches the label. The upload path crops the bitmap to a centred square, compresses it to
 * JPEG and posts it to a face check endpoint, Base64-encoded beside an "edition|systime|uid"
 * string; on success it posts the file to a second endpoint. systime comes from getSystime, which
 * loads server time and then adds one each second on a Timer that onDestroy cancels.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Base64;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageFromPhone;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.CustomPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerRenlianzhuceActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that startPhotoZoom passes to startActivityForResult for the system crop
     * screen.
     */
    private static final int PHOTO_REQUEST_CUT = 12;// 结果
    private ImageView check_imageview;// 显示的照片
    private ImageFromPhone imageFromPhone;
    private Bitmap bitmap;
    private File tempFile = null;
    private ByteArrayOutputStream stream;
    /**
     * Chooses the endpoint in uploadPhoto: true posts to OWNER_USER_CHECKAGIAN, false to
     * OWNER_USER_FACECHECK.
     */
    private boolean flag;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Written by the Timer thread once a second and by the HTTP callback, and read on the main
     * thread when the upload payload is built, hence volatile; stays 0 until a server time
     * response has been parsed.
     */
    private volatile long systime = 0;
    /**
     * Message 0 relabels the button "重新注册" (register again); uploadPhoto sends it after a
     * successful registration so the next tap goes through ChcekFace.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    check_photo.setText("重新注册");
                    break;
            }
        }
    };
    /**
     * Progress dialog shown by uploadPhotoAsync; the upload callbacks and the exception path
     * dismiss it when it is not null.
     */
    AlertDialog dialog = null;
    Thread thread = null;
    /**
     * Message 0 shows msg.obj as a toast (a null obj shows "null" through string concatenation);
     * message 1 shows a success toast and closes the screen.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("info", "收到广播");
            switch (msg.what) {
                case 0:
                    String errMessage = msg.obj + "";
                    Utils.showToast(OwnerRenlianzhuceActivity.this, errMessage);
                    break;
                case 1:
                    Log.i("info", "成功");
                    Utils.showToast(OwnerRenlianzhuceActivity.this, "上传成功");
                    finish();
                    break;
            }
        }

    };
    /**
     * Message 1 expects msg.obj to be a JSONObject whose "avatar_middle" value is the image URL to
     * load; if that key is missing the JSONException is only printed.
     */
    private Handler getHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String errMessage = msg.obj + "";
                    Utils.showToast(OwnerRenlianzhuceActivity.this, errMessage);
                    break;
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        ImageLoaderUtils.displayImage(check_imageview, obj.getString("avatar_middle"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private TextView check_back;
    private Uri outputUri;
    private Button check_photo;
    private static final int PHOTO_REQUEST_GALLERY = 11;
    private static final int PHOTO_REQUEST_CAMERA = 10;
    private ProgressDialog mProgressDiag;
    private CustomPopupWindow checkpupwindow;
    private String imagePath;
    private Context mContext;
    private String face_img;
    private TextView zhuce_agian;

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_renlianzhuce);
        // Relative path of the registered face image; null or empty means none is registered, and
        // initview picks the label from it.
        face_img = getIntent().getStringExtra("face_img");
        // initview refers to the activity directly, so it can run before mContext is set on the
        // next line.
        initview();
        mContext = this;
        mProgressDiag = new ProgressDialog(mContext);
    }

    private void initview() {
        check_back = (TextView) findViewById(R.id.back_btn_check);
        check_imageview = (ImageView) findViewById(R.id.imageView_check);
        check_photo = (Button) findViewById(R.id.check_photo);
        zhuce_agian = (TextView) findViewById(R.id.zhuce_agian);

        imageFromPhone = new ImageFromPhone(OwnerRenlianzhuceActivity.this);
        zhuce_agian.setOnClickListener(this);
        check_back.setOnClickListener(this);
        check_photo.setOnClickListener(this);
        // Both image loader caches are cleared so a new image saved under the same path is fetched
        // again and not served from cache.
        if (!TextUtils.isEmpty(face_img)) {
            String face_img = ChuYouApp.getHost() + this.face_img;
            check_photo.setText("重新注册");
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoaderUtils.displayImage(check_imageview, face_img);
        } else {
            check_photo.setText("拍照注册");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_check:
                finish();
                break;
            // Re-register entry: after confirmation it opens the capture screen with flag true
            // through startActivity, not for a result, so onActivityResult gets nothing back from
            // this path.
            case R.id.zhuce_agian:
                OwnerExitOrMineDialog oeomd = new OwnerExitOrMineDialog(mContext);
                oeomd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                    @Override
                    public void dialogDo(Dialog dialog) {

                        Intent intent=new Intent(mContext,TakePicturectivity.class);
                        intent.putExtra("flag",true);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void dialogCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                oeomd.SetTitle("重新注册人脸");
                oeomd.SetMessage("重新注册成功后将会删除之前注册的人脸，且一段时间内只能重新注册一次，是否继续？");
                oeomd.SetOK("继续");
                oeomd.SetCancel("取消");
                oeomd.show();
                break;
            case R.id.check_photo:
                // Label text is compared, not a field: with no face yet, capture opens for a
                // result with request code 0 and flag false; otherwise the server is asked first
                // whether registering again is allowed.
                if (check_photo.getText().equals("拍照注册")) {
                    Intent intent = new Intent(mContext, TakePicturectivity.class);
                    intent.putExtra("flag", false);

                    startActivityForResult(intent, 0);
                } else {
                    ChcekFace();
                }
                break;
        }

    }

    //获取系统时间
    public long getSystime() {
        String url = MyConfig.SYSTEM_TIME();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            JSONObject result, result1;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    result = new JSONObject(new String(responseBody));
                    String data = result.optString("data");
                    // The "data" field is Base64 text whose decoded bytes are a decimal number,
                    // e.g. bytes "12345" give systime 12345.
                    byte[] b = Base64.decode(data);
                    systime = Long.valueOf(new String(b));
                    // A cancelled Timer cannot be scheduled again, so the old one is stopped and a
                    // new one built; this keeps exactly one task adding to systime.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            systime++;

                        }
                    };
                    // First tick one second after scheduling, then one every second, so systime
                    // moves forward by one per elapsed second after the response.
                    timer.schedule(timerTask, 1000, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return systime;
    }

    /**
     * Does nothing when IsNet reports no network. Otherwise it builds a square JPEG from the
     * bitmap, sends it with the encoded uid and time string, then reacts to the server's code and
     * errorcode; file is the image sent to the second endpoint after success.
     */
    private void uploadPhoto(final Bitmap bitmap, final File file) {
        try {
            if (IsNet.isNets(OwnerRenlianzhuceActivity.this)) {
                String url;
                if (flag) {
                    url = MyConfig.OWNER_USER_CHECKAGIAN();
                } else {
                    url = MyConfig.OWNER_USER_FACECHECK();
                }
                ChuYouApp subCms = (ChuYouApp) getApplicationContext();
                ChuYouApp.getMy();
                int uid = PreferenceUtil.getInstance(getApplicationContext()).getInt("uid", 0);
                Bitmap bmp;
                ByteArrayOutputStream stream;
                // Centre crop to a square of the shorter side: a 600x800 portrait starts at
                // y=(800-600)/2=100 and keeps 600x600; an 800x600 landscape starts at x=100.
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    bmp = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap
                            .getWidth(), bitmap.getWidth());
                    stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                } else {
                    bmp = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap
                            .getHeight(), bitmap.getHeight());
                    stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                }

                byte[] byteArray = stream.toByteArray();
                // Integer KB test: above 100 KB it recompresses from the same square at a quality
                // scaled by 102400/length, e.g. 204800 bytes gives 40*102400/204800=20. Lengths up
                // to 103423 bytes divide to 100 and are kept as is.
                if (byteArray.length / 1024 > 100) {

                    stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40 * 102400 / byteArray.length, stream);
                    byteArray = stream.toByteArray();
                }
                final String faceimg = Base64.encode(byteArray);
                // The plain text is "edition:android|systime:<n>|uid:<n>", sent Base64-encoded as
                // the "data" parameter next to the Base64 image in "faceimg".
                final String s = "edition:android|systime:" + systime + "|uid:" + uid;
                byte[] byts = s.getBytes();
                final String data = Base64.encode(byts);
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();
                // Connect and response timeouts of 8000 ms each; a timeout ends in onFailure,
                // which dismisses the dialog and shows the network toast.
                client.setConnectTimeout(8000);
                client.setResponseTimeout(8000);
                params.put("data", data);
                params.put("faceimg", faceimg);

                client.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (dialog != null)
                            dialog.dismiss();
                        Toast.makeText(OwnerRenlianzhuceActivity.this, "访问网络失败，请检测网络设置！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
                        try {
                            if (dialog != null)
                                dialog.dismiss();

                            JSONObject result;
                            result = new JSONObject(new String(responseBody));
                            // The "data" field is itself a JSON string and is parsed before code
                            // is checked; a missing or non-JSON value ends in the JSONException
                            // catch below.
                            JSONObject result1 = new JSONObject(result.optString("data"));
                            int code = result.optInt("code");
                            // Server code -1 shows the server's "msg"; every other code reads the
                            // nested errorcode.
                            if (code == -1) {
                                Toast.makeText(OwnerRenlianzhuceActivity.this, result.optString("msg") + "", Toast.LENGTH_SHORT).show();
                            } else {
                                int session_id = result1.optInt("session_id");
                                int suc_group = result1.optInt("suc_group");
                                int suc_face = result1.optInt("suc_face");
                                String person_id = result1.optString("person_id");
                                String face_id = result1.optString("face_id");
                                String group_ids = result1.optString("group_ids");
                                int errorcode = result1.optInt("errorcode");
                                String errormsg = result1.optString("errormsg");
                                // errorcode 0 means registered: it sets the global CHECZHUCE-style
                                // flag MyConfig.CHECKZHUCE, relabels the button through handler,
                                // and posts the original file as multipart field "face" to the
                                // upload URL with the token string appended.
                                if (errorcode == 0) {
                                    Toast.makeText(OwnerRenlianzhuceActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                    MyConfig.CHECKZHUCE = true;
                                    handler.sendEmptyMessage(0);
                                    String url = MyConfig.OWNER_USER_UPLOAD() + Utils.getTokenString(OwnerRenlianzhuceActivity.this.getApplicationContext());
                                    AsyncHttpClient client = new AsyncHttpClient();
                                    RequestParams params = new RequestParams();
                                    // RequestParams.put with a File throws FileNotFoundException
                                    // when the file cannot be read; the outer catch handles it and
                                    // the second post is not sent.
                                    params.put("face", file);
                                    client.post(url, params, new AsyncHttpResponseHandler() {
                                        JSONObject obj;

                                        @Override
                                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                                            Toast.makeText(OwnerRenlianzhuceActivity.this, "访问网络失败，请检测网络设置！", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                                            try {
                                                obj = new JSONObject(new String(arg2));
                                                int status = obj.optInt("status");
                                                String info = obj.optString("info");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else if (errorcode == -1302) {
                                    Toast.makeText(OwnerRenlianzhuceActivity.this, "不能重复注册", Toast.LENGTH_SHORT).show();
                                } else if (errorcode == -1101) {
                                    Toast.makeText(OwnerRenlianzhuceActivity.this, "人脸检测失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(OwnerRenlianzhuceActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches on the result code, not the request code; code 1 is what the capture screen
        // returns with the "face_img" extra, and the handling matches initview.
        switch (resultCode) {
            // 拍照注册页面返回的人脸图片
            case 1:
                face_img = data.getStringExtra("face_img");
                if (!TextUtils.isEmpty(face_img)) {
                    String face_img = ChuYouApp.getHost() + this.face_img;
                    check_photo.setText("重新注册");
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    check_imageview.setVisibility(View.GONE);
                    ImageLoaderUtils.displayImage(check_imageview, face_img);
                    check_imageview.setVisibility(View.VISIBLE);
                } else {
                    check_photo.setText("拍照注册");
                }
                break;
        }
    }

    /**
     * The new thread posts straight back to the UI thread, so the crop and compression in
     * uploadPhoto run on the main thread, while the network calls stay asynchronous inside
     * AsyncHttpClient.
     */
    private void uploadPhotoAsync(final Bitmap bitmap, final File file) {
        thread = new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        uploadPhoto(bitmap, file);
                    }
                });
            }
        };
        thread.start();
        // The main thread is busy in this method when the runnable is queued, so dialog is
        // assigned here before uploadPhoto runs and can dismiss it.
        dialog = new AlertDialog.Builder(OwnerRenlianzhuceActivity.this).setTitle("注册中，请稍候...").show();
    }


    /**
     * True only when the package manager reports FEATURE_CAMERA.
     */
    private boolean checkCameraHardWare(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 设备支持摄像头
            return true;
        } else {
            // 设备不支持摄像头
            return false;
        }
    }

    /**
     * A uid of 0 (the preference default) is taken to mean no logged-in user and only shows a
     * toast. Otherwise it posts the uid, and a response code of "1" opens the same confirm dialog
     * as the re-register link; any other code shows the server's "msg".
     */
    public void ChcekFace() {
        int uid = PreferenceUtil.getInstance(mContext).getInt("uid", 0);
        if (uid == 0) {
            Toast.makeText(mContext, "用户id错误，请退出后重新尝试", Toast.LENGTH_SHORT).show();
        } else {
            String url = MyConfig.RENLIAN_REGISTER_URL();

            RequestParams params = new RequestParams();
            params.put("uid", uid);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                JSONObject result;

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(mContext, "网络错误，请退出后重新尝试", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // getString throws when "code" or "msg" is absent, which ends in the
                        // JSONException catch with no toast.
                        result = new JSONObject(new String(responseBody));
                        String code = result.getString("code");
                        String msg = result.getString("msg");
                        if (code != null)

                            if (Integer.valueOf(code) == 1) {
                                OwnerExitOrMineDialog oeomd = new OwnerExitOrMineDialog(mContext);
                                oeomd.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
                                    @Override
                                    public void dialogDo(Dialog dialog) {
                                        Intent intent=new Intent(mContext,TakePicturectivity.class);
                                        intent.putExtra("flag",true);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void dialogCancel(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                oeomd.SetTitle("重新注册人脸");
                                oeomd.SetMessage("重新注册成功后将会删除之前注册的人脸，且一段时间内只能重新注册一次，是否继续？");
                                oeomd.SetOK("继续");
                                oeomd.SetCancel("取消");
                                oeomd.show();
                            } else {
                                Toast.makeText(mContext, msg + "", Toast.LENGTH_SHORT).show();
                            }
                        else {
                            Toast.makeText(mContext, "数据错误，请稍后尝试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Deletes and recreates crop_image.jpg in the external cache, then asks the system crop
     * activity for a 1:1, 400x400 result saved to that file, returned under PHOTO_REQUEST_CUT.
     */
    public void startPhotoZoom(Uri uri) {
        File file = new File(getExternalCacheDir(), "crop_image.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("url", uri);
        intent.putExtra("crop", "true");
        // 宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪输出大小为400*400
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        // With return-data false the cropped image is written to outputUri and not carried as a
        // bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    // 将URI转换为文件路径
    private String getRealPathFromURI(Uri contentUri) {
        String res = contentUri.toString();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            throw new NullPointerException("reader file field");
        }
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
            try {
                // The cursor comes from managedQuery, so the activity looks after it; it is closed
                // by hand only when the parsed SDK level is below 14, and any parse error is
                // ignored.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
        return res;
    }

    /**
     * 按缩放比例压缩图片,不把压缩后的bitmap保存到sdcard中
     *
     * @param file 图片文件
     * @return 返回压缩后的图片
     */
    public static Bitmap compressPicToBitmap(File file) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 不处理图片，只读取图片宽高
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

        int sampleSize = 0;
        // Example: 4000x3000 fails at shifts 0 and 1 (2000 > 1024) and passes at shift 2
        // (1000x750), so inSampleSize is 4. If the bounds are unreadable, outWidth is -1, the loop
        // exits at once, and the null decode below throws.
        while (options.outWidth >> sampleSize > 1024
                || options.outHeight >> sampleSize > 1024) {
            sampleSize++;
        }
        options.inSampleSize = (int) Math.pow(2.0, sampleSize);

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new Exception("load image error");
        }

        return bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
