package com.meituan.msc.modules.api.report;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;

/**
 * The runtime's reporter of its pages' API use: it is told each page's first-frame window, which
 * it reports with the page's render, keep-alive and sync state.
 */
public final class ApiReporter extends ModuleBase {

    /** Reports the first frame of pageUrl, from startMillis to endMillis; renderId may be null. */
    public void reportFfpPage(String pageUrl, long startMillis, long endMillis, String renderId, boolean keepAlive,
                              boolean needsSync) {
        MSCEngine runtime = getRuntime();
        if (runtime == null) {
            return;
        }
        runtime.getReporter().record("msc.api.ffp.page")
                .tag("pageUrl", pageUrl)
                .tag("renderId", renderId)
                .tag("keepAlive", keepAlive)
                .tag("needsSync", needsSync)
                .tag("startTime", startMillis)
                .value(endMillis - startMillis)
                .send();
    }
}
