package com.meituan.android.common.aidata.resources.downloader;

/** Told how one rule resource download ended. */
public interface DownloadListener2 {
    void onCepDownloaded(DownloadResult result);

    void onFail(Exception exception);
}
