/*
 * Adapts the loader's MSCMetaInfoCallback to the module's UpdateResultCallback. A successful load
 * hands the info, the scene from params and the caller's callback to
 * MetaInfoManager.onMetaInfoLoaded. A failed load is logged, then the cached meta info for appId
 * is requested. A cache hit goes through the same onMetaInfoLoaded path, and a cache miss goes to
 * onMetaInfoLoadFailed.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MSCMetaInfoCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.android.mercury.msc.adaptor.core.MSCMetaInfoLoader;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;

public final class MetaInfoCallback implements MSCMetaInfoCallback {
    public final MetaInfoManager updateManager;
    public final UpdateResultCallback callback;
    public final String appId;
    public final CheckUpdateParams params;

    public MetaInfoCallback(MetaInfoManager updateManager, CheckUpdateParams params, UpdateResultCallback callback, String appId) {
        this.updateManager = updateManager;
        this.params = params;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public void onSuccess(@Nullable MSCMetaInfo info) {
        // Info may be null here, and handling of null is left to onMetaInfoLoaded.
        MetaInfoManager.onMetaInfoLoaded(updateManager, params.getScene(), info, callback);
    }

    @Override
    public void onFailure(MSCLoadExeption msgLoadExeption) {

        MSCLogger.error("AppCheckUpdateManager", msgLoadExeption, "getMetaInfoFromNetworkOrCache onFailed");

        MSCLogger.info("AppCheckUpdateManager", msgLoadExeption,
                "getMetaInfoFromNetworkOrCache getCacheMetaWithAppId:", appId);

        // The first exception is only logged; what the caller receives comes from the cache lookup
        // instead.
        getCacheMetaWithAppId();
    }

    // Falls back to the cached meta info for this app
    private void getCacheMetaWithAppId() {
        MSCMetaInfoLoader.getCacheMetaWithAppId(appId, new MSCMetaInfoCallback() {
            @Override
            public void onSuccess(@Nullable MSCMetaInfo info) {
                // A cache hit goes through the same path as a first-time success, so the caller
                // cannot tell them apart from this class.
                MetaInfoManager.onMetaInfoLoaded(updateManager, params.getScene(), info, callback);
            }

            @Override
            public void onFailure(MSCLoadExeption loadExeption) {
                // Reports the cache lookup's exception, not the one from the earlier failure.
                MetaInfoManager.onMetaInfoLoadFailed(updateManager, loadExeption, callback);
            }
        });
    }
}
