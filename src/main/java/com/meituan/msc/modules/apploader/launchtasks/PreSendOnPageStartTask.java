/*
 * Launch task that sends onPageStart early to a WebView renderer already preloaded for the launch
 * page. It takes the metadata from the context's launch task and the path from PathCheckTask,
 * falling back to the entry path. It strips the query to find the renderer and, behind a rollback
 * switch, requires the page to use the WebView renderer. Each branch, including the skipped ones,
 * returns an already completed future.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.BasePageRenderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

/**
 * 预先发送页面 onPageStart 生命周期事件
 */
public final class PreSendOnPageStartTask extends LaunchTaskBase<Void> {
    public final MSCEngine engine;

    public PreSendOnPageStartTask(MSCEngine engine) {
        super("PreSendOnPageStart");
        this.engine = engine;
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext ctx) {
        // The context's launch task must be a FetchMetaInfoTask, since its result is read through
        // that cast below.
        Task<?> appMetaInfoTask = ctx.getLaunchTask();
        if (appMetaInfoTask == null){
            return CompletableFuture.completedFuture(null);
        }
        AppMetaInfo appMetaInfo = ctx.getResult((FetchMetaInfoTask) appMetaInfoTask);
        Task<?> pathCheckTask = ctx.findTaskByClass(PathCheckTask.class);
        // Without PathCheckTask the task stops here, even if the metadata has an entry path.
        if (pathCheckTask == null){
            return CompletableFuture.completedFuture(null);
        }
        String pagePath = ctx.getResult((PathCheckTask) pathCheckTask);
        if (TextUtils.isEmpty(pagePath) && appMetaInfo != null) {
            pagePath = appMetaInfo.getEntryPath();
        }
        if (TextUtils.isEmpty(pagePath)) {
            return CompletableFuture.completedFuture(null);
        }
        // The stripped path is used to look up the renderer, while sendOnPageStart gets the full
        // path with its query; for example, "pages/a?id=1" looks up "pages/a".
        final String currentPath = AppUtils.stripQuery(pagePath);

        if (MSCHornRollbackConfig.isCheckRendererTypeEnabled()) {
            MscAppInfo appInfo = engine.getAppInfo();
            if (appInfo == null || appInfo.getRendererType(currentPath) != RendererType.WEBVIEW) {
                return CompletableFuture.completedFuture(null);
            }
        }

        BasePageRenderer pageRenderer = engine.getRendererManager().getRenderer(currentPath);
        if (pageRenderer instanceof MSCWebViewRenderer) {
            MSCWebViewRenderer webViewRenderer = ((MSCWebViewRenderer) pageRenderer);
            // Only a preloaded WebView renderer gets the event; if the engine is already resumed,
            // the renderer is marked resumed before onPageStart is sent.
            if (webViewRenderer.preloaded) {
                if (engine.resumed) {
                    ((MSCWebViewRenderer) pageRenderer).markResumed();
                }
                webViewRenderer.sendOnPageStart(pagePath, true);
            }
        }
        return CompletableFuture.completedFuture(null);
    }
}
