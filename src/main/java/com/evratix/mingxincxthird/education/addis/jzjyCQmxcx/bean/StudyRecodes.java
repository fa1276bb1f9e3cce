/*
 * Holds one study ranking entry read from JSON: avatar, name, phone and study time, each as a
 * string.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：学习排行榜条目的bean
 */
public class StudyRecodes implements Serializable {
    private static final long serialVersionUID = 1L;
    //头像
    private String userFace;
    //姓名
    private String aname;
    //手机号
    private String phone;
    //学习时长（分钟）
    private String learncount;

    /**
     * 缺少 learncount 时抛出 JSONException
     */
    public StudyRecodes(JSONObject object) throws JSONException {
        userFace = object.optString("userFace");
        aname = object.optString("aname");
        phone = object.optString("phone");
        // Only learncount is required; the other keys default to an empty string. If this key is
        // missing, the constructor throws and no entry is produced.
        learncount = object.getString("learncount");
    }

    public String getUserFace() {
        return userFace;
    }

    public String getAname() {
        return aname;
    }

    public String getPhone() {
        return phone;
    }

    public String getLearncount() {
        return learncount;
    }
}
