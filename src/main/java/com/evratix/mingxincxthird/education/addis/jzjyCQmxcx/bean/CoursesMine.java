/*
 * Holds the small set of fields for one entry in the user's own course list, filled from a JSON
 * object. setData copies the cover into the three image-id fields, parses the section and course
 * ids as integers, and strips brackets from the title. equals and hashCode both use the same six
 * fields, so the two stay consistent.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能：课程的bean
 */
//- 我的课程的课程视频信息
public class CoursesMine implements Serializable {
    private static final long serialVersionUID = 1L;
    //课程ID
    private int vid;
    //课程名称
    private String video_title;
    //视频显示URL
    private String img_url;
    //视频重命名
    private String my_title;
    //视频图片ID 1
    private String big_ids;
    //视频图片ID 2
    private String middle_ids;
    //视频图片ID 3
    private String small_ids;
    //视频图片ID 4
    private String cover;
    //课时ID
    private int tid;

    public String getCover() {
        return cover;
    }

    /**
     * One call sets four fields. Later calls to the individual image-id setters can make them
     * differ from cover.
     */
    public void setCover(String cover) {
        this.cover = cover;
        this.big_ids = cover;
        this.middle_ids = cover;
        this.small_ids = cover;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getMy_title() {
        return my_title;
    }

    public void setMy_title(String title) {
        this.my_title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String imgurl) {
        this.img_url = imgurl;
    }

    public CoursesMine() {

    }

    public CoursesMine(JSONObject object) {
        setData(object);
    }

    /**
     * Steps run in order, so if a parse throws, the fields set before it keep their new values and
     * the rest stay unchanged. img_url is never read here and stays null unless setImg_url is
     * called.
     */
    public void setData(JSONObject object) {
        setCover(object.optString("cover"));
        // Integer.parseInt throws NumberFormatException on a missing key, because optString then
        // returns an empty string, or on any non-decimal text. The exception is not caught and
        // escapes the constructor. The same holds for "vid" below.
        setTid(Integer.parseInt(object.optString("zy_video_section_id")));
        setVideo_title(object.optString("video_title"));
        setMy_title(object.optString("title"));
        setVid(Integer.parseInt(object.optString("vid")));

    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getVideo_title() {
        return video_title;
    }

    /**
     * Strips one "<<" ">>" pair and then one 《 》 pair, so "<<《Math》>>" ends up as "Math".
     */
    public void setVideo_title(String video_title) {
        if (video_title.startsWith("<<") && video_title.endsWith(">>")) {
            video_title = video_title.substring(2, video_title.length() - 2);
        }
        if (video_title.startsWith("《") && video_title.endsWith("》")) {
            video_title = video_title.substring(1, video_title.length() - 1);
        }
        this.video_title = video_title;
    }


    public String getBig_ids() {
        return big_ids;
    }

    public void setBig_ids(String big_ids) {
        this.big_ids = big_ids;
    }

    public String getMiddle_ids() {
        return middle_ids;
    }

    public void setMiddle_ids(String middle_ids) {
        this.middle_ids = middle_ids;
    }

    public String getSmall_ids() {
        return small_ids;
    }

    public void setSmall_ids(String small_ids) {
        this.small_ids = small_ids;
    }


    /**
     * Leaves out vid, my_title and cover, so two entries that differ only in those fields count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        CoursesMine other = (CoursesMine) obj;
        if (big_ids == null) {
            if (other.big_ids != null)
                return false;
        } else if (!big_ids.equals(other.big_ids))
            return false;
        if (tid != other.tid)
            return false;
        if (img_url == null) {
            if (other.img_url != null)
                return false;
        } else if (!img_url.equals(other.img_url))
            return false;
        if (middle_ids == null) {
            if (other.middle_ids != null)
                return false;
        } else if (!middle_ids.equals(other.middle_ids))
            return false;
        if (small_ids == null) {
            if (other.small_ids != null)
                return false;
        } else if (!small_ids.equals(other.small_ids))
            return false;
        if (video_title == null) {
            if (other.video_title != null)
                return false;
        } else if (!video_title.equals(other.video_title))
            return false;
        return true;
    }

    /**
     * Mixes the same fields that equals checks, each step multiplying by 31 and adding the next
     * field's hash. A null field counts as 0. With every string null and tid 0, the value goes 1,
     * 31, 961, 29791, 923521, 28629151 and ends at 887503681.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((big_ids == null) ? 0 : big_ids.hashCode());
        result = prime * result + tid;
        result = prime * result + ((img_url == null) ? 0 : img_url.hashCode());
        result = prime * result + ((middle_ids == null) ? 0 : middle_ids.hashCode());
        result = prime * result + ((small_ids == null) ? 0 : small_ids.hashCode());
        result = prime * result + ((video_title == null) ? 0 : video_title.hashCode());
        return result;
    }


}
