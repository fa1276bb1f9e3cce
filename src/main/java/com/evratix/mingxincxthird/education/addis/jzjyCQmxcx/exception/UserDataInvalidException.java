/*
 * Checked exception for invalid user data; a catch for DataInvalidException also catches this one.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception;

/**
 * 用户数据无效异常
 */
public class UserDataInvalidException extends DataInvalidException {
    private static final long serialVersionUID = 1L;

    public UserDataInvalidException() {
        super("用户数据无效");
    }

    public UserDataInvalidException(String detailMessage) {
        super(detailMessage);
    }

}
