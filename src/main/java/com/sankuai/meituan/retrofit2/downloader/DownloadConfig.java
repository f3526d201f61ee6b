/*
 * Holds the settings Downloader.init reads to build its single DefaultDownloader: the context, how
 * calls are made (a tag or a raw call factory), the default network type, a logger and a report
 * listener. The fields are public and mutable, and init reads them once.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.meituan.retrofit2.LogUtils;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * 下载器的外部配置
 **/
public final class DownloadConfig {

    public Context context;
    public RawCall.RawCallFactory rawCallFactory;
    public NetworkType networkType;
    /**
     * When set, init builds its call manager from this tag and ignores rawCallFactory.
     */
    public String tag;
    public LogUtils.Logger logger;
    public DownloadCallback2 listener;

    public final Context getContext() {
        return context;
    }

    public final RawCall.RawCallFactory getRawCallFactory() {
        return rawCallFactory;
    }

    public final String getTag() {
        return tag;
    }

    public final NetworkType getNetworkType() {
        return networkType;
    }

    public final LogUtils.Logger getLogger() {
        return logger;
    }

    public final DownloadCallback2 getListener() {
        return listener;
    }

    /**
     * Prints to standard output with a fixed prefix. init passes on only the logger field, so this
     * logger must be assigned there to take effect.
     */
    public static final LogUtils.Logger defaultLogger = new LogUtils.Logger() {
        @Override
        public void print(String msg) {
            System.out.println("[MtDownloader]" + msg);
        }
    };
}
