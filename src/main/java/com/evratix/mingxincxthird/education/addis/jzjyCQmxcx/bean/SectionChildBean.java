/*
 * Maps one section record from a JSON object onto plain string fields. The JSON constructor passes
 * the object to setData, which reads each key with optString and stores it through the public
 * setters; a missing key becomes an empty string, and docutype becomes "0". The no-argument
 * constructor leaves every field null so the setters can fill it by hand. Every value is kept as
 * text, including sort, class_time and playtime, so any numeric use needs parsing by the caller.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SectionChildBean implements Serializable {
    private String zy_video_section_id;// 章节id
    private String title;// 章节名称
    private String pid;
    private String vid;// 视频ID
    private String cid;// 课程ID
    private String eid;
    private String wid;
    private String sort;// 排序号
    private String class_time;// 课程时长
    private String company_id;// 公司ID
    private String l_class;
    private String l_buy;
    private String ispublicsource;
    private String playtime;// 播放时长
    private String isover;// 是否完成
    private String ismajor;
    private String video_address;// 视频地址
    private String type;// 视频类型
    private String url_address;
    private String v_title;
    private String termid;
    private String docutype;// 缺省为"0"



    /**
     * Fields stay null here, whereas the JSON path leaves each one at least an empty string.
     */
    public SectionChildBean(){}

    /**
     * data must be non-null because setData dereferences it at once. setData calls public,
     * overridable setters, so during construction a subclass override would run before the
     * subclass's own fields are initialized.
     */
    public SectionChildBean(JSONObject data) {
        setData(data);
    }

    private void setData(JSONObject data) {
        // optString(name) returns "" for an absent key and converts a non-string value with
        // toString, so a numeric value such as 3 is stored as "3".
        setZy_video_section_id(data.optString("zy_video_section_id"));
        setTitle(data.optString("title"));
        setPid(data.optString("pid"));
        setVid(data.optString("vid"));
        setCid(data.optString("cid"));
        setEid(data.optString("eid"));
        setWid(data.optString("wid"));
        setSort(data.optString("sort"));
        setClass_time(data.optString("class_time"));
        setCompany_id(data.optString("company_id"));
        setL_class(data.optString("l_class"));
        setL_buy(data.optString("l_buy"));
        setIspublicsource(data.optString("ispublicsource"));
        setPlaytime(data.optString("playtime"));
        setIsover(data.optString("isover"));
        setIsmajor(data.optString("ismajor"));
        setVideo_address(data.optString("video_address"));
        setType(data.optString("type"));
        setUrl_address(data.optString("url_address"));
        setV_title(data.optString("v_title"));
        setTermid(data.optString("termid"));
        // The two-argument form supplies "0" only when the key is absent, so a present empty
        // string is still stored as "".
        setDocutype(data.optString("docutype", "0"));
    }


    public String getZy_video_section_id() {
        return zy_video_section_id;
    }

    public void setZy_video_section_id(String zy_video_section_id) {
        this.zy_video_section_id = zy_video_section_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getL_class() {
        return l_class;
    }

    public void setL_class(String l_class) {
        this.l_class = l_class;
    }

    public String getL_buy() {
        return l_buy;
    }

    public void setL_buy(String l_buy) {
        this.l_buy = l_buy;
    }

    public String getIspublicsource() {
        return ispublicsource;
    }

    public void setIspublicsource(String ispublicsource) {
        this.ispublicsource = ispublicsource;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getIsover() {
        return isover;
    }

    public void setIsover(String isover) {
        this.isover = isover;
    }

    public String getIsmajor() {
        return ismajor;
    }

    public void setIsmajor(String ismajor) {
        this.ismajor = ismajor;
    }

    public String getVideo_address() {
        return video_address;
    }

    public void setVideo_address(String video_address) {
        this.video_address = video_address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public String getTermid() {
        return termid;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getDocutype() {
        return docutype;
    }

    /**
     * Accepts any value, including null, so the "0" default applies only to objects built from
     * JSON.
     */
    public void setDocutype(String docutype) {
        this.docutype = docutype;
    }





}
