package com.sankuai.xm.base.db;

/** The IM database file is damaged and must be rebuilt. */
public class DBCorruptException extends DBException {
    public DBCorruptException(Throwable cause) {
        super(cause);
    }
}
