/*
 * An exam category parsed by Gson, which fills both string fields by their names and leaves them
 * null when a key is absent.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

//考试分类（Gson 解析）
public class TestClassify {

    private String exam_category_id;//分类id
    private String exam_category_name;//分类名称

    public String getExam_category_id() {
        return exam_category_id;
    }

    public String getExam_category_name() {
        return exam_category_name;
    }
}
