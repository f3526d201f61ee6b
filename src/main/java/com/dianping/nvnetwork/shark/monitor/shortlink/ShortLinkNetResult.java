package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityRecord;

/**
 * The no-arg form is filled in by the status monitor. The status-only form carries offline
 * verdicts from the request policy.
 */
public final class ShortLinkNetResult extends NetQualityRecord {

    /* Decayed average RTT of all short link samples */
    public double rttAverage;

    /* Percentile RTT of the sample window, or the average when no percentile is configured */
    public double rttWindowAverage;

    /* Decayed average RTT of the first sample category */
    public double rttFirstTypeAverage;

    /* Decayed average RTT of the second sample category */
    public double rttSecondTypeAverage;

    public ShortLinkNetResult() {
        super();
    }

    public ShortLinkNetResult(NetMonitorStatus status) {
        super(4, status);
    }

    public ShortLinkNetResult(int type, NetMonitorStatus status, long time) {
        super(1, status);

    }

    /**
     * short link client RTT average
     */
    public final double getRttAverage() {
        return rttAverage;
    }

}
