package com.meituan.android.common.aidata.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** One table of a data engine database: its name, how it is created and upgraded. */
public abstract class DatabaseTable<T> {
    public final TableDatabaseHelper helper;

    public DatabaseTable(TableDatabaseHelper helper) {
        this.helper = helper;
    }

    public abstract String getTableName();

    /** The CREATE statement of the table; null or empty creates nothing. */
    public abstract String getCreateSql();

    /** Called on a database upgrade; by default the table is kept as it is. */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The number of rows of the table. */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), getTableName());
    }
}
