/*
 * A Runnable that wraps three raw maps in a CronetCRequestFinishInfo and passes it to
 * CronetMetricsReporter.reportTraffic with a fixed user agent string and the "cronet" channel. Any
 * throwable is printed and swallowed, so it never propagates out of run.
 */
package com.meituan.cronet.nativec;

import java.util.Map;

public final class RequestFinishMapTask implements Runnable {
    public final CronetMetricsReporter reporter;
    public final Map metricsMap;
    public final Map headersMap;
    public final Map extrasMap;

    public RequestFinishMapTask(CronetMetricsReporter reporter, Map metricsMap, Map headersMap, Map extrasMap) {
        this.reporter = reporter;
        this.metricsMap = metricsMap;
        this.headersMap = headersMap;
        this.extrasMap = extrasMap;
    }

    @Override
    public final void run() {
        try {
            reporter.reportTraffic(new CronetCRequestFinishInfo(metricsMap, headersMap, extrasMap), "mt-cronet-c++/1.0", "cronet");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
