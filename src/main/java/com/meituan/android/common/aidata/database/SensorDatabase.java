/*
 * SQLiteOpenHelper for the "sensor" database at schema version 1, created once per process, with
 * SensorDataTable as its only table. Creation runs the base class DDL and then the table's own
 * onDatabaseCreate hook. An upgrade lets each table upgrade itself and then runs the whole create
 * path again. rawQuery2 runs caller-supplied SQL under the read side of DatabaseLocks.queryLock,
 * collects the rows with CursorResultBuilder, and reports empty results and exceptions to Monitor.
 */
package com.meituan.android.common.aidata.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.cache.result.CursorResultBuilder;
import com.meituan.android.common.aidata.data.table.SensorDataTable;
import com.meituan.android.common.aidata.monitor.Monitor;

import java.util.List;

/**
 *  SQLite db helper 传感器存储
 */
public final class SensorDatabase extends TableDatabaseHelper {

  public static volatile SensorDatabase instance;

  /**
   * Double-checked locking; the volatile field keeps a second thread from seeing a partly built
   * instance.
   */
  public static SensorDatabase getInstance() {
    if (instance == null) {
      synchronized (SensorDatabase.class) {
        if (instance == null) {
          instance = new SensorDatabase();
        }
      }
    }
    return instance;
  }


  /**
   * DB对应表结构的版本号
   **/
  private static final int DATABASE_VERSION = 1;

  public SensorDatabase() {
    // The superclass constructor calls registerTables, so SensorDataTable is already in the table
    // map when this constructor returns.
    super(AIData.getContext(), "sensor", DATABASE_VERSION);
  }

  @Override
  public void registerTables(TableDatabaseHelper helper) {
    putTable(SensorDataTable.class, new SensorDataTable(helper));

  }

  @Override
  public void onConfigure(SQLiteDatabase db) {
    super.onConfigure(db);
  }

  @Override
  public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    super.upgradeTables(db, oldVersion, newVersion);
    onCreate(db);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    super.onCreate(db);
    // May be null if registerTables did not store the table, in which case the create hook is
    // skipped.
    SensorDataTable SensorDataTables = getTable(SensorDataTable.class);
    if (SensorDataTables != null) {
      SensorDataTables.onDatabaseCreate(db);
    }
  }

  @Nullable
  public List rawQuery2(String sqlQuery) {
    if (TextUtils.isEmpty(sqlQuery)) {
      return null;
    }
    CursorResultBuilder builder = new CursorResultBuilder();
    DatabaseLocks.queryLock.readLock().lock();
    Cursor cursor = null;
    try {
      cursor = getReadableDatabase().rawQuery(sqlQuery, null);
      // A cursor with zero rows is reported to Monitor in the same way as a null cursor.
      if (cursor == null || cursor.getCount() == 0) {
        Monitor.InstanceHolder.instance.reportQueryError(sqlQuery, "db auth fail : result is null",
            null);
      } else {
        builder.append(cursor);
      }
    } catch (Throwable throwable) {
      throwable.toString();
      Monitor.InstanceHolder.instance.reportQueryError(sqlQuery, throwable.getMessage(),
          null);
    } finally {
      // 游标关闭
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      // The unlock is in finally, so a failed query still releases the read lock taken before the
      // try.
      DatabaseLocks.queryLock.readLock().unlock();
    }

    return builder.build();
  }
}
