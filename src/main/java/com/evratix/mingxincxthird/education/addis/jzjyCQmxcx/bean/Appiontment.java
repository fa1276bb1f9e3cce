/*
 * Holds one offline exam booking session read from a JSON object: the session id, start time, end
 * time and description, each kept as a string.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能：线下考试预约场次的bean
 */
public class Appiontment implements Serializable {
    private static final long serialVersionUID = 1L;
    //场次ID
    private String extimescheduleId;
    //开始时间
    private String begindate;
    //结束时间
    private String enddate;
    //场次说明
    private String content;

    /**
     * Every key is read with optString, so a missing key gives an empty string instead of an
     * exception. The times are stored as they are read, not parsed into dates.
     */
    public Appiontment(JSONObject object) {
        extimescheduleId = object.optString("extimescheduleId");
        begindate = object.optString("begindate");
        enddate = object.optString("enddate");
        content = object.optString("content");
    }

    public String getExtimescheduleId() {
        return extimescheduleId;
    }

    public String getBegindate() {
        return begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getContent() {
        return content;
    }
}
