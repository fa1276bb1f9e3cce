/*
 * Both fields are strings, so callers must parse user_exam_forbid before comparing it with zero.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

//考试详情（Gson 解析）：在考试列表数据之外，加上用户的禁考标志和用时
public class TestDetails extends TestListData {

    private String user_exam_forbid;//大于0时不能开始考试
    private String user_time;//用户用时

    public String getUser_exam_forbid() {
        return user_exam_forbid;
    }

    public String getUser_time() {
        return user_time;
    }
}
