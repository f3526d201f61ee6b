/*
 * Declares storage operations for prefetch records keyed by log id: saving, inserting, status
 * updates, lookup as timings or a per-key map, deletion, JSON queries by app id, reset and full
 * clearing.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import java.util.Map;

import org.json.JSONArray;

public interface PrefetchDataStore {

    void saveRecord(String prefetchKey, int status, long logId, boolean isFailedCache);

    void reset();

    void insertRecord(int logId, String appId, String url);

    void updateStatus(int logId, int status);

    PrefetchTimings getRecord(int logId);

    void deleteRecord(int logId);

    Map<String, PrefetchTimings> getRecordMap(int logId);

    JSONArray queryJson(String appId, String[] sqlIn);

    void clearAll();
}
