/*
 * A mutable tag record with id, name and usage count. The count can be set but has no getter, so
 * code outside this class can only write it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：标签的bean
 */
public class Mark {
    //标签ID
    private int id;
    //标签名称
    private String name;
    //使用次数
    private int count;

    public Mark() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
