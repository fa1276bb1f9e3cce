/*
 * Shows the activity_kaifa page, where title_back closes the activity; ViewUtils.inject binds the
 * annotated click method and runs after setContentView so that view exists.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

    public class KaiFaActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_kaifa);
            ViewUtils.inject(this);
        }


        @OnClick(R.id.title_back)
        public void title_backOnClick(View view) {

            this.finish();
        }
    }
