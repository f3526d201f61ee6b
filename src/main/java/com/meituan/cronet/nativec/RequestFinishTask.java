/*
 * A Runnable that builds metric and response parts from a metrics source and a response object,
 * then reports them as a CronetCRequestFinishInfo through CronetMetricsReporter.reportTraffic,
 * using the URL from the response. The user agent and channel are fixed in the constructor. Unlike
 * RequestFinishMapTask, run has no catch, so a failure while converting or reporting propagates
 * out of it.
 */
package com.meituan.cronet.nativec;

public final class RequestFinishTask implements Runnable {
    public final CronetMetricsReporter reporter;
    public final org.chromium.meituan.net.d.e_2 metricsSource;
    public final org.chromium.meituan.net.impl.c_2 response;
    public final String userAgent;
    public final String channel;

    public RequestFinishTask(CronetMetricsReporter reporter, org.chromium.meituan.net.d.e_2 metricsSource, org.chromium.meituan.net.impl.c_2 response) {
        this.reporter = reporter;
        this.metricsSource = metricsSource;
        this.response = response;
        // These fixed values tell these reports apart from the ones RequestFinishMapTask sends
        // with its own user agent string.
        this.userAgent = "mt-cronet-inner/1.0";
        this.channel = "cronet";
    }

    @Override
    public final void run() {
        CronetCRequestFinishInfo.CronetCMetricx metricx = new CronetCRequestFinishInfo.CronetCMetricx(metricsSource);
        CronetCRequestFinishInfo.CronetCURLResponseInfo responseInfo = new CronetCRequestFinishInfo.CronetCURLResponseInfo(response);
        reporter.reportTraffic(new CronetCRequestFinishInfo(response.getUrl(), metricx, responseInfo), userAgent, channel);
    }
}
