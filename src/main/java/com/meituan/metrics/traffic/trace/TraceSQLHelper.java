/*
 * Keeps traffic-trace rows in up to three SQLite databases (daily, process-wide and background),
 * each holding one "detail" table, behind a lazily created singleton. Writes go through
 * updateData, which takes a cross-process file lock and then, for each enabled database type,
 * upserts every row in one transaction, retrying with backoff while the database is locked.
 * deleteAll clears rows in the same retrying way and, if that fails, deletes the database file and
 * rebuilds the singleton. Errors pass through handleError: a read-only exception only sets a flag,
 * which makes the next write close all helpers and replace the singleton; other errors go to the
 * throttled logger. File and row deletions are reported through reportClean.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.common.metricx.utils.ProcessFileLock;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.traffic.TrafficTraceManager;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TraceSQLHelper {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     * recreateDatabase and recreateIfReadOnly also reassign it, so a reference fetched earlier can
     * point to a replaced instance.
     */
    public static volatile TraceSQLHelper instance;
    /**
     * Always created by the constructor. The process and background helpers stay null when their
     * thresholds are not positive, and getHelper then returns null so callers skip that database.
     */
    @Nullable
    public TraceDatabaseHelper dailyHelper = null;
    @Nullable
    public TraceDatabaseHelper processHelper = null;
    @Nullable
    public TraceDatabaseHelper bgHelper = null;
    /**
     * Number of attempts each write or delete makes while the database reports it is locked, with
     * a getRetryDelay sleep after each failed attempt.
     */
    private final static int MAX_RETRY_COUNT = 3;
    public final ThrottledLogger logger = new ThrottledLogger("TraceSQLHelper", 1, 5000L);
    /**
     * Set by handleError when SQLite reports the database as read-only, and cleared by
     * recreateIfReadOnly, which runs before each write attempt.
     */
    public volatile boolean readOnly = false;

    /**
     * Maps each database kind to its file name. The constructor opens the same names, and
     * recreateDatabase deletes by them.
     */
    public enum DatabaseType {
        DAILY("traffic_daily.db"),
        PROCESS("traffic_process.db"),
        BACKGROUND("traffic_bg.db");

        private final String dbName;

        DatabaseType(String dbName) {
            this.dbName = dbName;
        }

        public static String dbNameOf(DatabaseType databaseType) {
            return databaseType.dbName;
        }

        public final String getDbName() {
            return dbName;
        }
    }

    /**
     * Reads the traffic config thresholds once, so enabling or disabling the process and
     * background databases takes effect only when a new instance is built.
     */
    public TraceSQLHelper(@NonNull Context context) {
        dailyHelper = new TraceDatabaseHelper(this, context, "traffic_daily.db", "traffic_daily.db");
        if (MetricsConfigManager.getInstance().getTrafficConfig().totalThreshold > 0) {
            processHelper = new TraceDatabaseHelper(this, context, "traffic_process.db", "traffic_process.db");
        }
        if (MetricsConfigManager.getInstance().getTrafficConfig().bgThreshold > 0) {
            bgHelper = new TraceDatabaseHelper(this, context, "traffic_bg.db", "traffic_bg.db");
        }
    }

    /**
     * 创建 detail 表
     */
    public static void createTable(TraceSQLHelper helper, SQLiteDatabase db) {
        // The nine-column primary key means one row per combination of type, channel, business,
        // enable_bg_play, traffic_key, page_intent, date, process_name and is_background. The
        // CONFLICT_REPLACE insert in upsertRow relies on this key.
        db.execSQL("CREATE TABLE detail(traffic_key TEXT,page_intent TEXT,count INTEGER,type TEXT,date TEXT,value INTEGER,up INTEGER,down INTEGER,wifi INTEGER,mobile INTEGER,foreground INTEGER,background INTEGER,business TEXT,channel TEXT,enable_bg_play TEXT,process_name TEXT,is_background INTEGER,custom_msg TEXT,PRIMARY KEY(type,channel,business,enable_bg_play,traffic_key,page_intent,date,process_name,is_background))");
    }

    public static TraceSQLHelper getInstance() {
        if (instance == null) {
            synchronized (TraceSQLHelper.class) {
                if (instance == null) {
                    // Built from the Metrics context, so Metrics must already have a context when
                    // the first caller arrives.
                    instance = new TraceSQLHelper(Metrics.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * A read-only error is not logged here. It only flags the instance so the next write attempt
     * rebuilds the helpers through recreateIfReadOnly.
     */
    public final void handleError(Throwable throwable, Map<String, String> tags) {
        if (throwable instanceof SQLiteReadOnlyDatabaseException) {
            readOnly = true;
        } else {
            logger.report(throwable, tags);
        }
    }

    /**
     * 清理旧的流量数据库文件及损坏的数据库文件
     */
    public final void cleanCorruptedDatabases(Context context) {
        if (context == null) {
            return;
        }
        // Covers legacy databases (traffic.db, traffic_start.db, traffic_10min.db) with their
        // journals, plus the -corrupted copy of every name. The live daily, process and background
        // files are not in this list.
        String[] dbNames = {"traffic.db", "traffic.db-journal", "traffic.db-corrupted", "traffic_daily.db-corrupted",
                "traffic_start.db-corrupted", "traffic_10min.db-corrupted", "traffic_process.db-corrupted",
                "traffic_bg.db-corrupted", "traffic_start.db", "traffic_start.db-journal", "traffic_10min.db",
                "traffic_10min.db-journal"};

        for (String dbName : dbNames) {
            // Each name is handled on its own, so a missing or undeletable file does not stop the
            // rest.
            deleteDatabaseFile(context, dbName, "cleanCorruptedDatabase");
        }
    }

    public final void deleteDatabaseFile(Context context, String dbName, String source) {
        if (context == null) {
            return;
        }
        File oldFile = context.getDatabasePath(dbName);
        if (oldFile.exists()) {
            // The size is read before deleting, because the report needs the number of bytes freed
            // and the file is gone afterwards.
            long size = oldFile.length();
            if (oldFile.delete()) {
                Logger2.infoFormat("TraceSQLHelper", "cleanDataBase 成功删除", dbName, "数据库文件，大小:", size, "，来源:", source);
                // reportClean forwards this only for traffic.db, traffic_daily.db or names
                // containing -corrupted. Other names are only logged.
                reportClean(dbName, 0, size, source);
            } else {
                Logger2.errorFormat("TraceSQLHelper", "cleanDataBase 删除", dbName, "数据库文件失败，大小:", size, "，来源:", source);
            }
        } else {
            Logger2.debugFormat("TraceSQLHelper", "cleanDataBase", dbName, "数据库文件不存在，来源:", source);
        }
    }

    /**
     * 获取流量数据库（日／ｂｇ启动／process）
     */
    public final SQLiteOpenHelper getHelper(DatabaseType type) {
        //区分不同数据库
        switch (type) {
            case DAILY:
                // The process and background entries can be null when disabled, so every caller
                // checks the result for null.
                return dailyHelper;
            case PROCESS:
                return processHelper;
            case BACKGROUND:
                return bgHelper;
            default:
                break;
        }
        return null;
    }

    /**
     * 删除数据库操作
     *
     * @param type   数据库类型
     * @param date   日次库删除该日期及之前的数据
     * @param source 来源
     */
    public final synchronized void deleteAll(DatabaseType type, final String date, final String source) throws SQLiteException {
        final SQLiteOpenHelper helper = this.getHelper(type);
        // A disabled database is not an error, so nothing is logged or recreated.
        if (helper == null) {
            return;
        }
        SQLiteDatabaseLockedException lockedError = null;
        Throwable error = null;
        // Kept outside the loop so the finally block and the failure logs after the loop can
        // report the last values.
        long initFileSize = 0L;
        int countRow = 0;
        int retry = 0;
        while (retry < MAX_RETRY_COUNT) {
            SQLiteDatabase db = null;
            try {
                // Runs on every attempt, so a read-only flag set by an earlier failure makes the
                // helpers rebuild before the database is opened.
                recreateIfReadOnly(helper);
                db = helper.getWritableDatabase();
                db.beginTransaction();
                // Measured inside the transaction, before the delete, so the finally block can
                // compute bytes freed as the start size minus the end size.
                initFileSize = new File(db.getPath()).length();
                if (type == DatabaseType.DAILY) {
                    // For the daily database, only rows whose TEXT date compares less than or
                    // equal to the given date are removed. The other databases lose every row.
                    countRow = db.delete("detail", "date<=?", new String[]{date});
                } else {
                    countRow = db.delete("detail", null, null);
                }
                db.setTransactionSuccessful();
                // The return still runs the finally block, which commits the transaction and
                // reports. A successful call therefore never reaches the error handling after the
                // loop.
                return;
            } catch (SQLiteDatabaseLockedException e) {
                lockedError = e;
                // Only lock errors are retried. After the third one the loop condition ends the
                // loop with lockedError set.
                retry++;
                try {
                    Thread.sleep(getRetryDelay(retry));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            } catch (Throwable e) {
                error = e;
                Logger2.errorFormat("TraceSQLHelper", "deleteAll 数据库:", DatabaseType.dbNameOf(type), "，删除失败 error:", e.getLocalizedMessage(), "，日期:", date, "，尝试删除行数:", countRow, "，数据库初始大小（byte）:", initFileSize, "，来源:", source);
                // Any other failure stops at once. This guarantees error is non-null whenever the
                // loop exits without lock exhaustion.
                break;
            } finally {
                if (db != null && db.isOpen()) {
                    try {
                        if (db.inTransaction()) {
                            // Commits only if setTransactionSuccessful ran; otherwise the delete
                            // is rolled back.
                            db.endTransaction();
                            // Only a committed delete of at least one row is logged and reported.
                            // A rolled-back attempt can leave countRow positive, but its
                            // setTransactionSuccessful never ran.
                            if (countRow > 0) {
                                long endFileSize = new File(db.getPath()).length();
                                long deleteSize = initFileSize - endFileSize;
                                Logger2.infoFormat("TraceSQLHelper", "deleteAll 数据库:", DatabaseType.dbNameOf(type), "删除成功，日期", date, "及之前的数据都被删除，删除行数:", countRow, "，删除大小（byte）:", deleteSize, "，来源:", source);
                                reportClean(DatabaseType.dbNameOf(type), countRow, deleteSize, source);
                            }
                        }
                    } catch (Exception e) {
                        Logger2.errorFormat("TraceSQLHelper", "deleteAll 数据库:", DatabaseType.dbNameOf(type), "，结束事务失败 error:", e.getLocalizedMessage(), "，日期:", date, "，尝试删除行数:", countRow, "，数据库初始大小（byte）:", initFileSize, "，来源:", source);
                    }
                }
            }
        }

        Map<String, String> tags = new HashMap<>();
        tags.put("method", "deleteAll");
        tags.put("date", date);
        // Reaching here means every attempt failed, either from lock exhaustion or from a single
        // other error.
        if (lockedError != null && retry >= MAX_RETRY_COUNT) {
            Logger2.errorFormat("TraceSQLHelper", "deleteAll 数据库:", DatabaseType.dbNameOf(type), "锁定，重试三次仍无法获取锁，删除失败，日期:", date, "，尝试删除行数:", countRow, "，数据库初始大小（byte）:", initFileSize, "，来源:", source);
            tags.put("errorType", "SQLiteDatabaseLockedException");
            handleError(lockedError, tags);
        } else {
            tags.put("errorType", error.getLocalizedMessage());
            handleError(error, tags);
        }
        // After any failure, the database file is dropped and rebuilt rather than left in a state
        // that failed.
        recreateDatabase(helper, type);
    }


    /**
     * Opens the database only to record its file size, then closes the helper so the file can be
     * deleted. dbSize stays 0 if opening fails.
     */
    public final void recreateDatabase(SQLiteOpenHelper dbHelper, DatabaseType dbName) {
        long dbSize = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            dbSize = new File(db.getPath()).length();
        } catch (Throwable e) {
            Logger2.errorFormat("TraceSQLHelper", "deleteAndRecreateDatabase 获取数据库:", DatabaseType.dbNameOf(dbName), "大小失败 error:", e.getLocalizedMessage());
        } finally {
            if (db != null && db.isOpen()) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    Logger2.errorFormat("TraceSQLHelper", "deleteAndRecreateDatabase 关闭数据库:", DatabaseType.dbNameOf(dbName), "失败 error:", e.getLocalizedMessage());
                }
            }
        }
        Context context = Metrics.getInstance().getContext();
        try {
            // Deleting by name also works when the helper could not open the database, as in the
            // corrupted case.
            boolean isSuccess = context.deleteDatabase(DatabaseType.dbNameOf(dbName));
            if (isSuccess) {
                closeHelpersQuietly();
                // A fresh instance opens new helpers for all enabled databases. The helpers of
                // this old instance were closed just before.
                instance = new TraceSQLHelper(context);
                reportClean(DatabaseType.dbNameOf(dbName), 0, dbSize, "deleteAndRecreateDatabase_success");
                Logger2.infoFormat("TraceSQLHelper", "deleteAndRecreateDatabase 删除并重建数据库:", DatabaseType.dbNameOf(dbName), "成功，删除大小:", dbSize);
            } else {
                reportClean(DatabaseType.dbNameOf(dbName), 0, dbSize, "deleteAndRecreateDatabase_fail");
                Logger2.errorFormat("TraceSQLHelper", "deleteAndRecreateDatabase 直接删除数据库:", DatabaseType.dbNameOf(dbName), "失败，大小:", dbSize);
            }
        } catch (Exception e) {
            Logger2.errorFormat("TraceSQLHelper", "deleteAndRecreateDatabase 直接删除数据库:", DatabaseType.dbNameOf(dbName), "出错 error:", e.getLocalizedMessage());
        }
    }

    private void closeHelpersQuietly() {
        // Errors are swallowed so that one failing close does not keep the others open.
        for (SQLiteOpenHelper h : new SQLiteOpenHelper[]{dailyHelper, processHelper, bgHelper}) {
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public final long getRetryDelay(int retryCount) {
        // Doubles from 200 ms and caps at 2000 ms. Retry 1 gives 200, retry 2 gives 400, retry 3
        // gives 800, and retry 5 would give 3200, capped to 2000.
        long delay = Math.min((1L << (retryCount - 1)) * 200, 2000);
        // Adds up to 10% random jitter, so retry 1 sleeps between 200 and 220 ms, and lock waiters
        // across processes do not wake in step.
        long jitter = (long) (delay * 0.1 * Math.random());
        return delay + jitter;
    }

    /**
     * Returns a pair of the error message ("" on success) and the rows read. On an error, the rows
     * read before it stay in the list. The caller's builder and args are modified in place.
     */
    public final Pair<String, List<ContentValues>> queryDetails(TraceSQLHelper.DatabaseType type, String[] projections, StringBuilder builder, List<String> args, String orderBy, String limit, long sinceTimestamp) {
        final SQLiteOpenHelper helper = this.getHelper(type);
        String errorMsg = "";
        LinkedList<ContentValues> data = new LinkedList<>();
        if (helper == null) {
            errorMsg = DatabaseType.dbNameOf(type) + " is null";
        } else {
            if (type == TraceSQLHelper.DatabaseType.DAILY) {
                // Appends with a leading " and ", so the caller's builder must already hold a
                // condition. Only rows for the day of sinceTimestamp are returned.
                builder.append(" and ").append("date").append("=?");
                args.add(TimeUtil.getSysDate(sinceTimestamp));
            }
            String selection = builder.toString();
            String[] selectionArgs = args.toArray(new String[0]);
            Cursor cursor = null;
            try {
                final SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.query("detail", projections, selection, selectionArgs, null, null, orderBy, limit);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues traffic = new ContentValues();
                        for (String projection : projections) {
                            // Only the uppercase " AS " form is recognised. Other projections are
                            // looked up exactly as written.
                            if (projection.contains(" AS ")) { // 处理sum方法添加的列,取as后面的字符串,如:sum(download) as down取as后面的down
                                projection = projection.substring(projection.lastIndexOf(" AS ") + 4);
                            }
                            int columnIndex = cursor.getColumnIndex(projection);
                            // Columns not found in the cursor are skipped instead of failing the
                            // row. Every value is stored as a string.
                            if (columnIndex != -1) {
                                traffic.put(projection, cursor.getString(columnIndex));
                            }
                        }
                        data.add(traffic);
                    }
                }
            } catch (Throwable e) {
                errorMsg = e.getLocalizedMessage();
                Logger2.errorFormat("TraceSQLHelper", "queryAll db error:", errorMsg);
                Map<String, String> tags = new HashMap<>();
                tags.put("method", "queryAll");
                tags.put("errorType", e.getLocalizedMessage());
                // A read-only failure here also sets the flag, so the next write rebuilds the
                // helpers.
                handleError(e, tags);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        return new Pair<>(errorMsg, data);
    }

    // 数据库变为只读后，关闭旧连接并重建单例
    public final void recreateIfReadOnly(SQLiteOpenHelper helper) {
        // Unsynchronized fast path. The flag is volatile, so most calls return without taking the
        // class lock.
        if (!readOnly) {
            return;
        }
        // Uses the same class lock as getInstance, and re-checks the flag so only one thread
        // rebuilds.
        synchronized (TraceSQLHelper.class) {
            if (readOnly) {
                try {
                    // Closes the caller's helper first. The caller then calls getWritableDatabase
                    // on that same helper, which opens a new connection after the close.
                    helper.close();
                } catch (Throwable ignore) {
                }
                closeHelpersQuietly();
                instance = new TraceSQLHelper(Metrics.getInstance().getContext());
                // The flag is cleared on this old instance. The new singleton starts with readOnly
                // false of its own.
                readOnly = false;
            }
        }
    }


    public final void reportClean(String dbName, int deletedRows, long dbSize, String source) {
        // Only traffic_daily.db, legacy traffic.db and -corrupted files are sent. Deleting
        // traffic_start.db, for example, produces only the debug log at the end.
        if (TextUtils.equals("traffic_daily.db", dbName) || TextUtils.equals("traffic.db", dbName)
                || dbName.contains("-corrupted")) {
            Map<String, Object> optionalParams = new HashMap<>();
            optionalParams.put("dbName", dbName);
            optionalParams.put("deletedRows", deletedRows);
            optionalParams.put("source", source);
            optionalParams.put("lastColdStartDate", TrafficTraceManager.getInstance().getColdStartDate());
            optionalParams.put("currentSysDate", TimeUtil.currentSysDate());

            Log log = new Log.Builder("").optional(optionalParams).lv4LocalStatus(true)
                    .reportChannel("m2").tag("mobile.traffic.trace.clean").value(dbSize).build();

            BabelReporter2.report(log);
            Logger2.debugFormat("TraceSQLHelper", "reportCleanData 上报清理数据结果:", optionalParams);
        } else {
            Logger2.debugFormat("TraceSQLHelper", "reportCleanData 不上报", dbName, "数据库清理结果");
        }

    }

    /**
     * The method lock serialises threads in this process, and the file lock below serialises other
     * processes writing the same files.
     */
    public final synchronized void updateData(List<ContentValues> cvs, String allSelect, List<String> updateKey) {
        Set<DatabaseType> allowedTypes = TrafficTraceManager.getInstance().getEnabledDatabaseTypes();
        // A null or empty set of enabled types means no database is written and no lock is taken.
        if (allowedTypes == null || allowedTypes.isEmpty()) {
            Logger2.debug("TraceSQLHelper", "updateData allowedTypes为空，不执行任何数据库写入操作");
            return;
        }
        ProcessFileLock processLock = null;
        try {
            // Taken once for all databases and released in the finally block. An IOException from
            // creating it lands in the catch below, and no database is touched.
            processLock = ProcessFileLock.create(Metrics.getInstance().getContext());
            CIPStorageCenter sp = CIPStorageCenter.instance(Metrics.getInstance().getContext(), "new_metrics_trace_config", 2);

            // Each type is handled independently, so a failure in one database does not stop the
            // next one.
            for (DatabaseType type : allowedTypes) {
                SQLiteOpenHelper helper = getHelper(type);
                if (helper == null) {
                    continue;
                }
                // 后台数据库仅在已开始统计且尚未上报时写入
                if (type == DatabaseType.BACKGROUND) {
                    boolean isCounted = sp.getBoolean("is_bg_mobile_start_counting", false);
                    if (!isCounted) continue;

                    boolean isReported = sp.getBoolean("is_bg_trace_reported", false);
                    if (isReported) continue;
                }

                int retryCount = 0;
                SQLiteDatabaseLockedException lastException = null;
                // Tracks the row being written so the error log can show which one failed.
                ContentValues cv = null;
                while (retryCount < MAX_RETRY_COUNT) {
                    SQLiteDatabase db = null;
                    try {
                        recreateIfReadOnly(helper);
                        db = helper.getWritableDatabase();
                        db.beginTransaction();
                        // All rows go into one transaction per database, so a failure on any row
                        // rolls back every row written to that database in this call.
                        for (ContentValues cv1 : cvs) {
                            cv = cv1;
                            upsertRow(type, db, cv, allSelect, updateKey);
                        }
                        db.setTransactionSuccessful();
                        Logger2.debugFormat("TraceSQLHelper", "updateData 数据库:", DatabaseType.dbNameOf(type), "，更新成功，cvs:", cvs);
                        // The break skips further retries. The finally block still runs and
                        // commits, because setTransactionSuccessful was called.
                        break;
                    } catch (SQLiteDatabaseLockedException e) {
                        lastException = e;
                        retryCount++;
                        Logger2.debugFormat("TraceSQLHelper", "updateData 数据库:", DatabaseType.dbNameOf(type), "锁定，重试次数:", retryCount);
                        try {
                            Thread.sleep(getRetryDelay(retryCount));
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (Throwable e) {
                        Logger2.errorFormat("TraceSQLHelper", "updateData 数据库:", DatabaseType.dbNameOf(type), "，更新失败 error:", e.getLocalizedMessage(), "，cv:", cv);
                        Map<String, String> tags = new HashMap<>();
                        tags.put("method", "updateData");
                        tags.put("errorType", e.getLocalizedMessage());
                        handleError(e, tags);
                        // Non-lock errors are not retried. The loop moves on to the next database
                        // type.
                        break;
                    } finally {
                        if (db != null) {
                            try {
                                // Without setTransactionSuccessful, endTransaction rolls back the
                                // partial writes of a failed attempt.
                                if (db.isOpen() && db.inTransaction()) {
                                    db.endTransaction();
                                }
                            } catch (Exception e) {
                                Logger2.errorFormat("TraceSQLHelper", "updateData 数据库:", DatabaseType.dbNameOf(type), "，结束事务失败 error:", e.getLocalizedMessage());
                            }
                        }
                    }
                }
                // Reported only when every attempt hit a lock. A later success resets nothing, but
                // its break leaves retryCount below the limit.
                if (lastException != null && retryCount >= MAX_RETRY_COUNT) {
                    Logger2.errorFormat("TraceSQLHelper", "updateData 数据库:", DatabaseType.dbNameOf(type), "锁定，重试三次仍无法获取锁，更新失败，cvs:", cvs);
                    Map<String, String> tags = new HashMap<>();
                    tags.put("method", "updateData");
                    tags.put("errorType", "SQLiteDatabaseLockedException");
                    handleError(lastException, tags);
                }
            }
        } catch (IOException e) {
            Logger2.errorFormat("TraceSQLHelper", "updateData 进程锁获取失败 error:", e.getLocalizedMessage());
            Map<String, String> tags = new HashMap<>();
            tags.put("method", "updateData");
            tags.put("errorType", e.getLocalizedMessage());
            handleError(e, tags);
        } finally {
            if (processLock != null) {
                try {
                    processLock.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public final void upsertRow(DatabaseType type, SQLiteDatabase db, ContentValues cv, String allSelect, List<String> updateKey) {
        // Works on a copy, because the daily branch overwrites date and the same cv is reused for
        // the other database types.
        ContentValues cvCopy = new ContentValues(cv);
        String where = allSelect;
        String[] whereArgs;
        if (type == DatabaseType.DAILY) {
            String currentDate = TimeUtil.currentSysDate();
            cvCopy.put("date", currentDate);
            where = "date=? AND " + allSelect;
            List<String> columns = new ArrayList<>(updateKey);
            columns.add(0, "date");
            whereArgs = new String[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                whereArgs[i] = cvCopy.getAsString(columns.get(i));
            }
        } else {
            whereArgs = new String[updateKey.size()];
            for (int i = 0; i < updateKey.size(); i++) {
                // Non-daily databases match without a date, so their rows accumulate across days.
                whereArgs[i] = cv.getAsString(updateKey.get(i));
            }
        }

        Cursor cursor = db.query("detail", null, where, whereArgs, null, null, null);
        try {

        // An existing row has its counters increased by the incoming values instead of being
        // replaced.
        if (cursor != null && cursor.moveToFirst()) {
            //需要更新的字段
            String[] updateFields = {"value", "up", "down", "wifi", "mobile", "foreground", "background", "count"};
            ContentValues toUpdate = new ContentValues();
            for (String field : updateFields) {
                int colIdx = cursor.getColumnIndex(field);
                if (colIdx != -1 && cv.get(field) != null) {
                    // For example, a stored value of 100 plus an incoming value of 20 is written
                    // as 120. Fields missing from cv keep their stored value.
                    long v = cursor.getLong(colIdx) + cv.getAsLong(field);
                    toUpdate.put(field, v);
                }
            }

            //统一处理custom_msg字段
            String customMsg = cv.getAsString("custom_msg");
            // custom_msg is overwritten with the latest non-empty message and left unchanged
            // otherwise.
            if (!TextUtils.isEmpty(customMsg)) toUpdate.put("custom_msg", customMsg);

            db.updateWithOnConflict("detail", toUpdate, where, whereArgs, SQLiteDatabase.CONFLICT_NONE);
        } else {
            // No matching row, so the copy is inserted. For daily it carries today's date. A
            // primary-key clash replaces the existing row.
            db.insertWithOnConflict("detail", null, cvCopy, SQLiteDatabase.CONFLICT_REPLACE);
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
