/*
 * Sends inference timings to a MetricMonitor and mirrors each value into a Logan log entry. The
 * monitor is created once per instance; with a null Context it stays null and both report methods
 * return without doing anything. Each report copies the caller's properties onto the monitor as
 * tags, adds one value, sends, then logs. Both methods are synchronized, so tags from concurrent
 * reports on one instance do not mix. Any Exception is printed and swallowed.
 */
package com.meituan.itc.android.mtnn;

import android.content.Context;

import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.networklog.Logan;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class InferenceReporter {
    public MetricMonitor monitor;

    public static InferenceReporter create(Context context) {
        return new InferenceReporter(context);
    }

    public InferenceReporter(Context context) {
        if (context == null) {
            monitor = null;
        } else {
            monitor = new MetricMonitor(427, context);
        }
    }

    public synchronized void reportInferTime(Map<String, String> properties, String tag, float inferTime) {
        if (monitor == null) return;

        try {
            // A null map throws here, is caught below, and nothing is sent.
            if (properties.size() > 0) {
                Iterator iterator = properties.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> e = (Map.Entry) iterator.next();
                    monitor.addTag(e.getKey(), e.getValue());
                }
            }

            monitor.addValues(tag, Collections.singletonList(inferTime));
            monitor.send();
            // The log tag gets the same key with "MTNN_" in front, so a tag of "conv" is logged
            // under "MTNN_conv".
            Logan.w(inferTime + "", 3, new String[]{"MTNN_" + tag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw Map is read as String entries; a non-String key or value throws ClassCastException
     * at addTag, which is caught, so nothing is sent.
     */
    public synchronized void reportStatus(Map properties, float inferTimeMean, String status) {
        if (monitor == null) return;

        try {
            if (properties.size() > 0) {
                Iterator veryIterator = properties.entrySet().iterator();

                while (veryIterator.hasNext()) {
                    Map.Entry<String, String> e = (Map.Entry) veryIterator.next();
                    monitor.addTag(e.getKey(), e.getValue());
                }
            }

            // The status tag is added after the caller's tags, and the value always goes under the
            // fixed key "MTNN_INFER_TIME".
            monitor.addTag("status", status);
            monitor.addValues("MTNN_INFER_TIME", Collections.singletonList(inferTimeMean));
            monitor.send();
            Logan.w(inferTimeMean + "", 3, new String[]{"MTNN_MTNN_INFER_TIME"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
