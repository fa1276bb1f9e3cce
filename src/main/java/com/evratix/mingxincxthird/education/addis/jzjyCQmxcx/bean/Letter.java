/*
 * A read-only summary of one private conversation: the other party's name and avatar, plus the
 * last message and its time. There is no constructor or setter, so the fields stay null or 0
 * unless they are filled by reflection.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：私信会话的bean（字段名即服务器的 key）
 */
public class Letter {
    //会话ID
    private int list_id;
    //最后一条消息的时间
    private String ctime;
    //对方名称
    private String user_name;
    //最后一条消息
    private String content;
    //对方头像
    private String user_photo;

    public int getList_id() {
        return list_id;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getUser_photo() {
        return user_photo;
    }
}
