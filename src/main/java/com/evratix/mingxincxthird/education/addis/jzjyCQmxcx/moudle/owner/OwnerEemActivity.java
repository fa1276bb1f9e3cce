package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;

/**
 * Description:二维码（名片：头像与用户名）
 */
public class OwnerEemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_ewm);
        ((TextView) findViewById(R.id.title_name)).setText("二维码");
        ImageView ewm_img = (ImageView) findViewById(R.id.ewm_img);
        String touxiang = PreferenceUtil.getInstance(this).getString("touxiang", null);
        if (TextUtils.isEmpty(touxiang)) {
            ewm_img.setImageResource(R.mipmap.my_default_photo);
        } else {
            ImageLoaderUtils.displayImage(ewm_img, touxiang);
        }
        ((TextView) findViewById(R.id.ewm_name)).setText(PreferenceUtil.getInstance(this).getString("username", ""));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
