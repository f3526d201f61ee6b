/*
 * Download callback for one splash resource. onStart records the start time, onFinish stores the
 * file path under resourceKey in getCipStorage() and logs the cost, and failure and timeout are
 * logged. All logging except onStart's goes through the background scheduler with zero delay, and
 * progress events are ignored.
 */
package com.meituan.retail.android.splash;

import android.text.TextUtils;

import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.retail.android.common.scheduler.Scheduler2;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.common.android.utils.LogUtils3;

public final class ResourceDownloadListener implements com.meituan.android.downloadmanager.callback.DownloadCallback {
    /**
     * Stays 0 if onStart never runs, in which case onFinish's cost equals the current epoch
     * milliseconds.
     */
    public long startTimeMillis;
    public final SplashCacheManager downloader;
    public final String resourceKey;

    public ResourceDownloadListener(SplashCacheManager downloader, String resourceKey) {
        this.downloader = downloader;
        this.resourceKey = resourceKey;
    }

    @Override // com.meituan.android.downloadmanager.callback.DownloadCallback
    public final void onProgress(DownloadInfo downloadInfo) {
    }

    @Override // com.meituan.android.downloadmanager.callback.DownloadCallback
    public final void onFailed(Exception e) {
        Scheduler2 scheduler = Schedulers2.getBackgroundScheduler();
        // Copied into a final local so the anonymous Runnable can capture it.
        final String key = this.resourceKey;
        scheduler.schedule3(new Runnable() {
            @Override
            public void run() {
                logDownloadFailed(key);
            }
        }, 0L);
    }

    @Override // com.meituan.android.downloadmanager.callback.DownloadCallback
    public final void onTimeout(Exception e) {
        Scheduler2 scheduler = Schedulers2.getBackgroundScheduler();
        final String key = this.resourceKey;
        scheduler.schedule3(new Runnable() {
            @Override
            public void run() {
                logDownloadTimeout(key);
            }
        }, 0L);
    }

    @Override // com.meituan.android.downloadmanager.callback.DownloadCallback
    public final void onStart(DownloadInfo downloadInfo) {
        // Start time read by onFinish to compute cost; onStart must run before onFinish for the cost
        // to mean anything.
        this.startTimeMillis = System.currentTimeMillis();
        if (downloadInfo != null) {
            LogUtils3.logInfo("retail_splash_cache", " 资源下载过程：开始下载_资源大小为：" + downloadInfo.totalBytes);
        }
    }

    @Override // com.meituan.android.downloadmanager.callback.DownloadCallback
    public final void onFinish(DownloadInfo downloadInfo) {
        // A null info or an empty destPath stores nothing and logs no cost.
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.destPath)) {
            return;
        }
        this.downloader.getCipStorage().setString(this.resourceKey, downloadInfo.destPath);
        // Example: start at 1000 and finish at 4500 gives a cost of 3500 ms.
        long cost = System.currentTimeMillis() - this.startTimeMillis;
        Schedulers2.getBackgroundScheduler().schedule3(new CacheCostLogTask(downloadInfo, cost), 0L);
    }

    public static void logDownloadFailed(String key) {
        LogUtils3.logInfo("retail_splash_cache", " 资源下载过程：资源下载失败 - " + key);
    }

    public static void logDownloadTimeout(String key) {
        LogUtils3.logInfo("retail_splash_cache", " 资源下载过程：资源下载超时 - " + key);
    }
}
