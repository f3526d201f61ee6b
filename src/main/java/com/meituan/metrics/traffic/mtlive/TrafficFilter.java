/*
 * Links filters into a chain through next. process asks each filter's accept in turn; the first
 * filter that accepts sends the trace and anomaly reports, and the filters after it do not run.
 */
package com.meituan.metrics.traffic.mtlive;

import androidx.annotation.NonNull;

public abstract class TrafficFilter {
    public TrafficFilter next;

    public TrafficFilter() {
    }

    public final boolean process(@NonNull TrafficCheckContext context) {
        if (!accept(context)) {
            if (next != null) {
                next.process(context);
            }
            // Returns false even when a later filter accepted, because the result of next.process
            // is dropped.
            return false;
        }
        TrafficReporter.reportTrace(context);
        TrafficReporter.logAnomaly(context);
        return true;
    }

    public abstract boolean accept(@NonNull TrafficCheckContext context);

    public final void setNext(@NonNull TrafficFilter next) {
        this.next = next;
    }
}
