/*
 * Holds one question-and-answer category (numeric id, title and parent id), built either from
 * values or from a JSON object.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能：问答分类的bean
 */
public class QaBean implements Serializable {
    private static final long serialVersionUID = 1L;
    //分类ID，0 为全部
    private int zy_wenda_category_id;
    //分类名称
    private String title;
    //父分类
    private String pid;

    public QaBean(int zy_wenda_category_id, String title, String pid) {
        this.zy_wenda_category_id = zy_wenda_category_id;
        this.title = title;
        this.pid = pid;
    }

    public QaBean(JSONObject object) {
        // Missing keys give 0 and empty strings. Because 0 also marks the "all" category, an entry
        // that lacks its id key cannot be told apart from that category.
        this(object.optInt("zy_wenda_category_id"), object.optString("title"), object.optString("pid"));
    }

    public int getZy_wenda_category_id() {
        return zy_wenda_category_id;
    }

    public String getTitle() {
        return title;
    }
}
