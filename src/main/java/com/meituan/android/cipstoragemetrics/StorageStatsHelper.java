/*
 * Reports an app's data, cache and app byte counts. On API 26 and later it prefers the system
 * storage stats service; otherwise it walks the internal data directory, the cache directory and
 * the parent of the external cache directory with a recursive length sum. Results go into the
 * static cachedStats, which each successful system query replaces and which the directory walk
 * fills only while it is still null.
 */
package com.meituan.android.cipstoragemetrics;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import com.meituan.android.common.metricx.utils.Logger2;

import java.io.File;

public final class StorageStatsHelper {

    /**
     * Shared across calls; once non-null, a failed system query or an older device just returns
     * the earlier value.
     */
    public static StorageSizes cachedStats;

    /**
     * 获取StorageSizes
     * 如果是26版本以上使用StorageStatsManager方式，低版本使用file.length方式
     *
     * @param context 上下文
     * @return StorageSizes
     */
    public static StorageSizes getAppStorageStats(Context context) {
        StorageSizes stats = cachedStats;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager storageStatsManager =
                    (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            StorageStats storageStats = null;
            // Any exception from the lookup leaves storageStats null, so the cached or fallback
            // path decides the result.
            try {
                storageStats = storageStatsManager.queryStatsForUid(storageManager.getUuidForPath(context.getFilesDir()),
                        context.getApplicationInfo().uid);
            } catch (Exception ignore) {
            }
            if (storageStats != null) {
                cachedStats = new StorageSizes();
                cachedStats.dataBytes = storageStats.getDataBytes();
                cachedStats.cacheBytes = storageStats.getCacheBytes();
                cachedStats.appBytes = storageStats.getAppBytes();
            }
        }
        // Runs only while cachedStats is null, so the walk is done once and then reused; appBytes
        // stays 0 on this path.
        if (cachedStats == null) {
            long dataDirSize = computeDirectorySize(getAppDataDir(context));
            long cacheDirSize = computeDirectorySize(context.getCacheDir());
            File externalCacheDir = context.getExternalCacheDir();
            // The parent of the external cache directory is summed, so the app's whole external
            // directory counts toward dataBytes.
            File dataDirOutside = (externalCacheDir != null) ? externalCacheDir.getParentFile() : null;
            long externalCache = computeDirectorySize(dataDirOutside);
            cachedStats = new StorageSizes();
            cachedStats.dataBytes = dataDirSize + externalCache;
            cachedStats.cacheBytes = cacheDirSize;
        }
        Logger2.infoFormat("FileMetricsUtil", "getAppStorageStats dataBytes:",  cachedStats.dataBytes,
                "，cacheBytes:", cachedStats.cacheBytes);
        return cachedStats;
    }

    /**
     * 获取app data目录
     */
    public static File getAppDataDir(Context context) {
        // 24开始getDataDir
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getDataDir();
        }

        // Before API 24, the data directory is taken as the cache directory's parent.
        final File cacheDir = context.getCacheDir();
        return (cacheDir != null) ? cacheDir.getParentFile() : null;
    }

    /**
     * 计算单个目录的大小
     *
     * @param directory 单个目录
     * @return 大小单位byte
     */
    public static long computeDirectorySize(File directory) {
        if (directory == null || !directory.exists()) {
            return 0L;
        }

        if (directory.isFile()) {
            return directory.length();
        }

        File[] files = directory.listFiles();

        // An unreadable or empty directory yields 0, so its own entry length is not counted
        // either.
        if (files == null || files.length < 1) {
            return 0L;
        }

        // Example: a directory of length 4096 holding files of 100 and 200 bytes sums to 4396.
        long size = directory.length();

        for (File file : files) {
            size += computeDirectorySize(file);
        }

        return size;
    }

    /**
     * 容器
     */
    public static final class StorageSizes {
        public long appBytes;
        public long dataBytes;
        public long cacheBytes;
    }
}
