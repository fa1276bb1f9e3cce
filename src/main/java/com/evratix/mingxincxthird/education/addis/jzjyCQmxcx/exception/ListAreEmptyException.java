/*
 * Checked exception signalling that a list has no items to show.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception;

public class ListAreEmptyException extends Exception {
    private static final long serialVersionUID = 1L;

    public ListAreEmptyException() {
        // The no-argument form carries a fixed message saying there is no new data.
        super("暂无新数据");
    }

    public ListAreEmptyException(String detailMessage) {
        super(detailMessage);
    }

    public ListAreEmptyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
