package com.sankuai.xm.base.db;

/** A failed database operation of the IM SDK. */
public class DBException extends RuntimeException {
    public DBException(Throwable cause) {
        super(cause);
    }
}
