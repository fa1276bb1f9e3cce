/*
 * Holds one private chat message. Sender id, time and text are fixed at construction; the sender
 * avatar and the direction flag are set afterwards and stay null and false until then.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：私信聊天记录的bean
 */
public class ChatMsg {
    //发送人ID
    private int fromUid;
    //发送时间
    private String time;
    //内容
    private String content;
    //发送人头像
    private String head;
    //true 为对方发来的消息，false 为自己发出的消息
    private boolean msgType;

    public ChatMsg(int fromUid, String time, String content) {
        this.fromUid = fromUid;
        this.time = time;
        this.content = content;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Gives false by default, so a message counts as sent by the user until setMsgType(true) is
     * called.
     */
    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
