/*
 * A mutable region row for a province, city or district table. The no-argument constructor and the
 * setters let a database mapper fill it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：省市区（FinalDb 表）
 */
public class Province_Entity {
    /**
     * The key of the stored row; area_id is kept separately as the region's own id.
     */
    private int id;
    //地区ID
    private int area_id;
    //地区名称
    private String title;
    //上级地区ID，0 为省
    private int pid;

    public Province_Entity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
