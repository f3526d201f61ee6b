/*
 * Loads each named file into the manager's cache, counts successes, and logs the count with the
 * elapsed time. A null or empty set loads nothing and still logs 0/0.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 包预加载任务
 */
public final class PackagePreloadTask implements Runnable {

    public final PackageCacheManager manager;
    public final HashSet files;
    public final String packagePath;

    /**
     * 构造函数
     */
    public PackagePreloadTask(PackageCacheManager manager, HashSet files, String packagePath) {
        this.manager = manager;
        this.files = files;
        this.packagePath = packagePath;
    }

    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        int totalFiles = files != null ? files.size() : 0;
        int loadedCount = 0;
        try {
            if (files != null && !files.isEmpty()) {
                // 遍历所有需要预加载的文件
                Iterator it = files.iterator();
                while (it.hasNext()) {
                    String file = (String) it.next();
                    // A failed file only leaves the count unchanged; the loop moves on to the next
                    // name.
                    if (manager.loadFile(packagePath, file)) {
                        loadedCount++;
                    }
                }
            }
            // Measured on the monotonic elapsed clock, so wall-clock changes do not skew the cost.
            long cost = SystemClock.elapsedRealtime() - start;
            MSCLogger.info(PackageCacheManager.TAG, "基础库预加载完成，成功加载 " + loadedCount + "/" + totalFiles + " 个文件，耗时 " + cost + "ms");
        } catch (Exception e) {
            // Whether the loop ends normally or here, the finally block clears preloading, so a
            // later preload call is accepted again.
            MSCLogger.error(PackageCacheManager.TAG, "基础库预加载过程发生异常", e);
        } finally {
            // 预加载结束，允许下一次请求
            manager.preloading = false;
        }
    }
}
