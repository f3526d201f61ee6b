/*
 * Maps each table class to the SQLiteOpenHelper that owns its database, as a lazily created
 * process-wide singleton. registerDatabases fills the map, and getTable later resolves a class in
 * two steps: it finds the helper, then asks that helper for its table instance. One helper may
 * serve several table classes.
 */
package com.meituan.android.common.aidata.database;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.async.AsyncHashMap;
import com.meituan.android.common.aidata.cache.table.CacheMetaTable;
import com.meituan.android.common.aidata.cache.table.CacheTable;
import com.meituan.android.common.aidata.data.table.SensorDataTable;
import com.meituan.android.common.aidata.feature.persona.PersonaFeatureProvider;
import com.meituan.android.common.aidata.feature.persona.PersonaFeatureTable;

import java.util.Objects;

/**
 * 数据表与数据库的注册表
 */
public final class DatabaseRegistry {

  /**
   * The JVM creates the instance on first access to this holder, so getInstance needs no explicit
   * locking.
   */
  public static final class InstanceHolder {

    public static final DatabaseRegistry instance = new DatabaseRegistry();
  }

  public static DatabaseRegistry getInstance() {
    return InstanceHolder.instance;
  }


  // database helpers
  public final AsyncHashMap<Class<? extends DatabaseTable<?>>, TableDatabaseHelper> helpers
      = new AsyncHashMap<>();


  /**
   * Does nothing for a null helper. It keeps the first helper when the same class is registered
   * again with a helper that has the same database name, and throws IllegalArgumentException when
   * the name differs.
   */
  public final void register(
      Class<? extends DatabaseTable<?>> dataBaseTableCls,
      TableDatabaseHelper helper) {
    // may be null ,return
    if (helper == null) {
      return;
    }
    TableDatabaseHelper correctHelper = helpers.get(dataBaseTableCls);
    if (correctHelper != null) {
      // may have equal ,return
      if (!TextUtils.equals(correctHelper.getDatabaseName(), helper.getDatabaseName())) {
        throw new IllegalArgumentException(
            dataBaseTableCls + " had register with different DataBase" + "," + "pre : "
                + correctHelper.getDatabaseName() + "," + "now : " + helper.getDatabaseName());
      }
      return;
    }
    // register
    helper.close();
    // The helper is closed just before it is stored; SQLiteOpenHelper reopens its database on the
    // next getReadableDatabase or getWritableDatabase call.
    helpers.put(dataBaseTableCls, helper);
  }

  @Nullable
  public final <T> DatabaseTable<T> getTable(Class<? extends DatabaseTable<T>> dataTableCls) {
    // Returns null for a class that was never registered, and also when the helper holds no table
    // for it.
    TableDatabaseHelper correctHelper = helpers.get(dataTableCls);
    if (correctHelper == null) {
      Objects.toString(dataTableCls);
      return null;
    }
    return correctHelper.getTable(dataTableCls);
  }

  public final void registerDatabases() {
    /*------add new database below here------*/
    register(PersonaFeatureTable.class, new PersonaFeatureProvider());
    // Both cache tables share this one helper instance, so the second register call finds no
    // existing entry for its own key and stores the same database.
    CacheDatabaseHelper cacheHelper = CacheDatabaseHelper.getInstance();
    register(CacheTable.class, cacheHelper);
    register(CacheMetaTable.class, cacheHelper);
    register(SensorDataTable.class, SensorDatabase.getInstance());
  }
  /*------add new database above here------*/


}
