package com.sankuai.xm.monitor.report;

/** Reports an exception a module caught, like MonitorLogger.reportException. */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(String module, String where, Throwable e) {
        MonitorLogger.reportException(module, where, e);
    }
}
