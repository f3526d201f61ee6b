package com.sankuai.xm.base.systemdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sankuai.xm.base.db.BaseDatabase;

/** An IM database kept in the system's SQLite. */
public class SysDBDatabase extends BaseDatabase {
    private final SQLiteDatabase database;

    public SysDBDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
    }
}
