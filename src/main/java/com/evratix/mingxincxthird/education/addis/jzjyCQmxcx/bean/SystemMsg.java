/*
 * Holds one system message that can be passed between Android components as a Parcelable. It
 * writes and reads id, title, contents, time and the read flag in one fixed order.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：系统消息的bean
 */
public class SystemMsg implements Parcelable {
    //消息ID
    private int id;
    //标题
    private String title;
    //内容
    private String contents;
    //时间
    private String time;
    //是否已读
    private boolean is_read;

    public SystemMsg(int id, String title, String contents, String time, boolean is_read) {
        this.id = id;
        this.title = title;
        this.contents = contents;
        this.time = time;
        this.is_read = is_read;
    }

    /**
     * Must read in the same order in which writeToParcel writes.
     */
    protected SystemMsg(Parcel in) {
        id = in.readInt();
        title = in.readString();
        contents = in.readString();
        time = in.readString();
        // The read flag travels as one byte, 1 for read and 0 for unread. Any nonzero byte reads
        // back as true.
        is_read = in.readByte() != 0;
    }

    /**
     * id and title have no getters here, but they are still kept when the message is parcelled.
     */
    public String getContents() {
        return contents;
    }

    public String getTime() {
        return time;
    }

    public boolean isIs_read() {
        return is_read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(contents);
        dest.writeString(time);
        dest.writeByte((byte) (is_read ? 1 : 0));
    }

    /**
     * The framework finds this field by name to rebuild messages, so it must stay public, static
     * and final.
     */
    public static final Creator<SystemMsg> CREATOR = new Creator<SystemMsg>() {
        @Override
        public SystemMsg createFromParcel(Parcel in) {
            return new SystemMsg(in);
        }

        @Override
        public SystemMsg[] newArray(int size) {
            return new SystemMsg[size];
        }
    };
}
