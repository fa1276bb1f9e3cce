/*
 * Hosts two tab fragments in R.id.study_content and switches between them when a tab label is
 * clicked. setTabIndex hides whichever fragments already exist, then adds the chosen one the first
 * time it is opened or shows it again after that, and colours the labels. onCreate opens the first
 * tab. onStart wires the back view inside that fragment so that it closes the activity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;

/**
 * 我的学习记录：学习记录（XxjlFragment）和学习统计（XxxxFragment）两个页签
 */
public class OwnerStudyRecodeMineActivity extends Activity implements View.OnClickListener {

    private TextView tab_record, tab_info;
    /**
     * Each field stays null until its tab is first opened. After that the same instance is hidden
     * and shown again, never replaced.
     */
    private Fragment xxjl, xxxx;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: setTabIndex adds them anew, so restored ones would lie under them.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.owner_study_recode_mine);
        fm = getFragmentManager();
        tab_record = (TextView) findViewById(R.id.tab_record);
        tab_info = (TextView) findViewById(R.id.tab_info);
        tab_record.setOnClickListener(this);
        tab_info.setOnClickListener(this);
        // After this only xxjl exists, which is the fragment whose back view onStart looks for.
        setTabIndex(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // XxjlFragment's own back button does nothing, so the host closes the screen from it. Its
        // view exists only once the activity has started.
        if (xxjl != null && xxjl.getView() != null) {
            View back = xxjl.getView().findViewById(R.id.title_back);
            if (back != null) {
                // Clicks on the back view now reach onClick, where the title_back case calls
                // finish. Each later onStart sets the same listener again.
                back.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_record:
                setTabIndex(0);
                break;
            case R.id.tab_info:
                setTabIndex(1);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each fragment is added once, then hidden or shown.
     */
    private void setTabIndex(int index) {
        // Both fragments are hidden first, so only the chosen one ends up visible. For example,
        // the first switch to index 1 hides xxjl and adds xxxx; switching back to 0 hides xxxx and
        // shows xxjl.
        FragmentTransaction transaction = fm.beginTransaction();
        if (xxjl != null) {
            transaction.hide(xxjl);
        }
        if (xxxx != null) {
            transaction.hide(xxxx);
        }
        if (index == 0) {
            if (xxjl == null) {
                xxjl = XxjlFragment.getInstance();
                transaction.add(R.id.study_content, xxjl);
            } else {
                transaction.show(xxjl);
            }
        } else {
            if (xxxx == null) {
                xxxx = XxxxFragment.getInstance();
                transaction.add(R.id.study_content, xxxx);
            } else {
                transaction.show(xxxx);
            }
        }
        transaction.commit();
        // The selected label gets "#5AB1FF" and the other gets "#666666". Any index other than 0
        // opens the second tab.
        tab_record.setTextColor(index == 0 ? Color.parseColor("#5AB1FF") : Color.parseColor("#666666"));
        tab_info.setTextColor(index == 1 ? Color.parseColor("#5AB1FF") : Color.parseColor("#666666"));
    }
}
