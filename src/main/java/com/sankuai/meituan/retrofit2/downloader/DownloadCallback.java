package com.sankuai.meituan.retrofit2.downloader;

/**
 * 下载回调接口
 */
public interface DownloadCallback {
}
