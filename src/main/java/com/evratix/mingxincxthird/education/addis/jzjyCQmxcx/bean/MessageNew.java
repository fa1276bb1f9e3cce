/*
 * Holds one personal notice read from JSON: title, content and publish time.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能：个人通知的bean
 */
public class MessageNew implements Serializable {
    private static final long serialVersionUID = 1L;
    //标题
    private String title;
    //内容
    private String content;
    //发布时间
    private String createdate;

    /**
     * All three keys are optional. A missing key becomes an empty string, so missing data never
     * makes the constructor throw.
     */
    public MessageNew(JSONObject object) {
        title = object.optString("title");
        content = object.optString("content");
        createdate = object.optString("createdate");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }
}
