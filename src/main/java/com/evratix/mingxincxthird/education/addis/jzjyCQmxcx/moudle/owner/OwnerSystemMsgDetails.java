/*
 * Shows a single system message's body and time under a fixed title, taken from a SystemMsg passed
 * in the launching intent as a Parcelable extra named data.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.SystemMsg;

/**
 * 个人中心---我的系统消息详情
 */
public class OwnerSystemMsgDetails extends Activity {

    private static final String TITLE_NAME = "系统消息";

    private TextView back_btn;
    private TextView title_name;
    private TextView msg_contents;
    private TextView msg_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_system_msg_details);

        back_btn = (TextView) findViewById(R.id.back_btn);
        title_name = (TextView) findViewById(R.id.title_name);
        msg_contents = (TextView) findViewById(R.id.msg_contents);
        msg_time = (TextView) findViewById(R.id.msg_time);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title_name.setText(TITLE_NAME);

        Intent intent = getIntent();
        // The launching intent must carry this extra. Without it, sMsg is null and the next line
        // throws.
        SystemMsg sMsg = (SystemMsg) intent.getParcelableExtra("data");
        String contents = sMsg.getContents();
        String time = sMsg.getTime();
        msg_contents.setText(contents);
        msg_time.setText(time);
    }
}
