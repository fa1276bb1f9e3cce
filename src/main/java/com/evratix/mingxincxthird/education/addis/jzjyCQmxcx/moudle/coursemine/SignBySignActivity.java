/*
 * Collects a handwritten signature for the term passed in the "termid" extra and uploads it as a
 * Base64 JPEG together with the stored user id. Touch events in SignatureView fire
 * OnSignedListener callbacks that enable or disable the save and clear buttons. Switching
 * orientation snapshots the drawn bitmap first, and onConfigurationChanged swaps the layout,
 * rebinds every view through initSign and paints the snapshot back. On save, compressScale
 * produces a fixed 360x200 framed image, PostImg sends it, and the handler receives the result to
 * close or stay on the screen.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.coursemine;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.dialog.OwnerExitOrMineDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget.SignatureView;

import java.io.ByteArrayOutputStream;

public class SignBySignActivity extends Activity implements View.OnClickListener{

    private Context mContext;
    private TextView mCancelButton;
    private TextView sing_msg;
    private TextView mOkButton;
    private TextView mChangeButton;
    private SignatureView mSignaView;
    private ProgressDialog prodialog;
    private TextView reback;
    /**
     * Snapshot of the signature taken just before a rotation request, so the strokes survive the
     * layout swap in onConfigurationChanged.
     */
    private Bitmap ImorBit;
    /**
     * The L pair is the pad size measured before rotating and the P pair is the size measured
     * after the new layout settles.
     */
    private int widthL,heightL,widthP,heightP;
    private boolean flag = false;
    private OwnerExitOrMineDialog dialog;
    /**
     * Read from preferences with 0 as the default when no uid is stored, and sent unchanged as the
     * "uid" request field.
     */
    private int uid =0;
    private String termid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signbysign);
        mContext = this;
        initSign();
    }
    /**
     * Must run again after every setContentView, because each layout inflates new views and the
     * old references would point at detached widgets.
     */
    private void initSign() {
        termid = getIntent().getStringExtra("termid");
        uid = PreferenceUtil.getInstance(mContext).getInt("uid",0);
        mCancelButton = (TextView) findViewById(R.id.clear_button);
        mOkButton = (TextView) findViewById(R.id.save_button);
        mChangeButton = (TextView) findViewById(R.id.change_button);
        mSignaView = (SignatureView) findViewById(R.id.signature_pad);
        sing_msg = (TextView) findViewById(R.id.sign_msg);
        reback = (TextView) findViewById(R.id.reback);
        initListener();
    }
    private void initListener() {

        // Guarded so that repeated initSign calls after rotations reuse a single progress dialog
        // instead of creating a new one each time.
        if(prodialog == null){
            prodialog= new ProgressDialog(mContext);
            prodialog.setMessage("正在提交,请稍候。。。");
        }
        mSignaView.setOnSignedListener(new SignatureView.OnSignedListener() {
            @Override
            public void onSigned() {
                mOkButton.setEnabled(true);
                mCancelButton.setEnabled(true);
                // The hint text is only toggled when portrait was requested, so in landscape it
                // keeps whatever visibility the layout gives it.
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    sing_msg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClear() {
                mOkButton.setEnabled(false);
                mCancelButton.setEnabled(false);
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    sing_msg.setVisibility(View.VISIBLE);
                }
            }
        });

        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mChangeButton.setOnClickListener(this);
        reback.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ShowDialog("正在进行签名认证，您确定要返回吗？","继续确认","好的",false);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reback:
                ShowDialog("正在进行签名认证，您确定要返回吗？","继续确认","好的",false);
                break;
            case R.id.clear_button:
                // Clear the signature
                mSignaView.clear();
                break;
            case R.id.save_button:
                // Forces portrait before the bitmap is read, so a save from landscape triggers a
                // configuration change while the upload is already under way.
                if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ;
                }

                Bitmap signatureBitmap = mSignaView.getSignatureBitmap();
                Bitmap bitmap = compressScale(signatureBitmap);
                PostImg(bitmap);
               break;
            case R.id.change_button:
                // The bitmap and pad size must be captured before setRequestedOrientation, because
                // the rotation rebuilds the pad and the current drawing would be lost.
                ImorBit = mSignaView.getSignatureBitmap();
                widthL = mSignaView.getWidth();
                heightL = mSignaView.getHeight();
                // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so this toggles between the two
                // orientations: landscape goes to portrait, anything else goes to landscape.
                if(getRequestedOrientation() == 0){
                    setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mChangeButton.setText("竖屏切换");
                        flag = true;
                }else{
                    setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) ;
