package com.meituan.metrics.net.report;

/**
 * The network reports' entry point; the traffic reports check that it exists before they build
 * their log.
 */
public final class NetReportHelper {

    private static final NetReportHelper INSTANCE = new NetReportHelper();

    public static NetReportHelper getInstance() {
        return INSTANCE;
    }
}
