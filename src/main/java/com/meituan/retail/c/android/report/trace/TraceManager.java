/*
 * Keeps one shared list of open Trace objects in the order they were added. Trace.finish removes
 * its own entry, and getTraces hands out the live list.
 */
package com.meituan.retail.c.android.report.trace;

import java.util.LinkedList;

/** The open page traces, oldest first. */
public class TraceManager {
    private static final TraceManager INSTANCE = new TraceManager();

    private final LinkedList<Trace> traces = new LinkedList<>();

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public LinkedList<Trace> getTraces() {
        return traces;
    }
}
