/*
 * Passes the FetchBasePackageTask result through as its own result. When both
 * MSCHornPreloadConfig.X() and Y() are true, it also starts the engine's WebView base-package
 * preload with a PreloadStepFourCallback. The future is completed before the preload starts, so
 * this task's result does not depend on the preload, whose outcome reaches only the callback.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class WebViewPreloadBaseTask extends BaseTask<PackageInfoWrapper> {
    /**
     * False after construction and passed to preloadBasePackage as the reload flag; nothing in
     * this class sets it again.
     */
    public boolean needReload;

    /**
     * Also read by PreloadStepFourCallback for its reporter and report context.
     */
    public MSCEngine engine;

    public WebViewPreloadBaseTask(@NonNull MSCEngine engine) {
        super("WebViewPreloadBaseTask");
        this.engine = engine;
        this.needReload = false;
    }

    @Override
    public final CompletableFuture<PackageInfoWrapper> execute(TaskContext params) {
        MSCLogger.i("webviewInjectBase", "preloadBasePackage step3 start");
        final PackageInfoWrapper taskResult = params.getResultOfClass(FetchBasePackageTask.class);

        CompletableFuture<PackageInfoWrapper> mFullBasePackageFuture = new CompletableFuture<>();
        if (MSCHornPreloadConfig.X() && MSCHornPreloadConfig.Y()) {
            MSCLogger.i("webviewInjectBase", "preloadBasePackage step4 start");
            mFullBasePackageFuture.complete(taskResult);
            engine.getWebViewPreloader().preloadBasePackage(MSCEnvHelper.getContext(), needReload, new PreloadStepFourCallback(this));
        } else {
            mFullBasePackageFuture.complete(taskResult);
        }
        return mFullBasePackageFuture;
    }
}
