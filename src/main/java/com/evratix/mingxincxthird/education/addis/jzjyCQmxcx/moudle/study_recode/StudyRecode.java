/*
 * Groups study records that share the same day. addItem accepts a record when the group is empty
 * or has the same date, and returns false otherwise so that the caller can start a new group. The
 * group takes its date from the first record it accepts.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode;

import java.util.ArrayList;

/**
 * 功能：同一天的学习记录
 */
public class StudyRecode {
    //日期 yyyy-MM-dd
    private String time;
    private ArrayList<StudyRecodeBean> list = new ArrayList<StudyRecodeBean>();

    /**
     * 组为空或记录与本组同一天时加入并返回 true，否则返回 false
     */
    public boolean addItem(StudyRecodeBean bean) {
        String date = dateOf(bean.getUtime());
        if (list.isEmpty()) {
            time = date;
        } else if (!date.equals(time)) {
            return false;
        }
        list.add(bean);
        return true;
    }

    private static String dateOf(String utime) {
        if (utime == null) {
            return "";
        }
        // The date is the first 10 characters of utime. A shorter value is compared whole, and a
        // null value compares as "".
        return utime.length() >= 10 ? utime.substring(0, 10) : utime;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<StudyRecodeBean> getList() {
        return list;
    }
}
