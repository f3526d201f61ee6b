/*
 * Runnable that preloads a WebView page for a runtime state. It resolves the page path, defaulting
 * to the app root, and stops unless the engine manager allows preloading and the page uses the
 * WebView renderer. It loads the given preload URL when one is present and the rollback switch
 * permits it, and the path otherwise. In default mode it preloads the home page when the target is
 * the root and preload is enabled for the app, then preloads default resources and reports through
 * PreloadResourceCallback. Otherwise it preloads the single page.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineHost;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.WebPackageUtil;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;

import java.util.Objects;

public final class PagePreloadTask implements Runnable {

    public final RuntimeState launchTask;
    public final String pagePath;

    public final String preloadUrl;

    public PagePreloadTask(RuntimeState launchTask, String pagePath, String preloadUrl) {
        this.launchTask = launchTask;
        this.pagePath = pagePath;
        this.preloadUrl = preloadUrl;
    }

    @Override
    public final void run() {
        if (EngineManager.shouldSkipPreload(launchTask.engine, pagePath)) {
            return;
        }

        String currentPath = pagePath;
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = launchTask.engine.getAppInfo().getRootPath();
        }

        // only support preload for web-view renderer
        final RendererType rendererType = launchTask.engine.getAppInfo().getRendererType(currentPath);
        if (rendererType != RendererType.WEBVIEW) {
            // preload works only for web-view-render-mode
            return;
        }

        final EngineHost engineHost = launchTask.engine.getModule(EngineHost.class);
        // Example: preloadUrl "pages/a?x=1" with path "pages/a" loads the URL; an empty preloadUrl
        // loads "pages/a".
        String mPreloadUrl = TextUtils.isEmpty(this.preloadUrl) ? currentPath : this.preloadUrl;

        // With the switch off the preload URL is ignored and the resolved path is used.
        if (!MSCHornRollbackConfig.isPreloadUrlEnabled()) {
            mPreloadUrl = currentPath;
        }

        MSCLogger.log(launchTask.tag, "preloadPage", pagePath, launchTask.preloadDefault, "preloadUrl:", mPreloadUrl);

        if (launchTask.preloadDefault) {
            final MscAppInfo appInfo = launchTask.engine.getAppInfo();
            // Default mode also requires the root page itself to use the WebView renderer, apart
            // from the target page checked above.
            if (!DisplayUtil.isPageWebView(launchTask.engine, appInfo.getRootPath())) {
                MSCLogger.log(launchTask.tag, "root path is not webview render, don't prelod");
                return;
            }

            launchTask.engine.getAppId();
            Objects.requireNonNull(PreloadManager.getInstance());
            boolean homePreload = TextUtils.equals(appInfo.getRootPath(), currentPath);
            // The home page preload needs the root as target, canPreload and the per-app enable
            // flag; without them only default resources are preloaded.
            if (homePreload && WebPackageUtil.canPreload(appInfo, currentPath)
                    && MSCHornPreloadConfig.getInstance().isPreloadEnabled(launchTask.engine.getAppId())) {
                engineHost.preloadHomePage(MSCEnvHelper.getContext(), mPreloadUrl, launchTask.launchTime);
            }

            // Null when the target is the home page, otherwise the resolved URL, so only a
            // non-home target is passed to the default resource preload.
            String defaultPreloadUrl = homePreload ? null : mPreloadUrl;
            MSCLogger.log(launchTask.tag, "preloadDefaultPage");
            engineHost.preloadDefaultResources(MSCEnvHelper.getContext(), defaultPreloadUrl,
                    new PreloadResourceCallback(launchTask), launchTask.launchTime);

        } else {
            engineHost.preloadPage(MSCEnvHelper.getContext(), mPreloadUrl, launchTask.launchTime);
        }

    }
}
