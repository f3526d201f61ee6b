/*
 * Base SQLiteOpenHelper that keeps a map from table class to table object. Subclasses fill the map
 * through putTable inside registerTables, which runs during construction. When SQLite creates the
 * database, each table's create SQL is executed. On a version change, onUpgrade hands off to
 * upgradeTables, which calls upgrade on each registered table.
 */
package com.meituan.android.common.aidata.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.meituan.android.common.aidata.async.AsyncHashMap;

public abstract class TableDatabaseHelper extends SQLiteOpenHelper {

  public abstract void registerTables(TableDatabaseHelper helper);

  public final AsyncHashMap<Class<? extends DatabaseTable<?>>, DatabaseTable<?>> tables
      = new AsyncHashMap<>();

  public TableDatabaseHelper(Context context, String name, int version) {
    super(context, name, null, version);
    // At this point the tables field is already set, but subclass fields are not, so
    // registerTables overrides must rely only on this class's state.
    registerTables(this);
  }

  public final <T extends DatabaseTable<?>> T getTable(
      Class<T> type) {
    DatabaseTable<?> databaseTable = tables.get(type);
    // Unchecked cast keyed by the class; returns null for an unknown type.
    return databaseTable == null ? null : (T) databaseTable;
  }

  public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (tables != null) {
      // 遍历表并升级
      for (Class<? extends DatabaseTable<?>> key : tables.keySet()) {
        final DatabaseTable<?> table = tables.get(key);
        if (table != null) {
          table.upgrade(db, oldVersion, newVersion);
        }
      }
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldDbVersion, int newDbVersion) {
    upgradeTables(db, oldDbVersion, newDbVersion);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    if (tables != null) {
      // 遍历并创建表
      for (Class<? extends DatabaseTable<?>> key : tables.keySet()) {
        final DatabaseTable<?> table = tables.get(key);
        if (table != null) {
          String ddl = table.getCreateSql();
          // Tables that return null or empty create SQL get no table of their own here.
          if (!TextUtils.isEmpty(ddl)) {
            database.execSQL(ddl);
          }
        }
      }
    }
  }

  public final void putTable(Class<? extends DatabaseTable<?>> type,
      DatabaseTable<?> datatable) {
    tables.put(type, datatable);
  }


}
