/*
 * Tells metrics whether this device hit the feedback-block sample, deferring entirely to the
 * manager's static check.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.metrics.MetricsFeedbackBlockProvider;

public class MetricsFeedbackBlockImpl implements MetricsFeedbackBlockProvider {
    @Override
    public final boolean isSampled() {
        return FeedbackBlockManager.isHitSample();
    }
}
