/*
 * Holds one shopping cart entry read from JSON: id, price, purchased flag and the nested course
 * data.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：购物车条目的bean
 */
public class Shopping implements Serializable {
    private static final long serialVersionUID = 1L;
    //购物车ID
    private int id;
    //价格
    private int price;
    //是否已购买
    private boolean is_buy;
    //课程信息
    private Courses video_info;

    public Shopping(JSONObject object) throws JSONException {
        id = object.optInt("id");
        price = object.optInt("price");
        // is_buy 可能是布尔值，也可能是 0/1
        Object buy = object.opt("is_buy");
        if (buy instanceof Boolean) {
            is_buy = (Boolean) buy;
        } else {
            // Any value that is not a Boolean goes through optInt. For example, 1 or "1" gives
            // true, while 0, any other number or a missing key gives false.
            is_buy = object.optInt("is_buy") == 1;
        }
        // video_info is required: getJSONObject throws JSONException when it is missing or not an
        // object, and then the whole entry fails.
        video_info = new Courses(object.getJSONObject("video_info"));
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public boolean getIs_buy() {
        return is_buy;
    }

    public Courses getVideo_info() {
        return video_info;
    }
}
