/*
 * Turns the engine load outcome of a business preload into a generic LoadCallback result and logs
 * each outcome under the manager's tag. On success the downstream callback receives a
 * PreloadResultData built only from the appId, bizId and bizPreload given at construction.
 * Failures and cancellations are passed on unchanged.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.modules.reporter.MSCLogger;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * App预加载结果回调
 */
public final class PreloadBizCallback implements LoadCallback<MSCEngine> {
    /**
     * Only the manager's TAG is read, to label the debug logs.
     */
    public final PreloadManager manager;
    public final String appId;
    public final String bizId;
    public final boolean bizPreload;
    public final LoadCallback callback;

    public PreloadBizCallback(PreloadManager manager, String appId, String bizId, LoadCallback callback, boolean bizPreload) {
        this.manager = manager;
        this.appId = appId;
        this.bizId = bizId;
        this.callback = callback;
        this.bizPreload = bizPreload;
    }

    @Override
    public void onSuccess(MSCEngine data) {
        MSCLogger.d(manager.TAG, "#preloadBiz, success", appId, bizId);

        // A null callback is allowed, and each outcome is then only logged.
        if (callback != null) {
            // The MSCEngine argument is not used, so the result's appId is the one given to the
            // constructor rather than one read from the engine.
            callback.onSuccess(new PreloadResultData.PreloadResultBuilder(appId, bizId, bizPreload).build());
        }
    }

    @Override
    public void onFail(final String errMsg, final Exception ex) {
        MSCLogger.d(manager.TAG, "#preloadBiz, fail", appId, bizId, errMsg);
        if (callback != null) {
            // The error message and exception are passed through unchanged, so the caller sees the
            // engine's original failure.
            callback.onFail(errMsg, ex);
        }
    }

    @Override
    public void onCancel() {
        MSCLogger.d(manager.TAG, "#preloadBiz, cancel", appId, bizId);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
