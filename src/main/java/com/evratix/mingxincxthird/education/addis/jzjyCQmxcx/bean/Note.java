/*
 * Holds one study note that can be passed between Android components as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：笔记的bean
 */
public class Note implements Parcelable {
    //笔记ID
    private int id;
    //笔记标题
    private String note_title;
    //笔记内容
    private String note_description;
    //点赞数
    private int note_help_count;
    //评论数
    private int note_comment_count;
    //发布时间
    private String ctime;
    //用户头像
    private String userface;
    //来源（课程或专辑名称）
    private String note_source;

    /**
     * Stores the values as given, with no checks.
     */
    public Note(int id, String note_title, String note_description, int note_help_count,
                int note_comment_count, String ctime, String userface, String note_source) {
        this.id = id;
        this.note_title = note_title;
        this.note_description = note_description;
        this.note_help_count = note_help_count;
        this.note_comment_count = note_comment_count;
        this.ctime = ctime;
        this.userface = userface;
        this.note_source = note_source;
    }

    /**
     * The reads must match writeToParcel exactly in order and type: int, string, string, int, int,
     * string, string, string. Adding or reordering a field on only one side shifts every later
     * value.
     */
    protected Note(Parcel in) {
        id = in.readInt();
        note_title = in.readString();
        note_description = in.readString();
        note_help_count = in.readInt();
        note_comment_count = in.readInt();
        ctime = in.readString();
        userface = in.readString();
        note_source = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getNote_title() {
        return note_title;
    }

    public String getNote_description() {
        return note_description;
    }

    public int getNote_help_count() {
        return note_help_count;
    }

    public int getNote_comment_count() {
        return note_comment_count;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUserface() {
        return userface;
    }

    public String getNote_source() {
        return note_source;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(note_title);
        dest.writeString(note_description);
        dest.writeInt(note_help_count);
        dest.writeInt(note_comment_count);
        dest.writeString(ctime);
        dest.writeString(userface);
        dest.writeString(note_source);
    }

    /**
     * Android finds this field by name to rebuild Note instances and arrays from a Parcel, so it
     * must stay public, static, final and named CREATOR.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            // Returns an array of null slots for the framework to fill.
            return new Note[size];
        }
    };
}
