/*
 * Holds one lecturer read from JSON. Lecturers are compared by id alone, so lists and sets treat
 * two entries with the same id as the same lecturer.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能：讲师的bean
 */
public class Lecturer implements Serializable {
    private static final long serialVersionUID = 1L;
    //讲师ID
    private int id;
    //讲师名称
    private String name;
    //讲师简介
    private String intro;
    //课程数
    private int video_count;
    //头像
    private String head_img;

    public Lecturer(JSONObject object) {
        // Two reply shapes are accepted: the id comes from id when that key is present, otherwise
        // from teacher_id. In the same way intro falls back to inro and head_img to headimg. has()
        // decides, so a present but empty id key still wins and gives 0.
        id = object.has("id") ? object.optInt("id") : object.optInt("teacher_id");
        name = object.optString("name");
        intro = object.has("intro") ? object.optString("intro") : object.optString("inro");
        video_count = object.optInt("video_count");
        head_img = object.has("head_img") ? object.optString("head_img") : object.optString("headimg");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public int getVideo_count() {
        return video_count;
    }

    public String getHead_img() {
        return head_img;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return id == ((Lecturer) obj).id;
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, which keeps it consistent with equals.
        return id;
    }
}
