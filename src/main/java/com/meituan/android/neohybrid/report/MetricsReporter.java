package com.meituan.android.neohybrid.report;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Step timings of a hybrid page's modules: create starts a record under its identifier, step
 * notes when each named step was reached, and report sends the milliseconds from the start to
 * each step and ends the record. Steps and reports of an identifier without a record are dropped.
 */
public final class MetricsReporter {

    static final Map<String, LinkedHashMap<String, Long>> records = new HashMap<>();

    private MetricsReporter() {
    }

    public static synchronized void create(String identifier, String step) {
        LinkedHashMap<String, Long> steps = new LinkedHashMap<>();
        steps.put(step, System.currentTimeMillis());
        records.put(identifier, steps);
    }

    public static synchronized void step(String identifier, String step) {
        LinkedHashMap<String, Long> steps = records.get(identifier);
        if (steps != null) {
            steps.put(step, System.currentTimeMillis());
        }
    }

    public static synchronized void report(String identifier) {
        LinkedHashMap<String, Long> steps = records.remove(identifier);
        if (steps == null || steps.isEmpty()) {
            return;
        }
        long start = steps.values().iterator().next();
        Map<String, Long> durations = new LinkedHashMap<>();
        for (Map.Entry<String, Long> entry : steps.entrySet()) {
            durations.put(entry.getKey(), entry.getValue() - start);
        }
        CatReporter.report(identifier, durations, "metrics");
    }
}
