package com.meituan.metrics.speedmeter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A SpeedMeter kept under a name, so that the pages of one flow can add steps to it. */
public final class SpeedMeterTask {
    public static final String STEP_INIT = "INIT";
    private static final Map<String, SpeedMeterTask> TASKS = new ConcurrentHashMap<>();

    private final SpeedMeter meter;

    private SpeedMeterTask(SpeedMeter meter) {
        this.meter = meter;
    }

    /** The task of this name, or null. */
    public static SpeedMeterTask getTask(String name) {
        return name == null ? null : TASKS.get(name);
    }

    /** A new task timed from now, replacing one of the same name; recordInit records its INIT step at once. */
    public static SpeedMeterTask createTask(String name, boolean recordInit) {
        SpeedMeterTask task = new SpeedMeterTask(SpeedMeter.create(name));
        TASKS.put(name, task);
        if (recordInit) {
            task.recordStep(STEP_INIT);
        }
        return task;
    }

    public static void removeTask(String name) {
        if (name != null) {
            TASKS.remove(name);
        }
    }

    public SpeedMeterTask recordStep(String step) {
        meter.recordStep(step);
        return this;
    }
}
