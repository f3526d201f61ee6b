package com.sankuai.meituan.feedbackblock;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface PageStateCallback {
}