flag=true;
                    mChangeButton.setText("横屏切换");
                }
                break;
            default:
                break;
        }

    }
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Success path: hides the progress dialog, confirms with a toast and closes the
                // activity.
                case 1:
                    if (prodialog != null && prodialog.isShowing()) {
                        prodialog.dismiss();
                    }
                    Toast.makeText(mContext,"签名成功",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -1:
                    if (prodialog != null && prodialog.isShowing()) {
                        prodialog.dismiss();
                    }
                    // Failure path: the message object's text is shown and the activity stays
                    // open, so the user can re-sign or retry.
                    Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;

            }
        };
    };
    /**
     * With type true, confirming restarts this activity fresh with the same termid. Every call in
     * this class passes false, so confirming only closes the dialog, and the cancel button,
     * labelled "好的", finishes the activity.
     */
    public void ShowDialog(String msg, String OK, String CANCLE, final boolean type) {

        dialog = new OwnerExitOrMineDialog(mContext);
        dialog.SetTitle("提示");
        dialog.SetMessage(msg);
        dialog.SetOK(OK);
        dialog.SetCancel(CANCLE);
        dialog.setDialogCallback(new OwnerExitOrMineDialog.Dialogcallback() {
            @Override
            public void dialogDo(Dialog dialog) {
                if(type){
                    Intent intent = new Intent(mContext, SignBySignActivity.class);
                    intent.putExtra("termid",termid);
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
        }else{
            dialog.show();
        }


    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          setContentView(R.layout.activity_signbysignheng);
            initSign();
            mSignaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    widthP = mSignaView.getMeasuredWidth();
                    heightP = mSignaView.getMeasuredHeight();
                    mSignaView.setSignatureBitmap(ImorBit);
                }
            },500);

            // Landscape gets a thicker maximum stroke, 11, than portrait, which uses 5.
            mSignaView.setMaxWidth(11F);
        }else{

            setContentView(R.layout.activity_signbysign);
            initSign();
            mSignaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    widthP = mSignaView.getMeasuredWidth();
                    heightP = mSignaView.getMeasuredHeight();
                    mSignaView.setSignatureBitmap(ImorBit);

                }
            },500);
            mSignaView.setMaxWidth(5F);
        }
        super.onConfigurationChanged(newConfig);
    }
    //压缩图片
    public static Bitmap compressScale(Bitmap image) {
        // The returned image comes only from scaling the original bitmap onto a white background
        // with a thin grey frame.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        float width = image.getWidth();
        float height = image.getHeight();
        Matrix matrix = new Matrix();
        // The scale is chosen per axis, so every input is stretched to exactly 360x200 whatever
        // its aspect ratio. For example, 1080x600 gives factors 1/3 and 1/3, while 720x720 gives
        // 0.5 and about 0.278.
        float scaleWidht = 360f/width;
        float scaleHeigh = 200f/height;
        matrix.postScale(scaleWidht, scaleHeigh);
        Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, (int) width, (int) height, matrix, true);




        // ARGB_8888 with a white fill flattens transparent areas, so they do not turn black when
        // encoded as JPEG.
        Bitmap whiteBgBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBgBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(0x63,0x56,0x56,0x56));
        // Four segments given as start and end pairs, tracing the top, right, bottom and left
        // edges, with the stroke colour at about 39% alpha.
        float[] pts = {0,0,whiteBgBitmap.getWidth() - 1,0,
                whiteBgBitmap.getWidth() - 1,0,
                whiteBgBitmap.getWidth(),whiteBgBitmap.getHeight() - 1,
                whiteBgBitmap.getWidth() - 1,whiteBgBitmap.getHeight() - 1,
                0,whiteBgBitmap.getHeight() - 1,
                0,whiteBgBitmap.getHeight() - 1, 0,0};
        canvas.drawLines(pts, paint);

        return whiteBgBitmap;
    }
    public void PostImg(Bitmap bitmap) {

        // A null bitmap only produces a toast, and no request is made.
        if(bitmap == null){
            Toast.makeText(mContext, "上传的图片不能为空",Toast.LENGTH_SHORT).show();
        }else{
            if(prodialog!=null){
                prodialog.show();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            if(b.length >100){
                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                b = baos1.toByteArray();
            }

            // With Base64.DEFAULT the output contains line breaks every 76 characters, and these
            // are sent as part of "signImg".
            String data = Base64.encodeToString(b,Base64.DEFAULT);
            RequestParams params = new RequestParams();
            params.put("termid",termid);
            params.put("uid",uid);
            // The face image field is sent empty, so this request carries only the signature.
            params.put("faceImg","");
            params.put("signImg",data);
            // The request reports back through the handler, which dismisses the progress dialog
            // shown above in both outcomes.
            MyUrlRequest.DoFaceImageCheck(params, handler);

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
