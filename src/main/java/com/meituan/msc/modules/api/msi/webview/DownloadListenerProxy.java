/*
 * Forwards WebView download starts to whatever listener the environment helper returns at call
 * time, so one shared instance can be installed before a host registers one.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.webkit.DownloadListener;

import com.meituan.msc.extern.MSCEnvHelper;

public final class DownloadListenerProxy implements DownloadListener {
    public static final DownloadListenerProxy INSTANCE = new DownloadListenerProxy();

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // With no listener registered, the download is dropped.
        if (MSCEnvHelper.getWebViewDownloadListener() != null) {
            MSCEnvHelper.getWebViewDownloadListener().onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
