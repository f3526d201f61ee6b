package com.meituan.metrics.cache;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.metrics.cache.db.ReportCacheStore;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricsEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the metric events of the monitors and reports them in batches through the log
 * channel. It counts what was reported today, per event type and in total; the counts survive a
 * restart in the metrics storage (CacheLoadTask, CacheSaveTask).
 */
public final class CacheManager {

    /** Events waiting for the next batch are sent after this delay. */
    public static final long FLUSH_DELAY_MS = 3000L;

    private static final CacheManager INSTANCE = new CacheManager();

    public CIPStorageCenter storage;
    /** Events reported today, by event type. */
    public Map reportRecords = new HashMap<String, Integer>();
    public int reportCount;
    public MetricsRemoteConfigV2 remoteConfig;
    public final List<MetricsEvent> pending = new ArrayList<>();
    public boolean flushScheduled;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (storage != null || context == null) {
            return;
        }
        storage = CIPStorageCenter.instance(context, "metrics_report_cache", 2);
        ThreadManager.getInstance().post(new CacheLoadTask(this));
    }

    public void updateConfig(MetricsRemoteConfigV2 config) {
        this.remoteConfig = config;
    }

    public void updateRemoteConfig(MetricsRemoteConfigV2 config) {
        updateConfig(config);
    }

    /** Queues a valid event for the next batch. */
    public void addCache(MetricsEvent event) {
        if (event == null || !event.isValid()) {
            return;
        }
        synchronized (pending) {
            pending.add(event);
            if (flushScheduled) {
                return;
            }
            flushScheduled = true;
        }
        ThreadManager.getInstance().postDelayed(this::flush, FLUSH_DELAY_MS);
    }

    /** Reports every queued event as one batch and saves today's counts. */
    @SuppressWarnings("unchecked")
    public void flush() {
        List<MetricsEvent> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
            flushScheduled = false;
        }
        if (batch.isEmpty()) {
            return;
        }
        List<Log> logs = new ArrayList<>();
        for (MetricsEvent event : batch) {
            Log log = toLog(event);
            if (log == null) {
                continue;
            }
            logs.add(log);
            String type = event.getEventType();
            Object count = reportRecords.get(type);
            reportRecords.put(type, (count instanceof Number ? ((Number) count).intValue() : 0) + 1);
            reportCount++;
        }
        if (!logs.isEmpty()) {
            BabelReporter2.reportLogs(logs);
        }
        if (storage != null) {
            new CacheSaveTask(this).run();
            ReportCacheStore.removeExpiredRecords(storage);
        }
    }

    /** The event as a log entry: tag = event type, value = metric value, details = its JSON. */
    public static Log toLog(MetricsEvent event) {
        try {
            JSONObject json = new JSONObject();
            event.convertToJson(json);
            Map<String, Object> option = new HashMap<>();
            if (event.optionTags != null) {
                option.putAll(event.optionTags);
            }
            option.put("pageName", event.getPageName());
            option.put("pid", event.getPid());
            option.put("sid", event.getSid());
            if (event.configFrom != null) {
                option.put("configFrom", event.configFrom);
            }
            return new Log.Builder(json.toString())
                    .tag(event.getEventType())
                    .value(event.getMetricValue())
                    .raw(event.raw)
                    .optional(option)
                    .ts(event.ts)
                    .build();
        } catch (Throwable e) {
            return null;
        }
    }
}
