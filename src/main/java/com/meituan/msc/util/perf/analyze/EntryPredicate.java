/*
 * Predicate over PerfEvent values that PerfTimeline.findIndex uses to pick timeline entries.
 */
package com.meituan.msc.util.perf.analyze;

import com.meituan.msc.common.support.java.util.function.Predicate;
import com.meituan.msc.util.perf.PerfEvent;

public interface EntryPredicate extends Predicate<PerfEvent> {
}
