/*
 * Sends one metric set per call to EventHub, named MC_PAGE_DURATION, with the duration as its
 * value and the entry and component as tags.
 */
package com.meituan.retail.c.android.base.monitor;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;

/** Reports how long an RN page stayed open, by its entry and component. */
public final class PageMonitor {
    public static final String METRIC_PAGE_DURATION = "MC_PAGE_DURATION";

    private PageMonitor() {
    }

    public static void reportDuration(long durationMillis, String entry, String component) {
        // String.valueOf turns a null entry or component into the tag text "null".
        EventHub.dispatchEvent(new MetricSet.MetricSetBuilder().setName(METRIC_PAGE_DURATION)
                .addValue(durationMillis).addTag("entry", String.valueOf(entry))
                .addTag("component", String.valueOf(component)).build());
    }
}
