package com.sankuai.meituan.mapfoundation.datacollector;

import android.content.Context;

import com.dianping.codelog.CodeLogger;
import com.dianping.monitor.impl.CatKeys;
import com.dianping.monitor.impl.MetricReport;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.mapcore.report.BabelMetricModel;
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
    /** The CAT app id the map reports under; -1000 until one is recorded (PassportUtils.init's "no update"). */
    public static volatile int catAppId = -1000;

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

    public static void record(int appId) {
        catAppId = appId;
    }

    /** The recorded CAT app id, -1000 when none was recorded. */
    public static int getInstance() {
        return catAppId;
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
        String key = CatKeys.SERVICE_KEY;
        int level = 0;
        return level;
    }

    public static String getPageKey(Context context) {
        // Without statistics the key is the simple class name plus hashCode, e.g.
        // "MainActivity12345"; a null context gives "".
        return statisticsAvailable ? AppUtil.generatePageInfoKey(context) : context == null ? "" :
                (context.getClass().getSimpleName() + context.hashCode());
    }

    /**
     * The page name the statistics SDK keeps for a page key; without statistics, or when the page
     * has none, the key itself.
     */
    public static String getPageName(String pageKey) {
        String name = statisticsAvailable ? Statistics.getPageName(pageKey) : null;
        return name != null ? name : emptyIfNull(pageKey);
    }

    public static String emptyIfNull(String origin) {
        return origin == null ? "" : origin;
    }

    public static void sendReport(int logTag, BabelMetricModel reportData) {
        // Nothing is sent when reportData.values is null or empty, or when e0() returns null.
        if (reportData.values == null || reportData.values.isEmpty() || PassportUtils.getAppContext() == null) {
            return;
        }

        MetricReport metricMonitor = new MetricReport(logTag, PassportUtils.getAppContext());
        // reportData.tags is optional; each of its values is cast to String, so a non-String value
        // throws ClassCastException.
        if (reportData.tags != null && !reportData.tags.isEmpty()) {
            for (String key : reportData.tags.keySet()) {
                metricMonitor.withTag(key, reportData.tags.get(key));
            }
        }

        for (String key : reportData.values.keySet()) {
            // Each value of reportData.values is wrapped in a one-element list.
            metricMonitor.withValues(key, Collections.singletonList(reportData.values.get(key)));

        }
        metricMonitor.sendMetrics();
    }

    public static void sendSampledReport(BabelMetricModel reportData, double samplingRate) {
        // nextDouble(0, 1) is in [0, 1), so rate 0 never sends, rate 1 or more always sends, and
        // 0.1 sends about one call in ten, always with log tag 414.
        boolean sample = ThreadLocalRandom.current().nextDouble(0, 1) < samplingRate;
        if (sample) {
            sendReport(414, reportData);
        }
    }
}
