/*
 * Compares two events only by timestamp; events with equal timestamps compare as zero.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

import java.util.Comparator;

/** Orders events by their time, oldest first. */
public final class EventComparator implements Comparator<AlitaEvent> {
    @Override
    public int compare(AlitaEvent a, AlitaEvent b) {
        // Long.compare avoids the overflow that subtracting two long timestamps could cause.
        return Long.compare(a.getTimestamp(), b.getTimestamp());
    }
}
