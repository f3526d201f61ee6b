package com.sankuai.waimai.alita.bundle.download;

import com.sankuai.waimai.alita.bundle.download.exception.DownloadException;
import com.sankuai.waimai.alita.bundle.download.model.DownloadInfo;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.io.File;

/** Downloads bundles; it is told how each download ended and keeps the last outcome. */
public class BundleDownloader {
    public volatile DownloadInfo lastSuccess;
    public volatile DownloadException lastError;

    public void onSuccess(DownloadInfo info) {
        lastSuccess = info;
        AlitaLogger.logInfo("BundleDownloader: downloaded ", info.getBundleKey());
    }

    public void onError(DownloadInfo info, DownloadException e) {
        lastError = e;
        AlitaLogger.logError("BundleDownloader: download failed ", info.getBundleKey(), ", e = ", e);
    }

    /** Removes what a failed save left behind. */
    public void onSaveFailed(File file, DownloadInfo info) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
