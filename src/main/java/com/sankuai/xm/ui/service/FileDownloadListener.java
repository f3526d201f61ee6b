package com.sankuai.xm.ui.service;

/** A screen that shows a file download: its progress in percent, its end, or its failure, by URL. */
public interface FileDownloadListener {
    void onProgress(String url, int progress);

    void onSuccess(String url, String desc);

    void onFailure(String url, int code, String reason);
}
