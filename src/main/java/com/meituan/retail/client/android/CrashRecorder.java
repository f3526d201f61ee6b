/*
 * Keeps an in-memory, process-wide log of crash notes in a static map and writes each note to the
 * log as well. Every entry goes under one fixed key, and that list is trimmed from the front so it
 * holds at most 51 entries.
 */
package com.meituan.retail.client.android;

import com.meituan.retail.common.android.utils.LogUtils3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CrashRecorder {

    public static ConcurrentHashMap<String, List<CrashEntry>> crashLogs = new ConcurrentHashMap<>();

    public static synchronized void appendCrashInfo(String data) {
        String key = "HOME_CRASH_TAG";
        List<CrashEntry> crashInfos = crashLogs.get(key);
        if (crashInfos == null) {
            crashInfos = new ArrayList<>();
            crashLogs.put(key, crashInfos);
        }
        // The trim runs before the add, so a list of 51 drops its oldest entry and grows back to
        // 51.
        if (crashInfos.size() > 50) {
            crashInfos.remove(0);
        }
        crashInfos.add(new CrashEntry(data));
        LogUtils3.logInfo(key, "appendCrashInfo " + " key:" + key + " data: " + data);
    }


    /**
     * Returns the live map itself, so callers see later additions.
     */
    public static synchronized Map<String, List<CrashEntry>> getCrashInfos() {
        return crashLogs;
    }


    public static final class CrashEntry {

        public CrashEntry(String data) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            format.format(new Date());
        }
    }
}
