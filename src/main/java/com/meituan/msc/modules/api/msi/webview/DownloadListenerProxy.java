package com.meituan.msc.modules.api.msi.webview;

import android.webkit.DownloadListener;

import com.meituan.msc.extern.MSCEnvHelper;

public final class DownloadListenerProxy implements DownloadListener {
    /**
     * Shared stateless instance.
     */
    public static final DownloadListenerProxy INSTANCE = new DownloadListenerProxy();

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        // Forwards to the listener registered with MSCEnvHelper; downloads are dropped when none
        // is set.
        if (MSCEnvHelper.getWebViewDownloadListener() != null) {
            MSCEnvHelper.getWebViewDownloadListener().onDownloadStart(str, str2, str3, str4, j);
        }
    }
}
