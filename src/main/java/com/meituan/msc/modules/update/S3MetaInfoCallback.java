/*
 * Handles the result of a remote meta info check started after the local cache lookup failed, and
 * settles the future passed on from that lookup. On success it records the info on the engine's
 * app info when both exist, reports success and completes the future; on failure it reports the
 * error and fails the future. Both paths end with a fetch report for the package's appId, with
 * flags that differ from the ones the cache callback sends on success.
 */
package com.meituan.msc.modules.update;

import androidx.annotation.NonNull;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageUpdateInfo;
import com.meituan.msc.modules.update.metainfo.UpdateResultCallback;

public final class S3MetaInfoCallback implements UpdateResultCallback {
    public final AppUpdateController updateManager;
    public final CompletableFuture future;
    public final PackageUpdateInfo packageInfo;
    /**
     * The future is always failed with this stored exception rather than the one the remote check
     * reports.
     */
    public final AppLoadException loadException;

    @Override
    public final void onFail(String message, AppLoadException exception) {
        MSCLogger.info(updateManager.tag, "getMetInfoFromS3 fail", message);
        AppUpdateController.getMetaInfoReporter(updateManager).reportMetaInfoFail("s3Degrade", "s3DegradeLaunch", exception);
        CompletableFuture future = this.future;
        if (future != null) {
            future.completeExceptionally(loadException);
        }
        // packageInfo is read without a null check; the cache callback builds this callback only
        // when its package info is non-null.
        PackageLoadReporter.reportMetaInfoFetch(packageInfo.appId, null, false, false);
    }

    @Override
    public final void onSuccess(@NonNull Object result) {
        AppMetaInfo appMetaInfo = (AppMetaInfo) result;
        // The success log is written unless the rollback flag turns it off.
        if (!MSCHornRollbackConfig.isRollbackS3SuccessLog()) {
            MSCLogger.info(updateManager.tag, "getMetInfoFromS3 success");
        }
        MSCEngine engine = updateManager.getEngine();
        if (engine != null) {
            MscAppInfo dialog = engine.getAppInfo();
            if (dialog != null) {
                dialog.setMetaInfo(appMetaInfo);
            }
        }
        AppUpdateController.getMetaInfoReporter(updateManager).reportMetaInfoSuccess(appMetaInfo.getVersion(), "s3DegradeLaunch", appMetaInfo.getSource());
        CompletableFuture future = this.future;
        if (future != null) {
            future.complete(appMetaInfo);
        }
        PackageLoadReporter.reportMetaInfoFetch(packageInfo.appId, appMetaInfo.getBuildId(), false, true);
    }

    public S3MetaInfoCallback(AppUpdateController updateManager, CompletableFuture future, PackageUpdateInfo packageInfo, AppLoadException loadException) {
        this.updateManager = updateManager;
        this.future = future;
        this.packageInfo = packageInfo;
        this.loadException = loadException;
    }
}
