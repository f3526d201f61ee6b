/*
 * Handles the result of reading an app's meta info from the local cache and settles a shared
 * future with it. On failure it either starts a remote check through MetaInfoManager, handing the
 * same future to an S3MetaInfoCallback, or fails the future directly. On success it checks the
 * cached info against minimum version and minBuildId limits when remote fallback is off, records
 * the info on the engine's app info, and completes the future. Both paths first report the outcome
 * through the controller's meta info reporter.
 */
package com.meituan.msc.modules.update;

import androidx.annotation.NonNull;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.bean.PackageUpdateInfo;
import com.meituan.msc.modules.update.metainfo.MetaInfoManager;
import com.meituan.msc.modules.update.metainfo.UpdateResultCallback;

public final class LocalCacheMetaInfoCallback implements UpdateResultCallback {
    public final AppUpdateController updateManager;
    /**
     * When true, a cache failure falls through to a remote check, and the version limits in
     * onSuccess are skipped.
     */
    public final boolean allowS3Fallback;
    public final PackageUpdateInfo packageInfo;
    public final CompletableFuture future;
    /**
     * Exception used to fail the future on the fallback path and the default path, in place of the
     * one the cache lookup reports.
     */
    public final AppLoadException loadException;

    @Override
    public final void onFail(String message, AppLoadException exception) {
        MSCLogger.info(this.updateManager.tag, "getMetInfoFromCache fail", message);
        AppUpdateController.getMetaInfoReporter(this.updateManager).reportMetaInfoFail("local", "launch", exception);
        if (allowS3Fallback) {
            AppUpdateController controller = this.updateManager;
            PackageUpdateInfo info = packageInfo;
            CompletableFuture future = this.future;
            AppLoadException fallbackException = this.loadException;
            MSCLogger.info(controller.tag, "getMetInfoFromS3 start", info != null ? info.appId : "");
            // Without package info there is no appId for the remote check, so the future fails at
            // once with the stored exception.
            if (info == null) {
                if (future != null) {
                    future.completeExceptionally(fallbackException);
                }
            } else {
                System.currentTimeMillis();
                // The remote check params are built from the appId and the engine key of the
                // controller's launch params; prepareCheckUpdate runs on them before checkUpdate.
                CheckUpdateParams params = new CheckUpdateParams(info.appId, MetaInfoUtils.getEngineKey(controller.getLaunchParams()), 5, "");
                MetaInfoManager.getInstance().prepareCheckUpdate(params);
                MetaInfoManager.getInstance().checkUpdate(params, new S3MetaInfoCallback(controller, future, info, fallbackException));
            }
        } else if (MSCHornRollbackConfig.get().rollbackGetMetaInfoCacheError) {
            this.future.completeExceptionally(exception);
        } else {
            this.future.completeExceptionally(this.loadException);
        }
    }

    @Override
    public final void onSuccess(@NonNull Object result) {
        AppMetaInfo appMetaInfo = (AppMetaInfo) result;
        AppUpdateController.getMetaInfoReporter(this.updateManager).reportMetaInfoSuccess(appMetaInfo.getVersion(), "launch", appMetaInfo.getSource());
        if (this.allowS3Fallback && packageInfo != null) {
            PackageLoadReporter.reportMetaInfoFetch(packageInfo.appId, appMetaInfo.getBuildId(), true, true);
        }
        MSCEngine engine = this.updateManager.getEngine();
        // The future is settled even without an engine or its app info; only the app info's update
        // needs them.
        MscAppInfo dialog = engine != null ? engine.getAppInfo() : null;
        boolean allowS3Fallback = this.allowS3Fallback;
        String buildId = null;
        // The cached info must meet the minimum version only when fallback is off; failing this
        // check or the minBuildId check below fails the future with code 106997 and leaves the app
        // info untouched.
        if (!allowS3Fallback && !MetaInfoManager.getInstance().matchesMinVersion(appMetaInfo, null)) {
            future.completeExceptionally(new AppLoadException(106997, "local cache not match min version"));
        } else {
            if (!this.allowS3Fallback) {
                AppUpdateController updateManager = this.updateManager;
                // Without launch params the minBuildId passed is null.
                if (!AppUpdateController.checkMinBuildId(updateManager, updateManager.getLaunchParams() != null ? this.updateManager.getLaunchParams().getMinBuildId() : buildId, appMetaInfo)) {
                    future.completeExceptionally(new AppLoadException(106997, "local cache not match minBuildId param"));
                    return;
                }
            }
            // Only info that passed the checks reaches the app info, and this happens before the
            // future completes.
            if (dialog != null) {
                dialog.setMetaInfo(appMetaInfo);
            }
            future.complete(appMetaInfo);
        }
    }

    public LocalCacheMetaInfoCallback(AppUpdateController updateManager, boolean allowS3Fallback, PackageUpdateInfo packageInfo, CompletableFuture future, AppLoadException loadException) {
        this.updateManager = updateManager;
        this.allowS3Fallback = allowS3Fallback;
        this.packageInfo = packageInfo;
        this.future = future;
        this.loadException = loadException;
    }
}
