/*
 * Tracks SQLite corruption and full-disk failures for one database: it stores a snapshot of the
 * database file's state and marks logs from a failed batch so they can be recognized as repeats.
 * handleDbException filters the error type, then calls recordDbException, which acts once per
 * instance and saves a JSON snapshot in CIPStorage. It then caches each log's key, which
 * isRepeated checks. When the stored flag was set at construction, reportAndClearDbState sends the
 * stored snapshot and a fresh one through BabelReporter2, then removes both stored keys.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteFullException;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelReporter2;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class RepeatLogDbMonitor {
    public final Context context;
    public final String dbName;
    public String exceptionKey;
    public Gson gson;
    public LruCache<String, String> repeatCache;
    public String statusKey;
    public CIPStorageCenter storage;
    public ThrottledLogger logger;
    /**
     * Read from storage only in the constructor, so it reflects a snapshot stored by an earlier
     * instance and not yet reported; recordDbException never sets it.
     */
    public volatile boolean everExperienced;
    /**
     * Per-instance guard: after the first tracked exception, recordDbException does nothing more
     * and isRepeated starts consulting the cache.
     */
    public volatile boolean exceptionRecorded;

    public RepeatLogDbMonitor(@NonNull Context context, String dbName, int cacheSize) {
        this.context = context;
        this.dbName = dbName;
        this.exceptionKey = "dbEverExperiencedExceptionKey" + dbName;
        this.statusKey = "dbEverStatusKey" + dbName;
        this.gson = new Gson();
        this.storage = CIPStorageCenter.instance(context, "mtplatform_babel-database-status", 2);
        this.everExperienced = this.storage.getBoolean(this.exceptionKey, false);
        this.logger = new ThrottledLogger("RepeatLogFilter", 3, 5000L);
        this.repeatCache = new LruCache<>(cacheSize);
        this.exceptionRecorded = false;
    }

    public final void reportAndClearDbState() {
        if (!this.everExperienced) {
            return;
        }
        // Cleared before the try block, so each instance reports at most once even if the report
        // throws.
        this.everExperienced = false;
        try {
            Type type = new StringMapTypeToken().getType();
            String storedState = this.storage.getString(this.statusKey, "");
            Map map = (Map) this.gson.fromJson(storedState, type);
            Map<String, String> newState = collectDbState(true, null);
            HashMap stateReport = new HashMap();
            stateReport.put("oldDBState", map);
            stateReport.put("newDBState", newState);
            BabelReporter2.report(new Log.Builder("reportDBState").tag("BabelRepeatReportFilter").optional(stateReport).generalChannelStatus(true).build());
            // The keys are removed only after the report call returns; if anything above throws,
            // they stay and a later instance reports again.
            this.storage.remove(this.exceptionKey);
            this.storage.remove(this.statusKey);
        } catch (Exception e) {
            this.logger.report(e);
        }
    }

    /**
     * Builds a flat string map describing the database file. errorType is added only for a
     * non-null error; size, modification time and permissions are added only when the file exists.
     * For example, a readable, writable, non-executable file gives "rw-".
     */
    public final Map<String, String> collectDbState(boolean transactionResult, Throwable error) {
        HashMap state = new HashMap();
        if (error != null) {
            state.put("errorType", error.getClass().getName());
        }
        state.put("time", String.valueOf(System.currentTimeMillis()));
        state.put("dbName", this.dbName);
        state.put("transactionResult", String.valueOf(transactionResult));
        state.put("currentProcessName", ProcessUtils.getCurrentProcessName(this.context));
        File file = new File(this.context.getDatabasePath(this.dbName).getPath());
        state.put("exists", file.exists() ? "1" : "0");
        if (file.exists()) {
            state.put("fileSize", String.valueOf(file.length()));
            state.put("lastModified", String.valueOf(file.lastModified()));
            state.put("permissions", (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-"));
        }
        return state;
    }

    public final void handleDbException(Throwable error, LinkedList logs) {
        // Only these two error types are tracked; any other error leaves storage and the cache
        // untouched.
        boolean tracked = (error instanceof SQLiteDatabaseCorruptException) || (error instanceof SQLiteFullException);
        if (!tracked) {
            return;
        }
        try {
            // Recording first sets exceptionRecorded, which isRepeated requires before it looks at
            // the keys cached below.
            recordDbException(error);
            Iterator it = logs.iterator();
            while (it.hasNext()) {
                Log.InnerProperty innerProperty = ((Log) it.next()).innerProperty;
                if (innerProperty != null) {
                    String logKey = innerProperty.logKey;
                    if (logKey != null) {
                        // The value is never read back; only the key's presence matters. The LRU
                        // bound of cacheSize evicts the oldest keys.
                        this.repeatCache.put(logKey, "RepeatLogFilter");
                    }
                }
            }
        } catch (Exception e) {
            this.logger.report(e);
        }
    }

    public final void recordDbException(Throwable error) {
        if (this.exceptionRecorded) {
            return;
        }
        this.exceptionRecorded = true;
        // The flag may already be set by an earlier run, in which case the existing snapshot is
        // kept and not overwritten.
        if (this.storage.getBoolean(this.exceptionKey, false)) {
            return;
        }
        this.storage.setBoolean(this.exceptionKey, true);
        Map<String, String> dbState = collectDbState(false, error);
        String stateJson = null;
        try {
            stateJson = this.gson.toJson(dbState);
        } catch (Exception e) {
            this.logger.report(e);
        }
        // If serialization fails, the flag stays set with no statusKey entry.
        if (stateJson == null) {
            return;
        }
        this.storage.setString(this.statusKey, stateJson);
    }

    public final boolean isRepeated(String key) {
        // Until a tracked exception occurs in this instance, nothing counts as a repeat, whatever
        // the cache holds.
        if (this.exceptionRecorded && this.repeatCache.get(key) != null) {
            return true;
        }
        return false;
    }
}
