/*
 * Turns the cleanup callbacks of the storage cleaner base class into monitoring events: each
 * override first runs the base behaviour, then fills a fresh AIDataStorageCleanerInfo and reports
 * it through the shared Monitor instance. Start and end callbacks of one kind of cleanup use the
 * same type code, so a start event can be matched to its end event. The exceed callbacks report
 * under a separate event name, carrying the size figures they receive.
 */
package com.meituan.android.common.aidata.data;

import com.meituan.android.cipstorage.CacheConfigProvider;
import com.meituan.android.common.aidata.monitor.Monitor;

public class AIDataStorageCleaner extends com.meituan.android.cipstorage.CIPSBusinessCleaner {
    /**
     * Business key string exposed for callers that register or look up this cleaner.
     */
    public static final String AIDATA_BIZ_KEY = "aidata";


    /**
     * Type 2 marks expired-cache cleaning; the end event carries the last argument as the removed
     * size.
     */
    @Override
    public void onCleanExpiredCacheOver(String s, CacheConfigProvider.BusinessConfig businessConfig, long l) {
        super.onCleanExpiredCacheOver(s, businessConfig, l);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 2;
        info.removedSize = l;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_on_storage_clear_end", info);
    }

    /**
     * Type 2 again, so this start event pairs with the end event above; the long argument is
     * reported as the ttl, not as a size.
     */
    @Override
    public void onCleanExpiredCacheStart(String s, CacheConfigProvider.BusinessConfig config,
                                         long l) {
        super.onCleanExpiredCacheStart(s, config, l);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 2;
        info.ttl = l;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_on_storage_clear_start", info);
    }

    /**
     * Type 4 marks a cache clear; no size or ttl is passed, so those fields keep their defaults.
     */
    @Override
    public void onClearCacheOver(String s, CacheConfigProvider.BusinessConfig config) {
        super.onClearCacheOver(s, config);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 4;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_on_storage_clear_end", info);
    }

    /**
     * Start counterpart of the type 4 end event.
     */
    @Override
    public void onClearCacheStart(String s, CacheConfigProvider.BusinessConfig config) {
        super.onClearCacheStart(s, config);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 4;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_on_storage_clear_start", info);
    }

    /**
     * Type 3 marks a data clear, reported with no sizes like the type 4 events.
     */
    @Override
    public void onClearDataOver(String s, CacheConfigProvider.BusinessConfig config) {
        super.onClearDataOver(s, config);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 3;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_on_storage_clear_end", info);
    }

    @Override
    public void onClearDataStart(String s, CacheConfigProvider.BusinessConfig config) {
        super.onClearDataStart(s, config);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 3;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_on_storage_clear_start", info);
    }

    /**
     * Type 0 carries both the configured limit and the measured size, under the shared exceed
     * event name.
     */
    @Override
    public void onConfigExceed(String s, CacheConfigProvider.BusinessConfig config, long limit, long size) {
        super.onConfigExceed(s, config, limit, size);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 0;
        info.limit = limit;
        info.size = size;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_storage_exceed", info);
    }

    /**
     * Type 1 shares the exceed event name with type 0 but has only a size, so limit stays at its
     * default.
     */
    @Override
    public void onStorageExceed(String s, CacheConfigProvider.BusinessConfig config, long size) {
        super.onStorageExceed(s, config, size);
        AIDataStorageCleanerInfo info = new AIDataStorageCleanerInfo();
        info.type = 1;
        info.size = size;
        Monitor.InstanceHolder.INSTANCE.reportEvent("aidata_storage_exceed", info);
    }
}
