package com.sankuai.xm.base.trace;

/** Kind of a trace point: a whole traced call, or the end of a flow. */
public enum TraceType {
    normal,
    end
}
