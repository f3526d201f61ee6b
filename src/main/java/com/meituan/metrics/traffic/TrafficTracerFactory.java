package com.meituan.metrics.traffic;

/**
 * Makes the tracer of one request to url, sending its record where the config says.
 */
public final class TrafficTracerFactory {
    private TrafficTracerFactory() {
    }

    public static TrafficTracer create(String url, TrafficConfig config) {
        return new TrafficTracer(url, config == null ? TrafficDispatcher.getInstance() : config.dispatcher);
    }
}
