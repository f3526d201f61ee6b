package com.meituan.android.common.weaver.interfaces.feedbackblock;

/**
 * The feedback-block switch the monitors ask before they watch a page: whether this session is in
 * the sample.
 */
public interface FeedbackBlockCallback {
    boolean isSampled();
}
