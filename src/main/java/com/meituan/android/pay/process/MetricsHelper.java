package com.meituan.android.pay.process;

/**
 * The hybrid half-page cashier that an activity's pay flow reports to; it is kept per activity.
 */
public interface MetricsHelper {
}
