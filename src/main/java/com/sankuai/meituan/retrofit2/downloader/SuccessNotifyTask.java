/*
 * Reports the outcome of a finished DownloadTask to that task's callback. It builds a report map
 * from the task's info and adds success as 1 or 0 along with the task's response code.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.util.Map;

public final class SuccessNotifyTask implements Runnable {
    public final DownloadTask task;
    public final boolean success;
    public final String tag;

    public SuccessNotifyTask(DownloadTask task, boolean success) {
        this.task = task;
        this.success = success;
        this.tag = "RetrofitDownloader";
    }

    @Override
    public final void run() {
        // Errors are ignored, a null callback included, so reporting never affects the download.
        try {
            Map<String, Object> tags = DownloadUtils.buildReportMap(task.downloadInfo);
            tags.put("success", success ? 1 : 0);
            tags.put("response_code", task.responseCode);
            DownloadCallback2 listener = task.callback;
            long finalDownloadTime = task.downloadInfo.downloadRecord.downloadTime;
            listener.report();
        } catch (Throwable ignored) {
        }
    }
}
