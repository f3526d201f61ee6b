package com.meituan.msi.lib.map.location.extra;

/**
 * Contract for a pluggable location source that ExtraLocationManager starts and stops.
 */
public interface ExtraLocationSources {

    void stop();

    void prepare();

    void start();

    public final class SourceHolder {

    }
}
