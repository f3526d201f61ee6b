package com.meituan.retail.c.android.base.monitor;

import android.text.TextUtils;

import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;

public final class PerfMonitor {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keyed by task type. Values are cast to SpeedMeter on read, so only such instances may be stored.
     */
    public static final ConcurrentHashMap monitors = new ConcurrentHashMap();

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }

    public static void addTag(@TaskType String taskType, String tag) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{taskType, tag}, null, changeQuickRedirect2, 9542270)) {
            PatchProxy.accessDispatch(new Object[]{taskType, tag}, null, changeQuickRedirect2, 9542270);
            return;
        }
        // Drops the tag silently when no meter is registered for the type or the tag is empty.
        SpeedMeter meter = (SpeedMeter) monitors.get(taskType);
        if (meter == null || TextUtils.isEmpty(tag)) {
            return;
        }
        meter.recordStep(tag);
    }

    /** Marks the step tag of the task (the older pages' name for addTag). */
    public static void mark(@TaskType String taskType, String tag) {
        addTag(taskType, tag);
    }

    public static void finishColdStart(String tag) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{"maicai_cold_start", tag}, null, changeQuickRedirect2, 3773464)) {
            PatchProxy.accessDispatch(new Object[]{"maicai_cold_start", tag}, null, changeQuickRedirect2, 3773464);
            return;
        }
        // The meter is removed before the tag check, so even an empty tag discards it and later
        // calls find nothing. cancelColdStart relies on this.
        SpeedMeter meter = (SpeedMeter) monitors.remove("maicai_cold_start");
        if (meter == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        meter.recordStep(tag);
        meter.report();
    }

    public static void cancelColdStart() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{"maicai_cold_start"}, null, changeQuickRedirect2, 4497416)) {
            PatchProxy.accessDispatch(new Object[]{"maicai_cold_start"}, null, changeQuickRedirect2, 4497416);
        } else {
            // A null tag removes the cold-start meter without tagging it or calling report().
            finishColdStart(null);
        }
    }

    /** Starts measuring the task type: its meter records the first step under the tag. */
    public static void start(@TaskType String taskType, String tag) {
        SpeedMeter meter = SpeedMeter.newInstance(System.currentTimeMillis());
        monitors.put(taskType, meter);
        addTag(taskType, tag);
    }

    /** Starts measuring the task type with no first step. */
    public static void start(@TaskType String taskType) {
        monitors.put(taskType, SpeedMeter.newInstance(System.currentTimeMillis()));
    }

    /** Ends the task type's measuring, if one runs: its meter is reported and dropped. */
    public static void end(@TaskType String taskType) {
        SpeedMeter meter = (SpeedMeter) monitors.remove(taskType);
        if (meter != null) {
            meter.report();
        }
    }
}
