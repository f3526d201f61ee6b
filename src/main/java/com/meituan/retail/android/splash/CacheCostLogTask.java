/*
 * Runnable that logs a finished download's destination path and its cost in milliseconds;
 * ResourceDownloadListener.onFinish schedules it on the background scheduler, so the log write
 * runs there.
 */
package com.meituan.retail.android.splash;

import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.retail.common.android.utils.LogUtils3;

public final class CacheCostLogTask implements Runnable {
    public final DownloadInfo downloadInfo;
    public final long costMillis;

    public CacheCostLogTask(DownloadInfo downloadInfo, long costMillis) {
        this.downloadInfo = downloadInfo;
        this.costMillis = costMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LogUtils3.logInfo("retail_splash_cache", " 资源下载过程：资源下载完成_资源缓存路径为：" + this.downloadInfo.destPath + " cost: " + this.costMillis);
    }
}
