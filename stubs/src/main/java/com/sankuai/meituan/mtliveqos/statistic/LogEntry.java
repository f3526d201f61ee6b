package com.sankuai.meituan.mtliveqos.statistic;

/** Stand-in for the live SDK's QoS log record (the live engine is not rebuilt here). */
public class LogEntry {
    public String message;
    public String event;
    public String tag;
}
