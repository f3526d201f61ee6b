package com.meituan.android.risk.mtretrofit.monitor.report;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.risk.mapi.monitor.report.MapiMonitorReport;

/**
 * Counts the risk layer's events (interceptions, signing failures, bad responses) on the network
 * monitor. Each report is a pv with the event as its command; the monitor applies the sampling
 * rate. Nothing is sent before NVGlobal is initialised, and a report never throws to its caller.
 */
public final class RiskMonitor {

    public static volatile MapiMonitorReport reporter;

    private RiskMonitor() {
    }

    /** Whether reports can be sent now (the network layer is initialised). */
    public static boolean isReady() {
        return NVGlobal.isInit();
    }

    /** One event with its code and the time it took, sampled at samplingRate percent. */
    public static void report(String command, int code, long costMillis, int samplingRate) {
        send(command, code, costMillis, null, samplingRate);
    }

    /** One event with its code and the url of the request it concerns. */
    public static void reportUrl(String command, int code, String url) {
        send(command, code, 0L, url, 100);
    }

    private static void send(String command, int code, long costMillis, String extra, int samplingRate) {
        try {
            if (!isReady()) {
                return;
            }
            if (reporter == null) {
                synchronized (RiskMonitor.class) {
                    if (reporter == null) {
                        reporter = new MapiMonitorReport(NVGlobal.context(), NVGlobal.appId());
                    }
                }
            }
            reporter.pv4(System.currentTimeMillis(), command, 0, 8, code, 0, 0, (int) costMillis, null, extra,
                    samplingRate);
        } catch (Exception ignored) {
        }
    }
}
