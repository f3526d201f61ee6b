package com.sankuai.xm.monitor.trace.rule;

/** How a trace is kept: traces of higher priority are reported first. */
public abstract class TraceRule {
    public int priority;

    public final int getPriority() {
        return priority;
    }
}
