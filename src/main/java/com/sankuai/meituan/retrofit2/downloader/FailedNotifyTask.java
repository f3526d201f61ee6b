/*
 * Reports a failed download to the downloader's listener, on the download executor rather than the
 * caller's thread. It builds a report map from the info and sets success to 0.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.util.Map;

public final class FailedNotifyTask implements Runnable {

    public final DefaultDownloader downloader;
    public final DownloadInfo2 info;

    public FailedNotifyTask(DefaultDownloader downloader, DownloadInfo2 info) {
        this.downloader = downloader;
        this.info = info;
    }

    @Override
    public final void run() {
        // Any exception while building or sending the report is swallowed, and a null listener
        // skips reporting, so report failures never reach the download path.
        try {
            if (downloader.listener != null) {
                Map<String, Object> tags = DownloadUtils.buildReportMap(info);
                tags.put("success", 0);
                DownloadCallback2 listener = downloader.listener;
                long downloadTime = info.downloadRecord.downloadTime;
                listener.report();
            }
        } catch (Throwable throwable) {

        }
    }
}
