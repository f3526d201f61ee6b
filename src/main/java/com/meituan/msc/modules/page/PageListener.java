package com.meituan.msc.modules.page;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;

import org.json.JSONObject;

/**
 * The runtime module that hands the app's pages the native side's page events: prefetched data
 * and screen adaptation changes go out on the runtime's event bus, which the service listens to.
 */
public class PageListener extends ModuleBase {
    public static final String EVENT_PREFETCH_DATA = "onPrefetchData";
    public static final String EVENT_SCREEN_ADAPTATION = "onScreenAdaptationChange";

    /** Delivers a prefetch result to the page it was fetched for. */
    public void onPrefetchData(JSONObject result, int pageId) {
        MSCEngine runtime = getRuntime();
        if (runtime != null) {
            runtime.getEventBus().post(EVENT_PREFETCH_DATA, result, pageId);
        }
    }

    /** Tells the service of the window's new scale and size. */
    public void onScreenAdaptationChange(JSONObject info, int realHeight) {
        MSCEngine runtime = getRuntime();
        if (runtime != null) {
            runtime.getEventBus().post(EVENT_SCREEN_ADAPTATION, info, realHeight);
        }
    }
}
