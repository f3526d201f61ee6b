/*
 * A single trace event with a name, a phase, a monotonic start and a wall-clock start. It has two
 * mutable stores: a properties map for category, duration, eventId and shouldReport, and a lazily
 * created JSON args object. Recorders route events by the "cat" property. An event whose phase is
 * "d", in any case, is a dummy, and every chained setter returns it untouched, so the shared no-op
 * event from a gate can be used without side effects.
 */
package com.meituan.msc.util.perf;

import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个打点事件：name + phase + startNanos(单调时钟) + startMillis(wall clock) +
 * properties(cat/duration/eventId/shouldReport 等扩展 KV) + args。
 * phase 为 B/E/X/i，"d" 表示哑事件。
 */
public final class PerfEvent {

    public final String name;
    public final String phase;
    public final long startNanos;
    public final long startMillis;
    public final boolean isDummy;
    public final ConcurrentHashMap properties;
    public JSONObject args;

    public PerfEvent(final String name, final String phase, long startMillis) {
        // Builds an event at a given wall time, deriving startNanos through PerfClock; with an
        // offset of 995,000, a start of 1,001,000 ms maps to 6,000,000,000 ns.
        this(name, phase, PerfClock.epochMillisToNanos(startMillis), startMillis);
    }

    public PerfEvent(final String name, final String phase, final long startNanos, final long startMillis) {
        Process.myTid();
        Thread.currentThread().getName();
        this.properties = new ConcurrentHashMap();
        this.name = name;
        this.phase = phase;
        Process.myPid();
        this.startNanos = startNanos;
        this.startMillis = startMillis;
        // Computed once; every setter below checks it first.
        this.isDummy = "d".equalsIgnoreCase(phase);
    }

    public PerfEvent(final String name, final String phase) {
        this(name, phase, monotonicNanos(), wallClockMillis());
    }

    public static long wallClockMillis() {
        return System.currentTimeMillis();
    }

    public static long monotonicNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public final String getCategory() {
        return (String) properties.get("cat");
    }

    public final long getDurationNanos() {
        Long v = (Long) properties.get("duration");
        // A missing duration reads as 0, and getDurationMillis truncates, so 2,500,000 ns becomes
        // 2 ms.
        return v != null ? v : 0L;
    }

    public final long getDurationMillis() {
        return getDurationNanos() / 1_000_000L;
    }

    public final boolean isReportFlagged() {
        // Reads the "report" boolean in args, which is separate from the "shouldReport" property
        // below; PerfTraceApi routes on this one. Missing args or a missing key mean false.
        if (args == null) {
            return false;
        }
        return args.optBoolean("report", false);
    }

    public final boolean isMarkedForReport() {
        Boolean v = (Boolean) properties.get("shouldReport");
        return v != null && v;
    }

    public final PerfEvent markAsJs() {
        if (isDummy) {
            return this;
        }
        properties.put("cat", "js");
        return this;
    }

    public final PerfEvent setDuration(final long durationNanos) {
        if (isDummy) {
            return this;
        }
        properties.put("duration", durationNanos);
        return this;
    }

    public final PerfEvent setEventId(final int eventId) {
        if (isDummy) {
            return this;
        }
        properties.put("eventId", eventId);
        return this;
    }

    public final PerfEvent setShouldReport(boolean shouldReport) {
        if (isDummy) {
            return this;
        }
        properties.put("shouldReport", shouldReport);
        return this;
    }

    public final PerfEvent addArg(String key, Object value) {
        if (isDummy) {
            return this;
        }
        if (this.args == null) {
            this.args = new JSONObject();
        }

        // Strings longer than 1000 characters are cut to their first 1000, so a 1500-character
        // value keeps 1000.
        if (value instanceof String && ((String) value).length() > 1000) {
            value = ((String) value).substring(0, 1000);
        }

        try {
            // A pair that JSONObject rejects is dropped silently, and the chain continues.
            this.args.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }
}
