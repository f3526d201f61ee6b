/*
 * Handles forwarded report and track calls the same way. Each resolves the belong value, which may
 * strip the key from the map or flush the facade, and then makes sure the SkyeyeSingleton instance
 * exists.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

public final class SkyeyeMonitorImpl implements ISkyeyeMonitor {
    /**
     * Created fresh in each constructor call.
     */
    public SkyeyeMonitorPlaceholder placeholder;

    public SkyeyeMonitorImpl() {
        // 触发SkyeyeMonitorFacade的类初始化
        SkyeyeMonitorImpl current = SkyeyeMonitorFacade.monitor;
        placeholder = new SkyeyeMonitorPlaceholder();
    }

    /**
     * business is the module name the facade passes in.
     */
    public final void report(String business, Map<String, ?> keyValues) {
        SkyeyeMonitorImpl current = SkyeyeMonitorFacade.monitor;
        ReportDataParse.resolveBelong(business, keyValues);
        SkyeyeSingleton.getInstance();
    }

    public final void track(String business, Map<String, ?> keyValues) {
        SkyeyeMonitorImpl current = SkyeyeMonitorFacade.monitor;
        ReportDataParse.resolveBelong(business, keyValues);

        SkyeyeSingleton.getInstance();
    }

    public static final class SkyeyeMonitorPlaceholder {

    }
}
