/*
 * Holds one live course read from JSON, and is Serializable so that it can travel as an Intent
 * extra. setData runs from the constructor and again for later replies. It overwrites only the
 * fields whose keys are present, so a partial reply updates some fields and keeps the rest. equals
 * and hashCode use only liveId, so two beans for the same live course compare equal whatever their
 * other fields hold.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.zhibo.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能：直播课程的bean
 */
public class ZhiBoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    //直播ID
    private int liveId;
    //直播名称
    private String title;
    //封面
    private String cover;
    //价格
    private int price;
    //评分
    private float score;
    //直播介绍(HTML)
    private String info;
    //报名人数
    private String order_count;
    //讲师ID
    private String teacher_id;
    //是否已购买
    private boolean isBuy;
    //是否收藏
    private boolean isCollect;

    public ZhiBoBean(JSONObject object) {
        setData(object);
    }

    /**
     * 只覆盖 JSON 中存在的字段
     */
    public void setData(JSONObject object) {
        // When both keys are present, live_id wins. When neither is present, liveId keeps its
        // previous value, which is 0 for a new bean.
        if (object.has("live_id")) {
            liveId = object.optInt("live_id");
        } else if (object.has("id")) {
            liveId = object.optInt("id");
        }
        if (object.has("title")) {
            title = object.optString("title");
        }
        if (object.has("cover")) {
            cover = object.optString("cover");
        }
        if (object.has("price")) {
            price = object.optInt("price");
        }
        if (object.has("score")) {
            // A score that is present but not numeric becomes 0.
            score = (float) object.optDouble("score", 0);
        }
        if (object.has("info")) {
            info = object.optString("info");
        }
        if (object.has("order_count")) {
            order_count = object.optString("order_count");
        }
        if (object.has("teacher_id")) {
            teacher_id = object.optString("teacher_id");
        }
        if (object.has("isbuy")) {
            // Only 1 counts as true. 0, any other number or non-numeric text gives false.
            isBuy = object.optInt("isbuy") == 1;
        }
        if (object.has("iscollect")) {
            isCollect = object.optInt("iscollect") == 1;
        }
    }

    public int getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getPrice() {
        return price;
    }

    public float getScore() {
        return score;
    }

    public String getInfo() {
        // Null info reads as "" and null order_count reads as "0", so callers can show them
        // directly.
        return info == null ? "" : info;
    }

    public String getOrder_count() {
        return order_count == null ? "0" : order_count;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public boolean isCollect() {
        return isCollect;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        // Because getClass is compared, an instance of a subclass never equals a ZhiBoBean.
        return liveId == ((ZhiBoBean) obj).liveId;
    }

    @Override
    public int hashCode() {
        return liveId;
    }
}
