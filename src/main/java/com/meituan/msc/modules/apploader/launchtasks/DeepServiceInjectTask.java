/*
 * Injects the logic package for the launch page into the JS service engine. The page path is the
 * PathCheckTask result from the same context, with its extension stripped. The matching package is
 * looked up in app state, with the base package as fallback, and passed to injectLogicPackage
 * along with a SubPackageInjectListener that records success or failure. The returned future is
 * already complete, so the launch flow does not wait for injection, and exceptions thrown
 * synchronously by the call are only logged.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.BaseJSEngineServiceModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class DeepServiceInjectTask extends AsyncLaunchTask<Void> {

    /**
     * The hash suffix keeps log lines of separate instances apart; SubPackageInjectListener also
     * logs under this tag.
     */
    public final String taskTag;

    public final MSCEngine engine;

    public DeepServiceInjectTask(@NonNull MSCEngine engine) {
        super("ServiceDeepInjectTask");
        this.taskTag = "DeepServiceInjectTask@" + Integer.toHexString(this.hashCode());
        this.engine = engine;
    }

    @Override
    public final CompletableFuture<Void> executeTask(TaskContext context) {
        LaunchTaskBase<?> pathCheckTaskBase = context.findTaskByClass(PathCheckTask.class);
        String path = null;

        if (pathCheckTaskBase != null) {
            path = context.getResult((PathCheckTask) pathCheckTaskBase);
        }
        // The emptiness check below runs on the stripped name, not on the raw PathCheckTask
        // result.
        path = AppUtils.getFileNameWithoutExtension(path);
        if (TextUtils.isEmpty(path)) {
            MSCLogger.log(taskTag, "path empty, skip logic inject");
        } else {
            PackageInfoWrapper packageInfoWrapper = engine.getAppState().findPackageByPath(path);
            if (packageInfoWrapper == null) {
                // A path that matches no package still gets the base package injected.
                packageInfoWrapper = engine.getAppState().getBasePackage();
            }

            if (packageInfoWrapper != null) {
                MSCLogger.log(taskTag, "start logic inject for path:", path);
                try {
                    BaseJSEngineServiceModule serviceEngine = engine.getModule(ServiceEngineModule.class);
                    if (serviceEngine != null) {
                        serviceEngine.injectLogicPackage(packageInfoWrapper, new SubPackageInjectListener(this));
                    } else {
                        MSCLogger.log(taskTag, "injectSubPackageForLogic module is null");
                    }
                } catch (Exception e) {
                    // The error is logged and not rethrown, so the future below still completes
                    // normally.
                    MSCLogger.error(taskTag, "logic inject failed", path, e);
                }
            }
        }

        CompletableFuture<Void> future = new CompletableFuture<>();
        future.complete(null);
        return future;
    }
}
