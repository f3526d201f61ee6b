/*
 * Provides MetricsAppEnvProvider with no overrides, relying wholly on the interface's own method
 * bodies.
 */
package com.meituan.metrics.common;

import com.meituan.metrics.MetricsAppEnvProvider;

public class MetricsAppEnvImpl implements MetricsAppEnvProvider {
}
