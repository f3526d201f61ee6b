/*
 * Opens the trace database at schema version 10 and leaves table creation to
 * TraceSQLHelper.createTable. On a version change in either direction it drops the detail table
 * and recreates it, so stored trace rows are discarded rather than migrated.
 */
package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.Objects;

public final class TraceDatabaseHelper extends SQLiteOpenHelper {

    public final TraceSQLHelper helper;
    public final String dbName;

    public TraceDatabaseHelper(TraceSQLHelper helper, Context context, String name, String dbName) {
        // name is the database file opened; dbName is only used in log messages. A null factory
        // selects default cursors, and 10 is the version SQLiteOpenHelper compares to choose
        // onCreate, onUpgrade or onDowngrade.
        super(context, name, null, 10);
        this.helper = helper;
        this.dbName = dbName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Logger2.debugFormat("TraceSQLHelper", "onCreate 创建数据库:", dbName);
        TraceSQLHelper.createTable(helper, db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.infoFormat("TraceSQLHelper", "onDowngrade 降级数据库，删除重建:", dbName);
        // Checked before the drop, so a missing helper throws while the existing table is still
        // intact.
        Objects.requireNonNull(helper);
        db.execSQL("DROP TABLE IF EXISTS detail");
        TraceSQLHelper.createTable(helper, db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.infoFormat("TraceSQLHelper", "onUpgrade 升级数据库，删除重建:", dbName);
        Objects.requireNonNull(helper);
        db.execSQL("DROP TABLE IF EXISTS detail");
        TraceSQLHelper.createTable(helper, db);
    }
}
