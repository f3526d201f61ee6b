/*
 * Wraps the first ExtraLocationSources implementation that ServiceLoaderHelper finds for a bizId
 * and tracks whether it has been started. Start, stop and report calls do nothing when no
 * implementation was found, so hasSources tells callers whether this path is usable.
 */
package com.meituan.msi.lib.map.location.extra;

import com.alipay.sdk.m.c.c_2;
import com.meituan.msi.lib.map.api.MsiMapContext;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class ExtraLocationManager {
    public ExtraLocationSources sources = null;
    public boolean started = false;

    public ExtraLocationManager(String bizId) {
        List<ExtraLocationSources> extSources = ServiceLoaderHelper.createAll(ExtraLocationSources.class, bizId);
        if (extSources != null && extSources.size() > 0) {
            // Only the first implementation is used; any further ones are ignored.
            this.sources = extSources.get(0);
            c_2.e0("[ExtLocationManager] create LocationSources; Key => " + bizId + ",Source =>" + this.sources);
        }
    }

    public final boolean hasSources() {
        return sources != null;
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * started is set only when a source exists, and stopLocation resets it.
     */
    public final synchronized void startLocation(ExtraLocationSources.SourceHolder holder, ExtraLocationListener locationClient) {
        if (sources != null) {
            sources.start();
            started = true;
        }
    }


    /**
     * Stops the source without clearing started or reporting anything, so isStarted still returns
     * true afterwards.
     */
    public final void stopSources() {
        if (sources != null) {
            sources.stop();
        }
    }

    public final synchronized void stopLocation(MsiMapContext mapContext) {
        if (sources != null) {
            sources.stop();
            started = false;
            // A report is sent only when a source exists and a map context was given.
            if (mapContext != null) {
                mapContext.reportSuccess("");
            }
        }
    }
}
