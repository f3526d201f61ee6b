/*
 * Launch task that tells the JS service its resources are ready. It takes the page path produced
 * by PathCheckTask and falls back to the app config root path when that is empty. It wraps the
 * path as a JSON object with a single "path" key, records a perf event and sends the JSON through
 * AppStateModule, then completes with no result.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.JsonUtils;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.HashMap;

public final class BundleLoadTask extends LaunchTaskBase<Void> {

    public final MSCEngine engine;

    public BundleLoadTask(@NonNull MSCEngine engine) {
        super("BundleLoadTask");
        this.engine = engine;
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext ctx) {
        final CompletableFuture<Void> future = new CompletableFuture<>();
        AppStateModule appStateModule = engine.getModule(AppStateModule.class);
        HashMap<String, Object> params = new HashMap<>();
        // Result of the earlier PathCheckTask; it may be null or empty, which selects the root
        // path fallback below.
        String path = ctx.getResultOfClass(PathCheckTask.class);
        if (TextUtils.isEmpty(path)) {
            path = engine.getAppConfigModule().getRootPath();
        }
        params.put("path", path);
        String params_str = JsonUtils.toJson(params);
        MSCLogger.log("BundlePreloadTask", "service onResourceReady", params_str);
        PerfTracer.getInstance().createEvent("serviceSendResourceReady").commit();
        appStateModule.sendResourceReady(params_str);
        // Completes right after the send, so the task does not wait for any reply from the
        // service.
        future.complete(null);
        return future;
    }
}
