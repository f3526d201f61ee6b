package com.sankuai.xm.monitor.report.db;

/** A kept trace of a call chain: its id, its content and the time after which it expires. */
public class TraceBean {
    public String traceId;
    public String content;
    public long deadline;
}
