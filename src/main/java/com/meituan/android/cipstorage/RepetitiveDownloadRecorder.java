/*
 * Tracks, for each auto-clean rule, when its module was last downloaded and last deleted, and once
 * per calendar day reports how many deletions were followed by a fresh download, grouped by
 * framework. recordDownload and recordDelete first call updateDailyWindow, which on a day change
 * shifts two stored timestamps and calls reportDailyStats with the old window bounds. They then
 * load the persisted Record map, stamp every rule key "category::name" with the current time and
 * save it back. The storage center is created lazily and shared by all instances, and the entry
 * points are synchronized on the recorder instance.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * user_storage_type
 * autoCleanABTestKey
 * removed 删除数目
 * repeat 发生了重下了数目
 * framework
 */
class RepetitiveDownloadRecorder {
    /**
     * Stays null until ReportHelper.context is set, so any call before then returns early without
     * touching storage.
     */
    private static CIPStorageCenter storageCenter;

    // lazy initialization
    private static CIPStorageCenter getStorageCenter() {
        if (storageCenter != null) {
            return storageCenter;
        }

        if (ReportHelper.context == null) {
            return null;
        }
        storageCenter = CIPStorageCenter.instance(ReportHelper.context, "cips_metrics_rep_record");
        return storageCenter;
    }

    // moves the daily window forward; false if storage is unavailable
    synchronized boolean updateDailyWindow() {
        CIPStorageCenter center = getStorageCenter();
        if (center == null) {
            return false;
        }

        long current_timestamp = System.currentTimeMillis();
        long last_timestamp = center.getLong("rep-current-timestamp", 0L);
        // Days are whole blocks of 86,400,000 ms since the epoch, so the day changes at UTC
        // midnight. On the first ever call the stored value is 0, which always falls on a
        // different day, so the window shifts at once.
        if (last_timestamp / 86400000L
                == current_timestamp / 86400000L) {
            return true;
        }

        // load last ts
        long second_last_timestamp = center.getLong("rep-last-timestamp", 0L);
        // Shifts the window: current becomes now, last becomes the previous current, and the old
        // last becomes second_last for the report, so the reported period is (second_last, last].
        center.setLong("rep-current-timestamp", current_timestamp);
        center.setLong("rep-last-timestamp", last_timestamp);

        // A new day appears, the daily report is generated
        reportDailyStats(second_last_timestamp, last_timestamp, current_timestamp);
        return true;
    }

