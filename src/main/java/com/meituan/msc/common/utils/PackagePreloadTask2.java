/*
 * Runnable that loads each file path in a set for one package through
 * BizPackageCache.loadPackageFile, counts the loads that report true, and logs that count against
 * the set size together with the elapsed time. A label picked from the cache type's ordinal is
 * passed to every load call and starts every log line. An exception ends the loop and is logged in
 * place of the count.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

/**
 * 文件预加载任务：逐个预加载文件，并记录成功数量与耗时
 */
public final class PackagePreloadTask2 implements Runnable {
    
    public final BizPackageCache cache;
    /**
     * Raw set whose elements are cast to String when loaded; null or empty means nothing is loaded
     * and 0/0 is logged.
     */
    public final HashSet packages;
    public final BizPackageCache.CacheType cacheType;
    public final String packageName;
    public final String label;

    public PackagePreloadTask2(BizPackageCache cache,
                               HashSet filePathSet,
                               BizPackageCache.CacheType cacheType,
                               String packageName,
                               String label) {
        this.cache = cache;
        this.packages = filePathSet;
        this.cacheType = cacheType;
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public void run() {
        Objects.requireNonNull(cache);
        // elapsedRealtime is monotonic, so the logged duration is unaffected by wall-clock
        // changes.
        long startTime = SystemClock.elapsedRealtime();
        int total = packages != null ? packages.size() : 0;
        int ordinal = cacheType.ordinal();
        // 按缓存类型的序号区分主包、子包
        String typeName;
        // Ordinals 0 and 1 each get their own label and every other ordinal a third, so reordering
        // the CacheType constants changes the labels.
        if (ordinal != 0) {
            if (ordinal != 1) {
                typeName = "\u672a\u77e5\u5305";
            } else {
                typeName = "\u5b50\u5305";
            }
        } else {
            typeName = "\u4e3b\u5305";
        }
        try {
            int loaded;
            if (packages != null && !packages.isEmpty()) {
                Iterator iterator = packages.iterator();
                loaded = 0;
                while (iterator.hasNext()) {
                    if (cache.loadPackageFile(packageName, (String) iterator.next(), cacheType, typeName)) {
                        loaded++;
                    }
                }
            } else {
                loaded = 0;
            }
            MSCLogger.log("BizPackageCache",
                    typeName + "\u9884\u52a0\u8f7d\u5b8c\u6210\uff0c\u6210\u529f\u52a0\u8f7d " + loaded + "/" + total
                    + " \u4e2a\u6587\u4ef6\uff0c\u8017\u65f6 " + (SystemClock.elapsedRealtime() - startTime)
                    + "ms");
        } catch (Exception e) {
            // Files loaded before the failure go uncounted; only the exception is logged.
            MSCLogger.i("BizPackageCache",
                    typeName + "\u9884\u52a0\u8f7d\u8fc7\u7a0b\u53d1\u751f\u5f02\u5e38", e);
        }
    }
}
