package com.meituan.msc.modules.api.legacy.appstate;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Tells the app's service the state of its launch: the resources of the launch page are ready, a
 * page was routed to, a page was preloaded. Each message goes to the runtime's event bus under its
 * event name, which the service side listens on; the last one of each is kept.
 */
public final class AppStateModule extends ModuleBase {

    public static final String EVENT_RESOURCE_READY = "onResourceReady";
    public static final String EVENT_APP_ROUTE = "onAppRoute";
    public static final String EVENT_PAGE_PRELOAD = "onPagePreload";

    public volatile String lastResourceReady;
    public volatile String lastRoutePath;
    public volatile String lastPagePreload;

    /** params: JSON such as {"path":"pages/index"}. */
    public void sendResourceReady(String params) {
        lastResourceReady = params;
        post(EVENT_RESOURCE_READY, params, null);
    }

    public void onAppRoute(String path, Object routePageId) {
        lastRoutePath = path;
        post(EVENT_APP_ROUTE, path, routePageId);
    }

    public void reportPagePreload(String params) {
        lastPagePreload = params;
        post(EVENT_PAGE_PRELOAD, params, null);
    }

    private void post(String event, Object data, Object extra) {
        MSCEngine runtime = getRuntime();
        MSCLogger.info("AppStateModule", event, data);
        if (runtime != null) {
            runtime.getEventBus().post(event, data, extra);
        }
    }
}
