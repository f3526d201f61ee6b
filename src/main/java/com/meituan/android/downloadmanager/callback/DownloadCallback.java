package com.meituan.android.downloadmanager.callback;

import com.meituan.android.downloadmanager.model.DownloadInfo;

/**
 * Download events, in order: onStart (the size known), onProgress, then onFinish, onFailed or
 * onTimeout.
 */
public interface DownloadCallback {
    void onProgress(DownloadInfo info);

    void onFailed(Exception e);

    void onTimeout(Exception e);

    void onStart(DownloadInfo info);

    void onFinish(DownloadInfo info);
}
