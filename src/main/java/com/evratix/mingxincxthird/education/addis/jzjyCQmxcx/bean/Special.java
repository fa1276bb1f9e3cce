/*
 * Holds one album read from JSON. It reuses Courses for the id, cover, collect flag and tags, so
 * album pages can share the course chapter screens. setData fills both the inherited fields and
 * the album's own fields, and it can be called again to refresh them. Price data is gathered into
 * money_data and read back through getPrice. Equality and hashing use the inherited id.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 功能：专辑的bean（专辑页共用课程的章节页，所以它也是一个 Courses）
 */
public class Special extends Courses {
    private static final long serialVersionUID = 1L;
    //专辑名称
    private String album_title;
    //专辑简介
    private String album_intro;
    //专辑评分
    private float album_score;
    //订阅人数
    private int album_order_count;
    //提问总数
    private int album_question_count;
    //课时数
    private int video_cont;
    //价格
    private HashMap<String, Object> money_data = new HashMap<String, Object>();
    //标签
    private String[] str_tag;

    /**
     * Construction goes entirely through setData, so calling setData again gives the same state as
     * building a new object.
     */
    public Special(JSONObject object) {
        setData(object);
    }

    public void setData(JSONObject object) {
        setId(object.optInt("id"));
        album_title = object.optString("album_title");
        album_intro = object.optString("album_intro");
        // optDouble with a default of 0 also gives 0 for a missing or non-numeric score. The
        // double is then narrowed to a float.
        album_score = (float) object.optDouble("album_score", 0);
        album_order_count = object.optInt("album_order_count");
        album_question_count = object.optInt("album_question_count");
        video_cont = object.optInt("video_cont");
        String big_ids = object.optString("big_ids");
        // An empty or missing big_ids falls back to the cover key.
        if ("".equals(big_ids)) {
            big_ids = object.optString("cover");
        }
        setBig_ids(big_ids);
        // 价格优先取 money_data，其次 mzprice，最后取顶层的 price
        JSONObject money = object.optJSONObject("money_data");
        if (money == null) {
            money = object.optJSONObject("mzprice");
        }
        // A new map is built on each call, so keys from an earlier setData do not survive a
        // refresh.
        money_data = new HashMap<String, Object>();
        if (money != null) {
            Iterator<String> keys = money.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                money_data.put(key, money.opt(key));
            }
        }
        // If money_data holds only key a, price is copied from the top-level price key, or set to
        // 0 when that key is absent. A price already in money_data is kept.
        if (!money_data.containsKey("price")) {
            money_data.put("price", object.opt("price") == null ? 0 : object.opt("price"));
        }
        setIscollect(object.optInt("iscollect"));
        String tags = object.optString("str_tag");
        // An empty or missing str_tag gives null, not an empty array. Otherwise "a,b" becomes [a,
        // b].
        str_tag = "".equals(tags) ? null : tags.split(",");
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAlbum_intro() {
        return album_intro;
    }

    public float getAlbum_score() {
        return album_score;
    }

    public int getAlbum_order_count() {
        return album_order_count;
    }

    public int getAlbum_question_count() {
        return album_question_count;
    }

    public int getVideo_cont() {
        return video_cont;
    }

    public HashMap<String, Object> getMoney_data() {
        return money_data;
    }

    /**
     * money_data 中 key 对应的值，没有时为 0
     */
    public Object getPrice(String key) {
        Object value = money_data.get(key);
        // A key absent from money_data gives 0 boxed as an Integer. Values that are present keep
        // whatever type the JSON held, so callers must handle mixed types.
        return value == null ? 0 : value;
    }

    @Override
    public String[] getStr_tag() {
        return str_tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return getId() == ((Special) obj).getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public String toString() {
        return "Special [id=" + getId() + ", album_title=" + album_title + ", price=" + getPrice("price") + "]";
    }
}
