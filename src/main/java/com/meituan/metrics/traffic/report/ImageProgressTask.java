package com.meituan.metrics.traffic.report;

import com.squareup.picasso.ImageLoadStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the cache's executor when an image request reports progress. Once it is complete
 * (progress 100), its record spans [start, start + elapsed]: every colour interval it overlaps
 * stamps it, with enableNeoCoreImage it is kept by end time for intervals opened later, and it
 * is reported.
 */
final class ImageProgressTask implements Runnable {
    final ImageLoadStats stats;
    final int progress;
    final long completed;

    ImageProgressTask(ImageLoadStats stats, int progress, long completed) {
        this.stats = stats;
        this.progress = progress;
        this.completed = completed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (stats == null || progress < 100) {
            return;
        }
        NetReportCache cache = NetReportCache.getInstance();
        NetReportCache.ImageColorRecord record = new NetReportCache.ImageColorRecord(stats);
        record.endTime = record.beginTime + completed;
        synchronized (cache) {
            cache.pendingRequests.remove(stats);
            for (NetReportCache.ColorInterval interval : (ArrayList<NetReportCache.ColorInterval>) cache.intervals) {
                if (interval.beginTime <= record.endTime && record.beginTime <= interval.endTime) {
                    interval.applyToRecord(record);
                }
            }
            if (NetReportCache.config.enableNeoCoreImage) {
                List<NetReportCache.ImageColorRecord> records = cache.colorRecordsByTime.get(record.endTime);
                if (records == null) {
                    records = new ArrayList<>();
                    cache.colorRecordsByTime.put(record.endTime, records);
                }
                records.add(record);
            }
        }
        record.report();
    }
}
