package com.sankuai.xm.base.trace;

/** One trace in progress: its kind and the name of the traced call. */
public class TraceContext {
    public final TraceType type;
    public final String name;

    public TraceContext(TraceType type, String name) {
        this.type = type;
        this.name = name;
    }
}
