/*
 * Media network quality levels, each holding an integer code that this enum never reads.
 */
package com.dianping.nvnetwork.shark.monitor.media;

public enum MediaNetMonitorStatus {
    UnKnown(-1),
    OFFLINE(0),
    VeryBAD(1),
    BAD(4),
    POOR(5),
    MODERATE(3),
    GOOD(2);

    private int type;

    MediaNetMonitorStatus(int type) {
        this.type = type;
    }
}
