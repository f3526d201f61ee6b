/*
 * Callback that receives package load results for PackageLoadTask and finishes its future. For a
 * cached package it loads the app config and, when enabled, checks the local file and reports
 * invalid caches. WebView-rendered pages get a file preload, and under one experiment flag in the
 * launch scene selected files are cached in the service engine. When all packages arrive it
 * notifies the engine host, posts a readiness event, records app info and loads config again. The
 * future completes only if that load succeeds, and any config failure fails the future through
 * onError.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.AppInfoRecorder;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.engine.EngineHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceErrorReporter;
import com.meituan.msc.modules.update.PackageLoadCallback;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.HashSet;
import java.util.List;

public final class PackageLoadTaskCallback implements PackageLoadCallback {

    public final PackageLoadTask loadTask;
    /**
     * Page path the packages were loaded for; it selects the renderer type and the file sets used
     * below.
     */
    public final String rootPath;
    public final CompletableFuture future;

    public PackageLoadTaskCallback(PackageLoadTask loadTask, String rootPath, CompletableFuture future) {
        this.loadTask = loadTask;
        this.rootPath = rootPath;
        this.future = future;
    }

    @Override
    public final void onPackageLoaded(PackageInfoWrapper packageInfoWrapper) {
        if (packageInfoWrapper.isFromCache()) {
            // Config is loaded as soon as a cached package is seen; the boolean result is ignored
            // because a failure already calls onError.
            initConfig();
            if (MSCHornPreloadConfig.isCheckPackageEnabled()) {
                MSCLogger.log(loadTask.uniqueName, "checkPackageInvalidAndReport");
                DDResource ddResource = packageInfoWrapper.getDDResource();
                if (ddResource != null) {
                    DioFile packageDioFile = new DioFile(ddResource.getLocalPath());
                    boolean fileExist = packageDioFile.exists();
                    // A cache counts as valid only if the file exists and the resource reports a
                    // valid local cache, so a missing file marks both states false.
                    boolean localCacheValid = fileExist && ddResource.isLocalCacheValid();
                    packageInfoWrapper.setLocalCacheState(fileExist, localCacheValid);
                    if (!fileExist || !localCacheValid) {
                        //上报的文件均为失效、删除、不存在
                        PackageLoadReporter.PackageLoadReportBuilder.create().reportInvalidPackage(packageInfoWrapper, fileExist);
                    }
                }
            }
        }
        MSCEngine engine = loadTask.engine;
        // Skipped once the engine is destroyed; only pages with the WebView renderer get their
        // preload file set warmed.
        if (!engine.destroyed && engine.getAppInfo().getRendererType(rootPath) == RendererType.WEBVIEW) {
            HashSet<String> fileSet = engine.getAppConfigModule().getPreloadFileSet(rootPath);
            engine.getPackagePreloader().preload(packageInfoWrapper, fileSet);
        }
        // Runs only for the "launch" scene under the matching test flag; for renderer types other
        // than WEBVIEW and NATIVE nothing is cached and the log shows size 0.
        if (ABTestFlags.isPackageCacheMatch("shiyanzu5") && TextUtils.equals(loadTask.scene, "launch")) {
            if (!engine.destroyed) {
                HashSet<String> fileSet = null;
                RendererType type = engine.getAppInfo().getRendererType(rootPath);
                if (type == RendererType.WEBVIEW) {
                    fileSet = engine.getAppConfigModule().getWebViewCacheFileSet(rootPath);
                    engine.getModule(ServiceEngineModule.class).cachePackageFiles(packageInfoWrapper, fileSet, type);
                } else if (type == RendererType.NATIVE) {
                    fileSet = engine.getAppConfigModule().getNativeCacheFileSet(rootPath);
                    engine.getModule(ServiceEngineModule.class).cachePackageFiles(packageInfoWrapper, fileSet, type);
                }
                MSCLogger.log(loadTask.uniqueName,
                        "【PackageCacheNative】业务包缓存, 缓存类型：" + type + ", 业务包路径：" + rootPath + ", fileSize: " + (fileSet != null ? fileSet.size() : 0));
            }
        }
    }

    @Override
    public final void onPackagesLoaded(List<PackageInfoWrapper> packageInfoWrapperList) {
        loadTask.engine.getModule(EngineHost.class).onAllPackagesLoaded();
        loadTask.engine.postEvent(new com.alipay.sdk.m.c0.RuntimeEvent("AllPackagesReadyForLaunch", packageInfoWrapperList));
        AppInfoRecorder.getInstance().record(loadTask.engine.getAppInfo());
        // Config is loaded again so the future completes only after a successful load; on failure
        // initConfig has already failed the future, and false just skips complete.
        boolean initConfig = initConfig();
        MSCLogger.log(loadTask.uniqueName, "onAllPackageLoaded", initConfig);
        if (initConfig) {
            future.complete(packageInfoWrapperList);
        }
    }

    @Override
    public final void onError(String errMsg, Exception e) {
        MSCLogger.log(loadTask.uniqueName, "onPackageLoadFailed");
        // errMsg is not used; only the exception reaches the future's consumers.
        future.completeExceptionally(e);
    }

    /**
     * On failure it reports, fails the future with AppLoadException code 109000, reports a launch
     * error with the original exception, logs, and returns false.
     */
    public final boolean initConfig() {
        try {
            loadTask.engine.getAppConfigModule().loadConfig();
            loadTask.engine.getModule(MSIManagerModule.class).reloadConfig();
            return true;
        } catch (Exception e) {
            ServiceErrorReporter.report("initConfig", loadTask.engine.getAppInfo().getAppId());
            onError("initConfigError", new AppLoadException(109000, "initConfigError"));
            loadTask.engine.getLoadReporter().reportLaunchError(loadTask.engine.getLaunchInfo(), 109000, e);
            MSCLogger.error(loadTask.uniqueName, e, "initConfigError");
            return false;
        }
    }
}
