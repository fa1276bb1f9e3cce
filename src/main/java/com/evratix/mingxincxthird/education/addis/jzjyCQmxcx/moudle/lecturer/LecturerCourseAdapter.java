/*
 * Lists a lecturer's Courses by passing the context and data unchanged to CoursesListAdapter,
 * adding no behaviour of its own.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.lecturer;

import android.content.Context;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.CoursesListAdapter;

import java.util.ArrayList;

/**
 * 讲师课程列表适配器，行布局与课程列表相同
 */
public class LecturerCourseAdapter extends CoursesListAdapter {

    public LecturerCourseAdapter(Context context, ArrayList<Courses> coursesData) {
        super(context, coursesData);
    }
}
