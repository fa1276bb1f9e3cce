/*
 * Holds one purchase record. The constructor stores the values as given. Getters expose only id,
 * time, price and title; uid and video_id are kept without getters.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：交易记录的bean
 */
public class TransactionRecords {
    //记录ID
    private int id;
    //用户ID
    private int uid;
    //购买的课程ID
    private int video_id;
    //交易时间
    private String time;
    //价格
    private float price;
    //标题
    private String title;

    public TransactionRecords(int id, int uid, int video_id, String time, float price, String title) {
        this.id = id;
        this.uid = uid;
        this.video_id = video_id;
        this.time = time;
        // The price is a float, so amounts such as 0.1 are stored only approximately.
        this.price = price;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public float getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
