/*
 * Runs CSS pre-parsing for the controller's engine through a chain of early exits: a remote switch
 * disabling it, preload being skipped, the app not enabling it or lacking its config, or the page
 * rendering with WebView. Only when every check passes does it ask the engine's CSS pre-parse
 * manager to parse everything.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.modules.page.render.ICssPreParseManager;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * css 预解析
 */
public final class CssPreParseTask implements Runnable {
    public final ContainerController controller;

    public CssPreParseTask(ContainerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (MSCHornPreloadConfig.isCssPreParseDisabled()) {
            MSCLogger.logInfo(controller.logTag, "disable pre parse css file");
            return;
        }
        if (MSCHornPreloadConfig.isPreloadSkipped()) {
            return;
        }
        // 不支持预解析CSS
        if (!controller.engine.getAppInfo().isCssPreParseEnabled()) {
            return;
        }
        if (controller.engine.getAppInfo().getCssPreParseConfig() == null) {
            return;
        }
        // This runs after the config checks, so an app with pre-parsing disabled or unconfigured
        // never triggers renderer setup here.
        controller.ensureRendererReady();

        if (controller.engine.getAppInfo().getRendererType(controller.pagePath) == RendererType.WEBVIEW) {
            return;
        }

        ICssPreParseManager cssPreParseManager = controller.engine.getCssPreParseManager();
        if (cssPreParseManager != null) {
            String pagePath = controller.pagePath;
            cssPreParseManager.parseAll();
        }
    }
}
