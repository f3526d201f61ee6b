/*
 * Single no-argument callback; DownloadTask schedules a notification only when one is supplied.
 */
package com.sankuai.meituan.retrofit2.downloader;

public interface DownloadCallback2 {
    void report();
}
