/*
 * Holds one news article parsed by Gson. Every field is kept as a string, and articles are
 * identified by id alone.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

//资讯（Gson 解析，字段名即服务器的 key）
public class ZiXun implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    //图片地址
    private String image;
    //阅读数
    private String readcount;
    //发布时间
    private String dateline;
    //摘要
    private String desc;
    //正文(HTML)
    private String text;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getReadcount() {
        return readcount;
    }

    public String getDateline() {
        return dateline;
    }

    public String getDesc() {
        return desc;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ZiXun other = (ZiXun) obj;
        // Two articles with null ids are equal; an article with a null id never equals one with a
        // non-null id.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches the null handling in equals, so equal articles
        // share a hash.
        return id == null ? 0 : id.hashCode();
    }
}
