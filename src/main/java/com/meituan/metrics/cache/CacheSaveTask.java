/*
 * Task body that writes a CacheManager's report records and report count back to its storage,
 * keyed to the current day.
 */
package com.meituan.metrics.cache;

import com.meituan.metrics.cache.db.ReportCacheStore;
import com.meituan.metrics.util.thread.SafeTask;

public final class CacheSaveTask extends SafeTask {
    public final CacheManager holder;

    public CacheSaveTask(final CacheManager holder) {
        this.holder = holder;
    }

    @Override
    public final void schedule() {
        // A null or empty record map writes nothing, but the count on the next line is saved
        // either way.
        ReportCacheStore.saveRecords(holder.reportRecords, holder.storage);
        ReportCacheStore.saveReportCount(holder.reportCount, holder.storage);
    }
}
