/*
 * Hosts two tabs, a course list and a special list, that swap child fragments inside
 * R.id.fm_content without rebuilding them. Each child is created on its first visit, then hidden
 * and shown on later tab switches. The status field records the active tab: 1 for course and 2 for
 * special. One onClick switch handles every tap, and each tap builds and commits one transaction
 * on the child fragment manager. The classify and search buttons start other activities, and the
 * classify button passes the active tab to its activity.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.SearchActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.ClassifyActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special.SpecialListFragment;

public class CourseSpecialFragment extends Fragment implements View.OnClickListener {

    private FragmentManager fm;
    private View root;
    private TextView fenlei_btn;
    private ImageView search_btn;
    /**
     * Holds 1 while the course tab is active and 2 while the special tab is active; it is passed
     * as the "type" extra to ClassifyActivity.
     */
    private int status;
    private TextView tv_course,tv_special;
    /**
     * These keep the tabs' look from the inflated layout, so the course branch can restore it
     * after the special branch has replaced it.
     */
    private Drawable courseBg,specialBg;
    private ColorStateList courseColors,specialColors;
    /**
     * The single shared instance returned by getInstance.
     */
    private static CourseSpecialFragment instance;
    /**
     * Each child is null until its tab is first selected and is kept across tab switches until
     * onDestroy.
     */
    private Fragment fm_course,fm_special;

    /**
     * Creates the instance on the first call and then returns that same object on every later
     * call.
     */
    public static CourseSpecialFragment getInstance() {
        if (instance == null) {
            instance = new CourseSpecialFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Uses the child manager so the tab fragments are nested in this fragment rather than
            // in the activity.
            fm  = getChildFragmentManager();
            // Because status is set to 1 just before initView, initView always opens on the course
            // tab.
            status=1;
            initView(inflater);
        return root;
    }

    @SuppressLint("ResourceAsColor")
    private void initView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.course_special_fragment, null);
        LinearLayout fragment_place = (LinearLayout)root.findViewById(R.id.fragment_place);
        ChuYouApp.getInstance().setNetState(fragment_place);
        fenlei_btn = (TextView)root.findViewById(R.id.fenlei_btn);
        tv_special = (TextView)root.findViewById(R.id.tv_special);
        tv_course = (TextView)root.findViewById(R.id.tv_course);
        search_btn = (ImageView)root.findViewById(R.id.search_btn);
        // Captured before the first onClick call below, because that call may change the
        // backgrounds and text colors these fields are meant to preserve.
        courseBg = tv_course.getBackground();
        specialBg = tv_special.getBackground();
        courseColors = tv_course.getTextColors();
        specialColors = tv_special.getTextColors();
        fenlei_btn.setOnClickListener(this);
        tv_course.setOnClickListener(this);
        tv_special.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        if(status==1){
            onClick(tv_course);
        }else{
            onClick(tv_special);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // A transaction is begun for every tap, including the buttons that only start an activity,
        // and it is committed at the end in each case.
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()){
            // Either branch starts ClassifyActivity with the current status as "type", so the
            // activity receives 1 or 2 depending on the visible tab.
            case R.id.fenlei_btn:
                if(status==2){
                    Intent intent = new Intent(getActivity(),ClassifyActivity.class);
                    intent.putExtra("type",status);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                }else{
                    Intent inten = new Intent(getActivity(),ClassifyActivity.class);
                    inten.putExtra("type",status);
                    inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(inten);
                }
                break;
            case R.id.tv_special:
                // Hiding every existing child first leaves only the fragment chosen below visible.
                hideFragments(transaction);
                status = 2;
                // The first visit adds a new fragment, and later visits show the kept instance so
                // it keeps its state.
                if (fm_special == null) {
                    fm_special= SpecialListFragment.newInstance();
                    transaction.add(R.id.fm_content, fm_special);
                } else {
                    transaction.show(fm_special);
                }
                // The special tab swaps in fixed mipmap backgrounds and colors and hides the
                // search button, which exists only for the course tab.
                tv_special.setBackground(getResources().getDrawable(R.mipmap.zkzl));
                tv_special.setTextColor(getResources().getColor(R.color.white));
                tv_course.setBackground(getResources().getDrawable(R.mipmap.zkyb));
                tv_course.setTextColor(getResources().getColor(R.color.lan));
                search_btn.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_course:
                hideFragments(transaction);
                status = 1;
                if (fm_course == null) {
                    fm_course = CourseFragment.getInstance();
                    transaction.add(R.id.fm_content, fm_course);
                } else {
                    transaction.show(fm_course);
                }
                // Restores the saved original backgrounds and colors instead of loading fixed
                // resources.
                tv_course.setBackground(courseBg);
                tv_course.setTextColor(courseColors);
                tv_special.setBackground(specialBg);
                tv_special.setTextColor(specialColors);
                search_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.search_btn:
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                // Search always sends type 2, whichever tab is active.
                intent.putExtra("type",2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                break;
        }
        // Applies the hide, add and show steps together as one change.
        transaction.commit();
    }

    /**
     * The null checks skip any tab that has never been opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fm_course != null) {
            transaction.hide(fm_course);
        }
        if (fm_special != null) {
            transaction.hide(fm_special);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped when the view goes away, while the child fragments stay
        // until onDestroy.
        root = null;
        fenlei_btn = null;
        search_btn = null;
        tv_course = null;
        tv_special = null;
        courseBg = null;
        specialBg = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fm_course = null;
        fm_special = null;
    }
}