    /**
     * Reads the static storageCenter directly; it is only called from updateDailyWindow after
     * getStorageCenter returned non-null.
     */
    private void reportDailyStats(long second_last_timestamp, long last_timestamp, long current_timestamp) {
        if (!ReportHelper.config.isReportEnabled()) {
            return;
        }

        Record record = Record.load(storageCenter);
        // All three timestamps must strictly increase, so nothing is reported until two day
        // changes have been stored; with the initial zeros the check fails.
        if (record == null || !(second_last_timestamp < last_timestamp && last_timestamp < current_timestamp)) {
            return; // no record or invalid window
        }

        Counter count_delete = new Counter();
        Counter count_repeat = new Counter();
        Set<String> wait_remove_sets = new HashSet<String>();

        for (Map.Entry<Object, RecordEntry> entry : record.entrySet()) {
            RecordEntry rec_entry = entry.getValue(); // get record
            long delete = rec_entry.delete;
            long download = rec_entry.download;

            // An entry whose stamps both fall before the window start is dropped without being
            // counted. For example, with second_last=100, delete=50 and download=80 the entry is
            // removed.
            if (delete < second_last_timestamp && download < second_last_timestamp) {
                // 老记录，删除
                wait_remove_sets.add(String.valueOf(entry.getKey()));
            } else if (delete > 0 && delete > second_last_timestamp) {
                // A delete after the window start counts as a removal for its framework. The upper
                // bound is not checked, so deletes made today also count.
                final String framework = String.valueOf(rec_entry.framework);
                count_delete.increment(framework);

                // A download newer than the delete counts as a repeat download, and the entry is
                // removed so it is not counted again. Deleted entries with no later download stay
                // and are counted again on later days.
                if (download > delete) {
                    count_repeat.increment(framework);
                    wait_remove_sets.add(String.valueOf(entry.getKey()));
                }
            }
        }

        // 移除待删除的列表
        if (!wait_remove_sets.isEmpty()) {
            for (String key : wait_remove_sets) {
                record.remove(key);
            }
            record.save(storageCenter);
        }

        // 上报数据
        for (Object framework : count_delete.keySet()) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("framework", framework);
            tags.put("user_storage_type", CIPSStrategy.getUserStorageType());
            tags.put("autoCleanABTestKey", CIPSStrategy.getAutoCleanABTestKey(framework));
            // Every key in count_delete got there through increment, so delete is at least 1 and
            // the division below is safe. For example, 4 removals and 1 repeat give a rate of
            // 0.25.
            final int delete = count_delete.get(framework) != null ? count_delete.get(framework) : 0;
            tags.put("removed", delete);
            final int repeat = count_repeat.get(framework) != null ? count_repeat.get(framework) : 0;
            tags.put("repeat", repeat);
            double rate = (double) repeat / delete;
            ReportHelper.report("cipsm.filerdr", "", rate, tags, true);
            StringBuilder sb = new StringBuilder();
            sb.append("cipsm.filerdr ").append(rate).append(" ").append(tags);
        }

    }

    // 记录自动清理的模块下载操作
    synchronized void recordDownload(Object framework, CIPSStrategy.DownloadStrategy strategy) {
        // strategy enabled + daily window ready
        if (!CIPSStrategy.enabled || !updateDailyWindow()) {
            return;
        }

        CIPStorageCenter center = getStorageCenter();
        long current_ts = System.currentTimeMillis();
        Record record = Record.load(center);
        // If the strategy has no rules, nothing is stamped or saved.
        if (record == null || strategy.rules == null) {
            return;
        }

        for (CIPSStrategy.DownloadRule rule : strategy.rules) {
            // The same "category::name" key is used in recordDelete, so the download and delete of
            // one rule land in one entry.
            record.markDownloaded(rule.category + "::" + rule.name, framework, current_ts);
        }
        record.save(center);
    }

    // 上报自动清理的模块删除操作
    synchronized void recordDelete(Object framework, CIPSStrategy.DeleteStrategy deleteStrategy) {
        if (!CIPSStrategy.enabled || !updateDailyWindow()) {
            return;
        }

        CIPStorageCenter center = getStorageCenter();
        long current_ts = System.currentTimeMillis();
        Record record = Record.load(center);
        if (record == null || deleteStrategy.rules == null) {
            return;
        }

        for (CIPSStrategy.DeleteRule rule : deleteStrategy.rules) {
            record.markDeleted(rule.category + "::" + rule.name, framework, current_ts);
        }
        record.save(center);
    }

    /**
     * Timestamps are in epoch milliseconds, and 0 means the event has not been recorded.
     */
    static class RecordEntry {
        Object framework;
        long download;
        long delete;

        RecordEntry(Object framework, long download, long delete) {
            this.framework = framework;
            this.download = download;
            this.delete = delete;
        }
    }

    /**
     * A missing key reads as null, and the first increment stores 1.
     */
    private static class Counter extends HashMap<Object, Integer> {
        void increment(Object key) {
            if (get(key) == null) {
                put(key, 1);
            } else {
                put(key, get(key) + 1);
            }
        }
    }

    private static class Record extends HashMap<Object, RecordEntry> {
        // 标记删除时间
        void markDeleted(String key, Object framework, long deleteTs) {
            RecordEntry entry = get(key);
            if (entry == null) {
                put(key, new RecordEntry(framework, 0L, deleteTs));
            } else {
                entry.delete = deleteTs;
            }
        }

        // 标记下载时间
        void markDownloaded(String key, Object framework, long downloadTs) {
            RecordEntry entry = get(key);
            if (entry == null) {
                put(key, new RecordEntry(framework, downloadTs, 0L));
            } else {
                entry.download = downloadTs;
            }
        }

        static Record load(CIPStorageCenter center) {
            if (center == null) {
                return null;
            }
            // Passes a fresh empty Record as the default value for the stored "rep-record" object.
            return center.getObject("rep-record", new RecordSerializer(), new Record());
        }

        void addEntry(String key, Object framework, long download, long delete) {
            put(key, new RecordEntry(framework, download, delete));
        }

        void save(CIPStorageCenter center) {
            if (center == null) {
                return;
            }
            center.setObject("rep-record", this, new RecordSerializer());
        }
    }

    private static class RecordSerializer implements ObjectSerializer<Record> {
        private static final String FWK = "framework";
        @Override
        public Record deserializeFromString(String value) {
            Record record = new Record();
            // If the string cannot be parsed, the JSONObject constructor throws before any entry
            // is added, so an empty Record is returned.
            try {
                JSONObject jsonObject = new JSONObject(value);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject object = jsonObject.optJSONObject(key);
                    if (object != null) {
                        // Non-object values are skipped. The framework comes back as a String, or
                        // "-1" if it is absent, so after a reload the counter keys are strings.
                        record.addEntry(key,
                                object.opt(FWK) != null ? String.valueOf(object.opt(FWK)) : "-1",
                                object.optLong("download", 0L),
                                object.optLong("delete", 0L));
                    }
                }
            } catch (Exception e) {
                // do nothing
            }

            return record;
        }

        @Override
        public String serializeAsString(Record object) {
            JSONObject root = new JSONObject();
            for (Map.Entry<Object, RecordEntry> entry : object.entrySet()) {
                JSONObject detail = new JSONObject();
                RecordEntry rec_entry = entry.getValue();
                try {
                    detail.put(FWK, rec_entry.framework);
                    detail.put("download", rec_entry.download);
                    detail.put("delete", rec_entry.delete);
                    // If put fails for an entry, that entry is left out of the JSON and is lost on
                    // the next save.
                    root.put(String.valueOf(entry.getKey()), detail);
                } catch (Exception e) {
                    // do nothing
                }
            }
            return root.toString();
        }
    }
}
