/*
 * Loads the page template into the renderer's WebView once per load stage. execute checks that the
 * stage has not reached HTML_LOADED, marks it, picks the render cache type and loads the HTML. It
 * then injects either the preload scripts or a system info object, and hides the WebView if the
 * renderer is not visible. Perf markers wrap the work, and the renderer's pending task reference
 * is cleared at the end whichever branch ran.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.common.model.BaseTask;
import com.meituan.msc.modules.apploader.AppLoaderModule;
import com.meituan.msc.modules.container.ContainerPerfTracker;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import org.json.JSONException;
import org.json.JSONObject;

// package com.meituan.msc.modules.page.render.webview

public final class LoadHtmlTask extends BaseTask {

    public final MSCWebViewRenderer renderer;

    public final String templateName;

    public final boolean useRenderCache;

    public LoadHtmlTask(
            final MSCWebViewRenderer renderer,
            final String templateName,
            final boolean useRenderCache) {
        super();
        this.renderer = renderer;
        this.templateName = templateName;
        this.useRenderCache = useRenderCache;
    }

    @Override
    public final void execute() {
        ContainerPerfTracker.getRenderPerf(this.renderer).begin("loadTemplateIfNeedMain").commit();
        final MSCWebViewRenderer webViewRenderer = this.renderer;
        final String templateName = this.templateName;
        final boolean useRenderCache = this.useRenderCache;
        // The stage is set before loading, so a repeated execute skips the whole block and the
        // HTML is not loaded a second time.
        if (!webViewRenderer.loadStage.isAtLeast(BaseWebViewRenderer.LoadStage.HTML_LOADED)) {
            webViewRenderer.setLoadStage(BaseWebViewRenderer.LoadStage.HTML_LOADED);
            PerfTracer.begin("loadHtmlOnMainThread").withArg("pageId", webViewRenderer.pageId);
            MSCLogger.info(
                    webViewRenderer.tag,
                    new Object[] { "loadTemplateIfNeed runOnUiThread" });
            webViewRenderer.prepareHtmlLoad();
            webViewRenderer.loaded = false;
            // A cache request forces renderCacheTemplate. Otherwise an existing renderCache type
            // is kept, and any other type, including renderCacheTemplate from an earlier load,
            // falls back to normal.
            if (useRenderCache) {
                webViewRenderer.renderInfo.renderCacheType = RenderCacheType.renderCacheTemplate;
            } else {
                MSCWebViewRenderer.RenderInfo renderInfo = webViewRenderer.renderInfo;
                if (renderInfo.renderCacheType != RenderCacheType.renderCache) {
                    renderInfo.renderCacheType = RenderCacheType.normal;
                }
            }
            webViewRenderer.webViewWrapper.loadHtml(templateName);
            final MSCEngine engine = webViewRenderer.engine;
            // With no engine, pre-injection is skipped and the rollback check runs with an empty
            // app id, which decides whether system info is injected.
            String appId = engine == null ? "" : engine.getAppId();
            if (engine != null && engine.preInjectEnabled) {
                webViewRenderer.injectPreloadScripts();
            } else if (!MSCHornRollbackConfig.isRemoveUnusedJSCodeApp(appId)) {
                try {
                    final JSONObject systemInfo = new JSONObject();
                    AppLoaderModule.fillSystemInfo(systemInfo);
                    webViewRenderer.webViewWrapper.evaluateJavascript(
                            WebViewScript.create("__systemInfo=" + systemInfo), null);
                } catch (JSONException ex) {
                    MSCLogger.error(ex);
                }
            }
            if (!webViewRenderer.visible) {
                PerfTracer.begin("webView.onHide");
                webViewRenderer.webViewWrapper.onHide();
                PerfTracer.end("webView.onHide");
            }
            PerfTracer.end("loadHtmlOnMainThread");
        }
        // Cleared on every run, including when the stage was already reached, so the renderer no
        // longer holds this task.
        this.renderer.loadHtmlTask = null;
        ContainerPerfTracker.getRenderPerf(this.renderer).end("loadTemplateIfNeed").commit();
    }
}
