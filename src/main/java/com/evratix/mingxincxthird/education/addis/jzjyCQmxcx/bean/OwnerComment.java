/*
 * Holds one comment the user received: its id, the commenter id, the HTML body, the title of what
 * was commented on, the time and the commenting user object.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：我收到的评论的bean
 */
public class OwnerComment {
    //评论ID
    private int id;
    //评论人ID
    private int uid;
    //评论内容(HTML)
    private String comment_content;
    //被评论的内容
    private String comment_title;
    //评论时间
    private String ctime;
    //评论人
    private User comment_user;

    /**
     * Stores the values as given. uid has no getter, so the commenter is read through
     * getComment_user.
     */
    public OwnerComment(int id, int uid, String comment_content, String comment_title, String ctime,
                        User comment_user) {
        this.id = id;
        this.uid = uid;
        this.comment_content = comment_content;
        this.comment_title = comment_title;
        this.ctime = ctime;
        this.comment_user = comment_user;
    }

    public int getId() {
        return id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getComment_title() {
        return comment_title;
    }

    public String getCtime() {
        return ctime;
    }

    public User getComment_user() {
        return comment_user;
    }
}
