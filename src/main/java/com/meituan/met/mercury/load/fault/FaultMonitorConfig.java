package com.meituan.met.mercury.load.fault;

/**
 * When a FaultMonitor calls a business degraded: within the last windowSeconds, at least
 * minRequestCount requests, a failure rate of failRateThreshold or more, and the last
 * consecutiveFailThreshold requests all failed; reportSample is the share of results reported.
 */
public final class FaultMonitorConfig {
    public boolean enable;
    public int windowSeconds;
    public int minRequestCount;
    public double failRateThreshold;
    public int consecutiveFailThreshold;
    public double reportSample;
}
