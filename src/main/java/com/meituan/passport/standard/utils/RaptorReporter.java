/*
 * Sends one metric to two monitoring channels. report always logs it through Babel and, unless
 * Raptor is disabled, starts a thread that runs ReportRaptorTask. reportSampled is the entry
 * StdMonitorReporter uses: it adds the sampling rate as "$sr" and takes the Raptor switch from
 * StdMonitorHornUtils. The two static fields are caches that ReportRaptorTask shares.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.MonitorUtils;
import com.dianping.monitor.impl.MetricMonitor;
import com.google.gson.Gson;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RaptorReporter {
    /**
     * Built lazily by getCommonParams without locking, so concurrent first calls may each build an
     * equal map and the last write wins.
     */
    public static volatile HashMap commonParams;
    /**
     * Filled by ReportRaptorTask after its first UUID lookup; "" means the lookup still has to
     * run.
     */
    public static String uuid = "";

    public static void addTags(MetricMonitor monitor, Map tags) {
        if (!com.meituan.android.paybase.utils.CollectionUtils.isEmpty(tags)) {
            for (Map.Entry entry : (Set<Map.Entry>) tags.entrySet()) {
                // Each value goes through String.valueOf, so a Boolean true becomes the tag
                // "true".
                monitor.addTag((String) entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

    }

    public static Map getCommonParams(Context context) {
        if (commonParams == null) {
            HashMap params = new HashMap();
            params.put("platform", "android");
            params.put("appVersion", MonitorUtils.getAppVersion(context));
            MonitorUtils.getOsVersion();
            params.put("osVersion", Build.VERSION.RELEASE);
            commonParams = params;
        }

        return commonParams;
    }

    public static void report(String tag, Map<String, Object> map, double value, Map<String, Object> optional, boolean disableRaptor) {
        String valueLabSys = null;

        try {
            // The map becomes the JSON body of the Babel log, and the body stays null if
            // serialization throws.
            valueLabSys = (new Gson()).toJson(map);
        } catch (Exception e) {
        }

        // 上报到babel
        BabelReporter2.report((new Log.Builder(valueLabSys))
                .tag(tag)
                .value(value)
                .optional(optional)
                .generalChannelStatus(true)
                .build());

        // 上报到raptor
        if (!disableRaptor) {
            // A new thread per report keeps the Raptor send off the caller's thread.
            Thread thread = Jarvis.newThread("reportRaptor", new ReportRaptorTask(tag, value, optional));
            thread.start();
        }
    }

    // 抽样上报
    public static void reportSampled(String tag, Map<String, Object> map, double value, Map<String, Object> tags, double samplingRate) {
        // $sr：抽样率
        if (!(samplingRate <= 0.0D) && !(samplingRate > 1.0D)) {
            tags.put("$sr", samplingRate);
            report(tag, map, value, tags, StdMonitorHornUtils.isDisableReportRaptor());
        }
    }
}
