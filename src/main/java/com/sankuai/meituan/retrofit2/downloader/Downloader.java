/*
 * Holds the process-wide DefaultDownloader. init builds it from a DownloadConfig, taking the call
 * manager from the tag when present and from the raw call factory otherwise. getInstance hands the
 * downloader out and throws until init has run.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class Downloader {

    /**
     * Starts true and is cleared by the first init, so later init calls return without rebuilding.
     * isInitialized therefore reports true only before init has run.
     */
    public volatile static boolean initialized = true;
    public static DefaultDownloader instance;

    public synchronized static void init(DownloadConfig config) {
        if (!initialized) {
            return;
        }
        Context context = config.getContext();
        RetrofitCallManager retrofitCallManager;
        String tag = config.getTag();
        NetworkType networkType = config.getNetworkType();
        if (tag != null) {
            retrofitCallManager = new RetrofitCallManager(tag, null);
        } else {
            RawCall.RawCallFactory rawCallFactory = config.getRawCallFactory();
            retrofitCallManager = new RetrofitCallManager(rawCallFactory, null);
        }
        instance = new DefaultDownloader(context, retrofitCallManager, networkType, config.getLogger(), config.getListener());
        initialized = false;
    }

    public static DownloadService getInstance() {
        synchronized (Downloader.class) {
            if (instance == null) {
                // Thrown when init has not been called; the message asks the host to run
                // configuration first.
                throw new NullPointerException("宿主需要调用config()执行装配任务！");
            } else {
                return instance;
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
