/*
 * Displays the activity_mianze layout as a screen whose only behaviour is closing itself when the
 * back text view in its title is tapped.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

public class MianZeActivity extends Activity {
    TextView reback;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mianze);

        reback = (TextView)findViewById(R.id.title_back);
        reback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishing returns to whichever activity started this one; no result is set and
                // nothing is saved.
                finish();
            }
        });
    }
}
