package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.fault.FaultMonitorConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loader's switches that its remote config sets; the fault monitor and the meta-info trace
 * are off, and no event is sampled, until it gives them.
 */
public final class LoadConfig2 {
    public static volatile FaultMonitorConfig faultMonitorConfig;
    public static volatile boolean enableMetaInfoTrace;
    /** Download bundles through the retrofit downloader instead of the loader's own download. */
    public static volatile boolean useDownloader;
    public static final Map<String, Double> sampleRates = new ConcurrentHashMap<>();

    /** The percentage of an event's reports that are sent. */
    public static double getSampleRate(String eventName) {
        Double rate = sampleRates.get(eventName);
        return rate == null ? 0 : rate;
    }

    private LoadConfig2() {
    }
}
