/*
 * Logs the outcome of cleaning a preloaded app identified by appId and, on success, removes that
 * app's pending page from the shared PreloadManager2.INSTANCE. Cancellation is neither logged nor
 * acted on.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class CleanPreloadCallback implements LoadCallback<Void> {
    public final String appId;
    public final LoadCallback callback;

    public CleanPreloadCallback(String appId) {
        this.appId = appId;
        this.callback = null;
    }

    @Override
    public void onSuccess(Void data) {
        MSCLogger.log("PreloadBiz", "cleanPreloadApp success:", appId);
        // Only the success path clears the pending page, so a failed clean leaves the app's
        // pending page in place.
        PreloadManager2.INSTANCE.removePendingPage(appId);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void onFail(String errMsg, Exception ex) {
        MSCLogger.log("PreloadBiz", "cleanPreloadApp failed:", appId);
        if (callback != null) {
            callback.onFail("", new IllegalStateException());
        }
    }

    @Override
    public void onCancel() {

    }
}
