package com.dianping.monitor.impl;

import java.util.Map;

/**
 * The request side of a MonitorRecord: its headers.
 */
public final class RequestInfo {
    public Map headers;
}
