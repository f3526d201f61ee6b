/*
 * Receives the outcome of the base-package load started by FetchBasePackageTask and settles that
 * task's future. Both outcomes work on the engine's current package from app state. On failure it
 * reports that package's app id and version to PackageLoadReporter and the engine error reporter,
 * then completes the future exceptionally with the AppLoadException. On success it attaches the
 * resource and load time, registers the package, reports the load, clears the cache if the package
 * came from network, preloads its files unless an AB flag disables that, and completes the future
 * with the package.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.PackageCacheManager;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadInfo;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PackageLoadCallback;

public final class LoadLatestPackageCallback implements PackageLoadCallback {
    /**
     * Supplies the engine and the log tag.
     */
    public final FetchBasePackageTask fetchTask;
    public final long startTime;
    /**
     * Completed with the current PackageInfoWrapper on success or exceptionally with the
     * AppLoadException on failure.
     */
    public final CompletableFuture future;
    /**
     * Used only in the failure log line.
     */
    public final String path;

    @Override
    public final void onFailure(String productType, AppLoadException errorEvent) {
        // Requires app state to hold a current package, since getAppId and getVersion are called
        // on it unchecked.
        final PackageInfoWrapper packageInfo = fetchTask.engine.getAppState().getCurrentPackage();
        // 通知 appLoad 失败
        final PackageLoadReporter reporter = PackageLoadReporter.forEngine(fetchTask.engine);
        final String appId = packageInfo.getAppId();
        final String version = packageInfo.getVersion();
        DDLoadPhaseData loadPhaseData = errorEvent.getLoadPhaseData();
        final String engineTag = EngineManager.getEngineTag(fetchTask.engine);
        PackageLoadInfo packageLoadInfo = new PackageLoadInfo();
        // Name, path and source stay null on failure; only engine tag, app id, version and the
        // error's load phase data are reported.
        packageLoadInfo.packageName = null;
        packageLoadInfo.packagePath = null;
        packageLoadInfo.engineTag = engineTag;
        packageLoadInfo.sourceFrom = null;
        packageLoadInfo.appId = appId;
        packageLoadInfo.version = version;
        packageLoadInfo.loadPhaseData = loadPhaseData;
        reporter
                .reportFailure(packageLoadInfo, errorEvent);

        // Reported to the engine error reporter as well, with the launch URI and error code,
        // before the future fails.
        fetchTask.engine.getErrorReporter().reportFailure(fetchTask.engine.getLaunchUri(), errorEvent.getErrorCode(), errorEvent);
        MSCLogger.log(fetchTask.taskTag, null, "loadLatestBasePackage failed:", path);
        future.completeExceptionally(errorEvent);
    }

    @Override
    public final void onSuccess(@NonNull Object data) {
        // data must be a DDResource, or the cast throws before any state is changed.
        DDResource resource = (DDResource) data;
        PackageInfoWrapper packageInfo = fetchTask.engine.getAppState().getCurrentPackage();
        packageInfo.setResource(resource);
        // Load time runs from the start time FetchBasePackageTask took just before calling the
        // loader up to this callback.
        packageInfo.setLoadTime(startTime, System.currentTimeMillis());
        fetchTask.engine.getPackageRegistry().register(packageInfo);
        com.alipay.sdk.m.b0.b_2.g(fetchTask.engine, packageInfo);
        // 通知 appLoad 成功
        boolean resourceIsNetSource = resource.isFromNet();
        // Example: isFromNet true reports "network", false reports "local".
        String sourceFrom = resourceIsNetSource ? "network" : "local";
        String packageType = fetchTask.engine.getAppState().getPackageType();

        final DDLoadPhaseData loadPhaseData = resource.getLoadPhaseData();
        String version = packageInfo.getVersion();
        String engineTag = EngineManager.getEngineTag(fetchTask.engine);
        PackageLoadInfo packageLoadInfo = new PackageLoadInfo();
        packageLoadInfo.packageName = null;
        packageLoadInfo.packagePath = null;
        packageLoadInfo.engineTag = engineTag;
        packageLoadInfo.sourceFrom = sourceFrom;
        packageLoadInfo.appId = packageInfo.getAppId();
        packageLoadInfo.version = version;
        packageLoadInfo.loadPhaseData = loadPhaseData;
        final PackageLoadReporter reporter = PackageLoadReporter.forEngine(fetchTask.engine);
        reporter
                .reportSuccess(packageLoadInfo, System.currentTimeMillis() - this.startTime);
        reporter.reportLoaded(packageLoadInfo);

        if (MSCHornPreloadConfig.isCheckPackageInvalidEnabled()) {
            MSCLogger.log(fetchTask.taskTag, "checkPackageInvalidAndReport");
            DDResource localResource = packageInfo.getDDResource();
            if (localResource != null) {
                // A missing file makes the cache count as invalid without calling
                // isLocalCacheValid.
                boolean fileExists = new DioFile(localResource.getLocalPath()).exists();
                boolean localCacheValid;
                if (fileExists) {
                    localCacheValid = localResource.isLocalCacheValid();
                } else {
                    localCacheValid = false;
                }
                packageInfo.setLocalFileState(fileExists, localCacheValid);
                // Reported when either check fails; example: file exists but cache invalid reports
                // with fileExists true.
                if (!fileExists || !localCacheValid) {
                    PackageLoadReporter.InvalidPackageReporter.getInstance().report(packageInfo, fileExists);
                }
            }
        }

        // The clear runs before the preload below, so a network-sourced package is preloaded into
        // an emptied cache.
        if (packageInfo.getSourceFrom().equals("network")) {
            PackageCacheManager.getInstance().clear();
        }

        if (!ABTestFlags.isPreloadPackageFilesDisabled()) {
            PackageCacheManager.getInstance().preload(packageInfo);
        } else {
            MSCLogger.log(fetchTask.taskTag, null, "preloadPackageFiles skipped by arena experiment");
        }

        MSCLogger.log(fetchTask.taskTag, null, "loadLatestBasePackage success", "productType", resource.getProductType());

        // Settled last, after registration, reports and cache work, so dependents see a fully
        // registered package.
        future.complete(packageInfo);
    }


    public LoadLatestPackageCallback(final FetchBasePackageTask fetchTask, final long startTime, final CompletableFuture future, final String path) {
        this.fetchTask = fetchTask;
        this.startTime = startTime;
        this.future = future;
        this.path = path;
    }
}
