/*
 * A news category parsed by Gson.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import com.google.gson.annotations.SerializedName;

//资讯分类（Gson 解析）
public class SelectClassifyInfo {

    /**
     * Maps the server key zy_topic_category_id onto this field, whose name is cased differently.
     */
    @SerializedName("zy_topic_category_id")
    private String zy_Topic_category_id;//分类id
    private String title;//分类名称

    public String getZy_Topic_category_id() {
        return zy_Topic_category_id;
    }

    public String getTitle() {
        return title;
    }
}
