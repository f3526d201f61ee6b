/*
 * Reports storage sizes for metrics. Per-app app, data and cache bytes come from
 * StorageStatsManager on API 26 and up, and the free and total space of the data partition come
 * from StatFs. The methods are static, independent of each other, and hold no state.
 */
package com.meituan.metrics.sys;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;

import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.utils.Logger2;

import java.io.IOException;

public final class StorageInfo {

    /**
     * 通过StorageStatsManager获取包体中的app、data、cache磁盘信息
     *
     * @param context 上下文
     * @return app、data、cache磁盘信息
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static StorageStats getAppStorageStats(Context context) {
        long startTime = SystemClock.elapsedRealtime();
        StorageStatsManager storageStatsManager = (StorageStatsManager)
                context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Queries the volume that holds the app's files directory, for the app's own uid.
            // getUuidForPath and queryStatsForUid can both throw IOException, which turns into a
            // null result, so callers must check for null.
            StorageStats storageStats = storageStatsManager.queryStatsForUid(storageManager.getUuidForPath(context.getFilesDir()),
                    context.getApplicationInfo().uid);
            // Logs the three sizes and the query time in milliseconds, measured with
            // elapsedRealtime from method entry.
            Logger2.debug("Metrics", "App size: " + storageStats.getAppBytes() + " bytes" +
                    ", Data size: " + storageStats.getDataBytes() +
                    " bytes, Cache size: " + storageStats.getCacheBytes() +
                    " bytes" + ", cost " + (SystemClock.elapsedRealtime() - startTime));
            return storageStats;
        } catch (IOException e) {
            return null;
        }
    }

    public static long getAvailableDataBytes() {
        // StatFs reads the file system that holds the data directory. getAvailableBytes counts
        // only space usable by apps, so it can be lower than the raw free space.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getTotalDataBytes() {
        // Total size in bytes of the same data partition that getAvailableDataBytes measures.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }
}
