/*
 * Handles lifecycle callbacks for one prefetch URL request. It stamps timestamps into that URL's
 * PrefetchTimings, passes the result or failure to the route module through the request's tracker,
 * reports the outcome through the owner's reporter and ends the "dynamicPrefetch" perf span. All
 * callbacks of one route share pendingCount, and whichever completes last sets the route to
 * FINISH.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.google.gson.JsonObject;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PrefetchRequestCallback implements PrefetchMarkerImpl {
    public final PrefetchTimings timing;
    public final MSCDataPrefetchRouteModule routeModule;
    public final PrefetchTask requestTracker;
    public final AtomicInteger pendingCount;
    public final String targetPath;
    public final DynamicDataPrefetchModule owner;
    public final Map.Entry<String, PrefetchURLConfig> urlEntry;
    @Override
    public void onStart() {
        // Stamps parseValueEndTime when the request starts.
        timing.parseValueEndTime = System.currentTimeMillis();
    }

    @Override
    public void onData(String content) {
        // Stores the received content in the tracker's errorMessage field, which both report calls
        // then pass along.
        requestTracker.setErrorMessage(content);
    }

    @Override
    public void onSuccess(JsonObject resultJson) {
        MSCLogger.info(DynamicDataPrefetchModule.TAG, " success");
        timing.requestEndTime = System.currentTimeMillis();
        routeModule.succeedRequest(requestTracker, resultJson);
        // Only the callback that decrements the route's shared counter to zero marks the route
        // finished.
        if (pendingCount.decrementAndGet() == 0) {
            routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.FINISH);
        }
        PrefetchReporter reporter = owner.getResultReporter();
        if (reporter != null) {
            // A success is reported with code 1000 and also records the timings; the failure path
            // reports only the code and message.
            reporter.reportPrefetchSuccess(targetPath, requestTracker.errorMessage, urlEntry.getKey(),
                    1000, null);
            reporter.reportPrefetchTimings(targetPath, requestTracker.errorMessage, urlEntry.getKey(), timing);
        }

        // The span is ended once per completed request, on both the success and failure paths.
        PerfTracer.getInstance().end("dynamicPrefetch").markForReport();
    }

    @Override
    public void onFail(int failCode, String failMsg) {
        MSCLogger.info(DynamicDataPrefetchModule.TAG, " fail: " + failMsg);
        timing.requestEndTime = System.currentTimeMillis();
        routeModule.failRequest(requestTracker, failMsg);
        if (pendingCount.decrementAndGet() == 0) {
            routeModule.setRequestState(MSCDataPrefetchRouteModule.PrefetchRequestState.FINISH);
        }
        PrefetchReporter reporter = owner.getResultReporter();
        if (reporter != null) {
            reporter.reportPrefetchSuccess(targetPath, requestTracker.errorMessage, urlEntry.getKey(),
                    failCode, failMsg);
        }

        PerfTracer.getInstance().end("dynamicPrefetch").markForReport();
    }

    @Override
    public void onEnd() {
        // Stamps parseConfigEndTime when the request ends.
        timing.parseConfigEndTime = System.currentTimeMillis();
    }

    public PrefetchRequestCallback(DynamicDataPrefetchModule owner, String requestTag, PrefetchTimings timing, MSCDataPrefetchRouteModule routeModule, PrefetchTask requestTracker, AtomicInteger pendingCount, String targetPath, Map.Entry<String, PrefetchURLConfig> urlEntry) {
        this.owner = owner;
        this.timing = timing;
        this.routeModule = routeModule;
        this.requestTracker = requestTracker;
        this.pendingCount = pendingCount;
        this.targetPath = targetPath;
        this.urlEntry = urlEntry;
    }
}
