/*
 * Runs the step that follows a location lookup for a prefetch. The fluent setters fill in the
 * location (null when the lookup failed), the failure reason, the request params and the result
 * callback. run then either reports a failure and stops, or passes everything to
 * RequestPrefetcher.start. Config and callback must be set before run, because the stop path
 * dereferences both and start calls the callback at once.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

public final class PrefetchLocateRunnable implements Runnable {
    public final RequestPrefetcher prefetcher;
    public final boolean stopOnLocateFailure;
    public final boolean async;
    /**
     * Stays null when the location lookup failed; run treats null as the failure case and
     * otherwise passes the value through to start.
     */
    public PrefetchMetrics location;
    public String failReason;
    public PrefetchParams config;
    public RequestPrefetchManager.PrefetchResultCallback callback;

    public PrefetchLocateRunnable(RequestPrefetcher prefetcher,
                                  boolean stopOnLocateFailure,
                                  boolean async) {
        this.prefetcher = prefetcher;
        this.stopOnLocateFailure = stopOnLocateFailure;
        this.async = async;
    }

    @Override
    public final void run() {
        PerfTracer.traceEnd("request_prefetch_locate");
        if (location == null) {
            MSCLogger.warn("RequestRunnable", "location failed, ", failReason);

            // Without a location, stop here unless the rollback switch is on
            if (stopOnLocateFailure && !MSCHornRollbackConfig.isRollbackDisableRetryAppPrefetchIfLocateFail()) {
                MSCLogger.info("RequestRunnable", "stop prefetch");
                callback.onFail(failReason, config.getTargetPath(), config.resolveUrl());
                return;
            }
        }

        MSCLogger.info("RequestRunnable", "continue prefetch");
        // A null location also reaches this line when stopOnLocateFailure is false or the rollback
        // switch is on, and start then sends no longitude or latitude.
        prefetcher.start(config, callback, location, async);
    }

    public final PrefetchLocateRunnable setFailReason(String failReason) {
        this.failReason = failReason;
        return this;
    }

    public final PrefetchLocateRunnable setLocation(PrefetchMetrics location) {
        this.location = location;
        return this;
    }

    public final PrefetchLocateRunnable setCallback(RequestPrefetchManager.PrefetchResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public final PrefetchLocateRunnable setConfig(PrefetchParams config) {
        this.config = config;
        return this;
    }
}
