/*
 * Callback told that a named config from one source changed version.
 */
package com.meituan.metrics;

public interface MetricsChangeRelease {
    enum ChangeType {
        Horn,
        Diva,
        AbTest
    }

    void onChange(ChangeType type, String name, String version);
}
