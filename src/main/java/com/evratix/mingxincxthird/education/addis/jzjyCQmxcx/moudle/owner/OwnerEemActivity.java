/*
 * Shows a QR code built from the uid and username stored in preferences, with the username written
 * beneath it. createQrCode turns the zxing bit matrix into a black-and-white bitmap; the back
 * button finishes the screen.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:二维码（名片：本人 uid 与用户名的二维码）
 */
public class OwnerEemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_ewm);
        ((TextView) findViewById(R.id.title_name)).setText("二维码");
        ImageView ewm_img = (ImageView) findViewById(R.id.ewm_img);
        String username = PreferenceUtil.getInstance(this).getString("username", "");
        try {
            // The content reads "uid:<uid>|username:<name>", e.g. uid 12 and name "amy" give
            // "uid:12|username:amy". A missing uid gives 0. If encoding throws, the image view
            // stays empty.
            ewm_img.setImageBitmap(createQrCode("uid:" + PreferenceUtil.getInstance(this).getInt("uid", 0) + "|username:" + username, 440));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.ewm_name)).setText(username);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 黑白二维码图片，边长 size 像素（内容按 UTF-8 编码） */
    private static Bitmap createQrCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Sets the character set so a non-ASCII username encodes correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Pixels are stored row-major at index y*size+x. With size 440, the point x=3, y=2 lands
        // at 883.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Set modules become opaque black and all other points opaque white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
