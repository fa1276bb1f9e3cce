/*
 * Shows and edits the signed-in user's profile: nickname, sex, intro and avatar. onCreate shows
 * the avatar URL cached in preferences, reads uid, and then getUserInfo fills the form from the
 * server. The confirm button builds a GET URL from the encoded fields and passes it to
 * saveUserInfo. Picking a gallery image goes through onActivityResult to uploadAvatar, which posts
 * a JPEG and, on success, calls saveUserInfo with the returned attachment id. Each successful save
 * calls getUserInfo again, so the form and the cached avatar URL are refreshed from the server.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:个人资料（昵称、性别、签名、头像）
 */
public class OwnerUserInfo extends Activity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the gallery pick started from the
     * photo row.
     */
    private static final int PHOTO_REQUEST_GALLERY = 11;
    private TextView back_btn, title_name;
    private ImageView user_photo;
    private EditText et_uname, et_intro;
    private RadioButton rb_man, rb_woman;
    private Button confirm_btn;
    /**
     * Read from preferences in onCreate, with a default of 0, and sent as user_id by getUserInfo.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_user_info);
        back_btn = (TextView) findViewById(R.id.back_btn);
        title_name = (TextView) findViewById(R.id.title_name);
        user_photo = (ImageView) findViewById(R.id.user_photo);
        et_uname = (EditText) findViewById(R.id.et_uname);
        et_intro = (EditText) findViewById(R.id.et_intro);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        title_name.setText("个人资料");
        back_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        findViewById(R.id.photo_layout).setOnClickListener(this);
        // The cached avatar URL is shown at once, before any network reply, so the photo has
        // content while loading; getUserInfo overwrites the cache when the server returns a new
        // URL.
        String touxiang = PreferenceUtil.getInstance(this).getString("touxiang", null);
        if (!TextUtils.isEmpty(touxiang)) {
            ImageLoaderUtils.displayImage(user_photo, touxiang);
        }
        // uid must be set before getUserInfo runs, because getUserInfo builds its URL from it.
        uid = PreferenceUtil.getInstance(this).getInt("uid", 0);
        getUserInfo();
    }

    /**
     * 读取个人资料
     */
    private void getUserInfo() {
        // With no network only a toast is shown, and the form stays as laid out.
        if (!IsNet.isNets(this)) {
            Toast.makeText(this, "网络访问错误，请检测网络设置！", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = MyConfig.OWNER_INFO_URL() + Utils.getTokenString(this) + "&user_id=" + uid;
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                try {
                    // Success needs code 0 and a non-null data object; any other reply toasts the
                    // server's msg instead.
                    if (jsonObject.getInt("code") == 0 && jsonObject.get("data") != JSONObject.NULL) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        et_uname.setText(data.optString("uname"));
                        et_intro.setText(data.optString("intro"));
                        // Only sex "2" checks the woman button; any other value checks man,
                        // including a missing key, since optString then gives "". Example: "1" or
                        // "" both select rb_man.
                        if ("2".equals(data.optString("sex"))) {
                            rb_woman.setChecked(true);
                        } else {
                            rb_man.setChecked(true);
                        }
                        // An empty avatar_middle leaves both the cached URL and the displayed
                        // image untouched.
                        String avatar = data.optString("avatar_middle");
                        if (!TextUtils.isEmpty(avatar)) {
                            PreferenceUtil.getInstance(OwnerUserInfo.this).saveString("touxiang", avatar);
                            ImageLoaderUtils.displayImage(user_photo, avatar);
                        }
                    } else {
                        Toast.makeText(OwnerUserInfo.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed read leaves the form as it was, with no message.
            @Override
            public void OnError(String error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.photo_layout:
                // The picked image comes back through onActivityResult under
                // PHOTO_REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.confirm_btn:
                String uname = et_uname.getText().toString().trim();
                // A nickname that is empty or only whitespace stops the save before any request is
                // made.
                if (TextUtils.isEmpty(uname)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = MyConfig.SAVE_USER_URL() + Utils.getTokenString(this);
                try {
                    // uname and intro are URL-encoded as UTF-8 so that Chinese text and characters
                    // such as & or spaces do not break the query string. sex is sent as 2 for
                    // woman and 1 otherwise.
                    url = url + "&uname=" + URLEncoder.encode(uname, "UTF-8");
                    url = url + "&sex=" + (rb_woman.isChecked() ? 2 : 1);
                    url = url + "&intro=" + URLEncoder.encode(et_intro.getText().toString().trim(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, the URL keeps only the parameters appended so far, and
                    // the save still goes ahead with it.
                    e.printStackTrace();
                }
                saveUserInfo(url, "保存成功");
                break;
            default:
                break;
        }
    }

    /**
     * Sends a save request and reports the outcome. okText lets the profile-text save and the
     * avatar save share this method with different success messages. A missing code counts as -1,
     * so it is treated as failure. On code 0 the profile is reloaded through getUserInfo;
     * otherwise the server's msg, or a default text, is toasted.
     */
    private void saveUserInfo(String url, final String okText) {
        NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
            @Override
            public void OnReceive(JSONObject jsonObject) {
                if (jsonObject.optInt("code", -1) == 0) {
                    Toast.makeText(OwnerUserInfo.this, okText, Toast.LENGTH_SHORT).show();
                    getUserInfo();
                } else {
                    Toast.makeText(OwnerUserInfo.this, jsonObject.optString("msg", "保存失败"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnError(String error) {
                Toast.makeText(OwnerUserInfo.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An upload starts only after a successful gallery result that carries an image Uri; a
        // cancelled pick leaves the profile alone.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    /**
     * 上传头像图片，得到附件id后保存到用户资料
     */
    private void uploadAvatar(Uri uri) {
        // Decodes the picked image, previews it, and re-encodes it as JPEG at quality 80 into
        // cache/avatar.jpg, replacing the file on each pick. It then posts the file as the
        // multipart field "image". The reply's first attachment id is saved as the avatar through
        // saveUserInfo.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null when the data cannot be decoded as an image.
            if (bitmap == null) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The preview is set before the upload, so it stays on screen even if the upload later
            // fails.
            user_photo.setImageBitmap(bitmap);
            File file = new File(getCacheDir(), "avatar.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            RequestParams params = new RequestParams();
            params.put("image", file);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(MyConfig.UPLOAD_IMAGE() + Utils.getTokenString(this), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject result = new JSONObject(new String(responseBody));
                        // Needs code 0 and a non-empty data array; only element 0 is used as the
                        // attachment id.
                        if (result.getInt("code") == 0 && result.getJSONArray("data").length() > 0) {
                            String attachId = result.getJSONArray("data").getString(0);
                            saveUserInfo(MyConfig.SAVE_USER_URL() + Utils.getTokenString(OwnerUserInfo.this)
                                    + "&avatar=" + attachId, "头像已更新");
                        } else {
                            Toast.makeText(OwnerUserInfo.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(OwnerUserInfo.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(OwnerUserInfo.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Any exception while opening or decoding the image, writing the file, or starting the
            // post ends here and is reported as a read failure.
            Log.e("OwnerUserInfo", "upload avatar", e);
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
        }
    }
}
