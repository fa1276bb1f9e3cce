/*
 * Records one downloaded lesson video (lesson id, local path, remote address and course id) and
 * checks whether the local file is present.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

import java.io.File;

/**
 * 功能：视频下载记录（xUtils DbUtils 表，主键为课时ID）
 */
public class DBVideoBean {
    //课时ID（tid），表的主键
    private String id;
    //本地路径
    private String path;
    //网络地址
    private String uri;
    //课程ID
    private String vid;
    //本地文件扩展名
    private String extensions = "";

    /**
     * A no-argument constructor so the table mapper can create rows before it fills their fields.
     */
    public DBVideoBean() {
    }

    public DBVideoBean(String tid, String path, String uri, String vid) {
        this.id = tid;
        this.path = path;
        this.uri = uri;
        this.vid = vid;
    }

    /**
     * The getter is named for the lesson id and returns the id field, which is the table key.
     */
    public String getTid() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public String getVid() {
        return vid;
    }

    public String getExtensions() {
        // Treats a null extension as empty, so callers can append it to the path without getting
        // the text "null".
        return extensions == null ? "" : extensions;
    }

    /**
     * 本地文件是否已下载
     */
    public boolean isExist() {
        // Checks the file at path plus extension: path /x/a with extension .mp4 checks /x/a.mp4. A
        // null path counts as not downloaded.
        return path != null && new File(path + getExtensions()).exists();
    }
}
