package com.sankuai.meituan.retrofit2.downloader;

/**
 * Sends the downloader's requests; RetrofitCallManager is the one the downloader builds.
 */
public interface CallManager {
}
