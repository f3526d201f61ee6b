/*
 * Marker interface with no methods; implementers only carry the type.
 */
package com.meituan.metrics;

public interface MetricsAppEnvProvider {
}
