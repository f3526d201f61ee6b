/*
 * Sends the tag map as one metric with value 1 under the "cronet_inner_metricx" tag; an empty map
 * sends nothing.
 */
package com.meituan.cronet.report;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelReporter2;

import java.util.Map;

/**
 * Metricx上报
 */
public final class MetricxReporter {
    /**
     * tags must be non-null, because isEmpty is called on it.
     */
    public static void report(Map tags) {
        if (!TextUtils.isEmpty("cronet_inner_metricx") && !tags.isEmpty()) {
            com.meituan.android.common.kitefly.Log log = new com.meituan.android.common.kitefly.Log.Builder("")
                    .tag("cronet_inner_metricx")
                    .optional(tags)
                    .value(1L)
                    .generalChannelStatus(true)
                    .build();
            BabelReporter2.reportMetric(log);
        }
    }
}
