package com.sankuai.xm.base.db;

import com.sankuai.xm.base.systemdb.SysDBDatabase;

/** An open database file of a DB proxy: its name and the database. */
public class DBConnection {
    private final String name;
    private final SysDBDatabase database;

    public DBConnection(String name, SysDBDatabase database) {
        this.name = name;
        this.database = database;
    }

    public SysDBDatabase getDatabase() {
        return database;
    }
}
