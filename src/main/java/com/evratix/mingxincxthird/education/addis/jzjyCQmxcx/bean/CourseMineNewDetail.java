/*
 * Holds one course video entry for a term: id, image, title, lesson counts as text, collect flag,
 * score and intro, all read from a JSON object in setData. The only constructor requires that
 * object, and setData can be called again to refresh an existing instance.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseMineNewDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String imageurl;
    private String video_title;
    private String zongkeshishu;
    private String yixuekeshishu;
    /**
     * Starts at 0 and changes only when the JSON carries iscollect or a setter runs.
     */
    private int iscollect = 0;
    private float video_score = 0;
    private String video_intro;

    private String termid;
    private String xxzs;

    public String getTermid() {
        return termid;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getXxzs() {
        return xxzs;
    }

    public void setXxzs(String xxzs) {
        this.xxzs = xxzs;
    }

    public String getVideo_intro() {
        return video_intro;
    }

    public void setVideo_intro(String video_intro) {
        this.video_intro = video_intro;
    }

    public float getVideo_score() {
        return video_score;
    }

    public void setVideo_score(float video_score) {
        this.video_score = video_score;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getZongkeshishu() {
        return zongkeshishu;
    }

    public void setZongkeshishu(String zongkeshishu) {
        this.zongkeshishu = zongkeshishu;
    }

    public String getYixuekeshishu() {
        return yixuekeshishu;
    }

    public void setYixuekeshishu(String yixuekeshishu) {
        this.yixuekeshishu = yixuekeshishu;
    }

    public CourseMineNewDetail(JSONObject data) {
        setData(data);
    }

    /**
     * A null data argument throws NullPointerException at the first has check.
     */
    public void setData(JSONObject data) {
        // termid, xxzs and iscollect are written only when their keys exist, so a repeat call
        // without them keeps the earlier values; on a fresh object, termid and xxzs stay null.
        if (data.has("termid")) {
            this.setTermid(data.optString("termid"));
        }
        if (data.has("xxzs")) {
            this.setXxzs(data.optString("xxzs"));
        }
        // These keys are always written: a missing one becomes an empty string through optString,
        // replacing any earlier value.
        this.setId(data.optString("id"));
        this.setImageurl(data.optString("imageurl"));
        this.setVideo_title(data.optString("video_title"));
        this.setYixuekeshishu(data.optString("yixuekeshishu"));
        this.setZongkeshishu(data.optString("zongkeshishu"));
        if (data.has("iscollect")) {
            this.setIscollect(data.optInt("iscollect"));
        }
        // The score is read as a double and narrowed to float, so 4.5 arrives as 4.5 and an absent
        // score as 0.0.
        this.setVideo_score((float) data.optDouble("video_score", 0));
        this.setVideo_intro(data.optString("video_intro"));
    }
}
