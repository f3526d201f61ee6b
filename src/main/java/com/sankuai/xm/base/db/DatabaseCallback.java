package com.sankuai.xm.base.db;

/** Makes a database's tables when it is created, and moves them on when its version changes. */
public interface DatabaseCallback {
    void onCreate(Database db);

    void onUpgrade(Database db, int oldVersion, int newVersion);

    void onDowngrade(Database db, int oldVersion, int newVersion);
}
