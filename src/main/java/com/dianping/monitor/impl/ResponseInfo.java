package com.dianping.monitor.impl;

import java.util.Map;

/**
 * The response side of a MonitorRecord: its headers, from which the server's own API time
 * ("Raptor-Api-Time") is read.
 */
public final class ResponseInfo {
    public Map headers;
}
