package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ImageLoaderUtils;

/**
 * Shows the network image of the "url" extra full screen; a tap closes it.
 */
public class BigNetImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_big_net_image);
        ImageView iv = (ImageView) findViewById(R.id.big_image);
        ImageLoaderUtils.displayImage(iv, getIntent().getStringExtra("url"));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
