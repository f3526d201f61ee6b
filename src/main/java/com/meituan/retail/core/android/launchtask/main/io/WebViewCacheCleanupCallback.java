/*
 * Logs the outcome of the WebView cache cleanup that ArchLaunchTask starts after an arch change:
 * failures at error level with the message, and completion at debug level.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.utils.WebViewCacheCleaner;

public final class WebViewCacheCleanupCallback implements WebViewCacheCleaner.ClearCallback {
    public void onCleanupFailed(String msg) {
        LogUtils3.logError("ARCH_CREATOR", "WebView cache cleanup failed: " + msg);
    }

    public void onCleanupFinished() {
        LogUtils3.logDebug("ARCH_CREATOR", "WebView cache cleanup finished");
    }
}
