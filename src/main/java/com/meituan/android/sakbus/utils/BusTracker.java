/*
 * Sends the bus's metrics to the monitor. Each public method names one fixed metric. Counting
 * events send the value 1, while reportResult and reportCallEnd send their duration. All of them
 * go through report with the caller's tag map.
 */
package com.meituan.android.sakbus.utils;

import android.content.Context;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;

/** Reports the bus bridge's calls, results and component renders to the monitor. */
public final class BusTracker {
    private BusTracker() {
    }

    public static void reportBridge(Context context, Map<String, Object> tags) {
        // The value 1 counts one bridge call.
        report("sakbus_bridge", 1, tags);
    }

    /** duration is the service's execution time in milliseconds. */
    public static void reportResult(Context context, Map<String, Object> tags, float duration) {
        // The float duration is widened to a double for the log value.
        report("sakbus_result", duration, tags);
    }

    public static void reportComponentRender(Context context, Map<String, Object> tags) {
        report("sakbus_component_render", 1, tags);
    }

    public static void reportCallStart(Context context, Map<String, Object> tags) {
        report("sakbus_call_start", 1, tags);
    }

    /** duration is the time since the script's bridge call started, in milliseconds. */
    public static void reportCallEnd(Context context, Map<String, Object> tags, long duration) {
        report("sakbus_call_end", duration, tags);
    }

    public static void reportRenderStart(Context context, Map<String, Object> tags) {
        report("sakbus_render_start", 1, tags);
    }

    public static void reportSubscribe(Context context, Map<String, Object> tags) {
        report("sakbus_subscribe", 1, tags);
    }

    public static void reportPost(Context context, Map<String, Object> tags) {
        report("sakbus_post", 1, tags);
    }

    /**
     * The metric name serves as both the log's name and its tag. The tag map is attached as the
     * optional fields, and the entry goes to BabelReporter2.
     */
    private static void report(String tag, double value, Map<String, Object> tags) {
        BabelReporter2.log(new Log.Builder(tag).tag(tag).value(value).optional(tags).build());
    }
}
