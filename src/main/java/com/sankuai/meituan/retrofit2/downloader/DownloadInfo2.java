/*
 * Carries the state of one download between the downloader, its task and the report tasks. The
 * identity fields are copied from the request once at construction. Status, lengths, error and the
 * timing record are mutable and are filled in as the download proceeds. The nested record keeps
 * timestamps and durations, each -1 until set.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.File;

/**
 * Download 任务的抽象
 */
public final class DownloadInfo2 {

    public final DownloadRequest request;
    public final int id;                       // 下载任务标志位
    public final String url;                   // Download 链接
    public final File file;                    // 下载完成后文件存储 File
    /**
     * Holds plain numeric codes; DefaultDownloader sets 1 when the download is queued and 6 when
     * the file already exists.
     */
    public int status;                         // 下载 task 当前状态
    /**
     * Set to the file length on DefaultDownloader's already-present path.
     */
    public long totalLength;
    public long downloadedLength;
    public DownloadException error;
    /**
     * The constructor leaves this null. DefaultDownloader and the report tasks dereference it, so
     * it must be assigned before they run.
     */
    public DownloadRecord downloadRecord;      // 记录下载过程中的数据

    public DownloadInfo2(DownloadRequest request) {
        this.request = request;
        id = request.requestId();
        url = request.getUrl();
        file = request.getFile();
    }

    @Override
    public final String toString() {
        return "DownloadInfo{" +
                "request=" + request +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", file=" + file +
                ", status=" + status +
                ", totalLength=" + totalLength +
                ", downloadedLength=" + downloadedLength +
                ", error=" + error +
                ", downloadRecord=" + downloadRecord +
                '}';
    }

    public static final class DownloadRecord {
        /**
         * DefaultDownloader sets this to System.currentTimeMillis() once the request passes the
         * network check.
         */
        public long enqueuedTime = -1;
        public long startTime = -1;
        public long downloadTime = -1;
        public long elapsedTime = -1;

        @Override
        public final String toString() {
            return "DownloadRecord{" +
                    "enqueuedTime=" + enqueuedTime +
                    ", startTime=" + startTime +
                    ", downloadTime=" + downloadTime +
                    ", elapsedTime=" + elapsedTime +
                    '}';
        }
    }
}
