package com.meituan.metrics;

/**
 * The feedback-block monitor, as the metrics find it through the service loader
 * ("feedback_block"): whether this process is in its sample.
 */
public interface MetricsFeedbackBlockProvider {
    boolean isSampled();
}
