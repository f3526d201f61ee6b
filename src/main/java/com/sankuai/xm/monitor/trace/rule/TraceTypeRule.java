/*
 * Sets priority from the trace type: normal gets 1, every other type gets 3.
 */
package com.sankuai.xm.monitor.trace.rule;

import com.sankuai.xm.base.trace.TraceType;

public final class TraceTypeRule extends TraceRule {
    public TraceTypeRule(TraceType traceType) {
        if (traceType == TraceType.normal) {
            this.priority = 1;
        } else {
            this.priority = 3;
        }
    }
}
