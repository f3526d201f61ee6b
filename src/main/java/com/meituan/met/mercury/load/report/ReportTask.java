/*
 * Base for report tasks: a Runnable that holds a bizId and an event key, and compares equal to
 * every other task.
 */
package com.meituan.met.mercury.load.report;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class ReportTask implements Runnable, Comparable<Object> {
    public String bizId;
    public String eventKey;

    @Override
    public final int compareTo(@NonNull Object o) {
        // Throws on null or on an argument that is not a ReportTask. Otherwise it returns 0, so
        // any ordering gives all tasks the same rank.
        Objects.requireNonNull((ReportTask) o);
        return 0;
    }
}
