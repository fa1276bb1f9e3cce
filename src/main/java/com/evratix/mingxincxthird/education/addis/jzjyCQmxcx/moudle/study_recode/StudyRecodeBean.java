/*
 * Builds one study record from a JSON object. Missing fields get defaults, and the last-study time
 * is turned into text. The nested course and lesson objects are parsed into Courses and
 * VideoSection. If video_info or video_section is absent, the constructor throws JSONException and
 * the whole record fails.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.study_recode;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Courses;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：一条学习记录
 */
public class StudyRecodeBean {
    //班级ID，"0" 为公开课
    private String term_id;
    //班级名称
    private String type_title;
    //课时ID
    private int sid;
    //课程ID
    private int vid;
    //是否学完 "0"/"1"
    private String is_over;
    //学习时长（秒）
    private String playtime;
    //最后学习时间
    private String utime;
    //课程
    private Courses video_info;
    //课时
    private VideoSection video_section;

    public StudyRecodeBean(JSONObject object) throws JSONException {
        // A missing term_id becomes "0". type_title and utime become "" when absent, through
        // optString.
        term_id = object.optString("term_id", "0");
        type_title = object.optString("type_title");
        // A missing or non-numeric sid or vid becomes 0.
        sid = object.optInt("sid");
        vid = object.optInt("vid");
        is_over = object.optString("is_over", "0");
        playtime = object.optString("playtime", "0");
        utime = object.optString("utime");
        // 服务器可能给秒数，统一为 yyyy-MM-dd HH:mm
        try {
            // A numeric utime is taken as seconds since the epoch. An empty value or date text
            // throws NumberFormatException and is kept exactly as received.
            long secs = Long.parseLong(utime);
            // The value is multiplied by 1000 because Date takes milliseconds. For example, 90
            // becomes the moment 90 seconds after the epoch, formatted in the device's default
            // time zone.
            utime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(secs * 1000));
        } catch (NumberFormatException e) {
            // 已是日期文本
        }
        // getJSONObject throws when the key is missing or its value is not an object.
        video_info = new Courses(object.getJSONObject("video_info"));
        video_section = new VideoSection(object.getJSONObject("video_section"));
    }

    public String getTerm_id() {
        return term_id;
    }

    public String getType_title() {
        return type_title;
    }

    public int getSid() {
        return sid;
    }

    public int getVid() {
        return vid;
    }

    public String getIs_over() {
        return is_over;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getUtime() {
        return utime;
    }

    public Courses getVideo_info() {
        return video_info;
    }

    public VideoSection getVideo_section() {
        return video_section;
    }

    /**
     * 学习记录中的课时
     */
    public static class VideoSection {
        //课时名称
        private String title;
        //视频地址
        private String videoAddress;

        /**
         * Missing keys give "".
         */
        public VideoSection(JSONObject object) {
            title = object.optString("title");
            videoAddress = object.optString("video_address");
        }

        public String getTitle() {
            return title;
        }

        public String getVideoAddress() {
            return videoAddress;
        }
    }
}
