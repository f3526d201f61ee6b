/*
 * Delivers an onAppRoute event to a renderer later, but only if the renderer still holds the same
 * route id and the same render data object that were captured when the task was built.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class AppRouteTask implements Runnable {

    public final MSCWebViewRenderer renderer;

    public final int routeId;

    public final MSCWebViewRenderer.WebViewRenderData pageState;

    public final AppRouteParam route;


    @Override
    public final void run() {
        // pageState is compared by identity, so new render data drops the event even when the
        // route id is unchanged.
        if (routeId != renderer.getRouteId() || pageState != renderer.renderData) {
            MSCLogger.info(renderer.tag, "page is destroyed, do not send onAppRoute");
            return;
        }
        // Without page info, the event is skipped without logging.
        if (renderer.renderData.pageInfo == null) {
            return;
        }
        renderer.sendOnAppRoute(route);
    }

    public AppRouteTask(MSCWebViewRenderer renderer, int routeId, MSCWebViewRenderer.WebViewRenderData pageState, AppRouteParam route) {
        this.renderer = renderer;
        this.routeId = routeId;
        this.pageState = pageState;
        this.route = route;
    }
}
