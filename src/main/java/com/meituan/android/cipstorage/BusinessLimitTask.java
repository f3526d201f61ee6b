/*
 * Enforces one business channel's storage quota on a worker thread. run resolves the channel's
 * config, data and cache paths into the config object and measures them. It then lets the optional
 * cleaner shrink oversized config files and over-quota storage, and falls back to clearing caches
 * and then data directories while still over quota. Bytes freed by the business's own handling are
 * reported as "selfClean". Whatever happens, the finally block records the channel in the shared
 * results map and counts down the shared latch, so a coordinator awaiting that latch is released
 * by this task.
 */
package com.meituan.android.cipstorage;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 单个业务的存储清理任务
 */
public final class BusinessLimitTask implements Runnable {
    public final CacheCleanTask storage;
    public final CacheConfigProvider.BusinessConfig config;
    public final String channel;
    public final CIPSBusinessCleaner cleaner;
    public final CacheConfigProvider center;
    /**
     * Shared across tasks; each task puts its channel with the value true when it ends, whether it
     * succeeded, was canceled or failed.
     */
    public final ConcurrentHashMap results;
    public final CountDownLatch doneLatch;

    public BusinessLimitTask(CacheCleanTask storage, CacheConfigProvider.BusinessConfig config, String channel, CIPSBusinessCleaner cleaner, CacheConfigProvider centerConfig, ConcurrentHashMap results, CountDownLatch doneLatch) {
        this.storage = storage;
        this.config = config;
        this.channel = channel;
        this.cleaner = cleaner;
        this.center = centerConfig;
        this.results = results;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        try {
            // 解析configs/dataPaths/cachePaths，获取文件/文件夹
            this.config.keyToFiles = CacheCleanTask.resolvePaths(this.storage, this.config.configPaths);
            this.config.keyToDirs = CacheCleanTask.resolvePaths(this.storage, this.config.dataPaths);
            this.config.keyToCaches = CacheCleanTask.resolvePaths(this.storage, this.config.cachePaths);
            // 配置文件大小
            long filesSize = this.storage.calculateSize(this.config.keyToFiles);
            // 配置文件超出上限时交由业务处理
            long configLimit = this.center.getConfigLimit();
            Map<String, Set<String>> keyToFiles = this.config.keyToFiles;
            long sizeAdjusted;
            if (keyToFiles != null) {
                // Example: files 50 and limit 40 give exceedSize 10; a cleaner that trims them to
                // 35 leaves sizeAdjusted 35, so 15 is later counted as freed.
                long exceedSize = filesSize - configLimit;
                if (exceedSize <= 0) {
                    sizeAdjusted = filesSize;
                } else if (this.cleaner != null) {
                    this.cleaner.onConfigExceed(this.channel, this.config, configLimit, exceedSize);
                    sizeAdjusted = this.storage.calculateSize(keyToFiles);
                } else {
                    // Without a cleaner, the config files are untouched, so their whole size
                    // remains and none of it counts toward redundantSize.
                    sizeAdjusted = filesSize;
                }
            } else {
                sizeAdjusted = 0;
            }
            // Cancellation is checked between measuring phases; an exception carrying errCode 4 is
            // logged below as a cancellation instead of being reported.
            this.storage.checkCanceled();
            long pureCacheSize = this.storage.calculateSize(this.config.keyToCaches);
            long adjustedCacheSize = CacheCleanTask.adjustCacheSize(this.storage, this.channel, this.center, this.config, this.cleaner);
            this.storage.checkCanceled();
            //统计数据目录大小
            long totalDatasSize = this.storage.calculateSize(this.config.keyToDirs);
            // Overage against the quota config.size uses the adjusted cache size; e.g. cache 30,
            // data 80, quota 100 gives 10 over, while zero or less skips all cleaning.
            long currentSize = adjustedCacheSize + totalDatasSize - this.config.size;
            long totalSize = pureCacheSize + totalDatasSize + filesSize;
            if (currentSize > 0) {
                if (this.cleaner != null) {
                    this.cleaner.onStorageExceed(this.channel, this.config, currentSize);
                    //统计清理之后的真实大小
                    currentSize = this.storage.calculateSize(this.config.keyToDirs) + this.storage.calculateSize(this.config.keyToCaches) - this.config.size;
                }
                if (currentSize > 0) {
                    // 清缓存
                    if (this.config.clearCacheEnabled) {
                        if (this.cleaner != null) {
                            this.cleaner.onClearCacheStart(this.channel, this.config);
                        }
                        // Subtracts whatever clearFiles returns for the cache paths, so data
                        // directories are cleared only if the overage is still positive after
                        // that.
                        currentSize -= CacheCleanTask.clearFiles(this.storage, this.config.keyToCaches);
                        if (this.cleaner != null) {
                            this.cleaner.onClearCacheOver(this.channel, this.config);
                        }
                    }
                    if (this.config.clearDataEnabled && currentSize > 0) {
                        if (this.cleaner != null) {
                            this.cleaner.onClearDataStart(this.channel, this.config);

                        }
                        CacheCleanTask.clearFiles(this.storage, this.config.keyToDirs);
                        if (this.cleaner != null) {
                            this.cleaner.onClearDataOver(this.channel, this.config);
                        }
                    }
                }
                // Re-measured after any cleaning so that redundantSize reflects what remains; when
                // nothing was over, the earlier data size and adjusted cache size are kept.
                totalDatasSize = this.storage.calculateSize(this.config.keyToDirs);
                adjustedCacheSize = this.storage.calculateSize(this.config.keyToCaches);
            }
            // 上报清理前后大小的差值
            long redundantSize = totalSize - totalDatasSize - adjustedCacheSize - sizeAdjusted;
            if ( redundantSize > 0) {
                HashMap<String, Object> errorInfo = new HashMap<String, Object>();
                errorInfo.put("channel", this.channel);
                errorInfo.put("category", "storage");
                errorInfo.put("window", this.config.size);
                errorInfo.put("size", totalSize);
                errorInfo.put("adjusted", this.cleaner != null);
                CIPSGlobals.report("err_info", "selfClean", redundantSize, errorInfo);
            }
        } catch (Throwable e) {
            if (e instanceof CIPRuntimeException && ((CIPRuntimeException) e).errCode == 4) {
                Logger2.errorFormat("CIPSBusinessLimitTask", "handleBusiness canceled:", this.channel, "，error:", e.getLocalizedMessage());
            } else {
                e.printStackTrace();
                HashMap<String, Object> errorInfo = new HashMap<String, Object>();
                errorInfo.put("channel", this.channel);
                errorInfo.put("originallog", e.getMessage());
                errorInfo.put("adjusted", this.cleaner != null);
                CIPSGlobals.report("err_info", "businessCleanExec", 0, errorInfo);
            }
        } finally {
            // Runs on success, cancellation and failure alike, so the latch is always counted down
            // once per task.
            this.results.put(this.channel, true);
            this.doneLatch.countDown();
        }
    }
}
