/*
 * Launch task that starts CSS pre-parsing when the engine has an enabled pre-parse manager. It
 * looks up the launch page path from PathCheckTask, or from SetLaunchPathTask when the former is
 * absent. It falls back to the entry path from FetchMetaInfoTask's metadata, strips the query and
 * calls preParse. It completes with null whether or not parsing ran.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.ICssPreParseManager;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

public final class PreParseCssTask extends LaunchTaskBase<Void> {

    public final int parseFlags;
    @NonNull
    public final MSCEngine engine;

    public PreParseCssTask(@NonNull MSCEngine engine, int parseFlags) {
        super("PreParseCssTask");
        this.engine = engine;
        this.parseFlags = parseFlags;
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext ctx) {
        final CompletableFuture<Void> future = new CompletableFuture<>();
        ICssPreParseManager cssPreParseManager = engine.getCssPreParseManager();
        if (cssPreParseManager != null && cssPreParseManager.isEnabled()) {
            Task<?> pathCheckTask = ctx.findTaskByClass(PathCheckTask.class);
            // PathCheckTask takes priority; SetLaunchPathTask is used only when PathCheckTask is
            // not in the context.
            if (pathCheckTask == null) {
                pathCheckTask = ctx.findTaskByClass(SetLaunchPathTask.class);
            }
            // A missing task gives null, which leads to the metadata entry path fallback below.
            String path = pathCheckTask != null ? (String) ctx.getResult(pathCheckTask) : null;
            if (TextUtils.isEmpty(path)) {
                Task<?> appMetaInfoTask = ctx.findTaskByClass(FetchMetaInfoTask.class);
                if (appMetaInfoTask != null) {
                    AppMetaInfo appMetaInfo = ctx.getResult((FetchMetaInfoTask) appMetaInfoTask);
                    if (appMetaInfo != null) {
                        path = appMetaInfo.getEntryPath();
                    }
                }
            }
            AppUtils.stripQuery(path);
            cssPreParseManager.preParse();
        }
        future.complete(null);
        return future;
    }
}
