package com.dianping.monitor;

/**
 * Network quality measured around a request, reported with it.
 */
public final class NetMetrics {

    private NetMetrics() {
    }

    public static final class MetricInfo {
        public int httpRtt;
        public int tcpRtt;
        public int requestRtt;
        public int netQuality;
    }
}
