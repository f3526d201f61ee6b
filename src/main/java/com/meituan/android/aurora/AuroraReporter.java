package com.meituan.android.aurora;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects what the engine reports: each finished task with its thread and durations, and each
 * task that threw. The records stay in memory for the app's own monitoring to read.
 */
public final class AuroraReporter {

    public static final List<String> taskRecords = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> errorRecords = Collections.synchronizedList(new ArrayList<>());

    public static void reportTask(AuroraTask task) {
        String record = task.getTaskId() + " thread=" + task.getThreadName() + " run=" + task.getRunDuration()
                + "ms cpu=" + task.getCpuDuration() + "ms start=" + task.getStartRealtime();
        taskRecords.add(record);
        AuroraLogger.d(task.getTaskId(), "report " + record);
    }

    public static void reportException(String taskId, Throwable throwable) {
        errorRecords.add(taskId + ": " + throwable);
        Log.e(AuroraLogger.TAG, taskId + " failed", throwable);
    }
}
