package com.sankuai.xm.monitor.logger;

/** The same exception report as {@link com.sankuai.xm.monitor.report.MonitorLogger}. */
public final class MonitorLogger {
    private MonitorLogger() {
    }

    public static void reportException(String module, String where, Throwable e) {
        com.sankuai.xm.monitor.report.MonitorLogger.reportException(module, where, e);
    }
}
