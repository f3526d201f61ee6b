package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;

import java.util.List;
import java.util.Map;

/**
 * Runs on the cache's executor: opens a colour interval [begin, end] with what the cache last
 * evicted, counts the cached requests that overlap it and, with enableNeoCoreImage, stamps the
 * image records that overlap it.
 */
final class IntervalRecordTask implements Runnable {
    final NetReportCache cache;
    final String colorTag;
    final long begin;
    final long end;
    final Map<String, Object> extras;
    final String type;

    IntervalRecordTask(NetReportCache cache, String colorTag, long begin, long end, Map<String, Object> extras, String type) {
        this.cache = cache;
        this.colorTag = colorTag;
        this.begin = begin;
        this.end = end;
        this.extras = extras;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        synchronized (cache) {
            NetReportCache.ColorInterval interval = new NetReportCache.ColorInterval(colorTag, begin, end, extras,
                    cache.lastExpiredTime, cache.lastEvictReason, type);
            // Closed ranges, as in addRecord: a request ending at begin overlaps.
            for (Map.Entry<Long, List<AbsNetReportProvider.NetReportItem>> entry : cache.recordsByTime.tailMap(begin, true).entrySet()) {
                for (AbsNetReportProvider.NetReportItem report : entry.getValue()) {
                    Object start = report.metrics.get("request_start_time");
                    if (start instanceof Long && (long) start <= end) {
                        interval.recordRequest(report);
                    }
                }
            }
            if (NetReportCache.config.enableNeoCoreImage) {
                for (List<NetReportCache.ImageColorRecord> records : cache.colorRecordsByTime.tailMap(begin, true).values()) {
                    for (NetReportCache.ImageColorRecord record : records) {
                        if (record.beginTime <= end) {
                            interval.applyToRecord(record);
                        }
                    }
                }
            }
            cache.intervals.add(interval);
        }
    }
}
