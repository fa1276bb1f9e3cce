/*
 * Checked exception for invalid data, carrying either a default message or the caller's own;
 * subclasses name a narrower kind of data.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception;

/**
 * 数据无效异常
 */
public class DataInvalidException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataInvalidException() {
        super("数据无效");
    }

    public DataInvalidException(String detailMessage) {
        super(detailMessage);
    }

}
