/*
 * Builds an option map from the type, subtype, event and value, which both report kinds share.
 * Each report method then adds its own fields and hands a single Log, tagged "sniffer", to
 * BabelLog.log.
 */
package com.meituan.android.common.sniffer.bear;

import android.content.Context;

import com.meituan.android.common.babel.BabelLog;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.sniffer.SnifferReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The sniffer's reporter: each status or timing becomes one log on the monitors' log channel
 * (babel), tagged "sniffer", with the type, subtype, event and details as options.
 */
public final class BearReporter implements SnifferReporter {
    static final String TAG = "sniffer";

    /**
     * Volatile, so a context set by init on one thread is seen by other threads.
     */
    private volatile Context context;

    public void init(Context context) {
        // Taking the application context avoids holding on to an Activity; a null argument leaves
        // the field null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void reportStatus(String type, String subtype, String event, String value, String message, String code) {
        Map<String, Object> option = base(type, subtype, event, value);
        option.put("message", message);
        option.put("code", code);
        // The message is the log's text, or empty when null. The value is fixed at 1, so each
        // status counts once.
        BabelLog.log(new Log.Builder(message == null ? "" : message).tag(TAG).optional(option).value(1).build());
    }

    @Override
    public void reportTimed(String type, String subtype, String event, String value, String costTime, long count) {
        Map<String, Object> option = base(type, subtype, event, value);
        option.put("costTime", costTime);
        option.put("count", count);
        // The cost time is the log's text, or empty when null, and the log's value carries count
        // instead of 1.
        BabelLog.log(new Log.Builder(costTime == null ? "" : costTime).tag(TAG).optional(option).value(count).build());
    }

    /**
     * Builds a new HashMap on each call, so every log gets its own options, and null arguments
     * stay as entries with null values.
     */
    private static Map<String, Object> base(String type, String subtype, String event, String value) {
        Map<String, Object> option = new HashMap<>();
        option.put("type", type);
        option.put("subtype", subtype);
        option.put("event", event);
        option.put("value", value);
        return option;
    }
}
