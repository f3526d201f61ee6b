package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.reporter.MSCLogger;

import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.page.render.PageRenderer;

import org.json.JSONObject;
import android.content.Context;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RenderInterface;
import com.meituan.msc.modules.page.render.RendererType;

/**
 * The web-view page renderer. The renderer that draws a page from the app's templates is not
 * rebuilt: this plain stand-in keeps its binding to the runtime, so the page code around it runs.
 */
public class MSCWebViewRenderer extends PageRenderer implements RenderInterface {

    public final String tag = "MSCWebViewRenderer@" + Integer.toHexString(hashCode());
    public volatile Context context;
    public volatile MSCEngine engine;
    /** The id of the page this renderer draws; -1 before it is bound to one. */
    public volatile int pageId = -1;
    /** The width (dp) the page asked to be laid out at; 0 for the window's width. */
    public volatile int customWidth;

    @Override
    public void init(Context context, MSCEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public RendererType getType() {
        return RendererType.WEBVIEW;
    }

    public MSCEngine getRuntime() {
        return engine;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isCustomWidth() {
        return customWidth > 0;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    /** Tells the page of the window's new scale and size (its onScreenAdaptationChange event). */
    public void dispatchScreenAdaptationChange(JSONObject info) {
        MSCEngine runtime = engine;
        if (runtime != null) {
            runtime.getEventBus().post(PageListener.EVENT_SCREEN_ADAPTATION, info, pageId);
        }
    }

    /** The state the page is shown again with; null until one is restored. */
    public volatile android.os.Bundle restoredState;
    /** How many times the page's resources were asked to be preloaded. */
    public volatile int resourcePreloads;

    /** Shows the page again with what it saved (the renderer draws nothing here: it keeps it for the page). */
    public void restoreState(android.os.Bundle savedState) {
        this.restoredState = savedState;
    }

    /** Preloads the page's resources once its package is there; the web-view renderer is not rebuilt, so it only counts. */
    public void preloadResource() {
        resourcePreloads++;
        MSCLogger.info(tag, "preloadResource", pageId);
    }

    /** The names of the packages injected into the page's web view, in order. */
    public final java.util.List<String> injectedPackages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Injects packageInfo into the page's web view (pagePath: the page it serves, null for the whole
     * package; basePackageName: the base package it runs on) and tells callback the package's name.
     * The web view runs no script here, so injecting records the package. autoStart: the page
     * starts once it is in.
     */
    public void injectPackage(com.meituan.msc.modules.update.bean.PackageInfoWrapper packageInfo,
                              com.meituan.msc.modules.engine.PreloadResultCallback callback,
                              String basePackageName, String pagePath, boolean autoStart) {
        if (packageInfo == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("no package to inject over " + basePackageName));
            }
            return;
        }
        injectedPackages.add(packageInfo.getPackageName());
        MSCLogger.info(tag, "injectPackage", packageInfo.getPackageName(), basePackageName, pagePath, autoStart);
        if (callback != null) {
            callback.onReceiveValue(packageInfo.getPackageName());
        }
    }

    /** The data the page was last updated with (after its web view reloaded); null before. */
    public volatile java.util.Map<String, Object> pageData;

    /** Keeps the data a reloaded page came back with; the renderer draws nothing here. */
    public void updatePageData(java.util.HashMap<String, Object> data) {
        this.pageData = data;
    }

    /** The app's build settings as the page scripts read them (the APP_METADATA global). */
    public static final class MetaInfoConfig {
        public final String productType;

        public MetaInfoConfig(MSCAppMetaInfo.AdvanceBuildConfig config) {
            this.productType = config.getProductType();
        }
    }
}
