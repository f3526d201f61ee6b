package com.sankuai.xm.base.db;

/** Hears the IM database's failures. */
public interface DBErrorListener {
    void onError(DBException exception);
}
