package com.sankuai.xm.base.systemdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sankuai.xm.base.db.BaseDatabase;

/** An IM database kept in the system's SQLite. */
public class SysDBDatabase extends BaseDatabase {
    private final SQLiteDatabase database;

    public SysDBDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public String getPath() {
        return database.getPath();
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    /** Inserts a row (one with the same unique key is replaced); the new row id, or -1. */
    public long insert(String table, ContentValues values) {
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor query(String table, String selection, String[] selectionArgs, String orderBy) {
        return database.query(table, null, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String limit) {
        return database.query(table, columns, selection, selectionArgs, groupBy, null, null, limit);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /** Gives the handle back after a task; the connection stays open for the next one. */
    public void release() {
    }

    public void close() {
        database.close();
    }
}
