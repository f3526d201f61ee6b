package com.sankuai.xm.base.db;

/** An open database of the IM SDK. */
public interface Database {
}
