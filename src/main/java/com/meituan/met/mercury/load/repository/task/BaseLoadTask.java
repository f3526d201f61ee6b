package com.meituan.met.mercury.load.repository.task;

import com.sankuai.meituan.retrofit2.downloader.DownloadCallback;
import com.sankuai.meituan.retrofit2.downloader.DownloadInfo2;

/**
 * A load task of the dynamic-delivery repository, as the retrofit downloader sees it: the callback
 * its download ends in. The file already being there counts as succeeded, a request refused
 * before it starts as failed; a download that ran ends in success or failure.
 */
public abstract class BaseLoadTask implements Runnable, DownloadCallback {

    /** The last download's record; its status and error tell how it ended. */
    public volatile DownloadInfo2 downloadInfo;
    public volatile boolean downloadSucceeded;

    public void onDownloadSucceeded(DownloadInfo2 info) {
        onDownloadSuccess(info);
    }

    public void onDownloadSuccess(DownloadInfo2 info) {
        downloadInfo = info;
        downloadSucceeded = true;
    }

    public void onDownloadFailed(DownloadInfo2 info) {
        onDownloadFailure(info);
    }

    public void onDownloadFailure(DownloadInfo2 info) {
        downloadInfo = info;
        downloadSucceeded = false;
    }
}
