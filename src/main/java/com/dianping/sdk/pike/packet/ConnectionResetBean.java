package com.dianping.sdk.pike.packet;

public final class ConnectionResetBean extends TrafficTracker {

    /**
     * Fixed command code 40 for this packet type.
     */
    @Override
    public final int command() {
        return 40;
    }
}
