package com.sankuai.meituan.mtliveqos;

import android.content.Context;
import android.util.Log;

import com.sankuai.meituan.mtliveqos.statistic.LogEntry;
import com.sankuai.meituan.mtliveqos.statistic.MetricInfo;

/**
 * Stand-in for the live SDK's QoS reporter (its upload server can't be had): writes each record
 * to the system log.
 */
public final class QosReporter {
    private QosReporter() {
    }

    public static void report(Context context, MetricInfo metric, LogEntry entry, Object extra) {
        Log.i("MTLiveQos", metric.liveType + "/" + metric.metricSource + " " + entry.tag + " " + entry.event + " " + entry.message);
    }
}
