package com.meituan.met.mercury.load.report;

import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.repository.task.BaseLoadTask;

/**
 * Hears of the stages of one download task: its download, its brotli unpacking, its md5 check and
 * its end. The task names the stages one way, the load monitor (DDLoadMonitorReporter) another;
 * the task's names hand on to the monitor's.
 */
public interface DDDMonitorReporter extends EventListener2 {
    void onDownloadTaskEnd(BaseLoadTask task, int errorCode, String message);

    void onDownloadFileStart(BaseLoadTask task);

    void onDownloadFileEnd(BaseLoadTask task);

    void onUnzipStart(BaseLoadTask task);

    void onUnzipEnd(BaseLoadTask task);

    void onDownloadMd5Checked(BaseLoadTask task, long costTime, boolean success);

    default void reportStatus(BaseLoadTask task, int code, String message) {
        onDownloadTaskEnd(task, code, message);
    }

    default void onDownloadStart(BaseLoadTask task) {
        onDownloadFileStart(task);
    }

    default void onDownloadEnd(BaseLoadTask task) {
        onDownloadFileEnd(task);
    }

    default void onUnbrotliStart(BaseLoadTask task) {
        onUnzipStart(task);
    }

    default void onUnbrotliEnd(BaseLoadTask task) {
        onUnzipEnd(task);
    }

    default void onMd5Checked(BaseLoadTask task, long costTime, boolean matched) {
        onDownloadMd5Checked(task, costTime, matched);
    }
}
