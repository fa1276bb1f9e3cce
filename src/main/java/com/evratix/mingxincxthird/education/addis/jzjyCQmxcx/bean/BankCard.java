/*
 * Holds one bank card read from a JSON object: card id, region ids for province, city and
 * district, branch, card number, holder, phone, bank name and location. Values are fixed when the
 * object is built and are read only through getters.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：银行卡的bean
 */
public class BankCard implements Serializable {
    private static final long serialVersionUID = 1L;
    //银行卡ID
    private int id;
    //省、市、区ID
    private int province;
    private int city;
    private int area;
    //开户行
    private String bankofdeposit;
    //卡号
    private String account;
    //开户人
    private String accountmaster;
    //手机号
    private String tel_num;
    //银行名称
    private String accounttype;
    //开户地
    private String location;

    /**
     * Only id is required: getInt throws JSONException when it is missing or not numeric, and that
     * aborts the whole card. Missing region ids default to 0 and missing text fields to an empty
     * string.
     */
    public BankCard(JSONObject object) throws JSONException {
        id = object.getInt("id");
        province = object.optInt("province");
        city = object.optInt("city");
        area = object.optInt("area");
        bankofdeposit = object.optString("bankofdeposit");
        account = object.optString("account");
        accountmaster = object.optString("accountmaster");
        tel_num = object.optString("tel_num");
        accounttype = object.optString("accounttype");
        location = object.optString("location");
    }

    public int getId() {
        return id;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public String getBankofdeposit() {
        return bankofdeposit;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountmaster() {
        return accountmaster;
    }

    public String getTel_num() {
        return tel_num;
    }

    public String getAccounttype() {
        return accounttype;
    }

    public String getLocation() {
        return location;
    }
}
