/*
 * Adapts an engine preload outcome into a PreloadResultData for an optional downstream
 * LoadCallback and logs each outcome under the "PreloadBiz" tag. Success takes the appId from the
 * loaded engine, while failure and cancel logs use the appId stored at construction.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * App预加载结果回调
 */
public final class PreloadCallback implements LoadCallback<MSCEngine> {
    public final String bizId;
    public final boolean bizPreload;
    /**
     * Read only by the fail and cancel logs, because on success the appId comes from the engine
     * itself.
     */
    public final String appId;
    public final LoadCallback callback;

    public PreloadCallback(LoadCallback callback, String bizId, boolean bizPreload, String appId) {
        this.callback = callback;
        this.bizId = bizId;
        this.bizPreload = bizPreload;
        this.appId = appId;
    }

    @Override
    public void onSuccess(MSCEngine data) {
        MSCLogger.log("PreloadBiz", "preload success", data);

        if (callback != null) {
            // data.getAppId() needs a non-null engine whenever a callback is set, or this line
            // throws a NullPointerException.
            callback.onSuccess(
                    new PreloadResultData.PreloadResultBuilder(data.getAppId(), bizId, bizPreload).build());
        }
    }

    @Override
    public void onFail(final String errMsg, final Exception ex) {
        MSCLogger.log("PreloadBiz", "preload fail", appId, bizId, bizPreload, "errMsg:", errMsg);
        if (callback != null) {
            // Failure details pass through unchanged, and a null callback means the failure is
            // only logged.
            callback.onFail(errMsg, ex);
        }
    }

    @Override
    public void onCancel() {
        MSCLogger.log("PreloadBiz", "preload cancel", appId, bizId, bizPreload);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
