// Stand-in for xUtils 2 DbException (library not served): checked failure of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
