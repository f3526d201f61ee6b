/*
 * Carries one stage's report fields and, when run, sends them through MSCLogger.report.
 */
package com.meituan.msc.modules.reporter;

public final class StageReportTask implements Runnable {
    public final String appId;
    public final String route;
    public final String traceId;
    public final long startTime;
    public final long endTime;
    public final String stageName;
    public final String extraInfo;

    public StageReportTask(String appId, String route, String traceId, long startTime, long endTime, String stageName, String extraInfo) {
        this.appId = appId;
        this.route = route;
        this.traceId = traceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.stageName = stageName;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        // The identifier joins traceId, start and end with hyphens. Example: trace "t1", start
        // 1000 and end 1250 give "t1-1000-1250"; a null traceId appears as "null".
        com.meituan.msc.modules.reporter.MSCLogger.report(appId, route, traceId + "-" + startTime + "-" + endTime, stageName, extraInfo);
    }
}
