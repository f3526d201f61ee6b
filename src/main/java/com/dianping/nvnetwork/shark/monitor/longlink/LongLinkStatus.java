package com.dianping.nvnetwork.shark.monitor.longlink;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityRecord;

/**
 * Score fields that are never set stay 0.0. evaluateStatus treats an rttScore or altRttScore below
 * 1 as no data.
 */
public final class LongLinkStatus extends NetQualityRecord {
    public double rttScore;

    public double altRttScore;

    public double connectScore;

    public double failScore;

    public double rttSampleScore;

    public double pingScore;

    public LongLinkStatus() {
    }

    /**
     * The policy builds these with type 4; the single-argument constructor uses type 1.
     */
    public LongLinkStatus(int type, NetMonitorStatus status) {
        super(type, status);
    }

    public LongLinkStatus(NetMonitorStatus status) {
        super(1, status);
    }

    /**
     * A reference value for the decay rtt of all samples
     */
    public final double getRttScore() {
        return rttScore;
    }

    /**
     * Reference value for the decay rtt of ping samples
     */
    public final double getPingScore() {
        return pingScore;
    }

    /**
     * Reference value for the decay rtt of RTT samples
     */
    public final double getRttSampleScore() {
        return rttSampleScore;
    }

}
