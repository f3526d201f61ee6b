/*
 * Persists daily report bookkeeping in a CIPStorageCenter under the default scope: a record map
 * serialized with Gson under a key suffixed by the day-start timestamp, and one count entry
 * holding day-start and count joined by a colon. Loads read only the current day's data, so after
 * a day change old records are not seen and the count reads as zero. removeExpiredRecords deletes
 * record entries from other days.
 */
package com.meituan.metrics.cache.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.metrics.util.TimeUtil;

import java.util.Map;
import java.util.Set;

public final class ReportCacheStore {

    public static boolean saveRecords(final Map records, final CIPStorageCenter storage) {
        if (records != null && records.size() != 0 && storage != null) {
            // enableComplexMapKeySerialization writes maps with non-string keys as arrays of
            // key-value pairs, so loadRecords builds Gson with the same setting to read them back.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            long dayStartMillis = TimeUtil.getDayStartMillis();
            String json = gson.toJson(records);
            // Returns setString's result; a null storage or a null or empty map returns false
            // without writing.
            return storage.setString("reportRecord_v2_" + dayStartMillis, json, StorageScope.DEFAULT);
        }
        return false;
    }

    // Stored as "<dayStartMillis>:<count>"; a count from another day is discarded
    public static int loadReportCount(final CIPStorageCenter cipStorageCenter) {
        String reportCount = cipStorageCenter.getString("reportcount_v2", "", StorageScope.DEFAULT);
        if (!TextUtils.isEmpty(reportCount)) {
            // The day check is a substring match on the whole stored value, not a parse of its
            // prefix; for a stored value D:7 where D is today's start millis, the text after the
            // first colon parses to 7.
            if (reportCount.contains(TimeUtil.getDayStartMillis() + "")) {
                try {
                    // A count that does not parse falls through to return 0 and the entry is left
                    // in place.
                    return Integer.parseInt(reportCount.substring(reportCount.indexOf(":") + 1));
                } catch (Exception ignored) {
                }
            } else {
                cipStorageCenter.remove("reportcount_v2", StorageScope.DEFAULT);
            }
        }
        return 0;
    }

    /**
     * Any miss, whether no storage, no entry for today or JSON decoding to null, returns
     * currentRecords unchanged; a successful load replaces the map whole rather than merging into
     * it.
     */
    public static Map loadRecords(CIPStorageCenter storage, Map currentRecords) {
        if (storage == null) {
            return currentRecords;
        }
        String reportRecordStr = storage.getString("reportRecord_v2_" + TimeUtil.getDayStartMillis(), "", StorageScope.DEFAULT);
        if (TextUtils.isEmpty(reportRecordStr)) {
            return currentRecords;
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map newRecord =
                (Map) gson.fromJson(reportRecordStr, new ReportRecordsTypeToken().getType());
        if (newRecord == null) {
            return currentRecords;
        }
        return newRecord;
    }

    public static void removeExpiredRecords(final CIPStorageCenter storage) {
        if (storage == null) {
            return;
        }

        long dayStartMillis = TimeUtil.getDayStartMillis();
        // Reads every entry in the default scope, not only report keys, and filters by prefix
        // below.
        final Map<String, ?> all = storage.getAll(StorageScope.DEFAULT);
        if (all == null || all.size() <= 0) {
            return;
        }
        Set<String> keys = all.keySet();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)
                    && key.startsWith("reportRecord_v2_")
                    && !("reportRecord_v2_" + dayStartMillis).equals(key)) {
                storage.remove(key, StorageScope.DEFAULT);
            }
        }
    }

    /**
     * Requires a non-null storage; the value is built as day-start millis, a colon, then n, the
     * form loadReportCount parses.
     */
    public static void saveReportCount(int n, final CIPStorageCenter storage) {
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtil.getDayStartMillis());
        sb.append(":");
        sb.append(n);
        storage.setString("reportcount_v2", sb.toString(), StorageScope.DEFAULT);
    }
}
