package com.meituan.metrics.traffic;

/**
 * Hands each finished record of the network stacks' recorders to the traffic center.
 */
public final class TrafficDispatcher {

    private static final TrafficDispatcher INSTANCE = new TrafficDispatcher();

    public static TrafficDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(TrafficRecord record) {
        if (record != null) {
            TrafficCenter.getInstance().addRecord(record);
        }
    }
}
