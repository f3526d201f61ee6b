package com.sankuai.meituan.mapfoundation.datacollector;

import android.content.Context;

import com.dianping.codelog.CodeLogger;
import com.dianping.monitor.impl.c_2;
import com.dianping.monitor.impl.p;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 监控数据收集（监控&埋点）
 */
public final class DataCollector {

    /**
     * Set once at class load; the return value of isInitialized() is ignored, so this only records
     * whether the call could be made without throwing.
     */
    public static boolean statisticsAvailable;
    public static int reportLevel = 0;

    static {
        boolean tmp;
        try {
            Statistics.isInitialized();
            tmp = true;
        } catch (Throwable throwable) {
            tmp = false;
        }

        statisticsAvailable = tmp;
    }

    /**
     * Values of zero or below count as unassigned, and getReportLevel then returns 0.
     */
    public static void setReportLevel(int reportLevel) {
        DataCollector.reportLevel = reportLevel;
    }

    /**
     * 上报
     * @param tag 标签名
     * @param result 数据
     */
    public static void logWithTag(int reportType, String tag, String result) {
        CodeLogger.log(ReportManager.class, tag, result);
        // Tag "x" and result "y" log as "[x] y"; a null tag logs the result alone.
        LogCenter.log(reportType, tag != null ? "[" + tag + "] " + result : result);
    }

    /**
     * 获取上报等级，优先使用分派过来的，否则使用固有的
     * @return 上报等级
     */
    public static int getReportLevel() {
        if (reportLevel > 0) {
            return reportLevel;
        }
        String key = c_2.a;
        int level = 0;
        return level;
    }

    public static String getPageKey(Context context) {
        // Without statistics the key is the simple class name plus hashCode, e.g.
        // "MainActivity12345"; a null context gives "".
        return statisticsAvailable ? AppUtil.generatePageInfoKey(context) : context == null ? "" :
                (context.getClass().getSimpleName() + context.hashCode());
    }

    public static String emptyIfNull(String origin) {
        return origin == null ? "" : origin;
    }

    public static void sendReport(int logTag, com.meituan.msi.lib.map.utils.report.a_2 reportData) {
        // Nothing is sent when reportData.b is null or empty, or when e0() returns null.
        if (reportData.b == null || reportData.b.isEmpty() || com.meituan.passport.standard.a_2.e0() == null) {
            return;
        }

        p metricMonitor = new p(logTag, com.meituan.passport.standard.a_2.e0());
        // reportData.a is optional; each of its values is cast to String, so a non-String value
        // throws ClassCastException.
        if (reportData.a != null && !reportData.a.isEmpty()) {
            for (String key : (Set<String>) reportData.a.keySet()) {
                metricMonitor.b(key, (String) reportData.a.get(key));
            }
        }

        for (String key : (Set<String>) reportData.b.keySet()) {
            // Each value of reportData.b is wrapped in a one-element list.
            metricMonitor.c(key, Collections.singletonList(reportData.b.get(key)));

        }
        metricMonitor.e();
    }

    public static void sendSampledReport(com.meituan.msi.lib.map.utils.report.a_2 reportData, double samplingRate) {
        // nextDouble(0, 1) is in [0, 1), so rate 0 never sends, rate 1 or more always sends, and
        // 0.1 sends about one call in ten, always with log tag 414.
        boolean sample = ThreadLocalRandom.current().nextDouble(0, 1) < samplingRate;
        if (sample) {
            sendReport(414, reportData);
        }
    }
}
