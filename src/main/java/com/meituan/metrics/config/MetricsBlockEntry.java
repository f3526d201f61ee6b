/*
 * Empty marker type; the switch manager only checks whether a key maps to an entry.
 */
package com.meituan.metrics.config;

public final class MetricsBlockEntry {
}
