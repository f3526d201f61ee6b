package com.meituan.metrics.traffic;

/**
 * Where the traffic tracers of the intercepted network stacks send their records.
 */
public final class TrafficConfig {
    private static final TrafficConfig INSTANCE = new TrafficConfig();

    public volatile TrafficDispatcher dispatcher = TrafficDispatcher.getInstance();

    public static TrafficConfig getInstance() {
        return INSTANCE;
    }
}
