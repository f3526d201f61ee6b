/*
 * Turns a meta-info update result into request prefetching for one appId and target path. On
 * success the result is cast to AppMetaInfo and passed to RequestPrefetchManager.startPrefetch
 * with the ROUTER scene and no activity. On failure it logs the error, and it clears the manager's
 * prefetch state only when the rollback switch isRequestPrefetchDuplicateRaceFixEnabled returns
 * true.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.metainfo.UpdateResultCallback;

public final class MetaInfoFetchCallback implements UpdateResultCallback {
    public final String appId;
    public final String targetPath;
    public final RequestPrefetchManager manager;
    public final Activity activity;
    public final TriggerPrefetchDataScene scene;

    /**
     * scene and activity are final and fixed here, so every instance reports the ROUTER scene with
     * a null activity.
     */
    public MetaInfoFetchCallback(String appId, String targetPath, RequestPrefetchManager requestPrefetchManager) {
        this.scene = TriggerPrefetchDataScene.ROUTER;
        this.appId = appId;
        this.targetPath = targetPath;
        this.manager = requestPrefetchManager;
        this.activity = null;
    }

    @Override
    public final void onSuccess(@NonNull Object result) {
        // Throws ClassCastException if the update callback delivers anything other than
        // AppMetaInfo.
        AppMetaInfo appMetaInfo = (AppMetaInfo) result;
        MSCLogger.logInfo("DataPrefetchManager", "FetchMetaInfo Success, start to prefetch data, appId:", this.appId, ", targetPath:", this.targetPath);
        this.manager.startPrefetch(this.activity, appMetaInfo, this.targetPath, 1001, this.scene);
    }

    @Override
    public final void onFail(String message, AppLoadException appLoadException) {
        // With the switch off, a failed fetch leaves the manager's prefetch state as it was.
        if (MSCHornRollbackConfig.isRequestPrefetchDuplicateRaceFixEnabled()) {
            this.manager.clearPrefetchState();
        }
        MSCLogger.logFailure("DataPrefetchManager", appLoadException, "FetchMetaInfo Failed, appId:", this.appId, ", targetPath:", this.targetPath);
    }
}
