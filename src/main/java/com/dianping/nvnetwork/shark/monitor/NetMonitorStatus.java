/*
 * Network quality levels, each with a fixed integer code that is what gets reported; UNKNOWN is
 * -1.
 */
package com.dianping.nvnetwork.shark.monitor;

public enum NetMonitorStatus {
    OFFLINE(0),
    BAD(1),
    GOOD(2),
    MODERATE(3),
    UNKNOWN(-1);

    private int type;

    /**
     * get type code
     *
     * @return int
     */
    public final int getType() {
        return type;
    }

    NetMonitorStatus(int type) {
        this.type = type;
    }
}
