/*
 * Handles the loss of a page's render process. The first reload call stores the reload data,
 * resets render state and tags the reload type. It then notifies the subclass and, for immediate
 * reloads on a live engine, rebuilds the page through reloadIfStateSet. A non-null reloadData
 * marks a loss as received, so later reload calls do nothing until clearData sets it back to null.
 * Subclasses supply the three notification hooks.
 */
package com.meituan.msc.modules.page.view.reload;

import com.meituan.msc.modules.engine.EngineHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class ReloadProcessor {
    /**
     * Null means no render loss is recorded; otherwise it holds the caller's own map, not a copy.
     */
    public HashMap<String, Object> reloadData;

    public MSCPageView page;
    /**
     * Captured once at construction, and every method here keeps using this instance; the final
     * loadPage call in reloadIfStateSet asks the page for its renderer again.
     */
    public PageRenderer renderer;
    public MSCEngine runtime;

    public ReloadProcessor(MSCPageView page) {
        this.page = page;
        this.renderer = page.getRenderer();
        runtime = this.page.getRuntime();
    }

    public final void reload(HashMap<String, Object> reloadData) {
        // Duplicate callbacks return before anything is reset or logged as a reload.
        if (this.reloadData != null) {
            MSCLogger.logInfo("ReloadProcessor", "already received render process gone, duplicated callback");
            return;
        }
        page.prepareForReload();
        this.reloadData = reloadData;
        renderer.resetRenderState();
        // The caller's map gets this key too, since it is stored directly. A value of "onNextShow"
        // means this method does not rebuild the page.
        this.reloadData.put("reloadType", page.isImmediateReload() ? "immediate" : "onNextShow");
        notifyRenderProcessGone(reloadData);
        MSCLogger.logInfo("ReloadProcessor", "ReloadProcessor#reload", this.reloadData);
        // A destroyed engine skips the rebuild, but the handled event below is still emitted.
        if (page.isImmediateReload() && !runtime.destroyed) {
            reloadIfStateSet();
        }
        emitRenderProcessGoneHandled();
    }

    // Rebuilds the page on a fresh renderer if a reload state was recorded; returns a copy of that state.
    public final HashMap<String, Object> reloadIfStateSet() {
        // One timestamp is taken before teardown so the parent's route time and loadPage share it.
        long routeTime = System.currentTimeMillis();
        MSCLogger.logInfo("ReloadProcessor", "ReloadProcessor#reloadIfStateSet", reloadData, this);
        HashMap<String, Object> reloadData = null;
        // Returns null when nothing is recorded. The copy is made before the rebuild, so
        // emitReloadPage and the caller get a snapshot.
        if (this.reloadData != null) {
            reloadData = new HashMap<>();
            reloadData.putAll(this.reloadData);
        }
        // reloadData is not cleared here, so it stays set until clearData is called.
        if (this.reloadData != null) {
            MSCLogger.logInfo("ReloadProcessor", "ReloadProcessor#reloadIfStateSet, do release logical start.", this.reloadData, this);
            // The old renderer and content are released and the page detached before the renderer
            // is handed to the engine host and the host reset.
            page.releaseRenderer(renderer.getRenderId());
            page.releaseContent();
            page.detach();
            runtime.getService(EngineHost.class).attachRenderer(renderer);
            runtime.getService(EngineHost.class).reset();
            page.getParentPage().setRouteTime(routeTime);
            page.getParentPage().prepareLoad();
            page.setupAppPage(page.getParentPage().createPage(page.getContentUrl(), false,
                    page.getParentPage().getPageQuery(page.getUrl()), false));
            emitReloadPage(reloadData);
            page.finishReloadSetup();
            // The URL is read, then cleared on the page, and passed to loadPage; hasLoaded is set
            // to false before the call.
            String contentUrl = page.getContentUrl();
            page.setContentUrl(null);
            page.getParentPage().setHasLoaded(false);
            page.getParentPage().loadPage(page.getRenderer(), contentUrl, routeTime);
            MSCLogger.logInfo("ReloadProcessor", "ReloadProcessor#reloadIfStateSet, do release logical end.", this.reloadData, this);
        }
        return reloadData;
    }

    /**
     * After this, the next reload call is accepted again.
     */
    public final void clearData() {
        this.reloadData = null;
    }


    public abstract void notifyRenderProcessGone(Map<String, Object> map);

    public abstract void emitRenderProcessGoneHandled();

    public abstract void emitReloadPage(HashMap<String, Object> reloadData);
}
