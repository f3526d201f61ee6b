/*
 * Pre-initializes a WebView for the launch page when that page renders in a WebView. It takes the
 * PathCheckTask result from the context, strips its extension, and passes it as a one-element list
 * to the engine's WebViewManager.preInit together with the application context. Empty paths, and
 * pages that DisplayUtil does not treat as WebView pages, are only logged. The returned future is
 * already complete, so the launch flow does not wait on preInit here.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;

public final class WebViewPreInitTask extends AsyncLaunchTask<Void> {

    @NonNull
    public final MSCEngine engine;

    public final String taskTag;

    public WebViewPreInitTask(@NonNull final MSCEngine engine) {
        super("PreInitWebViewTask");
        // The hash suffix keeps log lines of separate instances apart.
        this.taskTag = "RenderPreloadResourceTask@" + Integer.toHexString(this.hashCode());
        this.engine = engine;

    }


    @Override
    public final CompletableFuture<Void> executeTask(TaskContext context) {
        LaunchTaskBase<?> pathCheckTaskBase = context.findTaskByClass(PathCheckTask.class);
        String path = null;

        if (pathCheckTaskBase != null) {
            path = context.getResult((PathCheckTask) pathCheckTaskBase);
        }
        path = AppUtils.getFileNameWithoutExtension(path);
        // Short-circuit order means isPageWebView is only called for a non-empty path.
        if (TextUtils.isEmpty(path) || !DisplayUtil.isPageWebView(engine, path)) {
            MSCLogger.log(taskTag, "path empty or isNativeRender");
        } else {
            final ArrayList<String> htmlPathList = new ArrayList<>();
            htmlPathList.add(path);
            engine.getWebViewManager().preInit(MSCEnvHelper.getContext(), htmlPathList);
        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        future.complete(null);
        return future;
    }
}
