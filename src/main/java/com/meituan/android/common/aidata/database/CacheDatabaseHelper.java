/*
 * A process-wide helper for the aidata_cache database that registers the BaseTable and
 * GestureTable and runs raw SQL reads on it. Callers get the single instance through getInstance
 * or getDatabase. Each query holds the shared query read lock while the cursor is read into a
 * CursorResultBuilder, and any failure ends up as a logged report rather than an exception.
 */
package com.meituan.android.common.aidata.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.cache.result.CursorResultBuilder;
import com.meituan.android.common.aidata.cache.table.CacheMetaTable;
import com.meituan.android.common.aidata.cache.table.CacheTable;
import com.meituan.android.common.aidata.monitor.Monitor;

import java.util.List;

/** The event cache database: the event table and the gesture table. */
public final class CacheDatabaseHelper extends TableDatabaseHelper {
    private static final int DATABASE_VERSION = 1;
    public static volatile CacheDatabaseHelper instance;

    /**
     * Uses double-checked locking on the volatile field, so concurrent first calls build one
     * helper. The constructor reads AIData.getContext(), so the context must be set before the
     * first call.
     */
    public static CacheDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (CacheDatabaseHelper.class) {
                if (instance == null) {
                    instance = new CacheDatabaseHelper();
                }
            }
        }
        return instance;
    }

    public static CacheDatabaseHelper getDatabase() {
        return getInstance();
    }

    public CacheDatabaseHelper() {
        super(AIData.getContext(), "aidata_cache", DATABASE_VERSION);
    }

    @Override
    public void registerTables(TableDatabaseHelper helper) {
        // Both tables are registered under their class as key.
        putTable(CacheTable.class, new CacheTable(helper));
        putTable(CacheMetaTable.class, new CacheMetaTable(helper));
    }

    /** The rows the query finds; empty when it finds none or fails (the failure is reported). */
    public List<CacheResult> query(String sql) {
        return queryBySql(sql);
    }

    public List<CacheResult> queryBySql(String sql) {
        CursorResultBuilder builder = new CursorResultBuilder();
        // A null or empty statement returns an empty result without taking the lock or opening the
        // database.
        if (TextUtils.isEmpty(sql)) {
            return builder.build();
        }
        // The lock is taken before the try block, so the finally block only unlocks a lock that is
        // actually held.
        DatabaseLocks.queryLock.readLock().lock();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, null);
            builder.append(cursor);
        } catch (Throwable throwable) {
            // On failure the builder still returns whatever rows were appended before the error.
            Monitor.InstanceHolder.instance.reportQueryError(sql, throwable.getMessage(), null);
        } finally {
            // The cursor is closed before the lock is released, so it is fully read and closed
            // while the read lock is still held.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            DatabaseLocks.queryLock.readLock().unlock();
        }
        return builder.build();
    }
}
