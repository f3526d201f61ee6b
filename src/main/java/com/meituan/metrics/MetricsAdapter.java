/*
 * Empty final subclass; all of its behaviour comes from InterceptorGroup.
 */
package com.meituan.metrics;

public final class MetricsAdapter extends InterceptorGroup {
}
