/*
 * Sends data prefetch metrics through the page reporter: stage durations for one prefetched URL,
 * the outcome of each request and the outcome of the config download. Each duration is the
 * difference between two PrefetchTimings timestamps, so a stage spans from the end of the previous
 * stage to its own end.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.ReportUtils;

public final class PrefetchReporter extends PageReporter {

    public static PrefetchReporter create(MSCEngine engine) {
        return new PrefetchReporter(ReportUtils.forEngine(engine));
    }

    public PrefetchReporter(ReportUtils reportUtils) {
        super(reportUtils);
    }

    /**
     * 单环节耗时上报
     *
     * @param pagePath 页面路径
     * @param url      请求URL
     * @param timings  各环节耗时
     */
    public final void reportPrefetchDuration(String pagePath, String url,
                                             String configUrl, PrefetchTimings timings) {
        // A null timings object means nothing was measured, so nothing is reported.
        if (timings == null) {
            return;
        }
        long requestEndTime = timings.requestEndTime;
        long routeTime = timings.routeTime;
        // 路由到预取时间
        long routeToPrefetchTime = routeTime - timings.startTime;
        long fetchEndTime = timings.fetchEndTime;
        // 请求配置时间
        long fetchConfigTime = fetchEndTime - timings.fetchStartTime;
        long parseConfigEndTime = timings.parseConfigEndTime;
        long parseValueEndTime = timings.parseValueEndTime;
        ReportBuilder builder = record("msc.dynamic.parse.prefetch.duration");
        // The total runs from route completion to request end, not from startTime. Worked case:
        // startTime 1000, routeTime 1050, fetchStartTime 1060, fetchEndTime 1160,
        // parseConfigEndTime 1180, parseValueEndTime 1200 and requestEndTime 1500 give a value of
        // 450, with routeToPrefetch 50, fetchConfig 100, parseConfig 20, parseValue 20 and request
        // 300. The 10 between routeTime and fetchStartTime counts in the total but in no part.
        builder.setValue(requestEndTime - routeTime);
        builder.put("pagePath", pagePath);
        builder.put("purePath", AppUtils.getFileNameWithoutExtension(pagePath));
        builder.put("url", url);
        builder.put("configUrl", configUrl);
        builder.put("routeToPrefetchTime", routeToPrefetchTime);
        builder.put("fetchConfigTime", fetchConfigTime);
        builder.put("parseConfigTime", parseConfigEndTime - fetchEndTime);
        builder.put("parseValueTime", parseValueEndTime - parseConfigEndTime);
        builder.put("requestTime", requestEndTime - parseValueEndTime);
        builder.report();
    }

    /**
     * 上报单次数据预取成功率
     *
     * @param pagePath  页面路径
     * @param url       请求URL
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public final void reportPrefetchSuccess(String pagePath, String url, String configUrl, int errorCode, String errorMsg) {
        ReportBuilder builder = record("msc.dynamic.parse.prefetch.success.rate");
        // The value is always 1; the outcome is carried by errorCode and errorMsg. The record is
        // sent with reportRealTime rather than report().
        builder.setValue(1);
        builder.put("pagePath", pagePath);
        builder.put("purePath", AppUtils.getFileNameWithoutExtension(pagePath));
        builder.put("url", url);
        builder.put("configUrl", configUrl);
        builder.put("errorCode", errorCode);
        builder.put("errorMsg", errorMsg);
        builder.reportRealTime();
    }

    /**
     * 配置下载成功率统计
     *
     * @param success   是否成功
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public final void reportConfigSuccess(int success, int errorCode, String errorMsg) {
        ReportBuilder builder = record("msc.dynamic.parse.config.success.rate");
        // Unlike the prefetch metric, the value here is the caller's success flag itself.
        builder.setValue(success);
        builder.put("errorCode", errorCode);
        builder.put("errorMsg", errorMsg);
        builder.reportRealTime();
    }

    /** The durations of one prefetched URL's stages, from the route's start. */
    public final void reportPrefetchTimings(String pagePath, String url, String configUrl, PrefetchTimings timings) {
        ReportBuilder builder = record("msc.dynamic.prefetch.duration");
        // Measured from startTime, so the figures above give 1500 - 1000 = 500. timings must be
        // non-null here.
        builder.setValue(timings.requestEndTime - timings.startTime);
        builder.put("pagePath", pagePath);
        builder.put("url", url);
        builder.put("configUrl", configUrl);
        builder.put("route", timings.routeTime - timings.startTime);
        builder.put("fetchConfig", timings.fetchEndTime - timings.fetchStartTime);
        builder.put("parseConfig", timings.parseConfigEndTime - timings.fetchEndTime);
        builder.put("parseValue", timings.parseValueEndTime - timings.parseConfigEndTime);
        builder.put("request", timings.requestEndTime - timings.parseValueEndTime);
        builder.reportRealTime();
    }
}
