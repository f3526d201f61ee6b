/*
 * Task body that refills a CacheManager's report records and report count from its storage,
 * reading only the current day's entries.
 */
package com.meituan.metrics.cache;

import com.meituan.metrics.cache.db.ReportCacheStore;
import com.meituan.metrics.util.thread.SafeTask;

public final class CacheLoadTask extends SafeTask {
    public final CacheManager holder;

    public CacheLoadTask(final CacheManager holder) {
        this.holder = holder;
    }

    @Override
    public final void schedule() {
        // The previous map is passed in so it survives when storage holds no usable record map for
        // today.
        holder.reportRecords = ReportCacheStore.loadRecords(holder.storage, holder.reportRecords);
        holder.reportCount = ReportCacheStore.loadReportCount(holder.storage);
    }
}
