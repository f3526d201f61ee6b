package com.sankuai.xm.base.db;

/** How a database is opened: its schema version, the callback that makes its tables, its flags. */
public class DBConfig {
    private final int version;
    private final DatabaseCallback callback;
    private int flags;

    public DBConfig(int version, DatabaseCallback callback) {
        this.version = version;
        this.callback = callback;
    }

    public int getVersion() {
        return version;
    }

    public DatabaseCallback getCallback() {
        return callback;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
