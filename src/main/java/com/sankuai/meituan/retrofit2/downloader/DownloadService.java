package com.sankuai.meituan.retrofit2.downloader;

/**
 * The downloader that Downloader.init builds and Downloader.getInstance hands out.
 */
public interface DownloadService {

    void download(DownloadRequest request, DownloadCallback callback);
}
